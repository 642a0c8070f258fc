package com.ur.reversible;

/**
 * A change that can be undone.
 *
 * @param <T> The type of the target the change acts on.
 */
public interface Reversible<T> {

    /**
     * @return The target of the change.
     */
    T getTarget();

    /**
     * Reverts the change.
     */
    void undo();
}
