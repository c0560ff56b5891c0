/*
 * Null-safe emptiness checks: a null or zero-length string counts as empty, while a string of only
 * spaces does not.
 */
package com.lordetor.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
