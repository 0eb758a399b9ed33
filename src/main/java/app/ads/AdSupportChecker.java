/*
 * Decides whether Google ads may be shown: getInstance returns the object held in
 * InstanceHolder.INSTANCE, and isGoogleAdSupported returns true only when the context is non-null,
 * every config and ad check passes, and the default locale is not zh with country CN.
 */
package app.ads;

import android.content.Context;

import app.ads3.AdConfig;

import com.sydevia.utils.AppConfig;

import java.util.Locale;

import app.util.AppUtils;

public class AdSupportChecker {
    public static class InstanceHolder {
        public static AdSupportChecker INSTANCE = new AdSupportChecker();

        public static AdSupportChecker getInstance() {
            return INSTANCE;
        }
    }

    public AdSupportChecker() {
    }

    public static AdSupportChecker getInstance() {
        return InstanceHolder.getInstance();
    }

    public boolean isGoogleAdSupported(Context context) {
        // The null check comes first, so the config lookups never receive a null context; ||
        // short-circuits, so each later check runs only while the earlier ones pass.
        if (context == null || !AppConfig.getBoolean(context, "SUPPORT_GOOGLE_AD") || !AdConfig.isThirdPartyAdSupported(context)) {
            return false;
        }
        if (!AppUtils.isAdEnabled(context) || !AdConfig.isThirdPartyAdShown(context)) {
            return false;
        }
        // Not supported for the zh-CN locale
        return Locale.getDefault().getLanguage().compareToIgnoreCase("zh") != 0 || !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
