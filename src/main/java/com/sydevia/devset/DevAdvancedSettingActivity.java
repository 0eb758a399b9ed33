/*
 * Runs the advanced device settings screen, which loads several device configurations, shows
 * controls for those the device supports, and writes each change back to the device. Reads go two
 * ways: direct FunSDK.DevGetConfigByJson calls come back through OnFunSDKResult into
 * handleDevGetConfig, and ConfigManager requests come back through onConfigResult or
 * onConfigError. Encoding data arrives as a chain, Simplify.Encode then EncodeCapability then
 * SystemInfo, and only the last step calls refreshEncodeUi. User edits change the beans or JSON
 * objects held in fields (cameraParam, cameraParamEx, devVolume, encodeHelper, the SmartH264 JSON)
 * in place and send them back, and set results return as message 5129. A hidden section appears
 * after ten quick taps on the root layout.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.Encode264AbilityBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.entity.ResolutionInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.ConfigView;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.devset.idr.IDRNetworkSwitchActivity;
import com.sydevia.devset.wificonnection.WifiConfigActivity;
import com.sydevia.utils.DeviceNameProvider;

import app.imagestyle.ImageStyleDialog;
import app.loading.LoadingDialog;
import app.media.ViewModeNames;
import app.playback.EncodeConfig;
import app.select.SelectListAdapter;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import common.BytesUtils;
import config.ConfigListener;
import errors.ErrorHandler;
import push.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ConfigListener so the ConfigManager created in loadConfigs reports to onConfigResult
 * and onConfigError here. It also implements StyleChangeListener so the image style dialog hands
 * back the edited CameraParamEx through onStyleChanged.
 */
