// Stand-in for android-pdf-viewer's OnPageChangeListener: the current page changed (zero-based page).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
