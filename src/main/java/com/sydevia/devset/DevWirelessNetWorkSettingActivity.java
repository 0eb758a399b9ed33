/*
 * Lets the user move a device between joining a router's Wi-Fi and serving its own access point.
 * On load it builds the views, picks the starting mode from whether the phone is currently on a
 * device AP SSID, and asks the device through FunSDK for its NetWork.Wifi config; onStart asks the
 * device for a WifiAP scan. Replies arrive in OnFunSDKResult, which fills the SSID and password
 * fields or the list shown by WifiListAdapter. The title's right button runs switchNetworkMode,
 * which either sends an OPNetModeSwitch ToAP command or hands SSID and password to
 * QuickConfigResultActivity, whose OK result also closes this screen.
 */
package com.sydevia.devset;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkWifi;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.WifiAP;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.ItemSetLayout;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.QuickConfigResultActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DeviceNameProvider;
import com.sydevia.utils.DeviceUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import app.adapter.WifiListAdapter;
import app.loading.LoadingDialog;
import common.BytesUtils;
import errors.BaseDeviceActivity;
import errors.ErrorHandler;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import push.PasswordStore;

public class DevWirelessNetWorkSettingActivity extends BaseDeviceActivity{
    public XTitleBar mTitle;
    /**
     * Set once in onDataLoaded, true only when the phone's current SSID is a device AP SSID; the
     * checkbox handling in onStatusChanged does not change it. switchNetworkMode reads it to
     * decide whether to save a local device login and what to send as linkDeviceByAP.
     */
    public boolean apMode=false;
    public SwipeRefreshLayout mSr_wifi_list;
    public RecyclerView mRecycler_wifi_list;
    public WifiListAdapter mAdapter;
    /**
     * Backing list for scan results; the WifiAP branch of OnFunSDKResult clears and refills this
     * same instance before passing it to mAdapter, so each scan replaces the previous entries
     * rather than appending to them.
     */
    public List<WifiAP> mLst = new ArrayList<WifiAP>();
    public Handler mHandler;
    public TextView wifi;
    public CheckBox apSettingCb;
    public CheckBox routerSettingCb;
    public LinearLayout mll_network_mode_select;
    public LinearLayout mRouterLayout;
    public TextView mApModelTip;
    public EditText wifi_psd;
    public ButtonCheck psd_show;
    // WiFI管理助手
    public DeviceNameProvider mWifiHelper;
    /**
     * Device's current Wi-Fi config as parsed from the NetWork.Wifi reply; its SSID and keys
     * prefill the form.
     */
    public NetworkWifi netWifi;

    /*扫描结果*/
    public ScanResult scanResult;

