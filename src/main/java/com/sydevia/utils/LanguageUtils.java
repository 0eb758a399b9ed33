/*
 * Maps the default locale's language to a fixed integer index, also using the country for Chinese
 * and Korean. Any language not listed gives 0, and every comparison ignores case.
 */
package com.sydevia.utils;

import java.util.Locale;

//语言工具类
public class LanguageUtils {

    /**
     * 获取语言列表索引
     */
    public static int getLanguageIndex() {
        int index = 0;
        String language = Locale.getDefault().getLanguage();
        // Chinese splits by country: TW or HK gives 2, and any other country, including none,
        // gives 1.
        if (language.compareToIgnoreCase("zh") == 0) {
            String country = Locale.getDefault().getCountry();
            if (country.compareToIgnoreCase("TW") == 0
                    || country.compareToIgnoreCase("HK") == 0) {
                index = 2;
            } else {
                index = 1;
            }
        } else if (language.compareToIgnoreCase("ko") == 0) {
            String country = Locale.getDefault().getCountry();
            // Korean counts only with country KR; a Korean locale with any other country, or with
            // none, falls through to the default 0.
            if (country.compareToIgnoreCase("KR") == 0) {
                index = 16;// language: Korean
            }
        } else if (language.compareToIgnoreCase("vi") == 0) {
            index = 21;// language: Vietnamese
        } else if (language.compareToIgnoreCase("de") == 0) {
            index = 8;// language: German
        } else if (language.compareToIgnoreCase("es") == 0) {
            index = 4;// language: spanish
        } else if (language.compareToIgnoreCase("fr") == 0) {
            index = 7;// language: French
        } else if (language.compareToIgnoreCase("it") == 0) {
            index = 3;// language: Italian
        } else if (language.compareToIgnoreCase("ja") == 0) {
            index = 5;// language: Japanese
        } else if (language.compareToIgnoreCase("pt") == 0) {
            index = 9;// language: Portuguese
        } else if (language.compareToIgnoreCase("th") == 0) {
            index = 19;// language: Thai
        } else if (language.compareToIgnoreCase("tr") == 0) {
            index = 10;// language: Turkish
        } else if (language.compareToIgnoreCase("ru") == 0) {
            index = 6;// language: Russian
        }
        // For example, a default locale of pt_BR returns 9, and one of nl_NL returns 0 because
        // Dutch is not listed.
        return index;
    }

}
