/*
 * Hosts a WebView page with a progress bar, an optional pull-to-refresh layout and an optional
 * movable share button. The page's load progress drives the bar, and reaching 100 hides it and
 * ends any running refresh. showLoading and stopLoading can also be called directly, and onDestroy
 * tears the WebView down before the base activity.
 */
package errors;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.widget.EnlargeDistanceSwipeRefreshLayout;
import com.sydevia.widget.MoveRelativeLayout;

public class WebActivity extends DeviceBaseActivity {
    public ViewGroup rootLayout;
    public WebView webView;
    public ProgressBar progressBar;
    public EnlargeDistanceSwipeRefreshLayout swipeRefresh;
    public MoveRelativeLayout shareLayout;

    @Override
    public void onDataLoaded(Bundle bundle) {
        // The layout must contain the WebView, since it is used below without a null check; the
        // other views may be missing.
        webView = findViewById(R.id.webview);
        rootLayout = findViewById(R.id.layoutRoot);
        progressBar = findViewById(R.id.pb);
        if (rootLayout != null) {
            // The refresh layout is looked up inside the root layout, so it stays null when the
            // root is missing.
            swipeRefresh = rootLayout.findViewById(R.id.swip);
        }
        String userAgent = webView.getSettings().getUserAgentString();
        // The marker is appended to the default user agent, e.g. "Mozilla/5.0 ..." becomes
        // "Mozilla/5.0 ...;xm-android-m".
        webView.getSettings().setUserAgentString(userAgent + ";xm-android-m");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                updateProgress(progress);
            }
        });
        shareLayout = findViewById(R.id.activity_web_share);
        if (shareLayout != null) {
            shareLayout.setOnClickListener(this);
            // Passes the base activity's screen width and half its screen height as the button's
            // position.
            shareLayout.setPosition(screenWidth, screenHeight / 2, 0);
        }
    }

    public void stopLoading() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setShareClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so the activity keeps its own click handling in that case.
        if (shareLayout != null && listener != null) {
            shareLayout.setOnClickListener(listener);
        }
    }

    public void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (progress == 100) {
            //网页加载完成，下拉刷新控件还在刷新，让其停止
            stopLoading();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int eventType) {
    }

    @Override
    public void onDestroy() {
        // Views are removed and the WebView destroyed before super.onDestroy runs.
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
