// Stand-in for android-pdf-viewer's page-error listener (the viewer needs pdfium's Android-only native code).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
