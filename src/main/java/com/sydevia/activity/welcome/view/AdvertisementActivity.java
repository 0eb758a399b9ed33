/*
 * Shows an advertisement page in a WebView under a title bar, taking the URL from the intent extra
 * "adUrl". onCreate sets the layout, then initViews finds the views and styles the status bar,
 * initListeners wires the page-finished callback and the back button, and loadAdUrl configures the
 * WebView and loads the URL. This order matters: the later steps use the webView and titleBar
 * fields that initViews assigns.
 */
package com.sydevia.activity.welcome.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.context.ActivityTracker;

import com.ui.controls.XTitleBar;
import com.sydevia.utils.StatusBarUtils;

import sg.bigo.ads.R;

/**
 * 这里是展示广告页面的界面
 */
public class AdvertisementActivity extends FragmentActivity {

    /**
     * Null until initViews assigns it.
     */
    public WebView webView;
    public XTitleBar titleBar;

    /**
     * 加载广告的url
     */
    public final void loadAdUrl() {
        Intent intent = getIntent();
        // Without an intent there is no URL to load, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }
        String adUrl = intent.getStringExtra("adUrl");
        WebSettings webSettings = webView.getSettings();
        // 设置webView的字体大小
        webSettings.setTextZoom(100);
        // 代表这个页面支持JS的代码的运行
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(adUrl);
    }

    /**
     * 初始化监听事件
     */
    public final void initListeners() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The session release is posted to the main looper, so it runs after this callback
                // has returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityTracker.releaseSession();
                    }
                });
                super.onPageFinished(view, url);
            }
        });
        // 点击返回按钮的监听事件
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    public final void setStatusBar() {
        try {
            // From API 23 (M), it applies a status bar mode and makes the bar transparent; older
            // versions get a solid black bar instead. Content is fitted to the status bar in both
            // cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.applyStatusBarMode(this, true);
                StatusBarUtils.setTransparentStatusBar(this);
            } else {
                StatusBarUtils.setStatusBarColor(this, R.color.black);
            }
            StatusBarUtils.fitContentToStatusBar(this);
        } catch (Exception e) {
            // Styling errors are printed and swallowed, so the page still opens.
            e.printStackTrace();
        }
    }
    /**
     * 初始化View
     */
    public final void initViews() {
        // The layout IDs use the app's R class by full name, because the imported R is the one
        // that supplies the black color.
        webView = findViewById(com.connect.cofeonline.smart.R.id.web_view);
        titleBar = findViewById(com.connect.cofeonline.smart.R.id.xb_web_view);
        setStatusBar();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews can find the views in it.
        setContentView(com.connect.cofeonline.smart.R.layout.dlg_webview);
        initViews();
        initListeners();
        loadAdUrl();
    }
}
