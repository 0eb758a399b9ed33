/*
 * Runs the door-lock device settings screen: it wakes the battery device, reads its function table
 * to decide which setting rows to show, and opens the matching sub-screen when a row is tapped.
 * onDataLoaded builds the views and then calls initWakeUpHelper, which starts an asynchronous
 * wake-up. On success, wakeUpCallback calls loadSystemFunction, whose success path calls
 * loadXmcServiceSupport and sends a master-account query whose reply arrives in OnFunSDKResult as
 * message 5072 and leads to refreshPushSwitch. The launch flag "is_activity_destroy_sleep_dev"
 * controls the extra wake-up requests and, in onDestroy, putting the device back in the sleep
 * queue and posting its state on EventBus.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import wakeup.BatteryConfigHelper;
import wakeup.WakeUpRequest;

import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.BatteryStorageResult;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.MainActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.doorlock.BasicSet.BasicSetActivity;
import com.sydevia.devset.doorlock.advanced.DoorlockAdvancedActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.NetworkUtils;

import app.bradadex.DevUserRepository;
import app.context.ActivityTracker;
import app.event.AppEvent;
import app.event.EventTracker;
import app.presenter.ConfigCallback;
import app.presenter.ConfigLoader;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import devtype.DeviceTypes;
import errors.ErrorHandler;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import push.CaptureListener;
import push.MpsLinkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Device settings screen for a door lock; the shared wakeUpHelper is created in onDataLoaded and
 * used by every later lifecycle method.
 */
public class DoorLockMainSetActivity extends DeviceBaseActivity {

    public ListSelectItem basicSetItem; // 基本设置
    public ListSelectItem pwdSetItem; // 密码与权限设置
    public ListSelectItem storageSetItem; // 存储设置
    public ListSelectItem advancedSetItem; // 高级设置
    public ListSelectItem alarmSetItem; // 报警设置
    public ListSelectItem callSetItem; // 来访设置
    public ListSelectItem humanDetectionSetItem; // 人体侦测设置
    public ListSelectItem motionDetectionSetItem; // 移动侦测设置
    public ListSelectItem sensoryInteractionSetItem; // 体感交互设置
    public ListSelectItem noDisturbItem; // 免打扰
    public ListSelectItem aboutSetItem; // 关于具体设置
    public ListSelectItem intervalManagerItem; // 定时唤醒管理
    public ListSelectItem noticeCallReservationItem; // 通话预约唤醒
    public ListSelectItem doorLockPowerItem;
    /**
     * Holds every setting row so that one loop in initViews can give them all the same click
     * handlers.
     */
    public List<ListSelectItem> settingItems;
    /**
     * Created in initWakeUpHelper and used by refreshPushSwitch to unlink push for non-admin
     * accounts, so that method must not run before initWakeUpHelper.
     */
    public MpsLinkManager doorLockHelper;

