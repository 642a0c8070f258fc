package com.ur.util.logging;

/**
 * Prints each entry on standard output, as {@link System#out} is at the time of the entry.
 */
public class ConsoleAppender extends Log.AbstractLogAppender {

    @Override
    protected void writeMessage(String logEntry) {
        System.out.println(logEntry);
    }
}
