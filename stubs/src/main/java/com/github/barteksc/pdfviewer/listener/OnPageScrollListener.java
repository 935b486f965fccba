// Stand-in for android-pdf-viewer's OnPageScrollListener: the position moved (offset 0..1 of the document).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