public class DevAdvancedSettingActivity extends DeviceBaseActivity implements ConfigListener,
        ImageStyleDialog.StyleChangeListener {

    // 标题栏
    public XTitleBar titleBar;

    // 智能跟踪判断 及 灵敏度
    public ListSelectItem detectTrackSwitchItem, trackSensitivityItem;
    //图像增强
    public ListSelectItem imageEnhancementItem;
    /**
     * Created in loadConfigs, keyed by this class name and the current device serial, and
     * unregistered in onDestroy. setupConfigView and every detect-track save call it, so
     * loadConfigs must run before them.
     */
    public ConfigManager configManager;
    // 通用
    public ListSelectItem resolutionItem, fpsItem, qualityItem, encodeItem;
    /**
     * The IR-cut and sunlight items start hidden and are shown only by the ten-tap reveal, and
     * only when cameraParam has loaded.
     */
    public ListSelectItem wifiItem, sunLightItem, irCutItem, detectReverseItem;

    /**
     * broadTrendsItem is made visible only when SystemFunction reports SupportBT. micVolumeItem
     * appears through the ten-tap reveal once devVolume has loaded.
     */
    public ListSelectItem broadTrendsItem, imageStyleItem, micVolumeItem;
    public ListSelectItem netCheckItem;
    public ListSelectItem nightVisionItem;
    /**
     * Shown by the ten-tap reveal in onStatusChanged and never hidden again by this class.
     */
    public LinearLayout hiddenFunctionLayout;
    public RelativeLayout rootLayout;
    /**
     * clickCount and lastClickTime are the tap counter and the time anchor for the ten-tap reveal
     * handled under R.id.layoutRoot in onStatusChanged.
     */
    public int clickCount = 0;
    public long lastClickTime;
    /**
     * Made visible in loadConfigs only when the device reports the Net4GDualSim ability.
     */
    public ListSelectItem networkSwitchItem;

    /**
     * sensitivitySpinner and qualitySpinner are built in initViews. resolutionSpinner is assigned
     * only in setupResolutionSpinner, once encode data has loaded. encodeSpinner is assigned only
     * in setupEncode264Spinner, so code that reads them earlier finds them null.
     */
    public ExtraSpinner<Integer> sensitivitySpinner, qualitySpinner, resolutionSpinner, encodeSpinner;
    /**
     * Progress is zero-based: a progress of p means p + 1 frames per second.
     */
    public SeekBar fpsSeekBar;
    /**
     * Holds the parsed Simplify.Encode list, the stream in use, the encode capability, system info
     * and the HandleConfigData parser shared by the encode chain.
     */
    public EncodeConfig encodeHelper;
    // 编码类型
    public JSONObject smart264Json;
    // 编码能力
    public Encode264AbilityBean encode264Ability;
    // SmartH264V2 配置的jsonObj
    public JSONObject smart264V2Json;

    // 辅码流最小分辨率的索引
    public int selectedChannel = -1;

    /**
     * cameraParam, cameraParamEx and devVolume stay null until their configs parse. While null,
     * the related toggles return early and the ten-tap reveal leaves their items hidden.
     */
    public CameraParamBean cameraParam; // 图像参数
    public CameraParamExBean cameraParamEx; // ParamEx 图像参数
    public SystemFunctionBean systemFunction;
    public DevVolumeBean devVolume; // 音量对象
    /**
     * Fish-eye view mode values taken from FishEyePlatform in setupFishEyeModel.
     */
    public ArrayList<Integer> parseMasks;

    private void toggleIrCut(View view) {
        // Returns before the switch moves when Camera.Param has not loaded, so the switch cannot
        // show a state the device never received.
        if (cameraParam == null) return;
        // Any switch state other than 1 counts as 0, so XOR with 1 always flips between 0 and 1.
        // For example, state 1 becomes 0 and IrcutSwap is set to 0, then the whole Camera.Param
        // bean is sent.
        int currentSwap = irCutItem.getSwitchState() == 1 ? 1 : 0;
        irCutItem.setSwitchState(currentSwap ^ 1);
        cameraParam.IrcutSwap = irCutItem.getSwitchState() == 1 ? 1 : 0;
        saveCameraParam();
    }
    private void openNetWorkCheck(View view) {
        startActivity(new Intent(this, NetWorkCheckActivity.class));
    }

    /**
     * Runs after fVideo.VolumeIn parses. It sets a 0–100 range, shows the settings panel, and ties
     * the bar to devVolume.
     */
    public final void setupMicVolume() {
        if (devVolume == null) return;
        showSettingsPanel();
        SeekBar volumeSeekBar = micVolumeItem.getExtraSeekbar();
        volumeSeekBar.setMax(100);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves once when the finger lifts, not on every step while dragging.
                saveDevVolume();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A volume of 0 is refused: setProgress(1) calls onProgressChanged again with 1,
                // which writes 1 to both channels and the label. Dragging to 0 therefore stores 1.
                if (progress <= 0) {
                    seekBar.setProgress(1);
                } else {
                    // Left and right are kept equal: whatever the user picks is written to both
                    // channels.
                    devVolume.setLeftVolume(progress);
                    devVolume.setRightVolume(progress);
                    micVolumeItem.setRightText("" + progress);
                }
            }
        });
        // The listener is attached first, so if this value moves the bar from its initial
        // position, onProgressChanged copies the right volume into the left channel as well.
        volumeSeekBar.setProgress(devVolume.getRightVolume());
        micVolumeItem.setRightText(devVolume.getRightVolume() + "");
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        // Order matters. The views must exist before loadConfigs changes them, and loadConfigs
        // creates configManager, which setupConfigView uses directly.
        setContentView(R.layout.devset_advanced);
        initViews();
        loadConfigs();
        setupClickListeners();
        setupConfigView();
    }

    /**
     * Looks up every item once. Items that get this activity as their click listener have their
     * ids handled as cases in onStatusChanged.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.advanced_set_title);
        trackSensitivityItem = findViewById(R.id.lis_ad_detect_track_snsitivity);
        detectTrackSwitchItem = findViewById(R.id.ad_detect_track_switch);
        imageEnhancementItem = findViewById(R.id.image_enhancement);
        resolutionItem = findViewById(R.id.lis_ad_resolution);
        fpsItem = findViewById(R.id.lis_ad_fps);
        qualityItem = findViewById(R.id.lis_ad_quality);
        encodeItem = findViewById(R.id.lis_ad_264_encode);
        wifiItem = findViewById(R.id.lis_wifi_connection);
        sunLightItem = findViewById(R.id.lis_sun_light);
        imageStyleItem = findViewById(R.id.lis_image_style);
        netCheckItem = findViewById(R.id.lis_net_check);
        irCutItem = findViewById(R.id.lsi_ir_cut);
        detectReverseItem = findViewById(R.id.lis_detect_Reverse);
        hiddenFunctionLayout = findViewById(R.id.hide_function);
        rootLayout = findViewById(R.id.layoutRoot);
        broadTrendsItem = findViewById(R.id.lis_ad_broad_trends);
        broadTrendsItem.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        micVolumeItem = findViewById(R.id.set_dev_mic_volume);
        networkSwitchItem = findViewById(R.id.lsiNetWorkSwitch);
        imageEnhancementItem.setOnClickListener(this);
        netCheckItem.setOnClickListener(v -> openNetWorkCheck(v));
        // Hidden from the start. refreshEncodeUi later enables it, but nothing in this class makes
        // it visible again.
        imageEnhancementItem.setVisibility(View.GONE);
        nightVisionItem = findViewById(R.id.lsi_night_vision_enhancement);
        nightVisionItem.setOnClickListener(this);
        // Builds the sensitivity and quality spinners and the FPS bar before any data arrives, so
        // the result handlers can set their values. The resolution spinner is built later in
        // setupResolutionSpinner.
        setupSensitivitySpinner();
        setupQualitySpinner();
        setupFpsSeekBar();
    }

    public final void setupConfigView() {
        // Binds the ad_model view to the Secene field of Camera.FishEye through ConfigView, so
        // configManager can fill it and save from it.
        ConfigView configView = new ConfigView(this, R.id.ad_model, "Secene", "Camera.FishEye", CameraFishEyeBean.class);
        configManager.addView(configView);
        // SystemFunction's result in onConfigResult decides which sections appear, and may request
        // Detect.PriveVio and Camera.ParamEx. HumanDetection is requested for the current screen
        // mode and is read later by the detect-track switch.
        configManager.requestConfigDefault("SystemFunction", -1, SystemFunctionBean.class, false);
        configManager.requestConfigDefault("Detect.HumanDetection", DataCenter.getInstance().getScreenMode(), HumanDetectionBean.class, true);
    }

  
  public final void setupClickListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                // Back first closes the first open extra panel, checked in this order: quality,
                // encode, FPS, resolution, sensitivity, volume. The activity finishes only when
                // none is open.
                titleBar.setTitleText(FunSDK.TS("advanced_set"));
                if(qualityItem.isExtraShown()) {
                    qualityItem.updateRightState(true);
                }else if(encodeItem.isExtraShown()) {
                    encodeItem.updateRightState(true);
                } else if(fpsItem.isExtraShown()) {
                    fpsItem.updateRightState(true);
                } else if(resolutionItem.isExtraShown()) {
                    resolutionItem.updateRightState(true);
                } else if(trackSensitivityItem.isExtraShown()) {
                    trackSensitivityItem.updateRightState(true);
                } else if(micVolumeItem.isExtraShown()) {
                    micVolumeItem.updateRightState(true);
                } else {
                    finish();
                }
            }
            
        });
        
        wifiItem.setOnClickListener(this);
        
        detectTrackSwitchItem.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A right value of 0 becomes 1, and any other value becomes 0.
                detectTrackSwitchItem.setRightImage(detectTrackSwitchItem.getRightValue() == 0?1:0);
                if (detectTrackSwitchItem.getRightValue() == 1) {
                    HumanDetectionBean humanDetectionBean = (HumanDetectionBean) configManager.getConfigValue("Detect.HumanDetection");
                    // Turning tracking on while human detection is enabled, on a device without
                    // the MotionHumanDection ability, asks for confirmation. Confirm keeps it on
                    // and saves. Cancel puts the switch back to 0 and saves it off.
                    if (humanDetectionBean != null && humanDetectionBean.isEnable() && !isHumanDetectionSupported()) {
                        CommonDialogs.showConfirmCancelDialog(
                                DevAdvancedSettingActivity.this,
                                FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        trackSensitivityItem.setVisibility(View.VISIBLE);
                                        showSettingsPanel();
                                        saveDetectTrackConfig();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        detectTrackSwitchItem.setRightImage(0);
                                        saveDetectTrackConfig();
                                    }
                                }
                        );
                        // Skips the shared save below, so on this path only the dialog buttons
                        // save.
                        return;
                    }
                    trackSensitivityItem.setVisibility(View.VISIBLE);
                    showSettingsPanel();
                }else {
                    trackSensitivityItem.setVisibility(View.GONE);
                }
                saveDetectTrackConfig();
            }
        });
        
        irCutItem.setOnClickListener(v -> toggleIrCut(v));
        
        sunLightItem.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(cameraParam == null) {
                    return;
                }
                // Same 0/1 XOR flip as IR-cut. RejectFlicker is stored as a hex string through
                // intToHex and read back with hexToInt when Camera.Param loads.
                int currentSwapRF = sunLightItem.getSwitchState() == 1?1:0;
                sunLightItem.setSwitchState(currentSwapRF ^ 1);
                cameraParam.RejectFlicker = sunLightItem.getSwitchState() == 1 ?
                        BytesUtils.intToHex(1) :
                        BytesUtils.intToHex(0);
                saveCameraParam();
            }
            
        });
        
        imageStyleItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(cameraParam == null) {
                    return;
                }
                // The dialog edits cameraParamEx and reports the result to onStyleChanged, which
                // updates the label.
                ImageStyleDialog dialog = new ImageStyleDialog(DevAdvancedSettingActivity.this, cameraParamEx);
                dialog.setStyleListener(DevAdvancedSettingActivity.this);
                dialog.showDialog();

            }
        });

        detectReverseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DevAdvancedSettingActivity.this, DevDetectReverseActivity.class);
                DevAdvancedSettingActivity.this.startActivity(intent);
            }
        });

        micVolumeItem.setOnClickListener(this);

        networkSwitchItem.setOnClickListener(this);
    }
    public final void loadConfigs() {
        // Stays disabled until refreshEncodeUi has a stream to show.
        imageEnhancementItem.setEnabled(false);

        // Registers this activity as the listener. The progress bar is not cancelable and is
        // dismissed by the result handlers or errors.
        configManager = ConfigManager.obtainWithListener(this, getClass().getName(), DataCenter.getInstance().getCurrentDeviceSn(), this);
        getBarHelper().show();
        getBarHelper().setCancelable(false);

        // The helper and its parser must exist before the Simplify.Encode reply arrives, because
        // handleDevGetConfig parses into encodeHelper.handleConfig.
        encodeHelper = new EncodeConfig();
        encodeHelper.handleConfig = new HandleConfigData<>();
        // Starts the encode chain. The replies to this request and to the Camera.Param and
        // VolumeIn requests below may arrive in any order, and each is handled on its own by name.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Simplify.Encode", 1024, -1, 8000, 0);
        // Sent through configManager, so its reply arrives in onConfigResult, which builds the
        // fish-eye options and then requests Camera.FishEye.
        configManager.sendCommandDefault("FishEyePlatform", 1360, HandleConfigData.getSendData(
                "FishEyePlatform", "0x01", null), FishEyePlatformBean.class, false);

        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.Param", 1024,
                getCurrentChannel(), 8000, 0);

        // Volume is read on channel 0, the same channel saveDevVolume writes.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "fVideo.VolumeIn", 1024, 0, 8000, 0);

        // 如果支持双卡双待，显示网络切换入口
        if (FunSDK.GetDevAbility(getScreenDevId(), "NetServerFunction/Net4GDualSim") > 0) {
            networkSwitchItem.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Values 0–2 are the sensitivity numbers that saveDetectTrackConfig writes and onConfigResult
     * reads back into the spinner. If the item has no spinner, no listeners are attached.
     */
    public final void setupSensitivitySpinner() {
        sensitivitySpinner = trackSensitivityItem.getExtraSpinner();
        if(sensitivitySpinner == null) return;
        String[] sensitivityNames = {
                FunSDK.TS("Intelligent_level_Low"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Height")
        };
        Integer[] sensitivityValues = {0, 1, 2};
        sensitivitySpinner.setData(sensitivityNames, sensitivityValues);
        trackSensitivityItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // refreshRight runs first, so the title follows whether the panel is open after
                // the click.
                trackSensitivityItem.refreshRight();
                if(trackSensitivityItem.isExtraShown()) {
                    titleBar.setTitleText(FunSDK.TS("Detect_Track_Snsitivity"));
                }else {
                    titleBar.setTitleText(FunSDK.TS("advanced_set"));
                }
            }
        });
        trackSensitivityItem.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {

            @Override
            public void onItemSelected(int position, String name, Integer value) {
                // Picking a level restores the title and saves at once, with the current switch
                // state.
                titleBar.setTitleText(FunSDK.TS("advanced_set"));
                saveDetectTrackConfig();
            }
        });
    }
    public final void setupFpsSeekBar() {
        fpsSeekBar = fpsItem.getExtraSeekbar();
        // Shows progress + 1 frames; for example, progress 24 shows 25. Saving happens only when
        // the finger lifts. The maximum is set later from the resolution in refreshEncodeUi.
        fpsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fpsItem.setRightText((progress + 1) + FunSDK.TS("f"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveEncodeSettings();
            }
        });

        fpsItem.setOnClickListener((v) -> {
            fpsItem.refreshRight();
        });
    }
    /**
     * Starts with one entry, the current main-stream resolution from its string index, so the list
     * holds only that value until the item is opened. Each call to refreshEncodeUi rebuilds this
     * single-entry list.
     */
    public final void setupResolutionSpinner() {
        String[] resolutionNames = {getResolutionName(ResolutionInfo.GetIndex(encodeHelper.simplifyEncode.MainFormat.Video.Resolution))};
        Integer[] resolutionIndices = {ResolutionInfo.GetIndex(encodeHelper.simplifyEncode.MainFormat.Video.Resolution)};
        resolutionSpinner = resolutionItem.getExtraSpinner();
        resolutionSpinner.setData(resolutionNames, resolutionIndices);
        resolutionItem.setRightText(resolutionSpinner.getSelectedName());
        resolutionItem.setEnable(true);


        resolutionItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The allowed list is recomputed only when the panel is about to open. Power comes
                // from the first hex entry of MaxEncodePowerPerChannel, reduced by remainingPower
                // for the chosen sub-stream, then filtered by the current FPS and the image size
                // mask of the selected resolution.
                if(!resolutionItem.isExtraShown()) {
                    if(null != encodeHelper.encodeCapability) {
                        int power = BytesUtils.hexToInt(encodeHelper.encodeCapability.MaxEncodePowerPerChannel[0]);
                        power = encodeHelper.remainingPower(power, selectedChannel);

                        long ImageSize = encodeHelper.getImageSize(resolutionSpinner.getSelectedValue());
                        //传进去power 和主流的fps 以及图像大小算出可用的分辨率掩码
                        int sizeMask = encodeHelper.filterSupportedMask(power, fpsSeekBar.getProgress() + 1, ImageSize);
                        applyResolutionMask(sizeMask);
                    }
                }
                resolutionItem.refreshRight();
            }
        });

        resolutionSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {

            @Override
            public void onItemSelected(int position, String name, Integer value) {
                //根据第一个流支持的最大能力值
                int mainFmt = encodeHelper.maxExtraIndex(value);
                fpsSeekBar.setMax(mainFmt - 1);
                resolutionItem.setRightText(name);
                resolutionItem.updateRightState(true);
                saveEncodeSettings();
            }
        });

    }

    /**
     * Turns a bitmask of resolution indices 0–20 into spinner entries. The first pass counts the
     * set bits so the arrays are exactly sized, and the second fills them in bit order. For
     * example, mask 22 (bits 1, 2 and 4) gives three entries, for indices 1, 2 and 4.
     */
    public final void applyResolutionMask(int sizeMask) {
        int sizeCount = 0;
        for (int i = 0; i <= 20; i++) {
            if(((long) (1 << i) & sizeMask) != 0L) {
                sizeCount++;
            }
        }
        String[] sizeNames = new String[sizeCount];
        Integer[] sizeIndexs = new Integer[sizeCount];
        int _index = 0;
        for (int i = 0; i <= 20; i++) {
            if(((long) (1 << i) & sizeMask) != 0L) {
                sizeNames[_index] = getResolutionName(i);
                sizeIndexs[_index] = i;
                _index++;
            }
        }
        // Keeps the earlier choice selected across the rebuild, then refreshes the label from
        // whatever setValue left selected.
        int oldReso = resolutionSpinner.getSelectedValue();
        resolutionSpinner.setData(sizeNames, sizeIndexs);
        resolutionSpinner.setValue(oldReso);
        resolutionItem.setRightText(resolutionSpinner.getSelectedName());

    }

    @Override
    public void onStyleChanged(CameraParamExBean cameraParamEx) {
        // Maps typedefault, type1 and type2 to labels 1, 2 and 3, as handleDevGetConfig does. Any
        // other style leaves the label unchanged.
        this.cameraParamEx = cameraParamEx;
        if (StringUtils.contrast(cameraParamEx.Style, "typedefault")) {
            imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "1");
        } else if (StringUtils.contrast(this.cameraParamEx.Style, "type1")) {
            imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "2");
        } else if (StringUtils.contrast(this.cameraParamEx.Style, "type2")) {
            imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "3");
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
        case 5128:// 配置请求返回
            // Every get reply dismisses the progress bar, including the middle steps of the encode
            // chain.
            getBarHelper().dismiss();
            if (msg.arg1 < 0) {
                // A failed Camera.Param read is not reported, so the IR-cut and sunlight controls
                // simply stay unusable with cameraParam null.
                if (!"Camera.Param".equals(msgContent.str)) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                }
            } else {
                // A successful reply with no payload is treated as fatal: the screen shows a toast
                // and closes.
                if (msgContent.pData != null) {
                    handleDevGetConfig(msgContent);
                } else {
                    // 获取配置失败
                    Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            break;
        case 5129:// 配置修改返回
            // Returns straight away, so the general error branch below does not also report this
            // code.
            if (msg.arg1 == -11401) { // 由于修改分辨率,命令不能立即生效,需要提醒重启生效
                getBarHelper().dismiss();
                Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
                finish();
                return 0;
            }

            if (msg.arg1 < 0) {
                getBarHelper().dismiss();
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            } else {
                // Only these names get the success toast here. Detect.PriveVio and Camera.FishEye
                // saves go through configManager and are reported in onConfigResult or
                // onConfigError.
                if ("Simplify.Encode".equals(msgContent.str) || "NetWork.NetCommon".equals(msgContent.str) ||
                        "AVEnc.SmartH264".equals(msgContent.str) || "AVEnc.SmartH264V2".equals(msgContent.str) ||
                        "Camera.Param".equals(msgContent.str) || "Camera.ParamEx".equals(msgContent.str) ||
                        "fVideo.VolumeIn".equals(msgContent.str)) {
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
            }
            break;
        default:
            break;
        }
        return 0;
    }
    /**
     *  详细处理  configination data的获取
     * @param body
     */
    private void handleDevGetConfig(MsgContent body) {
        // Each link in the encode chain requests the next one only after its own reply parses, so
        // refreshEncodeUi at the SystemInfo step sees the stream list and the capability. A parse
        // failure stops the chain with a toast.
        if("Simplify.Encode".equals(body.str)) {
            if (encodeHelper.handleConfig.getDataObj(BytesUtils.bytesToString(body.pData), SimplifyEncodeBean.class)) {
                encodeHelper.simplifyEncodes = (List<SimplifyEncodeBean>) encodeHelper.handleConfig.getObj();
                // 继续获取编码能力
                FunSDK.DevGetConfigByJson(initFunSdkId(),
                        getScreenDevId(), "EncodeCapability", 1024, -1, 8000, 0);
            } else {
                getBarHelper().dismiss();
                Toast.makeText(this, FunSDK.TS("request_data_error"),
                        Toast.LENGTH_SHORT).show();
            }
        } else if("EncodeCapability".equals(body.str)) {
            if (encodeHelper.handleConfig.getDataObj(BytesUtils.bytesToString(body.pData), EncodeCapabilityBean.class)) {
                encodeHelper.encodeCapability = (EncodeCapabilityBean) encodeHelper.handleConfig.getObj();
                //更新成功后再请求系统信息
                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemInfo", 1024, -1, 8000, 0);
            } else {
                getBarHelper().dismiss();
                Toast.makeText(this, FunSDK.TS("request_data_error"),
                        Toast.LENGTH_SHORT).show();
            }
        } else if("NetWork.NetCommon".equals(body.str)) {
            // Stored for encodeHelper only, with no UI refresh and no further request.
            if (encodeHelper.handleConfig.getDataObj(BytesUtils.bytesToString(body.pData),
                    NetCommon.class)) {
                encodeHelper.netCommon = (NetCommon) encodeHelper.handleConfig.getObj();
            } else {
                getBarHelper().dismiss();
                Toast.makeText(this, FunSDK.TS("request_data_error"),
                        Toast.LENGTH_SHORT).show();
            }
        }else if("SystemInfo".equals(body.str)) {
            if (encodeHelper.handleConfig.getDataObj(BytesUtils.bytesToString(body.pData), SystemInfoBean.class)) {
                encodeHelper.systemInfo = (SystemInfoBean) encodeHelper.handleConfig.getObj();
                refreshEncodeUi();
                getBarHelper().dismiss();
            } else {
                getBarHelper().dismiss();
                Toast.makeText(this, FunSDK.TS("request_data_error"),
                        Toast.LENGTH_SHORT).show();
            }
        } else if ("AVEnc.SmartH264V2".equals(body.str)) {
            // 解析SmartH264V2后再请求编码能力
            smart264V2Json = JSON.parseObject(BytesUtils.bytesToString(body.pData));
            configManager.sendCommandDefault("Encode264ability", 1360,
                    HandleConfigData.getSendData("Encode264ability", "0x01", null) ,
                    Encode264AbilityBean.class,false);
        } else if ("AVEnc.SmartH264".equals(body.str)) {
            // The fallback path: its JSON drives only the image-enhancement state in
            // refreshEncodeUi.
            smart264Json = JSON.parseObject(BytesUtils.bytesToString(body.pData));
            refreshEncodeUi();
            getBarHelper().dismiss();
        } else if("Camera.Param".equals(body.str)){
            HandleConfigData configData = new HandleConfigData<>() ;
            if (configData.getDataObj(BytesUtils.bytesToString(body.pData), CameraParamBean.class)) {
                // The reply may parse as a list or as a single bean. From a list, only the first
                // element is used, and an empty list leaves cameraParam as it was.
                if (configData.getObj() instanceof List) {
                    List cameraParamBeanList = (List) configData.getObj();
                    if(cameraParamBeanList != null && cameraParamBeanList.size() > 0 ) {
                        cameraParam = (CameraParamBean) cameraParamBeanList.get(0);
                    }
                }else {
                    cameraParam = (CameraParamBean) configData.getObj();
                }

                if(cameraParam != null) {
                    irCutItem.setSwitchState(cameraParam.IrcutSwap == 1?1:0);
                    sunLightItem.setSwitchState(BytesUtils.hexToInt(
                            cameraParam.RejectFlicker) == 1?1:0);
                }
            }
        } else if ("Camera.ParamEx".equals(body.str)) {
            if(body.pData == null) {
                return;
            }
            HandleConfigData configData = new HandleConfigData<>() ;
            if (configData.getDataObj(BytesUtils.bytesToString(body.pData), CameraParamExBean.class)) {
                cameraParamEx = (CameraParamExBean) configData.getObj();
                if(cameraParamEx != null) {
                    // The style label is set only when SupportBT is known, so if SystemFunction
                    // has not arrived yet the label stays blank.
                    if (systemFunction != null && systemFunction.OtherFunction.SupportBT) {
                        if (StringUtils.contrast(cameraParamEx.Style, "typedefault")) {
                            imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "1");
                        } else if (StringUtils.contrast(cameraParamEx.Style, "type1")) {
                            imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "2");
                        } else if (StringUtils.contrast(cameraParamEx.Style, "type2")) {
                            imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "3");
                        }
                    }
                    // ParamEx may be requested twice, for SupportBT and for NightEnhance. Each
                    // reply parses again and replaces cameraParamEx and these switch states.
                    if ((FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/NightEnhance") > 0) && cameraParamEx != null) {
                        nightVisionItem.setVisibility(View.VISIBLE);
                        nightVisionItem.setSwitchState(cameraParamEx.NightEnhance == 1?1:0);
                    }

                } else {
                    // When ParamEx does not parse into a bean, the style entry is hidden.
                    imageStyleItem.setVisibility(View.GONE);
                }
            }
        } else if("fVideo.VolumeIn".equals(body.str)) {
            HandleConfigData configData = new HandleConfigData<>() ;
            if (configData.getDataObj(BytesUtils.bytesToString(body.pData),
                    DevVolumeBean.class)){
                // Volume is used only when the parsed object is a single DevVolumeBean, not a
                // list.
                if(configData.getObj() instanceof DevVolumeBean) {
                    devVolume = (DevVolumeBean)configData.getObj();
                    setupMicVolume();
                }
            }
        }
    }

    /**
     * Called after SystemInfo, AVEnc.SmartH264 and Encode264ability. Each call refreshes what it
     * can, and any exception, such as a stream list that has not loaded yet, silently stops the
     * rest of that call.
     */
    public final void refreshEncodeUi() {
        try {
            // Only the first stream entry is shown and edited.
            encodeHelper.simplifyEncode = encodeHelper.simplifyEncodes.get(0);
            
            if(encodeHelper.simplifyEncode != null) {
                setupResolutionSpinner();//分辨率 设置
                encodeItem.setEnable(true);
                qualityItem.setEnable(true);
                imageEnhancementItem.setEnabled(true);
                fpsSeekBar.setEnabled(true);
                // FPS 25 becomes progress 24. Progress is set before the maximum below, so a
                // stored FPS above the ceiling is lowered by setMax, while the label still shows
                // the stored value.
                fpsSeekBar.setProgress((encodeHelper.simplifyEncode.MainFormat.Video.FPS) - 1);
                fpsItem.setVisibility(View.VISIBLE);
                fpsItem.setRightText((encodeHelper.simplifyEncode.MainFormat.Video.FPS) + FunSDK.TS("f"));

                qualitySpinner.setValue(encodeHelper.simplifyEncode.MainFormat.Video.Quality);
                qualityItem.setRightText(qualitySpinner.getSelectedName());

                // Picks the sub-stream resolution once; later refreshes keep the stored channel.
                if (selectedChannel == -1) {
                    findBestChannel();
                }

                int reso = resolutionSpinner.getSelectedValue();

                // maxExtraIndex gives the main stream's frame-rate ceiling for this resolution
                // (the power left after the sub stream), as on the Encoding screen. The seek bar max
                // is one less because progress is FPS - 1. For example, a ceiling of 25 gives max
                // 24, which displays as 25.
                int resolutionMask = encodeHelper.maxExtraIndex(reso);
                // 根据分辨率设置帧率上限
                fpsSeekBar.setMax(resolutionMask - 1);
            }
            if (smart264Json != null) {
                // The settings sit under the key named by the top-level "Name" field. SmartH264
                // true shows right image 0, and false shows 1.
                JSONObject object = smart264Json.getJSONObject(smart264Json.getString("Name"));
                boolean smart264 = object.getBoolean("SmartH264");
                imageEnhancementItem.setRightImage(smart264 ? 0 : 1); //两者相反
            }
            if (smart264V2Json != null && encode264Ability != null) {
                JSONObject object = smart264V2Json.getJSONObject(smart264V2Json.getString("Name"));
                int smart264Plus = object.getJSONArray("Smart264PlusV2")
                        .getJSONObject(0).getIntValue("SmartH264Plus");
                boolean smart264 = object.getJSONArray("Smart264V2")
                        .getJSONObject(0).getBoolean("SmartH264");

                // Maps the device state to spinner value 3, 2 or 1. Each higher mode needs both
                // the flag and the matching ability, so a device with SmartH264 on but no
                // Intel264Main ability shows 1.
                if (smart264Plus > 0 && encode264Ability.getuIntel264PlusMain()) {
                    encodeSpinner.setValue(3);
                } else if (smart264 && encode264Ability.getuIntel264Main()) {
                    encodeSpinner.setValue(2);
                } else {
                    encodeSpinner.setValue(1);
                }
                encodeItem.setRightText(encodeSpinner.getSelectedName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the flag pair for the chosen type: 1 sets plus 0 and SmartH264 false, 2 sets plus 0
     * and true, 3 sets plus 1 and true. It edits smart264V2Json in place, so later refreshes read
     * the user's choice.
     */
    public final void saveSmart264Config() {
        if (smart264V2Json == null || encode264Ability == null) {
            return;
        }
        getBarHelper().show();
        JSONObject object = smart264V2Json.getJSONObject(smart264V2Json.getString("Name"));
        int type = encodeSpinner.getSelectedValue().intValue();
        switch (type) {
            case 1:
                object.getJSONArray("Smart264PlusV2")
                        .getJSONObject(0).put("SmartH264Plus", 0);
                object.getJSONArray("Smart264V2")
                        .getJSONObject(0).put("SmartH264", false);
                break;
            case 2:
                object.getJSONArray("Smart264PlusV2")
                        .getJSONObject(0).put("SmartH264Plus", 0);
                object.getJSONArray("Smart264V2")
                        .getJSONObject(0).put("SmartH264", true);
                break;
            case 3:
                object.getJSONArray("Smart264PlusV2")
                        .getJSONObject(0).put("SmartH264Plus", 1);
                object.getJSONArray("Smart264V2")
                        .getJSONObject(0).put("SmartH264", true);
                break;
        }
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "AVEnc.SmartH264V2",
                smart264V2Json.toJSONString(), 0, 1000 * 8, 0);
    }

    public final void saveCameraParam(){
        if(cameraParam == null) {
            return;
        }
        getBarHelper().show();
        // Sends the whole bean, wrapped under the name with its channel suffix, for the current
        // channel.
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.Param",
                HandleConfigData.getSendData(appendChannelSuffix("Camera.Param"),
                        "0x1", cameraParam),
                getCurrentChannel(), 8000, 0);
    }

    public final void saveSmart264Enable() {
        if (smart264Json == null) {
            return;
        }
        getBarHelper().show();

        // Inverted mapping: right value 1 means SmartH264 false. onStatusChanged flips the image
        // before calling here, so the saved value follows the new state.
        boolean status = imageEnhancementItem.getRightValue() == 1;
        JSONObject object = smart264Json.getJSONObject(smart264Json.getString("Name"));
        object.put("SmartH264", !status);
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "AVEnc.SmartH264",
                smart264Json.toJSONString(), 0, 1000 * 8, 0);
    }

    public final void saveDevVolume(){
        if(devVolume == null) {
            return;
        }
        getBarHelper().show(FunSDK.TS("Saving"));
        // The audio mode is set to "Single" each time before sending; the same value is written to
        // both channels.
        devVolume.setAudioMode("Single");
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId()
                , "fVideo.VolumeIn", HandleConfigData.getSendData(appendChannelSuffix("fVideo.VolumeIn"),
                        "0x1", devVolume), 0, 1000 * 8, 0);
    }

    /**
     * Saves nothing unless Detect.PriveVio has already loaded as a DetectTrackBean. Enable
     * comes from the switch and sensitivity from the spinner.
     */
    public final void saveDetectTrackConfig() {
        Object object = configManager.getConfigValue("Detect.PriveVio");
        if (object instanceof DetectTrackBean) {
            getBarHelper().show();
            DetectTrackBean detectTrackBean = (DetectTrackBean) object;
            detectTrackBean.setEnable(detectTrackSwitchItem.getRightValue());
            detectTrackBean.setSensitivity(sensitivitySpinner.getSelectedValue().intValue());
            // The bean was changed in place above, so saveConfig sends the edited values.
            // onConfigResult reports success with msgSeq 1.
            configManager.saveConfig("Detect.PriveVio", -1, false);
        }
    }

    public final void saveEncodeSettings() {//存储编码器
        // Does nothing until Simplify.Encode has loaded and refreshEncodeUi has picked a stream.
        if(encodeHelper == null || encodeHelper.simplifyEncode == null) return;
        getBarHelper().show();
        // Builds the main stream from the three controls: resolution string from its index, FPS
        // from progress + 1, and quality 1–6. The sub-stream copies the quality, and the bitrate
        // is derived from resolution and quality.
        int reso = resolutionSpinner.getSelectedValue();
        encodeHelper.simplifyEncode.MainFormat.Video.Resolution = ResolutionInfo.GetString(reso);
        encodeHelper.simplifyEncode.MainFormat.Video.FPS = (fpsSeekBar.getProgress() + 1);
        encodeHelper.simplifyEncode.MainFormat.Video.Quality = qualitySpinner.getSelectedValue();
        encodeHelper.simplifyEncode.ExtraFormat.Video.Quality = encodeHelper.simplifyEncode.MainFormat.Video.Quality;
        encodeHelper.simplifyEncode.MainFormat.Video.BitRate = encodeHelper.getDefaultBitRate(reso, qualitySpinner.getSelectedValue());
        //修改分辨率之后，子码流的分辨率和帧率也会发生改变。
        int[] rate = new int[6];
        // checkSubStreamRate fills the six-slot array. When it returns true, slots 4 and 5 become
        // the sub-stream resolution index and FPS; otherwise the sub-stream keeps its old
        // resolution and FPS.
        if (encodeHelper.checkSubStreamRate(rate, reso)) {
            encodeHelper.simplifyEncode.ExtraFormat.Video.Resolution = ResolutionInfo.GetString(rate[4]);
            encodeHelper.simplifyEncode.ExtraFormat.Video.FPS = rate[5];
        }

        String jsonString = encodeHelper.handleConfig.getSendData(appendChannelSuffix("Simplify.Encode"),
                encodeHelper.simplifyEncode);

        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Simplify.Encode", jsonString, 0, 1000 * 8, 0);

    }

     /**
     * 分辨率配置字符象获取
     */
    public final String getResolutionName(int resolution) {
        // Indices outside 0–20 get an empty name, matching the 21 bits applyResolutionMask scans.
        if (resolution < 0 || resolution > 20)
            return "";

        return EncodeConfig.resolutionNames[resolution];
    }

    @Override
    public void onStatusChanged(int viewId) {
        switch (viewId) {
        case R.id.image_enhancement:
            // Flips the image first, then saves the inverted SmartH264 value.
            imageEnhancementItem.setRightImage(imageEnhancementItem.getRightValue() == 1 ? 0 : 1);
            saveSmart264Enable();
            break;
            case R.id.layoutRoot:// 连续快速点击10次显示隐藏功能
                // A tap within 500 ms of the anchor adds one. A slower tap becomes the new anchor
                // without adding, and a gap over 2000 ms also clears the count. Ten counted taps
                // reveal the hidden items.
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    clickCount++;
                } else {
                    if (System.currentTimeMillis() - lastClickTime > 2000) {
                        clickCount = 0;
                    }
                    lastClickTime = System.currentTimeMillis();
                }
                // Only items whose data has loaded are shown, and the count restarts at 0.
                if (clickCount == 10) {
                    hiddenFunctionLayout.setVisibility(View.VISIBLE);
                    if(cameraParam != null) {// 如果不为空就显示出来
                        irCutItem.setVisibility(View.VISIBLE);
                        sunLightItem.setVisibility(View.VISIBLE);
                    }
                    if (cameraParamEx != null) {
                        imageStyleItem.setVisibility(View.VISIBLE);
                    }
                    if (devVolume != null) {
                        micVolumeItem.setVisibility(View.VISIBLE);
                    }

                    clickCount = 0;
                    netCheckItem.setVisibility(View.VISIBLE);
                    showOtherSettings();
                }
                break;
            case R.id.lis_ad_broad_trends://宽动态设置
                startActivity(new Intent(this, DevBroadTrendsSettingActivity.class));
                break;
            case R.id.lis_wifi_connection: // wifi配置
                WifiConfigActivity.startWifiConfig(this, AppUtils.formatSsid(DeviceNameProvider.getInstance(this).getSsid()), DataCenter.getInstance().getCurrentDeviceSn());
                break;
            case R.id.lsi_night_vision_enhancement:// 夜视增强
                // Same 0/1 XOR flip as the other switches. It sends the edited ParamEx for the
                // current channel with an empty second argument.
                if (cameraParamEx == null) return;
                int currentNight = nightVisionItem.getSwitchState() == 1 ? 1 : 0;
                nightVisionItem.setSwitchState(currentNight ^ 1);
                cameraParamEx.NightEnhance = nightVisionItem.getSwitchState() == 1 ? 1 : 0;
                getBarHelper().show(FunSDK.TS("Saving"));
                FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx",
                        HandleConfigData.getSendData(appendChannelSuffix("Camera.ParamEx"),
                                "", cameraParamEx),
                        getCurrentChannel(), 8000, 0);
                break;
            case R.id.set_dev_mic_volume:// 设备音量
                // Opens or closes the volume bar panel set up in setupMicVolume.
                micVolumeItem.refreshRight();
                break;
            case R.id.lsiNetWorkSwitch:
                startActivity(new Intent(this, IDRNetworkSwitchActivity.class));
            break;

        default:
            break;
        }
    }
    @Override
    public void onDestroy() {
        // Drops the Camera.FishEye entry before unregistering this listener.
        configManager.removeConfig("Camera.FishEye");
        configManager.unregister(getClass().getName());
        super.onDestroy();
    }


    /**
     * 查找辅码流可用的最小分辨率
     */
    public final int findBestChannel() {
        int reso = resolutionSpinner.getSelectedValue();
        long resolutionMask = encodeHelper.getImageSize(reso);
        int reso_ex = 0;
        for (int i = 0; i < EncodeConfig.maxIndex; i++) {
            if(0 == (1 << i & resolutionMask)) {
                continue;
            }
            //根据当前分辨率获取到的辅码流分辨率掩码
            long exSizeMask = encodeHelper.getExImageSize(i);
            for (int j = 0; j < EncodeConfig.maxIndex; j++) {
                if(0 == ((1 << j) & exSizeMask)) {
                    continue;
                }
                if(reso_ex == 0 || reso_ex > encodeHelper.getResolutionPixels(j)) {
                    reso_ex = encodeHelper.getResolutionPixels(j);
                    selectedChannel = j;
                }
            }
        }

        return 0;
    }

    /**
     * Six levels with values 1–6, the same numbers as the stream Quality field. The item stays
     * disabled until refreshEncodeUi enables it.
     */
    public final void setupQualitySpinner() {
        qualitySpinner = qualityItem.getExtraSpinner();
        String resolutionNamesExtra[] = {FunSDK.TS("Poor"), FunSDK.TS("Bad"), FunSDK.TS("General"),
        FunSDK.TS("Good"), FunSDK.TS("Better"), FunSDK.TS("Best")};
        Integer resolutionValuesExtras[] = {1,2,3,4,5,6};
        qualitySpinner.setData(resolutionNamesExtra, resolutionValuesExtras);
        qualityItem.setEnable(false);
        qualityItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                qualityItem.refreshRight();
            }
        });
    }

    @Override
    public void onConfigError(String jsonName, int msgSeq) {
        System.out.println("println---------->>>>onFailed 111 jsonName: " + jsonName + "  configType: " + msgSeq);
        // For Camera.FishEye, only msgSeq 1, the save path, shows a toast.
        if ("Camera.FishEye".equals(jsonName)) {
            if (msgSeq == 1) {
                Toast.makeText(this, FunSDK.TS("Switch_Model_F"), Toast.LENGTH_LONG).show();
            }
        } else if ("Encode264ability".equals(jsonName)) {// 获取编码能力失败时改为获取SmartH264配置
            // Fallback when the ability request fails: the AVEnc.SmartH264 reply goes to
            // handleDevGetConfig and drives the image-enhancement state.
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "AVEnc.SmartH264", 0x1000, 0, 8000, 0);
        }
    }

    public boolean isHumanDetectionSupported() {
        // Any ability value above 0 counts as supported.
        return FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/MotionHumanDection") > 0;
    }


    /**
     * 设置界面可见
     */
    public final void showSettingsPanel() {
        // Shows the scroll area and hides the "no more settings" message. Each section that finds
        // supported data calls this.
        setViewVisibility(R.id.sv_advanced, View.VISIBLE);// 整体的框架
        setViewVisibility(R.id.tv_have_no_more_settings, View.GONE);// 隐藏“没有更多设置”提示
    }
    /**
     * 显示其他设置
     */
    public final void showOtherSettings() {
        // Shows the other-settings group as well as the main panel.
        setViewVisibility(R.id.rl_other_setting, View.VISIBLE);
        showSettingsPanel();
    }

    /*
      设置鱼眼模式选项
     */
    public final void setupFishEyeModel(FishEyePlatformBean platform) {
        if (platform == null) return;
            // Only mask values that index into viewModeLabels get a label and a value in the
            // arrays.
            parseMasks = platform.getParseMask();
            String[] items = new String[parseMasks.size()];
            int[] values = new int[parseMasks.size()];
            for (int i = 0;i < parseMasks.size(); i++) {
                int value = parseMasks.get(i);
                if (ViewModeNames.viewModeLabels.length > value) {
                    items[i] = ViewModeNames.viewModeLabels[value];
                    values[i] = value;
                }
            }
            setSpinnerAdapter(R.id.ad_model, items, values);
            ((Spinner) findViewById(R.id.ad_model)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Every selection saves Camera.FishEye through configManager. If saveConfig
                    // returns false, the loading dialog is closed here because no reply will
                    // follow.
                    if(!configManager.saveConfig("Camera.FishEye", -1, true)) {
                        LoadingDialog.getInstance(DevAdvancedSettingActivity.this).dismiss();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
    }
    @Override
    public void onConfigResult(String jsonName, int msgSeq) {
        if ("FishEyePlatform".equals(jsonName)) {
            // The platform reply builds the mode list first, then Camera.FishEye is requested, so
            // its value can be shown against those options.
            FishEyePlatformBean bean = (FishEyePlatformBean) configManager.getConfigValue(jsonName);
            setupFishEyeModel(bean);
            configManager.toggleConfigDefault("Camera.FishEye", -1, CameraFishEyeBean.class, true);
        } else if ("Camera.FishEye".equals(jsonName)) {
            CameraFishEyeBean fishEyeBean = (CameraFishEyeBean)configManager.getConfigValue(jsonName);
            if (fishEyeBean != null) {
                boolean isFishHW = PreferenceHelper.getInstance(this).getBoolean("is_fish_hw" + getScreenDevId() + getCurrentChannel(), false);
                // The model style row appears only when the IPC version is not 10, Secene is 10 or
                // 12, and the stored is_fish_hw preference for this device and channel is true.
                if(DataCenter.getInstance().getIpcVersion() != 10 && (fishEyeBean.Secene == 10 || fishEyeBean.Secene == 12) && isFishHW) {
                    findViewById(R.id.ll_model_style).setVisibility(View.VISIBLE);
                    showOtherSettings();
                }
            }
        } else if (StringUtils.contrast("SystemFunction", jsonName)) { // 显示或隐藏某个入口相关信息
            // Gates the optional sections. A missing SystemFunction leaves all of them in their
            // layout defaults.
            systemFunction = (SystemFunctionBean) configManager.getConfigValue(jsonName);
            if (systemFunction == null) return;
            // PriveVio is requested only when the device supports it. Otherwise the whole
            // tracking section stays hidden.
            if (systemFunction.OtherFunction.SupportPriveVio) {
                configManager.requestConfigDefault("Detect.PriveVio", -1, DetectTrackBean.class, true);
            } else {
                setViewVisibility(R.id.ad_detect_track_ll, View.GONE);
            }
            // The reverse-direction entry follows SupportPriveVioInvertDirection.
            if (systemFunction.OtherFunction.SupportPriveVioInvertDirection) {
                this.setViewVisibility(R.id.lis_detect_Reverse, View.VISIBLE);
            } else {
                this.setViewVisibility(R.id.lis_detect_Reverse, View.GONE);
            }


            if (systemFunction.OtherFunction.SupportBT) { // 当前设备是否支持图像风格
                // 可以使用图像风格 所以需要请求ParamEx的信息
                showSettingsPanel();
                this.setViewVisibility(R.id.rl_other_setting, View.VISIBLE);
                broadTrendsItem.setVisibility(View.VISIBLE);
                FunSDK.DevGetConfigByJson(initFunSdkId(),getScreenDevId(), "Camera.ParamEx",
                        1024, getCurrentChannel(), 8000, 0);
            }
            // Requests ParamEx for night enhancement even when SupportBT already requested it.
            if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/NightEnhance") > 0) {
                FunSDK.DevGetConfigByJson(initFunSdkId(),getScreenDevId(), "Camera.ParamEx",
                        1024, getCurrentChannel(), 8000, 0);
            }

        } else if (StringUtils.contrast("Detect.PriveVio", jsonName)) {
            // msgSeq 1 marks the reply to a save. Load and save replies both refresh the switch,
            // sensitivity and visibility from the bean.
            if (msgSeq == 1) {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            }

            Object object = configManager.getConfigValue(jsonName);
            if (object == null || !(object instanceof DetectTrackBean)) {
                return;
            }
            DetectTrackBean detectTrackBean = (DetectTrackBean) object;

            setViewVisibility(R.id.ad_detect_track_ll, View.VISIBLE);
            detectTrackSwitchItem.setRightImage(detectTrackBean.getEnable());

            sensitivitySpinner.setValue(detectTrackBean.getSensitivity());
            trackSensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
            // The sensitivity row is shown only while tracking is on.
            trackSensitivityItem.setVisibility(detectTrackBean.getEnable() == 1 ? View.VISIBLE : View.GONE);
            showSettingsPanel();
        } else if ("Encode264ability".equals(jsonName)) {
            // Builds the encode spinner before refreshing, so refreshEncodeUi can set its value.
            encode264Ability = (Encode264AbilityBean) configManager.getConfigValue(jsonName);
            if (encode264Ability == null) {
                return;
            }
            setupEncode264Spinner();
            refreshEncodeUi();
            getBarHelper().dismiss();
        }
    }
    /**
     * 编码类型设置
     */
    public final void setupEncode264Spinner() {
        encodeItem.setVisibility(View.VISIBLE);
        encodeSpinner = encodeItem.getExtraSpinner();
        if (encode264Ability.getuIntel264Main() && encode264Ability.getuIntel264PlusMain()) {
            String resolutionNamesExtra[] = {"H264", "H264+", "H265X"};
            Integer resolutionValuesExtras[] = {1, 2, 3};
            encodeSpinner.setData(resolutionNamesExtra, resolutionValuesExtras);
        } else if (encode264Ability.getuIntel264PlusMain()) {
            String resolutionNamesExtra[] = {"H264", "H265X"};
            Integer resolutionValuesExtras[] = {1, 3};
            encodeSpinner.setData(resolutionNamesExtra, resolutionValuesExtras);
        } else if (encode264Ability.getuIntel264Main()) {
            String resolutionNamesExtra[] = {"H264", "H264+"};
            Integer resolutionValuesExtras[] = {1, 2};
            encodeSpinner.setData(resolutionNamesExtra, resolutionValuesExtras);
        } else {
            String resolutionNamesExtra[] = {"H264"};
            Integer resolutionValuesExtras[] = {1};
            encodeSpinner.setData(resolutionNamesExtra, resolutionValuesExtras);
        }

        encodeItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                encodeItem.refreshRight();
            }
        });
        // Picking a type saves at once through saveSmart264Config, which does nothing until both
        // the V2 JSON and the ability have loaded.
        encodeItem.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                saveSmart264Config();
            }
        });
        showOtherSettings();
    }
}
