/*
 * A three-step guide screen for wireless pairing that shows one of three layouts at a time and
 * opens WirelessPairingActivity from the last step. The current step is never stored;
 * handleBackNavigation and onStatusChanged each work it out from which layouts are VISIBLE or
 * GONE. The hardware back key and the title-bar left button both go through handleBackNavigation.
 * Forward moves come from onStatusChanged, which is keyed on the Next button id and the guide
 * image id. onResume colors parts of two tip texts in the theme color.
 */
package com.sydevia.devset.wirelesspairing.view;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import errors.ChannelActivity;
import com.bumptech.glide.Glide;
import presenter.WbsSmartAlertPresenterContract;
import permission.PermissionResult;

/**
 * 无线配对指导Activity
 */
public class WirelessPairingGuideActivity extends ChannelActivity {

    /**
     * Views bound by initViews; the visibility of layoutStep1 to layoutStep3 is the guide's only
     * step state.
     */
    public XTitleBar titleBar;
    public RelativeLayout layoutStep1, layoutStep2, layoutStep3;
    public ImageView imageStep1, imageStep2, imageStartGuide;
    public Button btnNext;

    @Override
    public void onDataLoaded(Bundle bundle) {
        // The layout must be set before initViews, because every findViewById there looks it up.
        setContentView(R.layout.dlg_add_dev_wifi);
        initViews();
    }

    @Override
    public boolean shouldRequestChannels() {
        return false;
    }

    @Override
    public boolean shouldWakeDevice() {
        return false;
    }

    @Override
    public WbsSmartAlertPresenterContract createDeviceModel() {
        // The guide uses no device model, so it returns null.
        return null;
    }

