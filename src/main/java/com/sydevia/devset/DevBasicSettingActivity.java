/*
 * Builds the basic settings screen for one device or channel, showing only the rows the device's
 * abilities and the app's preferences allow and writing each change back to the device or to local
 * preferences. Loading is a chain of asynchronous FunSDK requests: every reply lands in
 * OnFunSDKResult, which parses it into a shared field such as cameraParam, audioVolume,
 * extraStateCtrl, videoWidgetBean, channelTitles or languageJson, refreshes the rows and usually
 * sends the next request. The multi-channel chain starts from the channel capability query. The
 * single-channel chain goes through volume (when supported), microphone volume, fill light, video
 * widget, channel titles, image parameters, language list, current language and system info,
 * skipping steps by ability or preference flags. Renaming is also a chain: the video widget is
 * saved first, then the channel title list, then for single-channel devices a rendered title
 * bitmap and the local device record.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.utils.DeviceSupportUtils;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.Logger;
import com.sydevia.utils.NameValidator;
import com.sydevia.utils.ToastUtils;

import app.select.SelectListAdapter;
import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.PreferenceHelper;
import cloud.DeviceCapabilityManager;
import common.BytesUtils;
import presenter.WbsSmartAlertPresenterContract;
import devtype.DeviceTypes;
import errors.ChannelActivity;
import errors.ErrorHandler;
import org.greenrobot.eventbus.EventBus;
import kotlin.Pair;
import permission.PermissionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 基本设置
 */
