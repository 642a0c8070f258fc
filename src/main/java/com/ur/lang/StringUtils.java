package com.ur.lang;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Pads the text on the left with the pad until it is at least length characters long.
     * For example, "2 x at " padded with " " to 11 gives "    2 x at ".
     */
    public static String padLeftWith(String text, String pad, int length) {
        StringBuilder padding = new StringBuilder();
        while (padding.length() + text.length() < length) {
            padding.append(pad);
        }
        return padding + text;
    }

    /**
     * Returns true if the text equals one of the candidates.
     */
    public static boolean equalsAny(String text, String... candidates) {
        for (String each : candidates) {
            if (each.equals(text)) {
                return true;
            }
        }
        return false;
    }
}