    public final void initViews() {
        titleBar = findViewById(R.id.remind_title);
        layoutStep1 = findViewById(R.id.rl_dlg_add_dev_wifi_1);
        layoutStep2 = findViewById(R.id.rl_dlg_add_dev_wifi_2);
        layoutStep3 = findViewById(R.id.rl_trigger_base_station_config);

        imageStep1 = findViewById(R.id.iv_add_dev_by_wifi_1);
        imageStep2 = findViewById(R.id.iv_add_dev_by_wifi_ll_2);

        imageStartGuide = findViewById(R.id.iv_start_pairing_guide);
        // Both click targets register this activity as their listener, and onStatusChanged checks
        // these same two ids.
        imageStartGuide.setOnClickListener(this);

        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        // The title-bar back arrow shares its logic with the hardware back key.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                handleBackNavigation();
            }
        });

        // 加载图片
        Glide.with(this).load(2131233466).into(imageStep1);
        // The three step images are loaded through Glide from numeric resource ids.
        Glide.with(this).load(2131233467).into(imageStep2);
        Glide.with(this).load(2131233468).into(imageStartGuide);
    }

    public final void handleBackNavigation() {
        // The branches are checked in order: step 1 (layout 1 shown, layout 2 gone) closes the
        // screen and step 2 returns to step 1. Step 3 is matched last, when layouts 1 and 2 are
        // both GONE. If no branch matches, nothing happens.
        if (layoutStep1.getVisibility() == View.VISIBLE && layoutStep2.getVisibility() == View.GONE) {
            // 在第一步，返回上一级页面
            finish();
        } else if (layoutStep2.getVisibility() == View.VISIBLE && layoutStep1.getVisibility() == View.GONE) {
            // 在第二步，返回第一步
            layoutStep1.setVisibility(View.VISIBLE);
            layoutStep2.setVisibility(View.GONE);
            layoutStep3.setVisibility(View.GONE);
            titleBar.setLeftBtnValue(0);
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
        } else if (layoutStep3.getVisibility() == View.VISIBLE) {
            // 在无线配置指导页面，点击返回按钮返回到第二步
            layoutStep1.setVisibility(View.GONE);
            layoutStep2.setVisibility(View.VISIBLE);
            layoutStep3.setVisibility(View.GONE);
            titleBar.setLeftBtnValue(0);
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling, so the screen closes only through the
        // step-1 branch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackNavigation();
            return true; // 消耗 KEYCODE_BACK 事件
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView textView = findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String content = textView.getText().toString();
        int end = 0;
        // Colors the text up to and including its first comma, with the full-width comma tried
        // first. For "Power on, then wait", split(",")[0] is "Power on" (8 chars), so end is 9 and
        // "Power on," is colored. With no comma, end stays 0 and the span is empty. Because split
        // drops trailing empty strings, a lone comma at the very end also leaves end at 0.
        if (content.split("\uFF0C").length > 1) {
            end = content.split("\uFF0C")[0].length() + 1;
        }
        if (end == 0 && content.split(",").length > 1) {
            end = content.split(",")[0].length() + 1;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(textView.getText());
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);

        TextView pairingTipsView = findViewById(R.id.tv_start_pairing_tips_1);
        String pairingTips = pairingTipsView.getText().toString();
        int bracketStart = 0, bracketEnd = 0;
        // Full-width brackets are preferred. If both kinds are present, only the full-width pair
        // is used, and indexOf picks the first of each.
        if (pairingTips.contains("（") && pairingTips.contains("）")) {
            bracketStart = pairingTips.indexOf("（");
            bracketEnd = pairingTips.indexOf("）");
        } else if (pairingTips.contains("(") && pairingTips.contains(")")) {
            bracketStart = pairingTips.indexOf("(");
            bracketEnd = pairingTips.indexOf(")");
        }
        // bracketStart > 0 means a bracket at index 0 is never colored. bracketEnd + 1 takes in the closing
        // bracket: "Press (SET) key" gives 6 and 10, a span from 6 to 11, coloring "(SET)".
        if (bracketStart > 0 && bracketEnd > bracketStart) {
            SpannableStringBuilder pairingStyle = new SpannableStringBuilder(pairingTips);
            pairingStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), bracketStart, bracketEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pairingTipsView.setText(pairingStyle);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // SDK results are ignored; the guide always returns 0.
        return 0;
    }

    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.btn_next) {
            // Next advances 1 → 2 → 3, and on step 3 it opens the pairing screen.
            if (layoutStep1.getVisibility() == View.VISIBLE && layoutStep2.getVisibility() == View.GONE) {
                // 更改页面状态到第二步
                layoutStep1.setVisibility(View.GONE);
                layoutStep2.setVisibility(View.VISIBLE);
                layoutStep3.setVisibility(View.GONE);
                titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
            } else if (layoutStep1.getVisibility() == View.GONE && layoutStep2.getVisibility() == View.VISIBLE) {
                // 更改页面状态到第三步
                layoutStep1.setVisibility(View.GONE);
                layoutStep2.setVisibility(View.GONE);
                layoutStep3.setVisibility(View.VISIBLE);
                titleBar.setTitleText(FunSDK.TS("TR_Trigger_Base_Station_Config_Net"));
            } else if (layoutStep3.getVisibility() == View.VISIBLE) {
                // 跳转到配对界面
                openActivity(WirelessPairingActivity.class);
                // Finishing keeps the guide off the back stack. The transition override placed
                // right after finish sets the exit animation.
                finish();
                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
            }
        } else if (id == R.id.iv_start_pairing_guide) {
            // 用户点击开始配对引导图片，跳转到配对界面
            if (layoutStep3.getVisibility() == View.VISIBLE) {
                // 跳转到配对界面
                openActivity(WirelessPairingActivity.class);
                finish();
                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
            }
        }
    }

    /**
     * These overrides are empty, so permission and channel callbacks have no effect on the guide.
     */
    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDialogResult(boolean needCheck, PermissionResult permissionResult) {

    }

    @Override
    public void onChannelState(String result, int hs, int hs1, boolean needCheck) {

    }

}