public class DevBasicSettingActivity extends ChannelActivity
        implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Title bar whose left button first collapses an open inline editor and only then finishes the
     * activity; its text is replaced with the channel video title when the view is multi-channel.
     */
    private XTitleBar titleBar;

    /** 补光灯 */
    private ListSelectItem openLampItem;
    /** 设备名称 */
    private ListSelectItem devNameItem;
    /** 水平反转 */
    private ListSelectItem flipLrItem;
    /** 垂直反转 */
    private ListSelectItem flipUpDownItem;
    /** 播放音量大小 */
    private ListSelectItem audioVolumeItem;
    /** 话筒音量大小 */
    private ListSelectItem micVolumeItem;
    /** 息屏模式 */
    private ListSelectItem breathScreenItem;
    /** 设备语言 */
    private ListSelectItem languageItem;
    /** 转圈速度 */
    private ListSelectItem turnSpeedItem;
    /** 自动报警声音 */
    private ListSelectItem openVoiceItem;
    /** 图像灵敏度 */
    private ListSelectItem imageSensibilityItem;
    /** 对讲模式 */
    private ListSelectItem talkModeItem;
    /** 编码配置 */
    private ListSelectItem encodeItem;
    /** 昼夜模式 */
    private ListSelectItem dayNightModeItem;
    /** 语言列表 spinner */
    private ExtraSpinner<Integer> languageSpinner;
    /** 转圈速度 spinner */
    private ExtraSpinner<Integer> turnSpeedSpinner;


    /** 设备基本设置(补光灯) */
    private FbExtraStateCtrlBean extraStateCtrl;

    /**
     * Label holding the name as the device should overlay it; updateOsdText resizes it, and after
     * a single-channel rename its drawn pixels become the TitleDot buffer sent to the device.
     */
    private TextView osdTextView;
    /** 配置解析类 */
    private HandleConfigData<Object> configData;
    /** 解析出的配置数据 */
    private Object obj;
    /** 图像配置 */
    private CameraParamBean cameraParam;
    /** 设备音量 */
    private DevVolumeBean audioVolume;
    /** 麦克风音量 */
    private DevVolumeBean micVolume;
    /** 系统信息 */
    private SystemInfoBean systemInfo;
    /** 语言 */
    private JSONObject languageJson;
    /** 语言参数 */
    private String[] languages;
    /** 图像灵敏度 */
    private SeekBar imageSeekBar;

    /** 获取的通道列表信息存储 */
    private List<String> channelTitles;
    /** 是否获取通道列表信息 */
    private boolean isChannelTitles = true;
    /** 多通道图像配置 */
    private List<CameraParamBean> cameraParams;

    //OSD设置
    private SDK_TitleDot titleDot;
    /** 视频覆盖信息 */
    private VideoWidgetBean videoWidgetBean;

    /** 修改名称对话框 */
    private EditTextDialog nameDialog;

    /** 云台操作的默认方向 */
    private boolean ptzControlLeft = false;
    /**
     * Default pan and tilt directions, read per device from preferences at the end of getDevSet;
     * both are false when nothing is stored.
     */
    private boolean ptzControlUp = false;

    /**
     * Order matters: views must be bound before getDevSet touches them, and the row listeners are
     * attached after getDevSet has sent the first asynchronous requests whose replies fill the
     * rows.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.devset_basic);
        findViews();
        getDevSet();
        registListenerToControl();
    }

    /**
     * Shows the progress bar and picks where the request chain starts; the bar is dismissed by
     * whichever reply ends the chain or reports a failure.
     */
    public final void getDevSet(){
        getBarHelper().show();
        configData = new HandleConfigData<>();
        // Multi-channel views relabel the name row and the title, hide the name row and ask only
        // for the per-channel capabilities; every other request in that view comes from the
        // ChannelSystemFunction reply.
        if (isMultiChannelView()) {
            devNameItem.setTitle(FunSDK.TS("TR_Channel_Name"));
            devNameItem.setVisibility(View.GONE);
            titleBar.setTitleText(FunSDK.TS("TR_ChannelVideoManager"));
            // 获取通道系统能力
            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1362, "ChannelSystemFunction", 0, 5000, null, -1, 0);

        } else {
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
            // For shared devices the name row is hidden and the list is not revealed here; other
            // rows reveal it later on their own through showSetting.
            if (devInfo != null && devInfo.isSharedDev()) {
                devNameItem.setVisibility(View.GONE);
            } else {
                showSetting();
            }
            boolean bIsDeleteSound = PreferenceHelper.getInstance(this).getBoolean("delete_sound" + getScreenDevId(), false);
            // The volume request starts the long single-channel chain. When volume is unsupported
            // or the per-device delete_sound preference is set, the chain starts at
            // FbExtraStateCtrl instead, so microphone volume is never fetched.
            if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportSetVolume") > 0 && !bIsDeleteSound) {
                // 获取设备音量
                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "fVideo.Volume", 1024, 0, 8000, 0);
            } else {
                // 获取扩展状态配置
                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
            }
            // Day/night mode runs alongside the main chain; its Camera.ParamEx reply only sets the
            // row's right text and sends nothing further.
            if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupManualSwitchDayNight") > 0) {
                showSetting();
                dayNightModeItem.setVisibility(View.VISIBLE);
                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx", 1024, getCurrentChannel(), 8000, 0);
            }
        }

        // 获取云台操作的默认方向
        ptzControlLeft = PreferenceHelper.getInstance(getBaseContext()).getBoolean("ptz_is_control_left" + getScreenDevId(), false);
        // Both keys append the device id, so each device keeps its own default; this runs after
        // either branch above.
        ptzControlUp = PreferenceHelper.getInstance(getBaseContext()).getBoolean("ptz_is_control_up" + getScreenDevId(), false);
    }

    /**
     * The image sensitivity slider is shown only when the device switches day/night by image and
     * has no manual day/night switch; cameraParam must already be loaded because its DncThr sets
     * the starting position.
     */
    public final void updateEncodePic() {
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportDNChangeByImage") > 0
                && FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupManualSwitchDayNight") <= 0) {
            showSetting();
            imageSensibilityItem.setVisibility(View.VISIBLE);
            imageSeekBar = imageSensibilityItem.getExtraSeekbar();
            imageSeekBar.setOnSeekBarChangeListener(this);
            imageSeekBar.setMax(10);
            // The 0..10 slider maps to DncThr by (50 - DncThr) / 4 with integer division: DncThr
            // 30 gives 5, DncThr 31 gives 4, and since onStopTrackingTouch writes back 50 - 4 *
            // progress, that 4 is saved as 34. A DncThr above 50 gives a negative progress, which
            // SeekBar clamps to 0.
            imageSeekBar.setProgress((50 - cameraParam.DncThr) / 4);
            imageSensibilityItem.setRightText(imageSeekBar.getProgress() + "");
            // Clicking the row only calls refreshRight on it; the value changes through the slider
            // itself.
            imageSensibilityItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSensibilityItem.refreshRight();
                }
            });
        } else {
            imageSensibilityItem.setVisibility(View.GONE);
        }
    }

    /**
     * Needs languages to be filled from the MultiLanguage reply; the spinner values are indexes
     * into that array and the labels are the translated language strings.
     */
    public final void updateLanguage() {
        final String[] showStrs = new String[languages.length];
        final Integer[] valueInts = new Integer[languages.length];
        for (int i = 0; i < languages.length; i++) {
            valueInts[i] = i;
            showStrs[i] = FunSDK.TS(languages[i]);
        }
        languageSpinner = languageItem.getExtraSpinner();
        languageSpinner.setData(showStrs, valueInts);
        languageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageItem.refreshRight();
            }
        });
        languageItem.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String text, Integer value) {
                // Nothing happens until both the language list and the device's current language
                // JSON have arrived.
                if (languageJson == null || languages == null) {
                    return;
                }
                // The chosen index is turned back into the device's own language string and
                // written into the JSON last read from the device, which is then sent back whole.
                languageJson.put("General.Location.Language", languages[value]);
                saveLanguageConfig();
            }
        });
    }

    /**
     * Builds the playback volume slider from audioVolume; it is reached from both the
     * single-channel config reply and the multi-channel command reply, each of which assigns a
     * fresh bean first.
     */
    public final void updateSeekBar() {
        if (audioVolume != null) {
            showSetting();
            audioVolumeItem.setVisibility(View.VISIBLE);
            SeekBar audioSeekBar = audioVolumeItem.getExtraSeekbar();
            // The range is 1..100: the maximum is 100, and a progress of 0 is pushed back to 1,
            // which runs this callback again with 1 and so stores 1 instead of 0.
            audioSeekBar.setMax(0x64);
            audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    }
                    // Left and right are always set to the same value, and the displayed number
                    // and starting position are read from the right channel only.
                    audioVolume.setLeftVolume(progress);
                    audioVolume.setRightVolume(progress);
                    audioVolumeItem.setRightText(progress + "");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The device is written only when the drag ends, not on every step, so one
                    // save request goes out per drag.
                    saveAudioVolume();
                }
            });
            // The listener is attached before the starting progress is set, so this call also runs
            // onProgressChanged and copies the right volume into the left channel of the bean.
            audioSeekBar.setProgress(audioVolume.getRightVolume());
            audioVolumeItem.setRightText(audioVolume.getRightVolume() + "");
        }
    }

    /**
     * The same 1..100 slider as playback volume, bound to micVolume and saved through
     * saveMicVolume when a drag ends.
     */
    public final void updateMicVolume() {
        if (micVolume != null) {
            showSetting();
            micVolumeItem.setVisibility(View.VISIBLE);
            SeekBar audioSeekBar = micVolumeItem.getExtraSeekbar();
            audioSeekBar.setMax(0x64);
            audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    }
                    micVolume.setLeftVolume(progress);
                    micVolume.setRightVolume(progress);
                    micVolumeItem.setRightText(progress + "");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    saveMicVolume();
                }
            });
            // As with playback volume, this starting value passes through the listener and makes
            // left equal to right in micVolume.
            audioSeekBar.setProgress(micVolume.getRightVolume());
            micVolumeItem.setRightText(micVolume.getRightVolume() + "");
        }
    }

    /**
     * Binds every row and decides visibility for rows that depend only on abilities and
     * preferences; rows that need device data are revealed later by their reply handlers.
     */
    public final void findViews() {
        titleBar = findViewById(R.id.basic_set_title);

        openLampItem = findViewById(R.id.set_open_lamp);
        devNameItem = findViewById(R.id.set_dev_name);
        flipLrItem = findViewById(R.id.set_flip_lr);
        flipUpDownItem = findViewById(R.id.set_flip_ud);
        audioVolumeItem = findViewById(R.id.set_dev_audio_volume);
        micVolumeItem = findViewById(R.id.set_dev_mic_volume);
        breathScreenItem = findViewById(R.id.set_dev_breathing_screen);
        languageItem = findViewById(R.id.lsi_device_language);
        osdTextView = findViewById(R.id.osd_tv);
        turnSpeedItem = findViewById(R.id.lsi_speed_turn_round);
        openVoiceItem = findViewById(R.id.set_open_voice);
        imageSensibilityItem = findViewById(R.id.lsi_dev_image_sensibility);
        talkModeItem = findViewById(R.id.basic_talk_mode);
        encodeItem = findViewById(R.id.set_dev_encode);
        dayNightModeItem = findViewById(R.id.set_dev_day_night_mode);

        int deviceNType = DataCenter.getInstance().getDeviceNType(getScreenDevId());

        // The flip rows are hidden together for device type values 10 and 17, for a channel
        // flagged by the is_fish_sw_360 preference, or when the device asks to hide either flip or
        // mirror; otherwise both are shown and the list is revealed.
        if ((deviceNType == 10 || deviceNType == 17) || PreferenceHelper.getInstance(DevBasicSettingActivity.this).getBoolean("is_fish_sw_360" + getScreenDevId() + getCurrentChannel(), false)
                || FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportHidePictureFlip") > 0 || FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportHidePictureMirror") > 0) {
            flipLrItem.setVisibility(View.GONE);
            flipUpDownItem.setVisibility(View.GONE);
        } else {
            flipLrItem.setVisibility(View.VISIBLE);
            flipUpDownItem.setVisibility(View.VISIBLE);
            showSetting();
        }

        // 息屏模式
        if (DeviceCapabilityManager.enabled && FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportSetScreenWorkTime") > 0) {
            breathScreenItem.setVisibility(View.GONE);
            screen_work_mode = true;
            queryScreenWorkMode();
        } else {
            breathScreenItem.setVisibility(View.GONE);
            screen_work_mode = false;
        }


        // Talk mode stays disabled until the device reports two-way talk and the delete_sound
        // preference is not set; its on/off state comes from DeviceTypes in the app, not from the
        // device.
        talkModeItem.setEnabled(false);
        boolean bIsDeleteSound = PreferenceHelper.getInstance(this).getBoolean("delete_sound" + getScreenDevId(), false);
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0 && !bIsDeleteSound) {
            talkModeItem.setVisibility(View.VISIBLE);
            talkModeItem.setEnabled(true);
            talkModeItem.setRightImage(DeviceTypes.getTalkMode(this, getScreenDevId(), true) ? 1 : 0);
            showSetting();
        } else {
            talkModeItem.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldRequestChannels() {
        // Channel requests depend only on whether the device's stored type is one DeviceUtils
        // knows.
        return DeviceUtils.isKnownType(DataCenter.getInstance().getDeviceNType(getScreenDevId()));
    }

    /**
     * True when the device has a known type or several channels, is not an A9 device, and neither
     * the per-device MultiChnSplitWindows preference nor the matching ability is set. Every call
     * re-reads these sources, and the result chooses between the two load chains, the two volume
     * save paths and the two rename endings.
     */
    public final boolean isMultiChannelView() {
        String devId = getScreenDevId();
        boolean isA9Device = DeviceUtils.isA9Device(this, devId);
        return (DeviceUtils.isKnownType(DataCenter.getInstance().getDeviceNType(devId))
                || DeviceUtils.hasMultipleChannels(this, devId))
                && !isA9Device
                && !PreferenceHelper.getInstance(this).getBoolean("MultiChnSplitWindows" + devId, false)
                && FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/MultiChnSplitWindows") < 1;

    }

    /** 刷新设置的值 */
    public final void refreshSettingValues(){
        // 图像信息
        if (cameraParams != null) {
            // Only the first entry of a multi-channel parameter list is used; it becomes
            // cameraParam, so the flip saves and the sensitivity slider act on it.
            cameraParam = cameraParams.get(0);
            if (cameraParam != null) {
                int bFlipRight = BytesUtils.toIntValue(cameraParam.PictureMirror);
                int bFlipUpDown = BytesUtils.toIntValue(cameraParam.PictureFlip);
                // The int from BytesUtils.toIntValue is shown as-is for 0 and 1; anything above 1
                // is shown as off.
                flipLrItem.setRightImage(bFlipRight > 1 ? 0 : bFlipRight);
                flipUpDownItem.setRightImage(bFlipUpDown > 1 ? 0 : bFlipUpDown);
                updateEncodePic();
            }
        } else if (cameraParam != null) {
            int bFlipRight = BytesUtils.toIntValue(cameraParam.PictureMirror);
            int bFlipUpDown = BytesUtils.toIntValue(cameraParam.PictureFlip);
            flipLrItem.setRightImage(bFlipRight > 1 ? 0 : bFlipRight);
            flipUpDownItem.setRightImage(bFlipUpDown > 1 ? 0 : bFlipUpDown);
            updateEncodePic();
        }

        // The name row and the OSD label take the name from the local device record; in
        // multi-channel views the loaded title for the current channel then replaces the row text,
        // if the list is long enough to hold it.
        SDBDeviceInfo deviceByMac = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
        if (deviceByMac != null) {
            devNameItem.setRightText(deviceByMac.getDevName());
            updateOsdText(deviceByMac.getDevName());
        }

        if (isMultiChannelView() && channelTitles != null && channelTitles.size() > getCurrentChannel()) {
            devNameItem.setRightText(channelTitles.get(getCurrentChannel()));
        }
        // 补光灯
        if (extraStateCtrl != null) {
            if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportStatusLed") > 0) {
                showSetting();
                openLampItem.setVisibility(View.VISIBLE);
                openLampItem.setRightImage(extraStateCtrl.getIson());
            } else {
                openLampItem.setVisibility(View.GONE);
            }

            // 报警声音
            if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportCloseVoiceTip") > 0) {
                showSetting();
                openVoiceItem.setVisibility(View.VISIBLE);
                openVoiceItem.setRightImage(extraStateCtrl.getPlayVoiceTip());
            } else {
                openVoiceItem.setVisibility(View.GONE);
            }
        }
    }

    /** 保存视频覆盖信息 */
    public final void saveVideoWidget() {
        // Sends the whole widget config, whose channel title the rename dialog has just updated; a
        // successful reply continues the rename in the 5129 branch of OnFunSDKResult.
        if (videoWidgetBean != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(initFunSdkId(),
                    getScreenDevId(), "AVEnc.VideoWidget", configData.getSendData(DeviceBaseActivity.appendChannelSuffix("AVEnc.VideoWidget"), videoWidgetBean),
                    getCurrentChannel(), 8000, 0);
        }
        else {
            Toast.makeText(this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
        }
    }

    /** 保存补光灯与报警声音开关 */
    public final void saveExtraState() {
        // Only visible switches write their state into the bean, so a hidden switch keeps the
        // value the device reported; both switches share one bean and are sent in one request.
        if (extraStateCtrl != null) {
            // 补光灯
            if (openLampItem.getVisibility() == View.VISIBLE) {
                extraStateCtrl.setIson(openLampItem.getRightValue());
            }
            // 报警声音
            if (openVoiceItem.getVisibility() == View.VISIBLE) {
                extraStateCtrl.setPlayVoiceTip(openVoiceItem.getRightValue());
            }
            getBarHelper().show(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "FbExtraStateCtrl", configData.getSendData("FbExtraStateCtrl", extraStateCtrl), -1, 8000, 0);
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 设备水平翻转和垂直翻转
     */
    public final void saveCameraParam() {
        // Both flip switches are written in one request, whichever was clicked, and the bean also
        // carries the current DncThr, so the last sensitivity value goes with it.
        if (cameraParam != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            cameraParam.PictureMirror = BytesUtils.toFlagValue(flipLrItem.getRightValue());
            cameraParam.PictureFlip = BytesUtils.toFlagValue(flipUpDownItem.getRightValue());
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.Param", configData.getSendData(DeviceBaseActivity.appendChannelSuffix("Camera.Param"), cameraParam), getCurrentChannel(), 8000, 0);
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Get_Config_F_Can_Not_Save"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 设备音量
     */
    public final void saveAudioVolume() {
        // AudioMode is forced to Single on either path; when the bean never loaded, nothing is
        // sent and no message is shown.
        if (audioVolume != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            audioVolume.setAudioMode("Single");
            // Multi-channel views send a hand-built body with Name, a fixed SessionID and the
            // channel-suffixed key holding a one-element array with the bean, through command
            // 1040; its reply is recognised in the 5131 branch by arg3. Single-channel devices use
            // the config setter on channel 0.
            if (isMultiChannelView()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
                    jsonObject.put("Name", DeviceBaseActivity.appendChannelSuffix("fVideo.Volume"));
                    jsonObject.put("SessionID", "0x01");
                    jsonArray.add(audioVolume);
                    jsonObject.put(DeviceBaseActivity.appendChannelSuffix("fVideo.Volume"), jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 多通道设备下
                FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1040, "fVideo.Volume", -1, 0, jsonObject.toString().getBytes(), 0, 0);
            } else {
                FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "fVideo.Volume", configData.getSendData(DeviceBaseActivity.appendChannelSuffix("fVideo.Volume"), audioVolume), 0, 8000, 0);
            }
        }
    }

    /**
     * 麦克风音量
     */
    public final void saveMicVolume() {
        // Always targets channel 0; the success message comes from the 5129 branch.
        if (micVolume != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            micVolume.setAudioMode("Single");
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "fVideo.InVolume", configData.getSendData(DeviceBaseActivity.appendChannelSuffix("fVideo.InVolume"), micVolume), 0, 8000, 0);
        }
    }

    /**
     * Reached from the SystemInfo reply when PTZ is supported. The speed lives only in app
     * preferences per device, with 1 (Normal) as the default, and is never sent to the device.
     */
    public final void initTurnSpeed() {
        showSetting();
        turnSpeedItem.setVisibility(View.VISIBLE);

        final String[] showStrs = {FunSDK.TS("Slow"), FunSDK.TS("Normal"), FunSDK.TS("Fast")};
        final Integer[] values = {0, 1, 2};
        turnSpeedSpinner = turnSpeedItem.getExtraSpinner();
        turnSpeedSpinner.setData(showStrs, values);
        int currentValue = PreferenceHelper.getInstance(getApplicationContext()).getInt("turn_around_speed" + getScreenDevId(), 1);
        // Stored values of 3 or more fall back to 0 (Slow), so the label lookup stays inside the
        // three-entry array.
        currentValue = currentValue < 3 ? currentValue : 0;

        turnSpeedSpinner.setValue(currentValue);
        turnSpeedItem.setRightText(showStrs[currentValue]);

        turnSpeedItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnSpeedItem.refreshRight();
            }
        });
        turnSpeedItem.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String text, Integer value) {
                // Saving is local and immediate, so success is shown at once without waiting for
                // any device reply.
                PreferenceHelper.getInstance(getApplicationContext()).putInt("turn_around_speed" + getScreenDevId(), value);
                Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the image sensitivity slider uses the activity as its listener; the label follows
        // the drag, and the save waits for onStopTrackingTouch.
        if (seekBar == imageSeekBar) {
            imageSensibilityItem.setRightText(progress + "");
        }
    }

    /**
     * Set from abilities in findViews and from the Dev.ScreenWorkMode reply; when true, coming
     * back to this screen queries the mode again.
     */
    private boolean screen_work_mode = false;

    @Override
    public void onRestart() {
        super.onRestart();
        if (screen_work_mode) {
            queryScreenWorkMode();
        }

        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupManualSwitchDayNight") > 0) {
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx", 1024, 0, 8000, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == imageSeekBar) {
            if (cameraParam != null) {
                // Inverse of the mapping in updateEncodePic: progress 0 gives DncThr 50, 5 gives
                // 30 and 10 gives 10. Nothing is sent if the image parameters never loaded.
                int i = 50 - seekBar.getProgress() * 4;
                cameraParam.DncThr = i;
                getBarHelper().show(FunSDK.TS("Saving"));
                FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.Param", configData.getSendData(DeviceBaseActivity.appendChannelSuffix("Camera.Param"), cameraParam), getCurrentChannel(), 8000, 0);
            }
        }
    }

    /**
     * 显示设置列表
     */
    public final void showSetting() {
        // Swaps the no-more-settings message for the list; repeated calls change nothing, so every
        // branch that reveals a row can call it.
        setViewVisibility(R.id.sv_basic, View.VISIBLE);
        setViewVisibility(R.id.tv_have_no_more_settings, View.GONE);
    }

    /**
     * The width is rounded up to a multiple of 8 pixels. Example: a text measured at 83.4 px
     * truncates to 83, 83 % 8 = 3, so 83.4 + 5 = 88.4 and the width becomes 88; a text of exactly
     * 80 px stays at 80.
     */
    public final void updateOsdText(String text) {
        osdTextView.setText(text);

        float w1 = osdTextView.getPaint().measureText(text);

        // 宽度按8对齐
        int bw1 = (int) w1;
        int mod = bw1 % 8;
        if (mod != 0) {
            w1 += (8 - mod);
            osdTextView.setWidth((int) w1);
        } else {
            osdTextView.setWidth(bw1);
        }
        // This is the same view as osdTextView, looked up again to request a new layout with the
        // changed width.
        View root = findViewById(R.id.osd_tv);
        root.requestLayout();
    }

    /**
     * Each switch row flips its displayed state first and then saves, because the save methods
     * read the new value back from the row.
     */
    @Override
    public void onStatusChanged(int id) {
        switch (id) {
            case R.id.set_open_lamp:
                openLampItem.setRightImage(openLampItem.getRightValue() == 0 ? 1 : 0);
                saveExtraState();
                break;
            case R.id.set_dev_name:// 修改设备名称
                // Repeated rapid clicks on the name row are ignored, so only one dialog opens.
                if (ClickLimiter.getInstance().isRapidClick(id)) {
                    return;
                }
                String title = isMultiChannelView() ? FunSDK.TS("TR_Modify_Channel_Name") : FunSDK.TS("modify_dev_name");
                // The dialog's starting limit depends on the current name: 32 when
                // NameValidator.isAllowedCharacters accepts it, otherwise 21. An empty name starts
                // with 21 here and is raised to 32 right after the dialog is built.
                int maxByteLength = 21;
                if (!StringUtils.isStringNULL(devNameItem.getRightText()) && NameValidator.isAllowedCharacters(devNameItem.getRightText())) {
                    maxByteLength = 32;
                }
                nameDialog = CommonDialogs.showEditTextDialog(DevBasicSettingActivity.this, title, "", devNameItem.getRightText(), devNameItem.getRightText(), maxByteLength, new EditTextDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String newNickName) {
                        // 判断该昵称是否已经存在
                        List<String> nicknameList = new ArrayList<>();
                        // The duplicate check covers every other device in the list and compares
                        // trimmed names; the device being edited is skipped when
                        // StringUtils.contrast matches its serial number to the screen device id,
                        // so keeping its own name is allowed.
                        List<SDBDeviceInfo> devList = DataCenter.getInstance().getDeviceList();
                        for (SDBDeviceInfo deviceInfo : devList) {
                            if (!StringUtils.contrast(deviceInfo.getSN(), getScreenDevId())) {
                                nicknameList.add(deviceInfo.getDevName());
                            }
                        }
                        boolean isExist = false;
                        for (String nickname : nicknameList) {
                            if (nickname.trim().equals(newNickName.trim())) {
                                isExist = true;
                                break;
                            }
                        }
                        if (isExist) {
                            ToastUtils.showToast(DevBasicSettingActivity.this, FunSDK.TS("Device_name_already_exists"), true);
                            return;
                        }
                        // Empty or whitespace-only names are rejected, and this check runs after
                        // the duplicate check.
                        if (StringUtils.isStringNULL(newNickName) || StringUtils.isStringNULL(newNickName.trim())) {
                            Toast.makeText(DevBasicSettingActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The length limits use String.length: 32 characters for names
                        // NameValidator accepts and 21 otherwise, the same limits the text watcher
                        // sets while typing.
                        if (NameValidator.isAllowedCharacters(newNickName)) {
                            if (newNickName.length() > 32) {
                                Toast.makeText(DevBasicSettingActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else {
                            if (newNickName.length() > 21) {
                                Toast.makeText(DevBasicSettingActivity.this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // The row is updated before saving because later replies (5005, the saved
                        // widget and TitleDot) read the new name from devNameItem, not from the
                        // dialog.
                        devNameItem.setRightText(newNickName);
                        // The widget's channel title carries the new name into saveVideoWidget; if
                        // the widget never loaded, saveVideoWidget only shows a cannot-save
                        // message and the rename goes no further.
                        if (videoWidgetBean != null) {
                            videoWidgetBean.getChannelTitle().setName(newNickName);
                        }
                        // The label is resized now because its pixels are captured later for the
                        // TitleDot step of a single-channel rename.
                        updateOsdText(newNickName);
                        saveVideoWidget();

                    }
                }, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Ampersands are removed by rewriting the content and moving the cursor to
                        // its end.
                        if (s.toString().contains("&")) {
                            String msg = s.toString().replace("&", "");
                            nameDialog.setContent(msg);
                            nameDialog.setSelection(msg.length());
                        }
                        // The limit is checked again on every edit: any character NameValidator
                        // rejects drops it to 21, and empty text resets it to 32.
                        if (!NameValidator.isAllowedCharacters(s.toString()) && !StringUtils.isStringNULL(s.toString())) {
                            nameDialog.setMaxLength(21);
                            nameDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
                        } else {
                            nameDialog.setMaxLength(32);
                            nameDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
                        }
                    }
                });
                if (!StringUtils.isStringNULL(devNameItem.getRightText()) && !NameValidator.isAllowedCharacters(devNameItem.getRightText())) {
                    nameDialog.setMaxLength(21);
                    nameDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
                } else {
                    nameDialog.setMaxLength(32);
                    nameDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
                }
                break;
            case R.id.set_dev_audio_volume:
                // The volume rows only toggle their inline slider here; saving happens when a drag
                // ends.
                audioVolumeItem.refreshRight();
                break;
            case R.id.set_dev_mic_volume:
                micVolumeItem.refreshRight();
                break;
            case R.id.set_open_voice:// 自动报警声音
                openVoiceItem.setRightImage(openVoiceItem.getRightValue() == 0 ? 1 : 0);
                saveExtraState();
                break;
            case R.id.set_flip_lr:// 水平方向反转
                flipLrItem.setRightImage(flipLrItem.getRightValue() == 0 ? 1 : 0);
                saveCameraParam();
                break;
            case R.id.set_flip_ud:// 垂直方向反转
                flipUpDownItem.setRightImage(flipUpDownItem.getRightValue() == 0 ? 1 : 0);
                saveCameraParam();
                break;
            case R.id.basic_talk_mode:
                // Talk mode is stored through DeviceTypes for this device only, with no device
                // request, so success is shown at once.
                talkModeItem.setRightImage(talkModeItem.getRightValue() == 0 ? 1 : 0);
                DeviceTypes.setTalkMode(DevBasicSettingActivity.this, getScreenDevId(), talkModeItem.getRightValue() == 1);
                Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                break;
            case R.id.set_dev_encode:
                // Encoding settings have their own screen; this row is shown only when the
                // multi-channel SystemFunction reply reports digital encoding.
                startActivity(new Intent(this, DevEncodeConfigActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Forwards a click on the talk-mode right control to the row, so it behaves like a click on
     * the row itself.
     */
    private static void clickItem(ListSelectItem item, View view) {
        item.performClick();
    }

    /** 息屏模式按钮点击事件 */
    private void startBreathScreen(View view) {
        startActivity(new Intent(this, BreathScreenActivity.class));
    }

    /** 日夜模式 */
    private void startDayNightMode(View view) {
        startActivity(new Intent(this, DevDayNightModeActivity.class));
    }

    public final void registListenerToControl(){
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back first collapses the first open inline editor, checked in this order, and
                // finishes the activity only when none is open.
                if (languageItem.isExtraShown()) {
                    languageItem.updateRightState(true);
                } else if (turnSpeedItem.isExtraShown()) {
                    turnSpeedItem.updateRightState(true);
                } else if (audioVolumeItem.isExtraShown()) {
                    audioVolumeItem.updateRightState(true);
                } else if (micVolumeItem.isExtraShown()) {
                    micVolumeItem.updateRightState(true);
                } else if (imageSensibilityItem.isExtraShown()) {
                    imageSensibilityItem.updateRightState(true);
                } else {
                    finish();
                }
            }
        });

        devNameItem.setOnClickListener(this);
        audioVolumeItem.setOnClickListener(this);
        micVolumeItem.setOnClickListener(this);

        flipLrItem.setOnClickListener(this);
        flipUpDownItem.setOnClickListener(this);
        openLampItem.setOnClickListener(this);
        openVoiceItem.setOnClickListener(this);

        talkModeItem.setOnClickListener(this);
        // The right control of the talk-mode row is routed through clickItem to the row's own
        // click.
        talkModeItem.setOnRightClick((v, view) -> clickItem(v, view));
        encodeItem.setOnClickListener(this);

        // The breath-screen and day/night rows open their own screens; onRestart re-reads the
        // values those screens may change.
        breathScreenItem.setOnClickListener(v -> startBreathScreen(v));
        dayNightModeItem.setOnClickListener(v -> startDayNightMode(v));
    }

    @Override
    public WbsSmartAlertPresenterContract createDeviceModel() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public boolean shouldWakeDevice() {
        return false;
    }

    /**
     * Central handler for every FunSDK reply: msg.what picks the kind of reply, ex.str names the
     * config or command, msg.arg1 holds the result code and ex.pData the payload. Most successful
     * loads send the next request, so removing a branch stalls the chain behind it. It always
     * returns 0, and exceptions inside the switch are caught and printed.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Logger.logDebugMessage("ccy", "ex.str = " + ex.str + "///arg = " + msg.arg1);
        // Dev.ScreenWorkMode is handled before the switch, whatever msg.what is. With a positive
        // arg1 the payload's WorkTime is matched against the BreathScreenActivity options to pick
        // the label; if nothing matches, the label keeps its previous text.
        if ("Dev.ScreenWorkMode".equals(ex.str)) {
            if (msg.arg1 > 0) {
                screen_work_mode = true;
                breathScreenItem.setVisibility(View.GONE);
                try {
                    String s = BytesUtils.bytesToString(ex.pData);
                    org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                    org.json.JSONObject dev = jsonObject.getJSONObject("Dev.ScreenWorkMode");
                    int workTime = dev.getInt("WorkTime");
                    for (Pair<String, Integer> pair : BreathScreenActivity.Companion.getOptions()) {
                        if (pair.getSecond().intValue() == workTime) {
                            breathScreenItem.setRightText(pair.getFirst());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                screen_work_mode = false;
                breathScreenItem.setVisibility(View.GONE);
            }
            return 0;
        }

        // A result code of -11401 from any reply ends the screen with the reboot message.
        if (msg.arg1 == -11401) {
            getBarHelper().dismiss();
            Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
            DevBasicSettingActivity.this.finish();
            return 0;
        }

        try {
            switch (msg.what) {
                case 5005: {
                    // A negative code goes to ErrorHandler; otherwise the name in devNameItem is
                    // posted on EventBus as SYSTEM_CHANGE_INFORMATION for this device.
                    getBarHelper().dismiss();
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                    } else {
                        MessageEvent messageEvent2 = new MessageEvent(MessageEvent.SYSTEM_CHANGE_INFORMATION, getScreenDevId());
                        messageEvent2.setDevName(devNameItem.getRightText());
                        EventBus.getDefault().post(messageEvent2);
                        Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
                case 5128: {
                    // The device's current language selects its index in languages, when the list
                    // arrived first and contains it; then SystemInfo is requested and the rows are
                    // refreshed. An empty payload closes the screen.
                    if ("General.Location.Language".equals(ex.str)) {
                        if (ex.pData != null && ex.pData.length > 0) {
                            languageJson = JSON.parseObject(BytesUtils.bytesToString(ex.pData));
                            String serverLangStr = languageJson.getString("General.Location.Language");
                            if (languages != null) {
                                for (int i = 0; i < languages.length; i++) {
                                    if (languages[i].equals(serverLangStr)) {
                                        languageSpinner.setValue(i);
                                        languageItem.setRightText(FunSDK.TS(serverLangStr));
                                        break;
                                    }
                                }
                            }
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemInfo", 1024, -1, 8000, 0);
                            refreshSettingValues();
                        } else {
                            getBarHelper().dismiss();
                            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if ("Camera.Param".equals(ex.str)) {
                        // Camera.Param arrives either as a list or as a single bean, and the
                        // parsed type decides which field is filled. Multi-channel views stop
                        // loading here; single-channel devices go on to the language list, or
                        // straight to SystemInfo when the delete_sound preference is set.
                        if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), CameraParamBean.class)) {
                            if (configData.getObj() instanceof List) {
                                cameraParams = (List<CameraParamBean>) configData.getObj();
                            } else {
                                cameraParam = (CameraParamBean) configData.getObj();
                            }
                            if (isMultiChannelView()) {
                                getBarHelper().dismiss();
                                refreshSettingValues();
                            } else {
                                boolean bIsDeleteSound = PreferenceHelper.getInstance(this).getBoolean("delete_sound" + getScreenDevId(), false);
                                // 获取多语言列表
                                if (!bIsDeleteSound) {
                                    FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1360, "MultiLanguage", -1, 8000, null, 0, 0);
                                } else {
                                    FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemInfo", 1024, -1, 8000, 0);
                                    refreshSettingValues();
                                }
                            }
                        } else {
                            // When parsing fails the flip rows are hidden, the bar is dismissed
                            // and the other rows are still refreshed.
                            getBarHelper().dismiss();
                            flipLrItem.setVisibility(View.GONE);
                            flipUpDownItem.setVisibility(View.GONE);
                            refreshSettingValues();
                        }
                    } else if ("SystemInfo".equals(ex.str)) {// 系统信息
                        // Last step of the load chain: the bar is dismissed, the info is cached in
                        // DataCenter for this device, and the PTZ turn-speed row is added when
                        // DeviceSupportUtils allows it. A parse failure closes the screen.
                        getBarHelper().dismiss();
                        if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                            systemInfo = (SystemInfoBean) configData.getObj();
                            if (systemInfo != null) {
                                DataCenter.getInstance().putSystemInfo(getScreenDevId(), systemInfo);
                                // 如果设备支持云台，则初始化转动速度
                                if (DeviceSupportUtils.supportsPtz(getScreenDevId(), getCurrentChannel())) {
                                    initTurnSpeed();
                                }
                            }
                        } else {
                            getBarHelper().dismiss();
                            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("TR_Data_Parsing_Failed"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else if ("Camera.ParamEx".equals(ex.str)) {
                        if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), CameraParamExBean.class)) {
                            CameraParamExBean cameraParamExBean = (CameraParamExBean) configData.getObj();
                            if (cameraParamExBean != null) {
                                // SwitchMode values 0 to 3 choose the label; any other value
                                // leaves the previous text. A parse failure leaves the row
                                // unchanged, while a null bean hides it.
                                int switchType = cameraParamExBean.DayNightSwitch.SwitchMode;
                                if (switchType == 0) {
                                    //自动切换
                                    dayNightModeItem.setRightText(FunSDK.TS("TR_Setting_Auto_Switch"));
                                } else if (switchType == 1) {
                                    //强制日间
                                    dayNightModeItem.setRightText(FunSDK.TS("TR_Setting_Force_Day"));
                                } else if (switchType == 2) {
                                    //强制夜间
                                    dayNightModeItem.setRightText(FunSDK.TS("TR_Setting_Force_Night"));
                                } else if (switchType == 3) {
                                    //定时
                                    dayNightModeItem.setRightText(FunSDK.TS("TR_Setting_Timing"));
                                }
                            } else {
                                dayNightModeItem.setVisibility(View.GONE);
                            }
                        }
                    } else if ("fVideo.Volume".equals(ex.str)) {// 播放音量
                        // The slider is built only when the parsed object is a single
                        // DevVolumeBean; in single-channel views the microphone request follows
                        // even if parsing failed, so the chain keeps going.
                        if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), DevVolumeBean.class)) {
                            if (configData.getObj() instanceof DevVolumeBean) {
                                audioVolume = (DevVolumeBean) configData.getObj();
                                updateSeekBar();
                            }
                        }
                        if (!isMultiChannelView()) {
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "fVideo.InVolume", 1024, 0, 8000, 0);
                        }
                    } else if ("fVideo.InVolume".equals(ex.str)) {// 麦克风音量
                        // The fill-light request follows whether or not the microphone volume
                        // parsed.
                        if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), DevVolumeBean.class)) {
                            if (configData.getObj() instanceof DevVolumeBean) {
                                micVolume = (DevVolumeBean) configData.getObj();
                                updateMicVolume();
                            }
                        }
                        // 获取补光灯
                        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
                    } else if ("SystemFunction".equals(ex.str)) {
                        // Only the multi-channel chain requests SystemFunction; the encode row is
                        // shown when OtherFunction.SupportDigitalEncode is true and is never
                        // hidden here.
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(BytesUtils.bytesToString(ex.pData));
                            if (jsonObject.has("SystemFunction")) {
                                jsonObject = jsonObject.getJSONObject("SystemFunction");
                                if (jsonObject.has("OtherFunction")) {
                                    jsonObject = jsonObject.getJSONObject("OtherFunction");
                                    if (jsonObject.has("SupportDigitalEncode")) {
                                        boolean SupportDigitalEncode = jsonObject.optBoolean("SupportDigitalEncode");
                                        if (SupportDigitalEncode) {
                                            encodeItem.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("AVEnc.VideoWidget".equals(ex.str)) {// 视频覆盖
                        // After the widget loads, the channel titles are fetched with command
                        // 1048; a parse failure closes the screen.
                        if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), VideoWidgetBean.class)) {
                            videoWidgetBean = (VideoWidgetBean) configData.getObj();
                            // 获取通道名称(多通道的通道名称)
                            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
                        } else {
                            getBarHelper().dismiss();
                            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if ("FbExtraStateCtrl".equals(ex.str)) {// 补光灯
                        // FbExtraStateCtrl is kept only if it parses to the expected bean; the
                        // video widget request follows either way.
                        if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), FbExtraStateCtrlBean.class)) {
                            if (configData.getObj() instanceof FbExtraStateCtrlBean) {
                                extraStateCtrl = (FbExtraStateCtrlBean) configData.getObj();
                            }
                        }
                        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "AVEnc.VideoWidget", 1024, getCurrentChannel(), 8000, 0);
                    }
                }
                break;
                case 5129: {
                    // Replies to saves: the bar is always dismissed first, and a negative code
                    // goes to ErrorHandler.
                    getBarHelper().dismiss();
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                    } else if ("AVEnc.VideoWidget".equals(ex.str)) {// 保存视频覆盖成功的返回
                        if (channelTitles != null && channelTitles.size() > getCurrentChannel()) {
                            channelTitles.set(getCurrentChannel(), devNameItem.getRightText());
                            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1046, "ChannelTitle", -1, 8000, configData.getSendData("ChannelTitle", channelTitles).getBytes(), -1, 0);
                        } else {
                            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                        }
                    } else if ("General.Location.Language".equals(ex.str) || "Camera.Param".equals(ex.str)
                            || "fVideo.Volume".equals(ex.str) || "fVideo.InVolume".equals(ex.str) || "FbExtraStateCtrl".equals(ex.str)) {
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
                case 5131: {
                    // The languages array and the spinner are filled before the current language
                    // is asked for, because that reply looks its value up in this array. An empty
                    // list hides the row and ends loading there, and a null payload does nothing.
                    if ("MultiLanguage".equals(ex.str)) {// 多语言
                        if (ex.pData != null) {
                            JSONArray languageArray = (JSONArray) JSON.parseObject(BytesUtils.bytesToString(ex.pData)).get("MultiLanguage");
                            if (languageArray != null && languageArray.size() > 0) {
                                languages = languageArray.toArray(new String[languageArray.size()]);
                                updateLanguage();
                                languageItem.setVisibility(View.VISIBLE);
                                showSetting();
                                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "General.Location.Language", 1024, -1, 8000, 0);
                            } else {
                                getBarHelper().dismiss();
                                languageItem.setVisibility(View.GONE);
                            }
                        }
                    }
                    // isChannelTitles tells the first ChannelTitle reply (the load) from later
                    // ones (the save). On load the titles are parsed through parseConfigJson into
                    // channelTitles, the flag is cleared, and Camera.Param is requested next.
                    if ("ChannelTitle".equals(ex.str)) {// 获取通道名称
                        if (isChannelTitles) {
                            if (parseConfigJson(BytesUtils.bytesToString(ex.pData), String.class)) {
                                channelTitles = (List<String>) obj;
                                isChannelTitles = false;
                                // 获取通道信息
                                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.Param", 1024, getCurrentChannel(), 8000, 0);
                            } else {
                                getBarHelper().dismiss();
                                Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {// 保存修改后的通道名称
                            // A single-channel rename goes on by drawing osdTextView into a dot
                            // buffer with AppUtils.getTextDotBytes and sending it as TitleDot with
                            // the label's width and height cast to short; if no bytes come back,
                            // nothing more is sent. This path does not check the reply code.
                            if (!isMultiChannelView()) {// 单通道设备需要修改OSD覆盖后才能修改设备名称
                                byte[] data;
                                if ((data = AppUtils.getTextDotBytes(osdTextView)) != null) {
                                    titleDot = new SDK_TitleDot(osdTextView.getWidth(), osdTextView.getHeight());
                                    BytesUtils.copyBytes(titleDot.st_3_pDotBuf, data);
                                    titleDot.st_0_width = (short) osdTextView.getWidth();
                                    titleDot.st_1_height = (short) osdTextView.getHeight();
                                    FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1050, "TitleDot", 1024, 8000, BytesUtils.toBytes(titleDot), -1, 0);
                                }
                            } else {
                                // A multi-channel rename ends here: on success the current
                                // channel's name in the local device record is set from
                                // channelTitles.
                                if (msg.arg1 >= 0) {
                                    getBarHelper().dismiss();
                                    Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                                    // 如果是多通道设备，数据修改成功后保存到本地
                                    SDBDeviceInfo deviceByMac = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
                                    if (deviceByMac != null) {
                                        ChannelInfoBean channelInfoBean = deviceByMac.getChnInfo(getCurrentChannel());
                                        if (channelInfoBean != null) {
                                            channelInfoBean.setChannelName(channelTitles.get(getCurrentChannel()));
                                        }
                                    }
                                } else {
                                    Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                    // Final step of a single-channel rename: the new name is copied into the
                    // device record's name buffer and sent through SysChangeDevInfo; without a
                    // record the bar is only dismissed.
                    if (ex.str.equals("TitleDot")) {
                        SDBDeviceInfo deviceByMac = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
                        if (deviceByMac == null) {
                            getBarHelper().dismiss();
                        } else {
                            BytesUtils.copyString(deviceByMac.st_1_Devname, devNameItem.getRightText());
                            FunSDK.SysChangeDevInfo(initFunSdkId(), BytesUtils.toBytes(deviceByMac), "", "", 0);
                        }
                    }
                    // Start of the multi-channel chain: the per-channel SupportSetVolume flag
                    // decides whether the channel volume is read with command 1042,
                    // NotSupportEncodeConfig hides the encode row or else SystemFunction is
                    // requested, and Camera.Param is requested in every case.
                    if ("ChannelSystemFunction".equals(ex.str)) {
                        ChannelSystemFunction channelSystemFunction = new ChannelSystemFunction();
                        if (channelSystemFunction.parseJson(BytesUtils.bytesToString(ex.pData))
                                && channelSystemFunction.getSupportSetVolume() != null
                                && channelSystemFunction.getSupportSetVolume().length > getCurrentChannel()) {
                            if (channelSystemFunction.getSupportSetVolume()[getCurrentChannel()] == 1) {
                                // 获取通道音量
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // The request body holds only Name set to the channel-suffixed
                                    // volume key; the reply comes back under the same name and is
                                    // told apart by arg3.
                                    jsonObject.put("Name", DeviceBaseActivity.appendChannelSuffix("fVideo.Volume"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1042, "fVideo.Volume", -1, 0, jsonObject.toString().getBytes(), 0, 0);
                            } else {
                                getBarHelper().dismiss();
                            }
                        }

                        if (channelSystemFunction.isSupport("NotSupportEncodeConfig", getCurrentChannel())) {
                            encodeItem.setVisibility(View.GONE);
                        } else {
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemFunction", 1024, -1, 8000, 0);
                        }
                        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.Param", 1024, getCurrentChannel(), 8000, 0);
                    }
                    if ("fVideo.Volume".equals(ex.str)) {
                        // arg3 shows which command produced this fVideo.Volume reply: 1042 is the
                        // read sent for the channel capabilities, 1040 the write from
                        // saveAudioVolume.
                        if (ex.arg3 == 1042) {
                            getBarHelper().dismiss();
                            if (ex.pData != null) {
                                try {
                                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(BytesUtils.bytesToString(ex.pData));
                                    com.alibaba.fastjson.JSONArray jsonArray = object.getJSONArray(DeviceBaseActivity.appendChannelSuffix("fVideo.Volume"));
                                    // The reply is expected as an array under the channel-suffixed
                                    // key, whose first element fills a new bean; otherwise a fresh
                                    // HandleConfigData parses it the standard way, which leaves
                                    // configData untouched.
                                    if (jsonArray != null && jsonArray.size() > 0) {
                                        com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) jsonArray.get(0);
                                        audioVolume = new DevVolumeBean();
                                        audioVolume.setAudioMode(jsonObject.getString("AudioMode"));
                                        audioVolume.setLeftVolume(jsonObject.getIntValue("LeftVolume"));
                                        audioVolume.setRightVolume(jsonObject.getIntValue("RightVolume"));
                                        updateSeekBar();
                                    } else {
                                        HandleConfigData handleConfigData = new HandleConfigData();
                                        if (handleConfigData.getDataObj(BytesUtils.bytesToString(ex.pData), DevVolumeBean.class)) {
                                            if (handleConfigData.getObj() instanceof DevVolumeBean) {
                                                audioVolume = (DevVolumeBean) handleConfigData.getObj();
                                                updateSeekBar();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (ex.arg3 == 1040) {
                            getBarHelper().dismiss();
                            Toast.makeText(DevBasicSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * The permission and channel-state callbacks do nothing on this screen.
     */
    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionDialogResult(boolean isCancel, PermissionResult result) {

    }

    @Override
    public void onChannelState(String devId, int channel, int state, boolean isAudioOpen) {

    }

    /** 解析配置 Json，结果存入 obj */
    public boolean parseConfigJson(String pJson, Class<?> className) {
        // Parses a reply shaped like {"Ret":..,"Name":N, N:value} into obj and returns whether obj
        // can be used. Example: {"Ret":0,"Name":"ChannelTitle","ChannelTitle":["Cam1","Cam2"]}
        // with String.class sets obj to the list [Cam1, Cam2]. A missing Ret counts as -1, so such
        // replies clear obj and return false.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (StringUtils.isStringNULL(pJson)) {
            return false;
        }
        try {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(pJson);
            if (object == null) {
                return false;
            }
            int ret = -1;
            if (object.containsKey("Ret")) {
                ret = object.getIntValue("Ret");
            }
            if (ret >= 0) {
                String name = object.getString("Name");
                String sessionString = object.getString("SessionID");
                // With a Name, the value under that key decides what obj holds: arrays become
                // lists, objects become one instance of className, and anything else is kept as a
                // string. Without a Name, Ret 100 still returns true but leaves obj as it was.
                if (name != null) {
                    hashMap.put(name, sessionString);
                    Object valueO = object.get(name);
                    if (valueO == null) {
                        return false;
                    }
                    if (valueO.getClass().getName().equals("com.alibaba.fastjson.JSONArray")) {
                        // An array whose text contains null anywhere, even inside a string value,
                        // is rebuilt with org.json and Gson so that null entries are skipped:
                        // ["A",null,"B"] yields [A, B].
                        if (object.getString(name).contains("null")) {
                            try {
                                List<Object> list = new ArrayList<Object>();
                                org.json.JSONObject jsonObject = new org.json.JSONObject(object.toString());
                                org.json.JSONArray json2 = jsonObject.getJSONArray(name);
                                for (int i = 0; i < json2.length(); i++) {
                                    if (json2.isNull(i)) {
                                        continue;
                                    }
                                    list.add(new com.google.gson.Gson().fromJson(json2.get(i).toString(), className));
                                }
                                obj = list;
                                return true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return false;
                            }
                        } else {
                            com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(object.getString(name));
                            if (jsonArray != null && !jsonArray.isEmpty()) {
                                // A nested array such as [[x,y]] is unwrapped, and only its first
                                // inner array is parsed.
                                Object jsonObject = jsonArray.get(0);
                                if (jsonObject != null && jsonObject.getClass().getName().equals("com.alibaba.fastjson.JSONArray")) {
                                    obj = JSON.parseArray(JSON.toJSONString(jsonObject), className);
                                    return true;
                                }
                            }
                            obj = JSON.parseArray(object.getString(name), className);
                        }
                    } else if (valueO.getClass().getName().equals("com.alibaba.fastjson.JSONObject")) {
                        obj = JSON.parseObject(object.getString(name), className);
                    } else {
                        obj = object.getString(name);
                    }
                    return true;
                } else if (ret == 100) {
                    return true;
                }
                return false;
            }
            // A negative Ret clears obj and returns false.
            obj = null;
        } catch (com.alibaba.fastjson.JSONException e) {
            obj = null;
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public final void queryScreenWorkMode() {
    }

    /**
     * Sends the whole language JSON read from the device, already changed by the spinner, on
     * channel 0; the success message comes from the 5129 branch.
     */
    public final void saveLanguageConfig() {
        if (languageJson != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "General.Location.Language", languageJson.toJSONString(), 0, 8000, 0);
        }
    }

}
