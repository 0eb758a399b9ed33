package com.sydevia.utils;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.event.AppEvent;
import app.event.EventTracker;
import app.util.AppUtils;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.base.BaseH5Fragment;
import com.sydevia.data.XMBannerInfoBean;

import java.util.HashMap;

public class LinkJumpUtils {
    public static String buildH5Url(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        }
        // Only the two jftech prefixes are recognised. Any other non-empty input returns an empty
        // string.
        String h5Url = "";
        if (originUrl.startsWith("jftech:http://")) {
            String replace = originUrl.replace("jftech:http://", "");
            ChunkLogUtils.logLongString("tag1", "replace = " + replace);

            // 获取 accessToken appKey
            String accessToken = DataCenter.getInstance().getAccessToken();
            // 根据&& 分割字符串
            HashMap<String, String> rawParams = new HashMap<>();
            // The stored token is parsed as a &&-separated key=value string, and only its
            // accessToken entry is used. A missing entry becomes an empty replacement below.
            parseParams(accessToken, rawParams);
            accessToken = rawParams.get("accessToken");
            // String.replace throws NullPointerException on a null replacement, so appKey,
            // language and appVersion must be non-null here. Only the token is guarded.
            String appKey = AppConfig.getString(MyApplication.getInstance(), "APP_KEY");
            String language = AppUtils.getLanguage();

            String packageName = "app.vendor.example";
            String appVersion = AppUtils.getVersionName(MyApplication.getInstance());

            // 替换链接中的占位符
            replace = replace.replace("{{token}}", accessToken == null ? "" : accessToken)
                    .replace("{{appKey}}", appKey)
                    .replace("{{lang}}", language)
                    .replace("{{appScheme}}", packageName)
                    .replace("{{appVer}}", appVersion);
            // 链接中含 token，日志中不输出完整链接
            ChunkLogUtils.logLongString("tag1", "replace end, length = " + replace.length());
            return replace;
        } else if (originUrl.startsWith("jftech:route://")) {
            // Route links only lose their prefix here; no placeholders are replaced.
            h5Url = originUrl.replace("jftech:route://", "");
        }

        return h5Url;
    }

    public static boolean isH5Url(String originUrl) {
        if (!TextUtils.isEmpty(originUrl)) {
            return originUrl.startsWith("jftech:http://");
        }
        return false;
    }

    public static boolean isRouteUrl(String originUrl) {
        if (!TextUtils.isEmpty(originUrl)) {
            return originUrl.startsWith("jftech:route://");
        }
        return false;
    }

    public static void parseParams(String params, HashMap<String, String> hashMap) {
        if (params == null || hashMap == null) return;
        try {
            // An entry is kept only when splitting on = gives exactly two parts. a=b is stored,
            // but an empty value (a=) or a value containing another = is dropped. For duplicate
            // keys, the last value wins.
            String[] split = params.split("&&");
            for (String str : split) {
                if (StringUtils.isStringNULL(str)) continue;
                String[] split1 = str.split("=");
                if (split1.length == 2) {
                    hashMap.put(split1[0], split1[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openRouteActivity(FragmentActivity activity, String originUrl) {
        try {
            String replace = originUrl.replace("jftech:route://", "");
            String componentClassName = "";
            // Example: a link ending other{...};android{component=com.x.MainActivity} splits on
            // semicolons. The first segment starting with android becomes com.x.MainActivity once
            // the wrapper and every closing brace are removed.
            String[] split = replace.split(";");
            for (int i = 0; i < split.length; i++) {
                // 找到android{的下标
                if (split[i].startsWith("android")) {
                    componentClassName = split[i];
                    break;
                }
            }
            if (TextUtils.isEmpty(componentClassName)) return;
            // 格式: android{component=完整类名}
            componentClassName = componentClassName.replace("android{component=", "")
                    .replace("}", "");
            // An unknown class name makes Class.forName throw. That exception, like any other
            // here, is caught and printed, so the jump quietly does nothing.
            Class<?> componentClass1 = Class.forName(componentClassName);
            Intent intent = new Intent(activity, componentClass1);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void jumpToBanner(FragmentActivity activity, XMBannerInfoBean bannerInfoBean, String fromSource) {
        if (bannerInfoBean == null) return;
        // 去跳转App Url
        String appUrl = bannerInfoBean.getTargetUrl();
        jumpByType(activity, appUrl, bannerInfoBean.getBusinessType(), fromSource);
    }

    /**
     * The tracking event is reported before any check, so even an empty URL or a destroyed
     * activity is counted. The + "" turns a null URL into the text null.
     */
    public static void jumpByType(FragmentActivity activity, String appUrl, int type, String fromSource) {
        // 埋点： 去跳转App Url
        new EventTracker(AppEvent.ROUTE_TO_JUMP)
                .put("jump_url", appUrl + "")
                .put("type", type + "")
                .report();

        // Nothing is started for an empty URL or for a missing or destroyed activity.
        if (TextUtils.isEmpty(appUrl)) return;
        if (activity == null) return;
        if (activity.isDestroyed()) return;
        if (TextUtils.isEmpty(appUrl)) return;
        // Keys 1 and 2 open appUrl as a plain H5 page. Keys 3 and 4 ignore appUrl and open fixed
        // pages with their own fragments. Anything else, including OTHER (5), is dispatched by the
        // URL prefix, and a URL with neither jftech prefix is ignored.
        if (CloudJumpType.CLOUD_STATE.getKey() == type) {
            // 云存储
            BaseH5Activity.startH5WithFrom(activity, appUrl, "", null, fromSource, BaseH5Fragment.class);
        } else if (CloudJumpType.CLOUD_CALL.getKey() == type) {
            // 云电话
            BaseH5Activity.startH5WithFrom(activity, appUrl, "", null, fromSource, BaseH5Fragment.class);
            FunSDK.Log("push msg step2");
        } else if (CloudJumpType.CLOUD_DISK.getKey() == type) {
            // 我的云盘
            BaseH5Activity.startH5WithFrom(activity, BaseH5Activity.bossApiUrl, "", "cloudStorage", fromSource, H5CloudStoreFragment.class);
        } else if (CloudJumpType.CLOUD_WELFARE_CENTER.getKey() == type) {
            // 福利中心
            BaseH5Activity.startH5WithFrom(activity, "https://mall.vendor.example/#/", FunSDK.TS("TR_Cloud_Welfare"), "index", fromSource, CoinWebFragment.class);
        } else {
            // 自己解析 h5 and route
            if (isH5Url(appUrl)) {
                // 跳一个H5页面
                BaseH5Activity.startH5WithFrom(activity, appUrl, "", null, fromSource, BaseH5Fragment.class);
            } else if (isRouteUrl(appUrl)) {
                // 跳原生页面
                openRouteActivity(activity, appUrl);
            }
        }
    }

    /**
     * key is the integer business type that jumpByType compares against. The setters modify a
     * shared enum constant for the whole process, which changes that matching everywhere.
     */
    public enum CloudJumpType {
        CLOUD_STATE(1, "云存储"),
        CLOUD_CALL(2, "云电话"),
        CLOUD_DISK(3, "云盘"),
        CLOUD_WELFARE_CENTER(4, "福利中心"),
        OTHER(5, "其他");

        private int key;
        private String desc;

        CloudJumpType(int key, String desc) {
            this.key = key;
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public int getKey() {
            return key;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setKey(int key) {
            this.key = key;
        }
    }
}
