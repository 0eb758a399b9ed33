/*
 * A dialog fragment that guides adding a 4G device in two steps and then opens SnAddDevActivity
 * with Add_Dev_Type 2. onCreateView inflates the layout into rootView before initViews binds views
 * from it. Which step is showing is read from the visibility of the two layouts. Next
 * (onNextClicked) moves from step 1 to step 2 and reports analytics events, and from step 2 starts
 * the serial-number screen. onActivityResult passes a returned scan result on to that same screen.
 * The warning text is styled in initViews and then styled again in every onResume.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHub;
import app.event.AppEvent;
import app.event.EventTracker;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.bumptech.glide.Glide;

public class AddDevBy4GDlg extends BasePermissionDialogFragment implements View.OnClickListener {

    /**
     * The visibility of these two layouts is the dialog's only step state.
     */
    public RelativeLayout layoutStep1;
    public RelativeLayout layoutStep2;

    public XTitleBar titleBar;

    public BtnColorBK btnNext;

    public ImageView imageStep1, imageStep2;

    /**
     * The highlighted range always starts at 0 and runs up to and including the first comma, with
     * the full-width comma tried first. For example, "开机，等待" gives a first part of length 2, so
     * end is 3. If there is no comma, end stays 0 and nothing is colored.
     */
    public final void highlightFirstLine(View view) {
        TextView warning = view.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String content = warning.getText().toString();
        int start = 0, end = 0;
        if (content.split("\uFF0C").length > 1) {
            end = content.split("\uFF0C")[0].length() + 1;
        }
        if (end == 0) {
            if (content.split(",").length > 1) {
                end = content.split(",")[0].length() + 1;
            }
        }
        // The builder is made from the view's current text, not from the plain string, so it works
        // on top of the styling initViews already put on the same view.
        SpannableStringBuilder style = new SpannableStringBuilder(warning.getText());
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        warning.setText(style);
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        // 初始化页面布局
        layoutStep1 = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_1);
        layoutStep2 = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_2);

        // 初始化下一步按钮
        btnNext = rootView.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        // 初始化标题
        titleBar = rootView.findViewById(R.id.remind_title);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Step 1 closes the dialog and step 2 returns to step 1. In any other visibility
                // state the back arrow does nothing.
                if (layoutStep1 != null && layoutStep1.getVisibility() == View.VISIBLE && layoutStep2.getVisibility()==View.GONE) {
                    // 在第一步，关闭弹框
                    dismiss();
                } else if (layoutStep2 != null && layoutStep2.getVisibility() == View.VISIBLE && layoutStep1.getVisibility() == View.GONE ) {
                    // 在第二步，返回第一步
                    layoutStep1.setVisibility(View.VISIBLE);
                    layoutStep2.setVisibility(View.GONE);
                    titleBar.setLeftBtnValue(0);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
                }
            }
        });

        imageStep1 = rootView.findViewById(R.id.iv_add_dev_by_4g_1);
        imageStep2 = rootView.findViewById(R.id.iv_add_dev_by_4g_2);

        // 加载图片
        Glide.with(getContext()).load(2131230859).into(imageStep1);
        // The step images are loaded through Glide from numeric resource ids.
        Glide.with(getContext()).load(2131230860).into(imageStep2);

        // 前6个字符高亮，其余为黑色
        TextView warning = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String content = warning.getText().toString();

        if (!StringUtils.isStringNULL(content)) {
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            ForegroundColorSpan blackColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(sg.bigo.ads.R.color.black));
            // The first six characters get the theme color and the rest is black. For a
            // 20-character text the spans are 0–6 and 6–20. The later onResume pass then adds its
            // comma-based highlight over this.
            style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.theme_color)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(blackColorSpan, 6, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            warning.setText(style);
        }
    }

    public final void onNextClicked() {
        // Both layouts must be bound before anything happens, so a click that arrives before
        // initViews is ignored.
        if (layoutStep1 != null && layoutStep2 != null) { // 处理点击下一步按钮的逻辑
            if (layoutStep1.getVisibility() == View.VISIBLE && layoutStep2.getVisibility() == View.GONE) {
                // 更改页面状态到第二步
                layoutStep1.setVisibility(View.GONE);
                layoutStep2.setVisibility(View.VISIBLE);
                titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));

                // Analytics are reported on entering step 2. The screen-view call uses
                // layoutStep2's hashCode, as a string, for its last argument.
                new EventTracker(AppEvent.CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON).addParam("type","4g").report();
                new EventTracker(AppEvent.PAGE).addParam("pageName", "AddDevTipViewPage").addParam("action", "into").report();
                // 上报页面事件
                AnalyticsHub.tracker.screenView("com.xm.eventlogaws.XMLogEventManagerAWSImpl", "AddDevTipViewPage", String.valueOf(layoutStep2.hashCode()));

            } else if (layoutStep1.getVisibility() == View.GONE && layoutStep2.getVisibility() == View.VISIBLE) {
                // 跳转到序列号添加设备界面
                Intent intent = new Intent(getContext(), SnAddDevActivity.class);
                // The dialog is not dismissed here, so it stays under the started activity.
                intent.putExtra("Add_Dev_Type", 2);
                startActivity(intent);

                new EventTracker(AppEvent.CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON).addParam("type","4g").report();
            }

        }
    }

    // 接收扫描二维码结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK is handled. The scan text is passed on under the same
        // key, together with the same device type used by the Next path.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String scanResult = data.getStringExtra("Scan_QrCode_Result");
                Intent intent = new Intent(getContext(), SnAddDevActivity.class);
                intent.putExtra("Scan_QrCode_Result", scanResult);
                intent.putExtra("Add_Dev_Type", 2);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    // 处理点击事件
    @Override
    public void onClick(View v) {
        // Only the Next button is handled; clicks from any other id fall through.
        switch (v.getId()) {
            case R.id.btn_next:
                onNextClicked();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate so that it applies when the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_style);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView has to be assigned before initViews, which looks up every view from it. The
        // view that is returned comes from the base class.
        rootView = inflater.inflate(R.layout.dlg_add_dev_4g, container, false);

        initViews();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView on every resume and adds the comma-based highlight again.
        highlightFirstLine(rootView);
    }
}
