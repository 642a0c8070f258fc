/*
 * Tests ReversibleSequence on steps whose undo records their target. Undo runs newest first, and
 * getTarget gives the newest target before undo and the oldest after. toString lists targets
 * oldest first, and the class queries also match subclasses. Rename adds nothing to Step except a
 * distinct class for those queries to tell apart.
 */
package com.ur.reversible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReversibleSequenceTest {

    private final List<String> undone = new ArrayList<>();

    private class Step implements Reversible<String> {
        private final String target;

        Step(String target) {
            this.target = target;
        }

        @Override
        public String getTarget() {
            return target;
        }

        @Override
        public void undo() {
            undone.add(target);
        }

        @Override
        public String toString() {
            return target;
        }
    }

    private class Rename extends Step {
        Rename(String target) {
            super(target);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void undoesNewestFirstAndReportsTheTargetItEndsOn() {
        Rename rename = new Rename("b");
        // The constructor's steps come first and addReversible appends after them, giving the
        // order a, b, c.
        ReversibleSequence<String> sequence = new ReversibleSequence<>(new Step("a"), rename);
        sequence.addReversible(new Step("c"));

        assertEquals("c", sequence.getTarget());
        sequence.undo();
        assertEquals(List.of("c", "b", "a"), undone);
        assertEquals("a", sequence.getTarget());

        assertEquals("[ a, b, c ]", sequence.toString());
        // A class the sequence holds no instance of, here the sequence's own class, is not
        // contained.
        assertTrue(sequence.contains((Class) Rename.class));
        assertFalse(sequence.contains((Class) ReversibleSequence.class));
        assertEquals(List.of(rename), sequence.getReversiblesWithClass(Rename.class));
        // Every Rename is a Step, so the Step lookup finds all three while the Rename lookup finds
        // only rename.
        assertEquals(3, sequence.getReversiblesWithClass(Step.class).size());
    }
}
