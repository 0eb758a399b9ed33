/*
 * Shows one settings row that turns red when any required permission, overlay permission or
 * notification setting is missing, and opens PermissionListActivity when tapped. onDataLoaded
 * inflates the layout, then initViews fills the two view fields, which bindListeners and
 * refreshPermissionStatus both rely on. onResume recomputes the row's colour each time the screen
 * comes back into view. The permission callbacks, OnFunSDKResult and onStatusChanged do nothing
 * here.
 */
package com.sydevia.activity.permissionalarm;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.NotificationUtils;
import com.sydevia.utils.PermissionHelper;

import errors.PermissionActivity;
import permission.PermissionResult;

/**
 * APP权限设置页面
 */
public class PermissionAlarmActivity extends PermissionActivity {

    public ListSelectItem permissionItem;
    public XTitleBar titleBar;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_permission_alarm);
        initViews();
        initData();
        bindListeners();
    }

    public final void initData() {
    }


    //刷新权限状态
    public void refreshPermissionStatus() {
        // Runtime permissions checked below Android 10, and also on Android 10 to 12, since the
        // TIRAMISU test further down picks this array for those versions.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Used only from Android 13 (TIRAMISU) up; it replaces the storage permission with the
            // two media read permissions and adds the notification and nearby Wi-Fi permissions.
            String[] permissionsQ = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.NEARBY_WIFI_DEVICES
            };
            boolean hasPermission;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                hasPermission = PermissionUtils.isGranted(permissionsQ);
            } else {
                hasPermission = PermissionUtils.isGranted(permissions);
            }
            // From Android 10 up, the overlay permission, its app-op and notifications must also
            // hold; any one missing turns the label red. Both branches set the same text, so only
            // its colour shows the state.
            if (!PermissionHelper.checkOverlayAppOp(this) || !hasPermission || !PermissionHelper.hasOverlayPermission(this) || !NotificationUtils.isNotificationEnabled(this)) {
                SpannableString mustGoToSet = new SpannableString(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                // The span runs from 0 to the text's full length, so the whole label is red;
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either end outside the span.
                mustGoToSet.setSpan(colorSpan, 0, FunSDK.TS("TR_Common_remind_beginner_checkthrough").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionItem.setRightText(mustGoToSet);
            } else {
                permissionItem.setRightText(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
            }
        } else {
            // Below Android 10 there is no overlay check: only the four runtime permissions and
            // notifications decide the colour.
            if (!PermissionUtils.isGranted(permissions) || !NotificationUtils.isNotificationEnabled(this)) {
                SpannableString mustGoToSet = new SpannableString(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                mustGoToSet.setSpan(colorSpan, 0, FunSDK.TS("TR_Common_remind_beginner_checkthrough").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionItem.setRightText(mustGoToSet);
            } else {
                permissionItem.setRightText(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
            }
        }
    }

    public final void bindListeners() {
        permissionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PermissionAlarmActivity.this, PermissionListActivity.class);
                // PermissionListActivity.goBack compares this simple class name exactly, and on a
                // match opens MainActivity instead of just finishing.
                intent.putExtra("fromActivity", PermissionAlarmActivity.this.getClass().getSimpleName());
                startActivity(intent);
            }
        });
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xtb_permission_alarm);
        permissionItem = findViewById(R.id.lsi_permission);
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so a permission changed on the list screen or in
        // system settings updates the label colour.
        refreshPermissionStatus();
        super.onResume();

    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDialogResult(boolean confirmed, PermissionResult permissionResult) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int viewId) {
    }

}
