package com.ur.util.persist;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Units of size, each knowing how many bits one of it holds.
     */
    public enum FileSize {
        B(8L),
        MB(8L * 1024 * 1024);

        private final long bits;

        FileSize(long bits) {
            this.bits = bits;
        }

        /**
         * Returns the given count of this unit in bits.
         */
        public long toBits(long count) {
            return count * bits;
        }
    }
}
