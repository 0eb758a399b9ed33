/*
 * Settings hub for a battery-powered peephole device. onDataLoaded binds the list items, then
 * wakes the device through BatteryConfigHelper. When searchCallback reports success,
 * loadSystemFunction fetches the device's function flags to show or hide items, then runs
 * checkCloudSupport and a master-account query; an SDK result with what 5072 then refreshes the
 * push settings. Taps on items route through onStatusChanged to sub-screens. onRestart wakes the
 * device again with restartCallback, and onDestroy can put the device back to sleep before
 * releasing the helpers, so initManagers must have run before any of these lifecycle methods.
 */
package com.sydevia.devset.peephole;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;

import wakeup.BatteryConfigHelper;
import wakeup.WakeUpRequest;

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
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.idr.advanced.AdvancedActivity;
import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.NetworkUtils;

import app.context.ActivityTracker;
import app.bradadex.DevUserRepository;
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

public class PeepholeMainSetActivity extends DeviceBaseActivity {
    /**
     * All bound rows, kept in this list so one loop can attach the same click handlers to each of
     * them.
     */
    public List<ListSelectItem> itemList;
    public ListSelectItem alarmSetItem;
    public ListSelectItem pwdSetItem;
    public ListSelectItem noDisturbItem;
    public ListSelectItem basicSetItem;
    public ListSelectItem callSetItem;
    public ListSelectItem advancedSetItem;
    public ListSelectItem storageCloudItem;
    public ListSelectItem storageSetItem;
    public ListSelectItem humanDetectionItem;
    public ListSelectItem motionDetectionItem;
    public ListSelectItem sensoryInteractionItem;
    public ListSelectItem aboutSetItem;
    public ListSelectItem intervalManagerItem;
    public ListSelectItem noticeCallItem;
    /**
     * Taken from the "storage" launch extra, then replaced by each BatteryStorageResult event
     * received while registered on EventBus.
     */
    public BatteryStorageResult batteryStorage;
    /**
     * Last result of loadSystemFunction; it is stored even when the result is null.
     */
    public SystemFunctionBean systemFunctionBean;
    /**
     * Created lazily on the first loadSystemFunction call and released in onDestroy only if it was
     * created.
     */
    public ConfigLoader configLoader;
    public ListSelectItem doorLockPowerItem;

    @Override
    public void onDataLoaded(Bundle data) {
        // The layout must be set before initItems calls findViewById, and items must be bound
        // before initManagers starts the wake-up, whose callbacks change item visibility.
        setContentView(R.layout.peephole_set_main_act);
        // Registration is required for receiverStorageBttery to get events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initItems();
        initManagers();
    }

    public MpsLinkManager peepholeHelper;
    public BatteryConfigHelper wakeUpManager;

    public final void initManagers() {
        // The progress bar stays up until a callback dismisses it.
        getBarHelper().show(FunSDK.TS("Waking_up"));
        peepholeHelper = new MpsLinkManager(this, this);
        wakeUpManager = new BatteryConfigHelper(this, 21, getScreenDevId());
        wakeUpManager.wakeUp(searchCallback);

        // Integer.MIN_VALUE marks a missing extra, because launch always writes one; for example,
        // launch(ctx, 50, true) gives BatteryStorageResult(50), while an intent without the extra
        // leaves batteryStorage null until an event arrives.
        int storage = getIntent().getIntExtra("storage", Integer.MIN_VALUE);
        if (storage != Integer.MIN_VALUE) {
            batteryStorage = new BatteryStorageResult(storage);
        }
    }

