/*
 * Converts minutes to milliseconds and formats a millisecond timestamp with a pattern in the
 * default locale and time zone.
 */
package com.weldelio.wallet.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static long minutesToMillis(long minutes) {
        // Long arithmetic throughout, so 2 minutes give 2 * 60 * 1000 = 120000.
        return minutes * 60 * 1000;
    }

    /**
     * 按pattern格式化时间（本地时区）
     *
     * @param millis  毫秒时间戳
     * @param pattern 如 yyyy-MM-dd HH:mm:ss
     */
    public static String getFormatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
