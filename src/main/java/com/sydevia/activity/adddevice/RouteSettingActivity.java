/*
 * Collects the Wi-Fi SSID and password that a device being added should join, then hands them to
 * either the Bluetooth add-device page or the quick-config result page. onDataLoaded binds views,
 * reads intent extras, asks the server whether the product supports 5 GHz and, outside BLE and AP
 * modes, starts a periodic BLE scan. onStart checks Wi-Fi and location permission; the permission
 * callbacks end in checkLocationSetting, which picks between typing the SSID by hand and showing
 * the connected network. The confirm button runs proceedToNext, then proceedNext, then
 * jumpToActivity. The flags propsChecked and wifiInfoLoaded hold back the 5 GHz warning and tips
 * until both the property request and the Wi-Fi read have finished.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import retrofit2.Response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.PermissionUtils;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceNameProvider;
import com.sydevia.utils.PermissionHelper;
import com.sydevia.utils.WifiMonitor;
import com.sydevia.utils.ViewUtilsKt;

import api.CampaignApi;
import api.ServiceFactory;

import errors.PermissionActivity;

import ble.BleScanListener;
import ble.BleScanner;

import app.dialog.JlinkInstallDialog;
import app.dialog.TimerHelper;
import app.dialog.WifiListDialog;

import app.event.AppEvent;
import app.event.EventTracker;

import app.executor.ExecutorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.loading.LoadingDialog;

import permission.PermissionResult;

import app.region.PhoneCountryCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import push.PasswordStore;

import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.PreferenceHelper;

/**
 * 配置网络输入设备要连接的wifi界面
 */
public class RouteSettingActivity extends PermissionActivity implements WifiListDialog.OnWifiSelectListener {

    //region  ==================输入参数==================

    public static int REQUEST_CODE_WIFI = 99;
    /**
     * Result code that onActivityResult checks, together with REQUEST_CODE_WIFI, before it reads
     * isFromQuick from the returned intent.
     */
    public static int RESULT_CODE_QUICK = 100;

    public XTitleBar titleBar;

    /**
     * Its enabled state acts as the mode switch for the whole page: enabled means the user types
     * the SSID by hand, and updateWifiStatus clears it; disabled means it shows the SSID of the
     * connected network. checkLocationSetting and the permission callbacks set this state.
     */
    public EditText ssidInput;

    public EditText passwordInput;
    public ButtonCheck passwordShowCheck;

    /**
     * Starts disabled in initViews. updateWifiStatus, onWifiSelected and readIntentExtras (BLE
     * mode) enable it through its id.
     */
    public BtnColorBK connectButton;

    /**
     * List dialog filled from DataCenter and shown by uiHandler message 1 after scanWifi; a pick
     * comes back through onWifiSelected because initViews registers this activity as its listener.
     */
    public WifiListDialog wifiProgressDialog;

    /**
     * Rebuilt on every refreshSsidView, which first releases the previous instance; onDestroy
     * releases the last one.
     */
    public WifiMonitor wifiMonitor;

    /**
     * Singleton from DeviceNameProvider, used for the Wi-Fi state, scans, scan lookups, saving
     * networks and DHCP info.
     */
    public DeviceNameProvider wifiManager;

    /**
     * SSID of the current connection after AppUtils.formatSsid, or the SSID picked from the list.
     * proceedToNext looks it up in scan results, and jumpToActivity saves a network configuration
     * under it.
     */
    public String connectedSsid;
    public String connectedPassword;

    /**
     * Filled by the scan lookup in proceedToNext and passed on as the "wifiResult" extra; stays
     * null on the AP and manual-entry paths, which skip that lookup.
     */
    public ScanResult wifiScanResult;

    public ImageView wifiDropIcon;

    public ViewGroup ssidLayout;

    /**
     * Set when the user opens the Wi-Fi picker outside AP mode; jumpToActivity then saves the
     * network configuration once and clears the flag.
     */
    public boolean needSaveWifi;

    /**
     * MACs already seen by the BLE scan. startBleScan uses it to decide whether a result adds a
     * new entry to deviceList or may replace an existing one.
     */
    public List<String> scannedMacs = new ArrayList<>();
    /**
     * Devices found by the BLE scan. When needBleSearch is set and this list is non-empty,
     * proceedNext opens the device picker instead of the quick-config page.
     */
    public List<DevicePojo> deviceList = new ArrayList<>();


    /**
     * Forwarded unchanged as the "configType" extra by each jumpToActivity call in this class.
     */
    public int configType = -1;

    // 是否处于设备端配网模式-默认false
    public boolean isApConfigMode = false;

    /**
     * Subscription for the scan lookup started in proceedToNext; disposed once its result is
     * handled, or in onDestroy.
     */
    public io.reactivex.disposables.Disposable scanDisposable;

    /**
     * Set when the picked device needs the install dialog, so that the timer's onFinish does not
     * also jump to quick config. Reset each time showBleDeviceDialog opens.
     */
    public boolean pendingJump = false;
    /**
     * propsChecked becomes true once the property request has settled (success, failure or
     * skipped); wifiInfoLoaded becomes true once updateWifiStatus has read the connection outside
     * AP mode. Both must be true before check5gWarning or updateWifiTips act on the 5 GHz flags.
     */
    public boolean propsChecked = false;
    public boolean wifiInfoLoaded = false;
    /**
     * connectedOn5g is true when the connected network's scan result lies in the 4900–5900 MHz
     * band; is5gDevice is true when the product's property list holds the code "wifi-5g".
     */
    public boolean connectedOn5g = false;
    public boolean is5gDevice = false;


