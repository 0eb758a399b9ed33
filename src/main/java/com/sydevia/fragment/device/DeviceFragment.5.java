package com.sydevia.fragment.device;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.anythink.core.api.AdError;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.data.EventDeskDeviceId;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.data.eventbusbean.CustomSortEvent;
import com.sydevia.data.eventbusbean.EventPush;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.NetworkUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.XMBannerView;

import listener.ConfigListener;
import listener.DeviceEventListener;
import listener.DeviceListListener;
import app.dialog.TimerHelper;
import java.util.List;

import app.event.AppEvent;
import app.event.EventTracker;

import org.greenrobot.eventbus.ThreadMode;

import app.playback.PlaybackInfoReceiver;

import app.device3.DeviceListPresenter;
import app.device3.ChannelInfoManager;
import app.device3.DeviceLoader;

import common.BytesUtils;
import cloud.DeviceCapabilityManager;
import app.ads.AdSupportChecker;
import app.ads2.EventAdUploader;
import app.ads4.BannerAdLoader;
import app.loading.LoadingDialog;
import app.consent.ConsentManager;
import app.util.PreferenceHelper;
import app.util.AppUtils;
import push.ConfigManager;
import devtype.DeviceTypes;
import idr.IdrManager;

public class DeviceFragment extends BasePermissionFragment implements DeviceListPresenter.DeviceListView, DeviceEventListener, AdapterView.OnItemClickListener, DeviceListListener, ListFunctionDialog.DeviceActionListener, AlarmPushManager.AlarmPushCallback, View.OnClickListener, IotGatewayManager.GatewayViewListener, TimerHelper.TimerListener, DevSearchFragment.SearchCallback, PlaybackInfoReceiver.BatteryListener {
    public DeviceListAdapter deviceAdapter;
    public DeviceListPresenter deviceManager;

    public static boolean autoRefreshEnabled = true;
    private static final int REQUEST_CODE_OPEN_BT = 3;
    public boolean bannerShown;

    public AlarmPushManager callback;
    public IotGatewayManager channelController;
    public ChannelInfoManager alertManager;
    public IdrManager dataLoader;
    public List<String> devMacList;
    public RelativeLayout adContainer;

    public BannerAdLoader bannerAdHelper;
    public XMBannerView bannerView;
    public TextView titleView;

    public ConstraintLayout moreDevicesLayout;
    public List<XMBannerInfoBean> bannerInfoList;
    public int sortMode = 0;
    public ImageView addDevImage;

    public TextView messageCountView;
    public ImageView customerServiceIcon;
    public ImageView listTipView;

    /**
     * Opens the live-view screen for devIds[0]; every array argument must hold at least one entry,
     * since slot 0 is read unguarded.
     */
    public final void openMonitorPage(String[] devIds, int[] devTypes, SDBDeviceInfo devInfo,
                         int[] chnIdList, int[] reviewHandles,
                         int chnId, int[] chnTypeList) {
        // Sort mode 4 is the only mode that records usage for the opened device.
        if (sortMode == 4) {
            recordDeviceUsage(devIds[0]);
        }
        Intent intent;
        boolean isA9Device = DeviceUtils.isA9Device(activity, devIds[0]);
        // Order matters: the special-type check runs first, so a special-type device gets a
        // door-lock screen even when it is also multi-channel.
        if (DeviceTypes.isSpecialType(devTypes[0])) {
            boolean isPortraitVideo = DeviceUtils.isPortraitVideo(this.getContext(), devIds[0]);
            if (isPortraitVideo) {
                intent = new Intent(activity, DoorLockMonitorPortraitActivity.class);
            } else {
                intent = new Intent(activity, DoorLockMonitorActivity.class);
            }
        } else if (!isA9Device && (DeviceUtils.isKnownType(devTypes[0]) || DeviceUtils.hasMultipleChannels(activity, devIds[0]))) {
            // Only a device with two or more channels gets the multi-channel screen and the
            // channel arrays; one channel falls back to the plain monitor.
            if (devInfo.getChnCount() > 1) {
                intent = new Intent(activity, WbsMonitorActivity.class);
                intent.putExtra("devChnIds", chnIdList);
                intent.putExtra("devChnStates", chnTypeList);
                intent.putExtra("chnId", chnId);
            } else {
                intent = new Intent(activity, MonitorActivity.class);
            }
        } else {
            intent = new Intent(activity, MonitorActivity.class);
        }
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("reviewHandles", reviewHandles);

        // 判断是否禁止打开取流的Activity
        if (!isStartBlocked() && AppUtils.canStartActivity(activity)) {
            startActivity(intent);
        }
    }


