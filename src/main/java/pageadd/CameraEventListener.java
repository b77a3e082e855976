/*
 * Captured bytes are written on a background thread to a new file in the raw-image folder, then on
 * the UI thread DocumentEditActivity.start2 opens that path and this page-add screen closes.
 */
package pageadd;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.PictureResult;
import com.telmetia.translator.ui.document.DocPageAddActivity;
import com.telmetia.translator.ui.document.DocumentEditActivity;

import java.io.ByteArrayInputStream;
import java.io.File;

import storage.FileUtils;
import streams.StreamUtils;
import util.ThreadUtils;

/**
 * A picture taken for a new page is saved as a raw image, which then opens in the page editor.
 */
public final class CameraEventListener extends CameraListener {
    private final DocPageAddActivity activity;

    public CameraEventListener(DocPageAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(final PictureResult result) {
        // Writing the picture to disk happens off the UI thread so the camera screen does not
        // block while the file is written.
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final File file = FileUtils.createImageFile();
                // If the write fails, nothing more happens: no editor opens and the page-add
                // screen stays open.
                if (!StreamUtils.writeToFile(file, new ByteArrayInputStream(result.getData()))) {
                    return;
                }
                // Starting the editor and finishing the activity must run on the UI thread, hence
                // the hop back.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DocumentEditActivity.start2(activity, file.getAbsolutePath());
                        activity.finish();
                        // Zero enter and exit animations make the switch from camera to editor
                        // show no transition.
                        activity.overridePendingTransition(0, 0);
                    }
                });
            }
        });
    }
}
