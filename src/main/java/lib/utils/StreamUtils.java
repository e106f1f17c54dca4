/*
 * Reads a whole InputStream into a UTF-8 string, through one shared instance.
 */
package lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class StreamUtils {

    private static StreamUtils instance;

    public static synchronized StreamUtils getInstance() {
        if (instance == null) {
            instance = new StreamUtils();
        }
        return instance;
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public String readString(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            // A null stream returns null rather than throwing.
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks until read returns -1, so the whole stream is held in
            // memory.
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
