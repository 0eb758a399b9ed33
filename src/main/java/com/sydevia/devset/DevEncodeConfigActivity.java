/*
 * Edits a device's main-stream and sub-stream video encoding through FunSDK config requests:
 * resolution, frame rate, quality, compression, audio, and the sub video switch. Loading is a
 * chain of async replies handled in OnFunSDKResult. SystemInfo decides whether the current screen
 * maps to a local channel (Simplify.Encode, then EncodeCapability) or a digital one
 * (NetUse.DigitalEncode, then NetUse.DigitalAbility). Each reply sends the next request until
 * refreshFromCapability fills the widgets, and isDataMissing blocks edits until then. Every edit
 * copies all widgets back into the shared configHolder.simplifyEncode and sends the whole bean
 * through submitEncodeConfig.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.entity.ResolutionInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.playback.EncodeConfig;
import app.select.SelectListAdapter;
import app.util.PreferenceHelper;
import common.BytesUtils;
import errors.ErrorHandler;

import org.json.JSONObject;

/**
 * Resolution choices are narrowed only when a selector is opened. The activity asks EncodeConfig
 * how much encode power the other stream leaves on the current channel, then lists only the sizes
 * the resulting mask allows.
 */
public class DevEncodeConfigActivity extends DeviceBaseActivity {
    // 主码流 - 控件
    public ListSelectItem mainVoice;   // 主码流音频开关
    public ListSelectItem encodeMode;  // 编码模式
    public ListSelectItem mainResolution;  // 主码流分辨率
    public ListSelectItem mainFrame;   // 主码流帧率
    public ListSelectItem mainDefinition;  // 主码流画质

    // 子码流 - 控件
    public ListSelectItem subVideo;    // 子码流视频开关
    public ListSelectItem subVoice;    // 子码流音频开关
    public ListSelectItem subResolution;   // 子码流分辨率
    public ListSelectItem subFrame;    // 子码流帧率
    public ListSelectItem subDefinition;   // 子码流画质

    // 拓展选择器
    public ExtraSpinner<Integer> mainResolutionSpinner;
    public ExtraSpinner<Integer> mainFrameSpinner;
    public ExtraSpinner<Integer> mainDefinitionSpinner;
    public ExtraSpinner<Integer> subResolutionSpinner;
    public ExtraSpinner<Integer> subFrameSpinner;
    public ExtraSpinner<Integer> subDefinitionSpinner;
    public ExtraSpinner<Integer> encodeModeSpinner;

    // 配置
    public EncodeConfig configHolder;

    // 变量
    public String[] encodeModes;
    /**
     * Frame-rate value handed to EncodeConfig as maxPowerIndex. It stays 25 unless the device
     * video format is NTSC, in which case it becomes 30.
     */
    public int defaultFps = 25;
    /**
     * Index into both configHolder.simplifyEncodes and MaxEncodePowerPerChannel; set in
     * refreshFromCapability.
     */
    public int currentChannel = 0;

    /**
     * Order matters here. Views must be bound before setupDefinitions reads their spinners.
     * loadConfig then starts the async chain, whose last step selects values in the quality
     * spinners that setupDefinitions already created.
     */
    @Override
    public void onDataLoaded(Bundle extras) {
        setContentView(R.layout.activity_dev_encode_config);
        bindViews();
        setupDefinitions();
        loadConfig();
        bindListeners();
    }

    /**
     * Only looks up the list items; the spinners behind them are fetched later, once their data is
     * known.
     */
    public final void bindViews() {
        // 主码流
        mainResolution = findViewById(R.id.lsi_main_resolution);
        mainFrame = findViewById(R.id.lsi_main_frame);
        mainDefinition = findViewById(R.id.lsi_main_definition);
        mainVoice = findViewById(R.id.lsi_main_voice);
        encodeMode = findViewById(R.id.lsi_encode_mode);

        // 子码流
        subResolution = findViewById(R.id.lsi_sub_resolution);
        subFrame = findViewById(R.id.lsi_sub_frame);
        subDefinition = findViewById(R.id.lsi_sub_definition);
        subVoice = findViewById(R.id.lsi_sub_voice);

        subVideo = findViewById(R.id.lsi_sub_video);
    }

