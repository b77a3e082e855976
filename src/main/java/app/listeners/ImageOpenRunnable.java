/*
 * Decides where an image goes next, using camera screen state read when the runnable runs, and
 * finishes the camera screen after starting the next one. A visible scanner indicator takes
 * priority and opens the document editor with the file path. Otherwise mode index 0 opens text
 * extraction with the path as a string, and any other mode opens word or photo translation with a
 * file URI, depending on whether the partial-text view is selected.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;

import com.telmetia.translator.ui.PhotoCameraActivity;
import com.telmetia.translator.ui.PhotoTranslationActivity;
import com.telmetia.translator.ui.TextExtractionActivity;
import com.telmetia.translator.ui.WordTranslationActivity;
import com.telmetia.translator.ui.document.DocumentEditActivity;

import java.io.File;

public final class ImageOpenRunnable implements Runnable {
    public final PhotoCameraActivity activity;

    public final File file;

    public ImageOpenRunnable(PhotoCameraActivity photoCameraActivity, File file) {
        this.activity = photoCameraActivity;
        this.file = file;
    }

    @Override
    public final void run() {
        // 0 is View.VISIBLE.
        if (this.activity.scannerIndicator.getVisibility() == 0) {
            DocumentEditActivity.start2(this.activity, this.file.getAbsolutePath());
            this.activity.finish();
            // Zero for both animation resources turns off the transition when switching screens.
            this.activity.overridePendingTransition(0, 0);
        } else if (this.activity.modeIndex == 0) {
            Intent intent = new Intent();
            intent.setClass(this.activity, TextExtractionActivity.class);
            intent.putExtra("image_path", this.file.getAbsolutePath());
            this.activity.startActivity(intent);
            // Unlike the other two branches, this one keeps the default transition.
            this.activity.finish();
        } else {
            Intent intent = new Intent();
            PhotoCameraActivity activity = this.activity;
            intent.setClass(activity, activity.partialTextView.isSelected() ? WordTranslationActivity.class : PhotoTranslationActivity.class);
            intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(this.file));
            this.activity.startActivity(intent);
            this.activity.finish();
            this.activity.overridePendingTransition(0, 0);
        }
    }
}
