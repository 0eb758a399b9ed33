/*
 * Locale and carrier checks that decide whether the device looks Chinese-language or China-based,
 * using the default Locale and the SIM operator code.
 */
package com.sydevia.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lib.sdk.bean.StringUtils;

import java.util.Locale;

public class LocaleUtils {
    /**
     * Decides on the language alone; the country and the context play no part.
     */
    public static boolean isChineseLanguage(Context context){
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        if(StringUtils.contrast(language,"zh")){
            return true;
        }
        return false;
    }

    /**
     * Needs both language zh and country CN; the context is not used.
     */
    public static boolean isChinaLocale(Context context) {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (StringUtils.contrast(language, "zh") && StringUtils.contrast(country, "CN")) {
            return true;
        }
        return false;
    }

    /**
     * With no SIM operator reported, this falls back to the same zh plus CN locale test as
     * isChinaLocale. Otherwise the operator string must begin with one of the five listed
     * prefixes, and the locale is not consulted at all.
     */
    public static boolean isChineseCarrier(Context context) {
        boolean result = false;
        TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = teleManager.getSimOperator();
        if (StringUtils.isStringNULL(operator)) {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            if (StringUtils.contrast(language, "zh") && StringUtils.contrast(country, "CN")) {
                return true;
            }
            result = false;
        } else {
            if (operator.startsWith("46000") ||
                    operator.startsWith("46002") ||
                    operator.startsWith("46001") ||
                    operator.startsWith("46003") ||
                    operator.startsWith("46011")) {
                result = true;
            }
        }
        return result;
    }
}
