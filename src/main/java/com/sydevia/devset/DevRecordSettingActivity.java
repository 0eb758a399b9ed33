/*
 * Shows and edits a device's recording settings: the record switch, all-day or alarm recording,
 * clip length, video quality, audio, stream type and lens splicing. requestConfigs sends FunSDK
 * JSON get requests, and every reply comes back through OnFunSDKResult as message 5128, routed by
 * the config name in msgContent.str. The Record request is only sent once the Simplify.Encode
 * reply has been handled, so refreshRecordUi sees the encode data first. Each user change edits
 * the parsed beans held in encodeConfig, videoModBean or videoZoomBean and sends them straight
 * back with DevSetConfigByJson. Set replies arrive as message 5129.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.VideoModBean;
import com.sydevia.data.VideoZoomBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.Logger;
import com.sydevia.utils.ToastUtils;

import common.BytesUtils;
import errors.ErrorHandler;
import app.event.AppEvent;
import app.event.EventTracker;
import app.playback.EncodeConfig;
import app.select.SelectListAdapter;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 录像设置界面
 */

public class DevRecordSettingActivity extends DeviceBaseActivity implements
        AdapterView.OnItemSelectedListener {
    /**
     * For these switch items a right value of 1 means on and 0 means off. The click handlers and
     * save methods read that value back, so the displayed image is the source of truth for the
     * next save.
     */
    public ListSelectItem recordSwitchItem,       // 录像开关
            audioItem,       // 是否打开音频录像
    videoClipItem,       // 录像时长
    qualityItem,       // 视频质量
    modItem,       // 码流类型
    zoomItem;       // 视频拼接开关

    public XTitleBar titleBar;
    public ViewGroup recordConfigLayout;
    public SeekBar clipSeekBar;        // 用于设置录像时长
    /**
     * Created fresh in requestConfigs. Its handleConfig both parses replies and builds send data,
     * and it holds the parsed lists. Only the first element of each list (simplifyEncode,
     * recordParam) is edited and sent.
     */
    public EncodeConfig encodeConfig;
    /**
     * Kept whole after parsing so saveModConfig can re-send the device's full object with only
     * MainStream changed.
     */
    public VideoModBean videoModBean;          // 码流类型
    /**
     * Kept whole so saveZoomConfig can re-send the full object with only the enable flag changed.
     */
    public VideoZoomBean videoZoomBean;         // 视频拼接开关
    public TextView noSdCardTipsText;         // 无SD卡提示

    /**
     * Check marks for the two record-type tabs. setRecordTypeTab keeps exactly one of them
     * visible.
     */
    public ImageView allDayRecordImage, alarmRecordImage;
    public ExtraSpinner<Integer> qualitySpinner, modSpinner;

    public TextView allDayRecordText;
    public TextView alarmRecordText;

    @Override
    public void onDataLoaded(Bundle arg0) {
        // initViews must run before requestConfigs, which disables items found there. Listeners
        // are attached last.
        setContentView(R.layout.devset_record);    //加载devset_record.xml页面

        initViews();        //初始化视图
        requestConfigs();    //请求数据
        initListeners();    //初始化监听器
    }


    /**
     * Every item must be looked up before the spinner and seekbar setup below, since those methods
     * read their controls from these items.
     */
    public final void initViews() {
        recordSwitchItem = findViewById(R.id.ad_record_switch);
        audioItem = findViewById(R.id.ad_video_audio);
        titleBar = findViewById(R.id.record_set_title);
        videoClipItem = findViewById(R.id.lis_ad_video_clip);
        recordConfigLayout = findViewById(R.id.ll_record_config);
        qualityItem = findViewById(R.id.lis_ad_quality);
        modItem = findViewById(R.id.lis_ad_mod);
        zoomItem = findViewById(R.id.ad_video_zoom);
        noSdCardTipsText = findViewById(R.id.tv_no_sd_card_tips);

        allDayRecordText = findViewById(R.id.tvAllDayRecord);
        allDayRecordImage = findViewById(R.id.ivAllDayRecord);
        alarmRecordText = findViewById(R.id.tvAlarmRecord);
        alarmRecordImage = findViewById(R.id.ivAlarmRecord);

        initClipSeekBar();
        initQualitySpinner();
        initModSpinner();
    }

    /**
     * 初始化码流类型Spinner
     */
    public final void initModSpinner() {
        // The spinner pairs labels with the integers written to RecordStream.MainStream: 0 for the
        // HD label and 1 for the lower one.
        modSpinner = modItem.getExtraSpinner();
        String[] keys = new String[]{FunSDK.TS("TR_CLOUD_Video_HD"), FunSDK
                .TS("TR_CLOUD_Video_LOW_HD")};
        Integer[] values = new Integer[]{0, 1};
        modSpinner.setData(keys, values);

        // Stays disabled until applyModConfig has loaded the device's value.
        modItem.setEnable(false);
        modItem.setOnClickListener(v -> onModClicked(v));

        // Picking an entry saves at once; there is no separate confirm step.
        modItem.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {

            @Override
            public void onItemSelected(int id, String key, Integer value) {
                saveModConfig();
            }
        });
    }

    /**
     * 初始化视频质量Spinner
     */
    public final void initQualitySpinner() {
        qualitySpinner = qualityItem.getExtraSpinner();

        String[] keys = new String[]{FunSDK.TS("Poor"), FunSDK.TS("Bad"), FunSDK.TS("General"), FunSDK.TS("Good"), FunSDK.TS("Better"),
                FunSDK.TS("Best")};
        // Values 1 to 6 go straight into Video.Quality, with label index plus one as the value, so
        // "Poor" is 1 and "Best" is 6.
        Integer[] values = new Integer[]{1, 2, 3, 4, 5, 6};
        qualitySpinner.setData(keys, values);

        // Enabled only by refreshRecordUi once encode data has been parsed.
        qualityItem.setEnable(false);
        qualityItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                qualityItem.refreshRight();
            }
        });

        qualityItem.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int id, String key, Integer value) {
                saveEncodeConfig();
            }
        });
    }

    /**
     * 初始化视频时长seekbar
     */
    public final void initClipSeekBar() {
        // Disabled until refreshRecordUi has loaded a PacketLength from the device.
        videoClipItem.setEnable(false);
        clipSeekBar = videoClipItem.getExtraSeekbar();
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) clipSeekBar
                .getLayoutParams();
        marginLayoutParams.bottomMargin = AppUtils.dp2px(this, 10.0F);
        marginLayoutParams.topMargin = AppUtils.dp2px(this, 10.0F);
        marginLayoutParams.leftMargin = AppUtils.dp2px(this, 9.0F);
        clipSeekBar.setLayoutParams(marginLayoutParams);
        // Progress 0 to 115 stands for 5 to 120 minutes; the code adds 5 when reading and
        // subtracts 5 when writing. For example, progress 25 means 30 minutes.
        clipSeekBar.setMax(115);
        // Changes are handled by onProgressChanged and onStopTrackingTouch further down.
        clipSeekBar.setOnSeekBarChangeListener(this);
    }

    public final void initListeners() {
        // Back first collapses whichever extra panel is open. The screen only closes when none is
        // open.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                if (videoClipItem.isExtraShown()) {
                    videoClipItem.updateRightState(true);
                } else if (qualityItem.isExtraShown()) {
                    qualityItem.updateRightState(true);
                } else if (modItem.isExtraShown()) {
                    modItem.updateRightState(true);

                } else {
                    finish();
                }
            }
        });
        videoClipItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                videoClipItem.refreshRight();
            }
        });
        recordSwitchItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning recording off asks for confirmation; turning it on does not. The cancel
                // button leaves everything unchanged.
                if (recordSwitchItem.getRightValue() == 1) {
                    CommonDialogs.showTwoButtonDialog(DevRecordSettingActivity.this, FunSDK.TS("TR_Setting_Record_Switch_Close_Tip"),
                            FunSDK.TS("cancel"), FunSDK.TS("confirm"), new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toggleRecord();
                                }
                            });
                } else {
                    toggleRecord();
                }
            }
        });

        audioItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The image is flipped before saving because saveEncodeConfig reads the new state
                // from getRightValue.
                audioItem.setRightImage(audioItem.getRightValue() == 0 ?
                                        1 : 0);
                saveEncodeConfig();
            }
        });

        zoomItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped first for the same reason: saveZoomConfig reads the new value from the
                // item.
                zoomItem.setRightImage(zoomItem.getRightValue() == 0 ? 1 : 0);
                saveZoomConfig();
            }
        });

        // 报警录像 / 全天录像
        alarmRecordText.setOnClickListener(v -> setAlarmRecordMode(v));
        allDayRecordText.setOnClickListener(v -> setAllDayRecordMode(v));
    }

    /**
     * Alarm recording writes mask 0x6 into the first slot of each of the 7 days, with a whole-day
     * time section. refreshRecordUi reads 0x6 back as alarm mode. The loop edits every parsed
     * record param, but saveRecordConfig only sends recordParam, which is the first of them.
     */
    private void setAlarmRecordMode(View v) {

        for (RecordParamBean recordParam : encodeConfig.recordParams) {
            recordParam.RecordMode = "ConfigRecord";

            for (int i = 0; i < 7; i++) {
                recordParam.Mask[i][0] = BytesUtils.toHexString(0x6);
                recordParam.TimeSection[i][0] = "1 00:00:00-24:00:00";
            }
        }
        saveRecordConfig();
        setRecordTypeTab(false);
        new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALARM_RECORD).track();
    }

    /**
     * Same as the alarm case, but with mask 0x7, which refreshRecordUi reads back as all-day
     * recording.
     */
    private void setAllDayRecordMode(View v) {

        for (RecordParamBean recordParam : encodeConfig.recordParams) {
            recordParam.RecordMode = "ConfigRecord";

            for (int i = 0; i < 7; i++) {
                recordParam.Mask[i][0] = BytesUtils.toHexString(0x7);
                recordParam.TimeSection[i][0] = "1 00:00:00-24:00:00";
            }
        }

        // Here the event is tracked before the save, whereas setAlarmRecordMode tracks it after.
        new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ALL_DAY_RECORD).track();
        saveRecordConfig();
        setRecordTypeTab(true);
    }

    private void onModClicked(View v) {
        modItem.refreshRight();
    }


    /**
     * 初始化数据，获取配置
     */
    public final void requestConfigs() {
        // 加载进度条显示
        getBarHelper().show();
        // The bar cannot be cancelled while the replies are loading. Any 5128 reply dismisses it,
        // even if others are still pending.
        getBarHelper().setCancelable(false);
        // These items stay disabled until their replies have filled them, so no save can run on
        // unloaded data.
        recordSwitchItem.setEnable(false);
        audioItem.setEnable(false);
        zoomItem.setEnable(false);

        // A new holder discards any values from an earlier load.
        encodeConfig = new EncodeConfig();
        encodeConfig.handleConfig = new HandleConfigData<>();

        // The Record request is not made here. It is chained from the Simplify.Encode reply
        // instead.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                "Simplify.Encode", 1024, -1, 8000, 0);

        // Stream type and lens splicing are only requested when the device reports the matching
        // ability above 0. Otherwise their items stay hidden.
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportRecMainOrExtUseMainType") > 0) {
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                    "Storage.RecordStream", 1024, -1, 8000, 0);
        }

        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportMultiLensSplicingWfsRecordStream") > 0) {
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                    "Storage.MultiLensSplicing", 1024, -1, 8000, 0);
        }

        // The storage reply decides whether the no-SD-card tip is shown.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                "StorageInfo", 1024, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // The bar is dismissed before routing, so whichever reply comes first hides it.
            case 5128: { // 获取配置返回
                getBarHelper().dismiss();
                if ("Simplify.Encode".equals(msgContent.str)) {// 请求视频编码格式 成功
                    if (msg.arg1 < 0) {// 请求失败
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);

                    } else {
                        if (msgContent.pData != null) {
                            String json = BytesUtils.bytesToString(msgContent.pData);
                            // getDataObj reports whether parsing succeeded. On success getObj
                            // returns the parsed list.
                            if (encodeConfig.handleConfig.getDataObj(json, SimplifyEncodeBean.class)) {
                                encodeConfig.simplifyEncodes = (List<SimplifyEncodeBean>) encodeConfig.handleConfig.getObj();
                                if (encodeConfig.simplifyEncodes != null) {
                                    audioItem.setVisibility(View.VISIBLE);
                                    qualityItem.setVisibility(View.VISIBLE);
                                }

                            } else {
                                getBarHelper().dismiss();
                                Toast.makeText(DevRecordSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Sent after success, failure and null data alike, so the record config is
                    // always requested once the encode reply arrives.
                    FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Record", 1024, getCurrentChannel(), 8000, 0);

                } else if ("Record".equals(msgContent.str)) {// 请求录像配置信息 成功
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        if (msgContent.pData != null) {
                            String json = BytesUtils.bytesToString(msgContent.pData);
                            if (encodeConfig.handleConfig.getDataObj(json, RecordParamBean.class)) {
                                // The device may return a list or a single object. A single object
                                // is wrapped in a list, reusing and clearing any existing one.
                                if (encodeConfig.handleConfig.getObj() instanceof List) {
                                    encodeConfig.recordParams = (List<RecordParamBean>) encodeConfig.handleConfig.getObj();
                                } else {
                                    // 只返回单个结构体时放入列表
                                    if (encodeConfig.recordParams == null) {
                                        encodeConfig.recordParams = new ArrayList<>();
                                    } else {
                                        encodeConfig.recordParams.clear();
                                    }
                                    encodeConfig.recordParams.add((RecordParamBean) encodeConfig.handleConfig.getObj());
                                }

                                if (encodeConfig.recordParams != null){
                                    recordSwitchItem.setVisibility(View.VISIBLE);
                                }

                                // Refreshes both the encode and the record parts. At this point
                                // simplifyEncodes has already been set, if it parsed.
                                refreshRecordUi();

                            } else {
                                getBarHelper().dismiss();
                                Toast.makeText(DevRecordSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } else if ("Storage.RecordStream".equals(msgContent.str)) { // 码流类型
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        if (msgContent.pData != null) {
                            String json = BytesUtils.bytesToString(msgContent.pData);
                            // This reply is logged at error level under the tag "tag1".
                            Logger.logErrorMessage("tag1", "mod = " + json);
                            try {
                                Gson b = new Gson();
                                VideoModBean t = b.fromJson(json,
                                        VideoModBean.class);
                                // The item is only shown and kept when both RecordStream and
                                // MainStream are present. Malformed JSON is caught below and
                                // leaves the item hidden.
                                if (t != null && t.getRecordStream() != null
                                        && t.getRecordStream().getMainStream() != null) {
                                    videoModBean = t;
                                    modItem.setVisibility(View.VISIBLE);
                                    applyModConfig(t);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if ("Storage.MultiLensSplicing".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        if (msgContent.pData != null) {
                            String json = BytesUtils.bytesToString(msgContent.pData);
                            Logger.logErrorMessage("tag1", "mod = " + json);
                            try {
                                Gson b = new Gson();
                                VideoZoomBean t = b.fromJson(json, VideoZoomBean.class);
                                // Unlike the stream type, only RecordStream needs to be present
                                // here.
                                if (t != null && t.getRecordStream() != null) {
                                    videoZoomBean = t;
                                    zoomItem.setVisibility(View.VISIBLE);
                                    applyZoomConfig(t);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else if ("StorageInfo".equals(msgContent.str)) {
                    // There is no arg1 check in this branch. The tip only updates when the payload
                    // parses.
                    HandleConfigData<List<StorageInfoBean>> handleData = new HandleConfigData<>();

                    if (handleData.getDataObj(BytesUtils.bytesToString(msgContent.pData), StorageInfoBean.class)) {
                        updateNoSdCardTips(handleData.getObj());
                    }
                }
            }

            break;
            case 5129: { // 设置配置返回
                // This code gets its own path: a toast using the reboot message key is shown and
                // the screen closes, without reaching the generic error handling below.
                if (msg.arg1 == -11401) {
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
                    finish();
                    return 0;
                }

                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    // Set errors pass false to the handler, where the get errors above pass true.
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }

                // The success toast is limited to the four config names this screen saves.
                if (StringUtils.contrast("Record", msgContent.str)
                        || StringUtils.contrast("Simplify.Encode", msgContent.str)
                        || StringUtils.contrast("Storage.RecordStream", msgContent.str)
                        || StringUtils.contrast("Storage.MultiLensSplicing", msgContent.str)) {
                    getBarHelper().dismiss();
                    Toast.makeText(DevRecordSettingActivity.this,
                                FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
            }
            break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 应用通道码流设置显示
     */
    public final void applyModConfig(VideoModBean t) {
        // The device's MainStream value selects the spinner entry, and the label shown on the item
        // comes from that selection.
        Integer data = t.getRecordStream().getMainStream();
        modSpinner.setValue(data);
        modItem.setRightText(modSpinner.getSelectedName());
        modItem.setEnable(true);
    }

    public final void applyZoomConfig(VideoZoomBean t) {
        VideoZoomBean.RecordStream recordStream = t.getRecordStream();

        zoomItem.setEnable(true);
        // The enable flag maps to image 1 or 0, which saveZoomConfig reads back as true or false.
        zoomItem.setRightImage(recordStream.isEnable() ? 1 : 0);
    }

    /**
     * Adds up the total space of healthy partitions whose driver type is 0, 4 or 5. The tip shows
     * only when that sum is 0 and no partition reported a non-zero status. For example, a single
     * partition with Status 1 gives a sum of 0 plus an exception, so the tip is left as it was.
     */
    public final void updateNoSdCardTips(List<StorageInfoBean> infoList) {
        if (infoList == null) {
            return;
        }

        long totalSpace = 0;

        boolean hasDiskException = false;

        for (StorageInfoBean info : infoList) {
            // Bounded by both PartNumber and the list size, so a PartNumber larger than the list
            // cannot index past its end.
            for (int i = 0; i < info.PartNumber && i < info.Partition.size(); i++) {
                StorageInfoBean.Partition partition = info.Partition.get(i);

                if (partition == null) {
                    continue;
                }

                if (partition.Status != 0) {
                    hasDiskException = true;
                    continue;
                }
                long dirverType = partition.DirverType;
                // TotalSpace arrives as a hex string and is parsed to a long before it is added.
                long Space = BytesUtils.parseHexLong(partition.TotalSpace);
                if (dirverType == 0
                        || dirverType == 5
                        || dirverType == 4) {
                    totalSpace += Space;
                }
            }
        }

        if (totalSpace == 0 && hasDiskException) {
            return;
        }

        // An empty info list also ends here with a sum of 0, so the tip is shown.
        if (totalSpace == 0) {
            noSdCardTipsText.setVisibility(View.VISIBLE);
        } else {
            noSdCardTipsText.setVisibility(View.GONE);
        }
    }


    // 获取正确的通道
    public final int getChannelIfEnabled() {
        // Returns -1 unless the device has several channels, in which case it returns the current
        // channel. Only saveZoomConfig uses it.
        int channel = -1;
        boolean canSwitchChannel = DeviceUtils.hasMultipleChannels(this, getScreenDevId());
        if (canSwitchChannel) {
            channel = getCurrentChannel();
        }

        return channel;
    }

    public final void refreshRecordUi() {
        if (encodeConfig != null && encodeConfig.simplifyEncodes != null) {

            // Only the first encode entry is shown and later edited by saveEncodeConfig.
            encodeConfig.simplifyEncode = encodeConfig.simplifyEncodes.get(0);
            if (encodeConfig.simplifyEncode != null && encodeConfig.simplifyEncode.MainFormat != null) {
                if (encodeConfig.simplifyEncode.MainFormat.Video != null) {
                    qualitySpinner.setValue(encodeConfig.simplifyEncode.MainFormat.Video.Quality);
                }

                // The label is set even when Video is null, in which case the spinner keeps its
                // previous selection.
                qualityItem.setRightText(qualitySpinner.getSelectedName());
                audioItem.setRightImage(encodeConfig.simplifyEncode.MainFormat.AudioEnable ? 1 : 0);
                qualityItem.setEnable(true);
                audioItem.setEnable(true);
            }
        }

        if (encodeConfig != null && encodeConfig.recordParams != null) {
            // recordParam is the same object as the list's first element, so edits made through
            // either reference are both sent by saveRecordConfig.
            encodeConfig.recordParam = encodeConfig.recordParams.get(0);

            if (encodeConfig.recordParam != null && encodeConfig.recordParam.RecordMode != null) {
                if (encodeConfig.recordParam.RecordMode.equals("ConfigRecord")) {
                    if (encodeConfig.recordParam.Mask != null && encodeConfig.recordParam.Mask.length > 0) {
                        // Only the first slot of the first day decides the mode; the other days
                        // are not checked. It parses back the hex string written by
                        // BytesUtils.toHexString.
                        int scheduleConfig = BytesUtils.parseHexInt(encodeConfig.recordParam.Mask[0][0]);
                        switch (scheduleConfig) {
                            case 0x6: //0110
                                recordSwitchItem.setRightImage(1);
                                recordConfigLayout.setVisibility(View.VISIBLE);
                                setRecordTypeTab(false);
                                break;
                            case 0x7: //0x7 = 0111
                                recordSwitchItem.setRightImage(1);
                                recordConfigLayout.setVisibility(View.VISIBLE);
                                setRecordTypeTab(true);
                                break;

                            // Any mask other than 0x6 or 0x7, including 0, is shown as recording
                            // off.
                            default: //既不是报警录像也不是全天录像，判断为关闭录像
                                recordSwitchItem.setRightImage(0);
                                recordConfigLayout.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        recordSwitchItem.setRightImage(0);
                        recordConfigLayout.setVisibility(View.GONE);

                        // A ConfigRecord with no mask cannot be shown, so the screen closes after
                        // the toast. The lines after this block still run.
                        ToastUtils.showToast(this, FunSDK.TS("get_config_f"), true);
                        finish();
                    }
                } else if (encodeConfig.recordParam.RecordMode.equals("ManualRecord")) {
                    recordSwitchItem.setRightImage(1);
                    recordConfigLayout.setVisibility(View.VISIBLE);
                    setRecordTypeTab(true);
                } else {
                    recordSwitchItem.setRightImage(0);
                    recordConfigLayout.setVisibility(View.GONE);
                }

                recordSwitchItem.setEnable(true);
                videoClipItem.setEnable(true);

                // Minutes are converted to seekbar progress by subtracting 5. For example,
                // PacketLength 60 gives progress 55.
                clipSeekBar.setProgress(encodeConfig.recordParam.PacketLength - 5);
                videoClipItem.setRightText(encodeConfig.recordParam.PacketLength + FunSDK.TS("sMin"));
            }
        }
    }

    // ==================================================================
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    /**
     * Spinner choices are handled by the ItemSelectListener callbacks, so these interface methods
     * do nothing.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onStatusChanged(int viewId) {

    }

    /**
     * While dragging, only the label changes, using progress plus 5 minutes, so progress 10 shows
     * 15. Saving waits for the touch to end.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (clipSeekBar == seekBar) {
            videoClipItem.setRightText(progress + 5 + FunSDK.TS("sMin"));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (clipSeekBar == seekBar && encodeConfig != null && encodeConfig.recordParam != null) {
            // One save is sent per drag, when the finger lifts, storing the minute value as
            // progress plus 5.
            encodeConfig.recordParam.PacketLength = seekBar.getProgress() + 5;
            saveRecordConfig();
        }
    }

    /**
     * Writes the audio and quality choices into both the main and the extra format. The extra
     * format copies the main quality. Nothing is sent until refreshRecordUi has set
     * simplifyEncode.
     */
    public final void saveEncodeConfig() {
        if (encodeConfig.simplifyEncode != null) {
            if (encodeConfig.simplifyEncode.MainFormat != null) {
                encodeConfig.simplifyEncode.MainFormat.AudioEnable = (audioItem.getRightValue() == 1);
                encodeConfig.simplifyEncode.MainFormat.Video.Quality = qualitySpinner
                        .getSelectedValue();
            }
            if (encodeConfig.simplifyEncode.ExtraFormat != null) {
                encodeConfig.simplifyEncode.ExtraFormat.AudioEnable = (audioItem.getRightValue() == 1);
                encodeConfig.simplifyEncode.ExtraFormat.Video.Quality = encodeConfig.simplifyEncode.MainFormat.Video.Quality;
            }

            getBarHelper().show(FunSDK.TS("Saving"));

            // The send data is built by the shared handleConfig under the channel-suffixed config
            // name.
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Simplify.Encode",
                    encodeConfig.handleConfig.getSendData(
                            DeviceBaseActivity.appendChannelSuffix("Simplify.Encode"),
                            encodeConfig.simplifyEncode),
                    0, 8000, 0);
        }
    }

    public final void saveModConfig() {
        if (videoModBean != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            Integer data = modSpinner.getSelectedValue();
            // Only MainStream changes; every other field the device sent goes back unchanged.
            videoModBean.getRecordStream().setMainStream(data);
            FunSDK.DevSetConfigByJson(initFunSdkId(),
                    getScreenDevId(),
                    "Storage.RecordStream",
                    new Gson().toJson(videoModBean),
                    getCurrentChannel(),
                    8000,
                    0);
        }
    }

    public final void saveZoomConfig() {
        if (videoZoomBean != null) {
            getBarHelper().show(FunSDK.TS("Saving"));
            videoZoomBean.getRecordStream().setEnable(zoomItem.getRightValue() == 1);
            // The channel comes from getChannelIfEnabled, while saveModConfig uses the current
            // channel directly.
            FunSDK.DevSetConfigByJson(initFunSdkId(),
                    getScreenDevId(),
                    "Storage.MultiLensSplicing",
                    new Gson().toJson(videoZoomBean),
                    getChannelIfEnabled(),
                    8000,
                    0);
        }
    }

    /**
     * Sends only recordParam, the first parsed record entry, under the channel-suffixed "Record"
     * name. Does nothing before the record reply has been parsed.
     */
    public final void saveRecordConfig() {
        if (encodeConfig.recordParam == null) {
            return;
        }
        getBarHelper().show(FunSDK.TS("Saving"));

        FunSDK.DevSetConfigByJson(initFunSdkId(),
                getScreenDevId(),
                "Record",
                encodeConfig.handleConfig.getSendData(
                        DeviceBaseActivity.appendChannelSuffix("Record"),
                        encodeConfig.recordParam),
                -1,
                8000,
                0);
    }

    /**
     * 设置报警录像和全天录像
     */
    public void setRecordTypeTab(boolean isAllDayRecord) {

        // The two branches mirror each other, so exactly one tab is selected and shows its image.
        if (isAllDayRecord) {

            alarmRecordText.setSelected(false);
            alarmRecordImage.setVisibility(View.GONE);
            allDayRecordText.setSelected(true);
            allDayRecordImage.setVisibility(View.VISIBLE);

        } else {

            alarmRecordText.setSelected(true);
            alarmRecordImage.setVisibility(View.VISIBLE);
            allDayRecordText.setSelected(false);
            allDayRecordImage.setVisibility(View.GONE);

        }
    }


    /**
     * The guard returns before the switch flips, so the UI stays unchanged until the record config
     * has loaded.
     */
    public final void toggleRecord() {
        if (encodeConfig == null || encodeConfig.recordParam == null) {
            return;
        }

        recordSwitchItem.setRightImage(recordSwitchItem.getRightValue() == 0 ? 1 : 0);
        recordConfigLayout.setVisibility(recordSwitchItem.getRightValue() == 1 ? View.VISIBLE
                : View.GONE);
        // Off sets ClosedRecord and a zero mask for all 7 days. The mask loop is skipped when Mask
        // is null.
        if (recordSwitchItem.getRightValue() == 0) {
            encodeConfig.recordParam.RecordMode = "ClosedRecord";

            for (int i = 0; i < 7; i++) {

                if (encodeConfig.recordParam.Mask != null) {
                    encodeConfig.recordParam.Mask[i][0] = BytesUtils.toHexString(0x0);
                }
            }
        } else {
            // Switching on always resets to all-day recording (mask 0x7 and a whole-day section),
            // whatever mode was set before it was switched off.
            encodeConfig.recordParam.RecordMode = "ConfigRecord";

            setRecordTypeTab(true);

            for (int i = 0; i < 7; i++) {

                if (encodeConfig.recordParam.Mask != null) {
                    encodeConfig.recordParam.Mask[i][0] = BytesUtils.toHexString(0x7);
                }

                if (encodeConfig.recordParam.TimeSection != null) {
                    encodeConfig.recordParam.TimeSection[i][0] = "1 00:00:00-24:00:00";
                }
            }
        }

        saveRecordConfig();
    }
}
