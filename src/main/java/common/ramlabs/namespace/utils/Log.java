/*
 * Static logger that writes messages to Android logcat and, depending on a configured level, to a
 * buffered text file on external storage. Prepare must run first: logging stays off until it finds
 * an existing <folder>/Logs directory, where it reads the file level from LogFileLevel.cfg. Each
 * level method checks Enabled, writes to logcat, and passes the message on to the file only below
 * its own threshold. LogToFile gathers entries in a shared static buffer and writes them to
 * debug.log in batches.
 */
package common.ramlabs.namespace.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Log {

    /**
     * Stays false until Prepare finds the log directory, so every call before that is dropped,
     * logcat output included.
     */
    private static boolean Enabled = false;
    private static int LogFileLevel = 3;// 0=DEBUG + INFO + WARN + ERROR ; 1=INFO + WARN + ERROR ; 2=WARN + ERROR ; 3=ERROR ; 4=none
    private static String LOG_LOCATION = "";
    /**
     * Entries not yet written to debug.log.
     */
    private static String tmpData = "";

    public static void Prepare(String folder) {
        try {
            Enabled = false;
            // The directory is never created here; logging turns on only if it already exists.
            LOG_LOCATION = new File(Environment.getExternalStorageDirectory(), folder + "/Logs").getAbsolutePath();

            File sddir = new File(LOG_LOCATION);
            if (sddir.exists()) {
                // Removes whitespace and line breaks, so a file holding "1\n" parses as 1; a
                // non-numeric value throws and lands in the catch, which turns logging off.
                String LogFileLevelStr = FileTools.readTextFile(LOG_LOCATION + "/LogFileLevel.cfg").trim().replace("\n", "").replace("\r", "").replace("\t", "");
                // An empty config keeps the default level of 3.
                if (!LogFileLevelStr.equals(""))
                    LogFileLevel = Integer.parseInt(LogFileLevelStr);
                Enabled = true;
            }
        } catch (Exception ex) {
            // Any failure leaves logging fully off, for logcat and file alike.
            Enabled = false;
            LOG_LOCATION = "";
            android.util.Log.e(Metrics.LOG_TAG, ex.getMessage());
        }
    }

    public static void e(String title, OutOfMemoryError OOEx) {
        if (Enabled)
            e(title + "\n OutOfMemoryError: " + OOEx.getMessage());
    }

    public static void e(String title, Exception Ex) {
        if (Enabled)
            e(title + "\n" + Ex.getMessage() + "\n" + StackTraceToString(Ex));
    }

    public static void e(String message) {
        if (Enabled) {
            android.util.Log.e(Metrics.LOG_TAG, message);
            // Each level writes to the file only below its threshold (ERROR 4, WARN 3, INFO 2,
            // DEBUG 1), so the default level 3 sends only errors to the file.
            if (LogFileLevel < 4)
                LogToFile("ERROR", message);
        }
    }

    public static void w(String message) {
        if (Enabled) {
            android.util.Log.w(Metrics.LOG_TAG, message);
            if (LogFileLevel < 3)
                LogToFile("WARN", message);
        }
    }

    public static void i(String message) {
        if (Enabled) {
            android.util.Log.i(Metrics.LOG_TAG, message);
            if (LogFileLevel < 2)
                LogToFile("INFO", message);
        }
    }

    public static void d(String message) {
        if (Enabled) {
            android.util.Log.d(Metrics.LOG_TAG, message);
            if (LogFileLevel < 1)
                LogToFile("DEBUG", message);
        }
    }



    private static String StackTraceToString(Exception Ex) {
        String ret = Ex.toString() + "\n";
        // The exception's own toString comes first, then one stack frame per line.
        for (StackTraceElement e : Ex.getStackTrace())
            ret += e.toString() + "\n";
        return ret;
    }

    private static void LogToFile(String level, String text) {
        try {

            String dateText = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.getDefault()).format(Calendar.getInstance().getTime());
            // Entries pile up in tmpData and reach disk once the buffer passes 512 characters, or
            // at once for an ERROR entry, which also writes out any lines buffered before it.
            tmpData += dateText + " - " + level + ": " + text + "\r\n";

            //write text in file
            if (tmpData.length() > 512 || level.equals("ERROR")) {
                String filepath = LOG_LOCATION + "/debug.log";
                String toFileName = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.getDefault()).format(Calendar.getInstance().getTime());

                // FileTools.MoveToOlderFile gets the current log path and a timestamped name of
                // the form debugdd_MM_yyyy_HH_mm_ss.log.
                FileTools.MoveToOlderFile(filepath, LOG_LOCATION + "/debug" + toFileName + ".log");
                // The current file content is read back and the whole buffer appended, so each
                // flush rewrites debug.log in full.
                String prevText = FileTools.readTextFile(filepath);
                prevText += tmpData;
                // The buffer is emptied before the write, so entries from a failed write are not
                // retried.
                tmpData = "";

                FileTools.writeTextFile(prevText, filepath);
            }

        } catch (OutOfMemoryError ex) {
            // Errors here go only to logcat and not through Log.e, which would call LogToFile
            // again.
            android.util.Log.e(Metrics.LOG_TAG, ex.getMessage());
        } catch (Exception ex) {
            android.util.Log.e(Metrics.LOG_TAG, ex.getMessage());
        }
    }
}
