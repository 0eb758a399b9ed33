/*
 * Settings screen for a battery-powered device whose id comes from getScreenDevId(). onDataLoaded
 * builds the rows and starts a wake-up through BatteryConfigHelper. Only a successful wake
 * requests SystemFunction, and that reply decides which rows are visible and sends the follow-up
 * requests for cloud status, video widget, channel titles, languages and work modes. All FunSDK
 * replies arrive in OnFunSDKResult, keyed by message code and config name, and taps arrive in
 * onStatusChanged, which opens sub-screens. A battery listener keeps the percentage and
 * low-battery reminders current, and onDestroy can send the device back to sleep.
 */
package com.sydevia.devset.idr;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.AovWorkModeBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.cameralink.CameraLinkActivity;
import com.sydevia.devset.idr.aov.AOVWorkingModeActivity;
import com.sydevia.devset.idr.aov.AovBatteryManagerActivity;
import com.sydevia.devset.idr.batteryandworkmode.BatteryWorkModeActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.keymanager.KeyManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.devset.idr.valberen.ValbeRenSetActivity;
import com.sydevia.devset.idr.workmode.WorkModeActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.utils.AiTokenManager;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceSupportUtils;
import com.sydevia.utils.NetworkUtils;
import com.sydevia.utils.PasswordValidator;
import com.sydevia.utils.ToastUtils;

import app.event.AppEvent;
import app.event.EventTracker;

import errors.ErrorHandler;
import errors.PermissionActivity;

import org.greenrobot.eventbus.EventBus;

import app.presenter.ConfigCallback;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import common.BytesUtils;

import app.device3.DeviceListPresenter;

import devtype.DeviceTypes;

import app.bradadex.DevUserRepository;

import app.context.ActivityTracker;

import app.loading.LoadingDialog;

import permission.PermissionResult;

import push.DevAbilityUploader;
import push.DeviceAlarmNotifier;
import push.WorkModeManager;

import app.select.SelectListAdapter;

import app.dialog.DeskShortcutDialog;

import model.KeyValuePair;

import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.PreferenceHelper;

import wakeup.BatteryConfigHelper;
import wakeup.BatteryCallbacks;

import xm.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 低功耗设备Activity
 */
public class IDRMainSetActivity extends PermissionActivity implements PushManager.PushCallback, DeviceListPresenter.DeviceListView {

    /**
     * Launches this screen for the current device. storage travels as an int extra. When
     * is_activity_destroy_sleep_dev is true, onDestroy queues the device for sleep. The same flag
     * starts battery listening after SystemFunction loads and after a successful resume check.
     */
    public static void start(Context context, int storage, boolean bWakeUp) {
        Intent intent = new Intent(context, IDRMainSetActivity.class);
        intent.putExtra("storage", storage);
        intent.putExtra("is_activity_destroy_sleep_dev", bWakeUp);
        context.startActivity(intent);
    }

    /**
     * Row views bound in initViews. Many start hidden and are shown or hidden later by capability
     * replies in OnFunSDKResult and updateFunctionVisibility.
     */
    public ListSelectItem devNameItem;                     // 设备名称
    public ListSelectItem cloudStorageItem;               // 云存储校验单独处理
    public ListSelectItem cloudCallPhoneItem;              //云呼叫手机
    public ListSelectItem timeAlbumItem;                  //时间相册
    public TextView moreServiceText;                         //查看更多服务
    public ListSelectItem batteryItem;                    //电池管理
    public ListSelectItem aboutItem;                      // 关于
    public ExtraSpinner<Integer> languageSpinner;         // 语言
    public ListSelectItem languageItem;                   // 语言选择
    public TextView osdText;                              // osd
    public ListSelectItem callReservationItem;            // 来电预约
    public ListSelectItem noDisturbItem;                  // 免打扰
    public ListSelectItem pwdSetItem;                           // 密码安全
    public ListSelectItem intelligentAlertItem;                 // 智能化
    public ListSelectItem intervalManagerItem;             // 周期管理
    public ListSelectItem keyManagerItem;                  // 按键管理
    public ListSelectItem ptzSetItem;                      // 云台设置
    public ListSelectItem sdCardSetItem;                   //sd卡设置
    public ListSelectItem lightSetItem;                   //灯光设置
    public ListSelectItem workModeItem;                   //工作模式设置
    public ListSelectItem cameraLinkItem;                  // 多摄联动
    public ListSelectItem voiceVideoSetItem;                        //音视频设置
    public ListSelectItem batteryManagerItem;                       //AOV 设备电池管理
    public ListSelectItem batteryWorkModeItem;  //电池工作方式
    public ListSelectItem desktopItem;                       // 添加到桌面
    public ListSelectItem wxCallItem;
    public ListSelectItem advanceSetItem;
    public ListSelectItem workingModeItem;                              //AOV工作模式;
    /**
     * Filled from the ChannelTitle reply tagged 1048. A rename replaces the entry at
     * getCurrentChannel() and sends the whole list back to the device.
     */
    public List<String> channelTitles;                    // 通道名
    /**
     * Built from the bitmap of osdText when the ChannelTitle write reply (tag 1046) arrives, then
     * sent with the TitleDot command.
     */
    public SDK_TitleDot titleDot;
    /**
     * Created in initDevice. onResume, onStop, onRestart and onDestroy all dereference it without
     * a null check, so initDevice must have run before any of them.
     */
    public BatteryConfigHelper wakeManager;
    /**
     * Language codes from the MultiLanguage reply. Their array positions are the integer values
     * the spinner reports, so a selection's data indexes straight back into this array.
     */
    public String[] languageCodes;                        //设备支持的多语言
    /**
     * The whole General.Location.Language reply object. A spinner choice edits only that key and
     * sends the full object back.
     */
    public JSONObject languageConfig;                     //多语言配置项
    public PushManager deviceWatcher;
    /**
     * Kept as a field because the TextWatcher attached at creation must rewrite this same dialog's
     * content, length limit and tip.
     */
    public EditTextDialog devNameDialog;
    /**
     * Stays null until the AVEnc.VideoWidget reply parses. While it is null, a rename of a
     * non-shared device updates only local text and sends nothing to the device.
     */
    public VideoWidgetBean videoWidget;
    public DeviceListPresenter sharePresenter;

    /**
     * True while a low-battery dialog may still be shown for this device. It is refreshed from
     * lowBatteryRemindMap on every low reading.
     */
    public boolean lowBatteryPending = false;
    /**
     * Static, so it is shared by every instance in the process. It is keyed by device id: true
     * means keep reminding, false means the user chose not to be prompted again.
     */
    public static HashMap<String, Boolean> lowBatteryRemindMap = new HashMap<>();
    /**
     * -1 until the first battery event arrives. The battery-manager and AOV work-mode screens
     * receive it as the curBattery extra.
     */
    public int curBattery = -1;
    public boolean charging = false;
    public DeviceAlarmNotifier presenter;
    public ListSelectItem roadLampItem;                     // 路灯设置

    /**
     * While false, which is its default, the wx_call row opens the cloud web introduction page
     * instead of the mini program.
     */
    public boolean weChatMiniAppEnabled;

