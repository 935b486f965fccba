/*
 * Input filter that caps the total text length at mMax characters. With the three-argument
 * constructor, it also refuses edits once the EditText already shows more than mMaxLines lines.
 * Oversized insertions are cut to fit, and a toast appears when nothing fits.
 */
package com.xh.datacenter.common.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.xh.tingsd.commoncore.help.MessageHelper;

public class MyLengthFilter implements InputFilter {

    private final int mMax;
    private EditText mEditText;
    private int mMaxLines;

    public MyLengthFilter(int max) {
        mMax = max;
    }

    public MyLengthFilter(EditText editText, int max, int maxLines) {
        mMax = max;
        mMaxLines = maxLines;
        mEditText = editText;
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end,
                               Spanned dest, int dstart, int dend) {


        // An mMaxLines of 0, the default from the one-argument constructor, turns the line check
        // off; the count comes from the current layout, before this edit.
        if (mEditText != null && mMaxLines != 0) {
            if (mEditText.getLineCount() > mMaxLines) {
                return "";
            }
        }

        // Room left once the replaced range is removed: with mMax 10, dest length 8 and 2 chars
        // replaced, keep is 10 - 6 = 4, so a 5-char insert is cut to its first 4.
        int keep = mMax - (dest.toString().length() - (dend - dstart));
        if (keep <= 0) {
            MessageHelper.showToast("最多输入" + mMax+"字");
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            // Stepping back from a trailing high surrogate keeps a surrogate pair from being
            // split; if that leaves nothing, the insert is dropped.
            if (Character.isHighSurrogate(src.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return src.subSequence(start, keep);
        }
    }

    /**
     * @return the maximum length enforced by this input filter
     */
    public int getMax() {
        return mMax;
    }
}
