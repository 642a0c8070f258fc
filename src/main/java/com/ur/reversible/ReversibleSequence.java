package com.ur.reversible;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

/**
 * This ordered List of {@link Reversible}s can perform an undo on {@link #undo()}. It will process the last added
 * {@link Reversible} first.
 */
public class ReversibleSequence<T> implements Reversible<T> {

    private final List<Reversible<T>> reversibles;
    /**
     * Starts true, so getTarget reports the last added entry until undo() has run; after an undo
     * it reports the first entry, the one undone last.
     */
    private boolean lastWasRedo = true;

    /**
     * Creates an empty {@link Reversible}
     */
    public ReversibleSequence() {
        reversibles = new ArrayList<>();
    }

    /**
     * Creates a {@link ReversibleSequence} as provided by the list of {@link Reversible}s. The order in which they are
     * processed is reversed for undo.
     *
     * @param reversibles List of reversibles to be processed.
     */
    public ReversibleSequence(Reversible<T>... reversibles) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // addReversible needs to append.
        this.reversibles = new ArrayList<>(Arrays.asList(reversibles));
    }

    /**
     * Creates a {@link ReversibleSequence} as provided by the list of {@link Reversible}s. The order in which they are
     * processed is reversed for undo.
     *
     * @param reversibles List of reversibles to be processed.
     */
    public ReversibleSequence(List<Reversible<T>> reversibles) {
        // Copied, so later changes to the caller's list do not change this sequence, and the
        // reverse.
        this.reversibles = new ArrayList<>(reversibles);
    }

    /**
     * Adds a {@link Reversible} at the end of the list - it will be first executed on {@link #undo()}.
     *
     * @param reversible {@link Reversible} to add.
     */
    public void addReversible(Reversible<T> reversible) {
        reversibles.add(reversible);
    }

    /**
     * Returns if the reversible does not contain any processing {@link Reversible}s.
     *
     * @return true if nothing is in the list.
     */
    public boolean isEmpty() {
        return reversibles.isEmpty();
    }

    @Override
    public T getTarget() {
        if (reversibles.size() > 0) {
            // After an undo the first entry was processed last, so its target is the one the
            // sequence ended on.
            return lastWasRedo ? reversibles.get(reversibles.size() - 1).getTarget() : reversibles.get(0).getTarget();
        }
        return null;
    }

    @Override
    public void undo() {
        // Starting the iterator at size() puts it past the last element, so hasPrevious walks from
        // newest to oldest. An empty sequence undoes nothing but still switches getTarget to the
        // first-entry branch.
        ListIterator<Reversible<T>> it = reversibles.listIterator(reversibles.size());
        while (it.hasPrevious()) {
            it.previous().undo();
        }
        lastWasRedo = false;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[ ");
        // Puts a separator before every entry except the first. An empty sequence prints "[  ]".
        boolean comma = false;
        for (Reversible each : reversibles) {
            if (comma) {
                stringBuilder.append(", ");
            }
            comma = true;
            stringBuilder.append(each.toString());
        }
        stringBuilder.append(" ]");
        return stringBuilder.toString();
    }

    /**
     * Method to check if the {@link ReversibleSequence} contains a {@link Reversible} of a certain class.
     *
     * @param reversibleClass Reversible class to check for existance on the sequence.
     * @return Returns true if there is at least one instance of the {@link Reversible} of the given class type.
     */
    public boolean contains(Class<Reversible> reversibleClass) {
        for (Reversible<T> reversible : reversibles) {
            // isAssignableFrom also matches subclasses of the given class, not only exact
            // instances.
            if (reversibleClass.isAssignableFrom(reversible.getClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The total number of {@link Reversible}s added.
     *
     * @return The number of reversibles.
     */
    public int size() {
        return reversibles.size();
    }

    /**
     * Returns all the {@link Reversible}s of a given class type.
     *
     * @param reversibleClass Reversible class to check for existance on the sequence.
     * @return All {@link Reversible}s of the given class type.
     */
    public List<Reversible<T>> getReversiblesWithClass(Class reversibleClass) {
        // Returns a new list in insertion order. Changing it does not change the sequence.
        List<Reversible<T>> reversiblesWithClass = new ArrayList<Reversible<T>>();
        for (Reversible<T> reversible : reversibles) {
            if (reversibleClass.isAssignableFrom(reversible.getClass())) {
                reversiblesWithClass.add(reversible);
            }
        }
        return reversiblesWithClass;
    }
}
