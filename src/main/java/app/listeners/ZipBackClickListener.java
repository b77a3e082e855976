/*
 * Click listener that passes any click to the zip preview activity's onBackPressed, so the click
 * acts like the system back action.
 */
package app.listeners;

import android.view.View;

import com.telmetia.translator.ui.ZipPreviewActivity;

public final class ZipBackClickListener implements View.OnClickListener {
    public final ZipPreviewActivity activity;

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }

    public ZipBackClickListener(ZipPreviewActivity activity) {
        this.activity = activity;
    }
}
