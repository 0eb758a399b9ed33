/*
 * Shows a web page in a dialog fragment built in code: a title bar with a centred title and a
 * close text on the right, and a WebView filling the rest. The constructors store url, title and
 * fullScreen in the arguments bundle, and onCreate reads them back, so they survive the framework
 * recreating the fragment. onStart sizes the window, and onDestroyView tears the WebView down.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;

/**
 * A web page (agreement, privacy policy, help) in a dialog with its title and a close button.
 * Links open inside the page. fullScreen makes the dialog fill the screen.
 */
public class WebViewDlg extends DialogFragment {
    private String url;
    private String title;
    private boolean fullScreen;
    private WebView webView;

    /**
     * The framework recreates fragments through a no-argument constructor; the values then come
     * from the restored arguments in onCreate.
     */
    public WebViewDlg() {
    }

    public WebViewDlg(String url, String title) {
        this(url, title, false);
    }

    public WebViewDlg(String url, String title, boolean fullScreen) {
        this.url = url;
        this.title = title;
        this.fullScreen = fullScreen;
        // The fields alone would be lost when the fragment is recreated, so the bundle is what
        // onCreate reads.
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putBoolean("fullScreen", fullScreen);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url");
            title = args.getString("title");
            fullScreen = args.getBoolean("fullScreen");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        FrameLayout bar = new FrameLayout(inflater.getContext());
        TextView titleView = new TextView(inflater.getContext());
        titleView.setText(title == null ? "" : title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        bar.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(inflater.getContext());
        close.setText(FunSDK.TS("close"));
        // The padding is in raw pixels, so the tap area changes with screen density.
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss avoids an exception when the tap arrives after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
        bar.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a plain WebViewClient, links followed in the page load in this WebView instead of a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 gives the WebView all the height left under the bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // With a null or empty url the page stays blank.
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // The transparent window background leaves the white root as the only visible surface.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Otherwise the height is 80% of the screen, so a 2000 px screen gives 1600 px. The width
        // always fills the screen.
        int height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) (getResources().getDisplayMetrics().heightPixels * 0.8f);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public void onDestroyView() {
        // The WebView is stopped and destroyed before super tears the view down. Nulling the field
        // keeps later code from reaching a destroyed view.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
