// Stands in for the device SDK's string helper (com.lib.sdk.bean.StringUtils): null-safe
// comparison, empty checks and byte-limited cutting of names sent to devices.
package com.lib.sdk.bean;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    /** True when the text is null or empty. */
    public static boolean isStringNULL(String str) {
        return str == null || str.length() == 0;
    }

    /** True when both are non-null and equal. */
    public static boolean contrast(String a, String b) {
        return a != null && a.equals(b);
    }

    /** True when both are non-null and equal, ignoring case. */
    public static boolean contrastIgnoreCase(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    /** Cuts the text so that its UTF-8 form holds at most maxBytes bytes, never inside a character. */
    public static String getWholeText(String str, int maxBytes) {
        if (str == null) {
            return null;
        }
        int bytes = 0;
        int i = 0;
        while (i < str.length()) {
            int cp = str.codePointAt(i);
            int n = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
            if (bytes + n > maxBytes) {
                break;
            }
            bytes += n;
            i += Character.charCount(cp);
        }
        return str.substring(0, i);
    }
}
