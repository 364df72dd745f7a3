/*
 * Returns the first character of a non-empty string, or null for null or empty input.
 */
package cn.miveren.yhh.util;

import android.text.TextUtils;

public class Util {

    /** 获取拼音的首字母 */
    public static String getFirstLetter(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) return null;
        return pinyin.substring(0, 1);
    }
}
