/*
 * Splits a URL at its first '?' into a base, stored under the key "URL", and a parameter string.
 * The parameters are split on '&' and each one at its first '='. Parts without '=' are stored
 * under "errorParam", a later one replacing an earlier one.
 */
package com.sydevia.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class UrlParamParser {
    /**
     * 解析参数
     *
     * @param url //带参数的URL
     */
    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> mapParam;
        mapParam = new HashMap<>();
        // A null or empty url gives an empty map with no "URL" key.
        if (TextUtils.isEmpty(url)) return mapParam;
        String paramsStr = null;
        if (url.contains("?")) {
            String urlsSplit[] = url.split("\\?", 2);
            url = urlsSplit[0];
            paramsStr = urlsSplit[1];
        } else {
            // Without a '?', the whole string serves as both base and parameter text. Example: "a"
            // gives URL "a" and errorParam "a", while "p?x=1&y&z=" gives URL "p", x "1",
            // errorParam "y" and z "".
            paramsStr = url;
        }
        mapParam.put("URL",url);
        if (paramsStr.contains("&")) {
            String[] paramsSplit = paramsStr.split("&");
            for (String paramStr : paramsSplit) {
                if (paramStr.contains("=")) {
                    String paramKeyValueSplit[] = paramStr.split("=", 2);
                    if (paramKeyValueSplit.length == 1) {
                        mapParam.put(paramKeyValueSplit[0], "");
                    } else {
                        mapParam.put(paramKeyValueSplit[0], paramKeyValueSplit[1]);
                    }
                } else {
                    mapParam.put("errorParam", paramStr);
                }
            }
        } else if (paramsStr.contains("=")) {
            String paramKeyValueSplit[] = paramsStr.split("=", 2);
            if (paramKeyValueSplit.length == 1) {
                mapParam.put(paramKeyValueSplit[0], "");
            } else {
                mapParam.put(paramKeyValueSplit[0], paramKeyValueSplit[1]);
            }
        } else {
            mapParam.put("errorParam", paramsStr);
        }

        return mapParam;
    }
}
