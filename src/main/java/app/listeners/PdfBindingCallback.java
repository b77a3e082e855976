package app.listeners;

import com.telmetia.translator.ui.PDFShowActivity;

import pdf.PdfViewListener;

/**
 * Keeps a reference to the activity and overrides no methods.
 */
public final class PdfBindingCallback implements PdfViewListener {
    public final PDFShowActivity activity;

    public PdfBindingCallback(PDFShowActivity activity) {
        this.activity = activity;
    }
}
