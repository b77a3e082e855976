package support;

import android.util.Log;

import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

/**
 * A page the viewer could not render is left blank and logged.
 */
public final class PdfPageHandler implements OnPageErrorListener {

    @Override
    public void onPageError(int page, Throwable t) {
        Log.e("PDFShowActivity", "page " + page, t);
    }
}
