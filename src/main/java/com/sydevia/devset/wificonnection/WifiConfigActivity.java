/*
 * Asks for the password of a Wi-Fi network whose SSID arrives in the launching intent, then passes
 * the SSID, password and device serial to WifiConfigResultActivity. The password field is
 * prefilled from PasswordStore, and a spoken prompt chosen by language plays on open. Set-button
 * clicks reach onStatusChanged, which asks for location permission, then on Android 13 and later
 * for nearby Wi-Fi devices, and only once these are granted calls saveAndConnect. That method
 * turns away 5 GHz networks, saves the typed password under the SSID and hands over to the result
 * screen.
 */
package com.sydevia.devset.wificonnection;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.DeviceNameProvider;

import errors.PermissionActivity;
import app.loading.LoadingDialog;
import push.PasswordStore;

public class WifiConfigActivity extends PermissionActivity {

    public EditText ssidEdit;
    public EditText pskEdit;
    public ButtonCheck psdShowBtn;
    public XTitleBar routeTitleBar;
    public BtnColorBK routeSetBtn;
    public String ssid;
    public String password;
    public TextView connectQuestion;
    public ImageView wifiDropIcon;
    public String currentSn;


    /**
     * The extra keys here must match the ones read back in initData.
     */
    public static void startWifiConfig(Activity mContext, String ssid,String currentSn) {
        Intent intent = new Intent(mContext, WifiConfigActivity.class);
        intent.putExtra("WIFI_SSID", ssid);
        intent.putExtra("current_sn",currentSn);
        mContext.startActivity(intent);
    }

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_set);
        init_view();
        initData();
    }

    @Override
    public void onStatusChanged(int currentStatus) {
        // Acts only for the set button's id; permission results carry on in onPermissionGranted.
        if(currentStatus==R.id.btn_route_set){
            checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION")
                    ,Manifest.permission.ACCESS_FINE_LOCATION);
        }

    }

    @Override
    public void onPermissionGranted(permission.PermissionResult result) {
        // The grants chain: location comes first, then NEARBY_WIFI_DEVICES on Android 13 and
        // later. So saveAndConnect runs only after every permission that the running version
        // needs.
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(result.permission)) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        checkPermissionsSimple(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"),
                                Manifest.permission.NEARBY_WIFI_DEVICES);
                    }else{
                        saveAndConnect();
                    }
                }else if(Manifest.permission.NEARBY_WIFI_DEVICES.equals(result.permission)) {

                    saveAndConnect();
                }

    }

    /**
     * A denial leaves the screen as it is, with nothing saved.
     */
    @Override
    public void onPermissionDenied(permission.PermissionResult result) {


    }

    @Override
    public void onPermissionDialogResult(boolean shouldContinue, permission.PermissionResult result) {

    }


    public final void init_view() {
        ssidEdit = findViewById(R.id.wifi);
        pskEdit = findViewById(R.id.wifi_psd);
        psdShowBtn = findViewById(R.id.psd_show);
        routeTitleBar = findViewById(R.id.route_title);
        routeSetBtn = findViewById(R.id.btn_route_set);
        connectQuestion = findViewById(R.id.connect_que);
        wifiDropIcon = findViewById(R.id.wifi_drop);

    }

    public final void initData() {
        // ssid keeps the intent's value for the whole screen. Edits to ssidEdit are never read
        // back; only pskEdit is.
        this.ssid = getIntent().getStringExtra("WIFI_SSID");
        this.currentSn = getIntent().getStringExtra("current_sn");
        this.password = PasswordStore.getInstance(WifiConfigActivity.this).getWifiPassword(WifiConfigActivity.this, ssid);
        this.ssidEdit.setText(ssid);
        this.pskEdit.setText(password);
        this.connectQuestion.setVisibility(View.GONE);
        this.wifiDropIcon.setVisibility(View.GONE);
        // The activity itself is the set button's click listener.
        this.routeSetBtn.setOnClickListener(this);
        this.psdShowBtn.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck v, boolean checkState) {
                togglePasswordVisibility(R.id.wifi_psd);
                return true;
            }
        });

        this.routeTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
            WifiConfigActivity.this.finish();
            }
        });


        // Only the sound file changes with language; the prompt text key is the same in all three
        // branches.
        if(isVietnamese()){
            playAlertSound(R.raw.input_psd_vita,
                    FunSDK.TS("input_psd_en"), "");
        } else if(isJapanese()){
            playAlertSound(R.raw.input_psd_ja,
                    FunSDK.TS("input_psd_en"), "");
        }else{
            playAlertSound(R.raw.input_psd,
                    FunSDK.TS("input_psd_en"), "");
        }

    }

    /**
     * On Android 5.0 and later, the frequency comes from the Wi-Fi the phone is joined to now, not
     * from a scan for ssid. Older versions scan for the trimmed ssid and decide in the callback.
     */
    public final void saveAndConnect() {
        LoadingDialog.getInstance(WifiConfigActivity.this).show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int frequency = DeviceNameProvider.getInstance(WifiConfigActivity.this).getCurrentWifiInfo().getFrequency();
            LoadingDialog.getInstance(WifiConfigActivity.this).dismiss();
            // 5 GHz networks are rejected
            if (frequency > 4900 && frequency < 5900) {
                // Example: 5180 MHz lies between 4900 and 5900 and is refused, while 2437 MHz goes
                // on to the save.
                Toast.makeText(WifiConfigActivity.this, FunSDK.TS("Frequency_support"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The typed password is read only at this point. finish removes this screen once the
            // result screen has been started.
            password = pskEdit.getText().toString();
            PasswordStore.getInstance(WifiConfigActivity.this).saveWifiPassword(WifiConfigActivity.this, password, ssid);
            WifiConfigResultActivity.launch(WifiConfigActivity.this, currentSn, ssid, password);
            finish();
        } else {
            DeviceNameProvider.getInstance(WifiConfigActivity.this).scanForSsid(ssid.trim(), new DeviceNameProvider.OnScanResultListener() {
                @Override
                public void onScanResult(ScanResult result) {
                    LoadingDialog.getInstance(WifiConfigActivity.this).dismiss();
                    // A null result dismisses the dialog and stops, leaving the user on this
                    // screen with no message.
                    if (result != null) {
                        if (result.frequency > 4900 && result.frequency < 5900) {
                            Toast.makeText(WifiConfigActivity.this, FunSDK.TS("Frequency_support"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        password= pskEdit.getText().toString();
                        PasswordStore.getInstance(WifiConfigActivity.this).saveWifiPassword(WifiConfigActivity.this, password,ssid);
                        WifiConfigResultActivity.launch(WifiConfigActivity.this, currentSn,ssid,password);
                        finish();
                    }
                }
            });

        }

    }


    /**
     * SDK results are not handled here; this always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

}
