/*
 * Writes log entries to ur-gui.log and also captures System.out and System.err into it line by
 * line. The directory comes from the log.file.appender.path system property and defaults to the
 * HOME environment variable. After each write the running byte count is checked. Once it passes 5
 * MB, the file is renamed to ur-gui.bak, replacing any older backup, and a fresh log is started,
 * so only one backup is kept.
 */
package com.ur.util.logging;

import com.ur.lang.IOUtil;
import com.ur.util.persist.FileUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Retains up to 10 megabytes of the log files.
 */
public class FileAppender extends Log.AbstractLogAppender {
    private static final int MAXIMUM_SIZE_IN_MEGABYTES = 5;

    private static final String DEFAULT_LOG_FILE_PATH = System.getenv("HOME");
    public static final String LOG_FILE_PATH_KEY = "log.file.appender.path";

    private long fileSize;
    private File file;
    private PrintWriter fileWriter;
    private int rollCount;

    public FileAppender() {

        // Opens the file before the streams are redirected, so captured lines already have a
        // writer to go to.
        rollFileIfTooLarge();

        PrintStream output = new PrintStream(new BufferedOutputStream(new OutputStream() {

            StringBuffer buffer = new StringBuffer();

            @Override
            public void write(int b) throws IOException {
                // Bytes are collected until a newline arrives, and then the whole trimmed line
                // becomes one entry.
                buffer.append((char) b);
                if (buffer.toString().contains("\n")) {
                    writeMessage(buffer.toString().trim());
                    buffer = new StringBuffer();
                }
            }
        }), true);
        // From here both streams are written to the log file through writeMessage, flushed at
        // each line.
        System.setOut(output);
        System.setErr(output);
    }

    @Override
    public void writeMessage(String logEntry) {
        // If opening the file failed, the entry is dropped, but the roll check below tries to open
        // it again.
        if (fileWriter != null) {
            fileSize += logEntry.getBytes().length;
            fileWriter.println(logEntry);
            fileWriter.flush();
        }
        rollFileIfTooLarge();
    }

    private void rollFileIfTooLarge() {

        try {
            if (file == null) {
                file = getFileWithName("ur-gui.log");
                // Starting from the existing file length means lines appended to an older log
                // still count toward the limit.
                fileSize = file.length();
            }

            if (FileUtils.FileSize.B.toBits(fileSize) > FileUtils.FileSize.MB.toBits(MAXIMUM_SIZE_IN_MEGABYTES)) {
                // backupFile closes the writer and resets the count to 0, so the block below
                // reopens a new, empty ur-gui.log.
                backupFile();
                rollCount++;
            }

            if (fileWriter == null) {
                // Opened in append mode, on first use or after a roll.
                fileWriter = new PrintWriter(
                        new BufferedWriter(
                                new FileWriter(file, true)));
            }
        } catch (IOException ex) {
            System.out.println("Failed to create FileAppender to ur-gui.log\n" + ex);
        }
    }

    private void backupFile() {
        IOUtil.close(fileWriter);
        fileWriter = null;

        File backupLog = getFileWithName("ur-gui.bak");
        if (backupLog.exists()) {
            backupLog.delete();
        }
        file.renameTo(backupLog);
        file = getFileWithName("ur-gui.log");
        fileSize = 0;
    }

    private File getFileWithName(String name) {
        return new File(System.getProperty(LOG_FILE_PATH_KEY, DEFAULT_LOG_FILE_PATH), name);
    }

    /**
     * Counts rolls made since this appender was created.
     */
    public int getRollCount() {
        return rollCount;
    }
}
