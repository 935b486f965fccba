// Stand-in for the handwriting library: device checks.
package com.zhitongyunle.xh_handwriting;

public class HandWritingViewHelper {

    /** Whether this device's pen needs special touch handling; none does here. */
    public static boolean isSpecialDevice() {
        return false;
    }
}
