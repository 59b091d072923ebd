/*
 * Formats a millisecond epoch timestamp, given as decimal text, with a SimpleDateFormat pattern in
 * the default time zone.
 */
package com.belvenix.util;

import java.text.SimpleDateFormat;

/**
 * 时间格式化类
 */
public class DateFormatter {

    public static String formatTimestamp(String time, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(Long.valueOf(time));
    }

}