    public TextView connectWifiSub;//wifi连接描述
    public TextView selectWifiTips;//选择wifi描述
    public TextView fiveGTips;//选择5g设备提示
    public ImageView fiveGImage;
    public TextView connectQueLink;//连接疑问

    /**
     * Reassigned from a freshly inflated view each time showConnectQuestionDialog runs.
     */
    public TextView connectQueTitle;
    public TextView connectQueContent;
    public TextView connectQuePrompt;
    public ImageView connectQueCancel;

    public String productId;//产品id

    //region  ==================BLE相关==================
    public boolean isBle;
    /**
     * Read from the intent and sent on as an extra. showBleDeviceDialog clears it when the picker
     * opens, and a device picked there sets it again.
     */
    public DevicePojo devicePojo;

    public String connectSn;

    /**
     * Written only by onActivityResult when the launched page returns RESULT_CODE_QUICK.
     */
    public boolean isFromQuick;//是否是从快速配网回来的onActivityResult

    /**
     * True only when neither BLE mode nor AP mode is active. It enables the periodic BLE scan and
     * lets proceedNext offer the devices that scan found.
     */
    public boolean needBleSearch;//是否需要蓝牙搜索
    public io.reactivex.disposables.Disposable bleSearchDisposable;
    /**
     * Created on the first call to showBleDeviceDialog and reused afterwards, so its listener is
     * attached once.
     */
    public TimerHelper bleSearchHelper;

    public io.reactivex.disposables.Disposable bleTimerDisposable;

    /**
     * Created on demand the first time a picked device needs it, then reused.
     */
    public JlinkInstallDialog tipDialogHelper;
    //endregion
    //endregion

