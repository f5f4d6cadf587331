package common.ramlabs.namespace.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class FileTools {

    /**
     * A file that grows past this many bytes is moved aside by MoveToOlderFile.
     */
    public static final long MaxFileBytes = 1024 * 1024;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Gives "" for a missing file.
     */
    public static String readTextFile(String path) throws IOException {
        File file = new File(path);
        if (!file.exists())
            return "";

        // Sized from the length when opened; if the file is shorter by then, the loop stops at end
        // of stream and only the bytes read are decoded.
        byte[] data = new byte[(int) file.length()];
        FileInputStream fis = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = fis.read(data, read, data.length - read);
                // -1 marks end of stream.
                if (n < 0)
                    break;
                read += n;
            }
            return new String(data, 0, read, UTF8);
        } finally {
            fis.close();
        }
    }

    /**
     * Replaces the file's text, creating the file if needed.
     */
    public static void writeTextFile(String text, String path) throws IOException {
        // false truncates any existing file rather than appending.
        FileOutputStream fos = new FileOutputStream(path, false);
        try {
            fos.write(text.getBytes(UTF8));
        } finally {
            fos.close();
        }
    }

    /**
     * Renames the file to olderPath once it is larger than MaxFileBytes, so writing starts on a new
     * file.
     */
    public static void MoveToOlderFile(String path, String olderPath) {
        File file = new File(path);
        // Strictly greater: a file of exactly MaxFileBytes stays. A missing file has length 0 and
        // nothing is renamed.
        if (file.length() > MaxFileBytes)
            file.renameTo(new File(olderPath));
    }
}
