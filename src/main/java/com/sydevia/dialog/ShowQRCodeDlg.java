/*
 * Shows a QR code holding either device details or 4G/APN settings, for a device to scan during
 * network setup. A caller fills qrContent through setDeviceInfo or setApnInfo before the view is
 * built. onCreateView then inflates the layout, builds a two-page tips pager and draws qrContent
 * through generateQrCode. onResume picks the mode from apnInfoSet: APN mode shows the 4G layout,
 * and the other mode starts the connecting flow through the presenter. The presenter feeds
 * updateCountdown, and the Back key, the title-bar left click and the cancel button end by
 * finishing the host activity with RESULT_CODE_QUICK.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionDialogFragment;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.APNSettingActivity;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.data.ApnSettingBean;
import com.sydevia.utils.DebugLog;
import com.sydevia.widget.IndicatorView;

import app.analytics.AnalyticsHub;
import app.event.AppEvent;
import app.event.EventTracker;
import app.util.AppUtils;
import common.BytesUtils;
import config.ConfigPresenter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.EncodeHintType;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 显示设备二维码
 * 扫码添加
 */
public class ShowQRCodeDlg extends BasePermissionDialogFragment implements View.OnClickListener {
    View tipsView1;
    View tipsView2;
    BtnColorBK cancelButton;
    ViewPager viewPager;
    ImageView qrCodeImage;
    LottieAnimationView configAnimation;
    TextView counterText;
    XTitleBar titleBar;
    IndicatorView dotView;
    ConfigPresenter presenter;
    /**
     * 二维码内容
     */
    String qrContent;
    /**
     * 设备id
     */
    String deviceId;
    /**
     * Pages for the ViewPager, added once in onCreateView as tipsView1 then tipsView2;
     * DialogPagerAdapter reads them by index.
     */
    List<View> pageViews = new ArrayList<>();

    private LinearLayout rootLayout;
    private BtnColorBK apnButton;
    private AlertDialog alertDialog;
    private LinearLayout fourGConfigLayout;
    private TextView helpText;
    private ApnSettingBean apnSetting;
    //是否设置了apn信息
    private boolean apnInfoSet;
    TextView fourGCountText;
    LottieAnimationView fourGAnimation;
    TextView fourGTipsText;

    /**
     * 设置apn信息
     *
     * @param apnInfo   qrcode内容
     * @param apnSetting apn信息
     */
    public void setApnInfo(String apnInfo, ApnSettingBean apnSetting) {
        // Marks APN mode. onResume, exitPage and onClick read this flag to show the 4G layout and
        // to leave without the stop confirmation.
        apnInfoSet = true;
        // Replaces any earlier content, so a call after setDeviceInfo drops the device lines. Each
        // entry is a key prefix, a value and a newline; for example apnInfo "123" with APN "net"
        // and nothing else set gives "B:123\nAA:net\n".
        this.qrContent = "B:" + apnInfo + "\n";
        this.apnSetting = apnSetting;
        if (apnSetting != null) {
            if(!StringUtils.isStringNULL(apnSetting.getApn())){
                qrContent += "AA:" + apnSetting.getApn() + "\n";
            }
            if(!StringUtils.isStringNULL(apnSetting.getUserName())){
                qrContent += "AU:" + apnSetting.getUserName() + "\n";
            }
            if(!StringUtils.isStringNULL(apnSetting.getPassWord())){
                qrContent += "AP:" + apnSetting.getPassWord() + "\n";
            }
            // Zero counts as unset for agreement and auth type, so no line is added for them then.
            if(apnSetting.getAgreement()!=0){
                qrContent += "AT:" + apnSetting.getAgreement() + "\n";
            }
            if(apnSetting.getAuthType()!=0){
                qrContent += "AH:" + apnSetting.getAuthType() + "\n";
            }
            // 日志中不输出APN密码
            String logContent = qrContent;
            if(!StringUtils.isStringNULL(apnSetting.getPassWord())){
                // The mask matches the exact "AP:<password>\n" line built above, so only the
                // logged copy changes and qrContent keeps the real value.
                logContent = logContent.replace("AP:" + apnSetting.getPassWord() + "\n", "AP:***\n");
            }
            DebugLog.logErrorMessage("init4GQRCodeInfo", logContent);
        }
        // showApnInfo acts only after onCreateView has set titleBar, so for an early call the
        // layout switch happens later, in onResume.
        showApnInfo();
    }