    //region  ==================事件监听==================
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Results delivered to this callback get no handling here; it only returns 0.
        return 0;
    }

    /**
     * The order matters: views are found before listeners attach to them, extras are read before
     * productId is taken from devicePojo, and needBleSearch is set before startBleTimer reads it.
     */
    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_set);

        Intent intent = getIntent();
        isApConfigMode = intent.getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);
        connectSn = getIntent().getStringExtra("connectSn");

        // Only the raw sound resource depends on the locale; the text key and the fallback string
        // are the same in all three branches.
        if (isVietnamese()) {
            playAlertSound(R.raw.input_psd_vita, FunSDK.TS("input_psd_en"),
                    "Please input wireless router password, click OK");
        } else if (isJapanese()) {
            playAlertSound(R.raw.input_psd_ja, FunSDK.TS("input_psd_en"),
                    "Please input wireless router password, click OK");
        } else {
            playAlertSound(R.raw.input_psd, FunSDK.TS("input_psd_en"),
                    "Please input wireless router password, click OK");
        }
        initViews();
        initListeners();
        wifiManager = DeviceNameProvider.getInstance(RouteSettingActivity.this);
        readIntentExtras();
        if (devicePojo != null) {
            productId = devicePojo.getPid();
        }
        // Also called when productId is null; loadDeviceProps then settles at once with is5gDevice
        // false.
        loadDeviceProps(productId);
        needBleSearch = !isBle && !isApConfigMode;
        startBleTimer();

    }

    /**
     * Chooses the 5 GHz wording when both loads have finished and either the product is flagged 5G
     * or the user toggled the 5G link (its selected state). Otherwise it uses the 2.4 GHz wording.
     * In the 5G wording the link is shown only for products not flagged 5G, so the user can flip
     * back; in the 2.4 GHz wording the link is always shown.
     */
    public final void updateWifiTips() {
        if (propsChecked && wifiInfoLoaded && (is5gDevice || fiveGTips.isSelected())) {
            //5G设备
            connectWifiSub.setText(FunSDK.TS("TR_Connect5GWIFIDevices"));
            fiveGImage.setImageResource(2131230878);
            selectWifiTips.setText(FunSDK.TS("TR_ConnectChoose24GOR5GWIFI"));
            String str = FunSDK.TS("TR_24GDevice");
            SpannableString spannableString = new SpannableString(str);
            UnderlineSpan underlineSpan = new UnderlineSpan(); //设置下划线
            spannableString.setSpan(underlineSpan, 0, str.length() - 1, 0);
            fiveGTips.setText(spannableString);
            fiveGTips.setVisibility(is5gDevice ? View.GONE : View.VISIBLE);
        } else {
            //非5G设备
            connectWifiSub.setText(FunSDK.TS("TR_ConnectNomalWIFIDevices"));
            fiveGImage.setImageResource(2131230877);
            selectWifiTips.setText(FunSDK.TS("TR_ConnectChoose24GWIFI"));
            String str = FunSDK.TS("TR_5GDevice");
            SpannableString spannableString = new SpannableString(str);
            UnderlineSpan underlineSpan = new UnderlineSpan(); //设置下划线
            spannableString.setSpan(underlineSpan, 0, str.length() - 1, 0);
            fiveGTips.setText(spannableString);
            fiveGTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view's selected state serves as the toggle flag that updateWifiTips reads.
     */
    private void onFiveGTipsClick(View view) {
        fiveGTips.setSelected(!fiveGTips.isSelected());
        updateWifiTips();
    }

    /**
     * Returns true at once when canScanWifi passes. Otherwise it returns false right away, checks
     * isWifiEnabled on a worker thread and, only when Wi-Fi is off, posts a dialog. The dialog's
     * cancel listener switches to manual SSID entry and its other listener opens the system Wi-Fi
     * settings. onStart asks for location permission only when this returns true.
     */
    public final boolean checkWifiEnabled() {
        if (!wifiManager.canScanWifi()) {
            ExecutorManager.getInstance().executeThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!wifiManager.isWifiEnabled()) {
                        // The check runs on a worker thread, so the dialog is posted to the main
                        // looper, where views may be touched.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                CommonDialogs.showTwoButtonDialog(RouteSettingActivity.this, FunSDK.TS("TR_Open_WiFi"), FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        refreshSsidView();
                                        ssidInput.setEnabled(true);
                                        ssidInput.requestFocus();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                    }
                                });
                            }
                        });
                    }
                }
            }));
            return false;
        }
        return true;
    }

    /**
     * Reports the click events first. In AP mode or manual-entry mode it goes straight to
     * proceedNext. Otherwise it looks up the scan result for connectedSsid on a new thread, behind
     * a loading dialog, and only proceeds once a result arrives.
     */
    public final void proceedToNext() {
        if (isBle) {
            new EventTracker(AppEvent.CLICK_BLUE_DEV_SET_ROUTER_CONFIRM).report();
        }
        if (needBleSearch) {
            new EventTracker(AppEvent.CLICK_WIFI_CONFIG_CONFIRM_WIFI_BUTTON).report();
        }
        if (isApConfigMode) {
            proceedNext();
        } else if (ssidInput.isEnabled()) {
            proceedNext();
        } else {
            // Sets a minimum time for the loading dialog. If the lookup answers within 2500 ms,
            // handling waits another 1000 ms; for example, an answer after 800 ms is handled at
            // about 1800 ms, while one after 3000 ms is handled at once.
            long startTime = System.currentTimeMillis();
            scanDisposable = Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    if (connectedSsid == null) return;
                    wifiManager.requestScanResult(connectedSsid.trim(), new DeviceNameProvider.ScanCallback() {
                        @Override
                        public void onScanResult(ScanResult wifiList) {
                            RouteSettingActivity.this.wifiScanResult = wifiList;
                            DebugLog.logErrorMessage("tag2", Thread.currentThread().getName() + "---1111111");
                            // RxJava 2 forbids emitting null, so a missing scan result is emitted
                            // as the Integer 0 and checked for below.
                            if (RouteSettingActivity.this.wifiScanResult == null) {
                                emitter.onNext(0);
                            } else {
                                emitter.onNext(RouteSettingActivity.this.wifiScanResult);
                            }
                        }
                    });

                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                        @Override
                        public void accept(@NonNull io.reactivex.disposables.Disposable disposable) throws Exception {
                            // doOnSubscribe sits below subscribeOn, so it runs on the thread that
                            // subscribes, here the click path, where a dialog may be shown.
                            DebugLog.logErrorMessage("tag2", Thread.currentThread().getName() + "---222222");
                            LoadingDialog.getInstance(RouteSettingActivity.this).show();
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            boolean b = Math.abs(System.currentTimeMillis() - startTime) > 2500;
                            DebugLog.logErrorMessage("tag2", Thread.currentThread().getName() + "---3333333" + "----b = " + b);

                            uiHandler.postDelayed(() -> {
                                if (scanDisposable != null) {
                                    scanDisposable.dispose();
                                    scanDisposable = null;
                                }
                                LoadingDialog.getInstance(RouteSettingActivity.this).dismiss();
                                // A result of 0 means no scan entry matched. The retry refreshes
                                // the Wi-Fi status, then opens the picker when the drop icon shows
                                // that no network is connected, or else runs the lookup again.
                                if (o instanceof Integer && (Integer) o == 0) {
                                    CommonDialogs.showConfirmCancelDialog(RouteSettingActivity.this, FunSDK.TS("TR_Get_WiFi_Result_F_Try_Again"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            updateWifiStatus();
                                            if (wifiDropIcon.getVisibility() == View.VISIBLE) {
                                                ssidLayout.performClick();
                                            } else {
                                                proceedToNext();
                                            }
                                        }
                                    }, null);
                                } else {
                                    proceedNext();
                                }
                            }, !b ? 1000 : 0);
                        }
                    });
        }
    }

    /**
     * Checks in this order: an empty hand-typed SSID stops with a prompt, and an empty password
     * asks for confirmation before routing. Routing goes to the Bluetooth page in BLE mode, to the
     * device picker when the BLE search found devices, and otherwise to the quick-config result
     * page.
     */
    public final void proceedNext() {
        if (ssidInput.isEnabled() && StringUtils.isStringNULL(ssidInput.getText().toString().trim())) {
            CommonDialogs.showConfirmDialog(RouteSettingActivity.this, FunSDK.TS("TR_Please_Enter_WiFi_Name"), null);
        } else if (StringUtils.isStringNULL(passwordInput.getText().toString().trim())) {
            CommonDialogs.showConfirmCancelDialog(RouteSettingActivity.this, FunSDK.TS("TR_WiFi_Pwd_Is_Empty_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBle) {
                        jumpToActivity(AddDeviceByBlueToothActivity.class, true, configType, isApConfigMode);
                    } else if (needBleSearch && deviceList.size() > 0) {
                        showBleDeviceDialog();
                    } else {
                        jumpToActivity(QuickConfigResultActivity.class, true, configType, isApConfigMode);
                    }
                }
            }, null);
        } else if (isBle) {
            jumpToActivity(AddDeviceByBlueToothActivity.class, true, configType, isApConfigMode);
        } else if (needBleSearch && deviceList.size() > 0) {
            showBleDeviceDialog();
        } else {
            jumpToActivity(QuickConfigResultActivity.class, true, configType, isApConfigMode);
        }
    }

    /**
     * Inflates a new view on every call, so the connectQue fields always point at the latest
     * dialog's views; the cancel view dismisses only that dialog.
     */
    public final void showConnectQuestionDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_connect_que, (ViewGroup) findViewById(R.id.conn_que));

        connectQueTitle = dialogView.findViewById(R.id.title_que);
        connectQueContent = dialogView.findViewById(R.id.content_que);
        connectQuePrompt = dialogView.findViewById(R.id.prompt_que);
        connectQueCancel = dialogView.findViewById(R.id.cancel_que);

        connectQueTitle.setText(FunSDK.TS("title_que"));
        connectQueContent.setText(FunSDK.TS("content_que"));
        connectQuePrompt.setText(FunSDK.TS("prompt_que"));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();
        dialog.setView(dialogView);
        // A transparent window background lets the inflated layout's own background show at the
        // centre of the screen.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        connectQueCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Warns only when both loads have finished, the product is not flagged 5G and the phone is on
     * 5 GHz. The tips are refreshed either way. It is called from both the property callbacks and
     * updateWifiStatus, so the warning can appear only after both have run, from whichever of them
     * runs last.
     */
    public final void check5gWarning() {
        if (propsChecked && wifiInfoLoaded && !is5gDevice && connectedOn5g) {
            show5gHintDialog(connectedSsid);
        }
        updateWifiTips();
    }

    /**
     * The first listener opens the system Wi-Fi settings; the second button has no listener.
     */
    public final void show5gHintDialog(String s) {
        CommonDialogs.showTwoButtonDialog(this, FunSDK.TS("TR_5GHz_WiFi_Continue"),
                FunSDK.TS("TR_Go_Wifi_setting"), FunSDK.TS("continue_clear"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, null);
    }

    /**
     * Sends the request only when a product id is known and DataCenter reports a private login;
     * otherwise it settles at once as non-5G. It asks for page 1 with limit 999 so one page holds
     * the whole list. Each outcome sets propsChecked and then calls check5gWarning.
     */
    public final void loadDeviceProps(String productId) {
        if (!StringUtils.isStringNULL(productId)
                && DataCenter.getInstance().isPrivateLogin(this)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("pid", productId);
            params.put("page", 1);
            params.put("limit", 999);
            params.put("styleKey", "iCSee");
            String language = AppUtils.getLanguage();
            CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
            try {
                PhoneCountryCache.getInstance(this);
                H5IPConfigBean h5IpConfig = PhoneCountryCache.buildH5IpConfig();
                String propUrl;
                // Uses the Jvss URL from the H5 IP config when one is present, and otherwise a
                // fixed default host; the endpoint path is the same in both cases.
                if (h5IpConfig != null && !StringUtils.isStringNULL(h5IpConfig.getJvssUrl())) {
                    propUrl = (h5IpConfig.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp");
                } else {
                    propUrl = "https://api.example/deviceTypeProp/getDeviceTypePropListByPageForApp";
                }
                retrofit2.Call<BaseResponse> call = campaignApi.getDeviceTypePropList(propUrl, language,
                        params);
                call.enqueue(new retrofit2.Callback<BaseResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<BaseResponse> apiCall, Response<BaseResponse> apiResponse) {
                        // Reset before parsing, so any failure below leaves the product treated as
                        // non-5G.
                        is5gDevice = false;
                        try {
                            // The body's data is serialized back to JSON and parsed as an object
                            // whose "data" array holds the property entries. A null body or a
                            // shape that does not match throws into the catch below, which leaves
                            // is5gDevice false.
                            String jsonString = JSON.toJSONString(apiResponse.body().getData());
                            if (!StringUtils.isStringNULL(jsonString)) {
                                JSONObject jsonObject = JSON.parseObject(jsonString);
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.size(); i++) {
                                    JSONObject object = (JSONObject) data.get(i);
                                    String propCode = object.getString("propCode");
                                    // The first entry with code "wifi-5g" marks the product as 5G
                                    // and ends the loop.
                                    if ("wifi-5g".equals(propCode)) {
                                        Log.d("WIFI_5G", "is WIFI_5G");
                                        is5gDevice = true;
                                        check5gWarning();
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        propsChecked = true;
                        check5gWarning();
                    }

                    @Override
                    public void onFailure(retrofit2.Call<BaseResponse> apiCall, Throwable throwable) {
                        propsChecked = true;
                        is5gDevice = false;
                        check5gWarning();
                    }
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            propsChecked = true;
            is5gDevice = false;
            check5gWarning();
        }
    }

    /**
     * Chains the permissions: a granted fine-location permission leads, on Android 13 and later,
     * to the nearby-Wi-Fi permission request and, on earlier versions, to checkLocationSetting. A
     * granted nearby-Wi-Fi permission also ends in checkLocationSetting.
     */
    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {
        if ("android.permission.ACCESS_FINE_LOCATION".equals(permissionResult.permission)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                // Android 13及以上需要额外申请NEARBY_WIFI_DEVICES权限
                checkPermissionsSimple(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), "android.permission.NEARBY_WIFI_DEVICES");
            } else {
                // Android 13以下只需要定位权限
                checkLocationSetting();
            }
        } else if ("android.permission.NEARBY_WIFI_DEVICES".equals(permissionResult.permission)) {
            // Android 13及以上，两个权限都授予后再检查定位设置
            checkLocationSetting();
        }
    }

    /**
     * Without either permission the connected SSID cannot be read, so the page falls back to
     * manual SSID entry.
     */
    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {
        if ("android.permission.ACCESS_FINE_LOCATION".equals(permissionResult.permission)
                || "android.permission.NEARBY_WIFI_DEVICES".equals(permissionResult.permission)) {
            ssidInput.setEnabled(true);
            refreshSsidView();
        }
    }

    /**
     * With the location service off, a dialog offers "continue", which switches to manual entry,
     * or the location settings page, which leaves the field unchanged. With it on, the field is
     * disabled so that updateWifiStatus fills in the connected SSID.
     */
    public final void checkLocationSetting() {
        if (!AppUtils.isLocationEnabled(this)) {
            CommonDialogs.showTwoButtonDialog(this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("TR_Continue"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ssidInput.setEnabled(true);
                    refreshSsidView();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        } else {
            ssidInput.setEnabled(false);
            refreshSsidView();
        }
    }

    /**
     * Rebuilds the Wi-Fi monitor and reloads the status. In AP mode it then overwrites the
     * placeholder set by updateWifiStatus with the last SSID stored by jumpToActivity and that
     * SSID's stored password, or clears both fields when no SSID was stored.
     */
    public final void refreshSsidView() {
        if (wifiMonitor != null) {
            wifiMonitor.release();
        }
        wifiMonitor = new WifiMonitor(this, wifiManager);
        updateWifiStatus();
        if (isApConfigMode) {
            wifiDropIcon.setVisibility(View.VISIBLE);
            ssidLayout.setClickable(true);
            ssidInput.setClickable(true);
            String availableSSID = PreferenceHelper.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
            if (availableSSID.equals("")) {
                ssidInput.setText("");
                passwordInput.setText("");
                DebugLog.logErrorMessage("tag2", "清空密码");
            } else {
                ssidInput.setText(PreferenceHelper.getInstance(getApplicationContext()).getString("Available_Network_SSID", ""));
                passwordInput.setText(PasswordStore.getInstance(RouteSettingActivity.this).getWifiPassword(RouteSettingActivity.this, ssidInput.getText().toString()));
            }
        }
    }

    /**
     * Declining to open the settings from the location permission dialog falls back to manual SSID
     * entry.
     */
    @Override
    public void onPermissionDialogResult(boolean gotoSettings, PermissionResult permissionResult) {
        if ("android.permission.ACCESS_FINE_LOCATION".equals(permissionResult.permission)
                && !gotoSettings) {
            ssidInput.setEnabled(true);
            refreshSsidView();
        }
    }

    /**
     * In BLE mode the next button is enabled here at once, without waiting for updateWifiStatus.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            devicePojo = (DevicePojo) intent.getSerializableExtra("devicePojo");
            isBle = intent.getBooleanExtra("isBle", false);
        }
        if (isBle) {
            setViewEnabled(R.id.btn_route_set, true);
        }
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // These three views pass their clicks to the activity itself; onStatusChanged handles
        // their ids, plus the connect_que link registered in initViews.
        ssidLayout.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        ssidInput.setOnClickListener(this);
        passwordShowCheck.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck view, boolean check) {
                // Visibility is the inverse of the check state: the password is visible while the
                // button is unchecked.
                ViewUtilsKt.setPasswordVisible(passwordInput, !check);
                return true;
            }
        });
        fiveGTips.setOnClickListener(v -> onFiveGTipsClick(v));
    }

    public final void initViews() {
        titleBar = findViewById(R.id.route_title);
        ssidInput = findViewById(R.id.wifi);
        passwordInput = findViewById(R.id.wifi_psd);
        passwordShowCheck = findViewById(R.id.psd_show);
        connectButton = findViewById(R.id.btn_route_set);
        // Registering this activity as the listener routes a selection to onWifiSelected.
        wifiProgressDialog = new WifiListDialog(this);
        wifiProgressDialog.setListener(this);

        wifiDropIcon = findViewById(R.id.wifi_drop);
        ssidLayout = findViewById(R.id.rl_wifi_ssid);

        connectWifiSub = findViewById(R.id.tvConnectWifiSub);
        selectWifiTips = findViewById(R.id.tvSelectWifiTips);
        fiveGTips = findViewById(R.id.tv5GTips);
        fiveGImage = findViewById(R.id.iv5GImage);
        connectQueLink = findViewById(R.id.connect_que);
        connectQueLink.setOnClickListener(this);

        // Starts disabled; it becomes usable only once a network is known, picked, or the mode
        // does not need one.
        setViewEnabled(R.id.btn_route_set, false);
    }

    /**
     * In AP mode it only shows the placeholder, opens the picker and enables the button. Otherwise
     * it reads the connected SSID and its stored password; a connection counts as valid only with
     * a connected network, a non-zero IP address and an SSID other than "0x". It then records the
     * band, runs check5gWarning and starts a background scan. In every mode it finishes by filling
     * and showing the password.
     */
    public final void updateWifiStatus() {
        if (isApConfigMode) {
            ssidInput.setText(FunSDK.TS("connect_wifi"));
            wifiDropIcon.setVisibility(View.VISIBLE);
            ssidLayout.setClickable(true);
            ssidInput.setClickable(true);
            //AP模式启用下一步按钮
            setViewEnabled(R.id.btn_route_set, true);
        } else {
            // 获取WiFi连接信息
            connectedSsid = AppUtils.formatSsid(wifiManager.getSsid());
            connectedPassword = PasswordStore.getInstance(RouteSettingActivity.this).getWifiPassword(RouteSettingActivity.this, connectedSsid);
            if (wifiManager.getConnectedNetwork() != null && wifiManager.getWifiInfo().getIpAddress() != 0 && !connectedSsid.equals("0x")) {
                wifiDropIcon.setVisibility(View.GONE);
                ssidLayout.setClickable(false);
                ssidInput.setClickable(false);
                //wifi连接正常,启用下一步按钮
                setViewEnabled(R.id.btn_route_set, true);
                // In manual-entry mode the field is cleared for typing even though a network is
                // connected; otherwise it shows the connected SSID and moves focus to the
                // password.
                if (ssidInput.isEnabled()) {
                    ssidInput.setText("");
                    ssidInput.requestFocus();
                } else {
                    ssidInput.setText(connectedSsid);
                    passwordInput.requestFocus();
                }
            } else {
                ssidInput.setText(FunSDK.TS("connect_wifi"));
                wifiDropIcon.setVisibility(View.VISIBLE);
                ssidLayout.setClickable(true);
                ssidInput.setClickable(true);
            }
            ScanResult connectedScanResult = wifiManager.findScanResult(connectedSsid);
            wifiInfoLoaded = true;
            // Bounds are exclusive, in MHz: a network at 5180 gives true and one at 2437 gives
            // false, as does a missing scan result.
            if (connectedScanResult != null && connectedScanResult.frequency > 4900 && connectedScanResult.frequency < 5900) {
                connectedOn5g = true;
            } else {
                connectedOn5g = false;
            }
            check5gWarning();
            if (connectedScanResult != null) {
                FunSDK.Log("Wifi capabilities:" + connectedScanResult.capabilities);
            }
            // 在子线程中扫描WiFi
            ExecutorManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Scanning blocks, so it runs on the executor instead of the main thread.
                    wifiManager.startScan(RouteSettingActivity.this, 2, 2000);
                }
            });
        }
        //不论是什么模式WIFI密码都显示
        if (!TextUtils.isEmpty(connectedPassword)) {
            // In AP mode connectedPassword is not reloaded here, so whatever value it already
            // holds is used.
            passwordInput.setText(connectedPassword);
        }
        passwordShowCheck.setBtnValue(1);
        // After each status refresh the check button and the field are both set to show the
        // password.
        ViewUtilsKt.setPasswordVisible(passwordInput, true);
    }

    /**
     * Takes the password from the field, saves the network configuration once if needSaveWifi is
     * set, and stores the SSID and password in preferences, which refreshSsidView reads back in AP
     * mode. It then packs the extras, stores the password under the typed SSID and starts the
     * target for a result with REQUEST_CODE_WIFI, so that onActivityResult can recognise the
     * return.
     */
    public final void jumpToActivity(Class<? extends Activity> targetActivity, boolean finishCurrent,
                                int configType, boolean isApConfigMode) {
        // 更新Wi-Fi信息并保存密码
        connectedPassword = passwordInput.getText().toString();
        if (needSaveWifi) {
            // Saved under connectedSsid, while the preferences and extras below use the text in
            // ssidInput.
            wifiManager.saveNetwork(wifiManager.createWifiConfig(connectedSsid, connectedPassword));
            needSaveWifi = false;
        }
        PreferenceHelper.getInstance(getApplicationContext()).putString("Available_Network_SSID", ssidInput.getText().toString());
        PreferenceHelper.getInstance(getApplicationContext()).putString("Available_Network_Password", passwordInput.getText().toString());
        Intent intent = new Intent(this, targetActivity);
        intent.putExtra("configType", configType);
        intent.putExtra("WifiName", ssidInput.getText().toString());
        intent.putExtra("wifiResult", wifiScanResult);
        intent.putExtra("wifiDhcp", wifiManager.getDhcpInfo());
        intent.putExtra("password", passwordInput.getText().toString());
        intent.putExtra("AP_CONFIG_NETWORK_MODE", isApConfigMode);
        intent.putExtra("connectSn", connectSn);
        intent.putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        intent.putExtra("isBle", isBle);
        intent.putExtra("devicePojo", devicePojo);
        intent.putExtra("mIsCurrentConnect5GWifi", connectedOn5g);
        intent.putExtra("mIs5gWifiDevice", is5gDevice);
        PasswordStore.getInstance(this).saveWifiPassword(RouteSettingActivity.this, connectedPassword, ssidInput.getText().toString());
        startActivityForResult(intent, REQUEST_CODE_WIFI);
    }

    /**
     * Created on the main thread with the activity, so its messages and the delayed posts from
     * proceedToNext run where views can be changed; onDestroy removes anything still pending.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://更新列表
                    wifiProgressDialog.refreshList();
                    getBarHelper().dismiss();
                    wifiProgressDialog.show();
                    break;
                case 2://刷新失败
                    getBarHelper().dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    // 扫描wifi
    public final void scanWifi() {
        // Shows the progress bar and scans on a prioritised worker thread. An empty result with
        // scan status 0 counts as a failure (message 2). Otherwise entries with an empty SSID or a
        // 5 GHz frequency are dropped; for example, a network at 5745 MHz is left out while one at
        // 2412 MHz stays. The rest is stored in DataCenter and message 1 shows the list.
        getBarHelper().show(FunSDK.TS("Scanning_WiFi"));
        ExecutorManager.getInstance().executeThreadWithPriority(new Thread() {
            @Override
            public void run() {
                wifiManager.startScan(RouteSettingActivity.this, 2, 2000);
                ArrayList<ScanResult> resultList = wifiManager.getScanResults();
                if (resultList.size() == 0 && wifiManager.getScanStatus() == 0) {
                    uiHandler.sendEmptyMessage(2);
                } else {
                    List<ScanResult> list = new ArrayList<>();
                    for (ScanResult item : resultList) {
                        if ("".equals(item.SSID)) {// 排除SSID为空的wifi
                            continue;
                        }
                        if (item.frequency > 4900 && item.frequency < 5900) {
                            continue;
                        }
                        list.add(item);
                    }
                    // The list is stored before message 1 is sent, so it is already in place when
                    // the handler refreshes the dialog.
                    DataCenter.getInstance().setWifiScanResults(list);
                    uiHandler.sendEmptyMessage(1);
                }
            }
        }, 1);
    }

    //Wifi选择回调
    @Override
    public void onWifiSelected(String SSID) {
        // Fills in the picked SSID and any password stored for it, and enables the next button.
        ssidInput.setText(SSID);
        connectedSsid = SSID;
        connectedPassword = PasswordStore.getInstance(RouteSettingActivity.this).getWifiPassword(RouteSettingActivity.this, connectedSsid);
        passwordInput.setText(connectedPassword);
        setViewEnabled(R.id.btn_route_set, true);
    }

    @Override
    public void onStatusChanged(int id) {
        // Clicks on the same id that come too quickly in a row are ignored.
        if (ClickLimiter.getInstance().isRapidClick(id)) return;
        switch (id) {
            case R.id.wifi: {//手动输入WiFi
                // No break: when the SSID field is clickable, a tap on it falls through to the
                // same scan path as the row.
                if (!ssidInput.isClickable()) return;
            }
            case R.id.rl_wifi_ssid: {
                //搜索WiFi
                if (!isApConfigMode) {
                    needSaveWifi = true;
                }
                // If a scan is not possible yet: with Wi-Fi on, location permission is requested;
                // with Wi-Fi off, a dialog offers manual entry or the system Wi-Fi settings. With
                // a scan possible, the list scan starts.
                if (!wifiManager.canScanWifi()) {
                    ExecutorManager.getInstance().executeThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (wifiManager.isWifiEnabled()) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), "android.permission.ACCESS_FINE_LOCATION");
                                    }
                                });
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonDialogs.showTwoButtonDialog(RouteSettingActivity.this, FunSDK.TS("TR_Open_WiFi"), FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                refreshSsidView();
                                                if (ssidInput != null) {
                                                    ssidInput.setEnabled(true);
                                                    ssidInput.requestFocus();
                                                }
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }));
                } else {
                    scanWifi();
                }
                break;
            }
            case R.id.connect_que: {
                showConnectQuestionDialog();
                break;
            }
            case R.id.btn_route_set: {
                //提取并处理输入的WiFi密码
                String psd = passwordInput.getText().toString();
                // 检查密码是否包含空格
                if (!TextUtils.isEmpty(psd) && psd.contains(" ")) {
                    // A password containing a space needs confirmation: the continue listener
                    // proceeds as usual, and the other listener does nothing.
                    CommonDialogs.showCenteredTitledDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_Setting_Password_contain_space"), FunSDK.TS("TR_Continue"), FunSDK.TS("general_modify"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            proceedToNext();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    proceedToNext();
                }
                break;
            }
            default:
                break;
        }
    }
    //endregion

    //region  ==================蓝牙相关==================

    /**
     * 开启蓝牙扫描定时器
     */
    public final void startBleTimer() {
        // Runs only when needBleSearch is set. Android 12 and later need the Bluetooth scan and
        // connect permissions, earlier versions need fine location, and both also need Bluetooth
        // switched on; if any of these is missing it logs and returns without a timer.
        boolean isBlePermissionOk = true;
        if (needBleSearch) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                isBlePermissionOk = (PermissionUtils.isGranted("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")
                        && PermissionHelper.isBluetoothEnabled());
            } else {
                isBlePermissionOk = (PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION")
                        && PermissionHelper.isBluetoothEnabled());
            }
            if (!isBlePermissionOk) {
                FunSDK.Log("蓝牙不可用");
                return;
            }

            // Fires at once and then every 30 seconds; each tick restarts the BLE scan on the main
            // thread.
            bleTimerDisposable = Observable.interval(0L, 30L, TimeUnit.SECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(time -> onScanTick(time), error -> logScanError(error));
        }
    }

    /**
     * 处理扫描定时器的定时事件
     */
    private void onScanTick(Long time) throws Exception {
        // The tick value is ignored; each tick only restarts the scan.
        startBleScan();
    }

    /**
     * 处理扫描定时器的返回错误
     */
    public static void logScanError(Throwable error) throws Exception {
        DebugLog.logErrorMessage("tag1", "错误 ：" + error.getMessage());
    }

    /**
     * Scans only when DataCenter reports a private login. The previous scan subscription is
     * disposed before a new one starts, so one is live at a time. The scanner's 30000 ms timeout
     * matches the 30-second timer period.
     */
    public void startBleScan() {
        if (DataCenter.getInstance().isPrivateLogin(this)) {
            DebugLog.logErrorMessage("tag1", "开始搜索");
            if (bleSearchDisposable != null) {
                bleSearchDisposable.dispose();
            }
            bleSearchDisposable = Observable.create(new ObservableOnSubscribe<XMBleInfo>() {
                @Override
                public void subscribe(ObservableEmitter<XMBleInfo> emitter) throws Exception {
                    BleScanner.getInstance().setTimeout(30000).startScan(RouteSettingActivity.this, new BleScanListener() {
                        @Override
                        public void onBleScanResult(XMBleInfo xmBleInfo) {
                            super.onBleScanResult(xmBleInfo);
                            DebugLog.logDebugMessage(DeviceBaseActivity.TAG, "onBleScanResult() called with: xmBleInfo = [" + xmBleInfo
                                    + "] productId: [" + xmBleInfo.getProductId() + "] name: [" + xmBleInfo.getName() + "] mac: [" + xmBleInfo.getMac() + "]");
                            emitter.onNext(xmBleInfo);
                        }
                    });
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<XMBleInfo>() {
                        @Override
                        public void accept(@NonNull XMBleInfo xmBleInfo) throws Exception {
                            // Devices that report themselves active are skipped.
                            if (xmBleInfo.isActive()) return;
                            String mac = xmBleInfo.getMac();
                            if (mac != null) {
                                // A MAC seen before replaces the first deviceList entry for that
                                // MAC with network type 1 by a new type-2 entry, and otherwise
                                // changes nothing. A new MAC is recorded and added as a type-2
                                // entry.
                                if (scannedMacs.contains(mac)) {
                                    for (int i = 0; i < deviceList.size(); i++) {
                                        DevicePojo pojo = deviceList.get(i);
                                        if (StringUtils.contrast(pojo.getMac(), mac) && pojo.getNetWorkType() == 1) {
                                            deviceList.remove(pojo);
                                            DevicePojo newPojo = new DevicePojo("", xmBleInfo.getName(),
                                                    xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                                            DebugLog.logDebugMessage(DeviceBaseActivity.TAG, "accept: devicepojo:" + newPojo.mac +
                                                    newPojo.deviceId);
                                            deviceList.add(newPojo);
                                            break;
                                        }
                                    }
                                } else {
                                    scannedMacs.add(mac);
                                    DevicePojo devicePojo = new DevicePojo("", xmBleInfo.getName(),
                                            xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                                    DebugLog.logDebugMessage(DeviceBaseActivity.TAG, "accept: devicepojo:" + devicePojo.toString());
                                    deviceList.add(devicePojo);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The listener's onFinish falls back to the quick-config page when no device was picked and no
     * install dialog is pending. A picked device whose product id AppUtils.isJlinkDevice accepts
     * gets the install dialog and no jump; any other pick becomes devicePojo and opens the
     * Bluetooth page.
     */
    public final void showBleDeviceDialog() {
        if (bleSearchHelper == null) {
            bleSearchHelper = new TimerHelper(false, false);
            bleSearchHelper.setListener(new TimerHelper.TimerListener() {
                @Override
                public void onFinish() {
                    if (devicePojo == null && !pendingJump) {
                        jumpToActivity(QuickConfigResultActivity.class, true, configType, isApConfigMode);
                    }
                }

                @Override
                public void onDeviceSelected(@Nullable DevicePojo pojo) {
                    if (pojo != null && AppUtils.isJlinkDevice(pojo.getPid())) {
                        if (tipDialogHelper == null) {
                            tipDialogHelper = new JlinkInstallDialog();
                        }
                        tipDialogHelper.showDialog(RouteSettingActivity.this);
                        bleSearchHelper.dismiss();
                        pendingJump = true;
                    } else {
                        bleSearchHelper.dismiss();
                        devicePojo = pojo;
                        jumpToActivity(AddDeviceByBlueToothActivity.class, true, configType, isApConfigMode);
                    }
                }

                @Override
                public void onDevicesFound(@NonNull List<? extends DevicePojo> results) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // Each call hands the whole current deviceList to the reused helper before showing it.
        for (DevicePojo devicePojo : deviceList) {
            bleSearchHelper.addDevice(devicePojo);
        }
        bleSearchHelper.show(this);
        // Cleared before the user picks, so onFinish can tell whether a device was chosen during
        // this showing.
        pendingJump = false;
        devicePojo = null;
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        // Reads isFromQuick only when the result comes from the page started with
        // REQUEST_CODE_WIFI and returns RESULT_CODE_QUICK.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WIFI && RESULT_CODE_QUICK == resultCode) {
            isFromQuick = data.getBooleanExtra("isFromQuick", false);
        }
    }

    /**
     * Drops pending handler work, disposes all three Rx subscriptions, stops the BLE scanner and
     * releases the Wi-Fi monitor, so no scan callback or delayed post reaches the activity after
     * it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //region  ==================資源处理==================
        uiHandler.removeCallbacksAndMessages(null);
        if (scanDisposable != null) {
            scanDisposable.dispose();
            scanDisposable = null;
        }
        if (bleSearchDisposable != null) {
            bleSearchDisposable.dispose();
            bleSearchDisposable = null;
        }
        if (bleTimerDisposable != null) {
            bleTimerDisposable.dispose();
            bleTimerDisposable = null;
        }
        BleScanner.getInstance().stopScan();
        if (wifiMonitor != null) {
            wifiMonitor.release();
        }
        //endregion
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs each time the page comes to the foreground, so coming back from the Wi-Fi or location
     * settings repeats the Wi-Fi and permission checks.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (checkWifiEnabled()) {
            checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), "android.permission.ACCESS_FINE_LOCATION");
        }
    }
}
