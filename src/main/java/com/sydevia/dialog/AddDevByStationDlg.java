/*
 * Guides the user through adding a device via a base station or a DVR/NVR, using the visibility of
 * three layouts as the record of the current step. In base-station mode, Next goes from the first
 * step to a wired/wireless choice and, for wired, on to the second step. In DVR/NVR mode it goes
 * straight from the first step to the second. From the second step, Next starts SnAddDevActivity
 * with an Add_Dev_Type extra that depends on the mode, while the title bar's left button walks the
 * same steps backwards and dismisses the dialog from the first. setBaseStation must be called
 * before the view is created for the titles to match the mode.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.utils.DeviceNameProvider;
import com.bumptech.glide.Glide;
import app.util.AppUtils;

public class AddDevByStationDlg extends BaseDialogFragment implements OnClickListener, CompoundButton.OnCheckedChangeListener {
    public XTitleBar titleBar;
    public BtnColorBK btnNext;
    public TextView tvTip1, tvTip2, tvStationTip;
    public ImageView ivStation1, ivStation2;

    public RelativeLayout layoutStep1;
    public RelativeLayout layoutStep2;
    public LinearLayout chooseConnectLayout;
    public ImageView ivWired, ivWireless;
    /**
     * Wired and wireless options. onCheckedChanged keeps them mutually exclusive, and handleNext
     * checks wired when the choice layout first appears.
     */
    public CheckBox cbWired, cbWireless;
    public DeviceNameProvider utilsHelper;

    /**
     * Selects base-station mode (true, the default) or DVR/NVR mode. It is read once at view
     * creation for the texts and again on every back or Next tap for branching.
     */
    public boolean baseStation = true;

    public AddDevByStationDlg() {

    }

    /**
     * Call this before the dialog's view is created. refreshViews reads the flag only once, in
     * onCreateView, while later taps read its current value.
     */
    public void setBaseStation(boolean baseStation) {
        this.baseStation = baseStation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle has to take effect before the dialog is built, so it is called ahead of
        // super.onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        utilsHelper = DeviceNameProvider.getInstance(getContext());
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept in rootView, which initViews and createHighlightSpans search
        // for their views. It is not attached to container here.
        rootView = inflater.inflate(R.layout.dlg_add_dev_station, container, false);
        // initViews assigns the fields that refreshViews writes to, so this order is required;
        // reversing it would leave refreshViews working on null views.
        initViews();
        refreshViews();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sets the title and both tip texts for the current mode, then loads the four step images.
     */
    public final void refreshViews() {
        if (baseStation) {
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_1"));
            tvTip1.setText(FunSDK.TS("TR_Add_Dev_By_Station_Tips_1"));
            tvTip2.setText(FunSDK.TS("TR_Add_Dev_By_Station_Tips_2"));
        } else {
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_1"));
            tvTip1.setText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Tips_1"));
            tvTip2.setText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Tips_2"));
        }
        // Glide loads each integer as an Android resource id. The same id goes into both
        // ivStation2 and ivWired.
        Glide.with(getContext()).load(2131230865).into(ivStation1);
        Glide.with(getContext()).load(2131230866).into(ivStation2);
        Glide.with(getContext()).load(2131230866).into(ivWired);
        Glide.with(getContext()).load(2131230867).into(ivWireless);
    }

    /**
     * Colours the start of each tip text up to and including its first comma, trying the
     * full-width comma before the ASCII one. For example, "Power on, then wait" split on "," gives
     * "Power on", of length 8, so sIndex is 9 and "Power on," is coloured. With no comma, or only
     * a trailing one (split drops trailing empty strings, leaving a single part), sIndex stays 0
     * and the span covers nothing.
     */
    public final void createHighlightSpans(View rootView) {
        TextView tvView = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String content = tvView.getText().toString();
        int sIndex = 0;
        if (content.split("，").length > 1) {
            sIndex = content.split("，")[0].length() + 1;
        }
        if (sIndex == 0 && content.split(",").length > 1) {
            sIndex = content.split(",")[0].length() + 1;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(tvView.getText());
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        builder.setSpan(yellowSpan, 0, sIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvView.setText(builder);

        // The second tip goes through the same comma search and colouring on its own text.
        TextView tvView2 = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_2);
        String content2 = tvView2.getText().toString();
        int sIndex2 = 0;
        if (content2.split("，").length > 1) {
            sIndex2 = content2.split("，")[0].length() + 1;
        }
        if (sIndex2 == 0 && content2.split(",").length > 1) {
            sIndex2 = content2.split(",")[0].length() + 1;
        }
        SpannableStringBuilder builder2 = new SpannableStringBuilder(tvView2.getText());
        ForegroundColorSpan yellowSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        builder2.setSpan(yellowSpan2, 0, sIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvView2.setText(builder2);
    }

    /**
     * Looks up every view in rootView and wires the listeners, so rootView must already be
     * inflated.
     */
    public final void initViews() {
        tvTip1 = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        tvTip2 = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_2);
        layoutStep1 = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_1);
        layoutStep2 = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_2);
        btnNext = rootView.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        titleBar = rootView.findViewById(R.id.remind_title);
        // Back navigation mirrors handleNext. The branches test layout visibility in order, and
        // each one restores the previous step.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // On the first step, back closes the dialog.
                if (layoutStep1 != null && layoutStep1.getVisibility() == View.VISIBLE && layoutStep2.getVisibility() == View.GONE) {
                    dismiss();
                } else if (chooseConnectLayout.getVisibility() == View.VISIBLE) {
                    layoutStep1.setVisibility(View.VISIBLE);
                    chooseConnectLayout.setVisibility(View.GONE);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_1"));
                    titleBar.setLeftBtnValue(0);
                } else if (layoutStep2 != null && layoutStep2.getVisibility() == View.VISIBLE && layoutStep1.getVisibility() == View.GONE) {
                    if (baseStation) {
                        layoutStep1.setVisibility(View.GONE);
                        layoutStep2.setVisibility(View.GONE);
                        chooseConnectLayout.setVisibility(View.VISIBLE);
                        titleBar.setTitleText(FunSDK.TS("TR_Base_Station_Select_Access_Network"));
                    } else {
                        layoutStep1.setVisibility(View.VISIBLE);
                        layoutStep2.setVisibility(View.GONE);
                        titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_1"));
                    }
                    titleBar.setLeftBtnValue(0);
                }
            }
        });

        tvStationTip = rootView.findViewById(R.id.tv_add_dev_by_station_tip);
        tvStationTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvStationTip.setOnClickListener(this);

        ivStation1 = rootView.findViewById(R.id.iv_add_dev_by_station_1);
        ivStation2 = rootView.findViewById(R.id.iv_add_dev_by_station_2);
        chooseConnectLayout = rootView.findViewById(R.id.ll_dlg_add_dev_wifi_choose_connect);
        ivWired = rootView.findViewById(R.id.iv_add_dev_by_station_wired);
        ivWireless = rootView.findViewById(R.id.iv_add_dev_by_station_wireless);

        // Both checkboxes share onCheckedChanged as their listener.
        cbWired = rootView.findViewById(R.id.cb_base_station_wired_connect);
        cbWireless = rootView.findViewById(R.id.cb_base_station_wireless_connect);
        cbWired.setOnCheckedChangeListener(this);
        cbWireless.setOnCheckedChangeListener(this);

        // Tapping an image checks its checkbox. The checked-change listener then updates the
        // selected state of both images.
        ivWired.setOnClickListener(v->selectWiredConnect(v));
        ivWireless.setOnClickListener(v->selectWirelessConnect(v));
    }


    private void selectWiredConnect(View view) {
        cbWired.setChecked(true);
    }


    private void selectWirelessConnect(View view) {
        cbWireless.setChecked(true);
    }


    /**
     * Run from the confirm dialog's positive action when wireless is chosen.
     */
    private void openRouteSettings(View view) {
        Intent intent = new Intent();
        intent.setClass(getContext(), RouteSettingActivity.class);
        startActivity(intent);
    }


    /**
     * Advances one step based on which layouts are visible. The states are tested in order: first
     * step, then the wired/wireless choice, then the second step. If either step layout is missing
     * or no state matches, the tap does nothing.
     */
    public final void handleNext() {
        if (layoutStep1 != null && layoutStep2 != null) {
            if (layoutStep1.getVisibility() == View.VISIBLE && layoutStep2.getVisibility() == View.GONE) { // 第一步切换到第二步
                layoutStep1.setVisibility(View.GONE);
                if (baseStation) { // 基站第一步到选择接入网络页面
                    titleBar.setTitleText(FunSDK.TS("TR_Base_Station_Select_Access_Network"));
                    chooseConnectLayout.setVisibility(View.VISIBLE);
                    layoutStep2.setVisibility(View.GONE);
                    // Pre-selects wired. Through onCheckedChanged this also unchecks wireless and
                    // marks the wired image selected.
                    cbWired.setChecked(true);
                    // Records entry into the choice page and the first-step Next tap under type
                    // WBS. It then reports a screen view, passing the choice layout's hash code as
                    // the last argument.
                    new EventTracker(AppEvent.PAGE)
                            .put("pageName", "MultiCnChoseConnectNetworkTypeDlg")
                            .put("action", "into")
                            .send();

                    new EventTracker(AppEvent.CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON)
                            .put("type", "WBS")
                            .send();

                    AnalyticsHub.tracker.screenView("com.xm.eventlogaws.XMLogEventManagerAWSImpl",
                            "MultiCnChoseConnectNetworkTypeDlg", String.valueOf(chooseConnectLayout.hashCode())) ;


                } else { // dvr/nvr第一步到第二步
                    chooseConnectLayout.setVisibility(View.GONE);
                    layoutStep2.setVisibility(View.VISIBLE);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_2"));
                    new EventTracker(AppEvent.PAGE)
                            .put("pageName", "WirelessConnectWifiTip")
                            .put("action", "into")
                            .send();

                    new EventTracker(AppEvent.CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON)
                            .put("type", "DVR/NVR")
                            .send();
                }
            } else if (layoutStep1.getVisibility() == View.GONE && chooseConnectLayout.getVisibility() == View.VISIBLE) { // 选择连接类型
                // Wired continues to the second step. Wireless stays on this page and asks for
                // confirmation, whose positive action calls openRouteSettings. Because
                // onCheckedChanged re-checks a box whenever both would end up unchecked, one of
                // these branches normally applies.
                if (cbWired.isChecked()) { // 选择有线连接选项
                    chooseConnectLayout.setVisibility(View.GONE);
                    layoutStep2.setVisibility(View.VISIBLE);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_2"));

                    new EventTracker(AppEvent.PAGE)
                            .put("pageName", "WirelessConnectWifiTip")
                            .put("action", "into")
                            .send();

                    AnalyticsHub.tracker.screenView("com.xm.eventlogaws.XMLogEventManagerAWSImpl",
                            "WirelessConnectWifiTip", String.valueOf(chooseConnectLayout.hashCode())) ;

                } else if (cbWireless.isChecked()) { // 选择无线网络连接选项
                    CommonDialogs.showConfirmCancelDialog(getContext(),
                            FunSDK.TS("TR_Add_Dev_By_Station_Tips_4"), (w)->openRouteSettings(w), null);
                }
            } else if (layoutStep1.getVisibility() == View.GONE && layoutStep2.getVisibility() == View.VISIBLE) { // 跳转到二维码扫描页面
                Intent intent = new Intent(getContext(), SnAddDevActivity.class);
                if (baseStation) { // 基站
                    intent.putExtra("Add_Dev_Type", 6);
                    new EventTracker(AppEvent.CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON)
                            .put("type", "WBS")
                            .send();
                } else { // dvr/nvr
                    intent.putExtra("Add_Dev_Type", 8);
                    new EventTracker(AppEvent.CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON)
                            .put("type", "DVR/NVR")
                            .send();
                }
                startActivity(intent);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onCreateView has set the tip texts, so the colouring sees
        // the mode-specific strings.
        createHighlightSpans(rootView);

        // The wired image's LayoutParams get a height of 40% of the screen width (a width of 1080
        // gives 432) and are applied to both images.
        ViewGroup.LayoutParams params = ivWired.getLayoutParams();
        int width = AppUtils.getScreenWidth(getActivity());
        params.height = (int)(width * 0.4);
        ivWired.setLayoutParams(params);
        ivWireless.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        // Only the Next button is handled here.
        if (view.getId() == R.id.btn_next) {
            handleNext();
        }
    }

    /**
     * Keeps the two checkboxes mutually exclusive and stops both from being unchecked. Checking
     * one unchecks the other, which re-enters this method for that box, and updates both images'
     * selected state. If unchecking a box leaves the other unchecked too, the box is checked
     * again. For example, tapping an already checked wired box gives (wired, false), then wired is
     * re-checked, then (wired, true) runs with no further change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_base_station_wired_connect) {
            if (isChecked) {
                ivWired.setSelected(true);
                cbWireless.setChecked(false);
                ivWireless.setSelected(false);
            }
            if (!cbWireless.isChecked()) { //cb_base_station_wireless_connect
                cbWired.setChecked(true);
            }
        } else if (buttonView.getId() == R.id.cb_base_station_wireless_connect) {
            if (isChecked) {
                ivWireless.setSelected(true);
                cbWired.setChecked(false);
                ivWired.setSelected(false);
            }
            if (!cbWired.isChecked()) {
                cbWireless.setChecked(true);
            }
        }
    }
}
