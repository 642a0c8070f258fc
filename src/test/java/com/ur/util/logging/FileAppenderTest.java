/*
 * Tests FileAppender writing into a temporary folder named by a system property. Once it is the
 * log writer, log entries and lines printed to System.out and System.err all reach ur-gui.log. A
 * log file already at five megabytes is rolled to ur-gui.bak on the next write. The After method
 * restores the streams, clears the property and sets a console writer back, since all three are
 * global.
 */
package com.ur.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileAppenderTest {

    /**
     * 5 × 1024 × 1024 gives 5,242,880 bytes, the size the file is grown to before the roll.
     */
    private static final long FIVE_MEGABYTES = 5L * 1024 * 1024;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The first test expects printed lines in the log file, so the standard streams get replaced.
     * The originals are saved here to be restored after each test.
     */
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;

    @Before
    public void pointAtFolder() {
        System.setProperty(FileAppender.LOG_FILE_PATH_KEY, folder.getRoot().getPath());
    }

    @After
    public void restore() {
        System.setOut(out);
        System.setErr(err);
        System.clearProperty(FileAppender.LOG_FILE_PATH_KEY);
        Log.setOutputWriters(List.of(new ConsoleAppender()));
    }

    @Test
    public void logEntriesAndPrintedLinesReachTheFile() throws Exception {
        Log.setOutputWriters(List.of(new FileAppender()));
        Log.error("entry");
        System.out.println("hello");
        System.err.println("oops");

        List<String> lines = Files.readAllLines(new File(folder.getRoot(), "ur-gui.log").toPath());
        assertEquals(3, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("ERROR [main] ") && lines.get(0).endsWith(": entry"));
        assertEquals(List.of("hello", "oops"), lines.subList(1, 3));
    }

    @Test
    public void rollsToBackupPastFiveMegabytes() throws Exception {
        File log = new File(folder.getRoot(), "ur-gui.log");
        try (RandomAccessFile full = new RandomAccessFile(log, "rw")) {
            // setLength grows the file to exactly this size without any writes.
            full.setLength(FIVE_MEGABYTES);
        }
        FileAppender appender = new FileAppender();
        assertEquals(0, appender.getRollCount());

        appender.writeMessage("one more");

        assertEquals(1, appender.getRollCount());
        // The backup holds the full file plus "one more\n", 9 bytes more, so the message is
        // written before the roll and the new log is left empty.
        assertEquals(FIVE_MEGABYTES + "one more\n".length(), new File(folder.getRoot(), "ur-gui.bak").length());
        assertEquals(0, log.length());
    }
}