    public final void initItems() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        itemList = new ArrayList<>();
        basicSetItem = findViewById(R.id.basic_set);
        itemList.add(basicSetItem);
        pwdSetItem = findViewById(R.id.pwd_set);
        itemList.add(pwdSetItem);
        advancedSetItem = findViewById(R.id.advanced_set);
        itemList.add(advancedSetItem);
        storageSetItem = findViewById(R.id.storage_set);
        itemList.add(storageSetItem);
        alarmSetItem = findViewById(R.id.alarm_set);
        itemList.add(alarmSetItem);
        callSetItem = findViewById(R.id.call_set);
        itemList.add(callSetItem);
        humanDetectionItem = findViewById(R.id.human_detection_set);
        itemList.add(humanDetectionItem);
        motionDetectionItem = findViewById(R.id.motion_detection_set);
        itemList.add(motionDetectionItem);
        sensoryInteractionItem = findViewById(R.id.sensory_interaction_set);
        itemList.add(sensoryInteractionItem);
        noDisturbItem = findViewById(R.id.no_disturb);
        itemList.add(noDisturbItem);
        aboutSetItem = findViewById(R.id.about_set);
        itemList.add(aboutSetItem);
        storageCloudItem = findViewById(R.id.storage_cloud);
        itemList.add(storageCloudItem);
        intervalManagerItem = findViewById(R.id.interval_manager);
        itemList.add(intervalManagerItem);
        noticeCallItem = findViewById(R.id.notice_call_reservation);
        itemList.add(noticeCallItem);
        doorLockPowerItem = findViewById(R.id.door_lock_power);
        itemList.add(doorLockPowerItem);

        // Every row uses the activity as its click listener, and its right-side tap is forwarded
        // as a normal click, so both kinds of tap reach the same handler.
        for (int i = 0; i < itemList.size(); i++) {
            itemList.get(i).setOnClickListener(this);
            itemList.get(i).setOnRightClick(rightClickListener);
        }

        // The alarm/notice row is shown only for a private login.
        if (DataCenter.getInstance().isPrivateLogin(this)) {
            this.alarmSetItem.setVisibility(View.VISIBLE);
        } else {
            this.alarmSetItem.setVisibility(View.GONE);
        }

