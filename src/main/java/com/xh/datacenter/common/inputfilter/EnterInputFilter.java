package com.xh.datacenter.common.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

public class EnterInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rejects an insertion equal to a single newline or space. Other input passes.
        if ("\n".equals(source)) {
            return "";
        }
        if (" ".equals(source)) {
            return "";
        }
        return null;
    }
}
