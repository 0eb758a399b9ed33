/*
 * An Android screen for one device's alarm settings: the app push subscription, WeChat and Line
 * alarm push, and entries for motion, human, car, pet, cry and noise detection. onDataLoaded
 * inflates the layout, looks up the items, sets the push state (which ends by calling
 * refreshDeviceAbilities) and then binds clicks. refreshDeviceAbilities shows items the device
 * supports and fires asynchronous FunSDK queries. OnFunSDKResult receives each reply by msg.what
 * and config name and updates the matching item. Clicks reach onStatusChanged, which toggles a
 * push channel or opens a detail screen. The motion config stored in alarmInfo decides whether the
 * human, car and pet entries are usable.
 */
package com.sydevia.devset.alarm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.ToastUtils;

import app.event.AppEvent;
import app.event.EventTracker;
import app.login.WeChatLogin;
import common.BytesUtils;
import errors.ErrorHandler;
import ads.AdPolicy;
import app.util.PreferenceHelper;
import push.MpsLinkManager;

import java.util.List;

/**
 * 设备智能预警页面
 *
 */

public class DevSmartAlarmSetActivity extends DeviceBaseActivity {

    /**
     * Shows 0 while the device is subscribed for push and 1 while it is not, as set by
     * initPushState and toggleAlarmPush.
     */
    public ListSelectItem alarmPushItem;//设备订阅推送
    /**
     * Shows 1 after an open succeeds or the status query returns a non-negative code, and 0 after
     * a close or a -604600 query result.
     */
    public ListSelectItem wechatAlarmItem;//微信推送

    /**
     * Line push switch; its status query, open and close requests are all tagged with seq 6, and
     * OnFunSDKResult checks that tag.
     */
    public ListSelectItem lineAlarmItem;//Line推送

    /**
     * Its right text shows whether motion detection is on; applyAlarmEnableState sets it from
     * alarmInfo.
     */
    public ListSelectItem videoAlarmSetItem;//视频移动报警
    /**
     * Human, car and pet entries are made visible only when the device reports the ability, and
     * are enabled or greyed by the motion detection state.
     */
    public ListSelectItem humanDetectionItem;//人形检测
    public ListSelectItem carShapeDetectItem;//车形检测
    public ListSelectItem petDetectItem;//宠物检测
    /**
     * Cry and noise entries also decide whether the voice alarm section is shown, in
     * refreshDeviceAbilities.
     */
    public ListSelectItem cryDetectItem;//啼哭声检测
    public ListSelectItem noiseDetectItem;//噪声检测

    /**
     * Created in initPushState; toggleAlarmPush uses it directly to link, and the confirm lambda
     * reaches it through getSubscriber to unlink.
     */
    public MpsLinkManager linkManager;

    @Override
    public void onDataLoaded(Bundle bundle) {
        // The order below matters: findItems must fill the item fields before initPushState,
        // because initPushState sets alarmPushItem and its call to refreshDeviceAbilities touches
        // every item; swapped, those calls would hit null fields.
        setContentView(R.layout.activity_dev_smart_alarm_set);

        findItems();

        initPushState();

        // Listeners are bound only after the initial states are set and the queries have been
        // sent.
        bindListeners();

    }

    /**
     * 初始化订阅状态
     */

    public final void initPushState() {

        // Push counts as on only if all three checks pass: the stored "device_push_<devId>" flag
        // is true, MpsLinkManager reports the device linked, and DataCenter grants push
        // permission. Then the link is issued again with the device name and -1 as the last
        // argument, and the switch shows 0. If any check fails, the switch shows 1 and the stored
        // flag is left unchanged.
        linkManager = new MpsLinkManager(this, this);
        // 判断是否开启了push的  对是否开启订阅做一个初始化的状态记录
        boolean isOpen = PreferenceHelper.getInstance(this).getBoolean("device_push_" + getScreenDevId(), false);

        //判断是否已经开启了推送
        if (isOpen && MpsLinkManager.isLinked(getScreenDevId()) && DataCenter.getInstance().hasPushPermission(getScreenDevId())) {
            // 设置app推送状态为已经推送
            linkManager.linkDevEx(getScreenDevId(), DataCenter.getInstance().getDeviceByMac(getScreenDevId()).getDevName(), -1);
            alarmPushItem.setSwitchState(0);

        } else {
            alarmPushItem.setSwitchState(1);
        }

        // Called last because it shows the progress bar and starts the queries whose replies fill
        // in the other items.
        refreshDeviceAbilities();

    }

