/*
 * Runs the settings page for one device: it binds the setting rows, loads the device through a
 * DeviceLoader and fills the rows as FunSDK replies come in. onDataLoaded binds the views, starts
 * the device reload and asks for cloud service flags. A successful reload reaches onLoginResult,
 * which shows the channel and gateway sections and sends the queries of refreshDeviceInfo.
 * OnFunSDKResult sorts each reply by message id and config name, and some replies send follow-up
 * requests (language list, then current language, or base station mode). onStatusChanged(int)
 * handles the rows that registered this activity as click listener, and onDestroy releases the
 * gateway and status listeners that loadDeviceSettings registered.
 */
package com.sydevia.devset.wbs.view;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BaseStationMode;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TimeTextView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.wbs.RelayModeSwitchActivity;
import com.sydevia.devset.DevAdvancedSettingActivity;
import com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.fragment.device.IotGatewayManager;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.NameValidator;
import com.sydevia.utils.AiTokenManager;
import com.sydevia.utils.NetworkUtils;
import com.sydevia.utils.ToastUtils;

import app.callback5.StateListener;
import app.device.RemoteDeviceHelper;
import app.device.list.ChannelListAdapter;
import app.device.list.GatewayListAdapter;
import app.device3.DeviceLoader;
import app.device3.IotStatusManager;
import app.bradadex.DevUserRepository;
import app.dialog.DeskShortcutDialog;
import app.loading.LoadingDialog;
import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.PreferenceHelper;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import common.BytesUtils;

import xm.PushManager;

import errors.ChannelActivity;
import errors.ErrorHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import model.KeyValuePair;

import permission.PermissionResult;

import push.CaptureListener;
import push.DevAbilityUploader;

import doorlock.DoorlockRemoteManager;

/**
 * The activity is its own listener for push, device loading, channel list, gateway list, gateway
 * request and gateway status callbacks, so every result in this page lands in one of its methods.
 * The RemoteDeviceHelper built in createDeviceModel is the deviceModel used for renaming, channel
 * selection and remote device requests.
 */
