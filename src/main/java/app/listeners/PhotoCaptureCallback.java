/*
 * Camera listener that saves each captured picture's bytes as a JPEG in a cache_ocr folder on a
 * background thread, then opens the saved file on the UI thread through ImageOpenRunnable. The
 * folder goes in the external cache when external storage is mounted and that directory is
 * available, and in the internal cache otherwise. Each file is named by the current time in
 * milliseconds.
 */
package app.listeners;

import android.content.Context;
import android.os.Environment;

import com.telmetia.translator.ui.PhotoCameraActivity;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.PictureResult;
import util.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PhotoCaptureCallback extends CameraListener {
    public final PhotoCameraActivity activity;

    public PhotoCaptureCallback(PhotoCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPictureTaken(PictureResult result) {
        // The bytes are read on the calling thread and captured by the background task, so the
        // file write happens off the UI thread.
        final byte[] picture = result.getData();
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Context context = activity.getApplicationContext();// 保存图片到文件中
                String folder;

                // getExternalCacheDir can return null even when storage is mounted, so the
                // internal cache is used as a fallback.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    File externalCacheDir = context
                            .getExternalCacheDir();
                    if (externalCacheDir != null) {
                        folder = externalCacheDir.getAbsolutePath()
                                + File.separator + "cache_ocr";
                    } else {
                        folder = context.getCacheDir().getAbsolutePath()
                                + File.separator + "cache_ocr";
                    }
                } else {
                    folder = context.getCacheDir().getAbsolutePath()
                            + File.separator + "cache_ocr";
                }
                File recfile;
                File floder = new File(folder);
                // If the folder cannot be created, opening the stream throws
                // FileNotFoundException, which is an IOException and is caught below.
                if (!floder.exists())
                    floder.mkdirs();
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED))
                    recfile = new File(floder, System.currentTimeMillis()
                            + ".jpg");
                else
                    recfile = new File(floder, System.currentTimeMillis()
                            + ".jpg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(recfile);
                    fos.write(picture);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    recfile.delete();
                } finally {
                    // The finally block closes the stream again if the write threw before close;
                    // closing a FileOutputStream that is already closed has no effect.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // A failed write removes the file, so only a completely written file is opened. A
                // missing file skips the open.
                if (recfile.exists()) {
                    activity.runOnUiThread(new ImageOpenRunnable(activity, recfile));
                }


            }
        });


    }
}
