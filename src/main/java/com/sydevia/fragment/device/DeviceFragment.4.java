package com.sydevia.fragment.device;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.activity.cloud.view.CloudServerActivity;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.SytaToActivity;
import com.sydevia.data.eventbusbean.ScanQrCodeInfo;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.DialogUtils;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.utils.AppKeyUtils;
import com.sydevia.utils.DeviceUtils;

import listener.DeviceEventListener;
import listener.DeviceListListener;
import dialog.TimerHelper;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.event.AppEvent;
import app.event.EventTracker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import push.FlowTipManager;
import push.MpsLinkManager;

import app.playback.PlaybackInfoReceiver;

import login2.ChannelStateHelper;
import app.device3.DeviceListPresenter;
import app.device3.DeviceLoader;

import app.ads3.AdConfig;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import codec.BytesUtils;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import devtype.DeviceTypes;
import app.help.OfflineHelpDialog;
import idr.IdrManager;
import app.loading.LoadingDialog;
import wakeup.BatteryConfigHelper;

/**
 * 设备管理(列表)
 */
public class DeviceFragment extends BasePermissionFragment implements DeviceListPresenter.DeviceListView, DeviceEventListener, AdapterView.OnItemClickListener, DeviceListListener, ListFunctionDialog.DeviceActionListener, AlarmPushManager.AlarmPushCallback, View.OnClickListener, IotGatewayManager.GatewayViewListener, TimerHelper.TimerListener, DevSearchFragment.SearchCallback, PlaybackInfoReceiver.BatteryListener {

    public static String LINK_ALEXA_SYNC = "link-alexa-sync";
    /**
     * Static, so the setting is shared by every fragment instance.
     */
    public static boolean autoRefreshEnabled = true;
    public static Pair<Boolean, Long> lastPullState= new Pair<>(false, 0L);
    public String currentDevId;
    public DeviceListPresenter deviceManager;
    public List<String> devMacList;
    public IdrManager dataLoader;
    public TextView textView;
    public ImageView imageView;
    public View contentView;
    public ChannelStateHelper channelHelper;
    public IotGatewayManager channelController;
    public boolean bannerShown;
    public ScanQrCodeInfo pendingQrCode;
    public AsyncTask<Void, Void, List<SDBDeviceInfo>> loadDevicesTask;
    public boolean isRefreshing = false;
    /**
     * Default of 30.
     */
    public int pageSize = 30;
    /**
     * Mode 4 makes opening settings count usage frequency.
     */
    public int sortMode = 0;

