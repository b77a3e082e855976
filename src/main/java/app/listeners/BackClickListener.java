/*
 * Click listener that sends any click on its view to the photo preview screen's back-press
 * handling, the same method the system back key runs.
 */
package app.listeners;

import android.view.View;

import com.telmetia.translator.ui.PhotoPreviewActivity;

public final class BackClickListener implements View.OnClickListener {
    public final PhotoPreviewActivity activity;

    public BackClickListener(PhotoPreviewActivity photoPreviewActivity) {
        this.activity = photoPreviewActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