        // The password row needs both the modify-password permission and an empty or null local
        // encryption token; if either check fails, the row is hidden.
        if (DataCenter.getInstance().hasModifyPwdPermission(getScreenDevId()) && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getScreenDevId()))) {
            this.pwdSetItem.setVisibility(View.VISIBLE);
        } else {
            this.pwdSetItem.setVisibility(View.GONE);
        }
    }

    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem view, View v) {
            // Re-dispatches the right-side tap as a click on the row, so it follows the row's
            // normal click path.
            view.performClick();
        }
    };

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The bar shown by onRestart or during the wake-up is dismissed here, and the push state
        // is refreshed on every 5072 result, whatever its arg1.
        if (msg.what == 5072) {
            getBarHelper().dismiss();
            refreshPushSetting();

            // An arg1 of -604118 additionally shows the device-deleted dialog, whose confirmation
            // runs onDeviceDeleteConfirm.
            if (msg.arg1 == -604118) {
                CommonDialogs.showConfirmDialog(this, FunSDK.TS("Dev_Has_Been_Delete"), this::onDeviceDeleteConfirm);
            }
        }
        return 0;
    }

    private void onDeviceDeleteConfirm(View view) {
        // Posts a LOGOUT_RESULT event to other subscribers before closing this screen.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
        finish();
    }

    private static final String DEVICE_PUSH_PREFIX = "device_push_";
    private static final String DEVICE_SUBSCRIBE_STATUS_PREFIX = "device_subscribe_status_";

    public final void refreshPushSetting() {
        // Admin status both enables the alarm row and decides whether stored push settings may
        // stay on.
        boolean isAdmin = DevUserRepository.isAdminAccount(this, getScreenDevId());
        alarmSetItem.setEnabled(isAdmin);
        // Posting defers the icon change to the row's message queue, so it runs after any pending
        // layout of the row.
        alarmSetItem.post(new Runnable() {
            @Override
            public void run() {
                alarmSetItem.getImageLeft().setBackgroundResource(isAdmin ? 2131231651 : 2131231652);
            }
        });

        // Only the admin account may keep push enabled for the device
        if (!isAdmin) {
            // Acts only when the stored flag is true, so repeated calls for a non-admin do nothing
            // more: the flag is cleared, the subscribe status is set to 1 and the device push link
            // is dropped.
            if (PreferenceHelper.getInstance(this).getBoolean(DEVICE_PUSH_PREFIX + getScreenDevId(), false)) {
                PreferenceHelper.getInstance(this).putBoolean(DEVICE_PUSH_PREFIX + getScreenDevId(), false);
                PreferenceHelper.getInstance(this).putInt(DEVICE_SUBSCRIBE_STATUS_PREFIX + getScreenDevId(), 1);
                peepholeHelper.unlinkDevCore(getScreenDevId(), 0);
            }
        }
    }

    @Override
    public void onStatusChanged(int id) {
        // Switches on the tapped row's id; most rows just open their sub-screen with no extras.
        switch (id) {
            case R.id.basic_set:
                startActivity(new Intent(this, BasicSetActivity.class));
                break;
            case R.id.advanced_set:
                startActivity(new Intent(this, AdvancedActivity.class));
                break;
            case R.id.alarm_set:
                startActivity(new Intent(this, DoorLockNoticeActivity.class));
                break;
            case R.id.storage_set:
                startActivity(new Intent(this, DevStorageSettingActivity.class));
                break;
            case R.id.about_set:
                startActivity(new Intent(this, DevAboutSettingActivity.class));
                break;
            case R.id.storage_cloud: {
                // With no network at all, the cloud screen is not opened; only a toast is shown.
                if (NetworkUtils.getNetworkType(this) == NetworkUtils.NETWORK_NONE) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    return;
                }

                boolean enableImage = DeviceCapabilityManager.getInstance().queryConfigSupport(
                        this, getScreenDevId(), "xmc.css.pic.support", false, null);
                boolean enableVideo = DeviceCapabilityManager.getInstance().queryConfigSupport(
                        this, getScreenDevId(), "xmc.css.vid.support", false, null);
                boolean isAdmin = DevUserRepository.isAdminAccount(this, getScreenDevId());
                // Opens cloud storage for an admin, or for anyone when the device supports neither
                // picture nor video cloud storage; for example, a non-admin on a device with
                // picture support gets the Cloud_Storage_Tip toast instead.
                if (isAdmin || (!enableImage && !enableVideo)) {
                    Intent intent;
                    // Picks the new or the old web screen; only the new one reports a tracking
                    // event.
                    if (AppUtils.isNewCloudWeb()) {
                        new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_PEEP).report();
                        intent = new Intent(this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(this, OldCloudWebActivity.class);
                    }
                    // Both web screens start at the "index" route.
                    intent.putExtra("routing", "index");
                    startActivity(intent);
                } else {
                    Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.no_disturb:
                startActivity(new Intent(this, NoDisturbActivity.class));
                break;
            case R.id.human_detection_set:
                startActivity(new Intent(this, HumanDetectionActivity.class));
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
            case R.id.pwd_set:
                startActivity(new Intent(this, PassAndPermActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Repeats the checks on return to this screen: the bar is shown, the master-account query
        // is resent, the device is woken again with restartCallback, and cloud support is
        // rechecked.
        getBarHelper().show();
        FunSDK.SysIsDevMasterAccountFromServer(initFunSdkId(), getScreenDevId(), 0);
        wakeUpManager.wakeUpAgain(restartCallback);
        checkCloudSupport();
    }

    public final void loadSystemFunction() {
        // Reusing one loader lets onDestroy release it with a single call.
        if (configLoader == null) {
            configLoader = new ConfigLoader();
        }
        configLoader.requestSystemFunction(getScreenDevId(), new ConfigCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(@Nullable SystemFunctionBean data) {
                systemFunctionBean = data;
                if (data != null) {
                    // Each flag controls one row; when data is null the rows keep their current
                    // visibility, but the cloud check still runs.
                    noDisturbItem.setVisibility(data.OtherFunction.SupportNoDisturbing ? View.VISIBLE : View.GONE);
                    humanDetectionItem.setVisibility(data.OtherFunction.SupportPirAlarm ?  View.VISIBLE : View.GONE);
                    intervalManagerItem.setVisibility(data.OtherFunction.SupportIntervalWakeUp ?  View.VISIBLE : View.GONE);
                    noticeCallItem.setVisibility(data.OtherFunction.SupportReserveWakeUp ?  View.VISIBLE : View.GONE);
                }

                checkCloudSupport();

                // Only when launched with the sleep flag is a WakeUpRequest started from the
                // helper's current parameters; restartCallback later updates this same request
                // after a restart.
                if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                    wakeUpManager.startWakeUpRequest(new WakeUpRequest(PeepholeMainSetActivity.this, wakeUpManager.getWakeUpParam()));
                }
                FunSDK.SysIsDevMasterAccountFromServer(initFunSdkId(), getScreenDevId(), 0);
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent ex, @Nullable String errorInfo) {
                // Failure dismisses the bar. If msg and ex are both present, ErrorHandler takes
                // over and may call wakeUpCallback, which reloads; if only errorInfo is non-empty
                // it is shown as a toast; otherwise nothing else happens.
                getBarHelper().dismiss();
                if (msg != null && ex != null) {
                    ErrorHandler.getInstance().handleAccountError(
                            msg.what, msg.arg1, ex.str, true, wakeUpCallback);
                } else if (!TextUtils.isEmpty(errorInfo)) {
                    Toast.makeText(PeepholeMainSetActivity.this, errorInfo, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public final void checkCloudSupport() {
        DeviceCapabilityManager capManager = DeviceCapabilityManager.getInstance();
        // The supports are fetched for the "xmc.service" key group and handled in the callback; a
        // null map leaves the cloud row unchanged.
        capManager.fetchConfigSupports(this, getScreenDevId(), true, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                if (data == null) {
                    return;
                }

                // A missing key counts as unsupported. For example, {"xmc.service.support": true}
                // plus cloud-web permission shows the row, while an absent key or a lack of
                // permission hides it.
                boolean enableCloudStorage = data.containsKey("xmc.service.support")
                        ? ((Boolean) data.get("xmc.service.support")).booleanValue() : false;
                boolean enableCloudService = enableCloudStorage
                        && DataCenter.getInstance().hasCloudWebPermission(getScreenDevId());
                storageCloudItem.setVisibility(enableCloudService ? View.VISIBLE : View.GONE);
            }
        }, "xmc.service");
    }

    private void retrySearch(int authType) {
        // The bar text changes to "Searching" only when wakeUpDevice returns true; the outcome
        // then arrives through searchCallback, the same path as the first wake-up.
        boolean isRetry = wakeUpManager.wakeUpDevice(searchCallback);
        if (isRetry) {
            getBarHelper().show(FunSDK.TS("Searching"));
        }
    }

    /**
     * Used as ErrorHandler's retry hook: whatever the error value, it shows the bar and reloads
     * the system functions.
     */
    public CaptureListener wakeUpCallback = new CaptureListener() {
        @Override
        public void onCaptureResult(int error) {
            getBarHelper().show();
            loadSystemFunction();
        }
    };

    public CallBack<Boolean> searchCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean isBattery) {
            // For login types 2 and 3 the bar is dismissed at once; for other types it stays up
            // while loading, until the 5072 result or a failure dismisses it.
            if (DataCenter.getInstance().getLoginType(PeepholeMainSetActivity.this) == 2
                    || 3 == DataCenter.getInstance().getLoginType(PeepholeMainSetActivity.this)) {
                getBarHelper().dismiss();
            }

            loadSystemFunction();
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getBarHelper().dismiss();

            // Authentication errors open the login dialog with a type (2 for password, 1 for user
            // name); any other code only shows a wake-up failure toast.
            int errorCode = msg.arg1;
            // -11301 / -11318: password error, -11302: user name error
            switch (errorCode) {
                case EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID:
                case -11318:
                    showAuthError(2, msg);
                    break;
                case -11302:
                    showAuthError(1, msg);
                    break;
                default: {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onFail(int error) {
            // A failed wake-up only dismisses the bar here; unlike restartCallback, it never
            // closes the screen.
            getBarHelper().dismiss();
        }
    };

    public CallBack<Boolean> restartCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean isBattery) {
            // Success after a restart does not reload the function flags; it only refreshes the
            // wake-up request when the sleep flag was given.
            getBarHelper().dismiss();

            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                wakeUpManager.updateWakeUpRequest(new WakeUpRequest(PeepholeMainSetActivity.this, wakeUpManager.getWakeUpParam()));
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getBarHelper().dismiss();

            int errorCode = msg.arg1;
            // Uses the same error-to-dialog mapping as searchCallback.
            switch (errorCode) {
                case EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID:
                case -11318:
                    showAuthError(2, msg);
                    break;
                case -11302:
                    showAuthError(1, msg);
                    break;
                default: {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onFail(int error) {
            getBarHelper().dismiss();

            // Only error 3 is handled: the user is told the device cannot be woken, the main
            // screen is opened and this one closes; other errors just leave the bar dismissed.
            switch (error) {
                case 3:
                    Toast.makeText(PeepholeMainSetActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                    openActivity(MainActivity.class);
                    finish();
                    break;
            }
        }
    };

    public final void showAuthError(int type, final Message msg) {
        // A type other than 1 or 2 keeps the empty prompt.
        String prompt = "";
        switch (type) {
            case 1:
                prompt = FunSDK.TS("TR_Tip_Device_UserName_Error");
                break;
            case 2:
                prompt = FunSDK.TS("TR_Tip_Device_Password_Error");
                break;
        }

        // The dialog is shown on the currently tracked activity rather than on this one, and it
        // calls retrySearch to wake the device again after the user has entered credentials.
        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                DataCenter.getInstance().getDeviceByMac(getScreenDevId()), msg.what,
                prompt, type, true, this::retrySearch, true);
    }

    @Subscribe
    public void receiverStorageBttery(BatteryStorageResult result) {
        // Overwrites any value taken from the launch extra.
        this.batteryStorage = result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters first, so no late storage event reaches an activity that is going away.
        EventBus.getDefault().unregister(this);
        // The sleep steps run only when launched with the sleep flag; the device is queued, logged
        // and sent to sleep, and its state is broadcast.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            DeviceTypes.addToSleepQueue(getScreenDevId());
            FunSDK.Log(this.getClass().getSimpleName() + "addToSleepQueue:" + getScreenDevId());
            BatteryConfigHelper.sleepDevice(this, getScreenDevId());
            int state = wakeUpManager.getDevState();
            // A state of 10000 is posted as 10003; every other state is posted unchanged.
            if (state == 10000) {
                state = 10003;
            }
            EventBus.getDefault().post(new IDRStateResult(getScreenDevId(), state));
        }

        // Always released, whether or not the device was put to sleep.
        wakeUpManager.release();
        if (configLoader != null) {
            configLoader.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the wake-up helper so it can follow foreground changes.
        wakeUpManager.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        wakeUpManager.onStop();
    }

    /**
     * Preferred entry point: it sets both extras that initManagers, loadSystemFunction,
     * restartCallback and onDestroy read.
     */
    public static void launch(Context context, int storage, boolean is_activity_destroy_sleep_dev) {
        Intent intent = new Intent(context, PeepholeMainSetActivity.class);
        intent.putExtra("storage", storage);
        intent.putExtra("is_activity_destroy_sleep_dev", is_activity_destroy_sleep_dev);
        context.startActivity(intent);
    }
}