    /**
     * The three switches share this activity as click listener and are handled in onStatusChanged.
     * The frame items get method-reference listeners for both the tap and the spinner selection.
     * Resolution and quality listeners are attached in their own setup methods.
     */
    public final void bindListeners() {
        ((XTitleBar) findViewById(R.id.encode_config_title))
                .setLeftClick(() -> handleTitleBack());

        mainVoice.setOnClickListener(this);
        encodeMode.setOnClickListener(this::onEncodeModeClick);
        subVoice.setOnClickListener(this);
        subVideo.setOnClickListener(this);

        mainFrame.setOnClickListener(this::onMainFrameClick);
        mainFrame.setOnExtraSpinnerItemListener(this::onMainFrameChanged);

        subFrame.setOnClickListener(this::onSubFrameClick);
        subFrame.setOnExtraSpinnerItemListener(this::onSubFrameChanged);
    }

    /**
     * Back checks the selectors in this fixed order and calls refreshRight on the first one whose
     * extra panel is shown. The activity finishes only when no panel is shown.
     */
    private void handleTitleBack() {
        if (mainResolution.isExtraShown()) {
            mainResolution.refreshRight();
        }else if (mainFrame.isExtraShown()) {
            mainFrame.refreshRight();
        }else if (mainDefinition.isExtraShown()) {
            mainDefinition.refreshRight();
        }else if (subResolution.isExtraShown()) {
            subResolution.refreshRight();
        }else if (subFrame.isExtraShown()) {
            subFrame.refreshRight();
        }else if (subDefinition.isExtraShown()) {
            subDefinition.refreshRight();
        }else if (encodeMode.isExtraShown()) {
            encodeMode.refreshRight();
        }else {
            finish();
        }
    }