    /**
     * Receives battery reports after a wake. It stores level and charge state, writes the
     * percentage into both battery rows, and may show one low-battery dialog per report.
     */
    public BatteryCallbacks.BatteryListener sleepListener = new BatteryCallbacks.BatteryListener() {
        @Override
        public void onBatteryChanged(int battery_status, int bat_charge, int bat_temperature, int bat_energy, int power_low_threshold) {
            curBattery = bat_energy;
            // Only bat_charge == 1 counts as charging. Charging suppresses both reminder dialogs
            // below.
            charging = bat_charge == 1;
            // For bat_charge of 3 or more, level and charge state are still stored above, but the
            // rows keep their old text and no reminder is considered.
            if (bat_charge >= 3) {
                return;
            }
            batteryItem.setRightText(bat_energy + "%");
            batteryManagerItem.setRightText(bat_energy + "%");
            // There are two low ranges: at or below the device threshold, or at or below a fixed
            // 20. Example: threshold 15 and energy 18 takes the second branch and sets pending,
            // but no dialog shows. The first dialog needs 18 <= 15, and the second needs a
            // threshold <= 0.
            if (bat_energy >= 0 && bat_energy <= power_low_threshold) {
                // Reuses a stored per-device choice. If this is the device's first low reading,
                // the device is recorded as remind-on.
                if (lowBatteryRemindMap.get(getScreenDevId()) != null) {
                    lowBatteryPending = lowBatteryRemindMap.get(getScreenDevId());
                } else {
                    lowBatteryRemindMap.put(getScreenDevId(), true);
                    lowBatteryPending = true;
                }
            } else if (bat_energy >= 0 && bat_energy <= 20) {
                if (lowBatteryRemindMap.get(getScreenDevId()) != null) {
                    lowBatteryPending = lowBatteryRemindMap.get(getScreenDevId());
                } else {
                    lowBatteryRemindMap.put(getScreenDevId(), true);
                    lowBatteryPending = true;
                }
            }
            // Reminders only appear while this screen is resumed and the device is not charging.
            if (!charging && getLifecycleState() == DeviceBaseActivity.LifecycleState.ON_RESUME) {
                if (bat_energy >= 0 && bat_energy <= power_low_threshold && lowBatteryPending) {
                    if (DeviceTypes.needLowPowerTip(IDRMainSetActivity.this, getScreenDevId())) {
                        // The button carrying this listener turns reminders off for this device in
                        // both the field and the static map. The other button just closes the
                        // dialog, so a later report can show it again.
                        CommonDialogs.showCenteredTitledDialog(IDRMainSetActivity.this, getScreenDevId(), FunSDK.TS("Door_Bell_Low_Electric"), FunSDK.TS("remind_ok"), FunSDK.TS("door_bell_nolonger_prompt"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                lowBatteryPending = false;
                                lowBatteryRemindMap.put(getScreenDevId(), false);
                            }
                        });
                        // Returning here stops the fallback block below from stacking a second
                        // dialog for the same report.
                        return;
                    }
                }
            }
            if (!charging && getLifecycleState() == DeviceBaseActivity.LifecycleState.ON_RESUME) {
                // The fixed 20% fallback applies only when the device reports no positive
                // threshold. Example: threshold 0 and energy 18, while pending and not charging,
                // shows the dialog.
                if (power_low_threshold <= 0 && bat_energy >= 0 && bat_energy <= 20 && lowBatteryPending) {
                    if (DeviceTypes.needLowPowerTip(IDRMainSetActivity.this, getScreenDevId())) {
                        CommonDialogs.showCenteredTitledDialog(IDRMainSetActivity.this, getScreenDevId(), FunSDK.TS("Door_Bell_Low_Electric"), FunSDK.TS("remind_ok"), FunSDK.TS("door_bell_nolonger_prompt"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                lowBatteryPending = false;
                                lowBatteryRemindMap.put(getScreenDevId(), false);
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // Order matters: initDevice writes into devNameItem and osdText, so the views must be
        // bound first.
        setContentView(R.layout.idrset_main_act);
        initViews();
        initDevice();
    }

    // 添加到桌面
    public void addDesktopShortcut() {
        // 获取快捷方式管理器对象
        ShortcutManager shortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
        // A null or empty name aborts, because the shortcut's short label is the device name.
        String devName = getDevName();
        // 判断是否支持快捷方式（api <26不支持）
        if (!shortcutManager.isRequestPinShortcutSupported() || TextUtils.isEmpty(devName)) {
            return;
        }
        // 添加快捷方式
        Intent intent = new Intent(this, WelcomePageActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("xmApp", "addShortCut");
        intent.putExtra("DESK_DEVICE_ID", getScreenDevId());
        // The shortcut id is built from the device id, so a repeat request for the same device
        // reuses one id. Tapping the shortcut opens WelcomePageActivity with the addShortCut
        // marker and DESK_DEVICE_ID extras.
        ShortcutInfo shortcutInfo = new ShortcutInfo
                .Builder(this, "xmDesk" + getScreenDevId())
                .setIcon(Icon.createWithResource(this, 2131232343))
                .setShortLabel(devName)
                .setIntent(intent)
                .build();
        Intent receiver = new Intent(this, ShortcutReceiver.class);
        // This broadcast fires ShortcutReceiver when the launcher reports the pin. Android 12 and
        // newer require an explicit mutability flag, hence FLAG_IMMUTABLE there.
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, receiver, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        // 执行动态快捷方式
        shortcutManager.requestPinShortcut(shortcutInfo, sender.getIntentSender());
        //提示创建成功弹窗
        DeskShortcutDialog dialog = new DeskShortcutDialog();
        // The confirmation dialog is shown as soon as the request is made, without waiting for
        // ShortcutReceiver.
        dialog.showDeskDialog(this, findViewById(R.id.layoutRoot));
    }

    /**
     * Reads the name of DataCenter's current device, not a lookup by getScreenDevId(). Returns
     * null when either the data center or its current device is missing.
     */
    public final String getDevName() {
        if (DataCenter.getInstance() == null || DataCenter.getInstance().getCurrentDevice() == null) {
            return null;
        }
        return DataCenter.getInstance().getCurrentDevice().getDevName();
    }

    /**
     * Target of the pin callback PendingIntent. onReceive does nothing.
     */
    public static class ShortcutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //添加桌面快捷方式成功回调

        }
    }

    /**
     * The reply comes back in OnFunSDKResult under 5128 with str "SystemFunction" and drives most
     * of the screen's visibility.
     */
    public final void loadSystemFunction() {
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemFunction", 1024, -1, 8000, 0);
    }

    /**
     * The reply comes back under 5131 as "MultiLanguage". It fills languageCodes and then requests
     * the current language.
     */
    public final void loadMultiLanguage() {
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1360, "MultiLanguage", -1, 8000, null, 0, 0);
    }

    /**
     * Requested for channel 0. The parsed bean is kept in videoWidget and a ChannelTitle read
     * (1048) follows.
     */
    public final void loadVideoWidget() {
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "AVEnc.VideoWidget", 1024, 0, 8000, 0);
    }

    /**
     * The reply under 5128 sets the battery work-mode row text. It is sent only when
     * SupportLPWorkModeSwitchV2 is on.
     */
    public final void loadWorkMode() {
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "LPDev.WorkMode", 1024, -1, 8000, 0);
    }

    /**
     * 固件版本检查结果
     */
    @Override
    public void onFirmwareInfo(String devId, DevFirmwareInfoBean infoBean) {
        // PushManager callbacks may concern other devices, so only results for this screen's
        // device update the row. A non-null bean shows the new-version label, and null clears it.
        if (StringUtils.contrast(devId, getScreenDevId())) {
            aboutItem.setRightText(infoBean != null ? FunSDK.TS("new_version") : "");
        }
    }

    public final void loadCloudServiceStatus() {
        // Asks for the xmc.service and xmc.ais capability keys. On success, the cloud-storage and
        // call-phone rows are updated from the returned map, and the WeChat call row is always
        // hidden.
        DeviceCapabilityManager.getInstance().requestConfigSupports(IDRMainSetActivity.this, getScreenDevId(), new DataCallback<Map<String, Object>>() {


            @Override
            public void onSuccess(Map<String, Object> retMap) {
                // A null map returns without touching the rows, so they keep whatever state they
                // had.
                if (null == retMap) {
                    return;
                }

                updateCloudStorageStatus(retMap);
                updateCallPhoneStatus(retMap);
                wxCallItem.setVisibility(View.GONE);

            }
        }, "xmc.service", "xmc.ais");
    }

    public final void updateCloudStorageStatus(Map<String, Object> retMap) {
        // A missing key counts as unsupported. A present key is cast to boolean directly.
        boolean supportVid = retMap.containsKey("xmc.css.vid.support") ? (boolean) retMap.get("xmc.css.vid.support") : false;

        // The row needs both video cloud support and cloud web permission for this device.
        // Otherwise it is hidden, and the ll_cloud container is left as it was.
        if (!supportVid || !DataCenter.getInstance().hasCloudWebPermission(getScreenDevId())) {
            cloudStorageItem.setVisibility(View.GONE);
        } else {
            cloudStorageItem.setVisibility(View.VISIBLE);
            setViewVisibility(R.id.ll_cloud, View.VISIBLE);
            // Status 1, 2 and 3 map to in-use, expired and not-opened text and colours. Any other
            // value leaves the previous right text untouched.
            int vidStatus = DeviceCapabilityManager.getInstance().getVidStatusOf(retMap);
            if (vidStatus == 1) {
                cloudStorageItem.setRightText(FunSDK.TS("in_normal_use"));
                cloudStorageItem.setRightTextColor(getResources().getColor(R.color.theme_color, null));
            } else if (vidStatus == 2) {
                cloudStorageItem.setRightText(FunSDK.TS("out_of_date"));
                cloudStorageItem.setRightTextColor(getResources().getColor(R.color.color_f05656, null));
            } else if (vidStatus == 3) {
                cloudStorageItem.setRightText(FunSDK.TS("not_opened"));
                cloudStorageItem.setRightTextColor(getResources().getColor(R.color.cloud_not_open, null));
            }
        }


    }

    // 云呼叫手机
    public final void updateCallPhoneStatus(Map<String, Object> retMap) {
        // The boolean casts and Long.parseLong can throw on unexpected value types. The catch then
        // hides the row.
        try {
            if (retMap.containsKey("pms.voes.support")) {
                boolean supportCallPhone = (boolean) retMap.get("pms.voes.support");
                if (supportCallPhone) {
                    if (retMap.containsKey("pms.voes.enable")) {
                        boolean enable = (boolean) retMap.get("pms.voes.enable");
                        Object expireTime = retMap.get("pms.voes.expirationtime");
                        // A missing expiration time stays 0, so an enabled service with no expiry
                        // always shows as expired.
                        long etime = 0;
                        if (expireTime != null) {
                            etime = Long.parseLong(expireTime.toString());
                        }
                        if (enable) {
                            // Expiry is compared in seconds against the current time in
                            // milliseconds divided by 1000. Example: now is 2,000,000 ms, or 2000
                            // s, and etime is 2100, giving 100 > 0, so in use. With etime 1900 the
                            // difference is -100, so expired.
                            if ((etime - System.currentTimeMillis() / 1000) > 0) {
                                //使用中
                                cloudCallPhoneItem.setRightText(FunSDK.TS("in_normal_use"));
                                cloudCallPhoneItem.setRightTextColor(getResources().getColor(R.color.theme_color, null));
                            } else {
                                //已过期
                                cloudCallPhoneItem.setRightText(FunSDK.TS("out_of_date"));
                                cloudCallPhoneItem.setRightTextColor(getResources().getColor(R.color.color_f05656, null));
                            }
                        } else {
                            //未开通
                            cloudCallPhoneItem.setRightText(FunSDK.TS("not_opened"));
                            cloudCallPhoneItem.setRightTextColor(getResources().getColor(R.color.cloud_not_open, null));
                        }

                    } else {
                        cloudCallPhoneItem.setVisibility(View.GONE);
                    }
                    cloudCallPhoneItem.setVisibility(View.VISIBLE);
                } else {
                    cloudCallPhoneItem.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            cloudCallPhoneItem.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the waking bar and starts the asynchronous wake, whose result arrives in wakeCallBack.
     * It also starts a firmware check answered through onFirmwareInfo. The title and name row come
     * from cached device info, and shared devices lose the rename row. sharePresenter serves later
     * nickname changes for shared devices.
     */
    public final void initDevice() {
        getBarHelper().show(FunSDK.TS("Waking_up"));
        // The loading dialog cannot be cancelled, so the user cannot dismiss it while the wake is
        // in progress.
        LoadingDialog.getInstance(IDRMainSetActivity.this).setCancelable(false);
        presenter = new DeviceAlarmNotifier(this, this);
        wakeManager = new BatteryConfigHelper(IDRMainSetActivity.this, 21, getScreenDevId());
        wakeManager.wakeUp(wakeCallBack);
        deviceWatcher = PushManager.getInstance(this);
        deviceWatcher.checkFirmware(getScreenDevId());
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
        if (devInfo != null) {
            devNameItem.setRightText(devInfo.getDevName());
            setTitleText(devInfo.getDevName());
            if (devInfo.isSharedDev()) {
                devNameItem.setVisibility(View.GONE);
            }
        }
        sharePresenter = new DeviceListPresenter(this);
        sharePresenter.setView(this);
    }

    /**
     * Result of the first wake-up. On success it loads SystemFunction and starts battery
     * listening. On a password or user-name error it offers a login dialog. Any other error or
     * failure closes the screen.
     */
    public CallBack<Boolean> wakeCallBack = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean aBoolean) {
            // The bar is dismissed here only for login types 2 and 3. For other types it stays up
            // until a later reply or error dismisses it.
            if (DataCenter.getInstance().getLoginType(IDRMainSetActivity.this) == 2 || 3 == DataCenter.getInstance().getLoginType(IDRMainSetActivity.this)) {
                getBarHelper().dismiss();
            }
            loadSystemFunction();
            IDRMainSetActivity.this.wakeManager.startListenBattery(sleepListener);
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getBarHelper().dismiss();
            // Password errors, including -11318, use dialog type 2. -11302 uses type 1. Every
            // other error code toasts and closes the screen.
            switch (msg.arg1) {
                case EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID:
                case -11318:
                    showWakeErrorDialog(2, msg);
                    break;
                case -11302:
                    showWakeErrorDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    IDRMainSetActivity.this.finish();
                    break;
            }
        }

        @Override
        public void onFail(int failCode) {
            getBarHelper().dismiss();
            Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
            IDRMainSetActivity.this.finish();
        }

        @Override
        public void onStartWakeUp() {

        }
    };

    /**
     * Used by onRestart's wake check. Unlike wakeCallBack, an error keeps the screen open. Only
     * fail code 3 returns to MainActivity and finishes.
     */
    public CallBack<Boolean> resumeCallBack = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean aBoolean) {
            getBarHelper().dismiss();
            // Battery listening resumes only for screens opened with the sleep-on-destroy extra.
            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                IDRMainSetActivity.this.wakeManager.listenBattery(sleepListener);
            }
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getBarHelper().dismiss();
            if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                showWakeErrorDialog(2, msg);
            } else if (msg.arg1 == -11302) {
                showWakeErrorDialog(1, msg);
            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(int failCode) {
            getBarHelper().dismiss();
            if (failCode == 3) {
                Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {

        }
    };

    /**
     * Type 2 shows password-error text and type 1 user-name-error text. Any other type leaves the
     * content empty. The dialog's retry goes to onWakeRetry, which repeats the wake rather than
     * reloading config.
     */
    public final void showWakeErrorDialog(int type, Message msg) {
        String content = "";
        if (type == 2) {
            content = FunSDK.TS("TR_Tip_Device_Password_Error");
        } else if (type == 1) {
            content = FunSDK.TS("TR_Tip_Device_UserName_Error");
        }
        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(getScreenDevId()), msg.what, content, type, true, this::onWakeRetry, true);
    }

    /**
     * 设置界面重连
     *
     * @param errorType 1-用户名错误，2-密码错误
     */
    private void onUserNameRetry(int errorType) {
        // Retry target of the 5128 user-name dialog. It repeats the SystemFunction request and
        // ignores errorType.
        loadSystemFunction();
    }

    private void onPasswordRetry(int errorType) {
        loadSystemFunction();
    }

    /**
     * 设备重连
     *
     * @param errorType 1-用户名错误，2-密码错误
     */
    private void onWakeRetry(int errorType) {
        // The Searching bar appears only when wakeUpDevice reports that a wake actually started.
        if (wakeManager.wakeUpDevice(wakeCallBack)) {
            getBarHelper().show(FunSDK.TS("Searching"));
        }
    }

    /**
     * Requires languageCodes to be non-null; it is called only after a non-empty MultiLanguage
     * reply. Labels are translated codes, and values are array indices. Example: codes [A, B] give
     * labels [TS(A), TS(B)] and values [0, 1].
     */
    public final void setupLanguageSpinner() {
        String[] LanguagesLabel = new String[languageCodes.length];
        Integer[] LanguagesValue = new Integer[languageCodes.length];
        for (int i = 0; i < languageCodes.length; i++) {
            LanguagesValue[i] = i;
            LanguagesLabel[i] = FunSDK.TS(languageCodes[i]);
        }
        languageSpinner = languageItem.getExtraSpinner();
        languageSpinner.setData(LanguagesLabel, LanguagesValue);
        languageItem.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String view, Integer data) {
                // Guards against a selection before the current-language reply has stored
                // languageConfig.
                if (languageConfig == null || languageCodes == null) {
                    return;
                }
                // The whole stored config goes back with the new code. The 5129 reply for
                // General.Location.Language then shows Save_Success.
                languageConfig.put("General.Location.Language", languageCodes[data]);
                getBarHelper().show();
                FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "General.Location.Language", languageConfig.toJSONString(), 0, 8000, 0);
            }
        });
    }

    public final void initViews() {
        XTitleBar barTop = findViewById(R.id.dev_set_title);
        // Back from the title bar first closes an open language spinner, matching onBackPressed,
        // and only otherwise finishes.
        barTop.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (languageItem.isExtraShown()) {
                    languageItem.refreshRight();
                } else {
                    finish();
                }
            }
        });
        osdText = findViewById(R.id.osd_tv);

        devNameItem = findViewById(R.id.lsi_dev_name);        // 设备名称
        pwdSetItem = findViewById(R.id.pwd_set);                  // 密码安全
        languageItem = findViewById(R.id.lsi_dev_language);  // 设备语言
        cloudStorageItem = findViewById(R.id.storage_cloud);         // 云存储单独处理
        cloudCallPhoneItem = findViewById(R.id.cloud_call_phone);   //云呼叫手机
        timeAlbumItem = findViewById(R.id.time_album);                //时间相册
        moreServiceText = findViewById(R.id.tv_more_service);
        batteryItem = findViewById(R.id.lis_battery);
        batteryWorkModeItem = findViewById(R.id.lis_battery_work_mode);

        intelligentAlertItem = findViewById(R.id.intelligent_alert);        // 智能告警
        intervalManagerItem = findViewById(R.id.interval_manager);          // 周期管理
        callReservationItem = findViewById(R.id.notice_call_reservation);   // 来电预约
        noDisturbItem = findViewById(R.id.no_disturb);                 // 免打扰
        keyManagerItem = findViewById(R.id.key_mananger);                   // 按键管理
        ptzSetItem = findViewById(R.id.lsi_ptz_set);                       //云台联动
        sdCardSetItem = findViewById(R.id.lsi_sd_card_set);                       //sd卡设置
        voiceVideoSetItem = findViewById(R.id.lsi_voice_video_set);                       //音视频设置
        lightSetItem = findViewById(R.id.lsi_light_set);                       //灯光设置
        workModeItem = findViewById(R.id.work_mode);                       //工作模式设置
        aboutItem = findViewById(R.id.about_set);           // 关于
        cameraLinkItem = findViewById(R.id.basic_camera_link);        // 多摄联动
        workingModeItem = findViewById(R.id.lis_work_mode);                       //AOV工作模式
        batteryManagerItem = findViewById(R.id.lis_battery_manager);                       //AOV电池管理

        wxCallItem = findViewById(R.id.wx_call);                       //微信通话
        advanceSetItem = findViewById(R.id.lsi_advance_set);                       //高级设置
        roadLampItem = findViewById(R.id.lsi_ValbeRen_set);                           //路灯设置

        // This list exists only to attach both click listeners in one loop. Null entries are
        // skipped, so an id missing from the layout does not crash.
        List<ListSelectItem> listSelectItems = new ArrayList<>();
        listSelectItems.add(devNameItem);        // 设备名称
        listSelectItems.add(pwdSetItem);                  // 密码安全
        listSelectItems.add(languageItem);  // 设备语言
        listSelectItems.add(intelligentAlertItem);                  // 智能告警
        listSelectItems.add(intervalManagerItem);                  // 周期管理
        listSelectItems.add(callReservationItem);                  // 来电预约
        listSelectItems.add(noDisturbItem);                  // 免打扰
        listSelectItems.add(keyManagerItem);                  // 按键管理
        listSelectItems.add(workModeItem);                  // 工作模式
        listSelectItems.add(voiceVideoSetItem);                  // 音视频画面设置
        listSelectItems.add(lightSetItem);                  // 灯光设置
        listSelectItems.add(sdCardSetItem);                  // SD卡设置
        listSelectItems.add(ptzSetItem);                  // 云台联动设置
        listSelectItems.add(cameraLinkItem);
        listSelectItems.add(aboutItem);          // 关于
        listSelectItems.add(cloudStorageItem);        //云存储
        listSelectItems.add(cloudCallPhoneItem);      //云呼叫手机
        listSelectItems.add(batteryItem);              //电池管理
        listSelectItems.add(batteryWorkModeItem);     //电池工作方式
        listSelectItems.add(timeAlbumItem);            //时间相册
        listSelectItems.add(workingModeItem);         //AOV 工作模式
        listSelectItems.add(batteryManagerItem);         //AOV 电池管理
        listSelectItems.add(wxCallItem);         //微信通话
        listSelectItems.add(advanceSetItem);         //高级设置
        listSelectItems.add(roadLampItem);           //路灯设置

        // The activity itself is the click listener. The ids are handled in onStatusChanged.
        moreServiceText.setOnClickListener(this);
        desktopItem = findViewById(R.id.device_desktop);
        desktopItem.setOnClickListener(this);
        boolean bShowDevice = true;
        // Hidden below API 26 or without a device name. These are the same conditions
        // addDesktopShortcut checks before pinning.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || TextUtils.isEmpty(getDevName())) {
            bShowDevice = false;
        }
        desktopItem.setVisibility(bShowDevice ? View.VISIBLE : View.GONE);
        for (int i = 0; i < listSelectItems.size(); i++) {
            if (listSelectItems.get(i) != null) {
                listSelectItems.get(i).setOnClickListener(this);
                // A tap on a row's right-hand part performs the row's own click, so both parts act
                // the same.
                listSelectItems.get(i).setOnRightClick(rightClickListener);
            }
        }

        // Intelligent alerts need a private login plus either config-modify or alarm-push
        // permission for this device.
        if (DataCenter.getInstance().isPrivateLogin(this)
                && (DataCenter.getInstance().hasModifyConfigPermission(getScreenDevId())
                || DataCenter.getInstance().hasAlarmPushPermission(getScreenDevId()))) {
            intelligentAlertItem.setVisibility(View.VISIBLE);
        } else {
            intelligentAlertItem.setVisibility(View.GONE);
        }
        if (DeviceSupportUtils.supportsPtz(getScreenDevId(), getCurrentChannel())) {
            ptzSetItem.setVisibility(View.VISIBLE);
        } else {
            ptzSetItem.setVisibility(View.GONE);
        }
        // The password row needs modify-password permission and an empty local encrypted token for
        // the device.
        if (DataCenter.getInstance().hasModifyPwdPermission(getScreenDevId())
                && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getScreenDevId()))) {
            pwdSetItem.setVisibility(View.VISIBLE);
        } else {
            pwdSetItem.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the SystemFunction reply. The light row shows if any of four flags is set, or
     * the voice-tip ability is on, or both consumer-light and white-light abilities are on. The
     * AOV ability requests Dev.AovWorkMode for the mode text. The BatteryManager ability decides
     * which one of the two battery rows is visible.
     */
    public final void updateFunctionVisibility(SystemFunctionBean functionBean) {
        SystemFunctionBean.OtherFunction otherFunction = functionBean.OtherFunction;
        boolean gray = otherFunction.LP4GSupportDoubleLightSwitch;
        boolean led = otherFunction.SupportNotifyLight;
        boolean ir = otherFunction.SupportDNChangeByImage;
        boolean led2 = otherFunction.SupportStatusLed;

        boolean SupportCloseVoiceTip = FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportCloseVoiceTip") > 0;
        boolean ConsumerLightMode = FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/ConsumerLightMode") > 0;
        boolean SupportCameraWhiteLight = FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportCameraWhiteLight") > 0;

        if (ir || gray || led || led2 || SupportCloseVoiceTip || (ConsumerLightMode && SupportCameraWhiteLight)) {
            lightSetItem.setVisibility(View.VISIBLE);
        } else {
            lightSetItem.setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/AovMode") > 0) {
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Dev.AovWorkMode", 1024, -1, 5000, 0);
            workingModeItem.setVisibility(View.VISIBLE);
        } else {
            workingModeItem.setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/BatteryManager") > 0) {
            batteryManagerItem.setVisibility(View.VISIBLE);
            batteryItem.setVisibility(View.GONE);
        } else {
            batteryManagerItem.setVisibility(View.GONE);
            batteryItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single entry point for FunSDK replies, switched on msg.what. Most branches treat a negative
     * arg1 as an error. Every path returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Last step of a rename for non-shared devices, after SysChangeDevInfo. On success,
            // the new name from devNameItem is posted on EventBus for other screens.
            case 5005:
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    MessageEvent messageEvent = new MessageEvent(MessageEvent.SYSTEM_CHANGE_INFORMATION, getScreenDevId());
                    messageEvent.setDevName(devNameItem.getRightText());
                    EventBus.getDefault().post(messageEvent);
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            // Any 5072 reply, success or failure, dismisses the bar and runs resetDevicePush. Only
            // -604118 adds a dialog, whose confirm posts a logout event and closes the screen.
            case 5072: {
                getBarHelper().dismiss();
                //如果调用设备失败，则清除设备推送设置
                resetDevicePush();
                if (msg.arg1 == -604118) {
                    //设备已被删除
                    CommonDialogs.showConfirmDialog(this, FunSDK.TS("Dev_Has_Been_Delete"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
                            IDRMainSetActivity.this.finish();
                        }
                    });
                }
                break;
            }
            case 5128:
                // A password error, including -11318, or a user-name error (-11302) offers a login
                // dialog whose retry reloads SystemFunction. Other errors go to ErrorHandler.
                if (msg.arg1 < 0) {
                    if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(getScreenDevId()), msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"), 2, true, this::onPasswordRetry, true);
                    } else if (msg.arg1 == -11302) {
                        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(getScreenDevId()), msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"), 1, true, this::onUserNameRetry, true);
                    } else {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {

                    if (StringUtils.contrast(msgContent.str, "SystemFunction")) {
                        HandleConfigData<SystemFunctionBean> mSysSettingList = new HandleConfigData<>();
                        // Each capability flag toggles its row. V2 work-mode support also requests
                        // LPDev.WorkMode for the row text.
                        if (mSysSettingList.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean functionBean = mSysSettingList.getObj();
                            if (functionBean != null) {
                                noDisturbItem.setVisibility(functionBean.OtherFunction.SupportNoDisturbing ? View.VISIBLE : View.GONE);
                                intervalManagerItem.setVisibility(functionBean.OtherFunction.SupportIntervalWakeUp ? View.VISIBLE : View.GONE);
                                callReservationItem.setVisibility(functionBean.OtherFunction.SupportReserveWakeUp ? View.VISIBLE : View.GONE);
                                keyManagerItem.setVisibility(functionBean.OtherFunction.SupportKeySwitchManager ? View.VISIBLE : View.GONE);
                                workModeItem.setVisibility(functionBean.OtherFunction.SupportLPWorkModeSwitch ? View.VISIBLE : View.GONE);
                                if (functionBean.OtherFunction.SupportLPWorkModeSwitchV2) {
                                    batteryWorkModeItem.setVisibility(View.VISIBLE);
                                    loadWorkMode();
                                } else {
                                    batteryWorkModeItem.setVisibility(View.GONE);
                                }
                                // The function group container is shown only when at least one of
                                // these five rows is visible. The battery work-mode row is not
                                // part of this check.
                                if (intervalManagerItem.getVisibility() == View.VISIBLE
                                        || callReservationItem.getVisibility() == View.VISIBLE
                                        || keyManagerItem.getVisibility() == View.VISIBLE
                                        || workModeItem.getVisibility() == View.VISIBLE
                                        || noDisturbItem.getVisibility() == View.VISIBLE
                                ) {
                                    findViewById(R.id.ll_idr_function).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.ll_idr_function).setVisibility(View.GONE);
                                }
                                cameraLinkItem.setVisibility(functionBean.OtherFunction.SupportGunBallTwoSensorPtzLocate ? View.VISIBLE : View.GONE);
                                //双卡设备显示高级设置
                                advanceSetItem.setVisibility(functionBean.NetServerFunction.Net4GDualSim ? View.VISIBLE : View.GONE);
                                // The dual-SIM preference is only ever set to true here. A later
                                // false result does not clear it.
                                if (functionBean.NetServerFunction.Net4GDualSim) {
                                    PreferenceHelper.getInstance(this).putBoolean("is_two_card_dev" + getScreenDevId(), true);
                                }
                                if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/ValbeRen") > 0) {
                                    roadLampItem.setVisibility(View.VISIBLE);
                                } else {
                                    roadLampItem.setVisibility(View.GONE);
                                }
                                //根据系统功能代码判断显示隐藏
                                updateFunctionVisibility(functionBean);
                                // 保存到设备能力管理器
                                JSON jsonObject = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData)).getJSONObject("SystemFunction");
                                DevAbilityUploader.getInstance().onConfigReceived(getScreenDevId(), "SystemFunction", jsonObject.toJSONString());

                            }
                            // These follow-up requests run whenever parsing succeeded, even if the
                            // bean came out null.
                            loadCloudServiceStatus();
                            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                                wakeManager.startListenBattery(sleepListener);
                            }
                            FunSDK.SysIsDevMasterAccountFromServer(initFunSdkId(), getScreenDevId(), 0);
                            loadVideoWidget();// 加载视频画面叠加信息
                            // When the delete_sound preference for this device is true, languages
                            // are never loaded and the language row keeps its layout default.
                            if (!PreferenceHelper.getInstance(this).getBoolean("delete_sound" + getScreenDevId(), false)) {
                                loadMultiLanguage(); // 加载多语言信息
                            }
                            AiTokenManager.instance.requestAiStatus(this, getScreenDevId());
                        }
                    } else if (StringUtils.contrast(msgContent.str, "AVEnc.VideoWidget")) {
                        HandleConfigData<VideoWidgetBean> info = new HandleConfigData<VideoWidgetBean>();
                        // A parsed widget leads to the ChannelTitle read tagged 1048. A parse
                        // failure closes the screen, because renaming depends on this data.
                        if (info.getDataObj(BytesUtils.bytesToString(msgContent.pData), VideoWidgetBean.class)) {
                            videoWidget = info.getObj();
                            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
                        } else {
                            getBarHelper().dismiss();
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if ("LPDev.WorkMode".equals(msgContent.str)) {
                        try {
                            HandleConfigData<WorkModeBean> info = new HandleConfigData<>();
                            if (info.getDataObj(BytesUtils.bytesToString(msgContent.pData), WorkModeBean.class)) {
                                WorkModeBean workModeBean = info.getObj();
                                // modeType 1 shows the smart-power label. Every other value shows
                                // the super-power label.
                                if (workModeBean.getModeType() == 1) {
                                    batteryWorkModeItem.setRightText(FunSDK.TS("TR_SmartPowerMode"));
                                } else {
                                    batteryWorkModeItem.setRightText(FunSDK.TS("TR_SuperPowerMode"));
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("Dev.AovWorkMode".equals(msgContent.str)) {
                        // Parsed with Gson rather than fastjson. Balance and Performance get their
                        // own labels, and anything else shows as custom, the same mapping
                        // onActivityResult uses.
                        JsonObject jsonObject = new Gson().fromJson(BytesUtils.bytesToString(msgContent.pData), JsonObject.class).getAsJsonObject("Dev.AovWorkMode");
                        AovWorkModeBean aovWorkModeBean = AovWorkModeBean.ParseAvoWorkModeByJson(new Gson().toJson(jsonObject));
                        if (aovWorkModeBean != null) {
                            if (StringUtils.contrast(aovWorkModeBean.getMode(), "Balance")) {
                                workingModeItem.setRightText(FunSDK.TS("TR_Setting_Power_Saving_Mode"));
                            } else if (StringUtils.contrast(aovWorkModeBean.getMode(), "Performance")) {
                                workingModeItem.setRightText(FunSDK.TS("TR_Setting_Performance"));
                            } else {
                                workingModeItem.setRightText(FunSDK.TS("mode_customize"));//自定义
                            }

                        }
                    } else if ("General.Location.Language".equals(msgContent.str)) {
                        // An empty language reply is treated as a parse failure and closes the
                        // screen.
                        if (msgContent.pData == null || msgContent.pData.length <= 0) {
                            getBarHelper().dismiss();
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                            return 0;
                        }
                        try {
                            languageConfig = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
                            String language = languageConfig.getString("General.Location.Language");
                            if (languageCodes != null) {
                                // Selects the spinner entry whose code equals the device's current
                                // language. An unlisted code leaves both the spinner and the row
                                // text unchanged.
                                for (int i = 0; i < languageCodes.length; i++) {
                                    if (languageCodes[i].equals(language)) {
                                        languageSpinner.setValue(i);
                                        languageItem.setRightText(FunSDK.TS(language));
                                        break;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemInfo", 1024, -1, 8000, 0);
                    }
                }
                break;
            // 5131 carries general-command replies. ChannelTitle tagged 1048 is the read after
            // VideoWidget. ChannelTitle tagged 1046 is the reply to the rename write sent from
            // 5129.
            case 5131:
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if ("ChannelTitle".equals(msgContent.str)) {
                    if (msgContent.arg3 == 1048) {
                        HandleConfigData<List<String>> info = new HandleConfigData<List<String>>();
                        if (info.getDataObj(BytesUtils.bytesToString(msgContent.pData), String.class))
                            channelTitles = info.getObj();
                        else {
                            getBarHelper().dismiss();
                            Toast.makeText(this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if (msgContent.arg3 == 1046) {
                        // Renders osdText into a dot bitmap. Its size comes from osdText, whose
                        // width setTitleText padded to a multiple of 8.
                        byte[] b = AppUtils.getTextDotBytes(osdText);
                        if (b != null) {
                            titleDot = new SDK_TitleDot(osdText.getWidth(), osdText.getHeight());
                            BytesUtils.copyBytes(titleDot.st_3_pDotBuf, b);
                            titleDot.st_0_width = (short) osdText.getWidth();
                            titleDot.st_1_height = (short) osdText.getHeight();
                            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1050, "TitleDot", 1024, 8000, BytesUtils.toBytes(titleDot), -1, 0);
                        }
                    }
                } else if (msgContent.str.equals("TitleDot")) {
                    // The TitleDot reply writes the edited name into the cached device struct and
                    // submits it with SysChangeDevInfo. That result returns as 5005.
                    SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
                    if (devInfo == null) {
                        getBarHelper().dismiss();
                    } else {
                        BytesUtils.setString(devInfo.st_1_Devname, devNameItem.getRightText());
                        FunSDK.SysChangeDevInfo(initFunSdkId(), BytesUtils.toBytes(devInfo), "", "", 0);
                    }
                } else if ("MultiLanguage".equals(msgContent.str)) {
                    // A missing or empty language array hides the row. Otherwise codes are stored,
                    // the spinner is built and the current language is requested, in that order,
                    // because the reply handler reads languageSpinner.
                    if (msgContent.pData != null) {
                        JSONArray languages = null;
                        try {
                            languages = (JSONArray) JSON.parseObject(BytesUtils.bytesToString(msgContent.pData)).get("MultiLanguage");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (languages == null || languages.size() <= 0) {
                            getBarHelper().dismiss();
                            languageItem.setVisibility(View.GONE);
                        } else {
                            languageCodes = languages.toArray(new String[languages.size()]);
                            setupLanguageSpinner();
                            languageItem.setVisibility(View.VISIBLE);
                            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "General.Location.Language", 1024, -1, 8000, 0);
                        }
                    }
                }
                break;
            // 5129 carries replies to config writes. A VideoWidget write continues the rename, and
            // a language write ends with Save_Success.
            case 5129:
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                    List<String> curList = channelTitles;
                    // The rename continues only if the titles list has an entry at the current
                    // channel. Example: channel 0 and titles [Old] become [NewName], sent with tag
                    // 1046.
                    if (curList != null && curList.size() > getCurrentChannel()) {
                        channelTitles.set(getCurrentChannel(), devNameItem.getRightText());
                        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1046, "ChannelTitle", -1, 8000, HandleConfigData.getSendData("ChannelTitle", "0x01", channelTitles).getBytes(), -1, 0);
                    } else {
                        Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                    }
                } else if ("General.Location.Language".equals(msgContent.str)) {
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            // Tokens are matched by request sequence number. A success stores the value under
            // dev_local_pwd_token_ plus the key and drops the pending entry. A failure keeps the
            // entry.
            case 5216: {
                AiTokenManager.TokenSync tokenSync = AiTokenManager.instance;
                KeyValuePair<String, String> pair = tokenSync.getToken(msgContent.seq);
                if (msg.arg1 >= 0 && pair != null) {
                    PreferenceHelper.getInstance(this).putString("dev_local_pwd_token_" + pair.getKey(), pair.getValue());
                    tokenSync.removeToken(msgContent.seq);
                }
                break;
            }
            default:
                break;
        }

        return 0;
    }

    // 如果设备调用失败（删除、异常或者网络原因）
    public final void resetDevicePush() {
        //如果不是管理员
        if (!DevUserRepository.isAdminAccount(this, getScreenDevId())
                //且推送是打开的
                && PreferenceHelper.getInstance(this).getBoolean("device_push_" + getScreenDevId(), false)) {
            //则关闭推送
            PreferenceHelper.getInstance(this).putBoolean("device_push_" + getScreenDevId(), false);
            //设置推送状态为已经处理
            PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getScreenDevId(), 1);
            //取消订阅
            presenter.changeSubscribe(getScreenDevId(), 0);
        }
    }

    @Override
    public void onResult(int type, int error, Object object) {
        // Only type 2 results dismiss the loading bar. Other types, and the error and object
        // values, are ignored.
        if (type == 2) {
            getBarHelper().dismiss();
        }
    }

    /**
     * Shared by every row in initViews, so a tap on the right-hand view behaves exactly like a tap
     * on the row.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View rightView) {
            item.performClick();
        }
    };

    @Override
    public void onStatusChanged(int viewId) {
        // When ClickLimiter counts more than one click for this id, the tap is dropped before any
        // screen opens.
        if (ClickLimiter.getInstance().countClick(this, viewId) > 1) {
            return;
        }
        if (viewId == R.id.lsi_dev_name) {        // 设备名称
            showModifyNameDialog();
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_SET_NAME).send();
        } else if (viewId == R.id.pwd_set) {       // 密码安全
            startActivity(new Intent(IDRMainSetActivity.this, PassAndPermActivity.class));
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_PWD_AUTH).send();
        } else if (viewId == R.id.lsi_dev_language) {  // 设备语言
            // The spinner exists only after a non-empty MultiLanguage reply. Until then, tapping
            // the row only sends the tracking event.
            if (languageSpinner != null) {
                languageItem.refreshRight();
            }
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_DEV_LANGUAGE).send();
        } else if (viewId == R.id.storage_cloud || viewId == R.id.time_album || viewId == R.id.tv_more_service || viewId == R.id.cloud_call_phone) {


            // The cloud service pages need a network connection, so with none the tap stops at a
            // toast.
            if (NetworkUtils.getNetworkType(this) == NetworkUtils.NETWORK_NONE) { //表示当前手机未连接网络
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                return;
            }
            boolean supportPic = DeviceCapabilityManager.getInstance().queryConfigSupport(this, getScreenDevId(), "xmc.css.pic.support", false, null);
            boolean supportVid = DeviceCapabilityManager.getInstance().queryConfigSupport(this, getScreenDevId(), "xmc.css.vid.support", false, null);

            //非管理员用户查看
            if (!DevUserRepository.isAdminAccount(this, getScreenDevId()) && (supportPic || supportVid)) {
                Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = null;

            // AppUtils.isNewCloudWeb decides between the two web screens. The tracking event and
            // the source extra apply only to the new one.
            if (AppUtils.isNewCloudWeb()) {
                new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_IDR_SET).send();

                intent = new Intent(IDRMainSetActivity.this, CloudWebActivity.class);
                intent.putExtra("INTENT_PARAMS_FROM", "settingCloud");
            } else {
                intent = new Intent(IDRMainSetActivity.this, OldCloudWebActivity.class);
            }
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());

            // Each row chooses a routing and goods type. The more-services text goes to the index
            // page without device extras.
            if (viewId == R.id.storage_cloud) {
                intent.putExtra("routing", "deviceService");
                intent.putExtra("goodsType", "xmc.css");
                if (devInfo != null) {
                    intent.putExtra("devName", devInfo.getDevName());
                    intent.putExtra("devPid", AppUtils.getDevPid(IDRMainSetActivity.this, getScreenDevId()));
                }
            } else if (viewId == R.id.time_album) {
                intent.putExtra("routing", "deviceService");
                intent.putExtra("goodsType", "xmc.ais.timealbum");
                if (devInfo != null) {
                    intent.putExtra("devName", devInfo.getDevName());
                    intent.putExtra("devPid", AppUtils.getDevPid(IDRMainSetActivity.this, getScreenDevId()));
                }
            } else if (viewId == R.id.cloud_call_phone) {
                intent.putExtra("routing", "introduce");
                intent.putExtra("goodsType", "pms.voes");
                if (devInfo != null) {
                    intent.putExtra("devName", devInfo.getDevName());
                    intent.putExtra("devPid", AppUtils.getDevPid(IDRMainSetActivity.this, getScreenDevId()));
                }
            } else {
                intent.putExtra("routing", "index");
            }
            startActivity(intent);
        } else if (viewId == R.id.intelligent_alert) {     // 智能告警
            // Devices with the AOV ability get the AOV alarm screen. All others get the generic
            // alert screen.
            if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/AovMode") > 0) {
                startActivity(new Intent(IDRMainSetActivity.this, AOVIntelligentAlarmActivity.class));
            } else {
                startActivity(new Intent(IDRMainSetActivity.this, DevIntelligentAlertActivity.class));
            }
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_INTELLIGENT_ALERT).send();
        } else if (viewId == R.id.interval_manager) {    // 周期管理
            startActivity(new Intent(IDRMainSetActivity.this, IntervalManagerActivity.class));
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_INTERVAL_MANAGER).send();
        } else if (viewId == R.id.notice_call_reservation) { // 来电预约
            startActivity(new Intent(IDRMainSetActivity.this, CallListActivity.class));
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_CALL_RESERVATION).send();
        } else if (viewId == R.id.no_disturb) {         // 免打扰
            startActivity(new Intent(IDRMainSetActivity.this, NoDisturbActivity.class));
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_NO_DISTURB).send();
        } else if (viewId == R.id.key_mananger) { // 按键管理
            startActivity(new Intent(IDRMainSetActivity.this, KeyManagerActivity.class));
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_KEY_MANANGER).send();
        } else if (viewId == R.id.work_mode) {  //工作模式
            startActivity(new Intent(IDRMainSetActivity.this, WorkModeActivity.class));
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_WORK_MODE).send();
        } else if (viewId == R.id.lsi_voice_video_set) {  //音视频设置
            AudioAndVideoActivity.start(this);
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_VOICE_VIDEO_SET).send();
        } else if (viewId == R.id.lsi_light_set) {  //灯光设置
            // The light screen is chosen from three cases. Consumer-light plus white-light opens
            // the double-light screen when the double-light-box ability is present, and
            // LightSettingActivity otherwise. Any other device uses LightSettingActivity.start.
            if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/ConsumerLightMode") > 0
                    && FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
                if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                    startActivity(new Intent(IDRMainSetActivity.this, AOVDoubleLightSettingActivity.class));//双光盒
                } else {
                    startActivity(new Intent(IDRMainSetActivity.this, LightSettingActivity.class));
                }
            } else {
                LightSettingActivity.start(this);
            }
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_LIGHT_SET).send();
        } else if (viewId == R.id.lsi_sd_card_set) {  //sd卡设置
            Intent intent = new Intent(this, DevStorageSettingActivity.class);
            intent.putExtra("isSd", true);
            startActivity(intent);
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_SD_CARD_SET).send();
        } else if (viewId == R.id.lsi_ptz_set) {   // 云台联动设置
            PantiltSettingActivity.launch(this);
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_PTZ_SET).send();
        } else if (viewId == R.id.basic_camera_link) {   // 双摄联动设置
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_CAMERA_LINK).send();
            startActivity(new Intent(this, CameraLinkActivity.class));
        } else if (viewId == R.id.about_set) {    // 关于
            startActivity(new Intent(IDRMainSetActivity.this, DevAboutSettingActivity.class));
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ABOUT_DEV).send();
        } else if (viewId == R.id.lis_battery) {
            Intent intent = new Intent(this, AovBatteryManagerActivity.class);
            intent.putExtra("curBattery", curBattery);
            intent.putExtra("isCharging", charging);
            startActivity(intent);
        } else if (viewId == R.id.lis_battery_work_mode) {
            startActivity(new Intent(IDRMainSetActivity.this, BatteryWorkModeActivity.class));
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_BATTERY_WORK_MODE).send();
        } else if (viewId == R.id.device_desktop) {
            new EventTracker(AppEvent.CLICK_DEVICE_SETTING_ADD_TO_DESK).send();
            // Only requests the permission here. A grant reaches onPermissionGranted, which
            // creates the shortcut.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                checkPermissionsSimple(FunSDK.TS("No_Permission_ADD_DESK"), "com.android.launcher.permission.INSTALL_SHORTCUT");
            }
        } else if (viewId == R.id.lis_work_mode) {
            Intent intent = new Intent(this, AOVWorkingModeActivity.class);
            intent.putExtra("curBattery", curBattery);
            intent.putExtra("isCharging", charging);
            // Request code 1 is answered in onActivityResult, which updates this row's mode text.
            startActivityForResult(intent, 1);
        } else if (viewId == R.id.lis_battery_manager) {
            Intent intent = new Intent(this, AovBatteryManagerActivity.class);
            intent.putExtra("curBattery", curBattery);
            intent.putExtra("isCharging", charging);
            startActivity(intent);
        } else if (viewId == R.id.lsi_advance_set) {
            startActivity(new Intent(this, IDRAdvanceSetActivity.class));
        } else if (viewId == R.id.wx_call) {
            // The mini program opens only while weChatMiniAppEnabled is set. Otherwise the cloud
            // web introduction for weixin.twecall opens.
            if (weChatMiniAppEnabled) {
                openWeChatMiniProgram();
            } else {
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());

                Intent intent = new Intent(this, CloudWebActivity.class);
                intent.putExtra("routing", "introduce");
                intent.putExtra("goodsType", "weixin.twecall");
                if (deviceInfo != null) {
                    intent.putExtra("devName", deviceInfo.getDevName());
                    intent.putExtra("devPid", AppUtils.getDevPid(IDRMainSetActivity.this, getScreenDevId()));
                }
                startActivity(intent);
            }
        } else if (viewId == R.id.lsi_ValbeRen_set) {
            startActivity(new Intent(this, ValbeRenSetActivity.class));
        }
    }

    /**
     * Opens a released mini program when the WeChat app is installed. The start path carries the
     * FunSDK string attribute 12 as app_userid, plus the device id, APP_KEY and APP_UUID manifest
     * metadata, a fixed bundle id and style key, and the device pid as query parameters.
     */
    public final void openWeChatMiniProgram() {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID"); //第二个参数是申请的微信appid
        if (iwxapi.isWXAppInstalled()) {
            //拉起微信小程序
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            //路径
            String app_userid = FunSDK.GetFunStrAttr(12);
            String app_deviceNo = getScreenDevId();
            String app_appkey = AppConfig.getMetaData(this, "APP_KEY");
            String app_bundleId = "com.xm.csee";
            String app_uuid = AppConfig.getMetaData(this, "APP_UUID");
            String devPid = AppUtils.getDevPid(this, getScreenDevId());
            String styleKey = "iCSee";

            String path = "pages/index/index"  //小程序首页
                    + "?app_userid=" + app_userid //用户ID
                    + "&app_uuid=" + app_uuid //UUID
                    + "&app_appkey=" + app_appkey //AppKey
                    + "&app_deviceNo=" + app_deviceNo //设备sn码
                    + "&app_bundleid=" + app_bundleId //BundleID
                    + "&pid=" + devPid //设备pid码
                    + "&styleKey=" + styleKey //界面风格
                    ;
            req.path = path;
            // Logs only the fixed page path, not the assembled query string.
            DebugLog.logErrorMessage("MiniProgram", "---------path:pages/index/index");
            iwxapi.sendReq(req);        // 拉起小程序页面
        } else {
            ToastUtils.showShort(FunSDK.TS("Install_WeChat_Application"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with result code 2 and non-null data changes the row. Other results
        // leave its text as it is.
        if (requestCode == 1) {
            if (resultCode == 2) {
                if (data != null) {
                    String mode = data.getStringExtra("mode");
                    if (StringUtils.contrast(mode, "Balance")) {
                        workingModeItem.setRightText(FunSDK.TS("TR_Setting_Power_Saving_Mode"));
                    } else if (StringUtils.contrast(mode, "Performance")) {
                        workingModeItem.setRightText(FunSDK.TS("TR_Setting_Performance"));
                    } else {
                        workingModeItem.setRightText(FunSDK.TS("mode_customize"));//自定义
                    }
                }
            }
        }
    }

    public final void showModifyNameDialog() {
        // The length limit is 21 when the current non-empty name has disallowed characters, and 32
        // otherwise. The watcher and the code after the dialog apply the same rule.
        devNameDialog = CommonDialogs.showEditTextDialog(this, FunSDK.TS("modify_dev_name"), "", devNameItem.getRightText(), devNameItem.getRightText(), (!StringUtils.isStringNULL(devNameItem.getRightText()) && !PasswordValidator.isAllowedCharacters(devNameItem.getRightText())) ? 21 : 32, new EditTextDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String context) {
                // Collects the names of every other device, matched by SN, so a device keeping its
                // own name is not reported as a duplicate.
                List<String> devNameList = new ArrayList<>();
                for (SDBDeviceInfo devInfo : DataCenter.getInstance().getDeviceList()) {
                    if (!StringUtils.contrast(devInfo.getSN(), getScreenDevId()))
                        devNameList.add(devInfo.getDevName());
                }

                for (String item : devNameList) {
                    // Names are compared trimmed, so " Door " clashes with an existing "Door".
                    // This check runs before the empty-name check.
                    if (item.trim().equals(context.trim())) {
                        ToastUtils.showToast(IDRMainSetActivity.this, FunSDK.TS("Device_name_already_exists"), true);
                        return;
                    }
                }
                if (StringUtils.isStringNULL(context) || StringUtils.isStringNULL(context.trim())) {
                    Toast.makeText(IDRMainSetActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                    return;
                } else if (PasswordValidator.isAllowedCharacters(context)) {
                    if (context.length() > 32) {
                        Toast.makeText(IDRMainSetActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    if (context.length() > 21) {
                        Toast.makeText(IDRMainSetActivity.this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // The row text changes before any save. Shared devices only update their nickname
                // through sharePresenter. Owned devices rename the OSD title and start the
                // device-side chain.
                devNameItem.setRightText(context);
                SDBDeviceInfo devInfo = DataCenter.getInstance().getCurrentDevice();
                if (devInfo.isSharedDev()) {
                    sharePresenter.setShareNickname(devInfo.getSN(), context);
                } else {
                    if (videoWidget != null)
                        videoWidget.getChannelTitle().setName(context);
                    setTitleText(context);
                    getBarHelper().show();
                    // Starts the rename chain: this VideoWidget write, then the ChannelTitle write
                    // (1046), then TitleDot, then SysChangeDevInfo, ending in 5005. The write goes
                    // to the current channel under the suffixed config name.
                    if (videoWidget != null)
                        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "AVEnc.VideoWidget", HandleConfigData.getSendData(DeviceBaseActivity.appendChannelSuffix("AVEnc.VideoWidget"), "0x01", videoWidget), getCurrentChannel(), 8000, 0);
                }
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
                // Strips '&' as it is typed and moves the cursor to the end of the filtered text.
                if (s.toString().contains("&")) {
                    String filteredName = s.toString().replace("&", "");
                    devNameDialog.setContent(filteredName);
                    devNameDialog.setSelection(filteredName.length());
                }

                // Recomputes the limit and tip on every edit, so adding or removing a disallowed
                // character switches between 21 and 32.
                if (!PasswordValidator.isAllowedCharacters(s.toString()) && !StringUtils.isStringNULL(s.toString())) {
                    devNameDialog.setMaxLength(21);
                    devNameDialog.setTip((String.format(FunSDK.TS("devname_null"), 21)));
                } else {
                    devNameDialog.setMaxLength(32);
                    devNameDialog.setTip((String.format(FunSDK.TS("devname_null"), 32)));
                }
            }
        });
        if (!PasswordValidator.isAllowedCharacters(devNameItem.getRightText()) && !StringUtils.isStringNULL(devNameItem.getRightText())) {
            devNameDialog.setMaxLength(21);
            devNameDialog.setTip((String.format(FunSDK.TS("devname_null"), 21)));
        } else {
            devNameDialog.setMaxLength(32);
            devNameDialog.setTip((String.format(FunSDK.TS("devname_null"), 32)));
        }

    }

    /**
     * 设置界面上面标题文本，宽度对齐到8的倍数
     *
     * @param chanName 通道名
     */
    public final void setTitleText(String chanName) {
        // Rounds the measured width up to the next multiple of 8 for the OSD bitmap sent in
        // TitleDot. Example: 45.3 px gives w = 45, 45 % 8 = 5, so (int)(45.3 + 3) = 48. Exactly 48
        // stays 48.
        osdText.setText(chanName);
        float width = osdText.getPaint().measureText(chanName);
        int w = (int) width;
        int valueWidth = w % 8 != 0 ? (int) (width + 8 - (w % 8)) : w;
        osdText.setWidth(valueWidth);
        osdText.requestLayout();
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // Only the shortcut permission, on API 26 or newer, leads to pinning. Other grants are
        // ignored.
        if ("com.android.launcher.permission.INSTALL_SHORTCUT".equals(result.permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                addDesktopShortcut();
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult deniedPermissions) {

    }

    @Override
    public void onPermissionDialogResult(boolean confirm, PermissionResult denied) {

    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void onBackPressed() {
        // The system back button closes an open language spinner before leaving the screen.
        if (languageItem.isExtraShown()) {
            languageItem.refreshRight();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only screens opened with the sleep extra send the device back to sleep: it is marked
        // asleep, added to the sleep queue, and its state is posted on the EventBus, with 10000
        // reported as 10003. The result of the work-mode query is ignored.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            WorkModeManager.getInstance().queryWorkMode(getScreenDevId(), new ConfigCallback<WorkModeBean>() {
                @Override
                public void onSuccess(@Nullable WorkModeBean data) {

                }

                @Override
                public void onFailure(@Nullable Message msg, @Nullable MsgContent err, @Nullable String message) {

                }
            });
            DeviceTypes.markSleep(getScreenDevId());
            FunSDK.Log(this.getClass().getSimpleName() + "addToSleepQueue:" + getScreenDevId());
            BatteryConfigHelper.addToSleepQueue(this, getScreenDevId());
            int state = wakeManager.getState();
            if (state == 10000) {
                state = 10003;
            }
            EventBus.getDefault().post(new IDRStateResult(getScreenDevId(), state));   //发送设备状态事件
        }
        // wakeManager is released on every destroy. The PushManager callback is removed only if
        // initDevice created the watcher.
        wakeManager.release();
        if (deviceWatcher != null) {
            deviceWatcher.removeCallback(this);
        }
    }

    @Override
    public void onRestart() {
        // Returning from a sub-screen re-checks the wake through resumeCallBack and refreshes
        // master-account and cloud status. The battery work-mode text is refreshed when the V2
        // ability is present.
        super.onRestart();
        getBarHelper().show();
        FunSDK.SysIsDevMasterAccountFromServer(initFunSdkId(), getScreenDevId(), 0);
        wakeManager.checkWakeUp(resumeCallBack);
        loadCloudServiceStatus();
        if (FunSDK.GetDevAbility(this.getScreenDevId(), "OtherFunction/SupportLPWorkModeSwitchV2") > 0) {
            loadWorkMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle changes are forwarded so the wake helper knows when the screen is visible.
        wakeManager.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        wakeManager.onStop();
    }

}
