/*
 * Guides the user onto a device's own Wi-Fi hotspot and then registers that device. On resume,
 * with location on, it either starts AP configuration at once if the current SSID is already a
 * device hotspot, or scans Wi-Fi on a background thread and fills the list adapter from
 * DataCenter. Picking an entry connects to that network, and the network callback then starts a
 * delayed AP configuration that builds deviceInfo and asks the device for its SystemInfo JSON
 * through FunSDK. OnFunSDKResult takes the device type from that reply, falling back to the SSID
 * or to a LAN device search, then adds the device and opens MonitorActivity, or
 * RouteSettingActivity when launched from APConfigNetWorkTip. The fields deviceInfo, serialNo and
 * fromActivity carry state between these asynchronous steps.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WifiScanResultAdapter;
import app.context.ActivityTracker;
import app.event.AppEvent;
import app.event.EventTracker;
import app.executor.ExecutorManager;

import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DeviceListCache;
import com.sydevia.utils.DeviceNameProvider;
import com.sydevia.utils.ObjectCache;

import common.BytesUtils;

import errors.BaseDeviceActivity;
import errors.ErrorHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.AppUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class SearchDevApActivity extends BaseDeviceActivity implements WifiScanResultAdapter.OnItemClickListener {

    // scan
    public RecyclerView recyclerView;
    /**
     * Built over the cached scan list in DataCenter and refilled through setScanResults after each
     * scan that finds networks.
     */
    public WifiScanResultAdapter wifiAdapter;
    /**
     * Read for the current SSID in addApDevice and isWifiConnected, while the scan and connect
     * paths reach Wi-Fi through getConfigManager instead.
     */
    public DeviceNameProvider wifiHelper;
    /**
     * Created lazily in createRotateAnimation and reused for every scan, so cancel always stops
     * the same instance that was started on the refresh button.
     */
    public RotateAnimation rotateAnimation;
    /**
     * The scan in flight; it is disposed before a new scan starts, when a result arrives and in
     * onDestroy, so only one scan subscription is kept at a time.
     */
    public io.reactivex.disposables.Disposable scanDisposable;
    public ImageView refreshButton;
    /**
     * Counts scans that found nothing while location was on. It is only ever incremented, so it
     * runs for the life of the activity and decides between the retry dialog and the settings
     * prompt.
     */
    public int scanRetryCount;
    // connection
    public boolean connectedOnce = false;
    /**
     * The SSID the user tapped, named in the switch dialog when the phone ends up on a network
     * that is not a device hotspot.
     */
    public String connectingSsid;
    /**
     * Scratch list used only inside addDeviceAndOpenMonitor: read from the temp cache, appended
     * to, written back, then set to null again.
     */
    public List<SDBDeviceInfo> savedDevices;
    // device add
    public SDBDeviceInfo deviceInfo;
    /**
     * Parses the SystemInfo JSON carried in the config reply; getObj returns the result of the
     * last successful getDataObj.
     */
    public HandleConfigData configParser;
    /**
     * Serial number from SystemInfo, kept while the LAN device search runs because the 5126 branch
     * uses it as the device id.
     */
    public String serialNo;
    public XTitleBar titleBar;
    /**
     * Launch extra that picks the flow: null leads to adding the device and opening the monitor,
     * the APConfigNetWorkTip simple name leads to route setting, and any other value makes neither
     * branch run in startApConfigDelayed or OnFunSDKResult.
     */
    public String fromActivity = null;

    /**
     * Shows progress and sends the same SystemInfo request as addApDevice, using the id already
     * stored in deviceInfo, so the reply comes back through case 5128 again.
     */
    private void requestSystemInfoAfterPasswordError(int retryType) {
        getBarHelper().show();
        FunSDK.DevGetConfigByJson(initFunSdkId(), BytesUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
    }

    /**
     * Sends the same request as requestSystemInfoAfterPasswordError; this one is the retry
     * callback handed to the user-name error dialog.
     */
    private void requestSystemInfoAfterUserError(int retryType) {
        getBarHelper().show();
        FunSDK.DevGetConfigByJson(initFunSdkId(), BytesUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
    }

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        super.onDataLoaded(savedInstanceState);
        
        setContentView(R.layout.activity_switch_network);
        // Read before any network work because both startApConfigDelayed and OnFunSDKResult branch
        // on it.
        fromActivity = getIntent().getStringExtra("fromActivity");
        
        recyclerView = findViewById(R.id.wifi_list);
        refreshButton = findViewById(R.id.wifi_refresh);
        titleBar = findViewById(R.id.switch_wifi_title);
        
        refreshButton.setOnClickListener(this);
        
        titleBar.setLeftClick(() -> finish());
        
        wifiHelper = DeviceNameProvider.getInstance(this);
        // Clears the cached scan list so the adapter built below does not show results left over
        // from an earlier screen.
        DataCenter.getInstance().setWifiScanResults(null);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts from the list just cleared; real results arrive later through
        // setScanResults.
        wifiAdapter = new WifiScanResultAdapter(DataCenter.getInstance().getWifiScanResults(), this);
        recyclerView.setAdapter(wifiAdapter);
        wifiAdapter.setListener(this);
        wifiAdapter.setShowLastDivider(true);
        
        getHelper();
        
        configParser = new HandleConfigData();
        
        // Only the sound resource depends on the language; the prompt text and its fallback are
        // the same in all three calls.
        if (isVietnamese()) {
            playAlertSound(R.raw.please_select_device_ap_vita, FunSDK.TS("Choose_wifi"), "Select device hotspot");
        } else if (isJapanese()) {
            playAlertSound(R.raw.please_select_device_ap_ja, FunSDK.TS("Choose_wifi"), "Select device hotspot");
        } else {
            playAlertSound(R.raw.please_select_device_ap, FunSDK.TS("Choose_wifi"), "Select device hotspot");
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkInfo.DetailedState state, int result, String s, String errorMessage) {
        // DISCONNECTED and CONNECTED act only when result is 1; any other state is ignored.
        switch(state) {
            case DISCONNECTED:
                if (result == 1) {
                   getBarHelper().show(FunSDK.TS("Wifi_disconnected"));
                }

                break;
            case CONNECTED:
                if (connectedOnce) {
                    if (result == 1) {
                        // The SSID passes through AppUtils.formatSsid before the hotspot check, as
                        // in isWifiConnected, so both places test the SSID in the same form.
                        boolean isDeviceAp = DeviceNameProvider.isDevApSsid(AppUtils.formatSsid(s));
                        if (isDeviceAp) {
                            getBarHelper().show(FunSDK.TS("Wifi_connected"));
                            startApConfigDelayed();
                        } else {
                            // The phone joined some network that is not a device hotspot, so the
                            // user is asked to switch to the SSID they picked by hand.
                            showSwitchWifiDialog(connectingSsid);
                        }
                    }
                } else {
                    connectedOnce = true;
                }

                return;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 初始化局部变量
        SDK_CONFIG_NET_COMMON_V2[] nets = null;
        SystemInfoBean systemInfo = null;
        int deviceType;

        // 根据消息类型分支处理
        switch (msg.what) {
            case 5128: // config reply
                // A negative arg1 is an error code; progress is dismissed first because each error
                // branch opens a dialog or hands off to ErrorHandler.
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    // A password error (EE_DVR_PASSWORD_NOT_VALID or -11318) opens the login
                    // dialog in mode 2 with the password text; -11302 opens it in mode 1 with the
                    // user-name text; any other code goes to ErrorHandler.
                    if (msg.arg1 != EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID && msg.arg1 != -11318) {
                        if (msg.arg1 == -11302) {
                            CommonDialogs.showDeviceLoginDialog(
                                ActivityTracker.getCurrent(),
                                deviceInfo,
                                msg.what,
                                FunSDK.TS("TR_Tip_Device_UserName_Error"),
                                1,
                                true,
                                retryType -> requestSystemInfoAfterUserError(retryType),
                                true
                            );
                        } else {
                            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                        }
                    } else {
                        CommonDialogs.showDeviceLoginDialog(
                            ActivityTracker.getCurrent(),
                            deviceInfo,
                            msg.what,
                            FunSDK.TS("TR_Tip_Device_Password_Error"),
                            2,
                            true,
                            retryType -> requestSystemInfoAfterPasswordError(retryType), true);
                    }
                    return 0;
                }
                // 读取设备的 SystemInfo，设备类型为 0 时按热点名判断
                if (fromActivity == null) {
                    // Stores the default admin login with an empty password for the hotspot host,
                    // the same credentials addApDevice saved for the device id.
                    AppUtils.saveDevLoginInfo("192.168.10.1", "admin", "");
                    // Only SystemInfo replies that carry data go on; a reply that fails to parse
                    // is ignored and the progress bar stays up.
                    if (msgContent.pData != null && msgContent.str.equals("SystemInfo")) {
                        if (configParser.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            systemInfo = (SystemInfoBean) configParser.getObj();
                            deviceType = systemInfo.getDeviceType();
                            if (deviceType == 0) {
                                deviceType = DeviceNameProvider.getDevTypeBySsid(configManager.getCurrentSsid());
                            }

                            if (deviceType == 0) {
                                serialNo = systemInfo.getSerialNo();
                                FunSDK.DevSearchDevice(initFunSdkId(), 0, 0);
                            } else {
                                addDeviceAndOpenMonitor(systemInfo.getSerialNo(), deviceType);
                            }
                        }
                    }
                } else if (StringUtils.contrast(APConfigNetWorkTip.class.getSimpleName(), fromActivity)) {
                    if (msgContent.str.equals("SystemInfo")) {
                        if (configParser.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            systemInfo = (SystemInfoBean) configParser.getObj();
                            deviceType = systemInfo.getDeviceType();
                            if (deviceType == 0) {
                                deviceType = DeviceNameProvider.getDevTypeBySsid(configManager.getCurrentSsid());
                            }

                            addDeviceAndOpenRouteSetting(systemInfo.getSerialNo(), deviceType);
                        }
                    }
                }
                return 0;

            case 5126: // device search reply
                if (msg.arg1 >= 0) {
                    // arg2 is the number of records in the reply; each struct is created before
                    // bytesToStructs fills them in order from pData.
                    nets = new SDK_CONFIG_NET_COMMON_V2[msg.arg2];
                    for (int i = 0; i < nets.length; ++i) {
                        nets[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    BytesUtils.bytesToStructs(nets, msgContent.pData);
                    for (int i = 0; i < nets.length; ++i) {
                        // Takes the first record whose host IP is the same hotspot host used
                        // elsewhere in this class and adds the device under the serial kept from
                        // SystemInfo.
                        if (StringUtils.contrast(nets[i].st_01_HostIP.getIp(), "192.168.10.1")) {
                            deviceType = nets[i].st_15_DeviceType;
                            // Also records the searched type on the pending deviceInfo, which is
                            // the object added to the list if the serial is not already there.
                            deviceInfo.st_7_nType = deviceType;
                            this.addDeviceAndOpenMonitor(serialNo, deviceType);
                            return 0;
                        }
                    }
                    // When no record matches, nothing is added and this activity stays open.
                    return 0;
                }
                // The search itself failed, so the device is still added, with type 0.
                getBarHelper().dismiss();
                addDeviceAndOpenMonitor(serialNo, 0);
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public void onItemClick(int position) {
        // A null scan result for the position is ignored, so no progress is shown and no
        // connection is attempted.
        ScanResult scanResult = wifiAdapter.getScanResult(position);
        if (null != scanResult) {
            getBarHelper().show(FunSDK.TS("Connecting_wifi"));
            connectingSsid = scanResult.SSID;
            connectWifi(connectingSsid);
        }
    }


    public void connectWifi(final String ssid) {
        // Runs on an ExecutorManager worker because reading the SSID and asking for a connection
        // happen off the main thread.
        ExecutorManager.getInstance().executeThreadWithPriority(new Thread() {
            @Override
            public void run() {
                super.run();
                boolean isWifiConnected = DeviceNameProvider.isDevApSsid(
                        SearchDevApActivity
                                .getWifiHelperForConnect(SearchDevApActivity.this)
                                .getCurrentSsid());

                // Both helper getters return the same getConfigManager object. When the phone is
                // already on a device hotspot and it is the SSID picked, no new connection is made
                // and configuration starts right away.
                if (isWifiConnected && StringUtils.contrast(
                        SearchDevApActivity
                                .getWifiHelperForSsid(SearchDevApActivity.this)
                                .getCurrentSsid(),
                        ssid)) {
                    startApConfig(SearchDevApActivity.this);
                    return;
                }

                // A positive return means the connection is under way; the outcome then arrives
                // through onNetworkStateChanged.
                int ret = getHelper().connect(ssid, false);

                if (ret > 0) {
                    return; // WiFi 正在连接中
                }

                // Any other return sends the user to the manual switch dialog, which posts its
                // dialog to the main looper itself.
                showWifiSettingsDialog(SearchDevApActivity.this, ssid);
            }
        }, 4);
    }


    /**
     * Shows progress, waits one second on the main looper, then calls addApDevice. With
     * fromActivity null the id passed is the hotspot host with port 34567 appended; from
     * APConfigNetWorkTip it is the bare host. For any other fromActivity the delay only dismisses
     * progress.
     */
    public final void startApConfigDelayed() {
        getBarHelper().show();// 显示loading
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getBarHelper().dismiss(); // 隐藏loading
                if (SearchDevApActivity.getFromActivity(SearchDevApActivity.this) == null) {
                    SearchDevApActivity.configureApDevice(SearchDevApActivity.this, "192.168.10.1:34567");
                } else if (StringUtils.contrast(APConfigNetWorkTip.class.getSimpleName(), SearchDevApActivity.getFromActivity(SearchDevApActivity.this))) {
                    SearchDevApActivity.configureApDevice(SearchDevApActivity.this, "192.168.10.1");
                }
            }
        }, 1000L);
    }

    public final void showSwitchWifiDialog(String ssid) {
        getBarHelper().dismiss();
        // A null or empty SSID only dismisses progress and shows nothing.
        if (!StringUtils.isStringNULL(ssid)) {
            final String message = String.format(FunSDK.TS("TR_Switch_WiFi_F"), ssid);
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    // A two-step prompt: the second listener opens a confirm dialog naming the
                    // Wi-Fi password for the SSID, and confirming that opens the system Wi-Fi
                    // settings.
                    CommonDialogs.showTwoButtonDialogWithFlag(
                            SearchDevApActivity.this,
                            message,
                            FunSDK.TS("cancel"),
                            FunSDK.TS("System_wifi_setting"),
                            null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonDialogs.showConfirmDialog(
                                            SearchDevApActivity.this,
                                            String.format(FunSDK.TS("TR_Dev_WiFi_Pwd"), ssid),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    startActivity(new Intent("android.settings.WIFI_SETTINGS")); // Jump to WiFi settings page
                                                }
                                            });
                                }
                            },
                            false);
                }
            });
        }
    }

    /**
     * Starts an AP add. Each call replaces deviceInfo with a new record whose Devmac is the given
     * id and whose name is the current SSID. It stores admin with an empty password, the type
     * mapped from the SSID (which may be 0) and TCP port 34567. It then saves that login and
     * requests SystemInfo, whose reply is handled in case 5128.
     */
    public final void addApDevice(String deviceMac) {
        // add event
        (new EventTracker(AppEvent.AP_START_CONFIG)).report();
        getBarHelper().show();
        deviceInfo = new SDBDeviceInfo();

        BytesUtils.copyToBytes(deviceInfo.st_0_Devmac, deviceMac);
        BytesUtils.copyToBytes(deviceInfo.st_1_Devname, wifiHelper.getCurrentSsid());
        BytesUtils.copyToBytes(deviceInfo.st_4_loginName, "admin");
        BytesUtils.copyToBytes(deviceInfo.st_5_loginPsw, "");
        deviceInfo.st_7_nType = DeviceNameProvider.getDevTypeBySsid(configManager.getCurrentSsid());
        deviceInfo.st_6_nDMZTcpPort = 34567;
        deviceInfo.isOnline = true;

        // save info
        AppUtils.saveDevLoginInfo(deviceMac, "admin", "");

        // request system info
        FunSDK.DevGetConfigByJson(initFunSdkId(), deviceMac, "SystemInfo", 1024, -1, 8000, 0);
    }

    @Override
    public void onDestroy() {
        // Disposed before super.onDestroy so a scan that finishes later does not update the
        // adapter or open dialogs on a destroyed activity.
        if (scanDisposable != null) {
            scanDisposable.dispose();
            scanDisposable = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back from the location or Wi-Fi settings checks again
        // and scans or configures.
        super.onResume();
        if (!AppUtils.isLocationEnabled(this)) {
            // With location off no scan is started; the dialog's confirm button opens the system
            // location settings.
            CommonDialogs.showTwoButtonDialog(
                    this,
                    FunSDK.TS("System_SDK_INT_Tip"),
                    FunSDK.TS("cancel"),
                    FunSDK.TS("confirm"),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                            startActivity(intent);
                        }
                    });
        } else if (isWifiConnected()) {
            scanWifi();
        }
    }


    /**
     * Built once; type 1 for both pivots is Animation.RELATIVE_TO_SELF, so the icon turns about
     * its centre, one full turn per second and repeating until cancelled.
     */
    public final synchronized Animation createRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(false);
            rotateAnimation.setDuration(1000L);
        }

        return rotateAnimation;
    }

    // Starts the AP config when already on the device hotspot; returns true when a scan is still needed
    public final boolean isWifiConnected() {
        String ssid = AppUtils.formatSsid(wifiHelper.getCurrentSsid());
        boolean isConnected = DeviceNameProvider.isDevApSsid(ssid);
        if (isConnected) {
            startApConfigDelayed();
            return false;
        }
        return true;
    }

    // rx
    public final void scanWifi() {
        // Any earlier scan is dropped first so two results never race to update the list.
        if (scanDisposable != null) {
            scanDisposable.dispose();
        }
        // The create body runs on a new thread because the first subscribeOn applies to it. It
        // emits 1 when the scan returns nothing and 0 after storing a shallow copy of the results
        // in DataCenter, and it never calls onComplete.
        scanDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                getWifiHelperForScan(SearchDevApActivity.this).startScan(SearchDevApActivity.this, 1, 3000);

                ArrayList<ScanResult> originalList = getWifiHelperForResults(SearchDevApActivity.this).getScanResults();

                if (originalList.size() <= 0) {
                    emitter.onNext(1);
                } else {
                    DataCenter.getInstance().setWifiScanResults((ArrayList) originalList.clone());
                    emitter.onNext(0);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
            @Override
            public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                // 如果 Wi-Fi 未打开，则打开
                if (!getWifiHelperForState(SearchDevApActivity.this).isWifiEnabled()) {
                    getWifiHelperForStart(SearchDevApActivity.this).openWifi();
                }
                // 启动动画效果与提示
                refreshButton.startAnimation(getRotateAnimation(SearchDevApActivity.this));
                SearchDevApActivity.this.getBarHelper().show(FunSDK.TS("Scanning_WiFi"));
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Integer>() {
            @Override
            public void accept(Integer result) throws Exception {
                // Dispose the finished scan subscription
                if (SearchDevApActivity.getScanDisposable(SearchDevApActivity.this) != null) {
                    SearchDevApActivity.getScanDisposable(SearchDevApActivity.this).dispose();
                    SearchDevApActivity.setScanDisposable(SearchDevApActivity.this, (io.reactivex.disposables.Disposable) null);
                }

                // On 0 the adapter takes the list stored in DataCenter by the scan; on 1 location
                // is checked again before any retry is offered.
                if (result == 0) {
                    // Update Wi-Fi device list UI
                    SearchDevApActivity.getWifiAdapter(SearchDevApActivity.this).setScanResults(DataCenter.getInstance().getWifiScanResults());
                    SearchDevApActivity.this.getBarHelper().dismiss();
                    SearchDevApActivity.getRotateAnimation(SearchDevApActivity.this).cancel();

                } else if (result == 1) {
                    SearchDevApActivity.this.getBarHelper().dismiss();
                    SearchDevApActivity.getRotateAnimation(SearchDevApActivity.this).cancel();

                    // Show alert if the location service is off
                    if (!AppUtils.isLocationEnabled(SearchDevApActivity.this)) {
                        CommonDialogs.showTwoButtonDialog(SearchDevApActivity.this,
                                FunSDK.TS("System_SDK_INT_Tip"),
                                FunSDK.TS("cancel"),
                                FunSDK.TS("confirm"),
                                null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                                        SearchDevApActivity.this.startActivity(intent);
                                    }
                                });
                    } else if (SearchDevApActivity.incrementScanCount(SearchDevApActivity.this) < 2) {
                        (new EventTracker(AppEvent.NO_FOUND_DEV_WIFI)).report();
                        CommonDialogs.showTwoButtonDialog(SearchDevApActivity.this,
                                FunSDK.TS("no_data"),
                                FunSDK.TS("cancel"),
                                FunSDK.TS("confirm"),
                                null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SearchDevApActivity.rescanWifi(SearchDevApActivity.this);
                                    }
                                });
                    } else {
                        CommonDialogs.showConfirmDialog(SearchDevApActivity.this,
                                FunSDK.TS("TR_Not_Find_Dev_WiFi"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SearchDevApActivity.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Looks for the serial among the Devmac values in DataCenter's device list. A match only gets
     * its type updated; otherwise the pending deviceInfo is filled in, added to that list and
     * appended to the temp list cache. Exceptions are only printed, so the monitor still opens.
     * The task is cleared and MonitorActivity gets one-element id and type arrays.
     */
    public final void addDeviceAndOpenMonitor(String deviceSn, int deviceType) {
        try {
            boolean found = false;
            Iterator<SDBDeviceInfo> iterator = DataCenter.getInstance().getDeviceList().iterator();

            while(iterator.hasNext()) {
                // This local shadows the field, so a matched record is changed in place while the
                // pending deviceInfo is left alone.
                SDBDeviceInfo deviceInfo = iterator.next();
                if (BytesUtils.bytesToString(deviceInfo.st_0_Devmac).equals(deviceSn)) {
                    deviceInfo.st_7_nType = deviceType;
                    found = true;
                    break;
                }
            }

            if (!found) {
                deviceInfo.st_7_nType = deviceType;
                BytesUtils.copyToBytes(deviceInfo.st_0_Devmac, deviceSn);
                DataCenter.getInstance().getDeviceList().add(deviceInfo);
                // Earlier entries are loaded from the cache so appending does not overwrite them;
                // a missing or null cache starts a new list.
                if (ObjectCache.cacheExists(this, DeviceListCache.getTempListKey(this))) {
                    savedDevices = (List<SDBDeviceInfo>)ObjectCache.readObject(this, DeviceListCache.getTempListKey(this));
                }

                if (savedDevices == null) {
                    savedDevices = new ArrayList();
                }

                savedDevices.add(deviceInfo);
                ObjectCache.writeObject(this, (Serializable)savedDevices, DeviceListCache.getTempListKey(this));
                // Cleared so the next call reloads the cache instead of reusing a stale list.
                savedDevices = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The current serial and login type are set in DataCenter before the monitor starts.
        DataCenter.getInstance().setCurrentDeviceSn(deviceSn);
        Intent intent = new Intent(this, MonitorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("devIds", new String[]{deviceSn});
        intent.putExtra("devTypes", new int[]{deviceType});
        intent.putExtra("fromActivity", SearchDevApActivity.class.getSimpleName());
        DataCenter.getInstance().setLoginType(3);
        Log.d("dbg-----", this.getClass().getSimpleName());
        this.finish();
        this.startActivity(intent);
    }

    /**
     * Same lookup as addDeviceAndOpenMonitor, but when the serial is not found only the pending
     * deviceInfo is updated; neither DataCenter's list nor the cache changes. RouteSettingActivity
     * then gets the AP mode flag and the serial as connectSn.
     */
    public final void addDeviceAndOpenRouteSetting(String deviceSn, int deviceType) {
        try {
            boolean found = false;
            Iterator<SDBDeviceInfo> iterator = DataCenter.getInstance().getDeviceList().iterator();

            while(iterator.hasNext()) {
                SDBDeviceInfo deviceInfo = iterator.next();
                if (BytesUtils.bytesToString(deviceInfo.st_0_Devmac).equals(deviceSn)) {
                    deviceInfo.st_7_nType = deviceType;
                    found = true;
                    break;
                }
            }

            if (!found) {
                deviceInfo.st_7_nType = deviceType;
                BytesUtils.copyToBytes(deviceInfo.st_0_Devmac, deviceSn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, RouteSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
        intent.putExtra("connectSn", deviceSn);
        this.startActivity(intent);
        this.finish();
    }

    // static bridge
    public static String getFromActivity(SearchDevApActivity activity) {
        return activity.fromActivity;
    }

    public static void configureApDevice(SearchDevApActivity activity, String deviceMac) {
        activity.addApDevice(deviceMac);
    }

    public static void rescanWifi(SearchDevApActivity activity) {
        activity.scanWifi();
    }

    public static DeviceNameProvider getWifiHelperForState(SearchDevApActivity activity) {
        return activity.getConfigManager();
    }

    public static DeviceNameProvider getWifiHelperForStart(SearchDevApActivity activity) {
        return activity.getConfigManager();
    }

    public static DeviceNameProvider getWifiHelperForScan(SearchDevApActivity activity) {
        return activity.getConfigManager();
    }

    public static DeviceNameProvider getWifiHelperForResults(SearchDevApActivity activity) {
        return activity.getConfigManager();
    }

    public static DeviceNameProvider getWifiHelperForConnect(SearchDevApActivity activity) {
        return activity.getConfigManager();
    }

    public static DeviceNameProvider getWifiHelperForSsid(SearchDevApActivity activity) {
        return activity.getConfigManager();
    }

    public static void startApConfig(SearchDevApActivity activity) {
        activity.startApConfigDelayed();
    }

    public static void showWifiSettingsDialog(SearchDevApActivity activity, String ssid) {
        activity.showSwitchWifiDialog(ssid);
    }

    public static io.reactivex.disposables.Disposable getScanDisposable(SearchDevApActivity activity) {
        return activity.scanDisposable;
    }

    public static io.reactivex.disposables.Disposable setScanDisposable(SearchDevApActivity activity, io.reactivex.disposables.Disposable d) {
        return activity.scanDisposable = d;
    }

    public static WifiScanResultAdapter getWifiAdapter(SearchDevApActivity activity) {
        return activity.wifiAdapter;
    }

    public static Animation getRotateAnimation(SearchDevApActivity activity) {
        return activity.createRotateAnimation();
    }

    public static int incrementScanCount(SearchDevApActivity activity) {
        // Pre-increment returns the new count, which the scan result handler compares against 2.
        return ++activity.scanRetryCount;
    }

    @Override
    public boolean needsSessionCleanup() {
        return false;
    }

    @Override
    public boolean onPermissionResult(boolean granted) {
        return super.onPermissionResult(granted);
    }

    @Override
    public void onStatusChanged(int i) {
        // A tap on the refresh button shows progress and starts a new scan, which drops any scan
        // still running.
        if (i == R.id.wifi_refresh) {
            getBarHelper().show();
            scanWifi();
        }
    }

}
