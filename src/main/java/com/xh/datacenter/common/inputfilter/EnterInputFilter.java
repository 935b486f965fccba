/*
 * Drops an insertion only when it is exactly one newline or one space; longer text that contains
 * them, such as a paste, passes unchanged.
 */
package com.xh.datacenter.common.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class EnterInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (TextUtils.equals("\n", source)) {
            return "";
        }
        if (TextUtils.equals(" ", source)) {
            return "";
        }
        return null;
    }
}