    public final void openAlarmPushSettings(int position) {
        // Login type 2 gets only the local-function tip and never reaches the device lookup.
        if (DataCenter.getInstance().getLoginType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo device = deviceManager.getDeviceAt(position);
        if (device == null) {
            return;
        }
        if (!device.isOnline) {
            // For an offline device that is not shared, check4GStatus may handle the tap itself.
            // When it returns true the generic offline toast is skipped. Shared devices always get
            // the toast.
            if (!device.isSharedDev() && check4GStatus(device.getSN())) {
                return;
            }
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (showInvalidCardTip(device.getSN())) {
            return;
        }
        // Computed before the asynchronous login so that the callback uses the value from the time
        // of the click.
        boolean isNewDev = DataCenter.getInstance().isNewDevice(getActivity(), device.getSN());
        new DeviceLoader(new DeviceLoader.LoadCallback() {
            @Override
            public void onLoginResult(String devId, boolean loginSuccess, int result) {
                if (loginSuccess) {
                    boolean isNew = DeviceUtils.isA9Device(DeviceFragment.getA9CheckActivity(DeviceFragment.this), devId);
                    // After a successful login, non-A9 devices of a known type or with multiple or
                    // video channels choose the activity by config-modify permission. Type 0
                    // devices choose it by alarm push support, and the boolean passed is true only
                    // for type 0. A failed login opens nothing.
                    if (!isNew && (DeviceUtils.isKnownType(device.st_7_nType)
                            || DeviceUtils.hasMultipleChannels(DeviceFragment.getMultiChannelCheckActivity(DeviceFragment.this), device.getSN())
                            || DeviceCapabilityManager.getInstance().hasVidChannels(DeviceFragment.getVidCheckActivity(DeviceFragment.this), device.getSN()))) {
                        if (device.hasPermissionModifyConfig()) {
                            DeviceFragment.startAlarmSetActivity(DeviceFragment.this, false, WbsSmartAlertSetActivity.class, device, isNewDev);
                        } else {
                            DeviceFragment.startAlarmSetActivity(DeviceFragment.this, false, DevPushSetActivity.class, device, isNewDev);
                        }
                    } else {
                        if (device.st_7_nType == 0) {
                            if (DataCenter.getInstance().isAlarmPushSupported(devId)) {
                                if (!isNew && DeviceUtils.hasMultipleChannels(DeviceFragment.getAlarmChannelCheckActivity(DeviceFragment.this), devId)) {
                                    DeviceFragment.startAlarmSetActivity(DeviceFragment.this, true, WbsSmartAlertSetActivity.class, device, isNewDev);
                                } else {
                                    DeviceFragment.startAlarmSetActivity(DeviceFragment.this, true, DevAlarmPushSetActivity.class, device, isNewDev);
                                }
                            } else {
                                DeviceFragment.startAlarmSetActivity(DeviceFragment.this, true, DevPushSetActivity.class, device, isNewDev);
                            }
                        } else if (device.hasPermissionModifyConfig()) {
                            DeviceFragment.startAlarmSetActivity(DeviceFragment.this, false, DevAlarmPushSetActivity.class, device, isNewDev);
                        } else {
                            DeviceFragment.startAlarmSetActivity(DeviceFragment.this, false, DevPushSetActivity.class, device, isNewDev);
                        }
                    }
                }
            }

            @Override
            public void setLoading(boolean isLoading) {
                if (isLoading) {
                    LoadingDialog.getInstance(DeviceFragment.getAlarmLoadingActivity(DeviceFragment.this)).show();
                } else {
                    LoadingDialog.getInstance(DeviceFragment.getAlarmDismissActivity(DeviceFragment.this)).dismiss();
                }
            }

            @Override
            public Context getContext() {
                return DeviceFragment.getAlarmContext(DeviceFragment.this);
            }
        }).load(device.getSN(), true, false);
    }

    /**
     * True when the SDK reports a positive AOV ability, or when an earlier AOV flag was cached
     * under the device id plus "aov_dev". Without either, the result is false.
     */
    public final boolean isAovDevice(String devId) {
        return FunSDK.GetDevAbility(devId, "OtherFunction/AovMode") > 0 || PreferenceHelper.getInstance(getContext()).getBoolean(devId + "aov_dev", false);
    }

    public final void openCloudServer(String devId) {
        Intent intent = new Intent(getActivity(), CloudServerActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    /**
     * 是否展示google广告view
     */
    public final boolean isGoogleAdEnabled() {
        // Every condition must hold for the ad to show. The first one that fails returns false.
        if (!AppKeyUtils.isEnabled(activity, "SUPPORT_GOOGLE_AD")) {
            return false;
        }
        if (!AdConfig.isThirdPartyAdSupported(activity)) {
            return false;
        }
        if (!AppUtils.isAdUser(activity)) {
            return false;
        }

        if (!AdConfig.isThirdPartyAdShown(activity)) {
            return false;
        }

        // 是否为中国大陆区域
        if (Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0 && "CN".equalsIgnoreCase(Locale.getDefault().getCountry())) {
            return false;
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ShowGuideSaveQrcode(ScanQrCodeInfo qrcodeInfo) {
        // Only the most recent scanned QR info is kept, and a later event replaces it. EventBus
        // delivers it on the main thread.
        pendingQrCode = qrcodeInfo;
    }

    @Override
    public void onDeviceMenuItemClick(int menuFlag, int position, int channelId) {
        // An invalid position leaves the shared current-device state unchanged and ignores the
        // menu flag.
        SDBDeviceInfo device = deviceManager.getDeviceAt(position);
        if (device == null) {
            return;
        }
        String deviceId = device.getSN();
        String deviceName = device.getDevName();
        int type = device.st_7_nType;
        // The current device is stored before the switch. Every branch, including those that
        // return early, leaves this device as current.
        DataCenter.getInstance().setIpcVersion(type);
        DataCenter.getInstance().setCurrentDeviceSn(deviceId);
        DataCenter.getInstance().setCurrentDevice(device);
        switch (menuFlag) {
            case 0:
                if (DataCenter.getInstance().isPrivateLogin(getActivity())) {
                    openSharePermission(deviceId);
                } else {
                    shareDeviceLink(deviceId);
                }
                break;
            case 1:
                if (!canAccessDevice(position)) {
                    return;
                }
                FlowTipManager.getInstance().showFlowTips(device.getSN(), getContext(), new FlowTipManager.ResultCallback() {
                    @Override
                    public void onResult(boolean flowRequired, boolean swiped) {
                        if (flowRequired) {
                            // Screen mode is reset and the sort change applied only when the flow
                            // tip reports that flow is required.
                            DataCenter.getInstance().setScreenMode(0);
                            DeviceFragment.handleSortChange(DeviceFragment.this, position);
                        }
                    }
                });
                break;
            case 2:
                // The cloud event is sent even when access is refused. The return has the same
                // effect as break, because nothing follows the switch.
                if (canAccessDevice(position)) {
                    connectDevice(position, deviceId);
                }
                new EventTracker(AppEvent.CLICK_ITEM_HOME_CLOUD_EVENT).send();
                return;
            case 3:
                if (!canAccessDevice(position)) {
                    return;
                }
                DataCenter.getInstance().setScreenMode(0);
                openDeviceSettings(position, deviceId);
                break;
            case 4:
                if (!canAccessDevice(position)) {
                    return;
                }
                openCloudPage(position, deviceId, "xmc.css");
                new EventTracker(AppEvent.CLICK_ITEM_HOME_CLOUD).send();
                break;
            case 5:
                if (canAccessDevice(position)) {
                    openDevicePage(deviceId, type);
                }
                break;
            case 6:
                // Records that a pull happened and its time in epoch milliseconds, before the
                // favorite is toggled. The field is static, so it is shared across fragment
                // instances.
                lastPullState = new Pair<>(true, System.currentTimeMillis());
                toggleFavorite(deviceId, position);
                break;
            case 7:
                openCloudPage(position, deviceId, "net.cellular");
                new EventTracker(AppEvent.CLICK_ITEM_HOME_CLOUD_FLOW).send();
                break;
            case 8:
                canAccessDevice(position);
                break;
            case 9:
                openCloudServer(deviceId);
                break;
            case 11:
                if (canAccessDevice(position)) {
                    showDeviceFunctionDialog(position);
                }
                break;
            case 12:
                // The device name is wrapped in 【】 ahead of the delete tip. Deletion runs only
                // from the confirm button.
                String message = String.format("\u3010%s\u3011%s", deviceName, FunSDK.TS("Delete_dev_tip"));
                DialogUtils.showConfirmDialog(activity, message, view -> deleteDevice(position, view), null, false);
                break;
            case 13:
                // Actions are refused while the list is refreshing. Break is used here, so nothing
                // else runs for this tap.
                if (isRefreshing) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                // For an offline, non-shared device the 4G check runs before the access check. A
                // device it handles never reaches the access check or the offline toast.
                if (!device.isOnline && !device.isSharedDev() && check4GStatus(deviceId)) {
                    return;
                }
                if (!canAccessDevice(position)) {
                    return;
                }
                if (!device.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (showInvalidCardTip(deviceId)) {
                    return;
                }
                FlowTipManager.getInstance().showFlowTips(deviceId, activity, new FlowTipManager.ResultCallback() {
                    @Override
                    public void onResult(boolean flowRequired, boolean swiped) {
                        if (flowRequired) {
                            DeviceFragment.setFilterFlag(DeviceFragment.this, position);
                        }
                    }
                });
                break;
            case 14:
                if (isRefreshing) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                showDeviceFunctionDialog(position);
                break;
            case 15:
                if (check4GStatus(deviceId)) {
                    return;
                }
                new OfflineHelpDialog(getContext())
                        .show(FunSDK.TS("TR_Offline_Help_Title"), 0, device.st_7_nType, device.getSN(), getContext());
                break;
            case 16:
                if (!canAccessDevice(position)) {
                    return;
                }
                if (!device.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The wireless pairing guide is used only when the channel state is 1, the user
                // may modify config, and the device reports ability 1 for app-controlled Wi-Fi NVR
                // pairing. Otherwise channel pairing starts directly.
                if (channelHelper.getChannelState(deviceId, channelId) == 1 && device.hasPermissionModifyConfig()
                        && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
                    new DeviceLoader(new DeviceLoader.LoadCallback() {
                        @Override
                        public void onLoginResult(String devId, boolean loginSuccess, int result) {
                            Intent intent = new Intent(getContext(), WirelessPairingGuideActivity.class);
                            intent.putExtra("devId", devId);
                            DeviceFragment.this.startActivity(intent);
                        }

                        @Override
                        public void setLoading(boolean isLoading) {
                            if (isLoading) {
                                LoadingDialog.getInstance(DeviceFragment.getPairingLoadingActivity(DeviceFragment.this)).show();
                            } else {
                                LoadingDialog.getInstance(DeviceFragment.getPairingDismissActivity(DeviceFragment.this)).dismiss();
                            }
                        }

                        @Override
                        public Context getContext() {
                            return DeviceFragment.getPairingContext(DeviceFragment.this);
                        }
                    }).reload(deviceId, true);
                    break;
                }
                DataCenter.getInstance().setIpcVersion(device.st_7_nType);
                // Only slot 0 is filled, with the device MAC and type. The other three stay null
                // and 0.
                String[] devIds = new String[4];
                int[] devTypes = new int[4];
                devIds[0] = BytesUtils.bytesToString(device.st_0_Devmac);
                devTypes[0] = device.st_7_nType;
                startChannelPairing(devIds, devTypes, device, null, channelId);
                break;
            case 17:
                if (!canAccessDevice(position)) {
                    return;
                }
                if (!device.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                onAddIot(position);
                break;
            case 18:
                onItemOperate(position, 2);
                break;
            case 19:
                onItemOperate(position, 1);
                break;
            case 20:
                onItemOperate(position, 0);
                break;
            case 21:
                if (!canAccessDevice(position)) {
                    return;
                }
                if (!device.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                onSceneSet(position);
                break;
            case 22:
                check4GStatus(deviceId);
                break;
            case 23:
                if (!canAccessDevice(position)) {
                    return;
                }
                if (showInvalidCardTip(deviceId)) {
                    return;
                }
                // State 1 opens the device service page directly. It also clears the new-push flag
                // and reports the week report as shown. Other states go through the enable and
                // expiry check below.
                if (device.getAiServiceState() == 1) {
                    openCloudWeb(device.getAiServiceTag(), "deviceService");
                    MpsLinkManager.setNewPushMsgFlag(getContext(), deviceId, false);
                    DataCenter.getInstance().uploadWeekReportShows(deviceId, "");
                } else {
                    // Both config keys are built from the service tag. For a tag "t" the keys are
                    // "t.expirationtime" and "t.enable". The device page still opens while the
                    // service is enabled and no more than seven days past expiration.
                    String expireTime = device.getAiServiceTag() + ".expirationtime";
                    String enable = device.getAiServiceTag() + ".enable";
                    boolean b = (boolean) DeviceCapabilityManager.getInstance().getDeviceAbility(getContext(),deviceId).getConfig(enable);
                    int expireTimeConfig = (int) DeviceCapabilityManager.getInstance().getDeviceAbility(getContext(),deviceId).getConfig(expireTime);
                    // Seconds elapsed since the AI service expiration time, where a negative value
                    // means it has not expired yet. Example: expiration 1,000,000 and now
                    // 1,700,000 gives a miss of 700,000, which exceeds 604,800 (7 × 24 × 3600), so
                    // the generic aiService page opens instead.
                    long miss = Calendar.getInstance().getTimeInMillis() / 1000 - expireTimeConfig;
                    boolean isExpired = miss > 60 * 60 * 24 * 7;
                    if (b && !isExpired) {
                        openCloudWeb(device.getAiServiceTag(), "deviceService");
                    } else {
                       openCloudWeb("", "aiService");
                    }
                }
                break;
            case 24:
                if (!canAccessDevice(position)) {
                    return;
                }
                openCloudPage(position, deviceId, "xmc.css");
                // Stores the tip click time in milliseconds, keyed by device, in the
                // application-level preferences.
                PreferenceHelper.getInstance(MyApplication.getInstance()).putLong("homeCloudTipsClickTime" + deviceId, System.currentTimeMillis());
                new EventTracker(AppEvent.CLICK_ITEM_HOME_CLOUD_TIPS).send();
                break;
            default:
                break;
        }
    }

    public final void openCloudPage(int position, String devId, String type) {
        // The first-show flag is cleared before the device lookup, so it is cleared even when the
        // position is invalid.
        PreferenceHelper.getInstance(getActivity()).putBoolean("is_first_show_cloud", false);
        SDBDeviceInfo device = deviceManager.getDeviceAt(position);
        if (device == null) {
            return;
        }
        // The cellular path skips the invalid-card check and the wake and online checks. An
        // offline device still opens the page, routed to the iccid view.
        if ("net.cellular".equals(type)) {
            Intent intent;
            if (AppUtils.isNewCloudWeb()) {
                intent = new Intent(getActivity(), CloudWebActivity.class);
            } else {
                intent = new Intent(getActivity(), OldCloudWebActivity.class);
            }
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            intent.putExtra("goodsType", "net.cellular");
            intent.putExtra("devId", devId);
            intent.putExtra("INTENT_PARAMS_FROM", "homeList");
            if (!device.isOnline) {
                intent.putExtra("routing", "iccid");
            }
            startActivity(intent);
        } else {
            if (showInvalidCardTip(devId)) {
                return;
            }
            if (device.isOnline) {
                // An online low-power device is blocked only when it is both not awake and a new
                // device. Older devices continue without waking.
                if (DeviceTypes.isLowPowerDevice(device.st_7_nType)) {
                    if (!BatteryConfigHelper.isWakeUp(devId) && DataCenter.getInstance().isNewDevice(getContext(), devId)) {
                        Toast.makeText(getActivity(), FunSDK.TS("cloud_need_weak_up"), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            } else {
                // An offline new device cannot open cloud pages. An offline older device still
                // fetches its config supports.
                if (DataCenter.getInstance().isNewDevice(getContext(), devId)) {
                    Toast.makeText(getActivity(), FunSDK.TS("cloud_need_sys_info"), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            DeviceCapabilityManager.getInstance().fetchConfigSupports(activity, devId, false, new DataCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    // A null config map opens nothing.
                    if (data != null) {
                        try {
                            int vMode = DeviceCapabilityManager.getInstance().getVidStatusOf(data);
                            Intent intent;
                            // A String value under the per-channel video key takes precedence over
                            // vMode. Such devices get the channel list page, with per-channel
                            // expiration, enable flags and the max channel count.
                            if (data.containsKey("xmc.css.vid.enable.channels") && data.get("xmc.css.vid.enable.channels") instanceof String) {
                                intent = new Intent(getActivity(), CloudServiceChannelListActivity.class);
                                intent.putExtra("expiration_time", (String) data.get("xmc.css.pic.expirationtime.channels"));
                                intent.putExtra("video_enable", (String) data.get("xmc.css.vid.enable.channels"));
                                intent.putExtra("max_channel", (Integer) data.get("xmc.css.maxchannel"));
                                intent.putExtra("INTENT_PARAMS_FROM", "homeList");
                            } else if (vMode == 1) {
                                // Video mode 1 on a device that is not supported shows the monitor
                                // alarm instead of cloud playback. It returns before the shared
                                // extras are added.
                                if (!DataCenter.getInstance().isDeviceSupported(devId)) {
                                    MonitorActivity.showMonitorAlarm(getActivity(), null,
                                            devId, 0, false, DataCenter.getInstance().getDeviceNType(devId), true);
                                    return;
                                }
                                intent = new Intent(getActivity(), SytaToActivity.class);
                            } else {
                                if (AppUtils.isNewCloudWeb()) {
                                    intent = new Intent(getActivity(), CloudWebActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), OldCloudWebActivity.class);
                                }
                            }
                            intent.putExtra("is_activity_destroy_sleep_dev", true);
                            intent.putExtra("goodsType", type);
                            intent.putExtra("devId", devId);
                            intent.putExtra("INTENT_PARAMS_FROM", "homeList");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public final void openDeviceSettings(int position, String devId) {
        SDBDeviceInfo device = deviceManager.getDeviceAt(position);
        if (device == null) {
            return;
        }
        if (!device.isOnline) {
            if (!device.isSharedDev() && check4GStatus(devId)) {
                return;
            }
            Toast.makeText(activity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (showInvalidCardTip(devId)) {
            return;
        }
        // Usage is counted only in sort mode 4, and only after the online and card checks pass.
        if (sortMode == 4) {
            countUseFrequency(devId);
        }

        boolean isNew = DeviceUtils.isA9Device(activity, devId);
        if (DeviceTypes.isLowPowerDevice(device.st_7_nType)) {
            // Only a wake-up answer of Integer 1 opens settings. Any other value, a failure or an
            // error shows Can_Not_Wake_Up and hides the loading dialog.
            if (BatteryConfigHelper.needWakeUp(devId)) {
                dataLoader.wakeUp(devId, new CallBack() {
                    @Override
                    public void onFail(int failureCode) {
                        Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        showLoading(false);
                    }

                    @Override
                    public void onSuccess(Object successResponse) {
                        showLoading(false);
                        if (successResponse instanceof Integer) {
                            int status = (Integer) successResponse;
                            if (status == 1) {
                                if (DeviceTypes.isPeephole(device.st_7_nType)) {
                                    PeepholeMainSetActivity.launch(DeviceFragment.getPeepholeActivity(DeviceFragment.this), Integer.MIN_VALUE, true);
                                } else {
                                    DeviceFragment.getDeviceSearcher(DeviceFragment.this).setDevId(BytesUtils.bytesToString(device.st_0_Devmac));
                                    IDRMainSetActivity.start(DeviceFragment.getIdrActivity(DeviceFragment.this), Integer.MIN_VALUE, true);
                                }
                            } else {
                                Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Message msg, MsgContent msgContent) {
                        Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        showLoading(false);
                    }

                    @Override
                    public void onStartWakeUp() {
                        LoadingDialog.getInstance(getActivity()).showWithMessage(FunSDK.TS("Waiting2"));
                    }
                });
            } else {
                if (DeviceTypes.isPeephole(device.st_7_nType)) {
                    PeepholeMainSetActivity.launch(activity, Integer.MIN_VALUE, true);
                } else {
                    dataLoader.setDevId(BytesUtils.bytesToString(device.st_0_Devmac));
                    IDRMainSetActivity.start(activity, Integer.MIN_VALUE, true);
                }
            }
        } else {
            Intent intent;
            // Non-new devices of a known type, or with several channels or video channels, use the
            // Wbs settings page.
            if (!isNew && (DeviceUtils.isKnownType(device.st_7_nType) || DeviceUtils.hasMultipleChannels(activity, device.getSN())
                    || DeviceCapabilityManager.getInstance().hasVidChannels(activity, devId))) {
                intent = new Intent(getActivity(), WbsDevSettingActivity.class);
            } else {
                // A non-new device of type 0 must log in before the settings page can be chosen.
                // The choice depends on the multi-channel result after login. The return is needed
                // because intent is unassigned on this path, and the callback starts the activity
                // itself.
                if (isNew || device.st_7_nType != 0) {
                    intent = new Intent(getActivity(), DevSettingActivity.class);
                } else {

                    new DeviceLoader(new DeviceLoader.LoadCallback() {
                        @Override
                        public void onLoginResult(String devId, boolean loginSuccess, int result) {
                            // The login result can arrive after the fragment is detached. Without
                            // the null check, building the intent would fail.
                            if (loginSuccess && getActivity() != null) {
                                Intent settingsIntent = DeviceUtils.hasMultipleChannels(DeviceFragment.getSettingCheckActivity(DeviceFragment.this), device.getSN())
                                        ? new Intent(getActivity(), WbsDevSettingActivity.class)
                                        : new Intent(getActivity(), DevSettingActivity.class);
                                startActivity(settingsIntent);
                            }
                        }

                        @Override
                        public void setLoading(boolean isLoading) {
                            if (isLoading) {
                                LoadingDialog.getInstance(DeviceFragment.getSettingLoadingActivity(DeviceFragment.this)).show();
                            } else {
                                LoadingDialog.getInstance(DeviceFragment.getSettingDismissActivity(DeviceFragment.this)).dismiss();
                            }
                        }

                        @Override
                        public Context getContext() {
                            return DeviceFragment.getSettingContext(DeviceFragment.this);
                        }
                    }).reload(device.getSN(), true);
                    return;
                }
            }
            startActivity(intent);
        }
    }


}
