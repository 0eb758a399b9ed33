/*
 * Shows app information: on load it looks up the list rows, hides some rows by feature flag and
 * locale, then fills in the version text and save paths and starts an upgrade check.
 * onStatusChanged switches on the id of a tapped view. It either counts logo taps toward opening
 * the logging page, starts the file picker for a save path, or opens a web popup for one of the
 * policy pages. The upgrade check reports back through updateUpgradeItem, which restyles the
 * upgrade row.
 */
package com.sydevia.activity.localset;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ParseVersionUtils;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.log.LoggingActivity;
import com.sydevia.dialog.WebViewDlg;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.LocaleUtils;
import com.sydevia.utils.PermissionHelper;
import app.dialog.WebPopup;
import push.VersionChecker;
import app.storage.FileStorage;
import app.util.AppUtils;

/**
 * 关于界面
 */
public class AboutAppActivity extends DeviceBaseActivity {

    /**
     * 标题栏
     */
    public XTitleBar titleBar;
    /**
     * 隐私政策
     */
    public ListSelectItem privacyPolicyItem;
    /**
     * 用户协议
     */
    public ListSelectItem userAgreementItem;
    /**
     * 应用升级
     */
    public ListSelectItem appUpgradeItem;
    /**
     * 应用备案
     */
    public WebViewDlg filingDlg;

    /**
     * 图片文件保存路径
     */
    public ListSelectItem imgPathItem;
    /**
     * 视频文件保存路径
     */
    public ListSelectItem videoPathItem;

