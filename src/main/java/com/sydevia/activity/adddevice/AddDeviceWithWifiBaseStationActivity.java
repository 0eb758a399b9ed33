/*
 * Runs the add-device screen: a set of entry buttons that open the various add flows, plus nearby
 * discovery over Bluetooth LE and the local network. For private logins, onResume and onRestart
 * start both searches and a timer that repeats them. Every result is merged into devicePojos,
 * seenMacs, seenSerials and the adapter, so one device is not listed twice. Tapping the
 * found-device icon opens a list, a route-setting screen, or a LAN add chain. That chain runs
 * through OnFunSDKResult: GetRandomUser, then SystemFunction, then an optional General.AppBindFlag
 * step, then SystemInfo, then SysAddDevice. deviceInfo, devHandle and configData carry state
 * between those callbacks.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.connect.cofeonline.smart.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lib.ECONFIG;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.AddDevBy4GDlg;
import com.sydevia.dialog.AddDevByStationDlg;
import com.sydevia.dialog.AddDevByWifiDlg;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceNameProvider;
import com.sydevia.utils.NetworkUtils;
import com.sydevia.widget.RadarSearchLayout;

import app.context.ActivityTracker;
import app.analytics.AnalyticsHub;
import app.device3.SafetyAbilityManager;
import app.dialog.BluetoothOpenDialog;
import app.dialog.JlinkInstallDialog;
import app.dialog.TimerHelper;
import app.dialog.WifiConnectTask;
import app.event.AppEvent;
import app.event.EventTracker;
import app.loading.LoadingDialog;
import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.PreferenceHelper;

import common.BytesUtils;
import errors.ErrorHandler;
import errors.PermissionActivity;
import push.CaptureListener;
import permission.PermissionResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import device.DeviceManager;
import ble.BleScanListener;
import ble.BleScanner;
import landevice.LocalDevice;
import com.sydevia.utils.NotificationSettingsHelper;

/**
 * 添加设备页面：附近设备搜索（蓝牙、局域网）以及各类设备的添加入口
 */
