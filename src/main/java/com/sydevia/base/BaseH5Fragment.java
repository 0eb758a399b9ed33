/*
 * Shows a web page in the H5CloudServerFragment shell for a url with routing, classify id and
 * serial number parameters. newFragment creates the requested subclass by reflection and stores
 * the parameters in arguments. initData copies them into the public fields that initTitleBar,
 * goBack and buildUrl read afterwards. Behaviour branches on two flags: isActivity, meaning the
 * page is hosted alone by BaseH5Activity so closing finishes it, and isThird, meaning an external
 * page that is loaded unchanged and navigates back through web history. pageLoaded decides whether
 * back is handed to the page's JavaScript.
 */
package com.sydevia.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.entity.H5TitleBean;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud.view.H5CloudServerFragment;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.LinkJumpUtils;

import app.util.AppUtils;

/**
 * 基本的H5界面
 */
public class BaseH5Fragment extends H5CloudServerFragment {
    public String url;
    public String title;
    public String routing;
    public String classifyId;
    public String sn;
    /**
     * True when created by BaseH5Activity.initFragment; closing the page then finishes the host
     * activity.
     */
    public boolean isActivity;
    /**
     * Set when a page finishes loading and never reset here, so afterwards goBack calls the page's
     * JavaScript instead of finishing.
     */
    public boolean pageLoaded = false;
    public boolean isThird;