    /**
     * 个人信息收集清单
     */
    public ListSelectItem personalCollectItem;
    /**
     * 第三方SDK共享清单
     */
    public ListSelectItem personalShareItem;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_app);
        findViewById(R.id.xm_logo).setOnClickListener(this);
        imgPathItem = findViewById(R.id.img_path);
        videoPathItem = findViewById(R.id.video_path);
        personalCollectItem = findViewById(R.id.lsi_personal_collect);
        personalShareItem = findViewById(R.id.lsi_personal_share);
        personalCollectItem.setOnClickListener(this);
        personalShareItem.setOnClickListener(this);
        // Both personal-information rows show only when the SUPPORT_GOOGLE_AD feature is off and
        // the locale is China; for example, a China locale with the flag on hides both.
        boolean showPersonalInfo = !AppConfig.isFeatureEnabled(this, "SUPPORT_GOOGLE_AD") && LocaleUtils.isChinaLocale(this);
        personalCollectItem.setVisibility(showPersonalInfo ? View.VISIBLE : View.GONE);
        personalShareItem.setVisibility(showPersonalInfo ? View.VISIBLE : View.GONE);
        findViewById(R.id.xm_logo).setOnClickListener(this);
        // 标题栏
        titleBar = findViewById(R.id.about_app_title);
        titleBar.setLeftClick(this::closePage);
        // 隐私政策
        privacyPolicyItem = findViewById(R.id.lsi_privacy_policy);
        privacyPolicyItem.setOnClickListener(this);
        // 用户协议
        userAgreementItem = findViewById(R.id.lsi_user_agreement);
        userAgreementItem.setOnClickListener(this);
        // 应用升级
        appUpgradeItem = findViewById(R.id.lsi_app_upgrade);
        findViewById(R.id.tv_app_filing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 添加应用备案模块
                String filingNo = "https://beian.miit.gov.cn";
                String applyUrl = "";
                // The dialog is rebuilt on every tap and stored in filingDlg, replacing any
                // earlier instance.
                filingDlg = new WebViewDlg(filingNo, applyUrl, true);
                filingDlg.show(getSupportFragmentManager(), "WebViewDlg");
            }
        });
        if (AppConfig.isFeatureEnabled(this, "SUPPORT_GOOGLE_AD")) {
            // Google备案隐藏底部工信部备案文字
            findViewById(R.id.tv_app_filing).setVisibility(View.GONE);
        }
        // Runs last because it writes into imgPathItem, videoPathItem and the upgrade row, all of
        // which are looked up above.
        showVersionInfo();
    }

    private void closePage() {
        finish();
    }

    /**
     * Passes updateUpgradeItem as the callback that receives the check's two flags; the row is
     * only changed inside that callback.
     */
    public final void requestUpgradeInfo() {
        // 直接检查应用是否有更新，并更新UI
        new VersionChecker().checkLatestVersion(this, this::updateUpgradeItem);
    }

    /**
     * hasNewVersion decides whether the row shows at all; latestVersionCode then picks between an
     * action button and a plain status text.
     */
    private void updateUpgradeItem(boolean hasNewVersion, boolean latestVersionCode) {
        if (hasNewVersion) {
            appUpgradeItem.setVisibility(View.VISIBLE);
            TextView tvRight = (TextView) appUpgradeItem.getRightView();
            // The row declares no right text, so the item starts with this view hidden.
            tvRight.setVisibility(View.VISIBLE);
            if (latestVersionCode) {
                tvRight.setText(FunSDK.TS("update"));
                tvRight.setTextColor(Color.WHITE);
                tvRight.setBackgroundResource(R.drawable.corner_theme_bg_selector);
                tvRight.setPadding(AppUtils.dipToPx(this, 15.0F), AppUtils.dipToPx(this, 5.0F), AppUtils.dipToPx(this, 15.0F), AppUtils.dipToPx(this, 5.0F));
                // Tapping the button opens the store page for this app's own package name.
                tvRight.setOnClickListener(v -> openAppRating(v));
            } else {
                tvRight.setText(FunSDK.TS("already_latest"));
                tvRight.setTextColor(getResources().getColor(R.color.item_right_cap_text_color));
                // Padding, background and color are reset so that styling from an earlier "update"
                // result does not carry over if the callback runs again on the same view.
                tvRight.setPadding(0, 0, 0, 0);
                tvRight.setBackground(null);
            }
        } else {
            appUpgradeItem.setVisibility(View.GONE);
        }

    }

    private void openAppRating(View v) {
        AppUtils.openAppStore(this, getPackageName());
    }

    public void showVersionInfo() {
        // Text reads label, "V", version name, then version code in brackets; for example, version
        // 1.2.3 with code 45 gives the label followed by V1.2.3(45).
        setStringValue(R.id.version, String.format("%sV%s(%s)", FunSDK.TS("Version_With_Num"), ParseVersionUtils.getVersion(this), ParseVersionUtils.getVersionCode(this)));
        // 展示SDK版本信息
        try {
            // Takes the text after the first "number="; if that marker is absent, index 1 is out
            // of range, the exception is caught and the SDK line keeps its layout text.
            setStringValue(R.id.tvSDKVersion, "SDK:" + FunSDK.GetVersionInfo().split("number=")[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 展示图片、视频路径
        imgPathItem.setRightText(FileStorage.getInstance(this).getImgSavePath(this));
        videoPathItem.setRightText(FileStorage.getInstance(this).getVideoSavePath(this));
        // 请求版本升级信息
        requestUpgradeInfo();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK messages are handled here; every result returns 0.
        return 0;
    }

    /**
     * Time of the first tap in the current logo-tap series; the 5-second window is measured from
     * it, not from the latest tap.
     */
    public long lastClickTime = 0;
    public int logoClickCount = 0; // Logo 点击计数器

    @Override
    public void onStatusChanged(int id) {
        Intent intent = null;
        switch (id) {
            case R.id.xm_logo:
                // 统计 5 秒内点击次数
                if (System.currentTimeMillis() - lastClickTime > 5000) {
                    lastClickTime = System.currentTimeMillis();
                    logoClickCount = 1;
                } else {
                    logoClickCount++;
                    if (logoClickCount == 10) {
                        // 连续点击 10 次，跳转到日志页面
                        intent = new Intent();
                        intent.setClass(AboutAppActivity.this, LoggingActivity.class);
                        startActivity(intent);
                        // The reset leaves lastClickTime unchanged, so further taps inside the
                        // same window count up again from 0.
                        logoClickCount = 0; // 重置计数器
                    }
                }
                break;
            case R.id.img_path:
                intent = new Intent(this, FileManagerActivity.class);
                // The row's trimmed right-hand text becomes the picker's starting folder; request
                // code 2 is used for images and 1 for videos.
                intent.putExtra("cur_path", imgPathItem.getRightText().trim());
                startActivityForResult(intent, 2);
                break;
            case R.id.video_path:
                intent = new Intent(this, FileManagerActivity.class);
                intent.putExtra("cur_path", videoPathItem.getRightText().trim());
                startActivityForResult(intent, 1);
                break;
            case R.id.lsi_privacy_policy:
                // Each policy row opens a new web popup with the URL PermissionHelper builds for
                // it; the two personal-information rows differ only in the "collection" or "share"
                // argument.
                new WebPopup().showWebPopup(AboutAppActivity.this, PermissionHelper.getPrivacyPolicyUrl(this));
                break;
            case R.id.lsi_user_agreement:
                new WebPopup().showWebPopup(AboutAppActivity.this, PermissionHelper.getProtocolUrl(this));
                break;
            case R.id.lsi_personal_collect:
                new WebPopup().showWebPopup(AboutAppActivity.this, PermissionHelper.buildPrivacyUrl(this, "collection"));
                break;
            case R.id.lsi_personal_share:
                new WebPopup().showWebPopup(AboutAppActivity.this, PermissionHelper.buildPrivacyUrl(this, "share"));
                break;
            default:
                break;
        }
    }
}
