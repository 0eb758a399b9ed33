/*
 * A dialog fragment that shows a web page in a WebView, with sure/cancel buttons that report a
 * boolean to GuideResultListener. onCreateView sets up the WebView, shows a shared LoadingDialog
 * while each page loads, wires the buttons and the title bar's back action, and then loads the URL
 * built by loadGuideUrl. onDestroyView hides the loading dialog, destroys the WebView and reports
 * false. Cancel reports false and dismisses; sure reports true and leaves dismissal to the
 * listener.
 */
package com.sydevia.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.context.ActivityTracker;
import app.loading.LoadingDialog;
import com.connect.cofeonline.smart.R;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.RomUtils;

import java.util.Locale;

public class HelpGuideDlg extends BaseDialogFragment implements View.OnClickListener {
    public WebView webView;

    public GuideResultListener resultListener;
    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            if (resultListener!=null) {
                // The dismiss that follows leads to onDestroyView, which reports false again.
                resultListener.onResult(false);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_sure) {
            if (resultListener!=null) {
                resultListener.onResult(true);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle comes before super.onCreate so the style is in place when the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_style);
        // Posted to the main looper, so resumeSession runs after the current lifecycle callback
        // returns.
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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_permission_guide, container, false);
        webView =rootView.findViewById(R.id.premission_guide_content_wv);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // The page receives the default user agent with this suffix appended.
        webView.getSettings().setUserAgentString(ua + ";xm-android-m");
        // Every load goes to the network instead of using the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Page callbacks can arrive after the fragment has detached, so a null context
                // skips the loading dialog.
                if (getContext() != null) {
                    LoadingDialog.getInstance(getContext()).show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (getContext() != null) {
                    LoadingDialog.getInstance(getContext()).dismiss();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((XTitleBar)rootView.findViewById(R.id.app_privacy_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Only steps back through web history; with no history the dialog stays open.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        loadGuideUrl();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public final void loadGuideUrl() {
        StringBuffer urlStr = new StringBuffer();
        urlStr.append("https://appbook.example");
        // Only a default language equal to "zh", ignoring case, gives "zh-CN"; any other language,
        // e.g. "fr", gives "en".
        urlStr.append("?lan=" + (Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0 ? "zh-CN" : "en"));
        RomUtils.RomType currentRomType = RomUtils.getRomType();
        // Adds an os parameter for the five ROM types RomUtils reports; any other type adds none.
        switch (currentRomType) {
            case MIUI:
                urlStr.append( "&os=xiaomi");
                break;
            case EMUI:
                urlStr.append("&os=huawei");
                break;
            case FLYME:
                urlStr.append("&os=meizu");
                break;
            case OPPO:
                urlStr.append( "&os=oppo");
                break;
            case VIVO:
                urlStr.append( "&os=vivo");
                break;
            default:
                break;
        }
        // Requires an attached activity; it is called from onCreateView, where one exists.
        urlStr.append("&appType=" +getActivity().getPackageName());
        webView.loadUrl(urlStr.toString());
    }

    @Override
    public void onDestroyView() {
        // Closes a loading dialog a load may have left open when the view goes away mid-load.
        if (getContext() != null) {
            LoadingDialog.getInstance(getContext()).dismiss();
        }
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroyView();
        // Reported on every view teardown, including after sure has already reported true.
        if (resultListener!=null) {
            resultListener.onResult(false);
        }
    }

    public interface GuideResultListener {
        void onResult(boolean isFinished);
    }
}
