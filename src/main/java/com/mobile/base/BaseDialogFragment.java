/*
 * Provides a base dialog fragment that acts as the JavaScript bridge for an embedded web page and
 * reports a screen view each time it resumes. onCreateView does not inflate anything: it runs text
 * translation and window styling on whatever view `rootView` already holds, then returns it. Most
 * bridge methods are empty or return null, for subclasses to override. getDeviceBySn is the only
 * one that builds data, returning the device's locally stored credentials encrypted inside a JSON
 * string, and closeWindow dismisses the dialog.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.sydevia.utils.StatusBarUtils;

import java.util.Locale;

import app.analytics.AnalyticsHub;
import crypto.AesKeyProvider;

import sg.bigo.ads.R;

public abstract class BaseDialogFragment extends DialogFragment implements BaseJsInterface {
    /**
     * Set when the object is constructed and reset on every onResume, so it holds the time of the
     * most recent resume.
     */
    public long lastResumeTime = System.currentTimeMillis();
    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `rootView` is expected to be assigned before this runs, because it is cast to ViewGroup
        // for translation and styling and then returned as the dialog's content.
        DeviceBaseActivity.translateTexts((ViewGroup) rootView);
        applyWindowStyle((ViewGroup) rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
        // The screen name is the subclass's simple name, and the hash code is added so that two
        // instances of the same dialog class are reported separately.
        AnalyticsHub.tracker.screenView("com.xm.eventlogaws.XMLogEventManagerAWSImpl", this.getClass().getSimpleName(), hashCode() + "");
    }

    /**
     * Styles the dialog's window, not the activity's. Any exception is caught and printed, so a
     * styling failure never stops the view from being returned.
     */
    public void applyWindowStyle(ViewGroup container) {
        try {
            // API 23 (M) and above get the status bar mode plus a transparent bar. Older versions
            // only get a black bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.applyStatusBarMode(getDialog(), true);
                StatusBarUtils.setTransparentStatusBar(getDialog());
            } else {
                StatusBarUtils.setStatusBarColor(getDialog(), R.color.black);
            }
            StatusBarUtils.fitContentToStatusBar(container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the default locale's language code with "ja", ignoring case. For example, a default
     * locale of ja_JP gives "ja" and returns true. isVietnamese works the same way with "vi".
     */
    public boolean isJapanese() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language.compareToIgnoreCase("ja") == 0) {
            return true;
        }
        return false;
    }

    public boolean isVietnamese() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language.compareToIgnoreCase("vi") == 0) {
            return true;
        }
        return false;
    }


    @JavascriptInterface
    public String getLoginUid() {
        // Always returns null here.
        return null;
    }


    @Override
    @JavascriptInterface
    public String getSupportCloudServerDevList() {
        return null;
    }

    @Override
    @JavascriptInterface
    public void openPhoneSysSettings(String type) {
    }

    @Override
    @JavascriptInterface
    public String getDeviceBySn(String sn) {
        // Builds the JSON object read by the page. "u" holds the encrypted user name, "p" holds
        // the encrypted stored password, and "adminToken" is added only when one exists. Both
        // fields are encrypted with AES-ECB-128 under the key from AesKeyProvider.
        JSONObject jsonObject = new JSONObject();
        String user = FunSDK.DevGetLocalUserName(sn);
        // If the device has no stored user name, or an empty one, "admin" is used instead. So "u"
        // always holds an encrypted value.
        if (TextUtils.isEmpty(user)) {
            user = "admin";
        }
        jsonObject.put("u", FunSDK.EncAesEcb128(user, AesKeyProvider.getKey()));
        jsonObject.put("p", FunSDK.EncAesEcb128(FunSDK.DevGetLocalPwd(sn), AesKeyProvider.getKey()));
        String adminToken = FunSDK.DevGetLocalEncToken(sn);
        // When the token is empty the key is left out of the JSON entirely, so the page must
        // handle it being absent.
        if (!TextUtils.isEmpty(adminToken))
            jsonObject.put("adminToken", adminToken);
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public int checkDevLogin(String sn) {
        return 0;
    }

    @Override
    @JavascriptInterface
    public String getDevInfo(String sn) {
        return null;
    }

    @Override
    @JavascriptInterface
    public String getAlarmPushInfo(String sn) {
        return null;
    }

    @Override
    @JavascriptInterface
    public void openDetectionArea(String sn) {
    }

    @Override
    @JavascriptInterface
    public void payPalCard(int price) {
    }

    @Override
    @JavascriptInterface
    public void notifyOrderResult(String result) {
    }

    @Override
    @JavascriptInterface
    public void setEnableRefresh(boolean setEnable) {
    }

    @Override
    @JavascriptInterface
    public void accessTokenError(int errorType) {
    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        // This is the only default bridge action with an effect: the page can close the dialog.
        dismiss();
    }

    @Override
    @JavascriptInterface
    public void openQRScan() {
    }

    @Override
    @JavascriptInterface
    public String getAppBaseMessage() {
        // Returns an empty string rather than null, unlike the other default getters.
        return "";
    }

    @Override
    @JavascriptInterface
    public void openAlarmSettings(String sn) {
    }

    @Override
    @JavascriptInterface
    public void openCloudMessage(String sn) {
    }

    @Override
    @JavascriptInterface
    public void openSytaTo(String sn) {
    }

    @Override
    @JavascriptInterface
    public void setTopBottomBar(String jsonStr) {
    }

    @Override
    @JavascriptInterface
    public void back() {
    }

    @Override
    @JavascriptInterface
    public void playTimeAlbumVideo(String sn) {
    }
}
