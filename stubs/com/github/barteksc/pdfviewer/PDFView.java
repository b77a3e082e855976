// Stand-in for android-pdf-viewer's PDFView (pdfium is Android-only native code): pages counted by OpenPDF, nothing drawn.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;

public class PDFView extends View {

    private OnPageChangeListener onPageChangeListener;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * No pages are drawn, so nothing can scroll, and this is the only path that moves the page and
     * calls the listener.
     */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener pageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.pageChangeListener = listener;
            return this;
        }

        /** Nothing is rendered here, so no page fails to render. */
        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        /**
         * These display options are accepted and ignored, since this view draws no pages.
         */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        /** Like the viewer, loads after the calls that queued before it on the view's thread. */
        public void load() {
            onPageChangeListener = pageChangeListener;
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PdfReader reader = new PdfReader(file.getAbsolutePath());
                        pageCount = reader.getNumberOfPages();
                        reader.close();
                    } catch (Exception e) {
                        // A file that fails to open is only logged, because this Configurator has
                        // no onError listener like the library's.
                        Log.e("PDFView", "load " + file, e);
                        pageCount = 0;
                        return;
                    }
                    jumpTo(defaultPage);
                }
            });
        }
    }
}
