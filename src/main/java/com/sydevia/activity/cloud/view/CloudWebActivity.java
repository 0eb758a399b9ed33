package com.sydevia.activity.cloud.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BaseJsActivity;
import com.mobile.main.DataCenter;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.ToastUtils;
import com.ui.controls.XTitleBar;

import java.util.Date;
import java.util.Locale;

import app.util.AppUtils;

/**
 * Cloud service store page of one device (plans, orders, cellular data): opened with devId,
 * goodsType, routing, chnId and devType; the page talks to the app through BaseJsActivity's
 * JavaScript interface ("XmAppJsSDK").
 */
public class CloudWebActivity extends BaseJsActivity {
    public static final String JS_NAME = "XmAppJsSDK";

    public WebView webView;
    public XTitleBar titleBar;
    public boolean payPalEnabled;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void onDataLoaded(Bundle bundle) {
        super.onDataLoaded(bundle);
        setContentView(R.layout.fragment_h5_cloud_server);
        Intent intent = getIntent();
        devId = intent.getStringExtra("devId");
        chnId = intent.getIntExtra("chnId", 0);
        fromSource = intent.getStringExtra("INTENT_PARAMS_FROM");
        titleBar = findViewById(R.id.xb_cloud_server_title);
        titleBar.setTitleText(FunSDK.TS("TR_Cloud_Service"));
        titleBar.setLeftClick(this::back);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, JS_NAME);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(buildUrl());
    }

    /** The store address of this device and goods. */
    public String buildUrl() {
        Intent intent = getIntent();
        String goodsType = intent.getStringExtra("goodsType");
        String routing = intent.getStringExtra("routing");
        return String.format(Locale.ENGLISH, "%s?appKey=%s&authorization=%s&classifyId=%s&sn=%s&channel=%d&lang=%s&routing=%s"
                        + "&appScheme=%s&appVer=%s&devType=%d&isNvr=%b",
                storeAddress(), AppConfig.getValue(this, "APP_KEY"), nonNull(DataCenter.getInstance().getAccessToken()),
                nonNull(goodsType), nonNull(devId), chnId, AppUtils.getLanguage(), nonNull(routing), "app.scheme.example",
                AppUtils.getVersionName(this), intent.getIntExtra("devType", 0), intent.getBooleanExtra("isNvr", false));
    }

    /** The page of the current store. */
    public String storeAddress() {
        return BaseH5Activity.bossApiUrl;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /** PayPal payment may be offered (the device is logged in and the account allows it). */
    public void setPayPalEnabled(boolean enabled) {
        payPalEnabled = enabled;
    }

    @Override
    @JavascriptInterface
    public void payPalCard(int type) {
        if (!payPalEnabled) {
            FunSDK.Log("paypal not enabled for " + devId);
        }
    }

    @Override
    @JavascriptInterface
    public void back() {
        runOnUiThread(() -> {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        runOnUiThread(this::finish);
    }

    /** A recorded clip of the page played in the app's player. */
    @Override
    @JavascriptInterface
    public void playTimeAlbumVideo(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        Intent intent = new Intent(this, LocalVideoActivity.class);
        intent.putExtra("filePath", videoUrl);
        startActivity(intent);
    }

    /** The page asked for a device login (checkDevLogin): a failure is shown to the user. */
    @Override
    public void onLoginResult(String devSn, boolean success, int arg1) {
        if (success) {
            FunSDK.Log("cloud page device login " + devSn + " ok");
        } else {
            ToastUtils.showErrorCode(arg1);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            getBarHelper().show();
        } else {
            getBarHelper().dismiss();
        }
    }

    /** The store opens no calendar of its own: a date picked elsewhere is not for it. */
    @Override
    public boolean onDateSelected(int type, Date date, String sn, int channel) {
        FunSDK.Log("cloud page ignores date " + date + " of " + sn);
        return false;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.removeJavascriptInterface(JS_NAME);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
