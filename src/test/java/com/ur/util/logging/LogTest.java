/*
 * Tests Log's entry format and filtering through an appender that collects entries in a list. A
 * level threshold hides lower entries, and a filter for one class lets that class log below the
 * threshold. An exception's repeated stack frames are collapsed into one counted line. After each
 * test the console writer and the ERROR level are set back, since both are global state of Log.
 */
package com.ur.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LogTest {

    private final List<String> entries = new ArrayList<>();

    @Before
    public void captureEntries() {
        Log.setOutputWriters(List.of(new Log.AbstractLogAppender() {
            @Override
            protected void writeMessage(String logEntry) {
                entries.add(logEntry);
            }
        }));
    }

    @After
    public void restoreLog() {
        Log.setOutputWriters(List.of(new ConsoleAppender()));
        Log.setLoggingLevel(Log.Level.ERROR);
    }

    @Test
    public void levelAndPackageFilterDecideWhatIsWritten() {
        Log.setLoggingLevel(Log.Level.WARNING);
        Log.info("hidden");
        Log.warning("shown");
        assertEquals(1, entries.size());
        // The entry holds the level, the thread in brackets, the time, a date of three two-digit
        // parts, the caller's class and method with its line number, and then the message.
        assertTrue(entries.get(0), entries.get(0).matches(
                "WARNING \\[main\\] \\d\\d:\\d\\d:\\d\\d \\d\\d/\\d\\d/\\d\\d "
                        + "LogTest\\.levelAndPackageFilterDecideWhatIsWritten\\(line:\\d+\\): shown"));

        // Only this test's nested class is filtered, so no other caller is affected.
        Properties filters = new Properties();
        // The key is the nested class's full name. Its trace threshold lets Verbose's trace entry
        // through, while debug from LogTest itself stays hidden.
        filters.put(Verbose.class.getName(), "trace");
        Log.setPackageLevelFilters(filters);
        Verbose.log();
        Log.debug("still hidden");
        assertEquals(2, entries.size());
        assertTrue(entries.get(1), entries.get(1).startsWith("TRACE "));
    }

    @Test
    public void exceptionEntryCollapsesRepeatedFrames() {
        StackTraceElement recursing = new StackTraceElement("com.ur.Tree", "walk", "Tree.java", 10);
        StackTraceElement caller = new StackTraceElement("com.ur.Main", "main", "Main.java", 3);
        Exception exception = new IllegalStateException("deep");
        // Three identical frames, then a different caller. The repeats are expected as one line
        // starting "    3 x at", while the caller keeps the usual tab-indented form.
        exception.setStackTrace(new StackTraceElement[] {recursing, recursing, recursing, caller});

        Log.error("failed", exception);

        String entry = entries.get(0);
        assertTrue(entry, entry.matches("(?s)ERROR \\[main\\] [^:]+:\\d\\d:\\d\\d [^ ]+: failed\n.*"));
        assertTrue(entry, entry.contains("java.lang.IllegalStateException: deep\n"
                + "    3 x at com.ur.Tree.walk(Tree.java:10)\n"
                + "\tat com.ur.Main.main(Main.java:3)\n"));
    }

    /**
     * Nested only so the filter names a class that no other caller uses.
     */
    private static class Verbose {
        static void log() {
            Log.trace("traced");
        }
    }
}
