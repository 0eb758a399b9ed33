/*
 * Describes one service banner entry, keyed by a serviceType drawn from the constants below. It
 * holds a title, icon, support map, jump config, channel, NVR flags, status and corner mark. Two
 * static helpers cache a list of these entries in preferences as Gson JSON and read it back. Gson
 * maps fields by name, so renaming or retyping a field changes what is written and what an earlier
 * stored string parses into.
 */
package com.sydevia.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import app.util.PreferenceHelper;

public class MonitorBannerItemBean {
    /**
     * Values for serviceType; MORE_SERVICE (6) is the entry for further services.
     */
    public final static int CLOUD_SERVICE = 1;
    public final static int AI_SERVICE = 2;
    public final static int CLOUD_DISK = 3;
    public final static int FLOW_4G = 4;
    public final static int PHONE = 5;
    //更多服务
    public final static int MORE_SERVICE = 6;
    private String title;
    private String icon;
    /**
     * Values are plain Object, so after a Gson round trip numeric values come back as Double
     * rather than Integer.
     */
    private Map<String, Object> isSupport;
    private String jumpConfig;
    private int chn;
    private boolean isNVR;
    private int serviceType;
    private int status;
    private int apiVersion;
    private String key;
    private boolean enableNVR;
    private String cornerMark;
    private String cornerMarkColor;

    public MonitorBannerItemBean(int serviceType, Map<String, Object> isSupport) {
        this.serviceType = serviceType;
        this.isSupport = isSupport;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public Map<String, Object> getIsSupport() {
        return isSupport;
    }

    public int getChn() {
        return chn;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setChn(int chn) {
        this.chn = chn;
    }

    public void setIsSupport(Map<String, Object> isSupport) {
        this.isSupport = isSupport;
    }

    public String getJumpConfig() {
        return jumpConfig;
    }

    public void setJumpConfig(String jumpConfig) {
        this.jumpConfig = jumpConfig;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isNVR() {
        return isNVR;
    }

    public void setNVR(boolean NVR) {
        isNVR = NVR;
    }

    public boolean isEnableNVR() {
        return enableNVR;
    }

    public void setEnableNVR(boolean enableNVR) {
        this.enableNVR = enableNVR;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public String getCornerMarkColor() {
        return cornerMarkColor;
    }

    public void setCornerMarkColor(String cornerMarkColor) {
        this.cornerMarkColor = cornerMarkColor;
    }

    /**
     * Returns null for a null context, and also when nothing is stored, since Gson parses the
     * empty default to null. It returns null as well when the stored JSON fails to parse; that
     * exception is printed and swallowed, so callers must check for null.
     */
    public static List<MonitorBannerItemBean> getLocalAiService(Context context) {
        if (context == null) {
            return null;
        }
        try {
            String string = PreferenceHelper.getInstance(context).getString("sp_ai_service_json_v2", "");
            // The anonymous TypeToken subclass keeps the element type, which erasure would drop,
            // so Gson builds MonitorBannerItemBean objects rather than generic maps.
            Type listType = new TypeToken<List<MonitorBannerItemBean>>() {
            }.getType();
            return new Gson().fromJson(string, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the language under its own key before the list JSON. A null context writes nothing,
     * and a failure is printed and swallowed.
     */
    public static void setLocalAiService(Context context, List<MonitorBannerItemBean> monitorBannerItemBeans, String lang) {
        if (context == null) {
            return;
        }
        try {
            PreferenceHelper.getInstance(context).putString("sp_ai_service_json_LANG_v2", lang);
            // A null list is serialised as the JSON text null, which getLocalAiService later reads
            // back as null.
            PreferenceHelper.getInstance(context).putString("sp_ai_service_json_v2", new Gson().toJson(monitorBannerItemBeans));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