    /**
     * Created in initWakeUpHelper; onResume, onStop, onRestart and onDestroy all dereference it
     * without a null check.
     */
    public BatteryConfigHelper wakeUpHelper;
    /**
     * Built from the "storage" launch extra when one was passed, later replaced by EventBus
     * events; stays null if neither arrives.
     */
    public BatteryStorageResult storageResult;
    /**
     * Created on first use in loadSystemFunction, and released in onDestroy only if it was
     * created.
     */
    public ConfigLoader configLoader;
    /**
     * Last function table received, stored even when the loader returns null.
     */
    public SystemFunctionBean systemFunction;
    /**
     * 配置设置项点击事件
     */
    public ListSelectItem.OnRightClickListener itemRightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem switchButton, View view) {
            // Makes a tap on the right-hand part of a row act like a tap on the row itself, so
            // both reach the same click handling.
            switchButton.performClick();
        }
    };
    public ListSelectItem storageCloudItem; // 云存储

    /**
     * 错误处理后重新加载配置
     */
    public CaptureListener wakeUpListener = new CaptureListener() {
        @Override
        public void onCaptureResult(int result) {
            // Dismisses the progress bar and retries loading the function table, whatever result
            // the error handler reports.
            getBarHelper().dismiss();
            loadSystemFunction();
        }
    };

    /**
     * The storage value is read back in initWakeUpHelper; isWakeUp is stored as
     * "is_activity_destroy_sleep_dev", which later decides the extra wake-up requests and the
     * sleep queueing in onDestroy.
     */
    public static void startDoorLockMainSet(Context context, int storage, boolean isWakeUp) {
        Intent intent = new Intent(context, DoorLockMainSetActivity.class);
        intent.putExtra("storage", storage);
        intent.putExtra("is_activity_destroy_sleep_dev", isWakeUp);
        context.startActivity(intent);
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.doorlockset_main_act);
        EventBus.getDefault().register(this);
        initViews();
        initWakeUpHelper();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5072: {
                getBarHelper().dismiss();
                // The progress bar is closed and the push switch is refreshed whatever the result
                // code is.
                refreshPushSwitch();
                // For result -604118 the user must confirm a device-deleted dialog, after which a
                // logout event is posted and the screen closes.
                if (msg.arg1 == -604118) {
                    CommonDialogs.showConfirmDialog(DoorLockMainSetActivity.this, FunSDK.TS("Dev_Has_Been_Delete"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
                            finish();
                        }
                    });
                }
            }
            break;
        }
        return 0;
    }

    /**
     * Enables the alarm row only for an admin account and switches its left icon between an arrow
     * and a disabled image.
     */
    public final void refreshPushSwitch() {
        final boolean isAdmin = DevUserRepository.isAdminAccount(this, getScreenDevId());
        alarmSetItem.setEnabled(isAdmin);
        // The icon change is queued on the view with post rather than applied at once.
        alarmSetItem.post(new Runnable() {
            @Override
            public void run() {
                alarmSetItem.getImageLeft().setBackgroundResource(isAdmin ? R.drawable.arrow_right : R.drawable.doorlock_setting_unable);
            }
        });
        // A non-admin account that still has push recorded as on gets the preference flags
        // rewritten under the same key and the device unlinked through doorLockHelper, so later
        // calls find the flag false and skip this step.
        if (!isAdmin && PreferenceHelper.getInstance(this).getBoolean("device_push_" + getScreenDevId(), false)) {
            PreferenceHelper.getInstance(this).putBoolean("device_push_" + getScreenDevId(), false);
            PreferenceHelper.getInstance(this).putInt("device_push_" + getScreenDevId(), 1);
            doorLockHelper.unlinkDevCore(getScreenDevId(), 0);
        }
    }

    /**
     * 请求系统功能表 配置信息
     */
    public final void loadSystemFunction() {
        // The loader is created once and reused by retries from wakeUpListener.
        if (configLoader == null) {
            configLoader = new ConfigLoader();
        }
        configLoader.requestSystemFunction(getScreenDevId(), new ConfigCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(@Nullable SystemFunctionBean data) {
                systemFunction = data;

                // When the table is null, the four optional rows keep the visibility they had from
                // the layout.
                if (data != null) {
                    noDisturbItem.setVisibility(data.OtherFunction.SupportNoDisturbing ? View.VISIBLE : View.GONE);
                    humanDetectionSetItem.setVisibility(data.OtherFunction.SupportPirAlarm ? View.VISIBLE : View.GONE);
                    intervalManagerItem.setVisibility(data.OtherFunction.SupportIntervalWakeUp ? View.VISIBLE : View.GONE);
                    noticeCallReservationItem.setVisibility(data.OtherFunction.SupportReserveWakeUp ? View.VISIBLE : View.GONE);
                }

                loadXmcServiceSupport();
                // Asks for an extra wake-up only when the screen was opened with the sleep flag
                // set.
                if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                    wakeUpHelper.requestWakeUpOnLoad(new WakeUpRequest(DoorLockMainSetActivity.this, wakeUpHelper.getWakeUpState()));
                }

                // The reply to this query is handled by OnFunSDKResult case 5072, which also
                // closes the progress bar on this success path.
                FunSDK.SysIsDevMasterAccountFromServer(initFunSdkId(), getScreenDevId(), 0);

            }

            @Override
            public void onFailure(@Nullable Message message, @Nullable MsgContent msgContent, @Nullable String error) {
                getBarHelper().dismiss();
                if (message != null && msgContent != null) {
                    ErrorHandler.getInstance().handleAccountError(message.what, message.arg1, msgContent.str, true, wakeUpListener);
                } else if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(DoorLockMainSetActivity.this, error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shows the cloud storage row only when the device reports the "xmc.service.support" flag as
     * true and the account has cloud web permission.
     */
    public final void loadXmcServiceSupport() {
        DeviceCapabilityManager.getInstance().fetchConfigSupports(this, getScreenDevId(), true, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> supportMap) {
                // A null map leaves the cloud row's visibility unchanged.
                if (supportMap == null) {
                    return;
                }

                boolean mContainsKey = supportMap.containsKey("xmc.service.support");
                // A missing key counts as false; for example {"xmc.service.support": true}
                // together with permission shows the row, while an empty map hides it.
                boolean mXmcServiceSupport = mContainsKey ? (boolean) supportMap.get("xmc.service.support") : false;

                if (mXmcServiceSupport && DataCenter.getInstance().hasCloudWebPermission(getScreenDevId())) {
                    storageCloudItem.setVisibility(View.VISIBLE);
                } else {
                    storageCloudItem.setVisibility(View.GONE);
                }
            }
        }, "xmc.service");
    }

    /**
     * 初始化唤醒相关服务
     */
    public final void initWakeUpHelper() {
        // The bar stays up until a wake-up callback, the load failure path or the 5072 reply
        // closes it.
        getBarHelper().show(FunSDK.TS("Waking_up"));
        doorLockHelper = new MpsLinkManager(this, this);
        wakeUpHelper = new BatteryConfigHelper(this, 21, getScreenDevId());
        // The wake-up is asynchronous; the result arrives in wakeUpCallback.
        wakeUpHelper.wakeUp(wakeUpCallback);

        // Integer.MIN_VALUE marks that no storage extra was passed, so storageResult stays null
        // until an EventBus event sets it.
        int storage = getIntent().getIntExtra("storage", Integer.MIN_VALUE);
        if (storage != Integer.MIN_VALUE) {
            storageResult = new BatteryStorageResult(storage);
        }
    }


    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                DoorLockMainSetActivity.this.finish();
            }
        });
        settingItems = new ArrayList<>();
        // Assigning inside add keeps each field and the list pointing at the same view.
        settingItems.add(basicSetItem = findViewById(R.id.basic_set));
        settingItems.add(pwdSetItem = findViewById(R.id.pwd_set));
        settingItems.add(advancedSetItem = findViewById(R.id.advanced_set));
        settingItems.add(storageSetItem = findViewById(R.id.storage_set));
        settingItems.add(alarmSetItem = findViewById(R.id.alarm_set));
        settingItems.add(callSetItem = findViewById(R.id.call_set));
        settingItems.add(humanDetectionSetItem = findViewById(R.id.human_detection_set));// 人体侦测
        settingItems.add(motionDetectionSetItem = findViewById(R.id.motion_detection_set));
        settingItems.add(sensoryInteractionSetItem = findViewById(R.id.sensory_interaction_set)); // 体感交互
        settingItems.add(noDisturbItem = findViewById(R.id.no_disturb)); // 免打扰
        settingItems.add(aboutSetItem = findViewById(R.id.about_set));
        settingItems.add(storageCloudItem = findViewById(R.id.storage_cloud)); // 云存储
        settingItems.add(intervalManagerItem = findViewById(R.id.interval_manager)); // 定时管理
        settingItems.add(noticeCallReservationItem = findViewById(R.id.notice_call_reservation)); // 呼叫预约
        settingItems.add(doorLockPowerItem = findViewById(R.id.door_lock_power)); // 电源

        for (int i = 0; i < settingItems.size(); i++) {
            settingItems.get(i).setOnClickListener(this);
            settingItems.get(i).setOnRightClick(itemRightClickListener);
        }

        // The alarm row is shown only for a private login.
        if (DataCenter.getInstance().isPrivateLogin(this)) {
            alarmSetItem.setVisibility(View.VISIBLE);
        } else {
            alarmSetItem.setVisibility(View.GONE);
        }

        // The password row is shown only when the account may change passwords and the device has
        // no local encryption token.
        if (DataCenter.getInstance().hasModifyPwdPermission(getScreenDevId())
                && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getScreenDevId()))) {
            pwdSetItem.setVisibility(View.VISIBLE);
        } else {
            pwdSetItem.setVisibility(View.GONE);
        }
    }

    /**
     * Used for the first wake-up and for retries started from the login-error dialog; a success
     * always leads to loadSystemFunction.
     */
    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean data) {
            // Only login types 2 and 3 close the bar here; for other types it stays up until the
            // 5072 reply or a load failure.
            if (DataCenter.getInstance().getLoginType(DoorLockMainSetActivity.this) == 2
                    || 3 == DataCenter.getInstance().getLoginType(DoorLockMainSetActivity.this)) {
                getBarHelper().dismiss();
            }
            loadSystemFunction();
        }

        @Override
        public void onFail(int errorCode) {
            // A failed wake-up only closes the bar and does not retry.
            getBarHelper().dismiss();
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getBarHelper().dismiss();
            // Password-related codes open the login dialog in password mode (2), -11302 opens it
            // in user-name mode (1), and any other code only shows a toast.
            switch (msg.arg1) {
                case EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID:
                case -11318:
                    showWakeUpErrorDialog(2, msg);
                    break;
                case -11302:
                    showWakeUpErrorDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 重新进入页面时的唤醒回调
     */
    public CallBack<Boolean> sleepWakeCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean data) {
            getBarHelper().dismiss();
            // After the screen is restarted, a successful wake-up only requests another wake-up
            // when the sleep flag is set; it does not reload the function table.
            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                wakeUpHelper.requestWakeUp(new WakeUpRequest(DoorLockMainSetActivity.this, wakeUpHelper.getWakeUpState()));
            }

        }

        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onFail(int errorCode) {
            getBarHelper().dismiss();
            // Error code 3 sends the user back to MainActivity and closes this screen; other codes
            // only close the bar.
            if (errorCode == 3) {
                Toast.makeText(DoorLockMainSetActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getBarHelper().dismiss();
            switch (msg.arg1) {
                case EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID:
                case -11318:
                    showWakeUpErrorDialog(2, msg);
                    break;
                case -11302:
                    showWakeUpErrorDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 账户错误提示
     */
    public final void showWakeUpErrorDialog(int type, Message msg) {
        // A type other than 1 or 2 leaves the dialog text empty.
        String text = "";
        if (type == 2) {
            text = FunSDK.TS("TR_Tip_Device_Password_Error");
        } else if (type == 1) {
            text = FunSDK.TS("TR_Tip_Device_UserName_Error");
        }
        // The dialog opens on the activity that is currently in front, and its callback retries
        // the wake-up through startWakeUpSearch.
        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(getScreenDevId()), msg.what, text, type, true, (type1) -> startWakeUpSearch(type1), true);
    }

    private void startWakeUpSearch(int type) {
        // The "Searching" bar is shown only when the helper accepts the new wake-up request.
        if (wakeUpHelper.wakeUpDevice(wakeUpCallback)) {
            getBarHelper().show(FunSDK.TS("Searching"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // With the sleep flag set, the device is marked as sleeping, queued for sleep, and its
        // wake-up state is posted on EventBus.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            DeviceTypes.markSleepDevice(getScreenDevId());
            FunSDK.Log(getClass().getSimpleName() + "addToSleepQueue:" + getScreenDevId());
            BatteryConfigHelper.addToSleepQueue(this, getScreenDevId());

            int wakeUpState = wakeUpHelper.getState();
            // A state of 10000 is posted as 10003.
            if (wakeUpState == 10000) {
                wakeUpState = 10003;
            }
            EventBus.getDefault().post(new IDRStateResult(getScreenDevId(), wakeUpState));
        }
        // The helper is released on every destroy, whether or not the sleep flag is set.
        wakeUpHelper.release();

        if (configLoader != null) {
            configLoader.release();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        getBarHelper().dismiss();

        FunSDK.SysIsDevMasterAccountFromServer(initFunSdkId(), getScreenDevId(), 0);
        wakeUpHelper.wakeUpSleep(sleepWakeCallback);

        loadXmcServiceSupport();
    }

    @Override
    public void onResume() {
        super.onResume();
        wakeUpHelper.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        wakeUpHelper.stop();
    }

    @Subscribe
    public void receiverStorageBttery(BatteryStorageResult result) {
        storageResult = result;
    }

    @Override
    public void onStatusChanged(int viewId) {
        switch (viewId) {
            case R.id.basic_set:
                startActivity(new Intent(this, BasicSetActivity.class));
                break;
            case R.id.storage_set:
                startActivity(new Intent(this, DevStorageSettingActivity.class));
                break;
            case R.id.alarm_set:
                startActivity(new Intent(this, DoorLockNoticeActivity.class));
                break;
            case R.id.no_disturb:
                startActivity(new Intent(this, NoDisturbActivity.class));
                break;
            case R.id.pwd_set: // 密码与权限
                startActivity(new Intent(this, PassAndPermActivity.class));
                break;
            case R.id.advanced_set: // 高级设置
                startActivity(new Intent(this, DoorlockAdvancedActivity.class));
                break;
            case R.id.human_detection_set:
                startActivity(new Intent(this, HumanDetectionActivity.class));
                break;
            case R.id.about_set:
                startActivity(new Intent(this, DevAboutSettingActivity.class));
                break;
            case R.id.storage_cloud:
                // With no network, a toast is shown and nothing opens.
                int netType = NetworkUtils.getNetworkType(this);
                if (netType == NetworkUtils.NETWORK_NONE) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    return;
                }
                boolean isImgServer = DeviceCapabilityManager.getInstance().queryConfigSupport(this, getScreenDevId(), "xmc.css.pic.support", false, null);
                boolean isVideoServer = DeviceCapabilityManager.getInstance().queryConfigSupport(this, getScreenDevId(), "xmc.css.vid.support", false, null);
                // A non-admin account is blocked when the device supports cloud picture or video
                // storage.
                if (!DevUserRepository.isAdminAccount(this, getScreenDevId()) && (isImgServer || isVideoServer)) {
                    Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent;
                // A Chinese locale opens CloudWebActivity and records a tracking event; other
                // locales open OldCloudWebActivity, and both are sent the "index" routing.
                if (AppUtils.isChinese()) {
                    intent = new Intent(this, CloudWebActivity.class);
                    new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_DOORLOCK_SET)
                            .track();
                } else {
                    intent = new Intent(this, OldCloudWebActivity.class);
                }
                intent.putExtra("routing", "index");
                startActivity(intent);
                break;
            case R.id.interval_manager:
                startActivity(new Intent(this, IntervalManagerActivity.class));
                break;
            case R.id.notice_call_reservation:
                startActivity(new Intent(this, CallListActivity.class));
                break;
            case R.id.door_lock_power:
                startActivity(new Intent(this, ContactsPowerActivity.class));
                break;
        }
    }
}
