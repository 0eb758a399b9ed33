/*
 * Masks a string by keeping its first three and last four characters and replacing the middle with
 * asterisks, optionally applied to the text after a colon.
 */
package com.sydevia.utils;

import android.text.TextUtils;

public class StringMaskUtils {
    public static String maskMiddle(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Up to 7 characters are returned as-is because the head and tail would cover everything.
        // "abcdefghij" becomes "abc***ghij".
        if (str.length() <= 7) {
            return str;
        }
        int length = str.length();
        String head = str.substring(0, 3);
        String tail = str.substring(length - 4, length);
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < length - 7; ++i) {
            buffer.append("*");
        }

        return head + buffer.toString() + tail;
    }

    public static String maskValueAfterColon(String str) {
        try {
            // Strings containing "@" come back unchanged. Otherwise the second colon-separated
            // field is masked and returned without the prefix, so "id:abcdefghij" gives
            // "abc***ghij". With no colon, or null input, the exception path returns the input as
            // given.
            if (str.contains("@")) {
                return str;
            } else {
                String[] list = str.split(":");
                return maskMiddle(list[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }
}
