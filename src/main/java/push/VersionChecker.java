package push;

import android.content.Context;

import org.json.JSONObject;

import app.ads3.AdConfig;
import app.util.AppUtils;

public class VersionChecker {
    public interface VersionCallback {
        void onVersionResult(boolean isOk, boolean isUpdate);
    }

    /**
     * Expects {"stat":{"latest":{"versionCode":..,"versionName":..}}}. A null json never calls
     * back. A missing "latest" or any parse failure reports isOk false.
     */
    public static void parseVersionInfo(final Context context, final VersionCallback callback, String json) {
        if (json != null) {
            try {
                JSONObject laststatus = new JSONObject(json).getJSONObject("stat");
                if (!laststatus.has("latest")) {
                    callback.onVersionResult(false, false);
                    return;
                }

                JSONObject latest = laststatus.getJSONObject("latest");
                final int newVersionCode = latest.getInt("versionCode");
                final String versionName = latest.getString("versionName");
                final String appVersionName = AppUtils.getVersionName(context);
                // Names compare as strings, not numerically. "1.10.0" counts as older than "1.9.0"
                // because '1' < '9'. Only equal names fall back to comparing the integer
                // versionCode.
                boolean currentBigVers = versionName.compareTo(appVersionName) > 0;
                boolean currentEqualsVers = versionName.equals(appVersionName);
                if (currentBigVers || currentEqualsVers && newVersionCode > AppUtils.getVersionCode(context)) {
                    callback.onVersionResult(true, true);
                } else {
                    callback.onVersionResult(true, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onVersionResult(false, false);
                }
            }

        }
    }

    /**
     * The result arrives asynchronously, once AdConfig delivers its response.
     */
    public void checkLatestVersion(final Context context, final VersionCallback callback) {
        (new AdConfig(context)).fetchAppConfig(new AdConfig.ConfigCallback() {
            @Override
            public void onConfigLoaded(String config) {
                VersionChecker.parseVersionInfo(context, callback, config);
            }
        });
    }

}
