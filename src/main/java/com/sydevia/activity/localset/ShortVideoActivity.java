/*
 * Shows a web page in a WebView and picks its address and title from the launching intent. For
 * open type 0 it rewrites a path segment of the given URL and also asks FunSDK for the video's
 * details, which arrive later in OnFunSDKResult and set the title. When the page asks for a custom
 * view (for example, full-screen video), FullScreenChromeClient moves the WebView out of subFrame
 * and shows that view in fullScreenFrame. RotationObserver keeps the screen orientation in step
 * with the system auto-rotate setting while full screen. It is registered only between onResume
 * and onPause. onDataLoaded must call initViews before loadUrlFromIntent, because loading sets
 * text on titleBar.
 */
package com.sydevia.activity.localset;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SquareVideo;
import com.lib.sdk.bean.SquareVideoJsonParse;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.ShareUtils;

import errors.WebActivity;

public class ShortVideoActivity extends WebActivity {
    /**
     * Holds the WebView while no custom view is shown; the WebView is removed from it during full
     * screen and added back afterwards.
     */
    public FrameLayout subFrame = null;
    public FrameLayout fullScreenFrame = null;
    /**
     * Non-null only while a page-supplied custom view is on screen; onBackPressed and the chrome
     * client use it as the full-screen marker.
     */
    public View customView = null;
    public WebChromeClient.CustomViewCallback customViewCallback = null;
    public WebChromeClient chromeClient = null;
    public XTitleBar titleBar;
    public RotationObserver rotationObserver = null;