    /**
     * A tap flips the switch state by hand (1 on, 0 off), then sends the full encode config at
     * once.
     */
    @Override
    public void onStatusChanged(int controlId) {
        // Ignores taps until the load chain has filled the resolution and frame spinners, since a
        // submit would have nothing to read.
        if(isDataMissing()) return;
        switch (controlId) {
            case R.id.lsi_main_voice:
                mainVoice.setSwitchState(mainVoice.getSwitchState() == 1 ? 0 : 1);
                submitEncodeConfig();
                break;
            case R.id.lsi_sub_video:
                subVideo.setSwitchState(subVideo.getSwitchState() == 1 ? 0 : 1);
                // Sub audio is offered only while sub video is on. Turning video off also forces
                // audio to 0, so this submit does not send audio enabled on a disabled sub stream.
                subVoice.setVisibility(subVideo.getSwitchState() == 1 ? View.VISIBLE : View.GONE);
                if (subVideo.getSwitchState() == 0) {
                    subVoice.setSwitchState(0);
                }
                submitEncodeConfig();
                break;
            case R.id.lsi_sub_voice:
                subVoice.setSwitchState(subVoice.getSwitchState() == 1 ? 0 : 1);
                submitEncodeConfig();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true, with a toast, while any of the four resolution and frame spinners is unset or
     * has no selected value. They are only assigned in refreshFromCapability, so this check keeps
     * clicks and submits inert until the capability reply has been processed. The quality spinners
     * are not checked because setupDefinitions creates them before loading starts.
     */
    public final boolean isDataMissing() {
        if (mainResolutionSpinner == null || mainFrameSpinner == null
                || subResolutionSpinner == null || subFrameSpinner == null
                || mainResolutionSpinner.getSelectedValue()==null
                || mainFrameSpinner.getSelectedValue()==null
                || subResolutionSpinner.getSelectedValue()==null
                || subFrameSpinner.getSelectedValue()==null){
            ToastUtils.showToast(this, FunSDK.TS("Data_exception"), true);
            return true;
        }
        return false;
    }

    /**
     * Starts loading with the progress bar shown. The video format is cached per device serial
     * under the serial plus "VideoFormat". A cached NTSC value sets 30 fps at once, any other
     * cached value keeps 25, and an empty cache asks the device for General.Location so its reply
     * can set and cache the format.
     */
    public final void loadConfig() {
        getBarHelper().show();
        String videoFormat = PreferenceHelper.getInstance(this).getString(
                DataCenter.getInstance().getCurrentDeviceSn() + "VideoFormat", "");
        if(TextUtils.isEmpty(videoFormat)){
            FunSDK.DevGetConfigByJson(initFunSdkId(), DataCenter.getInstance().getCurrentDeviceSn(),
                    "General.Location", 4096, -1, 20000, 0);
        }else if ("NTSC".equals(videoFormat)){
            defaultFps = 30;
        }
        // configHolder is rebuilt on each load and holds what the later replies share: the parser,
        // system info, encode beans, capability and channel.
        configHolder = new EncodeConfig();
        configHolder.handleConfig = new HandleConfigData<>();
        configHolder.maxPowerIndex = defaultFps;
        // SystemInfo is the first link of the load chain; its reply decides which encode config to
        // request next.
        FunSDK.DevGetConfigByJson(initFunSdkId(), DataCenter.getInstance().getCurrentDeviceSn(),
                "SystemInfo", 4096, -1, 5000, 100);
    }

    private void onEncodeModeClick(View view) {
        if(isDataMissing()) return;
        encodeMode.refreshRight();
    }

    /**
     * Marks the item's right side as changed and sends the new compression at once.
     * submitEncodeConfig reads the chosen mode back from encodeModeSpinner.
     */
    private void onEncodeModeChanged(int position, String name, Object value) {
        encodeMode.setRightText(name);
        encodeMode.updateRightState(true);
        submitEncodeConfig();
    }

    private void onMainFrameClick(View view) {
        if (isDataMissing()) {
            return;
        }
        mainFrame.refreshRight();
    }

    /**
     * The spinner already holds the new frame rate; only the label is updated before the whole
     * config is sent.
     */
    private void onMainFrameChanged(int position, String name, Object value) {
        mainFrame.setRightText(name);
        submitEncodeConfig();
    }

    private void onSubFrameClick(View view) {
        if (isDataMissing()) {
            return;
        }
        subFrame.refreshRight();
    }

    private void onSubFrameChanged(int position, String name, Object value) {
        subFrame.setRightText(name);
        submitEncodeConfig();
    }

    /**
     * Quality items behave like the frame items: a tap opens the panel once data is loaded, and a
     * selection relabels the item and submits.
     */
    private void onMainDefinitionClick(View view) {
        if (isDataMissing()) {
            return;
        }
        mainDefinition.refreshRight();
    }

    private void onMainDefinitionChanged(int position, String name, Object value) {
        mainDefinition.setRightText(name);
        submitEncodeConfig();
    }

    private void onSubDefinitionClick(View view) {
        if (isDataMissing()) {
            return;
        }
        subDefinition.refreshRight();
    }

    private void onSubDefinitionChanged(int position, String name, Object value) {
        subDefinition.setRightText(name);
        submitEncodeConfig();
    }

    /**
     * Copies every widget into configHolder.simplifyEncode and sends it. Nothing is sent before
     * the capability reply has set simplifyEncode. Resolution spinners hold resolution indexes,
     * which ResolutionInfo.GetString turns back into the device string. Switches map state 1 to
     * true.
     */
    public final void submitEncodeConfig() {
        if(isDataMissing()) {
            return;
        }
        if(configHolder != null && configHolder.simplifyEncode != null){
            getBarHelper().show();
            configHolder.simplifyEncode.MainFormat.Video.Resolution = ResolutionInfo.GetString(mainResolutionSpinner.getSelectedValue());
            configHolder.simplifyEncode.MainFormat.Video.FPS = mainFrameSpinner.getSelectedValue();
            configHolder.simplifyEncode.MainFormat.Video.Quality = mainDefinitionSpinner.getSelectedValue();
            configHolder.simplifyEncode.MainFormat.AudioEnable = mainVoice.getSwitchState() == 1;
            // Compression is written only when the capability mask offered modes. With an empty
            // list, the spinner holds one placeholder entry with value 0, so the value read from
            // the device is kept.
            if(encodeModes != null && encodeModes.length>0) {
                configHolder.simplifyEncode.MainFormat.Video.Compression = ResolutionInfo.getEncodeMode(encodeModeSpinner.getSelectedValue());
            }
            configHolder.simplifyEncode.ExtraFormat.Video.Resolution = ResolutionInfo.GetString(subResolutionSpinner.getSelectedValue());
            configHolder.simplifyEncode.ExtraFormat.Video.FPS = subFrameSpinner.getSelectedValue();
            configHolder.simplifyEncode.ExtraFormat.Video.Quality = subDefinitionSpinner.getSelectedValue();
            configHolder.simplifyEncode.ExtraFormat.AudioEnable = subVoice.getSwitchState() == 1;
            configHolder.simplifyEncode.ExtraFormat.VideoEnable = subVideo.getSwitchState() == 1;

            String cmd;
            String function;
            // Uses the same channel rule as the load chain. A video-in count above the screen mode
            // means a local channel, addressed by channel suffix. Otherwise it is a digital
            // channel indexed from zero: for example, 4 video-in channels with screen mode 6 send
            // NetUse.DigitalEncode at index 2.
            if(configHolder.systemInfo.getVideoInChannel() > DataCenter.getInstance().getScreenMode()){
                cmd = configHolder.handleConfig.getSendData(appendChannelSuffix("Simplify.Encode"), configHolder.simplifyEncode);
                function = "Simplify.Encode";
            }else {
                function = "NetUse.DigitalEncode";
                // The digital config is sent as a one-element list, the same list shape that the
                // fetched config was parsed into.
                List<SimplifyEncodeBean> list = new ArrayList<>();
                list.add(configHolder.simplifyEncode);
                cmd = configHolder.handleConfig.getSendData(appendIndexSuffix("NetUse.DigitalEncode",
                        DataCenter.getInstance().getScreenMode() - configHolder.systemInfo.getVideoInChannel()), list);
            }
            // The reply arrives as message 5129 in OnFunSDKResult, which hides the progress bar
            // and shows the save toast.
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), function, cmd, 0, 8000, 0);
        }
    }

