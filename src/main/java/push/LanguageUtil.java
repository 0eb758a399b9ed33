package push;

import android.content.Context;

import com.mobile.main.MyApplication;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * The phone language as the app's language and country asset files name it: "zh_CN", "zh_TW"
 * (Taiwan, Hong Kong, Macau and traditional script) or the bare language code ("en", "fr", ...).
 * Where the assets have no file for that language, English is used.
 */
public class LanguageUtil {
    private static final String DEFAULT_LANGUAGE = "en";

    private LanguageUtil() {
    }

    /** The language code of the phone: "zh_CN", "zh_TW" or the ISO language code. */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        if ("zh".equals(lang)) {
            String country = locale.getCountry();
            boolean traditional = "Hant".equals(locale.getScript())
                    || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
            return traditional ? "zh_TW" : "zh_CN";
        }
        return lang.isEmpty() ? DEFAULT_LANGUAGE : lang;
    }

    /** The translation file in assets/language, e.g. "zh_CN.txt". */
    public static String getLanguageFile() {
        return existing("language", getLanguage(), ".txt");
    }

    /** The country list file in assets/country, e.g. "en.json". */
    public static String getCountryFileName() {
        return existing("country", getLanguage(), ".json");
    }

    /** name + suffix when assets/dir holds it (or can't be listed), else the English file. */
    private static String existing(String dir, String name, String suffix) {
        Context context = MyApplication.getInstance();
        if (context == null) {
            return name + suffix;
        }
        try {
            String[] files = context.getAssets().list(dir);
            if (files == null || files.length == 0 || Arrays.asList(files).contains(name + suffix)) {
                return name + suffix;
            }
        } catch (IOException e) {
            return name + suffix;
        }
        return DEFAULT_LANGUAGE + suffix;
    }
}
