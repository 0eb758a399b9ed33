/*
 * Two-step guide for adding a device over Wi-Fi, where the visibility of two step layouts records
 * the current step. Next moves from the first step to the second and logs analytics. From the
 * second step it starts RouteSettingActivity and leaves the dialog open. The title bar's left
 * button returns from the second step to the first, or dismisses the dialog from the first. Views
 * are looked up and images loaded in initViews during onCreateView, and the first tip's leading
 * clause is coloured on each resume.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHub;
import app.event.AppEvent;
import app.event.EventTracker;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.utils.DeviceNameProvider;
import com.bumptech.glide.Glide;

public class AddDevByWifiDlg extends BasePermissionDialogFragment implements OnClickListener {
    public XTitleBar titleBar;
    public BtnColorBK btnNext;
    public ImageView ivWifi1, ivWifi2;

    public RelativeLayout layoutStep1;
    public RelativeLayout layoutStep2;
    public DeviceNameProvider utilsHelper;

    public AddDevByWifiDlg() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style must be set before the dialog is built, so it comes ahead of super.onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        utilsHelper = DeviceNameProvider.getInstance(getContext());
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initViews, which searches it for every view.
        rootView = inflater.inflate(R.layout.dlg_add_dev_wifi, container, false);
        initViews();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Colours the first tip up to and including its first full-width comma, or, failing that, its
     * first ASCII comma. For example, "Open app，then scan" gives a prefix of length 8, so 9
     * characters are coloured. No comma, or only a trailing one, leaves sIndex at 0 and nothing
     * coloured.
     */
    public final void createHighlightSpans(View rootView) {
        TextView textView = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String content = textView.getText().toString();
        int sIndex = 0;
        if (content.split("，").length > 1) {
            sIndex = content.split("，")[0].length() + 1;
        }
        if (sIndex == 0 && content.split(",").length > 1) {
            sIndex = content.split(",")[0].length() + 1;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        builder.setSpan(yellowSpan, 0, sIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    public final void initViews() {
        layoutStep1 = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_1);
        layoutStep2 = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_2);
        btnNext = rootView.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        titleBar = rootView.findViewById(R.id.remind_title);
        // Back from the second step restores the first step and its title. On the first step it
        // dismisses the dialog, and any other visibility state is ignored.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (layoutStep1 != null && layoutStep1.getVisibility() == View.VISIBLE && layoutStep2.getVisibility() == View.GONE) {
                    dismiss();
                } else if (layoutStep2 != null && layoutStep2.getVisibility() == View.VISIBLE && layoutStep1.getVisibility() == View.GONE) {
                    layoutStep1.setVisibility(View.VISIBLE);
                    layoutStep2.setVisibility(View.GONE);
                    titleBar.setLeftBtnValue(0);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
                }
            }
        });

        ivWifi1 = rootView.findViewById(R.id.iv_add_dev_by_wifi_1);
        ivWifi2 = rootView.findViewById(R.id.iv_add_dev_by_wifi_ll_2);
        // Glide loads each integer as an Android resource id.
        Glide.with(getContext()).load(2131230871).into(ivWifi1);
        Glide.with(getContext()).load(2131230872).into(ivWifi2);
    }


    /**
     * Moves forward based on the step layouts' visibility. If either lookup failed or neither
     * state matches, nothing happens.
     */
    public final void handleNext() {
        if (layoutStep1 != null && layoutStep2 != null) {
            if (layoutStep1.getVisibility() == View.VISIBLE && layoutStep2.getVisibility() == View.GONE) { // 识别第一图过来
                layoutStep1.setVisibility(View.GONE);
                layoutStep2.setVisibility(View.VISIBLE);
                titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
                new EventTracker(AppEvent.CLICK_WIFI_CONFIG_GUIDE_FIRST_NEXT_BUTTON)
                        .send();
                new EventTracker(AppEvent.PAGE)
                        .put("pageName", "AddDevTipViewPage")
                        .put("action", "into")
                        .send();

                // The second layout's hash code is passed as the last argument of the screen view.
                AnalyticsHub.tracker.screenView("com.xm.eventlogaws.XMLogEventManagerAWSImpl",
                        "AddDevTipViewPage", String.valueOf(layoutStep2.hashCode())) ;

            } else if (layoutStep1.getVisibility() == View.GONE && layoutStep2.getVisibility() == View.VISIBLE) { // 第二图过来的，进入路由器设置页面
                // The dialog is not dismissed here and stays on the second step.
                Intent intent = new Intent();
                intent.setClass(getContext(), RouteSettingActivity.class);
                startActivity(intent);
                new EventTracker(AppEvent.CLICK_WIFI_CONFIG_GUIDE_SECOND_NEXT_BUTTON)
                        .send();
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume, after initViews has run in onCreateView.
        createHighlightSpans(rootView);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            handleNext();
        }
    }
}
