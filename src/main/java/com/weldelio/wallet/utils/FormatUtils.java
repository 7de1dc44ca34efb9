package com.weldelio.wallet.utils;

/**
 * 字符串转数字，无法转换（null、空串、格式错误）时返回默认值，未给默认值时为0
 */
public class FormatUtils {

    public static double strToDouble(String str, double defaultValue) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float strToFloat(String str) {
        return strToFloat(str, 0);
    }

    public static float strToFloat(String str, float defaultValue) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int strToInt(String str) {
        return strToInt(str, 0);
    }

    public static int strToInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long strToLong(String str) {
        return strToLong(str, 0);
    }

    public static long strToLong(String str, long defaultValue) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
