// Stand-in for android-pdf-viewer's OnPageErrorListener: a page failed to render.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
