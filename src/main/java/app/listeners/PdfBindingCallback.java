package app.listeners;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.telmetia.translator.ui.PDFShowActivity;

/**
 * Shows the viewer's page as "page/count" in the toolbar, for example "1/2" on the first page.
 */
public final class PdfBindingCallback implements OnPageChangeListener {
    public final PDFShowActivity activity;

    public PdfBindingCallback(PDFShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        activity.pageIndicator.setText((page + 1) + "/" + pageCount);
    }
}
