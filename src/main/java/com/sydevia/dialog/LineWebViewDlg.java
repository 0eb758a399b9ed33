/*
 * Dialog fragment showing a web page in a WebView under a title bar whose left button closes it.
 * The address comes from the constructor and is also stored in the arguments bundle, which
 * onCreate reads back. onCreate posts ActivityTracker.resumeSession to the main thread, and the
 * WebView client posts releaseSession whenever a page finishes loading. onCreateView inflates the
 * layout, then runs initViews before loadUrl, since loadUrl uses the webView field that initViews
 * looks up.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.context.ActivityTracker;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.XTitleBar;

public class LineWebViewDlg extends BaseDialogFragment {
    public String url;

    /**
     * Used when the system recreates the fragment; url then comes from the arguments in onCreate.
     */
    public LineWebViewDlg() {
    }

    /**
     * Storing the address in arguments as well keeps it across recreation, where only the
     * no-argument constructor runs.
     */
    public LineWebViewDlg(String ur) {
        this.url = ur;
        Bundle args = new Bundle();
        args.putString("url", ur);
        setArguments(args);
    }

    public WebView webView;
    public XTitleBar titleBar;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the no-title style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        // A dialog made again by the system (rotation, process restore) reads its address back.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        // Posted, so the session resume runs on the main thread after onCreate returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ActivityTracker.resumeSession();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews reads rootView, so it must be assigned first.
        rootView = inflater.inflate(R.layout.dlg_webview, container, false);
        initViews();
        loadUrl();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public final void loadUrl() {
        // Text zoom 100 keeps page text at its own size regardless of the system font scale.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    public final void initViews() {
        titleBar = rootView.findViewById(R.id.xb_web_view);
        webView = rootView.findViewById(R.id.web_view);

        // The page may not load plain-http subresources, even from an https page.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page load, pairing with the resumeSession posted in
                // onCreate.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityTracker.releaseSession();
                    }
                });
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String toloadurl = url;
                try {
                    // LINE app links are handed to the installed LINE app
                    if (toloadurl.contains("android-app://jp.naver.line.android/")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(toloadurl));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Can_Not_Open_Line_App"),
                            Toast.LENGTH_LONG).show();
                    return true;
                }
                // Any other URL gets the default handling, so the WebView loads it itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