    /**
     * 设置item item点击事件
     *
     */

    public final void bindListeners() {
        ((XTitleBar) this.findViewById(R.id.dev_smart_alarm_set_title)).setLeftClick(this::finish);

        // All nine items send clicks to this activity. An item added to the layout needs a
        // listener here and a case in onStatusChanged.
        alarmPushItem.setOnClickListener(this);
        wechatAlarmItem.setOnClickListener(this);
        lineAlarmItem.setOnClickListener(this);
        videoAlarmSetItem.setOnClickListener(this);
        humanDetectionItem.setOnClickListener(this);
        carShapeDetectItem.setOnClickListener(this);
        petDetectItem.setOnClickListener(this);
        cryDetectItem.setOnClickListener(this);
        noiseDetectItem.setOnClickListener(this);

    }

    /**
     * 获取资源ID
     */
    public final void findItems() {
        // These lookups return null if setContentView has not already run, which is why
        // onDataLoaded calls it first.
        alarmPushItem = findViewById(R.id.lsi_alarm_push);
        wechatAlarmItem = findViewById(R.id.lsi_alarm_wechat);
        lineAlarmItem = findViewById(R.id.lsi_alarm_line);

        videoAlarmSetItem = findViewById(R.id.lsi_video_alarm_set);
        humanDetectionItem = findViewById(R.id.lsi_human_detection);
        carShapeDetectItem = findViewById(R.id.lsi_car_shape_detect);
        petDetectItem = findViewById(R.id.lsi_pet_detect);
        cryDetectItem = findViewById(R.id.lsi_cry_detect);
        noiseDetectItem = findViewById(R.id.lsi_noise_detect);

        // A fixed opaque ARGB colour for the motion item's right text, set once here and not
        // changed by applyAlarmEnableState.
        videoAlarmSetItem.setRightTextColor(0xFF444444);
    }


