/*
 * Small string helpers: an emptiness test that treats null like "", and a date shortener.
 */
package com.cyrivex.gczs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 显示为 "yyyy-MM-dd HH:mm"，其它格式原样返回
     */
    public static String formatDate(String date) {
        try {
            // Each call builds new formatters, since SimpleDateFormat is not thread-safe. parse
            // reads only the leading text, so anything after the seconds is dropped.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
