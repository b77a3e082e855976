/*
 * Copies an input stream into a file and closes streams quietly; writeToFile passes its output,
 * then its input, to closeStream in finally, so both close on success or failure.
 */
package streams;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    /**
     * Copies the stream into the file and closes both; false if reading or writing failed.
     */
    public static boolean writeToFile(File file, InputStream in) {
        // Stays null if opening the file fails, which closeStream skips.
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Only the bytes just read are written, so a short last chunk adds no stale buffer
                // bytes.
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeStream(out);
            closeStream(in);
        }
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
