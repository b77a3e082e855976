// Stand-in for android-pdf-viewer's page-change listener (the viewer needs pdfium's Android-only native code).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
