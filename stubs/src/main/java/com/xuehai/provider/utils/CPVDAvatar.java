// Stand-in for the school platform's avatar helper (com.xuehai.provider).
package com.xuehai.provider.utils;

public class CPVDAvatar {
    /** The last two characters of the text (all of it when shorter); "" for null. */
    public static String subLast2(String text) {
        if (text == null) return "";
        return text.length() <= 2 ? text : text.substring(text.length() - 2);
    }
}
