/*
 * Null-tolerant string tests; isBlank differs from isEmpty only in trimming first, so "  " is
 * blank but not empty.
 */
package com.weldelio.wallet.utils;

public class StringUtils {

    // null、空串或只含空白字符
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    // null或空串
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
