/*
 * Shows the mall page in a WebView with JavaScript and DOM storage turned on, and sends the app
 * language as a lang parameter. The title bar's left button and the system back key both go
 * through onBackPressed, which steps back through the page history before closing.
 */
package com.sydevia.activity.localset;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;

import app.util.AppUtils;

/**
 * The app's shop (mall) web page; back steps through the page history first.
 */
public class WebMallActivity extends DeviceBaseActivity {
    public static final String MALL_URL = "https://mall.example/#/";

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onDataLoaded(Bundle bundle) {
        // Reuses the cloud server layout, which supplies the title bar and the WebView ids looked
        // up below.
        setContentView(R.layout.fragment_h5_cloud_server);
        XTitleBar titleBar = findViewById(R.id.xb_cloud_server_title);
        titleBar.setTitleText(FunSDK.TS("TR_Mall"));
        titleBar.setLeftClick(this::onBackPressed);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // MALL_URL ends in "#/", so "?lang=..." lands in the fragment part of the address, where
        // the page's routing reads it, not in the server query.
        webView.loadUrl(MALL_URL + "?lang=" + AppUtils.getLanguage());
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed and the field is set to null before super.onDestroy;
            // onBackPressed checks for null, so a later back press just finishes.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
