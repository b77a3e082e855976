/*
 * Click listener that passes any click to the PDF viewer activity's onBackPressed, so the click
 * acts like the system back action.
 */
package app.listeners;

import android.view.View;

import com.telmetia.translator.ui.PDFShowActivity;

public final class PdfBackClickListener implements View.OnClickListener {
    public final PDFShowActivity activity;

    public PdfBackClickListener(PDFShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
