/*
 * Decides whether a newer app release exists by comparing the latest version in a config JSON with
 * the installed app's version name and code. checkLatestVersion fetches the config through
 * AdConfig and hands the string to parseVersionInfo. parseVersionInfo reports through
 * VersionCallback whether the check worked and whether an update is available.
 */
package push;

import android.content.Context;

import org.json.JSONObject;

import java.math.BigInteger;

import app.ads3.AdConfig;
import app.util.AppUtils;

public class VersionChecker {
    public interface VersionCallback {
        void onVersionResult(boolean isOk, boolean isUpdate);
    }

    /**
     * Expects a stat object holding latest, which has versionCode and versionName. A missing
     * latest or a parse error gives (false, false), and a null json produces no callback at all.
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
                // Names compare dot-separated segment by segment, numerically where both segments
                // are digits, so "1.10.0" counts as newer than "1.9.0". Only equal names fall back
                // to comparing the integer versionCode.
                boolean currentBigVers = compareVersionNames(versionName, appVersionName) > 0;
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
     * Returns a positive value when a is newer. Digit-only segments compare as BigInteger, so long
     * numbers cannot overflow; a segment with any other character compares as text, so 2a against
     * 10 is a string comparison that 2a wins. When all shared segments match, the longer name is
     * newer: 1.2.1 against 1.2 gives 1, and 1.2 against 1.2.0 gives -1.
     */
    private static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
            int c;
            if (pa[i].matches("\\d+") && pb[i].matches("\\d+")) {
                c = new BigInteger(pa[i]).compareTo(new BigInteger(pb[i]));
            } else {
                c = pa[i].compareTo(pb[i]);
            }
            if (c != 0) {
                return c;
            }
        }
        return pa.length - pb.length;
    }

    public void checkLatestVersion(final Context context, final VersionCallback callback) {
        (new AdConfig(context)).fetchAppConfig(new AdConfig.ConfigCallback() {
            @Override
            public void onConfigLoaded(String config) {
                // Runs whenever AdConfig delivers its config; a null config leaves the callback
                // uncalled.
                VersionChecker.parseVersionInfo(context, callback, config);
            }
        });
    }

}
