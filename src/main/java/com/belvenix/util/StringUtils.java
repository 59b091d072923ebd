/*
 * Two static string checks: isEmpty treats null as empty, and isMobile wants a 1 followed by ten
 * digits.
 */
package com.belvenix.util;

/**
 * 字符串判断.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 手机号：1 开头的 11 位数字.
     */
    public static boolean isMobile(String s) {
        // matches must fit the whole string, so twelve digits or a trailing space fails, and null
        // returns false before matching.
        return s != null && s.matches("1\\d{10}");
    }
}
