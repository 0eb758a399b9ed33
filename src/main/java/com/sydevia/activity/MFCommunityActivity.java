/*
 * Shows a forum page in the WebView from WebActivity, with the title bar's back button and the
 * hardware back key walking back through page history before leaving. Pull to refresh reloads the
 * page, page callbacks drive the loading indicator and progress, and a share event from the base
 * class shares the current URL. The WebView is paused and resumed with the activity.
 */
package com.sydevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.ShareUtils;

import errors.WebActivity;

public class MFCommunityActivity extends WebActivity {

    public XTitleBar titleBar;

    @Override
    public void onDataLoaded(Bundle bundle) {
        // The layout is set before super.onDataLoaded and before the title bar and WebView are set
        // up, since both read views from it.
        setContentView(R.layout.activity_mf_community);
        super.onDataLoaded(bundle);
        initTitleBar();

        initWebView();
        webView.loadUrl("http://forum.example");
        // Resumes the WebView right after the load starts.
        webView.onResume();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public final void initTitleBar() {
        titleBar = findViewById(R.id.mf_community_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Goes back through WebView history first and finishes only when there is no
                // earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                finish();
            }
        });
        // swipeRefresh may be null, and then pull to refresh is simply not wired.
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light);
            swipeRefresh.setOnRefreshListener(refreshListener);
        }
    }

    /**
     * As a field initializer it is created at construction, so it is already non-null when
     * initTitleBar attaches it.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            webView.reload();
        }

    };

    public final void initWebView() {
        // JavaScript and zoom are enabled for the forum page.
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setSupportZoom(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the refresh spinner once the reload that started it finishes.
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down of Back is consumed, and only when there is history; otherwise
                // false lets the activity handle the key.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (i == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        setShareClickListener(this);
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onStatusChanged(int eventType) {
        // Shares the WebView's current URL, not the start page, so a page opened inside the forum
        // is what gets shared.
        if (eventType == R.id.activity_web_share) {
            ShareUtils.getInstance(this).shareText(webView.getUrl());
        }
    }
}
