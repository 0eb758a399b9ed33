package crypto;

import android.text.TextUtils;

import com.mobile.main.MyApplication;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.Md5Utils;

/**
 * The app's AES key (16 characters) for the login QR codes and the device credentials handed to
 * the web pages. A build gives it in the manifest meta-data APP_AES_KEY; without one it is made
 * from the build's app key and secret (the first 16 hex digits of their MD5).
 */
public class AesKeyProvider {
    private static final int KEY_LENGTH = 16;
    private static String key;

    public static synchronized String getKey() {
        if (key == null) {
            MyApplication app = MyApplication.getInstance();
            String configured = app == null ? "" : AppConfig.getValue(app, "APP_AES_KEY");
            if (!TextUtils.isEmpty(configured) && configured.length() >= KEY_LENGTH) {
                key = configured.substring(0, KEY_LENGTH);
            } else {
                String appKey = app == null ? "" : AppConfig.getValue(app, "APP_KEY");
                String secret = app == null ? "" : AppConfig.getValue(app, "APP_SECRET");
                key = Md5Utils.md5(appKey + ":" + secret).substring(0, KEY_LENGTH);
            }
        }
        return key;
    }
}