    /**
     * Dispatches on msg.what. A negative msg.arg1 is treated as an error code, and msgContent.seq
     * carries the tag passed with the request: 0 for the WeChat calls and 6 for the Line calls.
     * Every path returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        switch (msg.what) {
            case 5128: // 获取设备配置
                // A failed config fetch dismisses the progress bar and passes the code and config
                // name to ErrorHandler. Each detection's reply is handled on its own, so one
                // failure does not stop the others.
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }
                try {
                    // Of the successful config replies, only Detect.MotionDetect dismisses the
                    // progress bar; refreshDeviceAbilities requests it last. After a good parse,
                    // the bean is kept in alarmInfo and applyAlarmEnableState restyles the items
                    // that depend on it.
                    if ("Detect.MotionDetect".equals(msgContent.str)) {
                        getBarHelper().dismiss();
                        HandleConfigData<AlarmInfoBean> alarmData = new HandleConfigData<>();
                        String jsonStr = BytesUtils.dataToString(msgContent.pData);
                        if (alarmData.getDataObj(jsonStr, AlarmInfoBean.class)) {
                            alarmInfo = alarmData.getObj();
                            applyAlarmEnableState();
                        }
                    } else if ("Detect.HumanDetection".equals(msgContent.str)) {
                        // Human detection parses into a single bean, and its isEnable() picks the
                        // translated "TR_Open" or "close" text.
                        HandleConfigData<HumanDetectionBean> alarmData = new HandleConfigData<>();
                        String jsonStr = BytesUtils.dataToString(msgContent.pData);
                        if (alarmData.getDataObj(jsonStr, HumanDetectionBean.class)) {
                            HumanDetectionBean humanDetectionBean = alarmData.getObj();
                            humanDetectionItem.setRightText(humanDetectionBean.isEnable() ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                        }
                    } else if ("Detect.CarShapeDetection".equals(msgContent.str)) {

                        // Car, pet and cry replies are parsed as lists and only element 0 is read.
                        // If that element is null, the item text stays as it was.
                        HandleConfigData<List<AlarmInfoBean>> alarmData = new HandleConfigData<>();
                        String jsonStr = BytesUtils.dataToString(msgContent.pData);
                        if (alarmData.getDataObj(jsonStr, AlarmInfoBean.class)) {
                            AlarmInfoBean alarmInfoBean = alarmData.getObj().get(0);
                            if (alarmInfoBean != null)
                                carShapeDetectItem.setRightText(alarmInfoBean.Enable ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                        }
                    } else if ("Detect.PetDetection".equals(msgContent.str)) {

                        HandleConfigData<List<AlarmInfoBean>> alarmData = new HandleConfigData<>();
                        String jsonStr = BytesUtils.dataToString(msgContent.pData);
                        if (alarmData.getDataObj(jsonStr, AlarmInfoBean.class)) {
                            AlarmInfoBean alarmInfoBean = alarmData.getObj().get(0);
                            if (alarmInfoBean != null)
                                petDetectItem.setRightText(alarmInfoBean.Enable ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                        }
                    } else if ("Detect.CryDetection".equals(msgContent.str)) {

                        HandleConfigData<List<AlarmInfoBean>> alarmData = new HandleConfigData<>();
                        String jsonStr = BytesUtils.dataToString(msgContent.pData);
                        if (alarmData.getDataObj(jsonStr, AlarmInfoBean.class)) {
                            AlarmInfoBean alarmInfoBean = alarmData.getObj().get(0);
                            if (alarmInfoBean != null)
                                cryDetectItem.setRightText(alarmInfoBean.Enable ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                        }
                    } else if ("Detect.VolumeDetection".equals(msgContent.str)) {

                        // Volume detection parses into a single bean, as the motion config does,
                        // and its Enable field picks the text.
                        HandleConfigData<AlarmInfoBean> alarmData = new HandleConfigData<>();
                        String jsonStr = BytesUtils.dataToString(msgContent.pData);
                        if (alarmData.getDataObj(jsonStr, AlarmInfoBean.class)) {
                            AlarmInfoBean alarmInfoBean = alarmData.getObj();
                            if (alarmInfoBean != null)
                                noiseDetectItem.setRightText(alarmInfoBean.Enable ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                        }
                    }
                } catch (Exception ex) {
                    // Any exception while parsing any of these replies shows a parse-failure toast
                    // and closes the whole screen, even if the bad reply belongs to one optional
                    // detection.
                    ex.printStackTrace();
                    ToastUtils.showToast(this, FunSDK.TS("TR_Data_Parsing_Failed"), true);
                    finish();
                }
                break;
            case 6001:
                // Only a reply tagged with seq 0 dismisses the progress bar and shows the success
                // toast; other tags are ignored.
                if (msgContent.seq == 0) {
                    getBarHelper().dismiss();
                    Toast.makeText(DevSmartAlarmSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            case 5066: // 微信报警状态查询结果
                // A non-negative code means WeChat alarm listening is on, so the switch is set to
                // 1. A code of -604600 sets it to 0 with no error shown. Any other negative code
                // goes to ErrorHandler with true as its fourth argument, where the open and close
                // replies pass false.
                if (msg.arg1 >= 0) {
                    wechatAlarmItem.setSwitchState(1);
                } else if (msg.arg1 == -604600) {
                    wechatAlarmItem.setSwitchState(0);
                } else {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, msgContent.str, true, null);
                }
                break;
            case 5064: // 开启微信报警监听结果
                // On failure only ErrorHandler is called here, so the switch keeps its earlier
                // state. On success the switch is set to 1, and then the guide dialog is shown
                // unless the user chose not to be reminded.
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, msgContent.str, false, null);
                } else {
                    getBarHelper().dismiss();
                    wechatAlarmItem.setSwitchState(1);
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    showGuideDialog();
                }
                break;
            case 5065: // 关闭微信报警监听结果
                // A successful close sets the switch to 0; a failure leaves it as it was.
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, msgContent.str, false, null);
                } else {
                    getBarHelper().dismiss();
                    wechatAlarmItem.setSwitchState(0);
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;

            case 6000:
                // Code -221202 makes MpsLinkManager disable Google push, with no toast. Otherwise
                // only a seq 0 reply dismisses the bar and confirms the save.
                if (msg.arg1 == -221202) {
                    MpsLinkManager.disableGooglePush(this);
                } else if (msgContent.seq == 0) {
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;

            case 5083: // 开启第三方(line)报警监听结果
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, msgContent.str, false, null);
                } else {
                    // Only replies tagged 6 (Line) are handled. msgContent.str is parsed as JSON,
                    // its "data" string is parsed into a LinePushSwitchBean, and on success the
                    // right image is set to 1 and the method returns early. If the bean says no
                    // third platform is bound, a confirm dialog follows. A missing "data" key, an
                    // empty data string, a null bean or a parse exception all fall through to the
                    // lines after the catch.
                    if (msgContent.seq == 6) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(msgContent.str);
                            if (jsonObject != null && jsonObject.containsKey("data")) {
                                String data = jsonObject.getString("data");
                                if (!StringUtils.isStringNULL(data)) {
                                    LinePushSwitchBean linePushSwitchBean = JSON.parseObject(data, LinePushSwitchBean.class);
                                    if (linePushSwitchBean != null) {
                                        getBarHelper().dismiss();
                                        lineAlarmItem.setRightImage(1);
                                        if (!linePushSwitchBean.isBindThirdPlatform()) {
                                            CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), null);
                                        }
                                        return 0;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached only when the Line open reply could not be read: the bar is
                        // dismissed and the right image is set back to 0.
                        getBarHelper().dismiss();
                        lineAlarmItem.setRightImage(0);
                    }
                }
                break;
            case 5084: // 关闭第三方(line)报警监听结果
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, msgContent.str, false, null);
                } else if (msgContent.seq == 6) {
                    getBarHelper().dismiss();
                    lineAlarmItem.setRightImage(0);
                }
                break;
            case 5085: // 第三方(line)报警状态查询结果
                // A negative code of -604602 sets the switch to 0 quietly; other negative codes go
                // to ErrorHandler. Any non-negative code sets it to 1.
                if (msg.arg1 < 0) {
                    if (msg.arg1 == -604602) {//没有打开消息监听
                        lineAlarmItem.setSwitchState(0);
                    } else {
                        ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, msgContent.str, true, null);
                    }
                } else {//1是打开消息监听 0是关闭
                    lineAlarmItem.setSwitchState(1);
                }
                break;

        }

        return 0;
    }

    /**
     * Stays null until the first Detect.MotionDetect reply parses. applyAlarmEnableState and the
     * human, car and pet click cases read it.
     */
    public AlarmInfoBean alarmInfo;

