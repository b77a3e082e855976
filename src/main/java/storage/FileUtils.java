package storage;

import android.content.Context;
import android.os.Environment;

import core.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import streams.StreamUtils;

/**
 * Folders of the document scanner, under AppContextHolder.instance.dataDir; each is created on
 * first use.
 */
public final class FileUtils {
    public static File getDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File getDataDir(String name) {
        return getDirectory(AppContextHolder.instance.dataDir + File.separator + name);
    }

    /**
     * Saved pages; DocPageManager.clearCache empties it with document_raw.
     */
    public static File getPageDir() {
        return getDataDir("document_page");
    }

    /**
     * A new, not yet written, image file in document_raw.
     */
    public static File createImageFile() {
        return new File(getDataDir("document_raw"), System.currentTimeMillis() + ".jpg");
    }

    public static File getZipDir() {
        return getDataDir("document_zip");
    }

    public static File getPdfDir() {
        return getDataDir("document_pdf");
    }

    public static File getTempDir() {
        return getDataDir("document_temp");
    }

    /**
     * The app's Download folder on external storage, or its internal files folder when there is
     * none.
     */
    public static File getExportDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : context.getFilesDir();
    }

    public static boolean copyFile(String sourcePath, String destPath) {
        try {
            return StreamUtils.writeToFile(new File(destPath), new FileInputStream(sourcePath));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static <T> List<T> listOf(T... items) {
        return Arrays.asList(items);
    }

    public static <T> List<T> singletonList(T item) {
        return Collections.singletonList(item);
    }
}
