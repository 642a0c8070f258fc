/*
 * Each public log call finds its caller on the stack and checks the level against a global
 * threshold or a matching package prefix. It then hands the entry to every attached appender.
 * AbstractLogAppender turns those parts into one text entry, adding a shortened stack trace when a
 * throwable is given, and passes it to a subclass. All state is static and shared by every caller.
 */
package com.ur.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Static logging facade that forwards entries at or above the configured level to the attached
 * {@link LogAppender}s. Per-package levels can override the global level.
 */
public final class Log {

    private static final int MAXIMUM_STACK_TRACE_LENGTH = 20;

    /**
     * Declaration order matters because canLog compares ordinals: FATAL is 0 and TRACE is 5.
     */
    public enum Level {
        FATAL,
        ERROR,
        WARNING,
        INFO,
        DEBUG,
        TRACE
    }

    private static Level loggingLevel = Level.ERROR;
    private static List<LogAppender> logAppenders = new ArrayList<>(Arrays.asList(
            new ConsoleAppender()
    ));

    /**
     * Keys are prefixes matched against the caller's fully qualified class name, and values
     * replace the global level for matching callers.
     */
    private static Map<String, Level> conditionalLogging = new HashMap<String, Level>();

    public interface LogAppender {
        void writeMessage(
                Level level,
                String threadName,
                String time,
                String callingMethod,
                String message,
                Throwable exception
        );
    }

    public static void fatal(String message) {
        makeEntry(message, Level.FATAL, null);
    }

    public static void fatal(String message, Throwable e) {
        makeEntry(message, Level.FATAL, e);
    }

    public static void error(String message) {
        makeEntry(message, Level.ERROR, null);
    }

    public static void error(String message, Throwable e) {
        makeEntry(message, Level.ERROR, e);
    }

    public static void warning(String message) {
        makeEntry(message, Level.WARNING, null);
    }

    public static void warning(String message, Throwable e) {
        makeEntry(message, Level.WARNING, e);
    }

    public static void info(String message) {
        makeEntry(message, Level.INFO, null);
    }

    public static void debug(String message) {
        makeEntry(message, Level.DEBUG, null);
    }

    public static void trace(String message) {
        makeEntry(message, Level.TRACE, null);
    }

    private static void makeEntry(String message, Level level, Throwable exception) {
        // Index 3 skips getCallingMethod, makeEntry and the public level method, which lands on
        // the code that called Log.
        final String callingMethod = getCallingMethod(3);
        if (canLog(level, callingMethod)) {
            // For com.a.Foo->bar(line:12) this keeps Foo->bar(line:12) and then turns it into
            // Foo.bar(line:12).
            String shortNameCallingMethod = callingMethod.substring(callingMethod.lastIndexOf(".") + 1).replace("->", ".");
            for (LogAppender each : logAppenders) {
                each.writeMessage(
                        level,
                        getThreadName(),
                        getTime(),
                        shortNameCallingMethod,
                        message,
                        exception
                );
            }
        }
    }

    private static String getThreadName() {
        return Thread.currentThread().getName();
    }

    private static String getTime() {
        return new SimpleDateFormat("HH:mm:ss dd/MM/yy").format(new Date());
    }

    private static String getCallingMethod(int index) {
        final StackTraceElement[] stackTrace = new RuntimeException().getStackTrace();
        final StackTraceElement stackTraceEntry = stackTrace[index];
        final String className = stackTraceEntry.getClassName();
        return className + "->" + stackTraceEntry.getMethodName() + "(line:" + stackTraceEntry.getLineNumber() + ")";
    }

    public static void attachOutputWriter(LogAppender appender) {
        logAppenders.add(appender);
    }

    public static void detachOutputWriter(LogAppender appender) {
        logAppenders.remove(appender);
    }

    public static void setOutputWriters(Collection<LogAppender> appenders) {
        // Clearing first also drops the default ConsoleAppender unless it is in the new
        // collection.
        logAppenders.clear();
        logAppenders.addAll(appenders);
    }

    public static void detachOutputWriters(Collection<LogAppender> appenders) {
        logAppenders.removeAll(appenders);
    }

    public static Level getLoggingLevel() {
        return loggingLevel;
    }

    public static void setLoggingLevel(Level level) {
        if (level == null) {
            // A null level falls back to INFO, not to the initial ERROR.
            loggingLevel = Level.INFO;
        } else {
            loggingLevel = level;
        }
    }

    public static boolean canLog(Level level) {
        String className = "";
        // The stack is walked only when package filters exist, and index 1 is the method that
        // called canLog.
        if (!conditionalLogging.isEmpty()) {
            final StackTraceElement[] stackTrace = new RuntimeException().getStackTrace();
            final StackTraceElement stackTraceEntry = stackTrace[1];
            className = stackTraceEntry.getClassName();
        }
        return canLog(level, className);
    }

    private static boolean canLog(Level level, String callingMethod) {
        Level currentLoggingLevel = loggingLevel;
        // The first matching prefix wins, and when several match, the choice follows HashMap
        // iteration order, not prefix length.
        for (String each : conditionalLogging.keySet()) {
            if (callingMethod.startsWith(each)) {
                currentLoggingLevel = conditionalLogging.get(each);
                break;
            }
        }
        // With a threshold of ERROR (1), a WARNING (2) entry gives 1 >= 2, which is false, so it
        // is dropped, while FATAL (0) passes.
        return currentLoggingLevel.ordinal() >= level.ordinal();
    }

    public static void setPackageLevelFilters(Properties filters) {
        Iterator<Object> i = filters.keySet().iterator();
        while (i.hasNext()) {
            final String packageFilter = (String) i.next();
            final String level = (String) filters.get(packageFilter);
            try {
                // Values are matched case-insensitively, so "debug" works. A bad or missing value
                // is reported and the remaining keys are still applied.
                setPackageLevelFilter(packageFilter, Level.valueOf(level.toUpperCase()));
            } catch (Exception e) {
                error("Failed to parse: " + packageFilter + ": " + level);
            }
        }
    }

    public static void setPackageLevelFilter(String packageFilter, Level level) {
        // Replaces any earlier level stored for the same prefix.
        conditionalLogging.put(packageFilter, level);
    }

    public static abstract class AbstractLogAppender implements LogAppender {

        @Override
        public void writeMessage(Level level, String threadName, String time, String callingMethod, String message, Throwable exception) {
            String logEntry;
            if (exception == null) {
                logEntry = String.format("%s [%s] %s %s: %s", level.name(), threadName, time, callingMethod, message);
            } else {
                StringWriter captureStackTraceAsString = new StringWriter();
                PrintWriter writer = new PrintWriter(captureStackTraceAsString);
                appendStackTrace(exception, writer);
                // With a throwable the calling method is left out, and the trace follows on new
                // lines after the message.
                logEntry = String.format("%s [%s] %s: %s\n%s", level.name(), threadName, time, message, captureStackTraceAsString.toString());
            }
            writeMessage(logEntry);
        }

        private void appendStackTrace(Throwable exception, PrintWriter writer) {
            // Reads at most the first 20 frames, with repeated neighbours collapsed into counted
            // lines.
            String stackTrace = FilterStackTrace.simplifyRepeatingEntries(
                    exception.getStackTrace(),
                    MAXIMUM_STACK_TRACE_LENGTH
            );
            writer.println(exception.toString());
            writer.println(stackTrace);
        }

        /**
         * Receives the finished entry, which spans several lines when a stack trace is included.
         */
        protected abstract void writeMessage(String logEntry);

    }
}
