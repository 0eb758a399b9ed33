/*
 * Shows a web page inside the activity: either an address passed in the intent, or a help address
 * built from the device language and package name. onDataLoaded inflates the layout and calls
 * initViews, which configures the title bar and WebView and shows a loading dialog that the
 * page-finished callback dismisses. Only then does loadPageUrl start loading, so the client is in
 * place before the first request. The address kept in url is later compared in onBackPressed to
 * choose between page history and leaving the activity. onDestroy tears the WebView down and drops
 * the reference.
 */
package com.sydevia.activity.localset;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;

import app.loading.LoadingDialog;

import java.util.Locale;

public class HelpWebActivity extends DeviceBaseActivity {

    public WebView webView;
    public XTitleBar titleBar;
    /**
     * The exact address handed to loadUrl; onBackPressed compares the current page against it.
     */
    public StringBuffer url;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_help_web);
        initViews();
        loadPageUrl();
    }

    /**
     * With a "url" extra, that address is loaded as given and a non-empty "title" extra replaces
     * the default title; without one, the help address.
     */
    public final void loadPageUrl() {
        url = new StringBuffer();
        if (getIntent().getStringExtra("url") != null) {
            String title = getIntent().getStringExtra("title");
            if (!StringUtils.isStringNULL(title)) {
                titleBar.setTitleText(title);
            }
            String urlStr = getIntent().getStringExtra("url");
            url.append(urlStr);
        } else {
            url.append("https://help.example");
            // Only a language of "zh", in any letter case, maps to "zh-CN"; every other language
            // falls back to "en", so a French locale yields "?lan=en".
            String lg = Locale.getDefault().getLanguage();
            if (lg.compareToIgnoreCase("zh") == 0) {
                lg = "zh-CN";
            } else {
                lg = "en";
            }
            url.append("?lan=" + lg);
            // The os parameter is always sent with an empty value, followed by the package name as
            // appType.
            url.append("&os=");
            url.append("&appType=" + getPackageName());
        }

        webView.loadUrl(url.toString());
    }

    public final void initViews() {
        // The dialog stays up until onPageFinished or onDestroy dismisses it.
        LoadingDialog.getInstance(this).show();
        titleBar = findViewById(R.id.web_title);
        webView = findViewById(R.id.web_view);
        // 设置网页缩放比例为正常比例
        webView.getSettings().setTextZoom(100);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                HelpWebActivity.this.finish();
            }
        });
        titleBar.setTitleText(FunSDK.TS("Help"));
        // 启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        String userAgent = webView.getSettings().getUserAgentString();
        // A fixed suffix is appended to the default user agent rather than replacing it, so the
        // page still receives the normal browser string.
        webView.getSettings().setUserAgentString(userAgent + ";xm-android-m");
        // 禁止使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.getInstance(HelpWebActivity.this).dismiss();
            }

            /**
             * 页面开始加载
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onBackPressed() {
        // Goes back in page history only while the WebView has history and StringUtils.contrast
        // returns false for the current and starting addresses; otherwise the default back
        // handling closes the activity.
        if (webView.canGoBack() && !StringUtils.contrast(webView.getUrl(), url.toString())) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStatusChanged(int resId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        // The WebView is stopped, cleared and destroyed before super.onDestroy runs, and the field
        // is nulled at the end, so nothing in this class may touch webView after this method.
        LoadingDialog.getInstance(this).dismiss();
        // 清除WebView缓存
        webView.clearCache(true);
        // 停止WebView中的加载操作
        webView.stopLoading();
        // 禁用JavaScript
        webView.getSettings().setJavaScriptEnabled(false);
        // 清除WebView的历史记录
        webView.clearHistory();
        // 清除WebView显示的内容
        webView.clearView();
        // 移除WebView的子视图
        webView.removeAllViews();
        // 销毁WebView
        webView.destroy();
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView = null;
        super.onDestroy();
    }
}