    @Override
    public void onRestart() {
        super.onRestart();
        // Re-runs the ability and config queries, so values changed on the detail screens show up
        // on return. initPushState is not run again.
        refreshDeviceAbilities();
    }

    /**
     * 刷新设备能力，判断需要显示的item
     */
    public void refreshDeviceAbilities() {
        // 判断设备是否有人形检测能力
        getBarHelper().show();

        // An ability value above 0 makes an item visible and requests its config. This method only
        // ever makes these items visible, never hides them. The fourth argument is 4 * 1024 = 4096
        // here and 1024 for the other configs. The fifth is 0 here and for the final
        // Detect.MotionDetect request, but -1 for the car, pet, cry and volume requests. The
        // method starts by showing the progress bar, which the motion reply dismisses.
        if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/PEAInHumanPed") > 0) {
            humanDetectionItem.setVisibility(View.VISIBLE);
            // 开启人形检测入口 获取人形检测开关状态
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.HumanDetection",
                    4 * 1024, 0, 8000, 0);
        }

        if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/CarShapeDetection") > 0) {
            carShapeDetectItem.setVisibility(View.VISIBLE);
            //开启车形检测入口
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.CarShapeDetection",
                    1024, -1, 8000, 0);
        }

        if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/HumanBasedPetDetect") > 0) {
            petDetectItem.setVisibility(View.VISIBLE);
            //开启宠物检测入口
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.PetDetection",
                    1024, -1, 8000, 0);
        }

        if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/CryDetection") > 0) {
            cryDetectItem.setVisibility(View.VISIBLE);
            //开启啼哭检测入口
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.CryDetection",
                    1024, -1, 8000, 0);
        }

        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportVolumeDetect") > 0) {
            noiseDetectItem.setVisibility(View.VISIBLE);
            //开启噪声检测入口
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.VolumeDetection",
                    1024, -1, 8000, 0);
        }

        // The voice alarm header and container appear if either cry or noise is visible. Noise
        // gets a top divider only when cry sits above it. For example, with only noise supported,
        // the section shows and noise has no top line.
        if (cryDetectItem.getVisibility() == View.VISIBLE || noiseDetectItem.getVisibility() == View.VISIBLE) {
            findViewById(R.id.tv_voice_alarm).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_voice_alarm).setVisibility(View.VISIBLE);
            noiseDetectItem.setShowTopLine(cryDetectItem.getVisibility() == View.VISIBLE);
        } else {
            findViewById(R.id.tv_voice_alarm).setVisibility(View.GONE);
            findViewById(R.id.ll_voice_alarm).setVisibility(View.GONE);
        }

        if (DataCenter.getInstance().isOverseasLogin(this)) {
            // For overseas logins, login type 5 follows the WeChat path and any other type hides
            // WeChat; only type 8 then checks Line. Domestic logins take only the WeChat path. In
            // each path the channel needs its AppConfig flag and a device that is not shared.
            int countryId = DataCenter.getInstance().getLoginType(this);
            if (countryId == 5) {
                if (AppConfig.isSupported(DevSmartAlarmSetActivity.this, "SUPPORT_WECHAT_PUSH") && !DataCenter.getInstance().isSharedDevice(getScreenDevId())) {
                    /// 查询微信报警状态
                    FunSDK.SysWXAlarmStateCheck(initFunSdkId(), getScreenDevId(), 0);
                    wechatAlarmItem.setVisibility(View.VISIBLE);
                }
            } else {
                wechatAlarmItem.setVisibility(View.GONE);
                if (countryId == 8) {
                    //Line推送  查询line报警状态
                    if (AppConfig.isSupported(DevSmartAlarmSetActivity.this, "SUPPORT_LINE_PUSH") && !DataCenter.getInstance().isSharedDevice(getScreenDevId())) {
                        // Tagged "line" and 6; the 5085 reply sets the switch.
                        FunSDK.SysThirdPartyAlarmStateCheck(initFunSdkId(), getScreenDevId(), "line", 6);
                        lineAlarmItem.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Same WeChat check as the overseas type 5 path, tagged 0; the 5066 reply sets the
            // switch.
            if (AppConfig.isSupported(DevSmartAlarmSetActivity.this, "SUPPORT_WECHAT_PUSH") && !DataCenter.getInstance().isSharedDevice(getScreenDevId())) {
                /// 查询微信报警状态
                FunSDK.SysWXAlarmStateCheck(initFunSdkId(), getScreenDevId(), 0);
                wechatAlarmItem.setVisibility(View.VISIBLE);
            }
        }


        //获取移动侦测报警配置
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.MotionDetect",
                1024, 0, 8000, 0);

    }


    /**
     * Static accessor used by the confirm lambda in toggleAlarmPush to reach alarmPushItem.
     */
    public static ListSelectItem getAlarmPushItem(DevSmartAlarmSetActivity devSmartAlarmSetEmptyActivity) {
        return devSmartAlarmSetEmptyActivity.alarmPushItem;
    }

    /**
     * 处理各设置项的点击
     *
     * @param status 被点击item的id
     */
    @Override
    public void onStatusChanged(int status) {
        // Defaults to DevAiAlarmSettingActivity. Each detection case adds a "viewModel" extra:
        // human 1, car 2, pet 3, cry 4, noise 5. The video case replaces the intent with
        // DevVideoAlarmSetActivity.
        Intent intent = new Intent(this, DevAiAlarmSettingActivity.class);
        switch (status) {

            case R.id.lsi_alarm_push:
                toggleAlarmPush();
                break;
            //微信推送
            case R.id.lsi_alarm_wechat:
                // The tracking event is sent before the action, whatever the outcome. A switch at
                // 1 closes listening. Otherwise listening is opened only if user info exists and
                // WeChat is bound; if not bound, a dialog offers bindWechat. With null user info
                // the click does nothing more.
                new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH).addParam("isOpen", wechatAlarmItem.getRightValue() == 0).addParam("push_type", "wechat").send();
                if (wechatAlarmItem.getSwitchState() == 1) {
                    getBarHelper().show();
                    FunSDK.SysCloseWXAlarmListen(initFunSdkId(), getScreenDevId(), 0);
                } else {
                    // 如果未绑定微信，需要先绑定才能开启这个功能
                    XMUserInfoBean userInfo = DataCenter.getInstance().getUserInfo();
                    if (userInfo != null) {
                        if (userInfo.getAuthorizes().isWxbind()) {
                            getBarHelper().show();
                            FunSDK.SysOpenWXAlarmListen(initFunSdkId(), getScreenDevId(), 0);
                        } else {
                            CommonDialogs.showCenteredTitledDialog(DevSmartAlarmSetActivity.this, FunSDK.TS("tips"), FunSDK.TS("TR_Unbound_Wechat_To_Bind_Now")
                                    , FunSDK.TS("TR_Bind"), FunSDK.TS("cancel"), v -> bindWechat(v), null);
                        }
                    }
                }
                break;
            //line推送
            case R.id.lsi_alarm_line:
                // The bar is shown before branching, and both requests carry tag 6, so replies
                // 5084 and 5083 dismiss it.
                getBarHelper().show();
                new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH).addParam("isOpen", lineAlarmItem.getRightValue() == 0).addParam("push_type", "line").send();
                if (lineAlarmItem.getSwitchState() == 1) {
                    FunSDK.SysThirdPartyCloseAlarmListen(initFunSdkId(), getScreenDevId(), "line", 6);
                } else {
                    FunSDK.SysThirdPartyOpenAlarmListen(initFunSdkId(), getScreenDevId(), "line", 6);
                }
                break;


            case R.id.lsi_video_alarm_set:
                // Video alarm settings open with no check on the motion state.
                new EventTracker(AppEvent.CLICK_DEVICE_SETTING_VIDEO_ALARM_SET).send();
                intent = new Intent(this, DevVideoAlarmSetActivity.class);
                startActivity(intent);
                break;
            case R.id.lsi_human_detection: //人形检测
                new EventTracker(AppEvent.CLICK_DEVICE_SETTING_HUMAN_DETECTION).send();
                // Human, car and pet screens open only once the motion config has loaded and is
                // enabled. Otherwise the click sends its tracking event and does nothing else,
                // which matches the greyed look set by applyAlarmEnableState.
                if (alarmInfo != null && alarmInfo.Enable) {
                    intent.putExtra("viewModel", 1);
                    startActivity(intent);
                }
                break;
            case R.id.lsi_car_shape_detect://车型检测
                new EventTracker(AppEvent.CLICK_DEVICE_SETTING_CAR_SHAPE_DETECT).send();
                if (alarmInfo != null && alarmInfo.Enable) {
                    intent.putExtra("viewModel", 2);
                    startActivity(intent);
                }
                break;

            case R.id.lsi_pet_detect://宠物检测
                new EventTracker(AppEvent.CLICK_DEVICE_SETTING_PET_DETECT).send();
                if (alarmInfo != null && alarmInfo.Enable) {
                    intent.putExtra("viewModel", 3);
                    startActivity(intent);

                }
                break;

            case R.id.lsi_cry_detect://啼哭声检测
                new EventTracker(AppEvent.CLICK_DEVICE_SETTING_CRY_DETECT).send();
                // Cry and noise open with no motion check, since applyAlarmEnableState does not
                // restyle them.
                intent.putExtra("viewModel", 4);
                startActivity(intent);
                break;

            case R.id.lsi_noise_detect://噪声检测
                new EventTracker(AppEvent.CLICK_DEVICE_SETTING_NOISE_DETECT).send();
                intent.putExtra("viewModel", 5);
                startActivity(intent);
                break;

        }
    }

    /**
     * Creates the WeChat helper lazily and sets a new callback on each call. On success it
     * refreshes the ad policy, shows a toast and opens alarm listening, whose reply arrives as
     * 5064. On failure it dismisses the bar and shows the error. The view argument is unused.
     */
    private void bindWechat(View v) {
        if (wxBindHelper == null) {
            wxBindHelper = new WeChatLogin(this);
        }
        wxBindHelper.setCallback(new WeChatLogin.WeChatLoginCallback() {
            @Override
            public void onFailed(String error) {
                getBarHelper().dismiss();
                ToastUtils.showToast(DevSmartAlarmSetActivity.this, error, true);
            }

            @Override
            public void onSuccess() {
                AdPolicy.getInstance(DevSmartAlarmSetActivity.this).refresh();
                ToastUtils.showToast(DevSmartAlarmSetActivity.this, FunSDK.TS("bindingSuccess"), true);
                getBarHelper().show();
                // 绑定微信成功后开启微信报警监听
                FunSDK.SysOpenWXAlarmListen(initFunSdkId(), getScreenDevId(), 0);
            }
        });
        wxBindHelper.login();
    }

    /**
     * Released and set to null in onDestroy.
     */
    public WeChatLogin wxBindHelper;
    /**
     * Created once and reused by showGuideDialog.
     */
    public AlarmGuideDialog guideDialog;

    public final void showGuideDialog() {
        // Returns at once if the user earlier chose "not remind", which onNotRemind stores under
        // the same key.
        if (PreferenceHelper.getInstance(this).getBoolean("wechat_alarm_not_reminded_tip", false)) {
            return;
        }
        if (null == guideDialog) {
            guideDialog = new AlarmGuideDialog();
            guideDialog.setCallback(new AlarmGuideDialog.AlarmGuideCallback() {
                @Override
                public void onNotRemind() {
                    PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this).putBoolean("wechat_alarm_not_reminded_tip", true);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // Checking isAdded keeps a second success reply from showing the same fragment twice.
        if (!guideDialog.isAdded())
            guideDialog.show(getSupportFragmentManager(), "guideDialog");
    }

    /**
     * 开启或者关闭订阅
     */
    public final void toggleAlarmPush() {
        // The tracking event is sent before the permission check, so it is recorded even when
        // nothing changes.
        new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALARM_NO_DISTURB).addParam("isOpen", alarmPushItem.getSwitchState() == 0).send();

        // Without push permission, a toast is shown and neither the switch nor the stored
        // preferences change.
        if (!DataCenter.getInstance().hasPushPermission(getScreenDevId())) {   //没有推送权限
            Toast.makeText(this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Switch at 1 (not subscribed): it subscribes at once. The switch goes to 0, the device is
        // linked with 0 as the last argument (initPushState passes -1), and the stored flag
        // becomes true with subscribe status 2. Otherwise a confirm dialog appears.
        if (alarmPushItem.getSwitchState() == 1) {
            alarmPushItem.setSwitchState(0);
            linkManager.linkDevEx(getScreenDevId(), DataCenter.getInstance().getDeviceByMac(getScreenDevId()).getDevName(), 0);
            PreferenceHelper.getInstance(this).putBoolean("device_push_" + getScreenDevId(), true);
            PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getScreenDevId(), 2);
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB).addParam("alarm", "open").send();
        } else {
            CommonDialogs.showConfirmCancelDialog(DevSmartAlarmSetActivity.this, FunSDK.TS("TR_Can_Not_Receive_Alarm_Message_After_Open")
                    , (View.OnClickListener) v -> {
                        // Only the confirm button unsubscribes: the switch goes to 1, the device
                        // is unlinked, and the stored flag becomes false with status 1. Cancel
                        // leaves everything as it was.
                        getAlarmPushItem(this).setSwitchState(1);
                        getSubscriber(this).unlinkDevCore(getScreenDevId(), 0);
                        PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this).putBoolean("device_push_" + getScreenDevId(), false);
                        PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this).putInt("device_subscribe_status_" + getScreenDevId(), 1);

                    }, null);
            // Sent when the dialog is shown, before the user confirms or cancels.
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB).addParam("alarm", "close").send();
        }
    }

    /**
     * Static accessor for linkManager, used inside the confirm lambda.
     */
    public static MpsLinkManager getSubscriber(DevSmartAlarmSetActivity devSmartAlarmSetEmptyActivity) {
        return devSmartAlarmSetEmptyActivity.linkManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WeChat helper and clears the field, so a bind still in progress cannot keep
        // a reference to this destroyed activity.
        if (wxBindHelper != null) {
            wxBindHelper.release();
            wxBindHelper = null;
        }
    }


    /**
     * 根据移动侦测开关刷新人形、车形、宠物检测入口的可用状态
     */
    public final void applyAlarmEnableState() {
        // Needs alarmInfo to be non-null; OnFunSDKResult calls it only after a successful motion
        // parse. Human, car and pet are restyled together, so a new motion-gated entry must be
        // added to both branches.
        videoAlarmSetItem.setRightText(FunSDK.TS(alarmInfo.Enable ? "TR_Open" : "close"));
        if (alarmInfo.Enable) {
            // 人形检测
            humanDetectionItem.setEnable(true);
            humanDetectionItem.setTitleColor(getResources().getColor(R.color.item_text_color, null));
            humanDetectionItem.setRightTextColor(getResources().getColor(R.color.item_right_cap_text_color, null));
            humanDetectionItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
            humanDetectionItem.setLeftImageResource(2131233055);

            // 车形检测
            carShapeDetectItem.setEnable(true);
            carShapeDetectItem.setTitleColor(getResources().getColor(R.color.item_text_color, null));
            carShapeDetectItem.setRightTextColor(getResources().getColor(R.color.item_right_cap_text_color, null));
            carShapeDetectItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
            carShapeDetectItem.setLeftImageResource(2131233040);

            // 宠物检测
            petDetectItem.setEnable(true);
            petDetectItem.setTitleColor(getResources().getColor(R.color.item_text_color, null));
            petDetectItem.setRightTextColor(getResources().getColor(R.color.item_right_cap_text_color, null));
            petDetectItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
            petDetectItem.setLeftImageResource(2131233072);
        } else {
            // 人形检测
            humanDetectionItem.setEnable(false);
            humanDetectionItem.setTitleColor(getResources().getColor(R.color.color_cccccc, null));
            humanDetectionItem.setRightTextColor(getResources().getColor(R.color.color_cccccc, null));
            humanDetectionItem.setRightImageResource(new int[]{2131232506, 2131232506});
            humanDetectionItem.setLeftImageResource(2131233057);

            // 车形检测
            carShapeDetectItem.setEnable(false);
            carShapeDetectItem.setTitleColor(getResources().getColor(R.color.color_cccccc, null));
            carShapeDetectItem.setRightTextColor(getResources().getColor(R.color.color_cccccc, null));
            carShapeDetectItem.setRightImageResource(new int[]{2131232506, 2131232506});
            carShapeDetectItem.setLeftImageResource(2131233042);

            // 宠物检测
            petDetectItem.setEnable(false);
            petDetectItem.setTitleColor(getResources().getColor(R.color.color_cccccc, null));
            petDetectItem.setRightTextColor(getResources().getColor(R.color.color_cccccc, null));
            petDetectItem.setRightImageResource(new int[]{2131232506, 2131232506});
            petDetectItem.setLeftImageResource(2131233074);
        }
    }

}
