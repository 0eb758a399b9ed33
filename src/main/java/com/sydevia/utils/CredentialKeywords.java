/*
 * Holds two keyword lists and returns the first keyword from a list that occurs anywhere in the
 * lowercased input, or null for null input or no match.
 */
package com.sydevia.utils;

public class CredentialKeywords {

    public static String[] weakPasswordKeywords = {"password", "user", "admin", "pass","name","root","iloveyou"};

    public static String[] sensitiveWords = {
            "admin", "root", "system", "user", "guest", "select", "delete",  "insert",
    };

    public static String findSensitiveWord(String str) {
        if(str==null)
            return null;
        str=str.toLowerCase();
        // Array order decides the result: "RootAdmin" lowercases to "rootadmin" and returns
        // "admin", because admin comes before root in this list.
        for (String sensitiveWord : sensitiveWords) {
            if (str.contains(sensitiveWord)) {
                return sensitiveWord;
            }
        }
        return null;
    }

    public static String findWeakPasswordWord(String str) {
        if(str==null)
            return null;
        str=str.toLowerCase();
        for (String sensitiveWord : weakPasswordKeywords) {
            if (str.contains(sensitiveWord)) {
                return sensitiveWord;
            }
        }
        return null;
    }


}
