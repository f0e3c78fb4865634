package com.telvozo.pos.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends log entries (level, message and stack trace) to a log file, by default procaisse.log in
 * the user's home; the system property "procaisse.log" names another file.
 */
public class LogToFile {

    private LogToFile() {
    }

    /**
     * Synchronized so entries from several threads never interleave. The file is opened and closed
     * for each entry.
     */
    public static synchronized void log(String level, String message, Throwable t) {
        // The property is read on every call, so a change takes effect on the next entry.
        String file = System.getProperty("procaisse.log", System.getProperty("user.home") + "/procaisse.log");
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + level + "] " + message);
            if (t != null) {
                t.printStackTrace(out);
            }
        } catch (IOException e) {
            // When the file can't be opened, only level and message reach stderr; the stack trace
            // is dropped.
            System.err.println("[" + level + "] " + message);
        }
    }
}
