// Stand-in for the pay library's utility class (com.topjetpaylib.util.Utils), which no registry
// serves: the checks and the form-body helper that the wallet code calls.
package com.topjetpaylib.util;

import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.json.JSONObject;

public class Utils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A bank card number: 16 to 19 digits whose last digit is the Luhn check digit.
     */
    public static boolean isBankNo(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = cardNo.charAt(i) - '0';
            if (n % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * True for a real date-time written exactly as yyyy-MM-dd HH:mm:ss.
     */
    public static boolean checkDate(String date) {
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        return format.parse(date, pos) != null && pos.getIndex() == date.length();
    }

    /**
     * Turns a JSON object's fields into a URL-encoded form body (UTF-8), e.g. {"a":"1","b":"x y"}
     * gives a=1&b=x+y.
     */
    public static String pressParams(String json) throws Exception {
        JSONObject obj = new JSONObject(json);
        StringBuilder sb = new StringBuilder();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(obj.optString(key), "UTF-8"));
        }
        return sb.toString();
    }
}
