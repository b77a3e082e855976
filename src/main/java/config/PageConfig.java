/*
 * Small Android helpers: one offers text to other apps through a system chooser, one copies a
 * bitmap's pixel width and height into a Bounds, and one reads a whole file into memory.
 */
package config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import geometry.Bounds;
import streams.StreamUtils;

public final class PageConfig {
    /**
     * Offers the text to any app that takes plain text.
     */
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser makes the system show an app picker titled "Share To" each time, instead
        // of using a default app.
        context.startActivity(Intent.createChooser(intent, "Share To"));
    }

    /**
     * The bitmap's size in pixels.
     */
    public static Bounds computeBounds(Bitmap bitmap) {
        Bounds bounds = new Bounds();
        bounds.width = bitmap.getWidth();
        bounds.height = bitmap.getHeight();
        return bounds;
    }

    /**
     * The whole file, or null if it cannot be read.
     */
    public static byte[] readBytes(File file) {
        // The buffer is sized from the file's length up front, so readFully must fill it exactly;
        // a shorter stream throws EOFException, which is an IOException, and the method returns
        // null.
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            in.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure alike; in is still null when the FileInputStream
            // constructor throws, so closeStream is handed null in that case.
            StreamUtils.closeStream(in);
        }
    }
}
