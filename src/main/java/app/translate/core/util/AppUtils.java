package app.translate.core.util;

import android.content.Context;

import java.io.File;

import storage.FileUtils;

public final class AppUtils {
    /**
     * The photo a camera capture (request 55555) writes, opened for translation afterwards.
     */
    public static File getCaptureFile(Context context) {
        return new File(FileUtils.getTempDir(), "capture.jpg");
    }
}
