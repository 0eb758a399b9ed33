package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lib.FunSDK;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.DataCenter;

import app.util.PreferenceHelper;
import com.sydevia.utils.UrlParamParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Keeps the logged-in user's info (id, name, nick name, mail, phone) for the screens that show
 * it, and the local switches that decide whether ads and the coin tips are shown.
 * The info is built from the SDK's current login (its URL parameters: user id, name, nick name,
 * mail, phone, WeChat binding) and the saved login name, on top of
 * what DataCenter already holds; it is handed to DataCenter and to the waiting callback on the
 * main thread.
 */
public class AdPolicy {
    private static final String KEY_ENABLED = "ad_policy_enabled";
    private static final String KEY_COIN_TIPS_READ = "coin_tips_read";

    private static AdPolicy instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UserInfoCallback callback;
    private boolean released;

    public interface UserInfoCallback {
        void onUserInfo(XMUserInfoBean userInfo);
    }

    public AdPolicy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AdPolicy getInstance(Context context) {
        if (instance == null || instance.released) {
            instance = new AdPolicy(context);
        }
        return instance;
    }

    /** A loader of its own, not shared with other screens. */
    public static AdPolicy create(Context context) {
        return new AdPolicy(context);
    }

    /** Loads the info now so that screens opened later find it in DataCenter. */
    public void init() {
        released = false;
        load(null);
    }

    /** Loads the info again and hands it to the registered callback. */
    public void refresh() {
        load(callback);
    }

    /** Loads the info again for the registered callback. */
    public void queryUserInfo() {
        refresh();
    }

    public void requestUserInfo(UserInfoCallback cb) {
        load(cb);
    }

    public void fetchUserInfo(UserInfoCallback cb) {
        load(cb);
    }

    /** Registers the callback and loads the info for it. */
    public void setUserInfoCallback(UserInfoCallback cb) {
        callback = cb;
        load(cb);
    }

    public void setCallback(UserInfoCallback cb) {
        setUserInfoCallback(cb);
    }

    /** Forgets the callback and the shared loader (logout, account switch). */
    public void release() {
        released = true;
        callback = null;
        handler.removeCallbacksAndMessages(null);
        synchronized (AdPolicy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void load(final UserInfoCallback cb) {
        final XMUserInfoBean info = buildUserInfo();
        DataCenter.getInstance().setUserInfo(info);
        if (cb != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released) {
                        cb.onUserInfo(info);
                    }
                }
            });
        }
    }

    /** The info of the current login; null when nobody is logged in. */
    private XMUserInfoBean buildUserInfo() {
        String params = FunSDK.SysGetCurLoginParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        XMUserInfoBean known = DataCenter.getInstance().getUserInfo();
        XMUserInfoBean info = known != null ? known : new XMUserInfoBean();
        Map<String, String> login = UrlParamParser.parseUrlParams(params);
        if (login.get("userId") != null) {
            info.setUserId(param(login, "userId"));
            info.setUsername(param(login, "username"));
            info.setNickName(param(login, "nickName"));
            info.setMail(param(login, "mail"));
            info.setPhone(param(login, "phone"));
            info.getAuthorizes().setWxbind(Boolean.parseBoolean(login.get("wxbind")));
        }
        String name = PreferenceHelper.getInstance(context).getString("user_username", "");
        if (!name.isEmpty() && (info.getUsername() == null || info.getUsername().isEmpty())) {
            info.setUsername(name);
        }
        return info;
    }

    /** A parameter of the login, URL-decoded; null when the login has none. */
    private static String param(Map<String, String> login, String key) {
        String v = login.get(key);
        try {
            return v == null ? null : URLDecoder.decode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return v;
        }
    }

    // ---- local ad switches ----

    /** Ads are off once the policy was switched off (on a version change) until switched on. */
    public static boolean isAdDisabled(Context context) {
        return context == null || !PreferenceHelper.getInstance(context).getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        if (context != null) {
            PreferenceHelper.getInstance(context).putBoolean(KEY_ENABLED, enabled);
        }
    }

    /** The coin tips show while ads are allowed and the user has not read them. */
    public static boolean shouldShowCoinTips(Context context) {
        return !isAdDisabled(context) && !PreferenceHelper.getInstance(context).getBoolean(KEY_COIN_TIPS_READ, false);
    }
}
