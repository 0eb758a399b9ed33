/*
 * Shows a device's alarm settings screen: it wakes the device first, then loads the app-push,
 * WeChat and LINE alarm switches and shows detection entries based on device abilities, region and
 * language. onDataLoaded builds the views and starts the wake-up, and only a successful wake-up
 * reaches loadAlarmSettings. loadAlarmSettings fires asynchronous SDK requests whose replies come
 * back through OnFunSDKResult, keyed by msg.what. Taps reach onStatusChanged, which either flips a
 * switch and saves it or opens a sub-screen. onDestroy may queue the device to sleep and post its
 * last wake-up state.
 */
package com.sydevia.devset.idr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.devset.idr.aov.AovAlarmLinkActivity;
import com.sydevia.devset.idr.aov.AovPIRSettingActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.ToastUtils;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import ads.AdPolicy;
import app.context.ActivityTracker;
import common.BytesUtils;
import devtype.DeviceTypes;
import errors.ErrorHandler;
import app.login.WeChatLogin;
import app.util.PreferenceHelper;
import push.MpsLinkManager;
import wakeup.BatteryConfigHelper;

public class AOVIntelligentAlarmActivity extends DeviceBaseActivity {

    /**
     * Rows looked up in initViews; loadAlarmSettings hides or shows them, and
     * saveDeviceAlarmSwitch and saveLinePushSwitch do nothing while their row is not visible.
     */
    public ListSelectItem noticeAlarmItem;
    public ListSelectItem wxAlarmItem;
    public ListSelectItem lineAlarmItem;
    public ListSelectItem intelligentDetectItem;
    public ListSelectItem pirDetectItem;
    public ListSelectItem alarmLinkItem;

    /**
     * Created in loadAlarmSettings, so it stays null until a wake-up succeeds;
     * saveDeviceAlarmSwitch skips saving while it or deviceInfo is null.
     */
    public MpsLinkManager mpsLinkManager;
    /**
     * Looked up from DataCenter in loadAlarmSettings; a null lookup finishes the activity before
     * any request is sent.
     */
    public SDBDeviceInfo deviceInfo;

    public WeChatLogin wxBindHelper;
    /**
     * Counts state-check requests still awaiting a reply: loadAlarmSettings increments it before
     * each check, and the 5066 and 5085 handlers decrement it and dismiss the progress bar at
     * zero. With the branches in loadAlarmSettings, at most one of the WeChat or LINE checks runs
     * per load, so the count goes 0 to 1 and back.
     */
    public AtomicInteger pendingRequests;
    /**
     * Filled by requestAlarmSubStatus from the SMC init info; the 6022 handler splits it on "&&"
     * to compare against the tokens the device is subscribed with.
     */
    public String alarmToken;
    /**
     * Kept as a field because retryWakeUp reuses it and onDestroy reads its state and releases it.
     */
    public BatteryConfigHelper wakeUpHelper;
    public AlarmGuideDialog alarmGuideDialog;

