package com.ur.reversible;

/**
 * Takes {@link Reversible}s in; the caller supplies it.
 *
 * @param <T> The type of the targets of the reversibles.
 */
public interface ReversibleConsumer<T> {

    /**
     * @return true while a sequence of reversibles is being collected.
     */
    boolean isSequenceStarted();
}
