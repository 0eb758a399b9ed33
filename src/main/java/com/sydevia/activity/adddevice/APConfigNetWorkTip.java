/*
 * Shows the access-point setup tip page for adding a device and, once the needed permissions are
 * granted, opens the device hotspot search page. initViews hands clicks on the underlined tip text
 * and on the next button back to this activity, and onStatusChanged tells them apart by view id.
 * The next button starts a permission chain whose grants arrive in onPermissionGranted: location
 * first, then nearby Wi-Fi devices on Android 13 and later. SearchDevApActivity opens only when
 * that chain completes.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

import app.util.ClickLimiter;
import errors.PermissionActivity;
import permission.PermissionResult;

//AP 配置 设备热点 --- 页面

public class APConfigNetWorkTip extends PermissionActivity {

    public XTitleBar titleBar;
    public TextView tipText;
    public BtnColorBK nextButton;

    public View troubleDialogView;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // the content has been set.
        this.requestWindowFeature(
                Window.FEATURE_NO_TITLE);                                //去掉标题
        setContentView(R.layout.activity_apconfig_network_tip);
        initViews();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.remind_title);
        tipText = findViewById(R.id.remind_tv_3);
        // Underlines the tip text so it reads as a link; tapping it opens the reset hint dialog.
        tipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        nextButton = findViewById(R.id.remind_btn_nextstep);
        troubleDialogView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble,null);
        // Both views use this activity as their click listener, and their ids are the two cases
        // that onStatusChanged checks.
        tipText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int msgIds) {
        // Drops repeated taps on the same id, so one tap cannot start two permission requests or
        // open two dialogs.
        if(ClickLimiter.getInstance().isRapidClick(msgIds)){
            return;
        }
        if(msgIds == R.id.remind_btn_nextstep) {
            //存取定位权限
            checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"),
                    Manifest.permission.ACCESS_FINE_LOCATION);

        } else if (msgIds == R.id.remind_tv_3) {
            CommonDialogs.showOkDialog(APConfigNetWorkTip.this,
                    FunSDK.TS("Reset_Device_tip"), view -> {}, true);

        }
    }

    @Override
    public void onPermissionDialogResult(boolean agree, PermissionResult permissionResult) {
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {
        if(permissionResult.permission.equals(
                Manifest.permission.ACCESS_FINE_LOCATION)){
            // On Android 13 (TIRAMISU) and later, a second grant for NEARBY_WIFI_DEVICES is needed
            // first; when it is granted, this method runs again through the else-if branch below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                checkPermissionsSimple(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"),
                        Manifest.permission.NEARBY_WIFI_DEVICES);
            } else {
                Intent intent = new Intent(this,SearchDevApActivity.class);
                // Tells the next page which screen launched it; the value here is
                // "APConfigNetWorkTip".
                intent.putExtra("fromActivity",getClass().getSimpleName());
                startActivity(intent);
            }
        } else if (permissionResult.permission.equals(
                Manifest.permission.NEARBY_WIFI_DEVICES)) {
            Intent intent = new Intent(this,SearchDevApActivity.class);
            intent.putExtra("fromActivity",getClass().getSimpleName());
            startActivity(intent);
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {
    }
}
