/*
 * Input filter that rejects an entire insertion when any character in it matches the emoji
 * pattern, and shows a toast; otherwise it returns null, which keeps the text as typed.
 */
package com.xh.datacenter.common.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

import com.xh.tingsd.commoncore.help.MessageHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiFilter implements InputFilter {
    private final static String TAG = "EmojiFilter";
    public static String digits = "/\\:*?,.，。？！（）(){}[]|：><《》；;()!@#$%^&*-~`<>|\"\n\t";

    /**
     * Matches surrogate pairs with the listed high surrogates and single chars from U+2600 to
     * U+27FF; the case flags have no effect on these.
     */
    Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 检测表情符
        Matcher emojiMatcher = emoji.matcher(source);
        // find scans the whole source, not only the range from start to end.
        if (emojiMatcher.find()) {
            MessageHelper.showToast("请勿输入表情");
            return "";
        }
        return null;
    }
}
