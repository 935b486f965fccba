// Stand-in for android-pdf-viewer's OnErrorListener: the document failed to open.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