    /**
     * Quality uses the fixed values 1 to 6 on both streams, paired in order with the six
     * translated labels; for example, a device Quality of 4 shows the Good label. This runs before
     * loading so refreshFromCapability can select into these spinners.
     */
    public final void setupDefinitions() {
        String[] definitionNames = new String[]{
                FunSDK.TS("Bad"),
                FunSDK.TS("Poor"),
                FunSDK.TS("General"),
                FunSDK.TS("Good"),
                FunSDK.TS("Better"),
                FunSDK.TS("Best")
        };
        Integer[] definitionValues = new Integer[]{1, 2, 3, 4, 5, 6};
        mainDefinitionSpinner = mainDefinition.getExtraSpinner();
        mainDefinitionSpinner.setData(definitionNames, definitionValues);

        subDefinitionSpinner = subDefinition.getExtraSpinner();
        subDefinitionSpinner.setData(definitionNames, definitionValues);

        mainDefinition.setOnClickListener(this::onMainDefinitionClick);
        mainDefinition.setOnExtraSpinnerItemListener(this::onMainDefinitionChanged);

        subDefinition.setOnClickListener(this::onSubDefinitionClick);
        subDefinition.setOnExtraSpinnerItemListener(this::onSubDefinitionChanged);
    }

    /**
     * Receives every FunSDK reply. A negative arg1 is an error: the bar is hidden, the error
     * handler reports it, and the chain ends. Otherwise 5128 carries a fetched config, told apart
     * by the config name in msgContent.str, and 5129 carries the result of a save.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        if (message.arg1 < 0) {
            getBarHelper().dismiss();
            ErrorHandler.getInstance().handleError(message.what, message.arg1, msgContent.str, true);
            return 0;
        }
        switch (message.what) {
            // 获取配置的结果
            case 5128:
                if (msgContent.str.equals("SystemInfo")) {
                    // The parsed SystemInfo is also stored in DataCenter for this serial, with
                    // arg2 passed along.
                    if(configHolder.handleConfig.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemInfoBean.class)){
                        configHolder.systemInfo = (SystemInfoBean) configHolder.handleConfig.getObj();
                        DataCenter.getInstance().setSystemInfoWithValue(
                                DataCenter.getInstance().getCurrentDeviceSn(), configHolder.systemInfo, message.arg2);
                        // Chooses the next request. When video-in channels outnumber the screen
                        // mode, the local encode config is fetched: with 8 video-in channels and
                        // screen mode 3, Simplify.Encode is requested. Otherwise the digital
                        // channel's config is fetched at index screen mode minus video-in count.
                        if(configHolder.systemInfo.getVideoInChannel() > DataCenter.getInstance().getScreenMode()){
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Simplify.Encode", 1024, -1, 8000, 0);
                        }else {
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "NetUse.DigitalEncode", 1024,
                                    DataCenter.getInstance().getScreenMode() - configHolder.systemInfo.getVideoInChannel(), 8000, 0);
                        }
                    } else {
                        // A parse failure ends the chain here, so the spinners stay unset and
                        // isDataMissing keeps blocking edits.
                        getBarHelper().dismiss();
                        Toast.makeText(DevEncodeConfigActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                    }
                } else if (msgContent.str.equals("General.Location")) {
                    HandleConfigData<GeneralLocationBean> data = new HandleConfigData<>();
                    if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData), GeneralLocationBean.class)) {
                        GeneralLocationBean bean = data.getObj();
                        // Without a format in the reply, neither the cache nor the fps value is
                        // changed.
                        if(bean.VideoFormat == null){
                            return 0;
                        }
                        if ("NTSC".equals(bean.VideoFormat)) {
                            defaultFps = 30;
                        }
                        // Any format in the reply refreshes maxPowerIndex with the current
                        // defaultFps and is cached, so later loads skip the General.Location
                        // request.
                        configHolder.maxPowerIndex = defaultFps;
                        PreferenceHelper.getInstance(this).putString(DataCenter.getInstance().getCurrentDeviceSn() + "VideoFormat", bean.VideoFormat);
                    }
                } else if ("Simplify.Encode".equals(msgContent.str) || "NetUse.DigitalEncode".equals(msgContent.str)) {
                    if (configHolder.handleConfig.getDataObj(BytesUtils.bytesToString(msgContent.pData), SimplifyEncodeBean.class)) {
                        // Both encode config names are parsed as a list of per-channel beans;
                        // refreshFromCapability later picks one by currentChannel.
                        configHolder.simplifyEncodes = (List<SimplifyEncodeBean>) configHolder.handleConfig.getObj();
                        // Second link of the chain: the capability request follows the same local
                        // or digital split.
                        if (configHolder.systemInfo.getVideoInChannel() > DataCenter.getInstance().getScreenMode()) {
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "EncodeCapability", 1024, -1, 8000, 0);
                        }else {
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "NetUse.DigitalAbility", 1024,
                                    DataCenter.getInstance().getScreenMode() - configHolder.systemInfo.getVideoInChannel(), 8000, 0);
                        }
                    } else {
                        getBarHelper().dismiss();
                        Toast.makeText(DevEncodeConfigActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                    }
                } else if ("EncodeCapability".equals(msgContent.str)) {
                    if (configHolder.handleConfig.getDataObj(BytesUtils.bytesToString(msgContent.pData), EncodeCapabilityBean.class)) {
                        configHolder.encodeCapability = (EncodeCapabilityBean) configHolder.handleConfig.getObj();
                        refreshFromCapability();
                    } else {
                        getBarHelper().dismiss();
                        Toast.makeText(DevEncodeConfigActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                    }
                } else if ("NetUse.DigitalAbility".equals(msgContent.str)) {
                    // The digital ability reply is nested under the indexed channel key. If that
                    // key is missing, the method returns without hiding the bar.
                    try {
                        JSONObject rootObj = new JSONObject(BytesUtils.bytesToString(msgContent.pData));
                        String childName = appendIndexSuffix("NetUse.DigitalAbility",
                                DataCenter.getInstance().getScreenMode() - configHolder.systemInfo.getVideoInChannel());
                        JSONObject childObj;
                        if(rootObj.has(childName)){
                            childObj = rootObj.getJSONObject(childName).getJSONObject("ability");
                        }else {
                            return 0;
                        }
                        // Wraps the inner ability object in a top-level envelope named "ability"
                        // with Ret 100. This lets the same handleConfig parser used for
                        // EncodeCapability read it into an EncodeCapabilityBean.
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("Name", "ability");
                        dataObj.put("Ret", 100);
                        dataObj.put("SessionID", "0x1");
                        dataObj.put("ability", childObj);
                        if(configHolder.handleConfig.getDataObj(dataObj.toString(), EncodeCapabilityBean.class)){
                            configHolder.encodeCapability = (EncodeCapabilityBean) configHolder.handleConfig.getObj();
                            refreshFromCapability();
                        }else {
                            getBarHelper().dismiss();
                            Toast.makeText(DevEncodeConfigActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        // Malformed JSON or a missing ability object lands here and ends the chain
                        // with an error toast.
                        e.printStackTrace();
                        getBarHelper().dismiss();
                        Toast.makeText(DevEncodeConfigActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // 保存配置的结果
            case 5129:
                // Only saves of the two encode configs hide the bar and show the success toast.
                if ("NetUse.DigitalEncode".equals(msgContent.str) || "Simplify.Encode".equals(msgContent.str)) {
                    getBarHelper().dismiss();
                    ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Last link of the load chain. It chooses the channel bean, builds the compression list from
     * the capability mask, and fills every widget from the device values. Any exception is printed
     * and swallowed, which can leave some spinners unset.
     */
    public final void refreshFromCapability() {
        getBarHelper().dismiss();
        try {
            // For a local channel, the screen mode is used as the channel index, floored at 0. The
            // digital branch fetched a single channel, so its bean sits at index 0.
            if(configHolder.systemInfo.getVideoInChannel() > DataCenter.getInstance().getScreenMode()){
                currentChannel = Math.max(0, DataCenter.getInstance().getScreenMode());
            }else {
                currentChannel = 0;
            }
            // simplifyEncode is the bean every widget is filled from and that submitEncodeConfig
            // writes into.
            configHolder.simplifyEncode = configHolder.simplifyEncodes.get(currentChannel);
            configHolder.channel = currentChannel;
            // 处理编码模式相关
            int encodeModeMask = BytesUtils.parseMask(configHolder.encodeCapability.EncodeInfo.get(0).CompressionMask);
            initEncodeModes(encodeModeMask);
            if(configHolder.simplifyEncode != null) {
                // 主码流配置
                mainFrameSpinner = mainFrame.getExtraSpinner();
                setupMainResolution();
                // 判断分辨率支持的最大帧率数
                int resolutionIndex = mainResolutionSpinner.getSelectedValue();
                // maxExtraIndex gives the frame-rate limit for the main resolution, and the
                // options run from 1 up to it. A limit of 25 gives labels "1" to "25" with
                // matching values. If the limit is not positive, the spinner gets no new data and
                // only the label shows the device FPS.
                int maxFrame = configHolder.maxExtraIndex(resolutionIndex);
                if (maxFrame > 0) {
                    String[] frameNames = new String[maxFrame];
                    Integer[] frameValues = new Integer[maxFrame];
                    for (int i = 0; i < maxFrame; i++) {
                        frameNames[i] = String.valueOf(i + 1);
                        frameValues[i] = i + 1;
                    }
                    mainFrameSpinner.setData(frameNames, frameValues);
                    mainFrameSpinner.setValue(configHolder.simplifyEncode.MainFormat.Video.FPS);
                }
                mainFrame.setRightText(String.valueOf(configHolder.simplifyEncode.MainFormat.Video.FPS));
                mainDefinitionSpinner.setValue(configHolder.simplifyEncode.MainFormat.Video.Quality);
                mainDefinition.setRightText(mainDefinitionSpinner.getSelectedName());
                mainVoice.setSwitchState(configHolder.simplifyEncode.MainFormat.AudioEnable ? 1 : 0);

                // With no modes in the mask, the spinner gets one entry with the device
                // compression name and value 0, so the item still shows it. Otherwise the device
                // name is mapped to its mode index and selected.
                if(encodeModes.length == 0){
                    encodeModeSpinner.setData(new String[]{configHolder.simplifyEncode.MainFormat.Video.Compression}, new Integer[]{0});
                }else {
                    encodeModeSpinner.setValue(ResolutionInfo.getEncodeMode(configHolder.simplifyEncode.MainFormat.Video.Compression));
                }
                encodeMode.setRightText(configHolder.simplifyEncode.MainFormat.Video.Compression);

                // 副码流配置
                subFrameSpinner = subFrame.getExtraSpinner();
                setupSubResolution();
                // 判断分辨率支持的最大帧率数
                resolutionIndex = subResolutionSpinner.getSelectedValue();
                // The sub-stream limit comes from maxMainIndex for the sub resolution; its options
                // are built the same way as the main stream's.
                maxFrame = configHolder.maxMainIndex(resolutionIndex);
                if (maxFrame > 0) {
                    String[] subFrameNames = new String[maxFrame];
                    Integer[] subFrameValues = new Integer[maxFrame];
                    for (int i = 0; i < maxFrame; i++) {
                        subFrameNames[i] = String.valueOf(i + 1);
                        subFrameValues[i] = i + 1;
                    }
                    subFrameSpinner.setData(subFrameNames, subFrameValues);
                    subFrameSpinner.setValue(configHolder.simplifyEncode.ExtraFormat.Video.FPS);
                }
                subFrame.setRightText(String.valueOf(configHolder.simplifyEncode.ExtraFormat.Video.FPS));


                subDefinitionSpinner.setValue(configHolder.simplifyEncode.ExtraFormat.Video.Quality);
                subDefinition.setRightText(subDefinitionSpinner.getSelectedName());
                subVoice.setSwitchState(configHolder.simplifyEncode.ExtraFormat.AudioEnable ? 1 : 0);
                subVideo.setSwitchState(configHolder.simplifyEncode.ExtraFormat.VideoEnable ? 1 : 0);
                // Sub audio visibility follows the device's sub video flag, matching the rule in
                // onStatusChanged.
                subVoice.setVisibility(configHolder.simplifyEncode.ExtraFormat.VideoEnable ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The spinner starts with one entry, the current main resolution, so the label is correct
     * before any capability math. The full list is built only when the selector is opened.
     */
    public final void setupMainResolution() {
        String[] resolutionNames = new String[]{getResolutionName(ResolutionInfo.GetIndex(
                configHolder.simplifyEncode.MainFormat.Video.Resolution))};
        Integer[] resolutionValues = new Integer[]{ResolutionInfo.GetIndex(
                configHolder.simplifyEncode.MainFormat.Video.Resolution)};
        mainResolutionSpinner = mainResolution.getExtraSpinner();
        mainResolutionSpinner.setData(resolutionNames, resolutionValues);
        mainResolution.setRightText(mainResolutionSpinner.getSelectedName());
        mainResolution.setEnable(true);
        mainResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(configHolder.encodeCapability == null || subResolutionSpinner.getSelectedValue()==null
                            || subFrameSpinner.getSelectedValue()==null){
                        ToastUtils.showToast(DevEncodeConfigActivity.this, FunSDK.TS("Data_exception"), true);
                        return;
                    }
                    // The mask is recomputed only while the panel is not shown. A tap while it is
                    // shown just runs refreshRight.
                    if (!mainResolution.isExtraShown()) {
                        // The power left for the main stream is the channel's total minus what the
                        // current sub resolution and frame rate use. A negative result stops the
                        // selector from opening and shows a toast.
                        int totalPower = BytesUtils.parseInt(configHolder.encodeCapability.MaxEncodePowerPerChannel[currentChannel]);
                        int remainingPower = configHolder.remainingPowerLong(totalPower,
                                subResolutionSpinner.getSelectedValue(),subFrameSpinner.getSelectedValue());
                        if(remainingPower < 0) {
                            ToastUtils.showToast(DevEncodeConfigActivity.this, FunSDK.TS("Data_exception"), true);
                            return;
                        }
                        // getImageSize gives a resolution bitmask keyed by the current main
                        // resolution. filterSupportedMask narrows it using the remaining power and
                        // the current main frame rate.
                        long maskLong = configHolder.getImageSize(mainResolutionSpinner.getSelectedValue());
                        int frameIndex = mainFrameSpinner.getSelectedValue();
                        int mask = configHolder.filterSupportedMask(remainingPower, frameIndex, maskLong);
                        applyMainResolutionMaskValues(mask);
                    }
                    mainResolution.refreshRight();
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast(DevEncodeConfigActivity.this, FunSDK.TS("Data_exception"), true);
                }
            }
        });
        // Picking a resolution relabels the item, marks it changed, and sends the config at once.
        mainResolutionSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int i, String s, Integer value) {
                mainResolution.setRightText(s);
                mainResolution.updateRightState(true);
                submitEncodeConfig();
            }
        });
    }

    /**
     * Turns a resolution bitmask into spinner entries. Bit i set means resolution index i is
     * offered, listed in ascending bit order with names from getResolutionName; for example, mask
     * 10 (bits 1 and 3) yields values 1 and 3. An empty mask leaves the list unchanged and shows a
     * toast. The previous selection is re-applied after setData so it stays selected when still
     * present.
     */
    public final void applyMainResolutionMaskValues(int mask) {
        int count = 0;
        // Bit 31 is included; 1 << 31 is negative in Java, but the & test still detects it.
        for (int i = 0; i <= 31; i++) {
            if ((mask & (1 << i)) != 0) count++;
        }
        if (count == 0) {
            ToastUtils.showToast(this, FunSDK.TS("Data_exception"), true);
            return;
        }
        String[] names = new String[count];
        Integer[] values = new Integer[count];
        int idx = 0;
        for (int i = 0; i <= 31; i++) {
            if ((mask & (1 << i)) != 0) {
                names[idx] = getResolutionName(i);
                values[idx] = i;
                idx++;
            }
        }
        int oldValue = mainResolutionSpinner.getSelectedValue();
        mainResolutionSpinner.setData(names, values);
        mainResolutionSpinner.setValue(oldValue);
        mainResolution.setRightText(mainResolutionSpinner.getSelectedName());
    }

    /**
     * Same mapping as applyMainResolutionMaskValues, applied to the sub-stream spinner and item.
     */
    public final void applySubResolutionMaskValues(int mask) {
        int count = 0;
        for (int i = 0; i <= 31; i++) {
            if ((mask & (1 << i)) != 0) count++;
        }
        if (count == 0) {
            ToastUtils.showToast(this, FunSDK.TS("Data_exception"), true);
            return;
        }
        String[] names = new String[count];
        Integer[] values = new Integer[count];
        int idx = 0;
        for (int i = 0; i <= 31; i++) {
            if ((mask & (1 << i)) != 0) {
                names[idx] = getResolutionName(i);
                values[idx] = i;
                idx++;
            }
        }
        int oldValue = subResolutionSpinner.getSelectedValue();
        subResolutionSpinner.setData(names, values);
        subResolutionSpinner.setValue(oldValue);
        subResolution.setRightText(subResolutionSpinner.getSelectedName());
    }

    /**
     * Mirror of setupMainResolution for the sub stream, with two differences. The budget is what
     * the main stream's resolution and frame rate leave. The candidate mask comes from
     * getExImageSize keyed by the main resolution, so the offered sub sizes depend on the main
     * choice.
     */
    public final void setupSubResolution() {
        String[] resolutionNames = new String[]{getResolutionName(
                ResolutionInfo.GetIndex(configHolder.simplifyEncode.ExtraFormat.Video.Resolution))};
        Integer[] resolutionValues = new Integer[]{ResolutionInfo.GetIndex(
                configHolder.simplifyEncode.ExtraFormat.Video.Resolution)};
        subResolutionSpinner = subResolution.getExtraSpinner();
        subResolutionSpinner.setData(resolutionNames, resolutionValues);
        subResolution.setRightText(subResolutionSpinner.getSelectedName());
        subResolution.setEnable(true);
        subResolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(configHolder.encodeCapability == null || mainResolutionSpinner.getSelectedValue() ==null
                            || subFrameSpinner.getSelectedValue()==null){
                        ToastUtils.showToast(DevEncodeConfigActivity.this, FunSDK.TS("Data_exception"), true);
                        return;
                    }
                    if (!subResolution.isExtraShown()) {
                        int totalPower = BytesUtils.parseInt(configHolder.encodeCapability.MaxEncodePowerPerChannel[currentChannel]);
                        int remainingPower = configHolder.remainingPowerLong(totalPower,
                                mainResolutionSpinner.getSelectedValue(),mainFrameSpinner.getSelectedValue());
                        if(remainingPower < 0) {
                            ToastUtils.showToast(DevEncodeConfigActivity.this, FunSDK.TS("Data_exception"), true);
                            return;
                        }
                        long maskLong = configHolder.getExImageSize(mainResolutionSpinner.getSelectedValue());
                        int frameIndex = subFrameSpinner.getSelectedValue();
                        int mask = configHolder.filterSupportedMask(remainingPower, frameIndex, maskLong);
                        applySubResolutionMaskValues(mask);
                    }
                    subResolution.refreshRight();
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast(DevEncodeConfigActivity.this, FunSDK.TS("Data_exception"), true);
                }
            }
        });
        subResolutionSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int i, String s, Integer value) {
                subResolution.setRightText(s);
                subResolution.updateRightState(true);
                submitEncodeConfig();
            }
        });
    }

    /**
     * Indexes outside 0 to 31, the range a 32-bit mask can name, return an empty label instead of
     * indexing EncodeConfig.resolutionNames.
     */
    public final String getResolutionName(int resolutionIndex) {
        if (resolutionIndex >= 0 && resolutionIndex <= 31) {
            return EncodeConfig.resolutionNames[resolutionIndex];
        }
        return "";
    }

    /**
     * Builds the compression list from bits 0 to 8 of the mask; bit i offers mode i, named by
     * ResolutionInfo.getEncodeMode. A mask of 5 (bits 0 and 2) gives values 0 and 2. The list may
     * be empty, which refreshFromCapability and submitEncodeConfig both check through
     * encodeModes.length.
     */
    public final void initEncodeModes(int mask) {
        int count = 0;
        for (int i = 0; i < 9; i++) {
            if ((1 << i & mask) != 0) {
                count++;
            }
        }
        encodeModes = new String[count];
        Integer[] values = new Integer[count];
        int idx = 0;
        for (int i = 0; i < 9; i++) {
            if ((1 << i & mask) != 0) {
                encodeModes[idx] = ResolutionInfo.getEncodeMode(i);
                values[idx] = i;
                idx++;
            }
        }
        encodeModeSpinner = encodeMode.getExtraSpinner();
        encodeModeSpinner.setData(encodeModes, values);
        // The selection listener is attached here because encodeModeSpinner is assigned only once
        // the capability is known.
        encodeModeSpinner.setOnExtraSpinnerItemListener(this::onEncodeModeChanged);
    }
}