public class WbsDevSettingActivity extends ChannelActivity<RemoteDeviceHelper> implements
        CaptureListener, PushManager.PushCallback, DeviceLoader.LoadCallback,
        ChannelListAdapter.ChannelActionListener, StateListener, GatewayListAdapter.GatewayActionListener, IotGatewayManager.GatewayCallback, IotStatusManager.IotStatusListener {

    public XTitleBar titleBar;
    public ListSelectItem modifyNameItem;
    public ListSelectItem passwordItem;
    public ListSelectItem storageItem;
    public ListSelectItem cloudStorageItem;
    public ListSelectItem alertSetItem;
    public ListSelectItem timeZoneItem;
    public ListSelectItem aboutItem;
    public ListSelectItem languageItem;
    public ListSelectItem relayModeItem;
    public ListSelectItem chnListItem;
    public ListSelectItem iotListItem;
    public ListSelectItem advanceItem;
    public ListSelectItem desktopItem;
    public LinearLayout iotListLayout;
    public RelativeLayout iotListContainer;

    public RelativeLayout chnListContainer;
    public TimeTextView syncTimeView;
    public TextView timeZoneText;
    public RecyclerView chnRecyclerView;
    public ChannelListAdapter chnAdapter;
    public ImageView addIotButton;

    /**
     * One parser is shared by the SystemInfo, SystemFunction, General.Location and System.TimeZone
     * replies. getObj returns whatever the last successful getDataObj produced, so each branch
     * reads it right after its own parse.
     */
    public HandleConfigData configData = new HandleConfigData<>();
    /**
     * Set by the SystemInfo reply. Its serial number keys the DataCenter cache and the AI status
     * request, and it stays null if that reply fails or cannot be parsed.
     */
    public SystemInfoBean systemInfo;
    public SystemFunctionBean systemFunction;
    /**
     * Filled by the General.Location reply. It decides whether the time zone label gets the summer
     * time suffix and is sent back when the user syncs time. Until that reply is handled it is
     * null, so a time zone reply handled earlier is labelled without the suffix.
     */
    public LocationBean location;
    /**
     * The shared PushManager instance, with this device added in loadDeviceSettings and onRestart;
     * onDestroy removes this activity from it and clears the field.
     */
    public PushManager deviceStateManager;
    /**
     * Created once and reused, so each reload reports to this activity's onLoginResult.
     */
    public DeviceLoader devInfoLoader;

    // 语言相关
    public String[] languages;
    public ExtraSpinner<Integer> languageSpinner;
    /** A channel's state came in since the page was opened. */
    public boolean isChannelStateChanged;
    /**
     * Last General.Location.Language reply object. onLanguageSelected edits it in place and sends
     * it back, so nothing is sent while it is still null.
     */
    public JSONObject configJson;

    public IotGatewayManager deviceFragment;
    public IotStatusManager stateMonitor;
    public GatewayListAdapter iotAdapter;

    /**
     * Holds the outcome of the last login. onRestart reloads the device only when the last login
     * succeeded, and the first restart reloads because the field starts as TRUE.
     */
    public Boolean needReload = Boolean.TRUE;
    /**
     * Kept in a field because the TextWatcher in the rename dialog is built in the same call that
     * returns the dialog, and it needs that dialog to trim text and change the limit.
     */
    public EditTextDialog editDialog;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // The views must be bound before loadDeviceSettings, which writes the device name and
        // titles into them straight away.
        setContentView(R.layout.activity_wbs_dev_set);

        initViews();
        loadDeviceSettings();
        loadServiceFlags();
    }

    @Override
    public RemoteDeviceHelper createDeviceModel() {
        return new RemoteDeviceHelper(this);
    }

    // ==================== Language Handling ====================

    // ==================== 语言处理 ====================

    private void onLanguageItemClick(View view) {
        languageItem.refreshRight();
    }

    /**
     * The value is an index into languages, because initLanguageSpinner gives entry i the value i.
     * For example, with languages ["English", "French"] picking the second entry writes "French"
     * under General.Location.Language in configJson. The progress bar shown here is dismissed by
     * the matching set reply in OnFunSDKResult.
     */
    private void onLanguageSelected(int position, String item, Integer value) {
        if (configJson != null && languages != null) {
            configJson.put("General.Location.Language", languages[value]);
            getBarHelper().show();
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(),
                    "General.Location.Language", configJson.toJSONString(), 0, 8000, 0);
        }
    }

    /**
     * Closes the open language list first, otherwise leaves the page
     */
    private void handleBackOrExit() {
        if (languageItem.isExtraShown()) {
            languageItem.updateRightState(true);
        } else {
            finish();
        }
    }


    // ==================== Abilities Caching ====================

    /**
     * Cache device abilities for quick access
     */
    // ==================== 能力缓存 ====================

    public final void cacheDeviceAbilities() {
        if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/CarShapeDetection") > 0) {
            PreferenceHelper.getInstance(this).setBoolean("CarShapeDetect" + getScreenDevId(), true);
        }
        if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/HumanBasedPetDetect") > 0) {
            PreferenceHelper.getInstance(this).setBoolean("PetDetect" + getScreenDevId(), true);
        }
        if (FunSDK.GetDevAbility(getScreenDevId(), "AlarmFunction/CryDetection") > 0) {
            PreferenceHelper.getInstance(this).setBoolean("CryDetect" + getScreenDevId(), true);
        }
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportVolumeDetect") > 0) {
            PreferenceHelper.getInstance(this).setBoolean("VolumeDetect" + getScreenDevId(), true);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // The loading dialog shown by loadDeviceSettings closes on the first reply of any kind,
        // including follow-up replies handled below.
        LoadingDialog.getInstance(this).dismiss();
        // The whole dispatch is wrapped so a JSON error or a bad time string is printed and
        // dropped, and the method returns 0 on every path.
        try {
            switch (msg.what) {
                // Replies in this branch are told apart by the config name in ex.str. A negative
                // arg1 goes to the account error handler and stops, so none of the parsing below
                // runs on a failed read.
                case 5128: {
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, ex.str, true, this);
                        return 0;
                    }

                    // The network settings row is only ever shown here, checked on every
                    // successful reply in this branch, and is never hidden again.
                    if (FunSDK.GetDevAbility(getScreenDevId(), "NetServerFunction/WifiModeSwitch") > 0) {
                        findViewById(R.id.net_work_setting).setVisibility(View.VISIBLE);
                    }
                    // After SystemInfo the page asks for AI status by serial number and sends the
                    // MultiLanguage command. That command's reply, handled further down, builds
                    // the language list and then asks for the current language, so the language
                    // row only appears after SystemInfo arrives.
                    if (ex.str.equals("SystemInfo")) {
                        if (ex.pData != null) {
                            if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                                systemInfo = (SystemInfoBean) configData.getObj();

                                // The parsed info is cached in DataCenter under the serial number
                                // before the raw object is passed on.
                                DataCenter.getInstance().setSystemInfoWithValue(systemInfo.getSerialNo(), systemInfo, msg.arg2);
                                // The raw reply wraps the config under its own name, so the inner
                                // SystemInfo object is taken out before it is handed to the
                                // uploader.
                                JSONObject uploadData = JSONObject.parseObject(BytesUtils.bytesToString(ex.pData)).getJSONObject("SystemInfo");
                                DevAbilityUploader.getInstance().onConfigReceived(getScreenDevId(), "SystemInfo", uploadData.toJSONString());
                            }
                        }
                        if (systemInfo != null) {
                            AiTokenManager.instance.requestAiStatus(this, systemInfo.getSerialNo());
                        }
                        // 获取语言
                        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1360, "MultiLanguage", -1, 8000, null, 0, 0);

                    } else if (ex.str.equals("SystemFunction")) {
                        if (ex.pData != null) {
                            if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
                                systemFunction = (SystemFunctionBean) configData.getObj();
                                // The adapter's delete and select options follow the device's
                                // SystemFunction flags. If the reply comes before the list exists,
                                // the adapter keeps its defaults.
                                if (chnAdapter != null) {
                                    chnAdapter.setDeletable(systemFunction.OtherFunction.SupportAPPDeleteDigitalChannel);
                                    chnAdapter.setSelectable(systemFunction.OtherFunction.SupportAPPCtrlWifiNVRPairIPC);
                                }

                                // Base station mode is only asked for when the device supports
                                // changing it, and only that reply can show the relay mode row.
                                if (systemFunction.OtherFunction.SupprotBaseStationModeChange) {
                                    FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "WIFINVR.BaseStationMode", 1024, -1, 8000, 0);
                                }

                                cacheDeviceAbilities();
                                JSONObject uploadData = JSONObject.parseObject(BytesUtils.bytesToString(ex.pData)).getJSONObject("SystemFunction");
                                DevAbilityUploader.getInstance().onConfigReceived(getScreenDevId(), "SystemFunction", uploadData.toJSONString());
                            }
                        }
                    } else if (StringUtils.contrast(ex.str, "General.Location")) {
                        // Only a parsed location replaces the stored one, so a failed parse keeps
                        // the earlier value.
                        if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), LocationBean.class)) {
                            location = (LocationBean) configData.getObj();
                        }
                    } else if (StringUtils.contrast(ex.str, "System.TimeZone")) { //获取时区
                        // The time zone row stays hidden until a zone parses. Its label gets the
                        // translated summer time suffix only when the stored location's DST rule
                        // is "On".
                        if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), TimeZoneBean.class)) {
                            TimeZoneBean timeZone = (TimeZoneBean) configData.getObj();
                            if (timeZone != null) {
                                timeZoneItem.setVisibility(View.VISIBLE);
                                //是否开启夏令时
                                if (location != null && StringUtils.contrast(location.getdSTRule(), "On")) {
                                    timeZoneText.setText(getTimeZoneLabel(timeZone.timeMin) + "(" + FunSDK.TS("Summer_Time") + ")");
                                } else {
                                    timeZoneText.setText(getTimeZoneLabel(timeZone.timeMin));
                                }
                            }
                        }
                    } else if (StringUtils.contrast(ex.str, "General.Location.Language")) { //获取语言
                        if (ex.pData != null && ex.pData.length > 0) {
                            // This request is only sent after the language list has loaded, so
                            // languages is normally set when this reply is matched against it.
                            configJson = JSONObject.parseObject(BytesUtils.bytesToString(ex.pData));

                            String language = configJson.getString("General.Location.Language");
                            if (languages != null) {
                                for (int i = 0; i < languages.length; i++) {
                                    // The first exact match sets both the spinner position and the
                                    // row text. A device language missing from the list leaves
                                    // both unchanged.
                                    if (languages[i].equals(language)) {
                                        languageSpinner.setValue(i);
                                        languageItem.setRightText(FunSDK.TS(language));
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (StringUtils.contrast("WIFINVR.BaseStationMode", ex.str)) {
                        // A separate parser is used here, so the object held by the shared
                        // configData is left as it was.
                        HandleConfigData handleConfig = new HandleConfigData();
                        if (handleConfig.getDataObj(BytesUtils.bytesToString(ex.pData), BaseStationMode.class)) {
                            BaseStationMode baseStationMode = (BaseStationMode) handleConfig.getObj();
                            // Modes 1 and 2 show the relay mode row and mode 3 hides it. Any other
                            // value leaves its visibility as it was.
                            if (baseStationMode.getBaseStaMode() == 1 || baseStationMode.getBaseStaMode() == 2) {
                                relayModeItem.setVisibility(View.VISIBLE);
                            } else if (baseStationMode.getBaseStaMode() == 3) {
                                relayModeItem.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                }
                // Replies to set requests. After a time sync the clock restarts from the phone's
                // current time and the time zone is asked for again, so the label shows the
                // location that was just sent.
                case 5129: {
                    if (ex.str.equals("OPTimeSetting")) {
                        syncTimeView.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        syncTimeView.startClock();
                        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "System.TimeZone", 1024, -1, 8000, 0);
                        Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
                    } else if (StringUtils.contrast(ex.str, "General.Location.Language")) {
                        getBarHelper().dismiss();
                        if (msg.arg1 < 0) {
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                        } else {
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
                // Replies to general commands. When the time query fails, the clock still starts
                // from the phone's time so the row keeps ticking before the error is reported.
                case 5131: {
                    if (msg.arg1 < 0) {
                        if (StringUtils.contrast(ex.str, "OPTimeQuery")) {
                            syncTimeView.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                            syncTimeView.startClock();
                        }
                        ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, ex.str, true, this);
                    } else {
                        if (StringUtils.contrast(ex.str, "OPTimeQuery")) {
                            // The device time comes as a string of the form yyyy-MM-dd HH:mm:ss
                            // and is parsed in the phone's default time zone. A string that does
                            // not parse throws into the outer catch, and the clock is not started.
                            JSONObject json = JSONObject.parseObject(BytesUtils.bytesToString(ex.pData));
                            String devTime = json.getString("OPTimeQuery");
                            if (devTime != null) {
                                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                syncTimeView.setDevSysTime(sf.parse(devTime).getTime());
                                syncTimeView.startClock();
                            }
                        } else if (StringUtils.contrast(ex.str, "MultiLanguage")) {
                            JSONObject json = JSONObject.parseObject(BytesUtils.bytesToString(ex.pData));
                            // A missing or empty list leaves the language row hidden and sends no
                            // further request. A non-empty list builds the spinner, shows the row
                            // and then reads the current language.
                            JSONArray arr = (JSONArray) json.get("MultiLanguage");
                            if (arr != null && arr.size() > 0) {
                                languages = arr.toArray(new String[arr.size()]);
                                //初始化语言选择器
                                initLanguageSpinner();
                                languageItem.setVisibility(View.VISIBLE);
                                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "General.Location.Language", 1024, -1, 8000, 0);
                            }
                        }
                    }
                    break;
                }
                case 5216: {
                    // Tokens are matched by the request sequence number. On failure or an unknown
                    // sequence the method returns without storing anything, and a known entry is
                    // kept for later.
                    KeyValuePair entry = AiTokenManager.instance.getToken(ex.seq);
                    if (msg.arg1 < 0 || entry == null)
                        return 0;

                    // The token is saved under "dev_local_pwd_token_" plus the entry key and is
                    // removed from the manager only after it is stored.
                    PreferenceHelper.getInstance(this).setString("dev_local_pwd_token_" + (String) entry.getKey(), (String) entry.getValue());
                    AiTokenManager.instance.removeToken(ex.seq);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onGatewayClick(IOTGateWay gateway, int position) {
        // The rename dialog starts with the gateway's current name and allows at most 32
        // characters. A blank or whitespace-only name is rejected with a toast before anything is
        // sent.
        CommonDialogs.showEditDialogFull(this, FunSDK.TS("TR_Modify_alarm_name"), "",
                gateway.getName(), gateway.getName(), 32,
                new EditTextDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        if (StringUtils.isStringNULL(content) ||
                                StringUtils.isStringNULL(content.trim())) {
                            Toast.makeText(WbsDevSettingActivity.this, FunSDK.TS("TR_Name_cannot_be_empty"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        setLoading(true
                        );
                        // The name is changed on the list's own gateway object before sending. The
                        // query in onGatewayResult then replaces the list with what the device
                        // reports.
                        gateway.setName(content);
                        if (deviceFragment != null)
                            deviceFragment.sendGatewayConfig(getScreenDevId(), gateway, position, WbsDevSettingActivity.this);
                    }
                });
    }

    @Override
    public void onAudioChanged(boolean needShow) {
        // The progress from the gateway rename ends here, and needShow picks the success or
        // failure toast.
        setLoading(false);
        if (needShow)
            Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFirmwareInfo(String devId, DevFirmwareInfoBean firmwareInfo) {
        if (StringUtils.contrast(devId, getScreenDevId())) {
            // A non-null firmware bean marks the About row as having a new version, and null
            // clears the mark. Reports for other devices are ignored.
            aboutItem.setRightText(firmwareInfo != null ? FunSDK.TS("new_version") : "");
        }
    }

    @Override
    public void onGatewayResult(boolean success) {
        // The gateways are queried again after success and after failure, so the list always ends
        // up matching the device.
        setLoading(false);
        if (success) {
            Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_SHORT).show();
        }
        if (deviceFragment != null)
            deviceFragment.queryGateway(getScreenDevId(), this);
    }

    @Override
    public void onVideoChanged(boolean needShow) {
        // After a channel delete the device is reloaded by a one-off DeviceLoader whose setLoading
        // does nothing, so the reload shows no progress. Its login callback rebuilds the channel
        // list from DataCenter and sets each channel's state from wakeManager.
        Toast.makeText(this, FunSDK.TS(needShow ? "Delete_dev_s" : "delete_f"), Toast.LENGTH_LONG).show();
        setLoading(false);
        // 重新登录获取通道是否已经删除了
        DeviceLoader devLoader = new DeviceLoader(new DeviceLoader.LoadCallback() {
            @Override
            public Context getContext() {
                return WbsDevSettingActivity.this;
            }

            @Override
            public void setLoading(boolean state) {

            }

            @Override
            public void onLoginResult(String devId, boolean success, int errorId) {
                if (!success || chnAdapter == null) {
                    return;
                }
                // The record comes from DataCenter after the reload, so the channel list reflects
                // any deleted channel.
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
                if (deviceInfo == null) {
                    return;
                }

                chnAdapter.setChannels(deviceInfo.getChnInfos());
                for (int i = 0; i < deviceInfo.getChnInfos().size(); i++) {
                    chnAdapter.updateChannelState(i, wakeManager.getChannelState(devId, i));
                }
            }
        });
        devLoader.reload(getScreenDevId(), true);
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // Only the launcher shortcut permission leads anywhere, and only on Android 8.0 or later,
        // where ShortcutManager can pin shortcuts.
        if ("com.android.launcher.permission.INSTALL_SHORTCUT".equals(result.permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.addDesktopShortcut();
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionDialogResult(boolean granted, PermissionResult result) {

    }

    // ==================== Helper Methods ====================

    @Override
    public void onCaptureResult(int devIndex) {
        // Runs the same full setup as page creation, including the loading dialog and a fresh
        // device reload.
        loadDeviceSettings();
    }

    @Override
    public void setLoading(boolean state) {
        if (state) {
            getBarHelper().show();
        } else {
            getBarHelper().dismiss();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    public final void initViews() {
        titleBar = findViewById(R.id.dev_set_title);
        // Back on the title bar goes through handleBackOrExit, so an open language list closes
        // before the page does.
        titleBar.setLeftClick(this::handleBackOrExit);

        modifyNameItem = findViewById(R.id.lsi_modify_dev_name);
        passwordItem = findViewById(R.id.psd_manage);
        timeZoneItem = findViewById(R.id.lsi_time_zone);
        storageItem = findViewById(R.id.storage_manage);
        alertSetItem = findViewById(R.id.lsi_alert_set);
        cloudStorageItem = findViewById(R.id.storage_cloud);
        aboutItem = findViewById(R.id.general);
        languageItem = findViewById(R.id.lsi_device_language);
        relayModeItem = findViewById(R.id.lsi_relay_mode);
        advanceItem = findViewById(R.id.lsi_advance_set);
        iotListItem = findViewById(R.id.lsi_iot_list);
        chnListItem = findViewById(R.id.lsi_chn_list);
        iotListLayout = findViewById(R.id.ll_iot_list);
        chnListContainer = findViewById(R.id.ll_chn_list);
        iotListContainer = findViewById(R.id.layout_iot_list);
        // The clock and time zone label live inside the time zone row's right extra view, not the
        // activity layout, so they are looked up from that view.
        syncTimeView = timeZoneItem.getRightExtraView().findViewById(R.id.tt_sync_time);
        timeZoneText = timeZoneItem.getRightExtraView().findViewById(R.id.tv_time_zone);
        desktopItem = findViewById(R.id.device_desktop);

        // Each of these rows sends its clicks to this activity, and onStatusChanged(int) picks the
        // action by view id.
        timeZoneItem.setOnClickListener(this);
        passwordItem.setOnClickListener(this);
        modifyNameItem.setOnClickListener(this);
        storageItem.setOnClickListener(this);
        alertSetItem.setOnClickListener(this);
        cloudStorageItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        relayModeItem.setOnClickListener(this);
        iotListItem.setOnClickListener(this);
        chnListItem.setOnClickListener(this);
        advanceItem.setOnClickListener(this);
        desktopItem.setOnClickListener(this);

        // 判断是否支持桌面快捷操作
        boolean isSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !TextUtils.isEmpty(getDeviceName());
        // The desktop row is shown only on Android 8.0 or later with a non-empty device name, the
        // same conditions addDesktopShortcut needs.
        desktopItem.setVisibility(isSupported ? View.VISIBLE : View.GONE);

        // 根据权限控制可见性
        if (DataCenter.getInstance().isPrivateLogin(this)) {
            // Smart alert settings appear only for a private login.
            alertSetItem.setVisibility(View.VISIBLE);
        } else {
            alertSetItem.setVisibility(View.GONE);
        }
        // The password row needs both modify permission and no local encryption token stored for
        // the device.
        if (DataCenter.getInstance().hasModifyPwdPermission(getScreenDevId()) && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getScreenDevId())))
            passwordItem.setVisibility(View.VISIBLE);
        else
            passwordItem.setVisibility(View.GONE);

        // The lists are set up after the rows are bound. A layout without a channel or IoT
        // RecyclerView leaves that adapter null, and the callbacks below check for it.
        initChannelList();
        initIotList();
    }

    public final void initChannelList() {
        chnRecyclerView = findViewById(R.id.rv_chn_list);
        if (chnRecyclerView != null) {
            chnRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            chnAdapter = new ChannelListAdapter(chnRecyclerView);
            chnAdapter.setListener(this);
            chnRecyclerView.setAdapter(chnAdapter);
        }
    }

    public final void initIotList() {
        RecyclerView iotRecyclerView = findViewById(R.id.rv_iot_list);

        addIotButton = findViewById(R.id.iv_add_iot);
        addIotButton.setOnClickListener(this);

        if (iotRecyclerView != null) {
            iotRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            iotAdapter = new GatewayListAdapter();
            iotAdapter.setListener(this);
            iotRecyclerView.setAdapter(iotAdapter);
        }
    }

    /**
     * Called at creation and after each capture result. It shows the loading dialog that the first
     * FunSDK reply closes, adds the device to PushManager and reloads it, and the reload reports
     * to onLoginResult. Gateway devices also get the gateway and status managers here, and only
     * then does onLoginResult load the gateway list.
     */
    public final void loadDeviceSettings() {
        // 显示加载对话框
        LoadingDialog.getInstance(this).show();

        deviceStateManager = PushManager.getInstance(this);
        deviceStateManager.addDevice(getScreenDevId());

        if (devInfoLoader == null) {
            devInfoLoader = new DeviceLoader(this);
        }

        // The name row is filled from the device model before the reload finishes, and a rename
        // later updates it directly.
        modifyNameItem.setRightText(deviceModel.getDevName());
        devInfoLoader.reload(getScreenDevId(), true);
        titleBar.setTitleText(FunSDK.TS("main_dev_set"));

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
        if (deviceInfo != null) {
            // 判断是否是网关
            if (DeviceUtils.isIotGateway(deviceInfo.st_7_nType)) {
                // Both managers are shared instances, and their listener entries are removed again
                // in onDestroy.
                deviceFragment = IotGatewayManager.getInstance();
                stateMonitor = IotStatusManager.getInstance();

                stateMonitor.addListener(this);
            }
            // 判断是否是无线门钟
            if (DeviceUtils.isWbsDevice(deviceInfo.st_7_nType))
                aboutItem.setTitle(FunSDK.TS("TR_About_Wbs"));
            else
                aboutItem.setTitle(FunSDK.TS("About_Device"));
            // Shared devices cannot be renamed from here, so the row is hidden.
            if (deviceInfo.isSharedDev()) {
                modifyNameItem.setVisibility(View.GONE);
            }
        }
    }

    public final void loadServiceFlags() {
        // 获取云功能是否支持
        DeviceCapabilityManager.getInstance().fetchConfigSupports(this, getScreenDevId(), true, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                if (data == null) return;

                // 设置云功能可见性
                updateCloudVisibility(data);
            }
        }, "xmc.service");
    }

    public final void updateCloudVisibility(Map<String, Object> data) {
        // The cloud row needs the video support key present and true, and cloud web permission for
        // the device. A missing key counts as false and hides the row.
        boolean serviceEnabled = data.containsKey("xmc.css.vid.support") && (boolean) data.get("xmc.css.vid.support");
        if (serviceEnabled && DataCenter.getInstance().hasCloudWebPermission(getScreenDevId())) {
            cloudStorageItem.setVisibility(View.VISIBLE);
        } else {
            cloudStorageItem.setVisibility(View.GONE);
        }
    }

    // ==================== UI Helpers ====================

    public final void refreshDeviceInfo() {
        // These requests run after every successful login, and each reply is handled in
        // OnFunSDKResult. The SystemInfo reply leads to the language requests and the
        // SystemFunction reply may lead to the base station request.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemInfo", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemFunction", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "General.Location", 1024, -1, 8000, 0);
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1452, "OPTimeQuery", -1, 8000, null, 0, 0);
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "System.TimeZone", 1024, -1, 8000, 0);
        deviceModel.requestRemoteDevices();
    }

    public final String getDeviceName() {
        // Reads DataCenter's current device, not a lookup by getScreenDevId(), and returns null
        // when there is none.
        if (DataCenter.getInstance() == null || DataCenter.getInstance().getCurrentDevice() == null) {
            return null;
        }

        return DataCenter.getInstance().getCurrentDevice().getDevName();
    }

    // ==================== User Interaction ====================

    @Override
    public void onStatusChanged(int id) {
        // Branches that open a screen only set intent, which is started once at the end. Branches
        // that work inline return early or leave it null.
        Intent intent = null;

        if (id == R.id.lsi_modify_dev_name) {
            // Repeated fast taps on this row are dropped, so only one rename dialog opens.
            if (ClickLimiter.getInstance().isRapidClick(id)) return;

            // The first limit is 21 when the current name is non-empty and fails NameValidator,
            // and 32 otherwise. The same rule is set again right after creation and on every edit.
            editDialog = CommonDialogs.showEditTextDialog(this, FunSDK.TS("modify_dev_name"), "", "", modifyNameItem.getRightText(), !StringUtils.isStringNULL(modifyNameItem.getRightText()) && !NameValidator.isAllowedCharacters(modifyNameItem.getRightText()) ? 21 : 32, new EditTextDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String content) {
                    // The checks run in this order: same name as any other device after trimming
                    // (case sensitive), then blank input, then length. So a duplicate name is
                    // reported before any length problem.
                    List<String> lists = new ArrayList<>();
                    for (SDBDeviceInfo device : DataCenter.getInstance().getDeviceList()) {
                        if (!StringUtils.contrast(device.getSN(), getScreenDevId())) {
                            lists.add(device.getDevName());
                        }
                    }
                    for (String devName : lists) {
                        if (devName.trim().equals(content.trim())) {
                            ToastUtils.show(WbsDevSettingActivity.this, FunSDK.TS("Device_name_already_exists"), true);
                            return;
                        }
                    }
                    if (StringUtils.isStringNULL(content) || StringUtils.isStringNULL(content.trim())) {
                        Toast.makeText(WbsDevSettingActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Names the validator accepts may have 32 characters and others 21. For
                    // example, a 25-character name that fails the validator is rejected and the
                    // tip shows 21.
                    if (NameValidator.isAllowedCharacters(content)) {
                        if (content.length() > 32) {
                            Toast.makeText(WbsDevSettingActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        if (content.length() > 21) {
                            Toast.makeText(WbsDevSettingActivity.this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    setLoading(true);
                    // The row shows the new name before renameDevice reports back, and only the
                    // progress bar marks the pending request.
                    modifyNameItem.setRightText(content);
                    deviceModel.renameDevice(content);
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
                    // Every '&' is removed as it is typed and the cursor moves to the end. Setting
                    // the content runs this watcher again, but the second pass finds no '&' and
                    // stops.
                    if (s.toString().contains("&")) {
                        String replaceStr = s.toString().replace("&", "");
                        editDialog.setContent(replaceStr);
                        editDialog.setSelection(replaceStr.length());
                    }
                    // Empty text counts as allowed, so clearing the field brings back the
                    // 32-character limit.
                    if (NameValidator.isAllowedCharacters(s.toString()) || StringUtils.isStringNULL(s.toString())) {
                        editDialog.setMaxLength(32);
                        editDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
                    } else {
                        editDialog.setMaxLength(21);
                        editDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
                    }
                }
            });
            // The watcher only runs on edits, so the limit and tip for the starting name are set
            // here once.
            if (NameValidator.isAllowedCharacters(modifyNameItem.getRightText()) || StringUtils.isStringNULL(modifyNameItem.getRightText())) {
                editDialog.setMaxLength(32);
                editDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
            } else {
                editDialog.setMaxLength(21);
                editDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
            }
        } else if (id == R.id.psd_manage) {
            intent = new Intent(this, DevPsdManageActivity.class);
        } else if (id == R.id.storage_manage) {
            intent = new Intent(this, DevStorageSettingActivity.class);
        } else if (id == R.id.lsi_advance_set) {
            intent = new Intent(this, DevAdvancedSettingActivity.class);
        } else if (id == R.id.general) {
            intent = new Intent(this, DevAboutSettingActivity.class);
        } else if (id == R.id.storage_cloud) {
            // Opening cloud storage needs a network, and non-admin users are blocked with a tip
            // when either cloud flag is set. The flags are read with false as the fallback, then
            // fetched again before the page opens.
            if (NetworkUtils.getNetworkType(this) == NetworkUtils.NETWORK_NONE) {
                // 当前网络不可用
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                return;
            }
            // 检测是否支持云存储与是否支持录制视频到云端
            final boolean serviceEnabled = DeviceCapabilityManager.getInstance().queryConfigSupport(this, getScreenDevId(), "xmc.service.support", false, null);
            final boolean vidEnabled = DeviceCapabilityManager.getInstance().queryConfigSupport(this, getScreenDevId(), "xmc.css.vid.support", false, null);
            if (!DevUserRepository.isAdminAccount(this, getScreenDevId()) && (serviceEnabled || vidEnabled)) {
                Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                return;
            }
            DeviceCapabilityManager.getInstance().fetchConfigSupports(this, getScreenDevId(), false, new DataCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    if (data == null) return;

                    try {
                        Intent intent;

                        // 进入云存储
                        if (AppUtils.isNewCloudWeb()) {
                            intent = new Intent(WbsDevSettingActivity.this, CloudWebActivity.class);
                        } else {
                            intent = new Intent(WbsDevSettingActivity.this, OldCloudWebActivity.class);
                        }
                        intent.putExtra("is_activity_destroy_sleep_dev", true);
                        intent.putExtra("devId", getScreenDevId());
                        intent.putExtra("routing", "index");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (id == R.id.lsi_alert_set) {
            intent = new Intent(this, WbsSmartAlertSetActivity.class);
        } else if (id == R.id.lsi_time_zone) {
            // Confirming sends the stored location first and then the time. The time set reply
            // restarts the clock and asks for the time zone again.
            CommonDialogs.showConfirmCancelDialog(WbsDevSettingActivity.this,
                    FunSDK.TS("confirm_syn_time"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //设置设备时区
                            setDeviceLocation(initFunSdkId(), getScreenDevId(), location);
                            //设置设备时间
                            setDeviceTime(initFunSdkId(), getScreenDevId());
                        }
                    }, null);
        } else if (id == R.id.lsi_relay_mode) {
            intent = new Intent(this, RelayModeSwitchActivity.class);
        } else if (id == R.id.iv_add_iot) {
            intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
            intent.putExtra("Add_Dev_Type", 9);
        } else if (id == R.id.lsi_iot_list) {
            // The arrow image switches between 1 and 0 along with the section's visibility.
            // onGatewayListReceived also opens the section whenever a list arrives.
            if (iotListContainer.getVisibility() != View.VISIBLE) {
                iotListContainer.setVisibility(View.VISIBLE);
                iotListItem.setRightImage(1);
                iotListItem.setShowBottomLine(true);
            } else {
                iotListContainer.setVisibility(View.GONE);
                iotListItem.setRightImage(0);
                iotListItem.setShowBottomLine(false);
            }
        } else if (id == R.id.lsi_chn_list) {
            // For channels the RecyclerView itself is toggled, while the IoT section toggles its
            // outer container.
            if (chnRecyclerView.getVisibility() != View.VISIBLE) {
                chnRecyclerView.setVisibility(View.VISIBLE);
                chnListItem.setRightImage(1);
                chnListItem.setShowBottomLine(true);
            } else {
                chnRecyclerView.setVisibility(View.GONE);
                chnListItem.setRightImage(0);
                chnListItem.setShowBottomLine(false);
            }
        } else if (id == R.id.device_desktop) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The actual pinning happens later, in onPermissionGranted, which calls
                // addDesktopShortcut.
                checkPermissionsSimple(FunSDK.TS("No_Permission_ADD_DESK"), "com.android.launcher.permission.INSTALL_SHORTCUT");
            }
        }

        if (intent != null) startActivity(intent);
    }

    /**
     * Does nothing unless the launcher can pin shortcuts and the device has a name. The shortcut
     * id is "xmDesk" plus the device id, so pinning the same device again reuses that id. Android
     * 12 and later need an explicit mutability flag, so the callback PendingIntent uses
     * FLAG_IMMUTABLE there.
     */
    public void addDesktopShortcut() {
        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

        String deviceName = getDeviceName();

        if (shortcutManager.isRequestPinShortcutSupported() && !TextUtils.isEmpty(deviceName)) {
            ShortcutInfo pinShortcutInfo =
                    new ShortcutInfo.Builder(this, "xmDesk" + getScreenDevId())
                            .setIcon(Icon.createWithResource(this, 2131232343))
                            .setShortLabel(deviceName)
                            .setIntent(buildShortcutIntent())
                            .build();

            Intent pinnedShortcutCallbackIntent =
                    new Intent(this, ShortcutReceiver.class);

            PendingIntent successCallback = PendingIntent.getBroadcast(this, 0,
                    pinnedShortcutCallbackIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

            shortcutManager.requestPinShortcut(pinShortcutInfo,
                    successCallback.getIntentSender());

            DeskShortcutDialog deskDialog = new DeskShortcutDialog();
            // The guide dialog opens right after the pin request, without waiting for the
            // launcher's answer.
            deskDialog.showDeskDialog(this, findViewById(R.id.layoutRoot));
        }
    }

    private Intent buildShortcutIntent() {
        // Tapping the shortcut opens the welcome page with extras that name this device, using the
        // same device id as the shortcut.
        Intent shortcutIntent = new Intent(WbsDevSettingActivity.this, WelcomePageActivity.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.putExtra("xmApp", "addShortCut");
        shortcutIntent.putExtra("DESK_DEVICE_ID", getScreenDevId());
        return shortcutIntent;
    }

    /**
     * Callback after user pins shortcut to launcher
     */
    public static class ShortcutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    // ==================== Channel Actions ====================

    @Override
    public void onChannelClick(int channel) {
        // The model's channel and DataCenter's screen mode are set before the channel page opens,
        // and the model's isLpipcDevice result goes along as isIdrChn.
        deviceModel.setChannel(channel);
        DataCenter.getInstance().setScreenMode(channel);
        Intent intent = new Intent(this, WbsChannelSettingActivity.class);
        intent.putExtra("devId", getScreenDevId());
        intent.putExtra("isIdrChn", deviceModel.isLpipcDevice(channel));
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(int channel) {
        // The delete request is sent only after confirmation, and the progress bar stays up until
        // a result callback calls setLoading(false).
        CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Chn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoading(true);
                deviceModel.sendRemoteDeviceConfig(channel);
            }
        }, null);
    }

    @Override
    public void onChannelSelected(int channel) {
        // The channel number is not passed on, so the pairing guide opens the same way for every
        // channel.
        openActivity(WirelessPairingGuideActivity.class);
    }

    @Override
    public boolean shouldWakeDevice() {
        return true;
    }

    @Override
    public boolean shouldRequestChannels() {
        return false;
    }

    // ==================== Language Handling ====================

    public final void initLanguageSpinner() {
        // 设置option
        final String[] name = new String[languages.length];
        final Integer[] vals = new Integer[languages.length];
        for (int i = 0; i < languages.length; i++) {
            vals[i] = i;
            name[i] = FunSDK.TS(languages[i]);
        }
        languageSpinner = languageItem.getExtraSpinner();
        languageSpinner.setData(name, vals);
        //设置点击事件
        languageItem.setOnClickListener(view -> WbsDevSettingActivity.this.onLanguageItemClick(view));
        languageItem.setOnExtraSpinnerItemListener((index, item, value) -> WbsDevSettingActivity.this.onLanguageSelected(index, item, (Integer) value));
    }

    // ==================== IoT Gateway Handling ====================

    @Override
    public void onLoginResult(String devId, boolean success, int errorId) {
        // A failed login only clears needReload. On success, gateways start status upload and show
        // their section, every device gets its channel list and a wake-up, and then
        // refreshDeviceInfo sends the config queries.
        needReload = success;
        if (success) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
            if (deviceInfo != null) {
                if (DeviceUtils.isIotGateway(deviceInfo.st_7_nType)) {
                    // 登录成功后查询网关在线状态
                    if (stateMonitor != null && deviceFragment != null) {
                        stateMonitor.startUpload(getScreenDevId());
                        iotListLayout.setVisibility(View.VISIBLE);
                        // 加载网关列表
                        deviceFragment.queryGateway(getScreenDevId(), this);
                    }
                }
            }
            chnListContainer.setVisibility(View.VISIBLE);
            if (chnAdapter != null) {
                SDBDeviceInfo mSDBDeviceInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
                if (mSDBDeviceInfo != null) {
                    chnAdapter.setChannels(mSDBDeviceInfo.getChnInfos());
                }
            }
            if (wakeManager != null) {
                wakeManager.wakeUp(getScreenDevId());
                wakeManager.loadChannels(this, getScreenDevId());
            }
            refreshDeviceInfo();
        }
    }

    @Override
    public void onGatewayListReceived(List<IOTGateWay> gateways) {
        // A null list changes nothing. Any non-null list, even an empty one, fills the adapter and
        // opens the section.
        if (gateways != null) {
            if (iotAdapter != null)
                iotAdapter.setGateways(gateways);
            iotListContainer.setVisibility(View.VISIBLE);
            iotListItem.setRightImage(1);
            iotListItem.setShowBottomLine(true);
        }
    }

    @Override
    public void onRemoteCtrlResult(boolean success) {
        // Ends the progress from a gateway delete, and the list is queried again only when the
        // delete worked.
        setLoading(false);
        if (success) {
            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
            if (deviceFragment != null)
                deviceFragment.queryGateway(getScreenDevId(), this);
        } else {
            Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGatewayDelete(IOTGateWay gateway) {
        CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete goes to the gateway manager with the gateway's own device id, and its
                // result comes back in onRemoteCtrlResult.
                setLoading(true);
                if (deviceFragment != null)
                    deviceFragment.deleteRemoteControl(getScreenDevId(), gateway.getDevID(), WbsDevSettingActivity.this);
            }
        }, null);
    }

    @Override
    public void onStatusChanged(String devId, String gatewayId, String sn, String extra1, String extra2, String extra3, int status) {
        // Status updates for other devices are ignored, and the adapter matches the update by
        // gateway id.
        if (StringUtils.contrast(devId, getScreenDevId())) {
            if (iotAdapter != null) {
                iotAdapter.updateState(gatewayId, status);
            }
        }
    }

    @Override
    public void onChannelState(String devId, int channel, int status, boolean online) {
        // States from other devices are dropped. Negative states still mark a change but are not
        // shown in the list.
        if (!StringUtils.contrast(deviceModel.getDevId(), devId)) {
            return;
        }
        // The device reports itself awake (4) once: the wake wait ends.
        if (status == 4 && !wakeCompleted) {
            getBarHelper().dismiss();
            wakeCompleted = true;
        }
        if (chnAdapter != null && status >= 0)
            chnAdapter.updateChannelState(channel, status);
        isChannelStateChanged = true;
    }

    // ==================== Lifecycle Methods ====================

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Repeats the reload part of loadDeviceSettings, with no loading dialog and no label
        // updates, and only if the last login succeeded.
        if (needReload) {
            deviceStateManager = PushManager.getInstance(this);
            deviceStateManager.addDevice(getScreenDevId());

            if (devInfoLoader == null) {
                devInfoLoader = new DeviceLoader(this);
            }
            devInfoLoader.reload(getScreenDevId(), true);
        }

        // Redraws the channel rows, since their states may have changed while another page was in
        // front.
        if (chnAdapter != null)
            chnAdapter.notifyDataSetChanged();

        // 获取网关信息
        if (iotListLayout.getVisibility() == View.VISIBLE) {
            if (deviceFragment != null)
                deviceFragment.queryGateway(getScreenDevId(), this);
        }

        // 刷新基站关联方式
        if (relayModeItem.getVisibility() == View.VISIBLE) {
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "WIFINVR.BaseStationMode", 1024, -1, 8000, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        // Listener entries are removed before super.onDestroy, so none of the shared managers
        // keeps calling back into this activity.
        DoorlockRemoteManager.getInstance().release();
        // 停止推送观察者
        if (deviceStateManager != null) {
            deviceStateManager.removeListener(this);
            deviceStateManager = null;
        }
        // 释放监听回调
        if (deviceFragment != null) {
            deviceFragment.unregisterGatewayCallback(this);
        }
        if (stateMonitor != null) {
            stateMonitor.removeListener(this);
        }

        super.onDestroy();
    }
}
