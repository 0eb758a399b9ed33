package com.sydevia.activity.cloud.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.sdk.entity.H5TitleBean;
import com.mobile.base.BaseJsFragment;
import com.mobile.main.DataCenter;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.data.EventReload;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.ToastUtils;
import com.ui.controls.XTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.loading.LoadingDialog;
import app.util.AppUtils;

/**
 * The cloud service web page (cloud storage plans and orders) with its title bar, a close and a
 * more button. The page talks to the app through BaseJsFragment's JavaScript interface
 * ("XmAppJsSDK"). Subclasses (BaseH5Fragment) load other pages through buildUrl.
 */
public class H5CloudServerFragment extends BaseJsFragment {
    public static final String JS_NAME = "XmAppJsSDK";

    public XTitleBar titleBar;
    public WebView webView;
    public ImageView closeButton;
    public ImageView moreButton;
    public View splitLine;
    /** The title bar's own right icon and text, for pages that show a single right button. */
    public ImageView ivRightBtn;
    public TextView tvRightBtn;
    /** The right buttons the page asked for last. */
    private List<H5TitleBean.RightFunBtn> rightFunBtns;
    public int funSdkId;
    public String fromSource;
    public String accessToken;
    /** The last reload asked for through the event bus; a subclass applies it when its host comes back. */
    public EventReload eventReload;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.createContentView(inflater, container, bundle);
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_h5_cloud_server, container, false);
        LinearLayout buttons = new LinearLayout(inflater.getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        moreButton = new ImageView(inflater.getContext());
        moreButton.setVisibility(View.GONE);
        splitLine = new View(inflater.getContext());
        splitLine.setVisibility(View.GONE);
        closeButton = new ImageView(inflater.getContext());
        closeButton.setVisibility(View.GONE);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        buttons.addView(moreButton);
        buttons.addView(splitLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(closeButton);
        root.addView(buttons, 1);
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A page asked for a reload (EventReload); it is kept until the host comes back. */
    @Subscribe
    public void onEventReload(EventReload event) {
        eventReload = event;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initWebView(view);
        initTitleBar();
        ivRightBtn = titleBar.getRightBtn();
        tvRightBtn = titleBar.rightTv;
        // Shown by subclasses for a single right button: a click is that button's.
        View.OnClickListener firstButton = v -> {
            if (rightFunBtns != null && !rightFunBtns.isEmpty() && webView != null) {
                webView.evaluateJavascript("javascript:" + JS_NAME + ".rightFunBtnClick('"
                        + rightFunBtns.get(0).getFunName() + "')", null);
            }
        };
        if (ivRightBtn != null) {
            ivRightBtn.setOnClickListener(firstButton);
        }
        if (tvRightBtn != null) {
            tvRightBtn.setOnClickListener(firstButton);
        }
        closeButton.setOnClickListener(v -> onWindowClose());
        loadPage();
    }

    /** Prepares the page: the SDK id and the login token it is opened with. */
    public void initData() {
        funSdkId = FunSDK.GetId(funSdkId, this);
        accessToken = DataCenter.getInstance().getAccessToken();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void initWebView(View view) {
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, JS_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onWebPageFinished(view, url);
            }
        });
    }

    public void initTitleBar() {
        titleBar = rootView.findViewById(R.id.xb_cloud_server_title);
        titleBar.setTitleText(FunSDK.TS("TR_Cloud_Service"));
        titleBar.setLeftClick(() -> {
            if (!handleBackPressed() && getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    /** The address of the page, with the app key (token) and the login. */
    @NonNull
    public String buildUrl(String token) {
        return String.format(DeviceUtils.h5AppUrlFormat, token, accessToken == null ? "" : accessToken, "xmc.css",
                "", -1, AppUtils.getLanguage(), "", "app.scheme.example", AppUtils.getVersionName(getContext()),
                "", "", "");
    }

    private void loadPage() {
        if (webView != null) {
            webView.loadUrl(buildUrl(AppConfig.getValue(getContext(), "APP_KEY")));
        }
    }

    /** The login changed: the page is loaded again with the new token. */
    public void refreshLoginUrl() {
        accessToken = DataCenter.getInstance().getAccessToken();
        loadPage();
    }

    /** The page finished loading. */
    public void onWebPageFinished(WebView view, String url) {
        FunSDK.Log("h5 page finished " + url);
    }

    /** Back inside the page history; false when there is none left. */
    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public int getCloseModeMoreIcon() {
        return android.R.drawable.ic_menu_more;
    }

    public int getCloseButtonIcon() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }

    /** The page's title bar: its title and its more-menu entries. */
    @Override
    @JavascriptInterface
    public void setTopBottomBar(final String json) {
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(json) || titleBar == null) {
                return;
            }
            H5TitleBean bean = new Gson().fromJson(json, H5TitleBean.class);
            if (bean == null) {
                return;
            }
            if (!TextUtils.isEmpty(bean.getTitle())) {
                titleBar.setTitleText(bean.getTitle());
            }
            rightFunBtns = bean.getRightFunBtn();
            updateRightMoreButtons(bean);
        });
    }

    /** Shows the more button when the page has menu entries; picking one tells the page. */
    public void updateRightMoreButtons(H5TitleBean bean) {
        final List<H5TitleBean.RightFunBtn> buttons = bean == null ? null : bean.getRightFunBtn();
        if (buttons == null || buttons.isEmpty()) {
            moreButton.setVisibility(View.GONE);
            return;
        }
        moreButton.setImageResource(android.R.drawable.ic_menu_more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(v.getContext(), v);
            for (int i = 0; i < buttons.size(); i++) {
                menu.getMenu().add(0, i, i, buttons.get(i).getFunName());
            }
            menu.setOnMenuItemClickListener(item -> {
                String name = buttons.get(item.getItemId()).getFunName();
                webView.evaluateJavascript("javascript:" + JS_NAME + ".rightFunBtnClick('" + name + "')", null);
                return true;
            });
            menu.show();
        });
    }

    /** Back from WeChat pay: the page shows the order state again. */
    public void onWeChatPayReturn() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onWindowClose() {
        if (getActivity() != null && !(getActivity() instanceof com.sydevia.MainActivity)) {
            getActivity().finish();
        }
    }

    /** A recorded clip of the page played in the app's player. */
    @Override
    @JavascriptInterface
    public void playTimeAlbumVideo(String videoUrl) {
        if (getContext() == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        Intent intent = new Intent(getContext(), LocalVideoActivity.class);
        intent.putExtra("filePath", videoUrl);
        startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void payPalCard(int type) {
        FunSDK.Log("h5 pay type " + type + " is not offered in this app");
    }

    /** The page asked for a device login (checkDevLogin): a failure is shown to the user. */
    @Override
    public void onLoginResult(String devSn, boolean success, int arg1) {
        if (success) {
            FunSDK.Log("h5 device login " + devSn + " ok");
        } else {
            ToastUtils.showErrorCode(arg1);
        }
    }

    /**
     * This page opens no calendar of its own, so a date picked elsewhere is not for it: it is
     * reported as not handled, and the calendar stays for its owner.
     */
    @Override
    public boolean onDateSelected(int type, java.util.Date date, String sn, int channel) {
        FunSDK.Log("h5 page ignores date " + date + " of " + sn);
        return false;
    }

    @Override
    public void setLoading(boolean loading) {
        if (getActivity() == null) {
            return;
        }
        if (loading) {
            LoadingDialog.getInstance(getActivity()).show();
        } else {
            LoadingDialog.getInstance(getActivity()).dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.removeJavascriptInterface(JS_NAME);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