    /**
     * 0, 2 or 3 from the intent extra "opentype", defaulting to 2; it decides how pageUrl and the
     * title are chosen.
     */
    public int openType;
    public String videoUuid;//视频uuid
    /**
     * The address the swipe refresh reloads; with open type 2 it follows each page that starts
     * loading.
     */
    public String pageUrl;//页面的url
    public SquareVideo videoInfo;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_square);
        super.onDataLoaded(savedInstanceState);
        initViews();
        loadUrlFromIntent();
        rotationObserver = new RotationObserver(new Handler());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5026:
                if (msg.arg1 < 0) {
                    Toast.makeText(this, FunSDK.TS("Getting_Video_Information_Fail"), Toast.LENGTH_SHORT).show();
                } else {
                    videoInfo = SquareVideoJsonParse.getLiveVideoInfo(msgContent.str);
                    if (videoInfo != null)
                        titleBar.setTitleText(videoInfo.getTitle());
                }
                break;

            default:
                break;
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        // While a custom view is showing, Back leaves full screen instead of closing the activity.
        if (customView == null) {
            super.onBackPressed();
        } else {
            if (chromeClient != null) {
                chromeClient.onHideCustomView();
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Clears full-screen window flags and forces portrait before the activity goes away, so
        // the window is not left full screen or rotated.
        exitFullScreen();
        setPortrait();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        webView.onPause();
        // Stops listening to the auto-rotate setting while in the background; onResume registers
        // it again.
        if (rotationObserver != null)
            rotationObserver.unregister();
        super.onPause();
    }

    @Override
    public void onRestart() {
        webView.onResume();
        super.onRestart();
    }

    @Override
    public void onResume() {
        webView.onResume();
        if (rotationObserver != null)
            rotationObserver.register();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // With open type 2 the page may navigate, so pageUrl tracks it and a pull-to-refresh
            // reloads the current page, not the first one.
            if (openType == 2)
                pageUrl = url;
            showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ends the pull-to-refresh spinner started by refreshListener once the reload
            // finishes.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            super.onPageFinished(view, url);
        }
    }

    public class FullScreenChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            updateProgress(newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is kept; a second request is refused at once by reporting it
            // hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            subFrame.removeView(webView);
            fullScreenFrame.addView(view);
            customView = view;
            customViewCallback = callback;
            enterFullScreen();
        }

        @Override
        public void onHideCustomView() {

            // Ignores hide requests when nothing is shown, so the WebView is never added to
            // subFrame twice.
            if (customView == null) {
                return;
            }
            exitFullScreen();
            setPortrait();
            // Reverses onShowCustomView: the custom view leaves fullScreenFrame before the WebView
            // returns to subFrame, and the page is told through the saved callback that the view
            // is hidden.
            fullScreenFrame.removeView(customView);
            customView = null;
            subFrame.addView(webView);
            customViewCallback.onCustomViewHidden();
        }
    }


    public final void loadUrlFromIntent() {
        Intent intent = getIntent();
        // Any open type other than 0, 2 or 3 sets no pageUrl before it is loaded.
        openType = intent.getIntExtra("opentype", 2);
        if (openType == 0) {
            titleBar.setTitleText(FunSDK.TS("Loading_Wait"));
            StringBuffer sBuffer = new StringBuffer(intent.getStringExtra("url"));
            String[] str = sBuffer.toString().split("/");
            if (str.length == 6) {
                // Make the second-to-last path segment end with "00"
                int index = sBuffer.lastIndexOf("/");
                // An empty segment ("…/a//f") gets "00" inserted before the last slash; otherwise
                // the two characters before it are replaced, so "bb12" becomes "bb00".
                if (str[str.length - 2].equals("")) {
                    sBuffer.insert(index, "00");
                } else {
                    sBuffer.replace(index - 2, sBuffer.lastIndexOf("/"), "00");
                }
                pageUrl = sBuffer.toString();
                videoUuid = intent.getStringExtra("uuid");
                //获取直播间信息
                FunSDK.GetVideoInfo(initFunSdkId(), videoUuid, 0);
            }
        } else if (openType == 2) {
            titleBar.setTitleText(FunSDK.TS("XM_Mall"));
            pageUrl = intent.getStringExtra("url");
        } else if (openType == 3) {
            titleBar.setTitleText(FunSDK.TS("XM_Web"));
            pageUrl = intent.getStringExtra("url");

        }
        webView.loadUrl(pageUrl);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    public final void initViews() {
        titleBar = findViewById(R.id.square_title);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                // The left title button walks back through page history and closes the activity
                // only when there is none.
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


        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(refreshListener);
        subFrame = findViewById(R.id.frameLayoutSub);
        fullScreenFrame = findViewById(R.id.frameLayoutFull);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webView.setWebViewClient(new PageClient());
        chromeClient = new FullScreenChromeClient();
        webView.setWebChromeClient(chromeClient);

        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only when the WebView has history; returning false leaves the
                // key to the activity, which reaches onBackPressed.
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

        setShareClickListener(this);
    }

    public final boolean isFullScreenFlagSet() {
        // Tests the FLAG_FULLSCREEN bit of the current window attributes.
        return ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0);
    }

    public final void exitFullScreen() {
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Removes only the full-screen bit and keeps the other window flags.
        attrs.flags &= ~flags;
        getWindow().setAttributes(attrs);

        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @TargetApi(14)
    public final void enterFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen is allowed to rotate only when system auto-rotate is on (value 1); otherwise
        // the requested orientation is left unchanged.
        if (getAutoRotateSetting() == 1) {
            setLandscape();
        }
    }

    @TargetApi(14)
    public final int getAutoRotateSetting() {
        // Stays 0 if reading the setting throws, so a failure counts as auto-rotate off.
        int accelerometerRotation = 0;
        try {
            accelerometerRotation = Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accelerometerRotation;

    }

    public final void setLandscape() {
        // Let the sensor pick any of the four orientations.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public final void setPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public class RotationObserver extends ContentObserver {
        /**
         * Taken from the outer activity when the observer is built in onDataLoaded.
         */
        public ContentResolver contentResolver = getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        public void register() {
            // Watches only the exact auto-rotate setting URI, not descendant URIs.
            contentResolver.registerContentObserver(Settings.System
                    .getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregister() {
            contentResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Re-checks on every setting change: rotation follows the sensor only while the window
            // is full screen and auto-rotate is 1; any other case goes back to portrait.
            if (isFullScreenFlagSet() && getAutoRotateSetting() == 1) {
                // enable rotation, now we must follow system rotation setting
                setLandscape();
            } else {
                // always keep portrait, ignore system rotation setting
                setPortrait();
            }
        }
    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            webView.loadUrl(pageUrl);
        }
    };

    @Override
    public void onStatusChanged(int status) {
        // The share button id shares the WebView's current URL as text.
        switch (status) {
            case R.id.activity_web_share:
                ShareUtils.getInstance(ShortVideoActivity.this).shareText(webView.getUrl());
                break;
        }
    }
}
