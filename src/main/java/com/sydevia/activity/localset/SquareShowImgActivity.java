/*
 * Shows a single web page, whose address comes from the intent extra "url", in a WebView with
 * JavaScript on and zoom off. initViews sets up the WebView, its loading-progress callbacks,
 * back-key handling and title-bar buttons. loadUrlFromIntent then starts the load. Lifecycle
 * methods pause the WebView in onPause and resume it in onResume and onRestart.
 */
package com.sydevia.activity.localset;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.connect.cofeonline.smart.R;
import com.ui.controls.XTitleBar;

import errors.WebActivity;

public class SquareShowImgActivity extends WebActivity {

    public XTitleBar titleBar;
    public String url;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_square_show_img);
        super.onDataLoaded(savedInstanceState);
        initViews();
        loadUrlFromIntent();
    }

    public final void loadUrlFromIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        webView.loadUrl(url);
    }

    public final void initViews() {
        // Assigns the inherited webView field from this layout; it must run before any other
        // WebView setup and before loadUrlFromIntent.
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Loading starts with showLoading here and ends with stopLoading when the page
                // finishes.
                showLoading();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                stopLoading();
                super.onPageFinished(view, url);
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
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes Back only when there is page history to go back to; otherwise the
                // activity handles the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        titleBar = findViewById(R.id.square_title);
        // The left button closes at once, while the right button below first walks back through
        // page history.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {

            @Override
            public void onRightClick() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Paired with onResume, which resumes the WebView when the activity returns to the front.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        // Resumes the WebView before the superclass restart logic.
        webView.onResume();
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against webView not having been assigned yet, which onPause does not do.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
