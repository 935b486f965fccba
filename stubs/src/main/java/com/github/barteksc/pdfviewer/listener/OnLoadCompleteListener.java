// Stand-in for android-pdf-viewer's OnLoadCompleteListener: the document is open, with its page count.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