    /**
     * Shared by the first wake-up in onDataLoaded and by retryWakeUp, so a successful retry also
     * continues into loadAlarmSettings.
     */
    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {

        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean isSupport) {
            loadAlarmSettings();
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getBarHelper().dismiss();
            // The invalid-password error and -11318 open the login dialog with flag 2 (password
            // tip), -11302 uses flag 1 (user name tip), and any other error only shows a failure
            // toast.
            if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                showWakeUpErrorDialog(2, msg);
                return;
            } else if (msg.arg1 == -11302) {
                showWakeUpErrorDialog(1, msg);
                return;
            }
            Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFail(int nError) {
            // Only the progress bar is dismissed, so the switches keep their initial layout state
            // and no settings are loaded.
            getBarHelper().dismiss();
        }

    };

    /**
     * Runs as the confirm action of the bind prompt in onStatusChanged. One WeChatLogin helper is
     * reused across taps and released in onDestroy. After a successful bind it refreshes the ad
     * policy and requests WeChat alarm opening, whose reply is handled in OnFunSDKResult.
     */
    private void startWxBinding(View v) {
        if (wxBindHelper == null) {
            wxBindHelper = new WeChatLogin(AOVIntelligentAlarmActivity.this);
        }
        wxBindHelper.setCallback(new WeChatLogin.WeChatLoginCallback() {
            @Override
            public void onSuccess() {
                AdPolicy.getInstance(AOVIntelligentAlarmActivity.this).refresh();
                ToastUtils.show(AOVIntelligentAlarmActivity.this, FunSDK.TS("bindingSuccess"), true);
                //开启微信报警
                getBarHelper().show();
                FunSDK.SysOpenWXAlarmListen(initFunSdkId(), getScreenDevId(), 0);
            }

            @Override
            public void onFailed(String errorCode) {
                // The failure toast shows the error code string itself as its text.
                getBarHelper().dismiss();
                ToastUtils.show(AOVIntelligentAlarmActivity.this, errorCode, true);
            }
        });
        wxBindHelper.login();
    }

    /**
     * Given as the dismiss action of the LINE not-bound tip, so closing that tip also closes this
     * screen.
     */
    private void closeActivity(View v) {
        finish();
    }


    /**
     * Called back from the login dialog after a wrong credential. It restarts the wake-up with the
     * same callback and shows the searching bar only when wakeUpDevice returns true.
     */
    private void retryWakeUp(int errorCode) {
        if (wakeUpHelper.wakeUpDevice(wakeUpCallback)){
            getBarHelper().show(FunSDK.TS("Searching"));
        }
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        // The layout must be set before initViews looks up the rows by id.
        setContentView(R.layout.activity_aov_intelligent_alarm);
        initViews();

        // The progress bar stays up until wakeUpCallback reports success, error or failure.
        getBarHelper().show(FunSDK.TS("Waking_up"));
        wakeUpHelper = new BatteryConfigHelper(this, 21, getScreenDevId());
        wakeUpHelper.wakeUp(wakeUpCallback);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            //微信开关回调
            case 5064:
                getBarHelper().dismiss();
                // A successful open turns the WeChat switch on and may then show the guide dialog,
                // unless the user asked not to be reminded.
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, msgContent.str, false, null);
                } else {
                    wxAlarmItem.setSwitchState(1);
                    Toast.makeText(AOVIntelligentAlarmActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    showAlarmGuideDialog();
                }
                break;
            //关闭微信报警
            case 5065:
                getBarHelper().dismiss();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    wxAlarmItem.setSwitchState(0);
                    Toast.makeText(AOVIntelligentAlarmActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            case 5066:
                // The counter is decremented before the result check, so a failed state check
                // still counts down and releases the progress bar. An arg1 of -604600 is shown as
                // switch off rather than reported as an error.
                if (pendingRequests.decrementAndGet() == 0) {
                    getBarHelper().dismiss();
                }
                if (msg.arg1 < 0) {
                    if (msg.arg1 == -604600) {
                        wxAlarmItem.setSwitchState(0);
                    } else {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    wxAlarmItem.setSwitchState(1);
                }
                break;
            case 6000:
                //添加新的推送
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    // A successful add stores push as on with subscribe status 2, while case 6001
                    // stores off with status 1; loadAlarmSettings reads the device_push_ key to
                    // set the notice switch on the next load.
                    PreferenceHelper.getInstance(this).putBoolean("device_push_" + this.getScreenDevId(), true);
                    PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + this.getScreenDevId(), 2);
                    DeviceTypes.setPushEnabled(this, this.getScreenDevId(), true);
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            case 6001:
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    PreferenceHelper.getInstance(this).putBoolean("device_push_" + this.getScreenDevId(), false);
                    PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + this.getScreenDevId(), 1);
                    DeviceTypes.setPushEnabled(this, this.getScreenDevId(), false);
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            case 5085: {
                //检查第三方推送状态
                if (pendingRequests.decrementAndGet() == 0) {
                    getBarHelper().dismiss();
                }
                if (msg.arg1 < 0) {
                    // An arg1 of -604602 still shows the LINE row, with its switch off. Other
                    // errors are reported, and the row keeps the visibility loadAlarmSettings gave
                    // it.
                    if (msg.arg1 == -604602) {
                        lineAlarmItem.setVisibility(View.VISIBLE);
                        lineAlarmItem.setSwitchState(0);
                    } else {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    lineAlarmItem.setVisibility(View.VISIBLE);
                    lineAlarmItem.setSwitchState(1);
                }
                break;
            }
            //第三方推送开关
            case 5083:
            case 5084: {
                // Opening and closing LINE push share this handler, because both replies may carry
                // a data object describing the switch.
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    break;
                }
                try {
                    JSONObject result = JSON.parseObject(msgContent.str);
                    if (result != null && result.containsKey("data")) {
                        String data = result.getString("data");
                        if (!StringUtils.isStringNULL(data)) {
                            LinePushSwitchBean switchBean = JSON.parseObject(data, LinePushSwitchBean.class);
                            // If the server reports the switch open but no LINE account bound, a
                            // tip is shown that closes the screen, and the break skips the dismiss
                            // and success toast below.
                            if (switchBean != null && switchBean.isOpen() && !switchBean.isBindThirdPlatform()) {
                                CommonDialogs.showTipDialog(this, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"),
                                        this::closeActivity);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is printed and falls through to the success toast, since
                    // arg1 was already non-negative.
                    e.printStackTrace();
                }
                getBarHelper().dismiss();
                Toast.makeText(AOVIntelligentAlarmActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                break;
            }
            //报警订阅状态
            case 6022: {
                try {
                    // The payload comes from pData bytes, and only AlarmCenter.Body[0].Token is
                    // read; any missing level simply skips the relink.
                    com.alibaba.fastjson.JSONObject alarmCenter = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData))
                            .getJSONObject("AlarmCenter");
                    if (alarmCenter != null) {
                        JSONArray body = alarmCenter.getJSONArray("Body");
                        if (body != null) {
                            if (body.size() >= 1) {
                                JSONArray tokens = body.getJSONObject(0).getJSONArray("Token");
                                if (tokens != null) {
                                    if (tokens.size() >= 1) {
                                        int length = tokens.size();
                                        String[] targetTokens = new String[length];
                                        String[] tokenArr = alarmToken.split("&&");
                                        for (int i = 0; i < tokens.size(); i++) {
                                            targetTokens[i] = tokens.getString(i);
                                        }
                                        // The push list is relinked only while the notice switch
                                        // is on, and only when the token counts differ or a device
                                        // token is missing locally. Example: local "a&&b" against
                                        // device ["a","c"] gives equal counts, but "c" is absent,
                                        // so linkDevEx runs once and the loop breaks. Against
                                        // device ["a"] the counts are 1 and 2, so it relinks
                                        // straight away.
                                        if (noticeAlarmItem.getSwitchState() == 1) {
                                            if (length == 0 || length != tokenArr.length) {
                                                // 更新推送设备列表
                                                mpsLinkManager.linkDevEx(deviceInfo.getSN(), deviceInfo.getDevName(),
                                                        0);
                                            } else {
                                                for (String targetToken : targetTokens) {
                                                    if (!Arrays.asList(tokenArr).contains(targetToken)) {
                                                        // 更新推送设备列表
                                                        mpsLinkManager.linkDevEx(deviceInfo.getSN(),
                                                                deviceInfo.getDevName(), 0);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }

        return 0;
    }

    public final void requestAlarmSubStatus() {
        // Nothing is requested when DataCenter has no SMC init info, and alarmToken then keeps its
        // previous value.
        SMCInitInfoV2 smcInitInfo = DataCenter.getInstance().getSmcInitInfo();
        if (smcInitInfo != null) {

            alarmToken = BytesUtils.bytesToString(smcInitInfo.st_3_token);
            MpsClient.GetDevAlarmSubStatusByToken(initFunSdkId(),
                    getScreenDevId(), alarmToken, 0);
        }
    }

    /**
     * Runs after each successful wake-up. It resets the pending counter, sets the notice switch
     * from stored preferences, starts any WeChat or LINE state check, and shows detection rows by
     * device ability. Its last step asks for the subscription status.
     */
    public final void loadAlarmSettings() {
        // A fresh counter per load means replies from an earlier load cannot push this count below
        // zero.
        pendingRequests = new AtomicInteger();
        pendingRequests.set(0);
        deviceInfo = DataCenter.getInstance().getDeviceInfo(getScreenDevId());
        if (deviceInfo == null) {
            finish();
            return;
        }
        mpsLinkManager = new MpsLinkManager(this);

        if (DataCenter.getInstance().isAppPushEnabled(this) && DataCenter.getInstance().isDevPushSupported(getScreenDevId())) {
            //显示推送开关
            int value = PreferenceHelper.getInstance(this).getBoolean("device_push_" + this.getScreenDevId(), false) ? 1 : 0;
            // The stored flag shows as the switch state: true gives 1, false gives 0.
            // saveDeviceAlarmSwitch keeps the same mapping, linking on 1 and unlinking on anything
            // else.
            noticeAlarmItem.setSwitchState(value);
        } else {
            //不显示
            noticeAlarmItem.setVisibility(View.GONE);
        }

        // In a region-limited setup, language type 5 gets the WeChat check. Any other language
        // hides the WeChat row, and only type 8 may show LINE. Outside region limits, only the app
        // config and edition decide WeChat, and the LINE row is left as the layout sets it.
        if (DataCenter.getInstance().isRegionLimited(this)) {
            int languageType = DataCenter.getInstance().getLanguageType(this);
            if (languageType == 5) {
                if (AppConfig.isSupported(this, "SUPPORT_WECHAT_PUSH")) {
                    if (!DataCenter.getInstance().isHomeEdition(getScreenDevId())) {
                        pendingRequests.incrementAndGet();
                        FunSDK.SysWXAlarmStateCheck(initFunSdkId(), getScreenDevId(), 0);
                        wxAlarmItem.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                //其他语言不显示微信开关
                wxAlarmItem.setVisibility(View.GONE);
                if (languageType == 8) {
                    if (AppConfig.isSupported(this, "SUPPORT_LINE_PUSH") && !DataCenter.getInstance().isHomeEdition(getScreenDevId())) {
                        pendingRequests.incrementAndGet();
                        FunSDK.SysThirdPartyAlarmStateCheck(initFunSdkId(), getScreenDevId(), "line", 6);
                        lineAlarmItem.setVisibility(View.VISIBLE);
                    } else {
                        lineAlarmItem.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            //只判断配置
            if (AppConfig.isSupported(this, "SUPPORT_WECHAT_PUSH")) {
                if (!DataCenter.getInstance().isHomeEdition(getScreenDevId())) {
                    pendingRequests.incrementAndGet();
                    FunSDK.SysWXAlarmStateCheck(initFunSdkId(), getScreenDevId(), 0);
                    wxAlarmItem.setVisibility(View.VISIBLE);
                }
            }
        }

        //人形检测
        if (FunSDK.GetDevAbility(this.getScreenDevId(), "AlarmFunction/HumanPedDetection") > 0) {
            intelligentDetectItem.setVisibility(View.VISIBLE);
        } else {
            intelligentDetectItem.setVisibility(View.GONE);
        }

        //pir异动检测
        if (FunSDK.GetDevAbility(this.getScreenDevId(), "OtherFunction/SupportPirAlarm") > 0) {
            pirDetectItem.setVisibility(View.VISIBLE);
        } else {
            pirDetectItem.setVisibility(View.GONE);
        }

        //智能警戒
        if (FunSDK.GetDevAbility(this.getScreenDevId(), "AlarmFunction/IntellAlertAlarm") > 0) {
            // The intelligent-alert ability also forces the intelligent-detect row visible,
            // overriding a hide from the human-detection check above, so this check must stay
            // after it.
            intelligentDetectItem.setVisibility(View.VISIBLE);
            alarmLinkItem.setVisibility(View.VISIBLE);
        } else {
            alarmLinkItem.setVisibility(View.GONE);
        }

        // The bar stays up only while a state check is pending; otherwise the wake-up bar is
        // dismissed here.
        if (pendingRequests.get() > 0) {
            this.getBarHelper().show();
        } else {
            this.getBarHelper().dismiss();
        }

        // This is called last so the notice switch state is already set when the 6022 handler
        // reads it to decide on relinking.
        requestAlarmSubStatus();
    }

    /**
     * Binds the title bar back button to finish and registers the activity as click listener on
     * every row.
     */
    public final void initViews() {
        XTitleBar mTb = findViewById(R.id.xb_aov_intelligent_alarm);
        mTb.setLeftClick(this::finish);

        noticeAlarmItem = findViewById(R.id.notice_alarm);
        wxAlarmItem = findViewById(R.id.notice_wx_alarm);
        lineAlarmItem = findViewById(R.id.lsi_push_line);
        intelligentDetectItem = findViewById(R.id.lsi_intelligent_detect);
        pirDetectItem = findViewById(R.id.lsi_pir_detect);
        alarmLinkItem = findViewById(R.id.lsi_alarm_link);

        noticeAlarmItem.setOnClickListener(this);
        wxAlarmItem.setOnClickListener(this);
        lineAlarmItem.setOnClickListener(this);
        intelligentDetectItem.setOnClickListener(this);
        pirDetectItem.setOnClickListener(this);
        alarmLinkItem.setOnClickListener(this);
    }

    public final void showAlarmGuideDialog() {
        // Once the user chose not to be reminded, the guide is never shown again, because the flag
        // is only ever set to true.
        if (PreferenceHelper.getInstance(this).getBoolean("wechat_alarm_not_reminded_tip", false)) {
            return;
        }
        // The dialog and its callback are created once and reused. The isAdded check keeps
        // repeated successful opens from adding it twice.
        if (alarmGuideDialog == null) {
            alarmGuideDialog = new AlarmGuideDialog();
            alarmGuideDialog.setCallback(new AlarmGuideDialog.AlarmGuideCallback() {

                @Override
                public void onNotRemind() {
                    PreferenceHelper.getInstance(AOVIntelligentAlarmActivity.this).putBoolean("wechat_alarm_not_reminded_tip", true);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        if (!alarmGuideDialog.isAdded()) {
            alarmGuideDialog.show(getSupportFragmentManager(), "mAlarmGuideDialog");
        }
    }


    public final void showWakeUpErrorDialog(int flag, Message msg) {
        //显示错误
        String tip = "";
        // Flag 2 picks the password tip and flag 1 the user name tip; any other flag leaves the
        // tip empty. retryWakeUp is passed as the dialog callback.
        if (flag == 2) {
            tip = FunSDK.TS("TR_Tip_Device_Password_Error");
        } else if (flag == 1) {
            tip = FunSDK.TS("TR_Tip_Device_UserName_Error");
        }
        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceInfo(this.getScreenDevId()), msg.what, tip, flag, true, this::retryWakeUp, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an intent carrying the sleep extra queues the device for sleep and posts its state.
        // A wake-up state of 10000 is posted as 10003, and other states pass through unchanged.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            DeviceTypes.addToSleepQueue(getScreenDevId());
            FunSDK.Log(this.getClass().getSimpleName() + "addToSleepQueue:" + getScreenDevId());

            BatteryConfigHelper.sleepDevice(this, this.getScreenDevId());
            int state = wakeUpHelper.getState();
            if (state == 10000) {
                state = 10003;
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new IDRStateResult(this.getScreenDevId(), state));
        }
        // The wake-up helper is released on every destroy. The WeChat helper is released only if a
        // bind was ever started, then nulled.
        wakeUpHelper.release();
        //释放对象
        if (wxBindHelper != null) {
            wxBindHelper.release();
            wxBindHelper = null;
        }
    }

    /**
     * 保存设备的通知开关
     */
    public final void saveDeviceAlarmSwitch() {
        // onStatusChanged flips the switch before calling this, so state 1 means the user has just
        // turned push on. The progress bar then waits for the 6000 or 6001 reply.
        if (noticeAlarmItem.getVisibility() != View.VISIBLE) {
            return;
        }
        if (mpsLinkManager != null && deviceInfo != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            if (noticeAlarmItem.getSwitchState() == 1) {
                mpsLinkManager.linkDev(this, deviceInfo.getSN(), deviceInfo.getDevName(), 0);
            } else {
                mpsLinkManager.unlinkDev(this, deviceInfo.getSN(), 0);
            }
        }
    }

    /**
     * 保存line推送开关
     */
    public final void saveLinePushSwitch() {
        // Like the notice switch, the LINE switch is already flipped, so state 1 opens third-party
        // alarm listening and anything else closes it. The reply lands in 5083 or 5084.
        if (lineAlarmItem.getVisibility() != View.VISIBLE) {
            return;
        }
        getBarHelper().show(FunSDK.TS("Saving"));
        if (lineAlarmItem.getSwitchState() == 1) {
            FunSDK.SysThirdPartyOpenAlarmListen(initFunSdkId(), deviceInfo.getSN(), "line", 6);
        } else {
            FunSDK.SysThirdPartyCloseAlarmListen(initFunSdkId(), deviceInfo.getSN(), "line", 6);
        }
    }

    @Override
    public void onStatusChanged(int viewId) {
        if (viewId == R.id.notice_alarm) {
            int status = noticeAlarmItem.getSwitchState() == 1 ? 1 : 0;
            noticeAlarmItem.setSwitchState(status == 1 ? 0 : 1);
            saveDeviceAlarmSwitch();
        } else if (viewId == R.id.notice_wx_alarm) {
            if (wxAlarmItem.getSwitchState() == 1) {
                getBarHelper().show(FunSDK.TS("Saving"));
                FunSDK.SysCloseWXAlarmListen(initFunSdkId(), deviceInfo.getSN(), 0);
            } else {
                // With no user info nothing happens. A bound WeChat account opens alarm listening
                // directly; otherwise the bind prompt runs startWxBinding.
                XMUserInfoBean userInfo = DataCenter.getInstance().getUserInfo();
                if (userInfo != null) {
                    if (userInfo.getAuthorizes().isWxbind()) {
                        this.getBarHelper().show();
                        FunSDK.SysOpenWXAlarmListen(initFunSdkId(), this.getScreenDevId(), 0);
                    } else {
                        CommonDialogs.showCenteredTitledDialog(this, FunSDK.TS("tips"),
                                FunSDK.TS("TR_Unbound_Wechat_To_Bind_Now"),
                                FunSDK.TS("TR_Bind"),
                                FunSDK.TS("cancel"),
                                this::startWxBinding,
                                null);
                    }
                }
            }
        } else if (viewId == R.id.lsi_push_line) {
            int status = lineAlarmItem.getSwitchState() == 1 ? 1 : 0;
            lineAlarmItem.setSwitchState(status == 1 ? 0 : 1);
            saveLinePushSwitch();
        } else if (viewId == R.id.lsi_intelligent_detect) {//人形检测
            Intent intent = new Intent(this, AOVIntelligentDetectActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.lsi_pir_detect) {//PIR异动检测
            Intent intent = new Intent(this, AovPIRSettingActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.lsi_alarm_link) {//报警联动
            Intent intent = new Intent(this, AovAlarmLinkActivity.class);
            startActivity(intent);
        }
    }
}