    /**
     * Routes a device to its monitor or alarm screen. A null device does nothing.
     */
    public final void openDeviceMonitor(final int cloudState, final SDBDeviceInfo devInfo) {
        if (devInfo == null)
            return;
        final int devType = devInfo.st_7_nType;
        final String devId = BytesUtils.toSerialString(devInfo.st_0_Devmac);
        final boolean isA9Device = DeviceUtils.isA9Device(activity, devId);
        // A9 devices skip the channel and new-device logic and go straight to the alarm or monitor
        // screen.
        if (isA9Device) {
            if (DeviceTypes.isSpecialType(devType)) {
                Intent intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
                intent.putExtra("devId", devId);
                intent.putExtra("devType", devType);
                intent.putExtra("cloudState", cloudState);
                startActivity(intent);

            } else {
                MonitorActivity.startMonitor(getActivity(), "", devId, -1, devType, cloudState, false);
            }
        } else {
            // A device type of 0 is sent through the channel branch along with known and
            // multi-channel types.
            if (DeviceUtils.hasMultipleChannels(getContext(), devId) || DeviceUtils.isKnownType(devType) || devType == 0) {
                boolean isNewDevice = DataCenter.getInstance().isNewDevice(getContext(), devId);
                if (isNewDevice) {
                    // A new device is logged in first. On success this method runs again with the
                    // same arguments; on failure nothing opens.
                    new DeviceLoader(new DeviceLoader.LoadCallback() {
                        @Override
                        public void onLoginResult(String deviceId, boolean success, int errorCode) {
                            if (success) {
                                //更新一次数据
                                DeviceFragment.updateDeviceAt(DeviceFragment.this, cloudState, devInfo);
                            }
                        }

                        @Override
                        public void setLoading(boolean loading) {
                            if (loading)
                                LoadingDialog.getInstance(DeviceFragment.getShowActivity(DeviceFragment.this)).show();
                            else LoadingDialog.getInstance(DeviceFragment.getDismissActivity(DeviceFragment.this)).dismiss();
                        }

                        @Override
                        public Context getContext() {
                            return DeviceFragment.getLoadContext(DeviceFragment.this);
                        }
                    }).loginDevice(devInfo.getSN(), true, false);

                } else {
                    if (!isA9Device && (DeviceUtils.hasMultipleChannels(getContext(), devId) || DeviceUtils.isKnownType(devType))) {
                        // The channel count comes from preferences and defaults to 0 when it was
                        // never stored.
                        int chnCount = PreferenceHelper.getInstance(this.getContext()).getInt("device_chn_count" + devId, 0);
                        int[] chnTypeList = new int[chnCount];
                        int[] chnIdList = new int[chnCount];
                        String[] devIds = new String[chnCount];
                        int[] devTypes = new int[chnCount];
                        devIds[0] = devId;
                        devTypes[0] = devType;
                        // Defaults: channel ids equal their index and every type is 4, e.g. a
                        // count of 3 gives ids {0, 1, 2} and types {4, 4, 4}.
                        for (int i = 0; i < chnCount; i++) {
                            chnIdList[i] = i;
                            chnTypeList[i] = 4;
                        }
                        // With more than one channel, each slot takes the serial and its type from
                        // the channel manager, falling back to the by-index lookup when the first
                        // lookup gives 0.
                        if (chnCount > 1) {
                            for (int i = 0; i < chnCount; i++) {
                                devIds[i] = devInfo.getSN();
                                chnIdList[i] = i;
                                chnTypeList[i] = alertManager.getChannelType(devInfo.getSN(), i);
                                if (chnTypeList[i] == 0) {
                                    chnTypeList[i] = alertManager.getChannelTypeByIndex(devIds[i], i);
                                }
                            }
                        }
                        WbsMonitorActivity.startAlarmActivity(getActivity(),
                                "", devId, devType, cloudState,
                                chnTypeList, chnIdList, false);
                    } else {
                        if (DeviceTypes.isSpecialType(devType)) {
                            Intent intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
                            intent.putExtra("devId", devId);
                            intent.putExtra("devType", devType);
                            intent.putExtra("cloudState", cloudState);
                            startActivity(intent);
                        } else {
                            MonitorActivity.startMonitor(getActivity(), "", devId, -1, devType, cloudState, false);
                        }
                    }
                }
            } else if (DeviceTypes.isSpecialType(devType)) {
                Intent intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
                intent.putExtra("devId", devId);
                intent.putExtra("devType", devType);
                intent.putExtra("cloudState", cloudState);
                startActivity(intent);
            } else {
                MonitorActivity.startMonitor(getActivity(), "", devId, -1, devType, cloudState, false);
            }
        }
    }


