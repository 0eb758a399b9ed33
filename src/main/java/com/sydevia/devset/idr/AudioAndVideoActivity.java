/*
 * Shows a device's audio and video settings. On load it reads several device configs, fills
 * switches and volume sliders from the replies, and writes each user change back to the device.
 * loadDeviceConfig sends the reads (output volume, camera picture params, force-dismantle switch,
 * push messages, extended camera params), choosing them by device abilities and stored
 * preferences, and counts them in requestNum so the progress bar can close after the last reply.
 * The input-volume read is sent only from inside the output-volume reply. OnFunSDKResult keeps
 * each parsed bean in a field; onStatusChanged, the IR-cut click and the slider listeners edit
 * those beans and send them with DevSetConfigByJson. initViews must run before loadDeviceConfig,
 * because the latter uses vView and the list items.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.ForceDismantleSwitchBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.monitor.play.RealPlayPresenter;
import app.util.PreferenceHelper;
import common.BytesUtils;
import devtype.DeviceTypes;
import errors.ErrorHandler;

public class AudioAndVideoActivity extends DeviceBaseActivity {
    private ListSelectItem voiceItem, micItem, talkModeItem,
            upDownItem, leftRightItem, forceDismantleItem, lowBatteryPushItem;
    /**
     * Created in loadDeviceConfig with autoplay off. It is released and set to null when the
     * Camera.Param read fails, so every lifecycle hook checks it for null first.
     */
    private RealPlayPresenter mediaController;
    private RelativeLayout vView;
    /**
     * Counts config reads that have not been answered yet. Each reply handled in the read branch
     * decrements it, including failed ones, and reaching zero dismisses the progress bar.
     */
    private AtomicInteger requestNum;
    /**
     * devVolumeBean holds the fVideo.Volume config and inVolumeBean holds fVideo.InVolumeIn. Each
     * stays null until its reply parses, and its save path does nothing while it is null.
     */
    private DevVolumeBean devVolumeBean, inVolumeBean;
    /**
     * Set when the Camera.Param reply parses as a list. refreshVideoFunctions then copies its
     * first element into cameraParamBean, which is the object every Camera.Param write sends.
     */
    private List<CameraParamBean> cameraParamList;
    private CameraParamBean cameraParamBean;
    private ForceDismantleSwitchBean forceDismantleSwitchBean;
    private NetWorkPushMsg pushMsg;
    private ListSelectItem lsi_night_vision_enhancement;
    private CameraParamExBean cameraParamExBean;
    /**
     * Tap counter and timestamp for the hidden gesture on layoutRoot that reveals the IR-cut
     * switch.
     */
    private int clickTimes = 0;
    private long lastClickTime = 0;
    private ListSelectItem lsi_ir_cut;

    /**
     * Launches the page with no extras. Device and channel come from the base activity's
     * getScreenDevId and getCurrentChannel.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AudioAndVideoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Order matters: the layout must be inflated before initViews looks up views, and the views
     * must exist before loadDeviceConfig uses them.
     */
    @Override
    public void onDataLoaded(Bundle data) {
        setContentView(R.layout.activity_video_and_audio);
        initViews();
        loadDeviceConfig();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: {
                // The counter is decremented before the error check, so a failed read still counts
                // as answered. For example, with three reads pending, two failures and one success
                // still bring it to zero.
                if (requestNum.decrementAndGet() == 0) {
                    getBarHelper().dismiss();
                }
                // A negative arg1 marks a failed read. A Camera.Param failure releases the preview
                // and shows no error. Any other failure dismisses the bar even while other reads
                // are pending, then reports the error.
                if (msg.arg1 < 0) {
                    if (StringUtils.contrast(msgContent.str, "Camera.Param")) {
                        if (mediaController != null) {
                            mediaController.stopAndRelease();
                            mediaController = null;
                        }
                    } else {
                        getBarHelper().dismiss();
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                    return 0;
                }
                try {
                    // Tries the array stored under the index-suffixed key first. If that array is
                    // missing or empty, or parsing throws, it falls back to HandleConfigData
                    // parsing of the whole payload.
                    if ("fVideo.Volume".equals(msgContent.str)) {
                        if (msgContent.pData != null) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
                                JSONArray speakerInfoArr = jsonObject.getJSONArray(appendIndexSuffix("fVideo.Volume", -1));
                                if (speakerInfoArr != null && speakerInfoArr.size() > 0) {
                                    // Only the first array entry is used. Left and right volume
                                    // are stored separately, but the slider shows the right one.
                                    JSONObject speakerInfo = (JSONObject) speakerInfoArr.get(0);

                                    devVolumeBean = new DevVolumeBean();
                                    devVolumeBean.setAudioMode(speakerInfo.getString("AudioMode"));
                                    devVolumeBean.setLeftVolume(speakerInfo.getIntValue("LeftVolume"));
                                    devVolumeBean.setRightVolume(speakerInfo.getIntValue("RightVolume"));
                                    bindSpeakerVolume();
                                } else {
                                    HandleConfigData<DevVolumeBean> speakers = new HandleConfigData<>();
                                    if (speakers.getDataObj(BytesUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                        devVolumeBean = speakers.getObj();
                                        bindSpeakerVolume();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                HandleConfigData<DevVolumeBean> speakers = new HandleConfigData<>();
                                if (speakers.getDataObj(BytesUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                    devVolumeBean = speakers.getObj();
                                    bindSpeakerVolume();
                                }
                            }
                        }

                        // The input-volume read is always chained from this reply, even when pData
                        // is null or parsing failed. It is counted first so that its own reply's
                        // decrement balances out.
                        requestNum.incrementAndGet();
                        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "fVideo.InVolumeIn", 1024, 0, 8000, 0);

                    } else if ("fVideo.InVolumeIn".equals(msgContent.str)) {
                        HandleConfigData<DevVolumeBean> micphones = new HandleConfigData<>();
                        if (micphones.getDataObj(BytesUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                            inVolumeBean = micphones.getObj();
                            bindMicVolume();
                        }

                    } else if ("Camera.Param".equals(msgContent.str)) {
                        HandleConfigData<CameraParamBean> cameraParams = new HandleConfigData<>();
                        if (cameraParams.getDataObj(BytesUtils.bytesToString(msgContent.pData), CameraParamBean.class)) {
                            // At runtime the parsed object can be a List despite its declared
                            // type, so both shapes are kept and refreshVideoFunctions reconciles
                            // them.
                            if (cameraParams.getObj() instanceof List) {
                                cameraParamList = (List<CameraParamBean>) cameraParams.getObj();
                            } else {
                                cameraParamBean = cameraParams.getObj();
                            }
                            refreshVideoFunctions();
                        } else {
                            getBarHelper().dismiss();
                            leftRightItem.setVisibility(View.GONE);
                            upDownItem.setVisibility(View.GONE);
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Consumer.ForceDismantleSwitch")) {
                        HandleConfigData<ForceDismantleSwitchBean> config = new HandleConfigData<>();
                        if (config.getDataObj(BytesUtils.bytesToString(msgContent.pData), ForceDismantleSwitchBean.class)) {
                            forceDismantleSwitchBean = config.getObj();
                            if (forceDismantleSwitchBean != null) {
                                forceDismantleItem.setVisibility(View.VISIBLE);
                                forceDismantleItem.setSwitchState(forceDismantleSwitchBean.isEnable() ? 1 : 0);
                                // The top divider of the low-battery item depends on which of the
                                // two replies arrives last. If force-dismantle comes second, it
                                // turns the divider back on. If push-msg comes second while
                                // force-dismantle is already visible, the divider keeps its
                                // default. Either order ends with the same layout.
                                if (lowBatteryPushItem.getVisibility() == View.VISIBLE) {
                                    lowBatteryPushItem.setShowTopLine(true);
                                }
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "NetWork.PushMsg")) {
                        HandleConfigData<NetWorkPushMsg> config1 = new HandleConfigData<>();
                        if (config1.getDataObj(BytesUtils.bytesToString(msgContent.pData), NetWorkPushMsg.class)) {
                            pushMsg = config1.getObj();
                            if (pushMsg != null) {
                                lowBatteryPushItem.setVisibility(View.VISIBLE);
                                lowBatteryPushItem.setSwitchState(pushMsg.BatteryLow.Enable ? 1 : 0);
                                // The low-battery flag is also stored locally per device through
                                // DeviceTypes, alongside the switch.
                                DeviceTypes.saveLowBatteryPush(this, getScreenDevId(), pushMsg.BatteryLow.Enable);

                                if (forceDismantleItem.getVisibility() != View.VISIBLE) {
                                    lowBatteryPushItem.setShowTopLine(false);
                                }
                            }
                        }
                    }
                    else if ("Camera.ParamEx".equals(msgContent.str)) {
                        HandleConfigData<CameraParamExBean> cameraParams = new HandleConfigData<>();
                        if (cameraParams.getDataObj(BytesUtils.bytesToString(msgContent.pData), CameraParamExBean.class)) {
                            cameraParamExBean = cameraParams.getObj();
                            if (cameraParamExBean != null) {
                                lsi_night_vision_enhancement.setVisibility(View.VISIBLE);
                                // Only the value 1 shows the switch as on; any other NightEnhance
                                // value shows it as off.
                                lsi_night_vision_enhancement.setSwitchState(cameraParamExBean.NightEnhance == 1 ? 1 : 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // This branch does not touch requestNum. On failure it dismisses the bar and reports
            // the error. On success it shows the save toast only for the six config names that
            // this page writes.
            case 5129: {
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                if ("fVideo.Volume".equals(msgContent.str) ||
                        "fVideo.InVolumeIn".equals(msgContent.str) ||
                        "Camera.Param".equals(msgContent.str) ||
                        "Consumer.ForceDismantleSwitch".equals(msgContent.str) ||
                        "NetWork.PushMsg".equals(msgContent.str) ||
                        "Camera.ParamEx".equals(msgContent.str)
                ) {
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                return 0;

            }
        }
        return 0;
    }

    /**
     * Does nothing until Camera.Param has loaded. It flips the displayed switch, copies the new
     * state into IrcutSwap and sends the whole bean, including the mirror and flip values it
     * already holds.
     */
    private void onIrCutClick(View view) {
        if(cameraParamBean!=null) {
            int switchState = lsi_ir_cut.getSwitchState() == 1 ? 1 : 0;
            lsi_ir_cut.setSwitchState(switchState == 1 ? 0 : 1);
            cameraParamBean.IrcutSwap = lsi_ir_cut.getSwitchState() == 1 ? 1 : 0;
            sendCameraParam();
        }
    }


    /**
     * Bound to the title bar's back button. A press while a volume slider area is expanded only
     * collapses it; the next press closes the page.
     */
    private void handleBack() {
        if (isIdle()) {
            finish();
        }
    }

    /**
     * Checks the voice item before the mic item and handles only one per call. If both are
     * expanded, the first press reaches voiceItem and a later press reaches micItem.
     */
    private boolean isIdle() {
        if (voiceItem.isExtraShown()) {
            voiceItem.updateRightState(true);
            return false;
        }
        if (micItem.isExtraShown()) {
            micItem.updateRightState(true);
            return false;
        }
        return true;
    }

    private void refreshVideoFunctions() {
        // When the reply was a list, its first element replaces any single bean that was parsed
        // earlier.
        if (cameraParamList != null && cameraParamList.size() > 0) {
            cameraParamBean = cameraParamList.get(0);
        }
        if (cameraParamBean != null) {
            findViewById(R.id.ll_video_function).setVisibility(View.VISIBLE);
            leftRightItem.setVisibility(View.VISIBLE);
            upDownItem.setVisibility(View.VISIBLE);
            int mirrored = BytesUtils.stringToInt(cameraParamBean.PictureMirror);
            int flipped = BytesUtils.stringToInt(cameraParamBean.PictureFlip);
            // Values above 1 are shown as off. For example, PictureMirror "2" parses to 2 and
            // shows 0, while "1" shows 1.
            leftRightItem.setSwitchState(mirrored > 1 ? 0 : mirrored);
            upDownItem.setSwitchState(flipped > 1 ? 0 : flipped);

            // Only the state is set here. The IR-cut switch stays hidden until the tap gesture
            // makes it visible.
            lsi_ir_cut.setSwitchState(cameraParamBean.IrcutSwap == 1 ? 1 : 0);
        }
    }

    /**
     * The slider runs from 0 to 100. Because the listener is attached before setProgress, a
     * starting value that differs from the current progress passes through onProgressChanged,
     * which copies the right volume into the left channel too. Releasing the slider calls
     * saveMicVolume, which writes this bean to fVideo.Volume.
     */
    private void bindSpeakerVolume() {
        if (devVolumeBean != null) {
            voiceItem.setVisibility(View.VISIBLE);
            SeekBar seekBar = voiceItem.getExtraSeekbar();
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Zero is not allowed: setProgress(1) re-enters this callback with 1, so the
                    // lowest volume stored is 1.
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    }
                    devVolumeBean.setLeftVolume(progress);
                    devVolumeBean.setRightVolume(progress);
                    voiceItem.setRightText(progress + "");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    saveMicVolume();
                }
            });
            seekBar.setProgress(devVolumeBean.getRightVolume());
            voiceItem.setRightText(devVolumeBean.getRightVolume() + "");
        }
    }

    /**
     * Works like bindSpeakerVolume, with the same floor of 1. On release it writes
     * fVideo.InVolumeIn directly, forcing AudioMode "Single" and using an array key built by
     * appendChannelSuffix.
     */
    private void bindMicVolume() {
        if (inVolumeBean != null) {
            micItem.setVisibility(View.VISIBLE);
            SeekBar seekBar = micItem.getExtraSeekbar();
            seekBar.setMax(100);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    }
                    inVolumeBean.setLeftVolume(progress);
                    inVolumeBean.setRightVolume(progress);
                    micItem.setRightText(progress + "");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (inVolumeBean != null) {
                        getBarHelper().show(FunSDK.TS("Saving"));
                        inVolumeBean.setAudioMode("Single");
                        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "fVideo.InVolumeIn",
                                HandleConfigData.getSendData(appendChannelSuffix("fVideo.InVolumeIn"), "0x01", inVolumeBean), 0, 8000, 0);
                    }
                }
            });
            seekBar.setProgress(inVolumeBean.getRightVolume());
            micItem.setRightText(inVolumeBean.getRightVolume() + "");
        }
    }

    /**
     * Looks up the items and routes their clicks to the base activity, which calls onStatusChanged
     * with the view id. lsi_ir_cut is looked up here, but its click listener is set in
     * loadDeviceConfig.
     */
    private void initViews() {
        voiceItem = findViewById(R.id.lsi_voice);
        micItem = findViewById(R.id.lsi_mic);
        talkModeItem = findViewById(R.id.lsi_talk_mode);
        upDownItem = findViewById(R.id.lsi_up_down);
        leftRightItem = findViewById(R.id.lsi_left_right);
        vView = findViewById(R.id.rl_view);
        forceDismantleItem = findViewById(R.id.lis_force_dismantle);
        lowBatteryPushItem = findViewById(R.id.adv_low_battery_push);
        lsi_night_vision_enhancement = findViewById(R.id.lsi_night_vision_enhancement);
        voiceItem.setOnClickListener(this);
        micItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
        upDownItem.setOnClickListener(this);
        leftRightItem.setOnClickListener(this);
        forceDismantleItem.setOnClickListener(this);
        lowBatteryPushItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
        lsi_ir_cut = findViewById(R.id.lsi_ir_cut);
        findViewById(R.id.layoutRoot).setOnClickListener(this);
        lsi_night_vision_enhancement.setOnClickListener(this);
        XTitleBar xTitleBar = findViewById(R.id.xtb_title);
        xTitleBar.setLeftClick(this::handleBack);
    }


    private void loadDeviceConfig() {
        // Preview area keeps a 16:9 ratio
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vView.getLayoutParams();
        // For example, a screenWidth of 1080 gives 1080 / 1.777… = 607.5, which is truncated to
        // 607.
        layoutParams.height = (int) (screenWidth / (16.0f / 9));

        mediaController = new RealPlayPresenter(this, 1, vView);
        mediaController.setAutoPlay(false);

        // Reset before any read is sent, so the counter starts from zero on every load.
        requestNum = new AtomicInteger();
        requestNum.set(0);

        // The talk-mode switch reads local storage only and defaults to on. Toggling it never
        // contacts the device.
        talkModeItem.setSwitchState(DeviceTypes.isTalkModeOn(this, getScreenDevId(), true) ? 1 : 0);
        // When this per-device flag is set, the volume read is skipped, so neither volume slider
        // can appear, and the talk-mode item is hidden.
        boolean isNotDelete = PreferenceHelper.getInstance(this).getBoolean("delete_sound" + getScreenDevId(), false);
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportSetVolume") > 0
                && !isNotDelete) {
            requestNum.incrementAndGet();
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "fVideo.Volume", 1042, -1, 8000, 0);
        }

        if (isNotDelete) {
            talkModeItem.setVisibility(View.GONE);
        }

        // Device types 10 and 17, and devices with the stored per-channel fish flag, get no mirror
        // or flip controls, and Camera.Param is not read for them.
        if (DataCenter.getInstance().getDeviceNType(getScreenDevId()) == 10 || DataCenter.getInstance().getDeviceNType(getScreenDevId()) == 17|| PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + getScreenDevId() + getCurrentChannel(), false)) {
            findViewById(R.id.ll_video_function).setVisibility(View.GONE);
            upDownItem.setVisibility(View.GONE);
            leftRightItem.setVisibility(View.GONE);
        } else {
            requestNum.incrementAndGet();
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.Param", 1024, getCurrentChannel(), 8000, 0);
        }
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportForceDismantleSwitch") > 0) {
            requestNum.incrementAndGet();
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Consumer.ForceDismantleSwitch", 1024, -1, 8000, 0);
        }

        if (FunSDK.GetDevAbility(getScreenDevId(),"OtherFunction/SupportPushLowBatteryMsg") > 0 ) {
            requestNum.incrementAndGet();
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "NetWork.PushMsg", 1024, -1, 8000, 0);
        }
        if (FunSDK.GetDevAbility(getScreenDevId(),"OtherFunction/NightEnhance") > 0) {
            requestNum.incrementAndGet();
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx", 1024, getCurrentChannel(), 8000, 0);
        }
        // The bar is shown only if at least one read was sent. Otherwise no reply would ever come
        // to dismiss it.
        if (requestNum.get() > 0) {
            getBarHelper().show();
        }
        lsi_ir_cut.setOnClickListener(view ->{
            onIrCutClick(view);
        });
    }

    /**
     * Each switch branch flips the displayed state first, then saves from that state. If the
     * matching bean is still null, the save is skipped and the switch stays flipped without being
     * written.
     */
    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.lsi_voice) {
            voiceItem.refreshRight();
        } else if (id == R.id.lsi_mic) {
            micItem.refreshRight();
        } else if (id == R.id.lsi_talk_mode) {
            talkModeItem.setSwitchState(talkModeItem.getSwitchState() == 1 ? 0 : 1);
            // The toast appears only when saveTalkMode reports success.
            if (DeviceTypes.saveTalkMode(AudioAndVideoActivity.this, getScreenDevId(), talkModeItem.getSwitchState() == 1 ? true : false)) {
                Toast.makeText(AudioAndVideoActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.lsi_up_down) {
            upDownItem.setSwitchState(upDownItem.getSwitchState() == 1 ? 0 : 1);
            saveCameraParam();
        } else if (id == R.id.lsi_left_right) {
            leftRightItem.setSwitchState(leftRightItem.getSwitchState() == 1 ? 0 : 1);
            saveCameraParam();
        } else if (id == R.id.lis_force_dismantle) {
            forceDismantleItem.setSwitchState(forceDismantleItem.getSwitchState() == 1 ? 0 : 1);
            saveForceDismantle();
        } else if (id == R.id.adv_low_battery_push) {
            lowBatteryPushItem.setSwitchState(lowBatteryPushItem.getSwitchState() == 1 ? 0 : 1);
            savePushMsg();
        }else if (id == R.id.layoutRoot) {
            // Ten quick taps on the page reveal the IR-cut switch
            if (System.currentTimeMillis() - lastClickTime < 500) {
                clickTimes++;
            } else {
                if(System.currentTimeMillis() - lastClickTime > 2000){
                    clickTimes=0;
                }
                lastClickTime = System.currentTimeMillis();
            }
            if (clickTimes == 10) {
                if (cameraParamBean != null) {
                    lsi_ir_cut.setVisibility(View.VISIBLE);
                }
                clickTimes = 0;
            }
        }
        else if (id == R.id.lsi_night_vision_enhancement) {
            // Does nothing until Camera.ParamEx has loaded. It flips the switch, stores 1 or 0 in
            // NightEnhance and sends the bean for the current channel.
            if (cameraParamExBean != null) {
                int switchState = lsi_night_vision_enhancement.getSwitchState() == 1 ? 1 : 0;
                lsi_night_vision_enhancement.setSwitchState(switchState == 1 ? 0 : 1);
                cameraParamExBean.NightEnhance = lsi_night_vision_enhancement.getSwitchState() == 1 ? 1 : 0;
                getBarHelper().show(FunSDK.TS("Saving"));

                FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx",
                        HandleConfigData.getSendData(appendChannelSuffix("Camera.ParamEx"), "", cameraParamExBean), getCurrentChannel(), 8000, 0);
            }
        }
    }

    /**
     * Mirror and flip are both taken from their current switch states on every save, so toggling
     * one also resends the other.
     */
    private void saveCameraParam() {
        if (cameraParamBean != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            cameraParamBean.PictureMirror = BytesUtils.intToString(leftRightItem.getSwitchState());
            cameraParamBean.PictureFlip = BytesUtils.intToString(upDownItem.getSwitchState());
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.Param",
                    HandleConfigData.getSendData(appendChannelSuffix("Camera.Param"), "0x01", cameraParamBean), getCurrentChannel(), 8000, 0);
        }
    }

    /**
     * Uses index -1 both for the key suffix and for the channel, matching how this config was
     * read.
     */
    private void saveForceDismantle() {
        if (forceDismantleSwitchBean != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            forceDismantleSwitchBean.setEnable(forceDismantleItem.getSwitchState() == 1);
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Consumer.ForceDismantleSwitch",
                    HandleConfigData.getSendData(appendIndexSuffix("Consumer.ForceDismantleSwitch", -1), "0x01", forceDismantleSwitchBean), -1, 8000, 0);
        }
    }

    /**
     * Sends cameraParamBean unchanged apart from what the caller set. It is used by the IR-cut
     * toggle, and the bar is shown without the saving text.
     */
    private void sendCameraParam() {
        if (cameraParamBean != null) {
            getBarHelper().show();
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.Param",
                    HandleConfigData.getSendData(appendChannelSuffix("Camera.Param"), "0x1", cameraParamBean), getCurrentChannel(), 8000, 0);
        }
    }

    /**
     * Writes only the BatteryLow enable flag from the switch; the rest of the loaded pushMsg is
     * sent back as read.
     */
    private void savePushMsg() {
        if (pushMsg != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            pushMsg.BatteryLow.Enable = lowBatteryPushItem.getSwitchState() == 1;
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "NetWork.PushMsg",
                    HandleConfigData.getSendData(appendIndexSuffix("NetWork.PushMsg", -1), "0x01", pushMsg), -1, 8000, 0);
        }
    }

    /**
     * Wraps devVolumeBean in a one-element list for the index-suffixed key and forces AudioMode
     * "Single" before sending fVideo.Volume.
     */
    private void saveMicVolume() {
        if (devVolumeBean != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            devVolumeBean.setAudioMode("Single");
            List<DevVolumeBean> volumeBeans = new ArrayList<>();
            volumeBeans.add(devVolumeBean);
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "fVideo.Volume",
                    HandleConfigData.getSendData(appendIndexSuffix("fVideo.Volume", -1), "0x01", volumeBeans), -1, 8000, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaController != null) {
            mediaController.stopAndRelease();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaController != null) {
            mediaController.togglePause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mediaController != null) {
            mediaController.stopPlay();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaController != null) {
            mediaController.stopWithError();
        }

    }
}