    /**
     * newInstance needs a public no-argument constructor. A null class or a failed instantiation
     * falls back to BaseH5Fragment, so the result is never null, though the (T) cast is unchecked.
     */
    public static <T extends BaseH5Fragment> BaseH5Fragment newFragment(String url, String title, String routing, String classifyId,
                                                                        String sn,String fromSource, boolean isActivity, Class<T> tClass,boolean isThird) {
        T baseH5Fragment = null;
        if (tClass != null) {
            try {
                baseH5Fragment = tClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (baseH5Fragment == null) {
            baseH5Fragment = (T) new BaseH5Fragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString(INTENT_PARAMS_URL, url);
        bundle.putString(INTENT_PARAMS_TITLE, title);
        bundle.putString(INTENT_PARAMS_ROUTING, routing);
        bundle.putString(INTENT_PARAMS_CLASSIFYID, classifyId);
        bundle.putString(INTENT_PARAMS_SN, sn);
        bundle.putString(INTENT_PARAMS_FROM, fromSource);
        bundle.putBoolean(INTENT_PARAMS_IS_ACTIVITY, isActivity);
        bundle.putBoolean(INTENT_PARAMS_IS_THIRD, isThird);
        baseH5Fragment.setArguments(bundle);
        return baseH5Fragment;
    }


    @Override
    public void initData() {
        // Without arguments every field keeps its default: null strings and false flags.
        // fromSource is an inherited field.
        if (getArguments() != null) {
            isActivity = getArguments().getBoolean(INTENT_PARAMS_IS_ACTIVITY);
            isThird = getArguments().getBoolean(INTENT_PARAMS_IS_THIRD,false);
            this.url = getArguments().getString(INTENT_PARAMS_URL);
            this.title = getArguments().getString(INTENT_PARAMS_TITLE);
            this.routing = getArguments().getString(INTENT_PARAMS_ROUTING);
            this.classifyId = getArguments().getString(INTENT_PARAMS_CLASSIFYID);
            this.sn = getArguments().getString(INTENT_PARAMS_SN);
            this.fromSource = getArguments().getString(INTENT_PARAMS_FROM);
        }
    }

    /**
     * A null or empty title leaves the title bar text unchanged.
     */
    public final void updateTitle() {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }
    }

    /**
     * Reads isActivity and isThird, so it relies on initData having run first.
     */
    @Override
    public void initTitleBar() {
        titleBar = rootView.findViewById(R.id.xb_cloud_server_title);
        // Embedded pages hide the left back icon but keep its space, since INVISIBLE still takes
        // part in layout.
        if (!isActivity) {
            titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            moreButton.setImageResource(getCloseModeMoreIcon());
            splitLine.setVisibility(View.VISIBLE);
        }
        titleBar.setLeftClick(this::handleLeftClick);
        updateTitle();

        // Third-party pages override the activity layout: a close button with an icon given as a
        // literal resource id, and no more button or divider.
        if (isThird){
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setImageResource(2131232344);
            splitLine.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);

        }
    }
    private void handleLeftClick() {
        goBack();
    }

    /**
     * A page hosted alone closes instead of reloading a login url.
     */
    @Override
    public void refreshLoginUrl() {
        if (isActivity) {
            getActivity().finish();
        } else {
            super.refreshLoginUrl();
        }
    }

    @Override
    public void onWindowClose() {
        super.onWindowClose();
        if (isActivity && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onWebPageFinished(WebView webView, String url) {
        super.onWebPageFinished(webView, url);
        pageLoaded = true;
    }

    /**
     * Repeated fast clicks are dropped. Third-party pages finish at once for one fixed survey
     * address; otherwise they step back through web history, and finish when there is none. Other
     * pages hand back to the page's backResponse once loaded, and finish if still loading.
     */
    public void goBack() {
        if (AppUtils.isFastClick()){
            return;
        }

        if (isThird) {
            if (url.contains("https://www.xiezuowj.com/s/survey")){
                getActivity().finish();
            }else {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().finish();
                }
            }
        }else if (pageLoaded) {
            webView.evaluateJavascript("javascript:" + "XmAppJsSDK.backResponse()", null);
        } else {
            getActivity().finish();
        }
    }
    /**
     * Empty hook for subclasses, called from BaseH5Activity.onRestart.
     */
    public void onHostRestart(){

    }

    /**
     * Unregisters the FunSDK user id and zeroes it, so a later detach does not unregister it
     * again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (funSdkId != 0) {
            FunSDK.UnRegUser(funSdkId);
            funSdkId = 0;
        }
    }

    /**
     * Third-party urls are returned as is. Urls that LinkJumpUtils recognises are rewritten by
     * buildH5Url. Otherwise, when arguments exist, query parameters are appended: "page" becomes
     * "page?lang=...", and "page?x=1" becomes "page?x=1&lang=...".
     */
    @Override
    public @NonNull
    String buildUrl(String token) {
        String url = this.url;

        if (isThird){
            return url;
        }

        if (LinkJumpUtils.isH5Url(url)) {
            String h5Url = LinkJumpUtils.buildH5Url(url);
            ChunkLogUtils.logLongString("tag1","route"+" h5 loadUrl = " + h5Url);
            return h5Url;
        }

        if (getArguments() != null) {

            StringBuilder stringBuilder = new StringBuilder(url);
            if (url.contains("?") && url.contains("=")) {
                stringBuilder.append("&");
            } else {
                stringBuilder.append("?");
            }
            stringBuilder.append("lang=");
            stringBuilder.append(AppUtils.getLanguage());

            // The passed token goes out as appKey and the inherited accessToken as authorization;
            // each is skipped when empty.
            if (!TextUtils.isEmpty(token)) {
                stringBuilder.append("&");
                stringBuilder.append("appKey=");
                stringBuilder.append(token);
            }

            if (!TextUtils.isEmpty(accessToken)) {
                stringBuilder.append("&");
                stringBuilder.append("authorization=");
                stringBuilder.append(accessToken);
            }

            // appScheme and appVer are always added, unlike the optional parameters around them.
            stringBuilder.append("&");
            stringBuilder.append("appScheme=");
            stringBuilder.append("app.scheme.example");

            stringBuilder.append("&");
            stringBuilder.append("appVer=");
            stringBuilder.append(AppUtils.getVersionName(getContext()));


            // routing, classifyId and sn are appended only when non-empty, in this order.
            if (!TextUtils.isEmpty(routing)) {
                stringBuilder.append("&");
                stringBuilder.append("routing=");
                stringBuilder.append(routing);
            }

            if (!TextUtils.isEmpty(classifyId)) {
                stringBuilder.append("&");
                stringBuilder.append("classifyId=");
                stringBuilder.append(classifyId);
            }
            if (!TextUtils.isEmpty(sn)) {
                stringBuilder.append("&");
                stringBuilder.append("sn=");
                stringBuilder.append(sn);
            }

            url = stringBuilder.toString();
        }
        // The built url carries the app key and authorization, so only the base url is logged
        ChunkLogUtils.logLongString("tag1","h5 loadUrl = " + this.url);
        return url;
    }


    /**
     * For a page hosted alone, after the base class sets the buttons, forces the close-mode icon
     * and the close button. The divider shows only when the more button is visible.
     */
    @Override
    public void updateRightMoreButtons(H5TitleBean bean) {
        super.updateRightMoreButtons(bean);
        if (isActivity) {
            moreButton.setImageResource(getCloseModeMoreIcon());
            closeButton.setVisibility(View.VISIBLE);
            if (moreButton.getVisibility() == View.VISIBLE){
                splitLine.setVisibility(View.VISIBLE);
            }else {
                splitLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only third-party pages react, by stepping back one page in web history. With no history
     * nothing happens.
     */
    @Override
    public void onWeChatPayReturn() {
        if (isThird){
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    /**
     * Argument keys; INTENT_PARAMS_IS_ACTIVITY exists only here, and the others share their values
     * with BaseH5Activity's extras.
     */
    public static final String INTENT_PARAMS_URL = "INTENT_PARAMS_URL";
    public static final String INTENT_PARAMS_TITLE = "INTENT_PARAMS_TITLE";
    public static final String INTENT_PARAMS_ROUTING = "INTENT_PARAMS_ROUTING";
    public static final String INTENT_PARAMS_CLASSIFYID = "INTENT_PARAMS_CLASSIFYID";
    public static final String INTENT_PARAMS_FRAGMENT_CLAZZ = "INTENT_PARAMS_FRAGMENT_CLAZZ";
    public static final String INTENT_PARAMS_SN = "INTENT_PARAMS_SN";
    public static final String INTENT_PARAMS_FROM = "INTENT_PARAMS_FROM";
    public static final String INTENT_PARAMS_IS_ACTIVITY = "INTENT_PARAMS_IS_ACTIVITY";
    public static final String INTENT_PARAMS_IS_THIRD = "INTENT_PARAMS_IS_THIRD";
}