    /**
     * Asks the user to turn on Bluetooth. Cancel has no listener, so it only closes the dialog.
     */
    public final void promptEnableBluetooth() {
        CommonDialogs.showCenteredTitledDialog(getContext(),
                FunSDK.TS("tips"),
                FunSDK.TS("TR_Ble_Open_Tips"),
                FunSDK.TS("open"),
                FunSDK.TS("cancel"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The system enable request uses REQUEST_CODE_OPEN_BT; if it throws, the
                        // Bluetooth settings page opens instead.
                        try {
                            Intent requestBtOff = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);  //打开蓝牙
                            startActivityForResult(requestBtOff, DeviceFragment.REQUEST_CODE_OPEN_BT);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent requestBtOff = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                            startActivity(requestBtOff);
                        }
                    }
                },
                null
        );
    }

    @Override
    public void onIotModeChanged(int position, int mode) {
        // Positions the fragment may not access, missing devices and offline devices are refused
        // before any loading is shown.
        if (!canAccessDevice(position))
            return;
        SDBDeviceInfo devInfo = deviceManager.getDeviceAt(position);
        if (devInfo == null)
            return;
        if (!devInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Loading is shown before the gateway mode request, which returns asynchronously.
        showLoading(true);
        this.channelController.setGatewayMode(devInfo.getSN(), mode);
    }


    /**
     * Reloads the device, then chooses between the PTZ page and the no-preview page from
     * timing-sleep or one-key-mask state.
     */
    public final void openSpecialFunctionPage(final String devId, final int devType) {
        new DeviceLoader(new DeviceLoader.LoadCallback() {
            @Override
            public void onLoginResult(String deviceId, boolean success, int errorCode) {
                if (success) {
                    // The login callback can arrive after the fragment has left its activity, so a
                    // null activity stops here.
                    if (getActivity() == null) {
                        return;
                    }
                    if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportTimingSleep") == 1
                            || FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportOneKeySellaFen") == 1) {
                        DeviceFragment.setLoadingDialog(DeviceFragment.this, ConfigManager.obtainWithListener(DeviceFragment.getConfigActivity(DeviceFragment.this), DeviceFragment.getSourceActivity(DeviceFragment.this).getClass().getName(), deviceId, new ConfigListener() {
                            @Override
                            public void onConfigResult(String message, int category) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // Only category 0 is handled; other categories and config errors
                                // open nothing.
                                if (category == 0) {
                                    if (StringUtils.contrast(message, "General.TimingSleep")) {
                                        TimingSleepBean bean = (TimingSleepBean) DeviceFragment.getLoadingDialog(DeviceFragment.this).getConfigValue(message);
                                        if (bean != null) {
                                            // A device that is not sleeping opens the PTZ page; a
                                            // sleeping one opens the no-preview page.
                                            if (!bean.isInSleeping()) {
                                                startActivity(new Intent(DeviceFragment.this.getActivity(), PanoramicPTZActivity.class));


                                            } else {
                                                // The arrays have four slots, but only slot 0 is
                                                // filled.
                                                String[] devIds = new String[4];
                                                int[] devTypes = new int[4];
                                                devIds[0] = deviceId;
                                                devTypes[0] = devType;
                                                Intent intent = new Intent(DeviceFragment.this.getActivity(), NotPreviewActivity.class);
                                                intent.putExtra("devIds", devIds);
                                                intent.putExtra("devTypes", devTypes);
                                                intent.putExtra("devId", deviceId);
                                                startActivity(intent);
                                            }
                                        }
                                    } else if (StringUtils.contrast(message, "General.OneKeySellaFen")) {
                                        OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) DeviceFragment.getLoadingDialog(DeviceFragment.this).getConfigValue(message);

                                        if (bean != null) {

                                            // With one-key masking enabled the no-preview page
                                            // opens; otherwise the PTZ page.
                                            if (bean.isEnable()) {
                                                String[] devIds = new String[4];
                                                int[] devTypes = new int[4];
                                                devIds[0] = deviceId;
                                                devTypes[0] = devType;
                                                Intent intent = new Intent(DeviceFragment.this.getActivity(), NotPreviewActivity.class);
                                                intent.putExtra("devIds", devIds);
                                                intent.putExtra("devTypes", devTypes);
                                                intent.putExtra("devId", deviceId);
                                                startActivity(intent);
                                            } else {
                                                startActivity(new Intent(DeviceFragment.this.getActivity(), PanoramicPTZActivity.class));
                                            }
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onConfigError(String message, int category) {
                            }

                        }));
                        // Only one config is requested, timing sleep in preference to one-key
                        // mask.
                        if (FunSDK.GetDevAbility(deviceId, "OtherFunction.SupportTimingSleep") == 1)
                            DeviceFragment.getLoadingDialog(DeviceFragment.this).requestConfigDefault("General.TimingSleep", 0, TimingSleepBean.class, true);
                        else
                            DeviceFragment.getLoadingDialog(DeviceFragment.this).requestConfigDefault("General.OneKeySellaFen", 0, OPOneKeyMaskVideoBean.class, true);

                    } else {
                        // A device with neither ability goes straight to the PTZ page.
                        DeviceFragment.this.startActivity(new Intent(DeviceFragment.this.getActivity(), PanoramicPTZActivity.class));
                    }

                }
            }

            @Override
            public void setLoading(boolean loading) {
                if (loading)
                    LoadingDialog.getInstance(DeviceFragment.getShowLoadingActivity(DeviceFragment.this)).show();
                else LoadingDialog.getInstance(DeviceFragment.getDismissLoadingActivity(DeviceFragment.this)).dismiss();
            }

            @Override
            public Context getContext() {
                return DeviceFragment.getLoadContextForSpecial(DeviceFragment.this);
            }
        }).reload(devId, true);


    }


    // 单独设置刷新唤醒状态的方法
    public final void refreshWakeUpState(boolean isRefresh) {
        // Nothing runs without a channel manager. Only online devices of a known or multi-channel
        // type are touched, and only while the network type is non-zero.
        if (alertManager != null) {
            for (SDBDeviceInfo deviceInfo : deviceManager.getDeviceList()) {
                if (deviceInfo != null && deviceInfo.isOnline &&
                        (DeviceUtils.isKnownType(deviceInfo.st_7_nType) ||
                                DeviceUtils.hasMultipleChannels(activity, deviceInfo.getSN())) &&
                        NetworkUtils.getNetworkType(activity) != 0) {
                    // The unsubscribe call always runs, so with isRefresh false only
                    // unsubscription happens.
                    if (isRefresh) {
                        alertManager.subscribe(deviceInfo.getSN());
                    }
                    alertManager.unsubscribe(deviceInfo.getSN());
                }
            }
        }
    }

    // 更新设备列表
    public final void refreshDeviceList(boolean isRefresh) {
        // The list is reloaded before the adapter and tips read it, so all of them see the same
        // data.
        deviceManager.reloadDeviceList();
        deviceAdapter.refreshAll(deviceManager.getDeviceList());
        if (deviceManager.getDeviceList() != null && deviceManager.getDeviceList().size() > 0) {
            listTipView.setVisibility(View.VISIBLE);
        } else {
            listTipView.setVisibility(View.GONE);
        }
        // The more-devices layout shows only above 10 devices, i.e. from 11 on.
        if (deviceManager.getDeviceList() != null && deviceManager.getDeviceList().size() > 10) {
            if (moreDevicesLayout != null)
                moreDevicesLayout.setVisibility(View.VISIBLE);
        } else {
            if (moreDevicesLayout != null)
                moreDevicesLayout.setVisibility(View.GONE);
        }
        // 刷新唤醒状态
        refreshWakeUpState(isRefresh);

    }


    @Override
    public void onDeviceStatusChanged(String deviceId, int status) {
        // Status is stored before the row refreshes so the row shows the new value.
        dataLoader.updateStatus(deviceId, status);
        deviceAdapter.refreshItem(deviceId);
    }


    /**
     * Clears pending state and always reports the back press as handled.
     */
    public boolean handleBack() {
        clearPendingState();
        return true;
    }

    @lu.m_2
    public void customSortFinish(CustomSortEvent customSort) {
        // Mode 3 marks the custom order; the new order is kept in devMacList.
        sortMode = 3;
        devMacList = customSort.getList();//将自定义后的设备顺序结果赋值到队列中
        List<SDBDeviceInfo> devList = DataCenter.getInstance().getDeviceList();
        deviceAdapter.refreshAll(devList);//刷新设备列表
    }

    public final void toggleFavorite(String deviceId, int position) {
        int loginType = DataCenter.getInstance().getLoginType(this.getContext());
        // Login type 2 is refused with a local-login tip before any device lookup.
        if (loginType == 2) {
            Toast.makeText(this.getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo devInfo = this.deviceManager.getDeviceAt(position);
        if (devInfo == null)
            return;
        if (!devInfo.isOnline) {
            Toast.makeText(this.getActivity(),
                    FunSDK.TS("func_tip"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 判断卡片状态
        boolean shouldNotDo = showInvalidCardTip(deviceId);
        if (shouldNotDo)
            return;
        // Flips alarm push to the opposite of its current state.
        this.callback.setPushEnabled(deviceId, !this.callback.isAlarmPushOpen(deviceId));
    }



    // IDR设备唤醒
    public void wakeUpIdrDevices() {

        if (dataLoader != null) {
            // Only devices whose auto-wakeup preference is true are woken; the flag defaults to
            // false.
            for (String id : dataLoader.getDevices().keySet()) {
                boolean isAutoWake = PreferenceHelper.getInstance(getContext()).getBoolean("idr_dev_auto_wakeup" + id, false);
                if (isAutoWake) {
                    DebugLog.logErrorMessage("tag1", "------------>wakeUpIDRDev :" + id);
                    dataLoader.wakeUp(id, new CallBack() {
                        // On success only that device's row is refreshed; failures and errors are
                        // ignored.
                        @Override
                        public void onSuccess(Object o) {
                            DebugLog.logErrorMessage("tag1", "------------>wakeUpIDRDev success:" + id);
                            DeviceFragment.getListAdapter(DeviceFragment.this).refreshItem(id);
                        }

                        @Override
                        public void onFail(int code) {

                        }

                        @Override
                        public void onError(Message msg, MsgContent ex) {

                        }

                        @Override
                        public void onStartWakeUp() {


                        }
                    });
                }
            }
        }


    }


    /**
     * Runs on the main thread because it can start UI actions.
     */
    @lu.m_2(threadMode = ThreadMode.MAIN)
    public void deviceIntoMonitor(EventDeskDeviceId event) {
        // 判断设备是否在列表中
        checkDeviceInList(event.getDeviceId());
        // The last device serial is cleared before the match so it is not handled again.
        DataCenter.getInstance().setLastDeviceSn(null);
        String deviceId = event.getDeviceId();
        List<SDBDeviceInfo> listDevice = DataCenter.getInstance().getDeviceList();
        if (!TextUtils.isEmpty(deviceId) && listDevice != null && listDevice.size() > 0){
            // The first device whose serial matches gets menu action 13; later matches are
            // ignored.
            for (int i = 0; i < listDevice.size(); i++) {
                if (listDevice.get(i).getSN().equals(deviceId)) {
                    onDeviceMenuItemClick(13, i, 0);
                    break;
                }
            }
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            LoadingDialog.getInstance(activity).show();
        } else {
            LoadingDialog.getInstance(activity).dismiss();
        }
    }

    /**
     * Shows a tip when the id is absent from the list. An empty id returns without any tip.
     */
    public void checkDeviceInList(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        boolean exists = false;
        List<SDBDeviceInfo> listDevice = deviceManager.getDeviceList();
        for (SDBDeviceInfo deviceInfo : listDevice) {
            if (deviceInfo.getSN().equals(devId)) {
                exists = true;
                break;
            }
        }
        if (exists) {
            return;
        }
        ToastUtils.showToast("TR_Not_Login_Or_Dev_Not_In_List");
    }


    public final void updateNoDeviceTip() {
        if (deviceManager.isDeviceListEmpty()) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }




    /**
     * Offline or missing devices are refused. The current device is set in DataCenter before the
     * login starts.
     */
    @Override
    public void onAddIot(int position) {
        SDBDeviceInfo devInfo = deviceManager.getDeviceAt(position);
        if (devInfo == null)
            return;
        if (!devInfo.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        DataCenter.getInstance().setIpcVersion(devInfo.st_7_nType);
        DataCenter.getInstance().setCurrentDeviceSn(devInfo.getSN());
        DataCenter.getInstance().setCurrentDevice(devInfo);
        new DeviceLoader(new DeviceLoader.LoadCallback() {
            @Override
            public void onLoginResult(String deviceId, boolean success, int errorCode) {
                if (success) {
                    if (getContext() == null) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                    // Opens the scan screen with add type 9 and request code 1.
                    intent.putExtra("Add_Dev_Type", 9);
                    startActivityForResult(intent, 1);//跳转到二维码界面
                }
            }

            @Override
            public void setLoading(boolean loading) {
                if (loading)
                    LoadingDialog.getInstance(DeviceFragment.this.getActivity()).show();
                else LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
            }

            @Override
            public Context getContext() {
                return DeviceFragment.getGoogleScanContext(DeviceFragment.this);
            }
        }).reload(devInfo.getSN(), true);


    }

    /**
     * 第一次打开设备列表且无设备时记录打开时间
     */
    public final void showFirstOpenTip() {
        if (getActivity() == null) {
            return;
        }
        boolean isFirstOpenDevList = PreferenceHelper.getInstance(getActivity()).getBoolean("is_first_open_dev_list", true);
        // The flag is cleared on the first call whatever the list holds, so the time can be
        // recorded at most once.
        if (isFirstOpenDevList) {
            PreferenceHelper.getInstance(getActivity()).putBoolean("is_first_open_dev_list", false);
            // The time is recorded only when the list exists and is empty; a null list records
            // nothing, and a later call never records it.
            if (DataCenter.getInstance().getDeviceList() != null && DataCenter.getInstance().getDeviceList().size() == 0) {
                DebugLog.logErrorMessage("tag1", "无设备新用户");
                PreferenceHelper.getInstance(getActivity()).putLong("first_open_dev_list_time", System.currentTimeMillis());

            }

        }
    }

    @Override
    public void onCloudTransfer(int position) {
        // Forwards to menu action 9 for this position.
        onDeviceMenuItemClick(9, position, 0);
    }


    public final void updatePromoVisibility() {
        // The message count is hidden only when the icon is hidden; when the icon shows, the count
        // keeps its current visibility.
        if (PreferenceHelper.getInstance(MyApplication.getInstance()).isEnabled()
                && DataCenter.getInstance().isPrivateLogin(getActivity())) {
            customerServiceIcon.setVisibility(View.VISIBLE);

        } else {
            customerServiceIcon.setVisibility(View.GONE);
            messageCountView.setVisibility(View.GONE);
        }

    }




    @lu.m_2
    public void inCallComingEvent(EventPush event) {
        // With the message center disabled, incoming-call pushes are ignored here.
        if (!DeviceCapabilityManager.isMessageCenterEnabled){
            return;
        }
        PushMsgBean msgBean = DataCenter.getInstance().getPushMsg();
        // Only a stored push whose alarm event contains "IncomingCall" is handled.
        if (msgBean != null && !TextUtils.isEmpty(msgBean.getAlarmEvent()) && msgBean.getAlarmEvent().contains("IncomingCall")) {
            handlePushMessage();
        }
    }





    /**
     * 不支持谷歌广告时释放Banner
     */
    public final void ensureBannerLoaded() {
        // This only releases the banner when ads are unsupported; it never loads one.
        boolean supported = AdSupportChecker.getInstance().isGoogleAdSupported(getContext());
        if (!supported) {
            releaseBanner();
        }
    }

    /**
     * 停止轮播并移除Banner
     */
    public final void releaseBanner() {
        if (bannerView != null) {
            // Auto-play stops before the adapter drops the view; nulling the field makes a second
            // call skip this block.
            bannerView.stopAutoPlay();
            deviceAdapter.releaseBanner(bannerView);
            bannerView = null;
        }
        // The banner data is cleared even when no view exists.
        bannerInfoList = null;
    }

    @Override
    public void onCloud(int position) {
        // Forwards to menu action 4 for this position.
        onDeviceMenuItemClick(4, position, 0);
    }

    /**
     * 重置使用次数
     */
    public final void resetUseFrequency(String devId) {
        PreferenceHelper.getInstance(getContext()).putInt("UseFrequency" + devId, 0);
    }

    // 设备列表加载横幅广告
    public final void loadGoogleBannerAd() {
        try {
            // The loader is created once and reused on later calls.
            if (bannerAdHelper == null) {
                bannerAdHelper = new BannerAdLoader(getActivity());
            }
            if (isGoogleAdEnabled()) {
                new EventTracker(AppEvent.AD_OPEN_GOOGLE_BANNER_ADS).report();
                bannerAdHelper.showBanner(adContainer, new BannerAdLoader.BannerCallback() {
                    @Override
                    public void onAdLoaded() {
                        if (DeviceFragment.getProgressLayout(DeviceFragment.this) != null) {
                            DeviceFragment.getProgressLayout(DeviceFragment.this).setVisibility(View.VISIBLE);
                        }
                        // The flag is set after this check, so the success event is reported only
                        // for the first load.
                        if (!DeviceFragment.isDeviceRequestingFlag(DeviceFragment.this)) {
                            new EventTracker(AppEvent.AD_OPEN_GOOGLE_BANNER_SUCCESS).report();
                        }
                        DeviceFragment.setDeviceRequesting(DeviceFragment.this, true);
                        EventAdUploader adUploader = new EventAdUploader();
                        // The timestamp is in seconds, e.g. 12345678 ms becomes 12345.
                        adUploader.uploadAdEvent(getActivity(), "TOPON", 3L, System.currentTimeMillis() / 1000L);
                        PreferenceHelper.getInstance(MyApplication.getInstance()).commit();
                    }

                    @Override
                    public void onFailed(AdError error) {
                        if (DeviceFragment.getProgressLayout(DeviceFragment.this) != null) {
                            DeviceFragment.getProgressLayout(DeviceFragment.this).setVisibility(View.GONE);
                        }
                        PreferenceHelper.getInstance(MyApplication.getInstance()).apply();
                        // The consent form is requested only while the activity is alive, consent
                        // is needed and a form is available.
                        if (getActivity() != null && !getActivity().isFinishing() && PreferenceHelper.getInstance(MyApplication.getInstance()).needsConsent() && ConsentManager.isFormAvailable()) {
                            PreferenceHelper.getInstance(MyApplication.getInstance()).save();
                            new ConsentManager(getActivity())
                                    .setCallback(() -> {
                                    })
                                    .requestConsentForm();
                        }
                    }

                    @Override
                    public void onClosed() {
                        if (DeviceFragment.getProgressLayout(DeviceFragment.this) != null) {
                            DeviceFragment.getProgressLayout(DeviceFragment.this).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdClicked() {

                    }


                });
            } else {
                // With ads disabled the container is hidden; exceptions below are only printed and
                // leave the container as it is.
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
