// Stand-in for android-pdf-viewer's FitPolicy (only the value the app sets).
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    BOTH
}
