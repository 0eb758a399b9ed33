/*
 * Stores account, social-login, saved-user and Wi-Fi passwords in preferences, encrypted through
 * FunSDK.EncAesEcb128 and DecAesEcb128 under a per-install key. The key is a random UUID string
 * created on first use and persisted, so every encrypt and decrypt on one install shares it. The
 * account, "wechat" and Wi-Fi getters also migrate an older plaintext entry: they re-save it
 * encrypted under a new key, blank the old one and return it. Listing saved users moves entries
 * from the "Users" file into the encrypted "Users_new" file.
 */
package push;

import android.content.Context;
import android.content.SharedPreferences;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;

import java.util.UUID;

import app.util.PreferenceHelper;

public class PasswordStore {
    public static PasswordStore instance;
    public String secretKey;
    /**
     * The context must be non-null on the first getInstance call: the singleton is built only
     * once, and without a context secretKey is left null.
     */
    public PasswordStore(Context context) {
        if (context != null) {
            secretKey = PreferenceHelper.getInstance(context).getString("local_pwd_secret_key", null);
            // First run on this install: generate and persist the key so that stored ciphertexts
            // stay decryptable across launches; losing it makes every earlier value unreadable.
            if (secretKey == null) {
                secretKey = UUID.randomUUID().toString();
                PreferenceHelper.getInstance(context).putString("local_pwd_secret_key", secretKey);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the context matters
     * only on that first call.
     */
    public synchronized static PasswordStore getInstance(Context context) {
        if (instance == null) {
            instance = new PasswordStore(context);
        }
        return instance;
    }

    /**
     * encrypt and decrypt share secretKey, so a stored value can be read back only with the key of
     * the install that wrote it.
     */
    public String encrypt(String str) {
        return FunSDK.EncAesEcb128(str, secretKey);
    }

    public String decrypt(String str) {
        return FunSDK.DecAesEcb128(str, secretKey);
    }

    /**
     * Reads the legacy "user_password" entry first; if it holds a value, that value is migrated
     * and returned as is. Otherwise the encrypted entry is decrypted, and a result that
     * StringUtils.isStringNULL flags is returned as "".
     */
    public String getUserPassword(Context context) {
        if (context == null) {
            return "";
        }
        String tmpPwd = PreferenceHelper.getInstance(context).getString("user_password", "");
        if (!StringUtils.isStringNULL(tmpPwd)) {
            // The encrypted copy is written before the plaintext is blanked, so an interruption
            // between the two steps keeps the password.
            saveUserPassword(context, tmpPwd);
            // 清除原密码
            PreferenceHelper.getInstance(context).putString("user_password", "");
            return tmpPwd;
        }

        String pwd = PreferenceHelper.getInstance(context).getString("account_user_password", "");
        pwd = decrypt(pwd);
        if (StringUtils.isStringNULL(pwd)) {
            return "";
        }
        return pwd;
    }

    public void saveUserPassword(Context context, String pwd) {
        if (context == null) {
            return;
        }
        pwd = encrypt(pwd);
        PreferenceHelper.getInstance(context).putString("account_user_password", pwd);
    }

    /**
     * Unlike the account getter there is no plaintext migration here; the stored ciphertext is
     * decrypted and a flagged result becomes "". The Google, Line and phone getters follow the
     * same pattern.
     */
    public String getFacebookPassword(Context context) {
        if (context == null) {
            return "";
        }
        String pwd = PreferenceHelper.getInstance(context).getString("account_user_password_facebook", "");
        pwd = decrypt(pwd);
        if (StringUtils.isStringNULL(pwd)) {
            return "";
        }
        return pwd;
    }

    public void saveFacebookPassword(Context context, String pwd) {
        if (context == null) {
            return;
        }
        pwd = encrypt(pwd);
        PreferenceHelper.getInstance(context).putString("account_user_password_facebook", pwd);
    }

    public String getGooglePassword(Context context) {
        if (context == null) {
            return "";
        }
        String pwd = PreferenceHelper.getInstance(context).getString("account_user_password_google", "");
        pwd = decrypt(pwd);
        if (StringUtils.isStringNULL(pwd)) {
            return "";
        }
        return pwd;
    }

    public void saveGooglePassword(Context context, String pwd) {
        if (context == null) {
            return;
        }
        pwd = encrypt(pwd);
        PreferenceHelper.getInstance(context).putString("account_user_password_google", pwd);
    }

    public String getWechatPassword(Context context) {
        if (context == null) {
            return "";
        }
        // The same migration as getUserPassword, from "user_password_wechat" to the encrypted
        // "account_user_password_wechat".
        String tmpPwd = PreferenceHelper.getInstance(context).getString("user_password_wechat", "");
        if (!StringUtils.isStringNULL(tmpPwd)) {
            saveWechatPassword(context, tmpPwd);
            // 清除原密码
            PreferenceHelper.getInstance(context).putString("user_password_wechat", "");
            return tmpPwd;
        }

        String pwd = PreferenceHelper.getInstance(context).getString("account_user_password_wechat", "");
        pwd = decrypt(pwd);
        if (StringUtils.isStringNULL(pwd)) {
            return "";
        }
        return pwd;
    }

    public void saveWechatPassword(Context context, String pwd) {
        if (context == null) {
            return;
        }
        pwd = encrypt(pwd);
        PreferenceHelper.getInstance(context).putString("account_user_password_wechat", pwd);
    }

    public String getLinePassword(Context context) {
        if (context == null) {
            return "";
        }
        String pwd = PreferenceHelper.getInstance(context).getString("account_user_password_line", "");
        pwd = decrypt(pwd);
        if (StringUtils.isStringNULL(pwd)) {
            return "";
        }
        return pwd;
    }

    public void saveLinePassword(Context context, String pwd) {
        if (context == null) {
            return;
        }
        pwd = encrypt(pwd);
        PreferenceHelper.getInstance(context).putString("account_user_password_line", pwd);
    }

    public String getPhonePassword(Context context) {
        if (context == null) {
            return "";
        }
        String pwd = PreferenceHelper.getInstance(context).getString("account_user_password_phone", "");
        pwd = decrypt(pwd);
        if (StringUtils.isStringNULL(pwd)) {
            return "";
        }
        return pwd;
    }

    public void savePhonePassword(Context context, String pwd) {
        if (context == null) {
            return;
        }
        pwd = encrypt(pwd);
        PreferenceHelper.getInstance(context).putString("account_user_password_phone", pwd);
    }

    public void removeUser(Context context, String userName) {
        // Removes the name only from "Users_new"; a name still in the legacy "Users" file comes
        // back when getAllUserNames migrates it.
        context.getSharedPreferences("Users_new", Context.MODE_PRIVATE).edit().remove(userName).apply();
    }

    public void saveUser(Context context, String userName, String pwd) {
        SharedPreferences prefs = context.getSharedPreferences("Users_new", Context.MODE_PRIVATE);
        // The user name is the key and the value is stored encrypted, so saving an existing name
        // overwrites its password.
        prefs.edit().putString(userName, encrypt(pwd)).apply();
    }

    /**
     * Each legacy "Users" entry is copied into "Users_new" encrypted, overwriting any entry of the
     * same name, then "Users" is cleared and every key in "Users_new" is returned. For example,
     * legacy {a} with new {b} yields a and b.
     */
    public String[] getAllUserNames(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Users", Context.MODE_PRIVATE);
        String[] keys = prefs.getAll().keySet().toArray(new String[0]);

        SharedPreferences newPrefs = context.getSharedPreferences("Users_new", Context.MODE_PRIVATE);
        if (keys.length > 0) {
            for (String userName : keys) {
                // commit writes each entry synchronously, before apply clears the legacy file.
                newPrefs.edit().putString(userName, encrypt(prefs.getString(userName, ""))).commit();
            }
            prefs.edit().clear().apply();
        }
        return newPrefs.getAll().keySet().toArray(new String[0]);
    }

    public String getStoredUserPassword(Context context, String userName) {
        SharedPreferences prefs = context.getSharedPreferences("Users_new", Context.MODE_PRIVATE);
        String pwd = prefs.getString(userName, "");
        pwd = decrypt(pwd);
        return pwd;
    }

    /**
     * Passwords are keyed per SSID; a legacy "wifi_pwd_<ssid>" value moves to the encrypted
     * "new_wifi_pwd_<ssid>" and is blanked, as for the account password.
     */
    public String getWifiPassword(Context context, String ssid) {
        if (context == null) {
            return "";
        }
        String tmpPwd = PreferenceHelper.getInstance(context).getString("wifi_pwd_" + ssid, "");
        if (!StringUtils.isStringNULL(tmpPwd)) {
            saveWifiPassword(context, tmpPwd, ssid);
            // 清除原密码
            PreferenceHelper.getInstance(context).putString("wifi_pwd_" + ssid, "");
            return tmpPwd;
        }

        String pwd = PreferenceHelper.getInstance(context).getString("new_wifi_pwd_" + ssid, "");
        pwd = decrypt(pwd);
        if (StringUtils.isStringNULL(pwd)) {
            return "";
        }
        return pwd;
    }

    /**
     * The password comes before the SSID in the arguments, unlike in getWifiPassword.
     */
    public void saveWifiPassword(Context context, String pwd, String ssid) {
        if (context == null) {
            return;
        }
        pwd = encrypt(pwd);
        PreferenceHelper.getInstance(context).putString("new_wifi_pwd_" + ssid, pwd);
    }
}