public class AddDeviceWithWifiBaseStationActivity extends PermissionActivity implements FindDeviceAdapter.OnFindDeviceClickListener,
        CaptureListener, TimerHelper.TimerListener {

    public XTitleBar titleBar;
    public LinearLayout wifiCameraLayout;
    public LinearLayout cameraLayout4g;
    public LinearLayout baseStationLayout;
    public LinearLayout shareLayout;
    public LinearLayout nvrDvrLayout;
    public LinearLayout wiredLayout;
    public AddDevByWifiDlg wifiDlg;
    public AddDevBy4GDlg dlg4g;
    public AddDevByStationDlg stationDlg;
    public BtnColorBK otherDeviceButton;
    /**
     * Set to true when Bluetooth finds a device not seen before, and cleared by onFinish. The
     * bottom-sheet dismiss listener reads it to decide whether to reopen the device picker that
     * was held back while the sheet was showing.
     */
    public boolean needShowDialog;
    public TextView searchDevText;
    public RadarSearchLayout radarView;
    public ListSelectItem bluetoothTipItem;
    public ListSelectItem wifiTipItem;
    public RelativeLayout searchFailLayout;
    /**
     * Set once in initViews and read by isWifiReady. wifiHelper below comes from the same
     * getInstance call but is assigned only when Wi-Fi is ready in refreshTipViews.
     */
    public DeviceNameProvider wifiStateHelper;
    public RecyclerView devRecycler;
    public ImageView addDevImage;
    public Button retryButton;
    public RelativeLayout searchResultLayout;
    /**
     * Device picker and timer dialog; this activity is its listener for onDevicesFound,
     * onDeviceSelected, onCancel and onFinish. It is created in initSearchHelper, which initViews
     * calls, so it exists before any search result arrives.
     */
    public TimerHelper searchHelper;
    /**
     * Null when the GetRandomUser reply has no AutoChangeRandomAcc key. In that case nothing is
     * written to preferences.
     */
    public Boolean autoChangeRandomAcc;
    /**
     * SSID of the phone's current Wi-Fi, captured by refreshTipViews on each resume. After a
     * successful add, it is compared with the SSID the device reports in NetWork.Wifi.
     */
    public String wifiSsid;
    /**
     * Local encrypted token read after the SystemFunction and SystemInfo replies. When it is not
     * empty it is copied into extraJson under AdminToken.
     */
    public String adminToken;
    public DeviceNameProvider wifiHelper;
    /**
     * Created and acquired in acquireMulticastLock after the multicast permission is granted.
     * ConnectivityReceiver re-acquires it on each network change, and onDestroy releases it.
     */
    public WifiManager.MulticastLock multicastLock;

    //设备信息
    public SDBDeviceInfo deviceInfo;

    /**
     * Name of the device being added over LAN. A "bullet_" prefix here decides whether the Wi-Fi
     * check runs after a successful add.
     */
    public String lastDeviceName;
    /**
     * Filled from the decrypted GetRandomUser Info field. When both are non-empty,
     * requestSystemInfo is called with false; when either is empty, it is called with true.
     */
    public String devUserName, devPassword;
    public SystemInfoBean systemInfo;
    public ConnectivityReceiver connectivityReceiver;
    public HandleConfigData<Object> configData;
    /**
     * Set to true when the SystemFunction request fails login, and to false when the NetWork.Wifi
     * request fails login, just before the login dialog is shown.
     */
    public boolean credentialsError = false;
    /**
     * Handle from initFunSdkId, taken in initDeviceList. The SystemFunction, AppBindFlag,
     * SystemInfo and NetWork.Wifi config calls go through it.
     */
    public int devHandle;
    public BottomSheetDialog bottomDialog;
    public BluetoothOpenDialog bleHelper;
    public SearchTask searchTask;
    /**
     * Multiplied by 1000 for the BLE scanner timeout, so each scan is capped at 30000 ms.
     */
    public long scanSeconds = 30; //ble 扫描最大 30s
    /**
     * Both values are in seconds for startSearchTimer. The first repeat search runs 12 s after
     * scheduling, and then one runs every 12 s.
     */
    public long searchInitialDelay = 12;
    public long searchPeriod = 12;

    public long bleScanTimeoutMs = 4000;
    public long scanIntervalMs = 800;

    //数据列表
    public List<String> seenSerials =new ArrayList<>() ;
    /**
     * MAC addresses already listed, shared by the BLE and LAN search callbacks. A MAC found by
     * both paths triggers the replace branch instead of a second entry. A non-empty list also
     * makes showSearching(true) show the result layout.
     */
    public List<String> seenMacs =new ArrayList<>() ;
    /**
     * Working list that onDeviceIconClicked reads. The adapter keeps its own list, so removals
     * have to be applied to both, as the search callbacks do.
     */
    public List<DevicePojo> devicePojos =new ArrayList<>() ;

    /**
     * Filled with AdminToken during the add chain. addDeviceToSdk serialises it as the extra-info
     * argument of SysAddDevice, but only when a device token exists.
     */
    public JSONObject extraJson = new JSONObject();
    public JSONObject configJson = new JSONObject();

    /**
     * True only after the user picks the local entry in the bottom sheet. A location or
     * nearby-Wi-Fi grant then opens SearchDevApActivity instead of the Bluetooth search.
     * requestLocationPermission sets it back to false.
     */
    public  boolean nearbySearchAllowed;


    /**
     * Written on the main thread by the start and stop timer methods, and read by SearchTask on a
     * pool thread before it posts a search.
     */
    public boolean searchStopped;
    public LoadingDialog loadingDialog;
    public FindDeviceAdapter devAdapter;
    public JlinkInstallDialog tipDialog;
    public LinearLayout bleSearchLayout;
    public ImageView searchFailedImage;

    /**
     * Reset in onDataLoaded and passed to searchHelper.updateTime when the picker is shown for a
     * newly found BLE device.
     */
    public long startTime = System.currentTimeMillis();

    /**
     * Keeps the Bluetooth and Wi-Fi tip rows in step with system broadcasts. Only STATE_OFF and
     * STATE_ON change the Bluetooth tip; the turning states and a missing extra, which defaults to
     * 0, leave it unchanged. On Android 12 and later, the tip stays visible after Bluetooth turns
     * on if BLUETOOTH_SCAN is not granted.
     */
    public BroadcastReceiver bluetoothWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_OFF:
                            bluetoothTipItem.setVisibility(View.VISIBLE);
                            if (bleHelper != null){
                                bleHelper.updateOpenButton(false);
                            }
                            break;
                        case BluetoothAdapter.STATE_ON:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                                    bluetoothTipItem.setVisibility(View.GONE);
                                } else {
                                    bluetoothTipItem.setVisibility(View.VISIBLE);
                                }
                            } else {
                                bluetoothTipItem.setVisibility(View.GONE);
                            }

                            if (bleHelper != null) {
                                bleHelper.updateOpenButton(true);
                            }
                            break;
                    }
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    // Any Wi-Fi state other than ENABLED shows the tip, including ENABLING and an
                    // unknown state.
                    if (wifiState == WifiManager.WIFI_STATE_ENABLED){
                        wifiTipItem.setVisibility(View.GONE);
                    } else {
                        wifiTipItem.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Runs once when the screen's data is ready. initViews must run before initDeviceList, because
     * initDeviceList uses devRecycler and the tip rows that initViews looks up. startTime is taken
     * last, after setup.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_add_device_wifi);
        // Registered only for a private login. onDestroy unregisters under the same check, so both
        // conditions must change together or unregistering will fail or leak.
        if (DataCenter.getInstance().isPrivateLogin(AddDeviceWithWifiBaseStationActivity.this)) {
            //注册蓝牙，WIFI 变化监听器
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The overload with an export flag exists from API 33, so older versions use the
                // two-argument form.
                registerReceiver(bluetoothWifiReceiver, createBluetoothWifiFilter(), Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(bluetoothWifiReceiver, createBluetoothWifiFilter());
            }
        }

        initViews();

        initDeviceList();
        //记录时间

        startTime = System.currentTimeMillis();
    }

    /**
     * Returns false in three cases: on Android 12 or later when scan or connect permission is
     * missing, when the device has no adapter, or when the adapter is off. Only in the adapter-off
     * case does it also refresh the open button on bleHelper.
     */
    public final boolean isBluetoothReady(){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionUtils.isGranted(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT)) {
                return false;
            }
        }

        if (bluetoothAdapter == null) {
            return false;
        }

        if (!bluetoothAdapter.isEnabled()) {
            if (bleHelper != null) {
                bleHelper.updateOpenButton(bluetoothAdapter.isEnabled());
            }

            return false;
        }

        return true;
    }

    /**
     * Depends on wifiStateHelper, which initViews sets. A call before initViews would find it
     * null.
     */
    public final boolean isWifiReady(){
        if (!wifiStateHelper.isWifiEnabled()) {
            return false;
        }

        return true;
    }


    /**
     * Picker callback. With more than one device it opens the list screen with the whole list.
     * With one or no devices it only dismisses the picker.
     */
    @Override
    public void onDevicesFound(List<? extends DevicePojo> list) {
        if (list.size() > 1) {
            Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) list);
            startActivity(intent);
        }
        searchHelper.dismiss();
    }

    /**
     * The flag changes only the final argument sent to the SDK: 100 when true, 0 when false.
     * Callers pass true when devUserName or devPassword is empty.
     */
    public final void requestSystemInfo(boolean z) {
        FunSDK.DevGetConfigByJson(devHandle, BytesUtils.toText(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, z ? 100 : 0);
    }

    /**
     * The tapped position and device are ignored. onDeviceIconClicked decides from the full
     * devicePojos list, so tapping any entry acts like tapping the icon.
     */
    @Override
    public void onDeviceClick(int position, DevicePojo device) {
        onDeviceIconClicked();
    }

    /**
     * With true, it shows the radar and hides the failure views. The result row becomes visible
     * only if at least one MAC has been seen. With false, it hides the radar and results and shows
     * the failure layout with the retry button.
     */
    public final void showSearching(boolean has) {
        if (has) {
            if (seenMacs != null && !seenMacs.isEmpty()) {
                searchResultLayout.setVisibility(View.VISIBLE);
            } else {
                searchResultLayout.setVisibility(View.GONE);
            }

            radarView.setVisibility(View.VISIBLE);
            searchFailLayout.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
        } else {
            radarView.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);

            retryButton.setVisibility(View.VISIBLE);
            searchFailLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setBluetoothTipVisible(boolean visible) {
        bluetoothTipItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFinish() {
        this.needShowDialog = false;
    }

    /**
     * The three dialogs are created once and shown again on each click in onStatusChanged, which
     * checks each for null before showing it.
     */
    public final void initAddDialogs() {
        //添加设备的三个不同的弹框
        wifiDlg = new AddDevByWifiDlg();
        dlg4g = new AddDevBy4GDlg();
        stationDlg = new AddDevByStationDlg();
    }

    /**
     * Builds the "other device" bottom sheet and its three entries. The sheet container's
     * background is cleared to transparent behind the inflated layout.
     */
    public final void initBottomDialog() {
        bleHelper = new BluetoothOpenDialog(this);
        bottomDialog = new BottomSheetDialog(AddDeviceWithWifiBaseStationActivity.this);
        bottomDialog.setContentView(R.layout.bottom_dialog_add_device);
        FrameLayout bottomSheet = bottomDialog.findViewById(com.xm.eventlogaws.R.id.design_bottom_sheet);
        bottomSheet.setBackgroundColor(getResources().getColor(R.color.transparent));
        ViewGroup root = bottomDialog.findViewById(R.id.layoutRoot);
        DeviceBaseActivity.translateTexts(root);
        // While the sheet is showing, the BLE callback does not open the picker. If a device was
        // found in that time, needShowDialog is true and the picker opens here once the sheet
        // closes.
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (needShowDialog) {
                    searchHelper.show(AddDeviceWithWifiBaseStationActivity.this);
                }
            }
        });

        bottomDialog.findViewById(R.id.lsi_add_dev_by_ap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击 AP 设备配网
                PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 4);
                AddDeviceWithWifiBaseStationActivity.this.openActivity(APConfigNetWorkTip.class);
                bottomDialog.hide();
                new EventTracker(AppEvent.CLiCK_AP_DEV).track();
            }
        });
        bottomDialog.findViewById(R.id.lsi_add_dev_by_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EventTracker(AppEvent.CLiCK_CONNECT_BY_AP_DEV).track();
                // Set before the permission check, so that a later location grant in
                // onPermissionGranted opens SearchDevApActivity instead of starting the Bluetooth
                // search. The sheet is hidden only when the check call returns true.
                nearbySearchAllowed = true;
                if (checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}))
                    bottomDialog.hide();
            }
        });

        bottomDialog.findViewById(R.id.lsi_add_dev_by_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EventTracker(AppEvent.CLiCK_NEARBY_DEV).track();
                Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDevActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sets up the adapter with this activity as click listener, the config parser, the tip click
     * handlers and devHandle. The location check, which can start the permission and search chain,
     * runs only for a private login.
     */
    public final void initDeviceList() {
        configData = new HandleConfigData<>();
        devAdapter = new FindDeviceAdapter(this);
        devAdapter.setListener(this);
        devRecycler.setAdapter(devAdapter);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) devRecycler.getLayoutParams();
        devRecycler.setLayoutParams(marginParams);
        //检测定位的enable
        if (DataCenter.getInstance().isPrivateLogin(AddDeviceWithWifiBaseStationActivity.this)) {
            // Can end in checkBluetoothAndSearch through requestLocationPermission, so the adapter
            // must already be set on the recycler above.
            checkLocationEnabled();
        }
        bluetoothTipItem.setOnClickListener(this);
        wifiTipItem.setOnClickListener(this);
        bleHelper = new BluetoothOpenDialog(this);
        devHandle = initFunSdkId();
    }

    public final void initSearchHelper() {
        searchHelper = new TimerHelper(true, true);
        searchHelper.setListener(this);
    }

    /**
     * Either the GPS or the network provider being on counts as enabled, and the permission chain
     * then starts. With both off, a confirm dialog opens the system location settings under
     * request code 2.
     */
    public void checkLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isEnabled = false;
        if (gpsEnabled || networkEnabled) {
            isEnabled = true;
        }
        if (isEnabled) {
            // 允许扫描
            requestLocationPermission();
        } else {
            CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_GPS_Permission_Denied_Tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 2);
                }
            });
        }

    }

    /**
     * 控件定位
     *
     */
    public final void initViews() {
        // Looks up every view and wires the clicks to this activity, then builds the bottom sheet,
        // the three add dialogs and the picker, in that order. The Bluetooth search area is
        // visible only for a private login.
        otherDeviceButton = findViewById(R.id.btn_add_device_other);
        otherDeviceButton.setOnClickListener(this);
        wifiCameraLayout = findViewById(R.id.bc_add_wifi_camera);
        cameraLayout4g = findViewById(R.id.bc_add_4g_camera);
        baseStationLayout = findViewById(R.id.bc_add_wireless_base_station);
        shareLayout = findViewById(R.id.bc_add_from_share);

        nvrDvrLayout = findViewById(R.id.bc_add_nvr_dvr);
        wiredLayout = findViewById(R.id.bc_add_wired_camera);
        wifiCameraLayout.setOnClickListener(this);
        cameraLayout4g.setOnClickListener(this);
        baseStationLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        nvrDvrLayout.setOnClickListener(this);
        wiredLayout.setOnClickListener(this);
        titleBar = findViewById(R.id.add_device_title);

        searchDevText = findViewById(R.id.tv_search_dev);
        searchDevText.setOnClickListener(this);
        radarView = findViewById(R.id.rect_loading);

        //蓝牙 wifi 提醒
        bluetoothTipItem = findViewById(R.id.open_bluetooth_tip);
        wifiTipItem = findViewById(R.id.open_wifi_tip);

        devRecycler = findViewById(R.id.find_dev_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        devRecycler.setLayoutManager(linearLayoutManager);
        addDevImage = findViewById(R.id.iv_add_dev);
        addDevImage.setOnClickListener(this);
        retryButton = findViewById(R.id.retry_search);
        //设置 retry
        retryButton.setOnClickListener(this);
        searchResultLayout = findViewById(R.id.rl_search_result_layout);
        searchFailLayout = findViewById(R.id.rl_search_fail);
        bleSearchLayout = findViewById(R.id.ll_search_ble);
        // The negation makes this GONE for a non-private login and VISIBLE for a private one.
        bleSearchLayout.setVisibility(!DataCenter.getInstance().isPrivateLogin(this) ? View.GONE : View.VISIBLE);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        initBottomDialog();
        //初始化三个 dialog
        initAddDialogs();

        //选择设备的 dialog
        initSearchHelper();

        wifiStateHelper = DeviceNameProvider.getInstance(this);

        searchFailedImage = findViewById(R.id.iv_search_failed);
        // Glide loads the search image into the failure view.
        com.bumptech.glide.Glide.with(this).load(R.drawable.ic_search).into(searchFailedImage);
    }

    /**
     * One filter for both the Bluetooth adapter state and the Wi-Fi state broadcasts, handled by
     * bluetoothWifiReceiver.
     */
    public final IntentFilter createBluetoothWifiFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return intentFilter;
    }

    /**
     * Registered only in acquireMulticastLock. On each connectivity change it releases and
     * re-acquires the multicast lock, and it does nothing while the lock is null.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.contrast(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (multicastLock != null) {
                    multicastLock.release();
                    multicastLock.acquire();
                }
            }
        }
    }

    /**
     * Sends two separate config writes to the device, first the time zone and then the local
     * wall-clock time, each with an 8000 timeout.
     */
    public final void syncDeviceTime(String devId) {
        //设置设备时区
        SDK_TimeZone szd = new SDK_TimeZone();
        szd.st_0_minuteswest = getTimeZoneOffsetMinutes();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), devId, ECONFIG.CFG_TIME_ZONE,
                BytesUtils.toBytes(szd), -1, 8000, 0);
        //设置设备时间
        Date date = Calendar.getInstance(Locale.getDefault()).getTime();
        // The deprecated Date getters need offsets. getYear counts from 1900, so 1900 is added
        // back. getMonth is 0-based, so January, which is 0, is sent as 1. getDay gives the
        // weekday with Sunday as 0, and it is sent unchanged.
        SDK_SYSTEM_TIME sct = new SDK_SYSTEM_TIME();
        sct.st_0_year = date.getYear() + 1900;
        sct.st_1_month = date.getMonth() + 1;
        sct.st_2_day = date.getDate();
        sct.st_3_wday = date.getDay();
        sct.st_4_hour = date.getHours();
        sct.st_5_minute = date.getMinutes();
        sct.st_6_second = date.getSeconds();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), devId, ECONFIG.SYS_TIME, BytesUtils.toBytes(sct), -1, 8000, 0);
    }

    /**
     * Offset in minutes west of UTC, so zones east of UTC give negative values. UTC+8 has a
     * ZONE_OFFSET of 28800000 ms, which is 8 hours and yields -480. Half-hour and quarter-hour
     * zones keep their extra minutes. ZONE_OFFSET also leaves out any
     * daylight-saving shift.
     */
    private int getTimeZoneOffsetMinutes() {
        // 当地时区
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // 时区偏移量
        return -(cal.get(Calendar.ZONE_OFFSET) / 60 / 1000);
    }

    /**
     * Handles one granted permission per call. On Android 13 and later a location grant chains a
     * NEARBY_WIFI_DEVICES request, and that grant continues the flow. Below 13 the location grant
     * continues directly. Continuing means either the AP search screen or the Bluetooth search,
     * chosen by nearbySearchAllowed.
     */
    @Override
    public void onPermissionGranted(PermissionResult result) {
        if (result != null) {
            if (result.permission.equals(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)) {
                // This is the only place the multicast lock and its connectivity receiver are
                // created.
                acquireMulticastLock();
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(result.permission)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    checkPermissionsSimple(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
                } else {
                    //start search
                    if (nearbySearchAllowed) {
                        // Request code 1; its QR result is handled in onActivityResult.
                        Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDevApActivity.class);
                        startActivityForResult(intent, 1);
                    } else {
                        checkBluetoothAndSearch();
                    }

                    if (bleHelper != null) {
                        bleHelper.updateSettingsButton(true);
                    }
                }
            } else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(result.permission)) {
                // start search
                if (nearbySearchAllowed) {
                    Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDevApActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    checkBluetoothAndSearch();
                }

                if (bleHelper != null) {
                    bleHelper.updateSettingsButton(true);
                }
            }

            // A BLUETOOTH_SCAN grant starts the Bluetooth search only below Android 13. From 13
            // on, the search starts from the NEARBY_WIFI_DEVICES grant instead.
            if (result.permission.equals(Manifest.permission.BLUETOOTH_SCAN)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    checkBluetoothAndSearch();
                }
                return;
            }
        }
    }
    /**
     * Picker selection. A device whose pid matches the Jlink check gets the install dialog
     * instead. Any other device goes to route setting with isBle set to true, and the picker is
     * dismissed in both cases.
     */
    @Override
    public void onDeviceSelected(DevicePojo dev) {
        if (AppUtils.isJlinkPid(dev.getPid())) {
            if (tipDialog == null) {
                tipDialog = new JlinkInstallDialog();
            }
            tipDialog.showDialog(AddDeviceWithWifiBaseStationActivity.this);
            searchHelper.dismiss();
            return;
        }
        Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, RouteSettingActivity.class);
        intent.putExtra("devicePojo", dev);
        intent.putExtra("isBle", true);
        startActivity(intent);
        searchHelper.dismiss();
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
    }

    @Override
    public void onPermissionDialogResult(boolean dialogGranted, PermissionResult result) {
    }

    /**
     * Request code 1 comes back from SearchDevApActivity carrying a scanned QR result, which is
     * forwarded to SnAddDevActivity with add type 3. Request code 3 comes back from the Bluetooth
     * enable prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("Scan_QrCode_Result");
                    Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SnAddDevActivity.class);
                    intent.putExtra("Scan_QrCode_Result", result);
                    intent.putExtra("Add_Dev_Type", 3);
                    startActivity(intent);
                }
                break;

            case 3:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // 允许蓝牙
                        setBluetoothTipVisible(false);
                        // Only for a private login does the Bluetooth search start here, and the
                        // repeat timer is restarted along with it.
                        if (DataCenter.getInstance().isPrivateLogin(AddDeviceWithWifiBaseStationActivity.this)) {
                            startBleSearch();
                            startSearchTimer();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        setBluetoothTipVisible(true);
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancel() {
        searchHelper.dismiss();
    }

    /**
     * Unregisters what was registered, releases the lock, stops the repeat timer and the BLE scan,
     * and clears DataCenter's group device list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }

        //释放广播
        if (bluetoothWifiReceiver != null && DataCenter.getInstance().isPrivateLogin(this)) {
            // Same private-login check as the registration in onDataLoaded.
            unregisterReceiver(bluetoothWifiReceiver);
        }

        if (multicastLock != null) {
            multicastLock.release();
        }

        stopSearchTimer();
        BleScanner.getInstance().stopScan();
        DataCenter.getInstance().clearGroupDevices();
    }

    /**
     * By the Android lifecycle, onResume follows onRestart, so search and the timer are started
     * twice. startSearchTimer cancels the earlier task, so only one timer keeps running.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        radarView.setSearching(true);
        if (DataCenter.getInstance().isPrivateLogin(this)) {
            startSearch();
            startSearchTimer();
        }
        Log.e("qt===", "onRestart: 我重新开始了搜索局域网设备");
    }

    /**
     * refreshTipViews runs first, so wifiSsid reflects the current network before any search or
     * add result uses it.
     */
    @Override
    public void onResume() {
        radarView.setSearching(true);
        refreshTipViews();

        if (DataCenter.getInstance().isPrivateLogin(AddDeviceWithWifiBaseStationActivity.this)) {
            startSearch();
            startSearchTimer();
        }

        if (bleHelper != null) {
            // Lets the Bluetooth dialog refresh its own permission state each time the screen
            // returns.
            bleHelper.checkBluetoothPermission();
        }

        super.onResume();

    }

    /**
     * Stops the radar animation and the repeat search while the screen is hidden. onResume
     * restarts both.
     */
    @Override
    public void onStop() {
        radarView.setSearching(false);
        stopSearchTimer();
        super.onStop();
    }

    /**
     * The BLE scan needs fine location, plus BLUETOOTH_SCAN on Android 12 and later, and is
     * skipped silently without them. The LAN search runs whatever the permissions.
     */
    public final void startSearch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN)) {
                startBleSearch();
            }
        } else {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)){
                startBleSearch();
            }
        }
        startLocalSearch();
    }

    /**
     * Starts the LAN add chain for one found device. It builds a fresh deviceInfo with the device
     * id, name, login name "admin", an empty password and TCP port 34567. It then sends the
     * not-logged-in GetRandomUser request, whose reply is handled in the GetRandomUser branch of
     * OnFunSDKResult.
     */
    public final void startLanAddDevice(DevicePojo tempPojo) {
        getBarHelper().show();
        new EventTracker(AppEvent.START_LAN_ADD).track();
        //局域网搜索
        SDBDeviceInfo deviceInfo = new SDBDeviceInfo();
        this.deviceInfo = deviceInfo;
        this.lastDeviceName = tempPojo.deviceName;
        BytesUtils.fillBytes(deviceInfo.st_0_Devmac, tempPojo.deviceId);
        BytesUtils.fillBytes(this.deviceInfo.st_1_Devname, tempPojo.deviceName);
        BytesUtils.fillBytes(this.deviceInfo.st_4_loginName, "admin");
        BytesUtils.fillBytes(this.deviceInfo.st_5_loginPsw, "");
        this.deviceInfo.st_6_nDMZTcpPort = 34567;
        this.deviceInfo.isOnline = true;
        this.deviceInfo.st_7_nType = tempPojo.getDevType();

        //先获取设备的随机用户信息
        FunSDK.DevConfigJsonNotLogin(initFunSdkId(), tempPojo.deviceId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
    }


    /**
     * Asks for SystemFunction again by serial number. The reply re-enters the SystemFunction
     * branch of OnFunSDKResult.
     */
    @Override
    public void onCaptureResult(int index) {
        Log.d(DeviceBaseActivity.TAG, "onSendMsg: ");
        //获取设备能力
        FunSDK.DevGetConfigByJson(initFunSdkId(), deviceInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);
    }

    /**
     * Single SDK callback that moves the add chain forward. Each branch either reports an error,
     * sends the next request, or finishes the add. Every path returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Reply to SysAddDevice. A negative arg1 is a failure. Otherwise the device is added
            // to DataCenter's list unless its MAC is already present there.
            case 5004: {
                LoadingDialog loadingDialogLocal = loadingDialog;
                if (loadingDialogLocal != null) {
                    loadingDialogLocal.dismiss();
                }
                String devMac = BytesUtils.toText(deviceInfo.st_0_Devmac);
                if (msg.arg1 < 0) {
                    new EventTracker(AppEvent.LAN_SYS_ADD_DEV_FAILED).addParam("error_code_str", "" + msg.arg1).track();
                    // These two codes mean the device is already taken, so an event with the MAC
                    // is posted on EventBus before the general error handling.
                    if (msg.arg1 == EFUN_ERROR.EE_DEV_BOUND_BY_OTHER
                            || msg.arg1 == EFUN_ERROR.EE_DEV_EXIST) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MessageEvent.EE_ACCOUNT_DEVICE_ALREADY_EXIST, devMac));
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }
                boolean deviceExist = DataCenter.getInstance().isDeviceMacPresent(devMac);
                if (deviceExist) {
                    CommonDialogs.showFeedbackDialog(this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), false);
                } else {
                    new EventTracker(AppEvent.LAN_SYS_ADD_DEV_SUCCESS).track();
                    Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                    DataCenter.getInstance().checkFirstAddDeviceAfterOpen();
                    DataCenter.getInstance().getDeviceList().add(this.deviceInfo);
                    //设备校时
                    syncDeviceTime(devMac);
                    SafetyAbilityManager.getInstance().requestSafetyAbility(devMac);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MessageEvent.ADD_DEVICE, devMac, deviceInfo.st_7_nType));
                    // The Wi-Fi check runs only when all three hold: the device name starts with
                    // "bullet_", the phone has a network, and wifiSsid is not blank. Otherwise it
                    // goes straight to MainActivity.
                    if (DeviceNameProvider.startsWithPrefix(lastDeviceName, "bullet_")
                            && NetworkUtils.getNetworkType(this) != NetworkUtils.NETWORK_NONE
                            && !DeviceNameProvider.isBlank(wifiSsid)) {
                        FunSDK.DevGetConfigByJson(devHandle, BytesUtils.toText(deviceInfo.st_0_Devmac), "NetWork.Wifi", 1024, -1, 8000, 0);
                    } else {
                        startActivity(new Intent(AddDeviceWithWifiBaseStationActivity.this, MainActivity.class));
                        openActivity(MainActivity.class);
                    }
                }

                break;
            }

            // Replies to config reads, sent either through devHandle or through initFunSdkId,
            // routed by the config name in msgContent.str.
            case 5128: {
                if ("NetWork.Wifi".equals(msgContent.str)) {
                    // Both codes lead to the password dialog, mode 2. Code -11302 leads to the
                    // user-name dialog, mode 1. Both dialogs are built from the device looked up
                    // in DataCenter by MAC.
                    if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                        credentialsError = false;
                        getBarHelper().dismiss();
                        CommonDialogs.showDeviceLoginDialog(
                                ActivityTracker.getCurrent(),
                                DataCenter.getInstance().getDeviceByMac(BytesUtils.toText(deviceInfo.st_0_Devmac)),
                                msg.what,
                                FunSDK.TS("TR_Tip_Device_Password_Error"),
                                2,
                                true,
                                this,
                                true);
                        return 0;
                    }

                    if (msg.arg1 == -11302) {
                        credentialsError = false;
                        getBarHelper().dismiss();
                        CommonDialogs.showDeviceLoginDialog(
                                ActivityTracker.getCurrent(),
                                DataCenter.getInstance().getDeviceByMac(BytesUtils.toText(deviceInfo.st_0_Devmac)),
                                msg.what,
                                FunSDK.TS("TR_Tip_Device_UserName_Error"),
                                1,
                                true,
                                this,
                                true);
                        return 0;
                    }

                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                        return 0;
                    }


                    NetWorkWiFiBean obj = null;
                    byte[] pData = msgContent.pData;
                    // getDataObj parses the JSON text into the bean and reports success. getObj
                    // must be read straight after, before the shared configData parses anything
                    // else.
                    if (pData != null && configData.getDataObj(BytesUtils.toText(pData), NetWorkWiFiBean.class)) {
                        obj = (NetWorkWiFiBean) configData.getObj();
                    }

                    if (obj != null) {
                        DataCenter.getInstance().setWifiBean(obj);
                        Log.d("rvb", wifiSsid + "///" + obj.getSsid());
                        // A different SSID starts WifiConnectTask and stops here. When the SSIDs
                        // match, or the reply could not be parsed, the flow continues to
                        // MainActivity.
                        if (!wifiSsid.equals(obj.getSsid())) {   //当前手机连接wifi和设备添加到的wifi 不一致的情况  弹框提示连接
                            new WifiConnectTask(AddDeviceWithWifiBaseStationActivity.this, wifiHelper, wifiSsid, BytesUtils.toText(deviceInfo.st_0_Devmac)).start();
                            return 0;
                        }
                    }

                    startActivity(new Intent(AddDeviceWithWifiBaseStationActivity.this, MainActivity.class));
                    openActivity(MainActivity.class);
                } else if ("SystemFunction".equals(msgContent.str)) {
                    if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                        credentialsError = true;
                        getBarHelper().dismiss();
                        CommonDialogs.showDeviceLoginDialog(
                                ActivityTracker.getCurrent(),
                                deviceInfo,
                                msg.what,
                                FunSDK.TS("TR_Tip_Device_Password_Error"),
                                2,
                                true,
                                this,
                                false);
                        return 0;
                    }

                    if (msg.arg1 == -11302) {
                        credentialsError = true;
                        getBarHelper().dismiss();
                        CommonDialogs.showDeviceLoginDialog(
                                ActivityTracker.getCurrent(),
                                deviceInfo,
                                msg.what,
                                FunSDK.TS("TR_Tip_Device_UserName_Error"),
                                1,
                                true,
                                this,
                                false);
                        return 0;
                    }
                    adminToken = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                    if (!StringUtils.isStringNULL(adminToken)) {
                        extraJson.put("AdminToken", adminToken);
                    }
                    SystemFunctionBean fun = null;
                    byte[] pData = msgContent.pData;
                    if (pData != null && configData.getDataObj(BytesUtils.toText(pData), SystemFunctionBean.class)) {
                        fun = (SystemFunctionBean) configData.getObj();
                    }

                    // A null fun, from missing or unparsable data, skips the bind-flag step.
                    if (fun != null && fun.OtherFunction.SupportAppBindFlag) {
                        // support
                        FunSDK.DevGetConfigByJson(devHandle, BytesUtils.toText(deviceInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
                        return 0;
                    }

                    if (!TextUtils.isEmpty(devUserName) && !TextUtils.isEmpty(devPassword)) {
                        requestSystemInfo(false);
                    } else {
                        requestSystemInfo(true);
                    }

                } else if ("General.AppBindFlag".equals(msgContent.str)) {

                    DevAppBindFlagBean bindFlag = null;
                    byte[] pData = msgContent.pData;
                    if (pData != null && configData.getDataObj(BytesUtils.toText(pData), DevAppBindFlagBean.class)) {
                        bindFlag = (DevAppBindFlagBean) configData.getObj();
                    }

                    // An unbound device is marked bound, the flag is written back, and all account
                    // links for the device are removed. This path returns without requesting
                    // SystemInfo. When the device is already bound, or the flag cannot be parsed,
                    // the flow falls through to SystemInfo.
                    if (bindFlag != null) {
                        if (!bindFlag.isBeBinded()) {
                            //未绑定
                            bindFlag.setBeBinded(true);
                            FunSDK.DevSetConfigByJson(devHandle, BytesUtils.toText(deviceInfo.st_0_Devmac),
                                    "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", bindFlag), -1, 8000, 0);
                            MpsClient.UnlinkAllAccountsOfDev(devHandle, BytesUtils.toText(deviceInfo.st_0_Devmac), 0);

                            return 0;
                        }
                    }

                    if (!TextUtils.isEmpty(devUserName) && !TextUtils.isEmpty(devPassword)) {
                        requestSystemInfo(false);
                    } else {
                        requestSystemInfo(true);
                    }

                } else if ("SystemInfo".equals(msgContent.str)) { //系统信息
                    // Last step before adding. A failure stops the chain through ErrorHandler. On
                    // success the info is cached in DataCenter, the hardware and software versions
                    // are stored under keys that end with the serial number, and SysAddDevice is
                    // sent.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    SystemInfoBean info = null;
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                        return 0;
                    }

                    adminToken = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                    if (!StringUtils.isStringNULL(adminToken)) {
                        extraJson.put("AdminToken", adminToken);
                    }
                    byte[] pData = msgContent.pData;
                    if (pData != null && configData.getDataObj(BytesUtils.toText(pData), SystemInfoBean.class)) {
                        info = (SystemInfoBean) configData.getObj();
                        this.systemInfo = info;
                        DataCenter.getInstance().setSystemInfoWithValue(this.systemInfo.getSerialNo(), this.systemInfo, msg.arg2);
                        DataCenter.getInstance().getDeviceByMac(deviceInfo.getSN());
                        PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putString("device_hardware" + this.systemInfo.getSerialNo(), this.systemInfo.getHardWare());
                        PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putString("device_software" + this.systemInfo.getSerialNo(), this.systemInfo.getSoftWareVersion());
                        addDeviceToSdk();
                    }

                }
                break;
            }

            // Reply to GetRandomUser. Whatever the parsing outcome, including an empty payload or
            // an exception, the SystemFunction request at the end is still sent. The one exception
            // is the early return for p2.
            case 5150: {
                String jsonStr = BytesUtils.toText(msgContent.pData);

                Log.e("kpw", "DEV_CONFIG_JSON_NOT_LOGIN str:" + msgContent.str);
                if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {// 去获取用户名密码 加密
                    if (!AppUtils.isEmptyString(jsonStr)) {
                        try {
                            JSONObject jsRoot = JSON.parseObject(jsonStr);
                            if (jsRoot != null) {
                                JSONObject jsonObject = jsRoot.getJSONObject("GetRandomUser");
                                if (jsonObject != null) {

                                    if (jsonObject.containsKey("InfoUser")) {
                                        String infoUser = jsonObject.getString("InfoUser");
                                        // The decrypted text is split on spaces and each token on
                                        // ":". For example, "p2:102 x:1" gives p2 = "102", and the
                                        // failure dialog stops the add. For "a:b:c" only "b" is
                                        // kept as the value.
                                        String infoUser2 = AppUtils.decryptWithSn(deviceInfo.getSN(), infoUser);
                                        String[] split = infoUser2.split(" ");
                                        String p2 = null;
                                        for (String token : split) {
                                            token = token.trim();
                                            if (token.contains(":")) {
                                                String[] keyValue = token.split(":");
                                                if (keyValue.length >= 2) {
                                                    switch (keyValue[0]) {
                                                        case "p2": {
                                                            p2 = keyValue[1];
                                                            break;
                                                        }
                                                        default:
                                                            break;
                                                    }
                                                }
                                            }

                                        }

                                        if ("102".equals(p2)) {
                                            getBarHelper().dismiss();
                                            CommonDialogs.showSimpleConfirmDialog(AddDeviceWithWifiBaseStationActivity.this,
                                                    FunSDK.TS("tips"),
                                                    FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"),
                                                    null);
                                            return 0;
                                        }
                                    }


                                    String infoToUse = jsonObject.getString("Info");
                                    // The getBoolean call is reached only when the key exists.
                                    // Otherwise the field stays null and no preference is written.
                                    autoChangeRandomAcc = jsonObject.containsKey("AutoChangeRandomAcc") ? jsonObject.getBoolean("AutoChangeRandomAcc") : null;
                                    if (autoChangeRandomAcc != null) {
                                        PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putBoolean("support_AutoChangeRandomAcc" + deviceInfo.getSN(), autoChangeRandomAcc);
                                    }

                                    String decryptedInfo = AppUtils.decryptWithSn(deviceInfo.getSN(), infoToUse);
                                    if (!AppUtils.isEmptyString(decryptedInfo)) {
                                        //设备默认的用户名和密码
                                        PasswordBean encodeModel = PasswordBean.decEncode(decryptedInfo);
                                        // A null decode leaves any earlier credentials in place,
                                        // so the emptiness check below can still see values from a
                                        // previous device.
                                        if (encodeModel != null) {
                                            //获取到了密码和用户名，准备登录
                                            devUserName = encodeModel.getUser();
                                            devPassword = encodeModel.getPwd();
                                        }

                                        if (!TextUtils.isEmpty(devUserName) && !TextUtils.isEmpty(devPassword)) {
                                            //登录
                                            AppUtils.saveLoginCredentials(deviceInfo.getSN(), devUserName, devPassword);
                                            // The credentials are saved for the serial and copied
                                            // into deviceInfo, replacing the initial "admin" and
                                            // empty password. The device session is then logged
                                            // out.
                                            BytesUtils.fillBytes(deviceInfo.st_4_loginName, devUserName);
                                            BytesUtils.fillBytes(deviceInfo.st_5_loginPsw, devPassword);
                                            FunSDK.DevLogout(initFunSdkId(), deviceInfo.getSN(), 0);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or decrypt exception is only printed, and the chain
                            // continues with SystemFunction below.
                            e.printStackTrace();
                        }
                    }
                    FunSDK.DevGetConfigByJson(devHandle, deviceInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);
                }
                break;
            }

            // This branch requests SystemInfo, using the same credential rule as the other
            // callers.
            case 6001: {
                if (!TextUtils.isEmpty(devUserName) && !TextUtils.isEmpty(devPassword)) {
                    requestSystemInfo(false);
                } else {
                    requestSystemInfo(true);
                }
                break;
            }
        }

        return 0;

    }

    /**
     * Builds the SysAddDevice arguments. The third argument is "pid=<pid>" only for a private
     * login with a known pid, and "" otherwise. The fourth is the extraJson text, for example
     * {"AdminToken":"..."}, only when a local device token exists, and "" when there is none.
     */
    public final void addDeviceToSdk() {
        String devToken = FunSDK.DevGetLocalEncToken(this.deviceInfo.getSN());
        String pid = AppUtils.getDevicePid(AddDeviceWithWifiBaseStationActivity.this, this.deviceInfo.getSN());
        String mac = DataCenter.getInstance().isPrivateLogin(this) && !TextUtils.isEmpty(pid) ? "pid=" + pid : "";
        String extraInfo = StringUtils.isStringNULL(devToken) ? "" : extraJson.toJSONString();//没有密码给""
        FunSDK.SysAddDevice(initFunSdkId(), BytesUtils.toBytes(this.deviceInfo), mac, extraInfo, 0);

    }

    /**
     * Click dispatch keyed by view id. The four dialog and share entries ignore rapid repeat
     * clicks through ClickLimiter; the wired, other, icon, tip and retry entries do not.
     */
    @Override
    public void onStatusChanged(int status) {
        switch (status) {
            case R.id.bc_add_wifi_camera: {
                if (ClickLimiter.getInstance().isRapidClick(status)) {
                    return;
                }

                if (wifiDlg != null) {
                    PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 1);
                    wifiDlg.show(getSupportFragmentManager(), "AddDevByWifiDlg");
                    new EventTracker(AppEvent.CLICK_WIFI_CONFIG_BUTTON).track();
                }

                break;
            }

            case R.id.bc_add_4g_camera: {
                if (ClickLimiter.getInstance().isRapidClick(status)) {
                    return;
                }
                new EventTracker(AppEvent.CLICK_4G_DEV_BUTTON).track();
                if (dlg4g != null) {
                    PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 2);
                    dlg4g.show(getSupportFragmentManager(), "AddDevBy4GDlg");
                    new EventTracker(AppEvent.PAGE).addParam("pageName", "PowerOnTheCameraPage").addParam("action", "into").track();
                    //用户通过什么途径进入这个页面
                    AnalyticsHub.tracker.screenView("com.xm.eventlogaws.XMLogEventManagerAWSImpl", "PowerOnTheCameraPage", String.valueOf(dlg4g.hashCode()));
                }

                break;
            }

            case R.id.bc_add_wireless_base_station: {
                if (ClickLimiter.getInstance().isRapidClick(status)) {
                    return;
                }
                new EventTracker(AppEvent.CLICK_WBS_DEV_BUTTON).track();
                if (stationDlg != null) {
                    // The same dialog serves both base stations and NVR/DVR. This flag, set before
                    // each show, is what tells them apart.
                    stationDlg.setBaseStation(true);
                    PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 6);
                    stationDlg.show(getSupportFragmentManager(), "AddDevByStationDlg");
                }

                break;
            }

            case R.id.bc_add_from_share: { //通过分享添加
                if (ClickLimiter.getInstance().isRapidClick(status)) {
                    return;
                }
                new EventTracker(AppEvent.CLICK_FROM_SHARE_DEV_BUTTON).track();
                PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 3);
                Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SnAddDevActivity.class);
                intent.putExtra("Add_Dev_Type", 3);
                startActivity(intent);
                break;
            }

            case R.id.bc_add_nvr_dvr: {
                if (ClickLimiter.getInstance().isRapidClick(status)) {
                    return;
                }
                new EventTracker(AppEvent.CLICK_DVR_DEV_BUTTON).track();
                if (stationDlg != null) {
                    stationDlg.setBaseStation(false);
                    PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 6);
                    stationDlg.show(getSupportFragmentManager(), "AddDevByStationDlg");
                    new EventTracker(AppEvent.PAGE).addParam("pageName", "PowerOnTheWirelessDlg").addParam("action", "into").track();
                    //用户通过什么途径进入这个页面
                    AnalyticsHub.tracker.screenView("com.xm.eventlogaws.XMLogEventManagerAWSImpl", "PowerOnTheWirelessDlg", String.valueOf(stationDlg.hashCode()));
                }

                break;
            }

            case R.id.bc_add_wired_camera: {
                new EventTracker(AppEvent.CLICK_WIRED_DEV_BUTTON).track();
                Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDevActivity.class);
                intent.putExtra("isAddWiredCamera", true);
                startActivity(intent);
                break;
            }

            case R.id.btn_add_device_other: {//其他设备配网
                if (bottomDialog != null) {
                    bottomDialog.show();
                }
                break;
            }

            case R.id.iv_add_dev: {//点击扫描设备
                onDeviceIconClicked();
                break;
            }

            case R.id.open_bluetooth_tip: {
                bleHelper.show();
                // The listener is set after show. Bluetooth open goes to the system Bluetooth
                // settings, and the settings button opens the app's settings page.
                bleHelper.setListener(new BluetoothOpenDialog.ActionListener() {
                    @Override
                    public void onOpenClicked() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void onSettingsClicked() {
                        NotificationSettingsHelper.openAppSettings(AddDeviceWithWifiBaseStationActivity.this);
                    }
                });
                break;
            }

            case R.id.open_wifi_tip: {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            }

            case R.id.retry_search: {
                retryButton.setVisibility(View.GONE);
                //Start search again and show loading view.
                radarView.setVisibility(View.VISIBLE);
                searchFailLayout.setVisibility(View.GONE);
                // Only the search runs again here. The repeat timer is left as it was.
                startSearch();
                break;
            }

            default:
                break;
        }

    }

    /**
     * With exactly one found device it acts on that device directly. With none or several it opens
     * the list screen, passing the whole list, which can be empty.
     */
    public final void onDeviceIconClicked() {
        if (devicePojos.size() == 1) {  //如果只搜索到一个的时候
            DevicePojo dev = devicePojos.get(0);
            if (AppUtils.isJlinkPid(dev.getPid())) {
                if (tipDialog == null) {
                    tipDialog = new JlinkInstallDialog();
                }
                tipDialog.showDialog(AddDeviceWithWifiBaseStationActivity.this);
                return;
            }

            // Entries built by the BLE callback carry network type 2 and go to route setting. LAN
            // entries carry type 1 and start the LAN add chain.
            if (dev.getNetWorkType() == 2) {
                Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, RouteSettingActivity.class);
                intent.putExtra("devicePojo", dev);
                intent.putExtra("isBle", true);
                startActivity(intent);
                new EventTracker(AppEvent.CLICK_DEV_ICON).track();
            } else {
                startLanAddDevice(dev);
            }

        } else {
            Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) devicePojos);
            startActivity(intent);
            new EventTracker(AppEvent.CLICK_DEV_ICON).track();
        }
    }

    /**
     * Runs the BLE scan on an io thread and handles each result on the main thread. Devices
     * reporting isActive are skipped. A new MAC adds an entry of type 2 and may open the picker. A
     * MAC already listed replaces a LAN entry of type 1 with a BLE entry, and is otherwise
     * ignored.
     */
    public final void startBleSearch() {
        Log.d(DeviceBaseActivity.TAG, "searchDevice: startSearchByBlue");
        io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<XMBleInfo>) emitter -> BleScanner.getInstance()
                        .setTimeout((int) (scanSeconds * 1000))
                        .startScan(AddDeviceWithWifiBaseStationActivity.this, new BleScanListener() {
                            @Override
                            public void onBleScanResult(XMBleInfo xmBleInfo) {
                                super.onBleScanResult(xmBleInfo);
                                Log.d(DeviceBaseActivity.TAG, "onBleScanResult() called with: xmBleInfo = [" + xmBleInfo +
                                        "] productId: [" + xmBleInfo.getProductId() +
                                        "] name: [" + xmBleInfo.getName() +
                                        "] mac: [" + xmBleInfo.getMac() + "]");
                                emitter.onNext(xmBleInfo);
                            }
                        })
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer<XMBleInfo>) xmBleInfo -> {
                    if (xmBleInfo.isActive()) {
                        return;
                    }
                    String mac = xmBleInfo.getMac();
                    if(mac !=null) {
                        if (seenMacs.contains(mac)) {
                            // 已在局域网搜索到的设备替换为蓝牙设备
                            for (int i = 0; i < devicePojos.size(); i++) {
                                // Only the first matching type-1 entry is swapped, and break stops
                                // the loop. If the MAC was last listed as BLE, nothing matches and
                                // the list stays as it is.
                                DevicePojo tempDevPojo1 = devicePojos.get(i);
                                if (StringUtils.contrast(tempDevPojo1.getMac(), mac) && tempDevPojo1.getNetWorkType() ==
                                        1) {
                                    devicePojos.remove(tempDevPojo1);
                                    if (this.devAdapter.getDevices().contains(tempDevPojo1)) {
                                        this.devAdapter.getDevices().remove(tempDevPojo1);
                                    }
                                    DevicePojo tempDevPojo = new DevicePojo("",
                                            xmBleInfo.getName(),
                                            xmBleInfo.getMac(),
                                            xmBleInfo.getProductId(),
                                            2);
                                    Log.d(DeviceBaseActivity.TAG, "accept: devicepojo:" + tempDevPojo.mac + tempDevPojo.deviceId);
                                    devicePojos.add(tempDevPojo);
                                    this.devAdapter.addDevice(tempDevPojo);
                                    this.showSearching(true);
                                    break;
                                }
                            }
                        } else {
                            seenMacs.add(mac);
                            DevicePojo tempDevPojo = new DevicePojo("",
                                    xmBleInfo.getName(),
                                    xmBleInfo.getMac(),
                                    xmBleInfo.getProductId(),
                                    2);
                            Log.d(DeviceBaseActivity.TAG, "accept: devicepojo:" + tempDevPojo.toString());
                            devicePojos.add(tempDevPojo);
                            this.devAdapter.addDevice(tempDevPojo);
                            // The picker opens only while the bottom sheet is hidden. Otherwise
                            // needShowDialog lets the sheet's dismiss listener open it later.
                            this.needShowDialog = true;
                            if (searchHelper != null) {
                                searchHelper.addDevice(tempDevPojo);
                            }
                            if (searchHelper != null && bottomDialog != null && !bottomDialog.isShowing()) {
                                searchHelper.show(AddDeviceWithWifiBaseStationActivity.this);
                                searchHelper.updateTime(startTime);
                            }
                            this.showSearching(true);
                        }
                    }

                });


    }


    //启动搜索局域网内的设备
    public final void startLocalSearch() {
        // LAN search results. A device is added as type 1 only if its MAC and serial are both
        // unseen and the serial is not already in DataCenter. Integer.parseInt throws on a subtype
        // that is not a number.
        DeviceManager.getInstance().search(new DeviceManager.LocalSearchListener() {
            @Override
            public void onResult(List<LocalDevice> deviceList) {
                if (deviceList == null) {
                    return;
                }
                DebugLog.logInfo(DeviceBaseActivity.TAG, "onSearchLocalDevResult: " + deviceList.size());
                for (LocalDevice dev : deviceList) {
                    DebugLog.logInfo(DeviceBaseActivity.TAG, "onSearchLocalDevResultData: " + dev.toString());
                    String sn = dev.getDeviceId();
                    String mac = dev.getMac();
                    String pId = StringUtils.isStringNULL(dev.getPid()) ? "" : dev.getPid();
                    // Also reached on every repeat search for devices already listed. In that case
                    // no type-2 entry matches and nothing changes.
                    if (!seenMacs.contains(mac)
                            && !seenSerials.contains(sn)
                            && !DataCenter.getInstance().hasDeviceMac(sn)) {
                        seenMacs.add(mac);
                        seenSerials.add(sn);
                        DevicePojo tempDevPojo = new DevicePojo(dev.getDeviceId(), dev.getName(), dev.getMac(), pId, 1, null, null, Integer.parseInt(dev.getSubType()));
                        devicePojos.add(tempDevPojo);
                        //本地
                        devAdapter.addDevice(tempDevPojo);
                        showSearching(true);
                    } else {
                        // 已通过蓝牙搜索到的设备替换为局域网设备
                        for (int i = 0; i < devicePojos.size(); i++) {
                            // A BLE entry for this MAC is replaced by a LAN entry. The new entry
                            // joins devicePojos in every case, but reaches the adapter only if the
                            // serial is not already registered.
                            DevicePojo tempDevPojo = devicePojos.get(i);
                            if (StringUtils.contrast(tempDevPojo.getMac(), mac) && tempDevPojo.getNetWorkType() ==
                                    2) {
                                devicePojos.remove(tempDevPojo);
                                if (devAdapter.getDevices().contains(tempDevPojo)) {
                                    devAdapter.getDevices().remove(tempDevPojo);
                                }

                                tempDevPojo = new DevicePojo(dev.getDeviceId(), dev.getName(), dev.getMac(), pId, 1, null, null, Integer.parseInt(dev.getSubType()));
                                devicePojos.add(tempDevPojo);
                                if (!DataCenter.getInstance().hasDeviceMac(dev.getDeviceId())) {
                                    devAdapter.addDevice(tempDevPojo);
                                    showSearching(true);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Cancels any running task before scheduling, so that repeated calls from onResume, onRestart
     * and the Bluetooth paths leave a single 12-second repeater.
     */
    public final void startSearchTimer() {
        if (searchTask != null) {
            ThreadUtils.cancel(searchTask);
        }
        searchStopped = false;
        searchTask = new SearchTask();
        ThreadUtils.executeByCachedAtFixRate(searchTask, searchInitialDelay, searchPeriod, TimeUnit.SECONDS);
    }


    /**
     * Runs on a ThreadUtils pool thread. It posts the search to the main looper because
     * showSearching and startSearch change views. The seenMacs check is always true, since the
     * list is created at field initialisation.
     */
    public class SearchTask<T> extends ThreadUtils.Task<T> {
        @Override
        public T doInBackground() throws Throwable {
            // The flag is checked on each run, so a stop takes effect even if this run was already
            // queued.
            if (!searchStopped) {
                if (seenMacs != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.logErrorMessage("tag1", "去搜索");
                            showSearching(true);
                            startSearch();
                        }
                    });
                }
            }
            return null;
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onSuccess(T t) {

        }

        @Override
        public void onFail(Throwable throwable) {

        }

    }



    /**
     * The flag is set before cancelling, so a run that is already executing sees it and posts
     * nothing.
     */
    public final void stopSearchTimer() {
        searchStopped = true;
        if (searchTask != null) {
            ThreadUtils.cancel(searchTask);
            searchTask = null;
        }
    }

    /**
     * When Bluetooth is not ready, a dialog offers to turn it on. That needs BLUETOOTH_CONNECT on
     * Android 12 and later, or BLUETOOTH before that, which is requested if missing. The tracked
     * is_open values are "0" for not ready, "1" for ready, "2" for the enable prompt and "3" for
     * denied.
     */
    public final void checkBluetoothAndSearch() {
        if (!isBluetoothReady()) {
            //蓝牙未开启
            new EventTracker(AppEvent.BLUE_IS_OPEN).addParam("is_open", "0").track();
            CommonDialogs.showCenteredTitledDialog(
                    AddDeviceWithWifiBaseStationActivity.this,
                    FunSDK.TS("tips"),
                    FunSDK.TS("TR_Ble_Open_Tips"),
                    FunSDK.TS("open"),
                    FunSDK.TS("cancel"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH;
                            if (!PermissionUtils.isGranted(permission)) {
                                PermissionUtils.permission(permission).callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(@NonNull List<String> perms) {
                                        callRequestEnableBluetooth();
                                    }

                                    @Override
                                    public void onDenied(@NonNull List<String> deniedList, @NonNull List<String> doNotAskAgainList) {
                                        new EventTracker(AppEvent.BLUE_IS_OPEN).addParam("is_open", "3").track();
                                    }
                                }).request();
                            } else {
                                callRequestEnableBluetooth();
                            }
                        }
                    },
                    null
            );
        } else {
            new EventTracker(AppEvent.BLUE_IS_OPEN).addParam("is_open", "1").track();
            // Even with Bluetooth ready, the scan and timer start only for a private login.
            if (DataCenter.getInstance().isPrivateLogin(this)) {
                startBleSearch();
                startSearchTimer();
            }
        }
    }

    /**
     * The enable prompt uses request code 3, handled in onActivityResult. If the prompt cannot
     * start, the system Bluetooth settings open instead.
     */
    public final void callRequestEnableBluetooth() {
        try {
            new EventTracker(AppEvent.BLUE_IS_OPEN).addParam("is_open", "2").track();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 3);
        } catch (Exception e) {
            e.printStackTrace();
            //无法请求开启蓝牙时，打开系统蓝牙设置
            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        }
    }

    /**
     * Clears nearbySearchAllowed so that a grant leads to the Bluetooth search. Below Android 12
     * only fine location is needed. From 12 on, scan and connect are requested together with it.
     * When everything is already granted, the Bluetooth check runs directly.
     */
    public final void requestLocationPermission() {
        nearbySearchAllowed = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkPermissionsSimple(FunSDK.TS("TR_Location_Permission_Denied_Tip"), Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                checkBluetoothAndSearch();
            }
        } else {
            if (!PermissionUtils.isGranted(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT)) {
                checkPermissionsSimple(FunSDK.TS("TR_Location_Permission_Denied_Tip"),
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT);
            } else {
                checkBluetoothAndSearch();
            }
        }
    }

    /**
     * The connectivity receiver is registered before the lock is acquired, so a network change
     * re-acquires it. The lock is released in onDestroy.
     */
    public final void acquireMulticastLock() {
        WifiManager wifiManager;
        wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectivityReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(connectivityReceiver, intentFilter);
        }
        multicastLock = wifiManager.createMulticastLock("multicast.test");
        multicastLock.acquire();
    }

    /**
     * Sets both tip rows from the current state. When Wi-Fi is ready it also refreshes wifiHelper
     * and wifiSsid, and when Wi-Fi is off both keep their earlier values.
     */
    public final void refreshTipViews() {
        if (isWifiReady()) {
            wifiHelper = DeviceNameProvider.getInstance(this);
            wifiSsid = AppUtils.getWifiSsid(wifiHelper.getSsid());
            wifiTipItem.setVisibility(View.GONE);
        } else {
            wifiTipItem.setVisibility(View.VISIBLE);
        }


        if (isBluetoothReady()) {
            bluetoothTipItem.setVisibility(View.GONE);
        } else {
            bluetoothTipItem.setVisibility(View.VISIBLE);
        }
    }
}
