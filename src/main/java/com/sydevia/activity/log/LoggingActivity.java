/*
 * Builds a debug settings screen of log controls, switches and pickers. Each control reads its
 * start value from PreferenceHelper and writes the new value back when changed. onDataLoaded binds
 * all views and wires their listeners, and most handlers are small private methods that save a
 * boolean or int and show a toast. For private-login accounts it also signs a request and uses
 * Retrofit to read, and later update, a QR-code whitelist flag on a remote service, posting UI
 * changes through a main-looper Handler. The clear, jump and share buttons are handled by id in
 * onStatusChanged, and shareFile builds a send chooser for recorded audio files.
 */
package com.sydevia.activity.log;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.RomUtils;
import com.sydevia.utils.SequenceIdGenerator;
import com.sydevia.utils.ShareUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.utils.UrlParamParser;
import com.sydevia.utils.AppConfig;

import app.dialog.InputDialog;
import app.event.EventTracker;
import app.region.PhoneCountryCache;
import app.select.SelectListAdapter;
import app.storage.FileStorage;
import org.greenrobot.eventbus.EventBus;
import api.CampaignApi;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import app.util.SignUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Preferences are the only storage this screen uses, so each time it opens every control is
 * rebuilt from its saved key.
 */
public class LoggingActivity extends DeviceBaseActivity {

    public ListView logListView;
    /**
     * Log lines kept in memory; the clear action empties it after deleting log.txt.
     */
    public List<String> list = new ArrayList<String>();
    public ListSelectItem huaweiPushItem;
    public ListSelectItem alarmPushLogItem;
    public ListSelectItem changeH5IpItem;
    public ListSelectItem localLogSwitchItem;
    public ListSelectItem autoLinkDeviceItem;  // 设备关联App控制
    public ListSelectItem qrCodeDebugItem;// 二维码白名单调试
    public ListSelectItem eventLogItem;
    public ListSelectItem talkDataShareItem; // 对讲音频数据上传日志
    public ListSelectItem webRtcLevelItem; // webRTC级别
    public ListSelectItem videoPlayFluencyItem; // 性能模式
    public ListSelectItem wxCallEnvironmentItem;
    public ArrayAdapter adapter = null;
    /**
     * Shows which push channels are active, chosen from DataCenter's page index in onDataLoaded.
     */
    public TextView pushTypeText;

