/*
 * Handles the result of a gallery pick by copying the chosen image's content into a new image file
 * and handing that file to the camera screen for processing. Each step runs only if the one before
 * it succeeded. A null URI, a null stream or a failed copy ends silently, while a source that
 * cannot be opened shows a short toast.
 */
package app.listeners;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import streams.StreamUtils;
import storage.FileUtils;

import com.aresmob.scantranslator.R;
import com.telmetia.translator.ui.PhotoCameraActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class GalleryResultHandler implements ActivityResultCallback {
    public final PhotoCameraActivity activity;

    public GalleryResultHandler(PhotoCameraActivity photoCameraActivity) {
        this.activity = photoCameraActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        Uri data;
        try {
            InputStream openInputStream;
            ActivityResult result = (ActivityResult) obj;
            // A cancelled pick or a result without data does nothing.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                data = result.getData().getData();
                // openInputStream is assigned inside the condition, so a null stream from the
                // resolver is skipped along with a null URI.
                if (data != null && (openInputStream = this.activity.getContentResolver().openInputStream(data)) != null) {
                    File file = FileUtils.createImageFile();
                    // Processing runs only when the stream was written to the file; if the write
                    // fails, the file is not passed on.
                    if (StreamUtils.writeToFile(file, openInputStream)) {
                        this.activity.processImageResult(file);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // An unopenable source is logged and reported, and the screen stays as it is.
            e.printStackTrace();
            Toast.makeText(this.activity, R.string.toast_image_open_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