    /**
     * Builds the whole screen. initView must run first because every listener below dereferences
     * the view fields it assigns. After wiring listeners it selects AP or router mode, hides the
     * show-password toggle for shared devices and the mode selector for special device types, then
     * requests the device config.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onDataLoaded(Bundle bundle) {
        super.onDataLoaded(bundle);
        setContentView(R.layout.activity_network_setting);
        initView();
        // The refresh listener below scans only while this flag is set and otherwise just cancels
        // the spinner.
        mSr_wifi_list.setEnabled(true);
        mTitle.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        apSettingCb.setOnClickListener(this);
        mWifiHelper = DeviceNameProvider.getInstance(this);
        mAdapter = new WifiListAdapter(this);
        mRecycler_wifi_list.setAdapter(mAdapter);
        // Message what 0 reissues the same WifiAP scan command as scanWifiList; what 1 only stops
        // the spinner. Both dismiss the loading dialog, and onDestroy drains any queued messages.
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        mSr_wifi_list.setRefreshing(false);
                        FunSDK.DevCmdGeneral(
                            initFunSdkId(), getScreenDevId(), 1020,
                            "WifiAP", 0, 20000,
                            null, 0, 0);
                        LoadingDialog.getInstance(DevWirelessNetWorkSettingActivity.this).dismiss();
                        break;
                    case 1:
                        mSr_wifi_list.setRefreshing(false);
                        LoadingDialog.getInstance(DevWirelessNetWorkSettingActivity.this).dismiss();
                        break;
                }
            }
        };
        mAdapter.setListener(new WifiListAdapter.WifiClickListener() {
            @Override
            public void onWifiClick(int pos) {
                WifiAP w = mAdapter.getWifi(pos);
                if (w != null) {
                    // Tapping a device AP network makes the phone connect to it instead of filling
                    // the form; any other network fills the SSID field plus whatever password
                    // PasswordStore holds for that SSID, as saved by switchNetworkMode.
                    if (DeviceNameProvider.isDeviceApSsid(w.getSSID())) {
                        getHelper().connect(w.getSSID(), false);
                    }else {
                        wifi.setText(w.getSSID());
                        String savedPassword = PasswordStore.getInstance(DevWirelessNetWorkSettingActivity.this).getWifiPassword(DevWirelessNetWorkSettingActivity.this,wifi.getText().toString());
                        wifi_psd.setText(savedPassword);
                    }
                }

            }
        });

        mSr_wifi_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mSr_wifi_list.isEnabled()){
                    scanWifiList(2);
                }else {
                    mSr_wifi_list.setRefreshing(false);
                }
            }
        });
        psd_show.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck view, boolean checkState) {
                // A null transformation means the text is shown plainly, so this tap masks it;
                // otherwise the mask is removed. Returning true reports the click as handled.
                if (wifi_psd.getTransformationMethod() == null) {
                    wifi_psd.setTransformationMethod(new PasswordTransformationMethod());
                } else
                {
                    wifi_psd.setTransformationMethod(null);
                }
                return true;
            }

        });

        apSettingCb.setOnClickListener(this);
        routerSettingCb.setOnClickListener(this);
        // Phone already on a device AP SSID: start in AP mode with the router form hidden;
        // otherwise start in router mode with the form shown.
        if (DeviceNameProvider.isDeviceApSsid(mWifiHelper.getCurrentSsid())) {
            mRouterLayout.setVisibility(View.GONE);
            mApModelTip.setVisibility(View.VISIBLE);
            apSettingCb.setChecked(true);
            apMode = true;
        } else
        {
            routerSettingCb.setChecked(true);
            mRouterLayout.setVisibility(View.VISIBLE);
            mApModelTip.setVisibility(View.GONE);
            apMode = false;
        }
        if (DataCenter.getInstance().isSharedDevice(getScreenDevId())) {
            psd_show.setVisibility(View.GONE);
        }
        wifi_psd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied field brings the toggle back, and never for a shared device;
                // typing into a non-empty field leaves its visibility as it was.
                if (wifi_psd.getText().length() == 0) {
                    if(!DataCenter.getInstance().isSharedDevice(getScreenDevId())) {
                        psd_show.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mTitle.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                switchNetworkMode();
            }
        });

        // For special device types the selector is hidden, so the mode chosen above cannot be
        // changed by the user.
        if (DeviceUtils.isSpecialCode(getDevType(getScreenDevId()))){
            mll_network_mode_select.setVisibility(View.GONE);
        }else {
            mll_network_mode_select.setVisibility(View.VISIBLE);
        }
        // Requests the stored NetWork.Wifi config with an 8000 timeout; the reply carrying that
        // string is parsed in OnFunSDKResult to prefill SSID and password.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                "NetWork.Wifi", 1024, -1,
                8000, 0);
    }
    /*请求扫描*/
    public final void scanWifiList(int retry){
        // Sends the WifiAP scan command with a 20000 timeout and shows a loading dialog;
        // OnFunSDKResult dismisses it and fills the list when the reply arrives.
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1020,
                "WifiAP", 0, 20000,
                null, 0, 0);
        LoadingDialog.getInstance(this).showWithMessage(FunSDK.TS("Scanning_WiFi"));
    }

    @Override
    public boolean needsSessionCleanup() {
        return false;
    }

    /**
     * Single entry point for FunSDK replies. A negative arg1 clears the dialog and spinner and
     * goes to ErrorHandler; otherwise msg.what picks the branch and msgContent.str names the
     * config or command the reply belongs to. Always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        byte[] pData;
        if (msg.arg1 < 0) {
            // 执行失败，请重试
            LoadingDialog.getInstance(this).dismiss();
            mSr_wifi_list.setRefreshing(false);
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
        } else {
            switch (msg.what) {
                case 5128:
                    // Only the NetWork.Wifi reply is used; an empty payload or one
                    // HandleConfigData cannot parse into NetworkWifi leaves the form unchanged.
                    if ("NetWork.Wifi".equals(msgContent.str)) {
                        pData = msgContent.pData;
                        if (pData != null && pData.length > 0) {
                            HandleConfigData<NetworkWifi> info = new HandleConfigData();
                            if (info.getDataObj(BytesUtils.bytesToString(msgContent.pData), NetworkWifi.class)) {
                                netWifi = info.getObj();
                                wifi.setText(netWifi.getSSID());
                                wifi_psd.setText(netWifi.getKeys());
                            }
                        }
                    }
                    break;
                case 5127:
                    LoadingDialog.getInstance(this).dismiss();
                    // An arg1 of exactly 1 counts as success: the SDK's Wi-Fi config is stopped, a
                    // toast shown and the screen closed; any other non-negative value only
                    // dismisses the dialog.
                    if (msg.arg1 == 1) {
                        FunSDK.DevStopWifiConfig();
                        Toast.makeText(
                                DevWirelessNetWorkSettingActivity.this
                                        .getApplicationContext(),
                                FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT)
                                .show();
                        this.finish();
                    } else if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                    break;
                case 5131:
                    LoadingDialog.getInstance(this).dismiss();
                    mSr_wifi_list.setRefreshing(false);
                    // Scan reply: the dialog and spinner are cleared first so they stop whether
                    // parsing succeeds or not.
                    if ("WifiAP".equals(msgContent.str)) {
                        if (msg.arg1 < 0) {
                            Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        pData = msgContent.pData;
                        if (pData != null && pData.length > 0) {
                            try {
                                String real;
                                    real = BytesUtils.bytesToString(pData);
                                // Escaped bytes are turned into percent form and URL-decoded as
                                // UTF-8, e.g. \\x41 becomes %41 and then "A". A payload already
                                // holding "%" is parsed as is, since decoding would misread those
                                // literal percent signs.
                                JSONObject mJSONObject = (JSONObject) JSON
                                        .parseObject(real.contains("\\\\x") && !real.contains("%") ? URLDecoder.decode(real.replace("\\\\x", "%"), "UTF-8") : real).get("WifiAP");
                                // A missing Numbers unboxes null and throws; the catch shows
                                // get_config_f and, as mLst is not yet cleared or re-sent, the old
                                // list stays on screen.
                                int Numbers = (Integer)mJSONObject.get("Numbers");
                                mLst.clear();
                                // Numbers of 0 or less skips the array, so the adapter receives an
                                // empty list and the display is cleared.
                                if (Numbers > 0) {
                                    JSONArray mJSONArray = mJSONObject
                                            .getJSONArray("WifiAP");
                                    for (Object obj : mJSONArray) {
                                        JSONObject item = (JSONObject) obj;
                                        WifiAP w = JSON.parseObject(
                                                item.toJSONString(),
                                                WifiAP.class);
                                        // Entries whose SSID StringUtils.isStringNULL reports are
                                        // dropped, so they never appear as tappable rows.
                                        if (!StringUtils.isStringNULL(w
                                                .getSSID())) {
                                            mLst.add(w);
                                        }
                                    }
                                }
                                mAdapter.setWifiList(mLst);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(DevWirelessNetWorkSettingActivity.this, FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Any non-WifiAP reply reaching this branch is treated as the mode switch
                        // succeeding: a toast, then a confirm dialog whose button returns to
                        // MainActivity.
                        Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        final View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                                openActivity(MainActivity.class);
                                // Closes every other activity so the back stack holds only
                                // MainActivity after the mode change.
                                MyApplication.getInstance().finishAllExcept(MainActivity.class.getSimpleName());
                            }
                        };
                        CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Dev_WiFi_To_AP_S"), listener);
                    }
                default:
                    break;
            }
        }
        return 0;
    }


    /**
     * Acts on whichever mode checkbox is ticked, always behind a confirm dialog. AP mode sends a
     * command to the device; router mode needs a non-empty SSID and forwards the form to
     * QuickConfigResultActivity. With neither ticked only a toast is shown.
     */
    public final void switchNetworkMode() {
        if (apSettingCb.isChecked()) {
            CommonDialogs.showTwoButtonDialog(this, FunSDK.TS("AP_model_tip"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoadingDialog.getInstance(DevWirelessNetWorkSettingActivity.this).show();
                            // Builds
                            // {"Name":"OPNetModeSwitch","OPNetModeSwitch":{"Action":"ToAP"}} and
                            // sends it with an 8000 timeout; the loading dialog stays up until
                            // OnFunSDKResult dismisses it.
                            JSONObject data = new JSONObject();
                            data.put("Action", "ToAP");
                            JSONObject obj = new JSONObject();
                            obj.put("Name", "OPNetModeSwitch");
                            obj.put("OPNetModeSwitch", data);
                            FunSDK.DevCmdGeneral(
                                    initFunSdkId(), getScreenDevId(),
                                    1450,
                                    "OPNetModeSwitch", 0, 8000,
                                    obj.toJSONString().getBytes(), 0, 0);
                        }
                    });

        } else if (routerSettingCb.isChecked()){
            // Without an SSID nothing is sent and the Enter_link_wifi toast asks for one.
            if (!wifi.getText().equals("")) {
                CommonDialogs.showTwoButtonDialog(this, FunSDK.TS("Switch_link_model_router"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String SSID = wifi.getText().toString();
                                String password = wifi_psd.getText().toString();
                                // Phone-side scan entry for the chosen SSID; it is null when the
                                // phone did not see that network, which skips both checks below
                                // and passes null as wifiResult.
                                scanResult = mWifiHelper.getScanResult(SSID);
                                //wifi为加密且密码为16进制
                                if (scanResult != null
                                        && AppUtils.getEncryptionType(scanResult.capabilities) == 3) {
                                    // With encryption type 3, a 10- or 26-character password is
                                    // run through AppUtils.hexToString; a 12-character one is kept
                                    // as typed.
                                    if ((password.length() == 10 || password.length() == 26)) {
                                        password = AppUtils.hexToString(password);
                                    }
                                }
                                // ScanResult.frequency is in MHz, so 5180 falls inside 4900–5900
                                // and triggers the 5 GHz warning while 2437 does not; the flow
                                // continues either way.
                                if ((scanResult != null) && scanResult.frequency > 4900 && scanResult.frequency < 5900) {
                                    Toast.makeText(getApplicationContext(),
                                            FunSDK.TS("TR_5GHz_WiFi_Continue"), Toast.LENGTH_LONG).show();
                                }

                                if (apMode) {
                                    String name = FunSDK.DevGetLocalUserName(getScreenDevId());
                                    if (TextUtils.isEmpty(name)) {
                                        name = "admin";
                                    }
                                    String pwd = FunSDK.DevGetLocalPwd(getScreenDevId());
                                    AppUtils.saveDeviceLogin("192.168.10.1",
                                            name, pwd);
                                }
                                // Request code 256 is the one onActivityResult checks; a RESULT_OK
                                // from this activity closes this screen too.
                                Intent intent = new Intent(DevWirelessNetWorkSettingActivity.this, QuickConfigResultActivity.class);
                                // SSID and password are stored in preferences and also passed as
                                // extras, read straight from the fields.
                                PreferenceHelper.getInstance(getApplicationContext()).putString("Available_Network_SSID", wifi.getText().toString());
                                PreferenceHelper.getInstance(getApplicationContext()).putString("Available_Network_Password", wifi_psd.getText().toString());
                                intent.putExtra("WifiName", wifi.getText().toString());
                                intent.putExtra("password", wifi_psd.getText().toString());
                                intent.putExtra("wifiResult", scanResult);
                                intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
                                intent.putExtra("linkDeviceByAP", apMode);
                                intent.putExtra("connectSn", getScreenDevId());
                                intent.putExtra("fromActivity", DevWirelessNetWorkSettingActivity.class.getSimpleName());
                                // Stored per SSID so a later tap on the same network in the list
                                // refills this password.
                                PasswordStore.getInstance(DevWirelessNetWorkSettingActivity.this).saveWifiPassword(DevWirelessNetWorkSettingActivity.this,wifi_psd.getText().toString(),SSID);
                                startActivityForResult(intent,256);
                            }
                        });
            } else {
                Toast.makeText(getApplicationContext(),
                        FunSDK.TS("Enter_link_wifi"), Toast.LENGTH_SHORT)
                        .show();
            }
        }else {
            Toast.makeText(getApplicationContext(),
                    FunSDK.TS("Select_switch_model"), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * The list views live inside the ItemSetLayout's main layout, so they are looked up through
     * getMainLayout rather than the activity root.
     */
    private void initView() {
        mTitle = findViewById(R.id.network_setting_title);
        ItemSetLayout wifilist = findViewById(R.id.il_wifi_list);
        mSr_wifi_list = wifilist.getMainLayout().findViewById(R.id.sr_wifi_list);
        mRecycler_wifi_list = wifilist.getMainLayout().findViewById(R.id.recycler_wifi_list);
        mRecycler_wifi_list.setLayoutManager(new LinearLayoutManager(this));
        wifi = findViewById(R.id.wifi);
        wifi_psd = findViewById(R.id.wifi_psd);
        psd_show = findViewById(R.id.psd_show);
        apSettingCb = findViewById(R.id.ap_setting);
        routerSettingCb = findViewById(R.id.router_setting);
        mll_network_mode_select = findViewById(R.id.ll_network_mode_select);
        mRouterLayout = findViewById(R.id.router_layout);
        mApModelTip = findViewById(R.id.AP_model_tip);
    }

    @Override
    public void onNetworkStateChanged(NetworkInfo.DetailedState state, int wifiState, String wifiName, String wifiSSID) {

    }

    @Override
    public void onWifiAvailabilityChanged(boolean wifiAvailable) {

    }

    /**
     * Keeps the two mode checkboxes opposite: unchecking one checks the other, so after either
     * click one box is ticked and the other not, and the router form and AP tip are swapped to
     * match. The wifi_refresh id starts a new scan.
     */
    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.wifi_refresh){
            scanWifiList(2);
        }else   if (id == R.id.ap_setting){
            if (apSettingCb.isChecked()) {
                routerSettingCb.setChecked(false);
                mRouterLayout.setVisibility(View.GONE);
                mApModelTip.setVisibility(View.VISIBLE);
            } else
            {
                routerSettingCb.setChecked(true);
                mRouterLayout.setVisibility(View.VISIBLE);
                mApModelTip.setVisibility(View.GONE);
            }
        }else if (id == R.id.router_setting){
            if (routerSettingCb.isChecked()) {
                apSettingCb.setChecked(false);
                mRouterLayout.setVisibility(View.VISIBLE);
                mApModelTip.setVisibility(View.GONE);
            } else {
                apSettingCb.setChecked(true);
                mRouterLayout.setVisibility(View.GONE);
                mApModelTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the 256 request from switchNetworkMode with RESULT_OK closes this screen; other
        // results fall through to the base class unchanged.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops the handler from touching views after the activity is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list is scanned when the screen first appears and again each
        // time the user comes back to it, for example from QuickConfigResultActivity.
        scanWifiList(2);
    }
}