    /**
     * 业务接口回调
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK result is handled here; every message is answered with 0.
        return 0;
    }

    /**
     * Sets the layout first, because each findViewById below needs it, then binds every control to
     * its saved value and its listener in screen order.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        Log.e(TAG, "LoggingActivity MyOnCreate");
        setContentView(R.layout.activity_logging);

        logListView = findViewById(R.id.listLog);
        huaweiPushItem = findViewById(R.id.huaweipush);
        alarmPushLogItem = findViewById(R.id.alarm_push_log);
        changeH5IpItem = findViewById(R.id.changeH5Ip);
        localLogSwitchItem = findViewById(R.id.local_log_switch);
        pushTypeText = findViewById(R.id.pushType);
        autoLinkDeviceItem = findViewById(R.id.auto_link_dev);
        qrCodeDebugItem = findViewById(R.id.qr_code_debug);
        eventLogItem = findViewById(R.id.event_log);
        talkDataShareItem = findViewById(R.id.talkDataShare);
        webRtcLevelItem = findViewById(R.id.webRtcLevel);
        wxCallEnvironmentItem = findViewById(R.id.wxCallEnvironment);
        videoPlayFluencyItem = findViewById(R.id.videoPlayFluency);

        // These three views and the share button below use this activity as their listener, and
        // onStatusChanged branches on these same ids.
        findViewById(R.id.tv_logging_clear).setOnClickListener(this);
        findViewById(R.id.tv_Head).setOnClickListener(this);
        findViewById(R.id.tv_End).setOnClickListener(this);

        findViewById(R.id.local_log_share).setOnClickListener(this);

        // The share row is made visible only when log.txt already exists under mediaPath;
        // otherwise it keeps the visibility the layout gives it.
        boolean destinationPath = new File(MyApplication.mediaPath + "/log.txt").exists();
        if (destinationPath) {
            findViewById(R.id.local_log_share).setVisibility(View.VISIBLE);
        }

        final XTitleBar title = findViewById(R.id.log_title);
        title.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                LoggingActivity.this.finish();
            }
        });

        title.setRightIvClick(new XTitleBar.RightClickListener() {

            @Override
            public void onRightClick() {
                startActivity(new Intent(LoggingActivity.this, LoggingSettingActivity.class));
            }
        });

        // The ROM type picks the preference key behind the push switch. RomType.EMUI uses
        // is_support_huawei_push, while any other type retitles the row and uses
        // is_support_xg_push. Both default to true, so the switch starts on when nothing is saved.
        final RomUtils.RomType romType = RomUtils.getRomType();
        boolean isSupport;
        if (romType != RomUtils.RomType.EMUI) {
            huaweiPushItem.setTitle("信鸽推送");
            isSupport = PreferenceHelper.getInstance(this).getBoolean("is_support_xg_push", true);
        } else {
            isSupport = PreferenceHelper.getInstance(this).getBoolean("is_support_huawei_push", true);
        }
        huaweiPushItem.setRightImage(isSupport ? 1 : 0);
        huaweiPushItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {

            @Override
            public void onRightClick(ListSelectItem listSelectItem, View view) {
                // The value is written under the same key chosen by romType at start, so the key
                // read and the key written always match.
                boolean check = huaweiPushItem.getRightValue() == 1;
                if (romType != RomUtils.RomType.EMUI) {
                    PreferenceHelper.getInstance(LoggingActivity.this).putBoolean("is_support_xg_push", check);
                } else {
                    PreferenceHelper.getInstance(LoggingActivity.this).putBoolean("is_support_huawei_push", check);
                }
                // The switch is saved before the dialog appears, so it is kept even if the user
                // never confirms; confirming posts LOGOUT_RESULT on the default EventBus.
                CommonDialogs.showConfirmDialog(LoggingActivity.this, "需要重新登录账号才能生效!", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 重新登出,登录
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
                    }
                });
            }
        });

        alarmPushLogItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoggingActivity.this, AlarmPushLogActivity.class));
            }
        });

        // The H5 IP row is shown only when DataCenter.isInHashListB() is true; otherwise it is
        // hidden and gets no listener.
        if (DataCenter.isInHashListB()) {
            changeH5IpItem.setVisibility(View.VISIBLE);
            final String ip = PreferenceHelper.getInstance(this).getString("change_h5_ip", "");
            if (!TextUtils.isEmpty(ip)) {
                changeH5IpItem.setTitle("当前Ip " + ip);
            }
            // The lambda captures ip as read here, so the dialog is prefilled with the value saved
            // when the screen opened, not with one saved through applyH5Ip later in the same
            // visit.
            changeH5IpItem.setOnClickListener(view -> showChangeH5IpDialog(ip, view));
        } else {
            changeH5IpItem.setVisibility(View.GONE);
        }

        /// 显示推送类型
        if (DataCenter.getInstance().getPageIndex() == 1) {
            // Page indexes 1 to 4 each select a fixed description; any other index leaves the text
            // as the layout set it.
            pushTypeText.setText("当前推送方式:" + "安云推送");
        } else if (DataCenter.getInstance().getPageIndex() == 3) {
            pushTypeText.setText("当前推送方式:" + "华为推送和安云推送");
        } else if (DataCenter.getInstance().getPageIndex() == 2) {
            pushTypeText.setText("当前推送方式:" + "Google推送和安云推送");
        } else if (DataCenter.getInstance().getPageIndex() == 4) {
            pushTypeText.setText("当前推送方式:" + "信鸽推送和安云推送");
        }
        // 本地日志开关
        int localLog = PreferenceHelper.getInstance(this).getBoolean("local_logcat_switch", false) ? 1 : 0;
        // The boolean is stored, but the item takes 1 for on and 0 for off; the listener maps it
        // back with getRightValue() == 1.
        localLogSwitchItem.setRightImage(localLog);
        localLogSwitchItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {

            @Override
            public void onRightClick(ListSelectItem listSelectItem, View view) {
                boolean check = localLogSwitchItem.getRightValue() == 1;
                PreferenceHelper.getInstance(LoggingActivity.this).putBoolean("local_logcat_switch", check);
                // Only the preference changes here, and the toast tells the user the app must be
                // restarted for the switch to apply.
                Toast.makeText(LoggingActivity.this, FunSDK.TS("TR_Need_Restart_App_To_Take_Effect"), Toast.LENGTH_SHORT).show();
            }
        });

        // 设备关联App
        int autoLinkDev = PreferenceHelper.getInstance(this).getBoolean("auto_link_device_push", false) ? 1 : 0;
        autoLinkDeviceItem.setRightImage(autoLinkDev);
        // Handled in onAutoLinkDeviceChanged; the saved key defaults to false, so the switch
        // starts off.
        autoLinkDeviceItem.setOnRightClick((listSelectItem, view) -> onAutoLinkDeviceChanged(listSelectItem, view));

        // 事件上报
        int eventLog = PreferenceHelper.getInstance(this).getBoolean("EVENT_LOG_SWITCH", false) ? 1 : 0;
        eventLogItem.setRightImage(eventLog);
        // Unlike the other toggles, onEventLogChanged also updates EventTracker at once.
        eventLogItem.setOnRightClick((listSelectItem, view) -> onEventLogChanged(listSelectItem, view));

        // The whitelist row and its remote calls are set up only for private logins. If anything
        // in the try throws, the exception is printed and the row never gets its right-click
        // listener.
        if (DataCenter.getInstance().isPrivateLogin(this)) {
            qrCodeDebugItem.setVisibility(View.VISIBLE);

            try {
                String loginToken = DataCenter.getInstance().getAccessToken();
                // Only a masked marker is logged: *** when a token exists, empty otherwise.
                FunSDK.Log("ShareManager loginToken:" + (TextUtils.isEmpty(loginToken) ? "" : "***"));

                // The token is parsed as URL parameters; when it has no accessToken key, both
                // requests send an empty string instead.
                HashMap<String, String> params = UrlParamParser.parseUrlParams(loginToken);
                String accessToken;
                if (params.containsKey("accessToken")) {
                    accessToken = params.get("accessToken");
                } else {
                    accessToken = "";
                }
                final String uuid = AppConfig.getValue(this, "APP_UUID");
                String appKey = AppConfig.getValue(this, "APP_KEY");
                String appSecret = AppConfig.getValue(this, "APP_SECRET");
                String appMoveCard = AppConfig.getValue(this, "APP_MOVECARD");
                // The card key stays 0 unless APP_MOVECARD is numeric. A numeric value too large
                // for int makes parseInt throw, which is caught here and also leaves 0.
                int nCardKey = 0;
                try {
                    if (AppUtils.isNumeric(appMoveCard)) {
                        nCardKey = Integer.parseInt(appMoveCard);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The sequence id and the signature over it are computed once, and this pair is
                // sent with the status query and with every later update from the toggle.
                String seqId = SequenceIdGenerator.generateId();
                String signature = SignUtil.sign(uuid, appKey, appSecret, seqId, nCardKey);

                // This default base URL is replaced only when the H5 IP config exists and its AMS
                // URL is not empty.
                String domain = "https://rs.cloud.example";
                PhoneCountryCache.getInstance(MyApplication.getInstance());
                H5IPConfigBean h5IPConfigBean = PhoneCountryCache.buildH5IpConfig();
                if (h5IPConfigBean != null && !StringUtils.isStringNULL(h5IPConfigBean.getAmsUrl())) {
                    domain = h5IPConfigBean.getAmsUrl();
                }
                // No converter is added, so both CampaignApi calls return a raw ResponseBody that
                // is parsed by hand with fastjson.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(domain)
                        .build();
                CampaignApi campaignApi = retrofit.create(CampaignApi.class);
                // 查询二维码白名单状态，用于调试
                campaignApi.userWhiteStatus(uuid, appKey, accessToken, seqId, signature, "QR_CODE").enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        try {
                            ResponseBody body = response.body();
                            if (body != null) {
                                String result = body.string();
                                // The body is URL-decoded before parsing; body.string() consumes
                                // the stream, so it is read exactly once.
                                result = URLDecoder.decode(result, "UTF-8");
                                FunSDK.Log("Http-request:[" + DateUtil.formatDateTimeMillis(System.currentTimeMillis()) + "]userWhiteStatus----->" + call.request().url());
                                FunSDK.Log("Http-response:[" + DateUtil.formatDateTimeMillis(System.currentTimeMillis()) + "]userWhiteStatus----->" + result);
                                if (result != null) {
                                    final JSONObject jsonObject = JSON.parseObject(result);
                                    // Only a Boolean data field changes the switch. A missing or
                                    // non-Boolean field or an empty body leaves it unchanged, and
                                    // a parse error is printed by the catch below.
                                    if (jsonObject.containsKey("data") && jsonObject.get("data") instanceof Boolean) {
                                        boolean isWhite = jsonObject.getBoolean("data");
                                        // The switch is updated through a main-looper Handler so
                                        // the view is touched on the UI thread.
                                        new Handler(Looper.getMainLooper()).post(() -> {
                                            qrCodeDebugItem.setRightImage(isWhite ? 1 : 0);
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failed query is only logged, and the switch is not changed.
                        DebugLog.logErrorMessage("dbg", "onFailure:" + t.toString());
                    }
                });

                // 二维码白名单开关
                qrCodeDebugItem.setOnRightClick((listSelectItem, view) -> onQrCodeWhiteChanged(campaignApi, uuid, appKey, accessToken, seqId, signature, listSelectItem, view));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 对讲音频数据上传日志
        int talkDataShare = PreferenceHelper.getInstance(this).getBoolean("talk_data_switch", false) ? 1 : 0;
        // Defaults to off; the right side toggles the upload switch, while a click on the row body
        // opens the audio share dialog.
        talkDataShareItem.setRightImage(talkDataShare);
        talkDataShareItem.setOnRightClick((listSelectItem, view) -> onTalkDataShareChanged(listSelectItem, view));
        talkDataShareItem.setOnClickListener((view -> showShareAudioDialog(view)));

        // WEBRTC级别
        int webRtcLevel = PreferenceHelper.getInstance(this).getInt("web_rtc_echo_mode", 1);
        String[] webRtcLevelNames = {"低", "中", "高"};
        Integer[] webRtcLevelData = {0, 1, 2};
        ExtraSpinner webRtcLevelExtraSpinner = webRtcLevelItem.getExtraSpinner();
        // Everything that needs the spinner is skipped when the item has none, but the row click
        // listener below is still set.
        if (webRtcLevelExtraSpinner != null) {
            webRtcLevelExtraSpinner.setData(webRtcLevelNames, webRtcLevelData);
            webRtcLevelExtraSpinner.setValue(webRtcLevel);
            webRtcLevelItem.setRightText(webRtcLevelExtraSpinner.getSelectedName());
            webRtcLevelItem.setOnExtraSpinnerItemListener((position, itemText, itemValue) -> onWebRtcEchoModeSelected(position, itemText, itemValue));
        }
        webRtcLevelItem.setOnClickListener(view -> onWebRtcLevelClick(view));

        // 性能模式

        int playFluency = PreferenceHelper.getInstance(this).getInt("video_play_fluency", 6);
        String[] playFluencyNames = {"最实时(适用IP/AP模式)", "很实时", "较实时", "中等", "较流畅", "很流畅", "最流畅(适用于网络不好)"};
        Integer[] playFluencyData = {0, 1, 2, 3, 4, 5, 6};
        ExtraSpinner videoPlayFluencyExtraSpinner = videoPlayFluencyItem.getExtraSpinner();
        if (videoPlayFluencyExtraSpinner != null) {
            videoPlayFluencyExtraSpinner.setData(playFluencyNames, playFluencyData);
            videoPlayFluencyExtraSpinner.setValue(playFluency);
            videoPlayFluencyItem.setRightText(videoPlayFluencyExtraSpinner.getSelectedName());
            videoPlayFluencyItem.setOnExtraSpinnerItemListener((position, itemText, itemValue) -> onVideoPlayFluencySelected(position, itemText, itemValue));
        }
        videoPlayFluencyItem.setOnClickListener(view -> onVideoPlayFluencyClick(view));


        // Values run opposite to the names: 体验环境 is 2, 开发环境 is 1 and 正式环境 is 0. So the default 0
        // selects the third name, and picking the first name stores 2.
        int wxCallEnvironment = PreferenceHelper.getInstance(this).getInt("wx_call_environment", 0);
        String[] wxCallEnvironmentNames = {"体验环境", "开发环境", "正式环境"};
        Integer[] wxCallEnvironmentData = {2, 1, 0};
        ExtraSpinner wxCallEnvironmentExtraSpinner = wxCallEnvironmentItem.getExtraSpinner();
        if (wxCallEnvironmentExtraSpinner != null) {
            wxCallEnvironmentExtraSpinner.setData(wxCallEnvironmentNames, wxCallEnvironmentData);
            wxCallEnvironmentExtraSpinner.setValue(wxCallEnvironment);
            wxCallEnvironmentItem.setRightText(wxCallEnvironmentExtraSpinner.getSelectedName());
            wxCallEnvironmentItem.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
                @Override
                public void onItemSelected(int position, String itemText, Object itemValue) {
                    // The Integer cast holds because every value given to setData above is an
                    // Integer.
                    PreferenceHelper.getInstance(LoggingActivity.this).putInt("wx_call_environment", (Integer) itemValue);
                    Toast.makeText(LoggingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    wxCallEnvironmentItem.updateRightState(true);
                }
            });
        }
        wxCallEnvironmentItem.setOnClickListener(view -> onWxCallEnvironmentClick(view));


    }

    /**
     * Each button shares a fixed file name in the FileStorage temp folder: audio.pcm for raw data,
     * audioWebRtc.pcm for processed data. shareFile shows a toast if the chosen file is missing.
     */
    private void showShareAudioDialog(View view) {
        CommonDialogs.showTwoButtonDialog(this, "选择分享的文件", "原始数据", "WebRtc后数据", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFile(FileStorage.getInstance(MyApplication.getInstance()).getFilesTempPath() + "/audio.pcm");
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                shareFile(FileStorage.getInstance(MyApplication.getInstance()).getFilesTempPath() + "/audioWebRtc.pcm");
            }
        });
    }

    /**
     * The change reaches EventTracker immediately, and the saved value restores the switch the
     * next time this screen opens.
     */
    private void onEventLogChanged(ListSelectItem listSelectItem, View view) {
        boolean enabled = eventLogItem.getRightValue() == 1;
        EventTracker.Companion.setEventLogSwitch(enabled);
        PreferenceHelper.getInstance(this).putBoolean("EVENT_LOG_SWITCH", enabled);
    }

    /**
     * Only the preference is written; the toast says a device that is already added must be
     * removed and added again before the switch applies to it.
     */
    private void onAutoLinkDeviceChanged(ListSelectItem listSelectItem, View view) {
        boolean autoLinkDev = autoLinkDeviceItem.getRightValue() == 1;
        PreferenceHelper.getInstance(this).putBoolean("auto_link_device_push", autoLinkDev);
        Toast.makeText(this, "如果设备已经添加，需要删除后重新添加才能生效", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes talk_data_switch from the item's right value; nothing else is updated.
     */
    private void onTalkDataShareChanged(ListSelectItem listSelectItem, View view) {
        boolean autoLinkDev = talkDataShareItem.getRightValue() == 1;
        PreferenceHelper.getInstance(this).putBoolean("talk_data_switch", autoLinkDev);
    }

    // 修改二维码白名单状态
    public void onQrCodeWhiteChanged(CampaignApi campaignApi, String uuid, String appKey, String accessToken, String seqId, String signature, ListSelectItem listSelectItem, View view) {
        // Shows the progress bar, then sends the switch's current state as the new QR_CODE
        // whitelist value. Every outcome dismisses the bar on the main thread.
        getBarHelper().show();
        campaignApi.updateUserWhite(uuid, appKey, accessToken, seqId, signature, "QR_CODE", qrCodeDebugItem.getRightValue() == 1).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the bar is dismissed and a failure toast is shown, but the switch is
                // not reverted.
                new Handler(Looper.getMainLooper()).post(() -> {
                    getBarHelper().dismiss();
                    ToastUtils.showMessage(LoggingActivity.this, FunSDK.TS("Save_Failed"), true);
                });
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The bar is dismissed before the body is parsed, so it also closes when parsing
                // throws.
                new Handler(Looper.getMainLooper()).post(() -> getBarHelper().dismiss());
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String result = URLDecoder.decode(body.string(), "UTF-8");
                        FunSDK.Log("Http-request:[" + DateUtil.formatDateTimeMillis(System.currentTimeMillis()) + "]userWhite----->" + call.request().url());
                        FunSDK.Log("Http-response:[" + DateUtil.formatDateTimeMillis(System.currentTimeMillis()) + "]userWhite----->" + result);
                        if (result != null) {
                            JSONObject jsonObject = JSON.parseObject(result);
                            // A toast appears only when data is a Boolean: true gives Save_Success
                            // and false gives Save_Failed. Any other reply shows no toast.
                            if (jsonObject.containsKey("data") && jsonObject.get("data") instanceof Boolean) {
                                boolean isSuccess = jsonObject.getBoolean("data");
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    ToastUtils.showMessage(LoggingActivity.this, FunSDK.TS(isSuccess ? "Save_Success" : "Save_Failed"), true);
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void showChangeH5IpDialog(String ip, View view) {
        // applyH5Ip receives the entered text; the dialog is prefilled with the ip captured in
        // onDataLoaded.
        InputDialog.Companion.showInputDialog(this, ip, this::applyH5Ip);
    }

    private void applyH5Ip(String ip) {
        // Accepts only text containing both a dot and a colon, for example x.y:80. Anything else,
        // including empty input, stores an empty string and leaves the title unchanged, with no
        // toast.
        if (!TextUtils.isEmpty(ip) && ip.contains(".") && ip.contains(":")) {
            ToastUtils.showToast("修改成功");
            changeH5IpItem.setTitle("当前Ip " + ip);
            PreferenceHelper.getInstance(LoggingActivity.this).putString("change_h5_ip", ip);
        } else {
            PreferenceHelper.getInstance(LoggingActivity.this).putString("change_h5_ip", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A null path sends a text/plain share carrying only the subject. A path that is not an
     * existing regular file shows a toast and returns without sharing.
     */
    public void shareFile(String mPath) {
        Intent intent = new Intent(

                Intent.ACTION_SEND);
        if (mPath != null) {
            try {
                File file = new File(mPath);
                Uri fileUri = null;
                if (!file.exists() || !file.isFile()) {
                    Toast.makeText(this, "文件为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // From API 24 a file Uri cannot be handed to other apps, so the file is inserted
                // into MediaStore images and the returned content Uri is used. If that insert
                // throws, a FileProvider Uri under the package name plus .fileProvider is used
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //新建一个内容 URI (content) 对象，变成一个中间媒介。
                    try {
                        String url = android.provider.MediaStore.Images.Media.insertImage(this.getContentResolver(),
                                file.getAbsolutePath(), file.getName(), null);
                        fileUri = Uri.parse(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        fileUri = FileProvider.getUriForFile(this, AppUtils.getPackageName(this) + ".fileProvider", file);
                    }
                } else {
                    //当小于7.0时，fileUri 就等于file的URI
                    fileUri = Uri.fromFile(file);
                }

                intent.setType("application/*"); // 分享发送的数据类型
                intent.putExtra(Intent.EXTRA_STREAM, fileUri); // 分享的内容
            } catch (Exception e) {
                // Any exception while building the stream is printed, and the chooser below still
                // opens without an attached file.
                e.printStackTrace();
            }
        } else {
            intent.setType("text/plain"); // 分享发送的数据类型
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "share_log");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The chooser title is the translated choose_share_type string.
        startActivity(Intent.createChooser(intent, FunSDK.TS("choose_share_type")));
    }

    @Override
    public void onStatusChanged(int rId) {
        // Branches on the four view ids registered in onDataLoaded; any other id is ignored.
        if (rId == R.id.tv_logging_clear) {
            // mediaPath also holds the recorded videos, so only its log.txt is deleted; the
            // in-memory list is emptied.
            File file = new File(MyApplication.mediaPath + "/log.txt");
            if (file.exists()) {
                file.delete();
            }
            list.clear();
        } else if (rId == R.id.tv_Head) {
            // Jumps to the first row; the branch below jumps to the last row, whose index is the
            // count minus one.
            logListView.setSelection(0);
        } else if (rId == R.id.tv_End) {
            logListView.setSelection(logListView.getCount() - 1);
        } else if (rId == R.id.local_log_share) {
            // Shares log.txt through ShareUtils rather than through shareFile.
            ShareUtils.getInstance(this).shareLogFile(MyApplication.mediaPath + "/log.txt");
        }
    }

    private void onWebRtcLevelClick(View view) {
        // A row click only refreshes the right side; the chosen level is saved in
        // onWebRtcEchoModeSelected.
        webRtcLevelItem.refreshRight();
    }

    private void onWebRtcEchoModeSelected(int position, String itemText, Object itemValue) {
        // Saves the picked value rather than its position under web_rtc_echo_mode, which is read
        // back with a default of 1 the next time the screen opens.
        PreferenceHelper.getInstance(this).putInt("web_rtc_echo_mode", (Integer) itemValue);
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        webRtcLevelItem.updateRightState(true);
    }


    private void onVideoPlayFluencyClick(View view) {
        // A row click only refreshes the right side; the chosen mode is saved in
        // onVideoPlayFluencySelected.
        videoPlayFluencyItem.refreshRight();
    }

    private void onVideoPlayFluencySelected(int position, String itemText, Object itemValue) {
        // Stores the value, which for this list equals the position, under video_play_fluency.
        PreferenceHelper.getInstance(this).putInt("video_play_fluency", (Integer) itemValue);
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        videoPlayFluencyItem.updateRightState(true);
    }

    private void onWxCallEnvironmentClick(View view) {
        // A row click refreshes the picker; the environment itself is saved by the anonymous
        // listener set in onDataLoaded.
        wxCallEnvironmentItem.refreshRight();
    }
}