    /**
     * 设置设备信息
     *
     * @param id      设备ID
     * @param pwd     设备密码
     * @param safeLvl 设备可加密
     * @param name    设备名字
     * @param version 设备版本号
     * @param nid     设备nid
     */
    public void setDeviceInfo(String id, String pwd, int safeLvl, String name, String version, String nid) {
        try {
            deviceId = id;
            String realpwd = pwd;
            // At safe level 3, only passwords of 10 or 26 characters go through
            // AppUtils.formatSerial; all other cases keep pwd unchanged.
            if (safeLvl == 3) {
                if (pwd.length() == 10 || pwd.length() == 26) {
                    realpwd = AppUtils.formatSerial(pwd);
                }
            }
            //设备信息
            String[] verArray = version.split("\\.");
            this.qrContent = "S:" + id +//设备id
                    "\nP:" + realpwd +//密码
                    "\nE:" + safeLvl +//可加密设备？
                    "\nM:" + name +//名字
                    "\nI:" + verArray[verArray.length - 1] +//版本号
                    "\nB:" + nid + "\n";
        } catch (Exception e) {
            // A null version, or a null pwd at safe level 3, throws before the assignment, so
            // qrContent keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * 生成二维码并展示
     */
    public void generateQrCode() {
        try {
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            Hashtable<EncodeHintType, Object> map = new Hashtable<>();
            map.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            // The text is turned into UTF-8 bytes and read back as ISO-8859-1, so each byte
            // becomes one char for the encoder. The low error-correction hint is passed only when
            // APN settings exist; otherwise the hints are null.
            Bitmap srcBitmap = DeviceBaseActivity.createQrCode(BytesUtils.newString(qrContent.getBytes("UTF-8"), "ISO-8859-1"), 800, apnSetting == null ? null : map);
            Bitmap bitmap = AppUtils.scaleBitmap(srcBitmap);
            // A null scaled bitmap clears the image, while a recycled one leaves the previous
            // image in place.
            if (bitmap==null){
                qrCodeImage.setImageBitmap(null);
            }else if (!bitmap.isRecycled()){
                qrCodeImage.setImageBitmap(bitmap);
            }
            b.recycle();

        } catch (Exception e) {
            // If neither setter ran, qrContent is null and the resulting exception ends up here,
            // leaving the image unset.
            e.printStackTrace();
        }
    }

    /**
     * Starts the device-mode flow: sets the title, asks the presenter to start searching and raise
     * the brightness, plays a connecting sound chosen by isVietnamese and isJapanese, and logs
     * page events.
     */
    private void startConnecting() {
        titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_QrCode_Title_1"));
        if (presenter != null) {
            presenter.onStartSearch();
            presenter.setBrightnessMax();
        }
        if (isVietnamese()) {
            playAlertSound(R.raw.connecting_vita, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
        } else if (isJapanese()) {
            playAlertSound(R.raw.connectting_ja, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
        } else {
            playAlertSound(R.raw.connectting, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
        }

        new EventTracker(AppEvent.CLICK_WIFI_CONFIG_GUIDE_THIRD_NEXT_BUTTON).send();
        new EventTracker(AppEvent.PAGE).param("pageName",
                "SquareQrTipDlg")
                .param("action", "show")
                .send();

        AnalyticsHub.tracker.log("com.xm.eventlogaws.XMLogEventManagerAWSImpl",
                "SquareQrTipDlg", String.valueOf(titleBar.hashCode()));
    }

    /**
     * 页面上展示倒计时
     *
     * @param remain 剩余时长
     */
    public void updateCountdown(int remain) {
        // Both counters get the same text, e.g. 30 shows "30'". At zero or below, the fragment and
        // the help dialog close; when both views exist, these close steps run twice.
        if (counterText != null) {
            counterText.setText(remain + "'");
            if (remain <= 0) {
                dismissAllowingStateLoss();
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        }

        if(fourGCountText!=null){
            fourGCountText.setText(remain + "'");
            if (remain <= 0) {
                dismissAllowingStateLoss();
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        }
    }

    /**
     * 设置一个Presenter。
     *
     * @param presenter 添加逻辑的管理者
     */
    public void setPresenter(ConfigPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Switches to the 4G layout by hiding the pager, dots, cancel button and help text. The APN
     * button is shown only with settings and is labelled with their APN name.
     */
    private void showApnInfo(){
        if (titleBar!=null){
            titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_4G"));
            fourGConfigLayout.setVisibility(View.VISIBLE);
            fourGTipsText.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            dotView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            apnButton.setVisibility(apnSetting==null?View.GONE:View.VISIBLE);

            if(apnSetting!=null){
                apnButton.setText("APN:"+apnSetting.getApn());
            }
            helpText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new help AlertDialog on each call and keeps it in alertDialog, so that dismiss and
     * updateCountdown can close it.
     */
    private void showHelpDialog() {
        ViewGroup helpView = (ViewGroup) getLayoutInflater().inflate(R.layout.qrcode_help_layout, null);
        DeviceBaseActivity.translateTexts(helpView);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        alertDialog = builder.create();
        alertDialog.setView(helpView);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.show();
        ImageView canelQueButton = helpView.findViewById(R.id.cancel_que);
        canelQueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 去掉当前界面
     */
    public void exitPage(){
        // APN mode leaves at once. Otherwise the user must confirm first, and restoreBrightness
        // runs only on confirm.
        if(apnInfoSet){
            Intent intent = new Intent();
            intent.putExtra("isFromQuick", true);

            getActivity().setResult(RouteSettingActivity.RESULT_CODE_QUICK, intent);
            getActivity().finish();
        }else{
            CommonDialogs.showConfirmCancelDialog(getActivity(), FunSDK.TS("TR_Stop_Network_Distribution_Tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.restoreBrightness();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("isFromQuick", true);

                    getActivity().setResult(RouteSettingActivity.RESULT_CODE_QUICK, intent);
                    getActivity().finish();
                }
            }, null);
        }

    }

    @Override
    public void dismiss() {
        // Closes only the help dialog and does not call super, so the fragment itself stays up.
        // The exit paths finish the activity instead.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onClick(View v) {
        // Same split as exitPage, except that confirming also calls presenter.onUserCancel before
        // restoreBrightness, and the activity is checked for null.
        if (v.getId() == R.id.btn_cancel) {
            if(apnInfoSet){
                dismiss();
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("isFromQuick", true);
                    getActivity().setResult(RouteSettingActivity.RESULT_CODE_QUICK, intent);
                    getActivity().finish();
                }
            }else{
                CommonDialogs.showConfirmCancelDialog(getContext(), FunSDK.TS("TR_Stop_Network_Distribution_Tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            presenter.onUserCancel();
                            presenter.restoreBrightness();
                        }
                        if (getActivity() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("isFromQuick", true);
                            getActivity().setResult(RouteSettingActivity.RESULT_CODE_QUICK, intent);
                            getActivity().finish();
                        }
                    }
                }, null);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style must be set before the dialog is created, hence before super.onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_style);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is a base-class field. It is filled here, and super.onCreateView is returned at
        // the end.
        rootView = inflater.inflate(R.layout.dlg_show_qr_code, container, false);
        qrCodeImage = rootView.findViewById(R.id.iv_qr_code_config);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        viewPager = rootView.findViewById(R.id.viewPager);
        titleBar = rootView.findViewById(R.id.show_qr_code_title);
        dotView = rootView.findViewById(R.id.dotView);

        fourGConfigLayout = rootView.findViewById(R.id.ll_4G_Config);
        fourGAnimation = rootView.findViewById(R.id.iv4GConfig);
        fourGCountText = rootView.findViewById(R.id.tv4GCount);
        fourGTipsText = rootView.findViewById(R.id.tv4GTips);
        apnButton = rootView.findViewById(R.id.btn_Apn);
        helpText = rootView.findViewById(R.id.tv4GHelp);
        helpText.setText(FunSDK.TS("Help")+"?");

        rootLayout = rootView.findViewById(R.id.layoutRoot);
        DeviceBaseActivity.translateTexts(rootLayout);

        // Pages are inflated against viewPager for their layout params but not attached;
        // DialogPagerAdapter adds them when the pager asks.
        tipsView1 = inflater.inflate(R.layout.quickconfig_tips_view_1, viewPager, false);
        DeviceBaseActivity.translateTexts((ViewGroup) tipsView1);
        configAnimation = tipsView1.findViewById(R.id.ivConfig);
        // counterText belongs to the first page, so updateCountdown updates it even while that
        // page is off screen.
        counterText = tipsView1.findViewById(R.id.tv_counter);
        tipsView2 = inflater.inflate(R.layout.quickconfig_tips_view_2, viewPager, false);
        DeviceBaseActivity.translateTexts((ViewGroup) tipsView2);

        pageViews.add(tipsView1);
        pageViews.add(tipsView2);

        DialogPagerAdapter adapter = new DialogPagerAdapter();
        viewPager.setAdapter(adapter);

        dotView.setupWithViewPager(viewPager);
        // Both the pager page and the 4G layout play the same animation asset.
        configAnimation.setAnimation("img/scan_code.json");
        fourGAnimation.setAnimation("img/scan_code.json");

        cancelButton.setOnClickListener(this);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
              exitPage();
            }
        });

        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
            }
        });

        apnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(apnSetting!=null){
                    Intent apnSettingIntent = new Intent(getContext(), APNSettingActivity.class);
                    startActivity(apnSettingIntent);
                }
            }
        });
        // Draws whatever content was set before the view was built; content set later needs
        // another generateQrCode call.
        generateQrCode();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 为了处理Back按钮
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        exitPage();
                        return true;
                    }
                }
                return false;
            }
        });

        // The mode is chosen on every resume, so in device mode startConnecting (search, sound,
        // events) runs again each time the dialog resumes.
        if(apnInfoSet){
            showApnInfo();
        }else{
            fourGTipsText.setVisibility(View.GONE);
            dotView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            apnButton.setVisibility(View.GONE);
            helpText.setVisibility(View.GONE);
            startConnecting();
        }
    }

    /**
     * Serves the prebuilt pageViews directly. instantiateItem returns the view itself, which is
     * why isViewFromObject can compare by identity.
     */
    class DialogPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Ignores positions past the end of pageViews instead of throwing.
            if (position > pageViews.size() - 1) {
                return;
            }
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
