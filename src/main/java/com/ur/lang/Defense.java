package com.ur.lang;

public final class Defense {

    private Defense() {
    }

    /**
     * Throws an {@link IllegalArgumentException} with the message when the value is null.
     */
    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
