/*
 * Lists each permission the app uses as a row whose right-hand text reads either as granted or as
 * a red prompt to go to settings, and lets the user request or manage each one. onDataLoaded
 * inflates the layout, fills the view fields, hides rows this Android version doesn't need and
 * wires the listeners, in that order, since each later step uses the fields initViews sets.
 * refreshPermissionStatus runs on each onResume and after a grant, rewriting every row's text.
 * onStatusChanged, keyed by the row ids registered in bindListeners, either requests a missing
 * permission through checkPermissionsSimple or opens this app's system settings page when the row
 * already reads as granted. The back key and the title bar both go through goBack, which reads the
 * fromActivity extra.
 */
package com.sydevia.activity.permissionalarm;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.PermissionUtils;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.NotificationSettingsHelper;
import com.sydevia.utils.NotificationUtils;
import com.sydevia.utils.PermissionHelper;

import app.event.AppEvent;
import app.event.EventTracker;
import app.util.PreferenceHelper;

import quareren.AlarmPermissionDlg;

import errors.PermissionActivity;
import permission.PermissionResult;

//APP权限列表页面
public class PermissionListActivity extends PermissionActivity {
    /**
     * These two tip layouts open the help dialog and are visible only while their permission is
     * off.
     */
    public LinearLayout openBackstagePopTipsLayout;
    public LinearLayout openNotificationTipsLayout;
    public XTitleBar titleBar;
    public ListSelectItem locationItem;
    public ListSelectItem storageItem;
    public ListSelectItem cameraItem;
    public ListSelectItem microphoneItem;
    public ListSelectItem backstagePopItem;
    public ListSelectItem notificationItem;
    public ListSelectItem bluetoothItem;
    /**
     * Wraps the background pop-up row; updateLayoutVisibility hides it below Android 10.
     */
    public LinearLayout backstagePopLayout;
    public LinearLayout notificationLayout;


    @Override
    public void onDataLoaded(Bundle bundle) {

        setContentView(R.layout.activity_permission_list);
        initViews();
        updateLayoutVisibility();
        bindListeners();

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }


    @Override
    public void onStatusChanged(int viewId) {
        // Looked up so each case can read the row's current right text; the null checks cover an
        // id that isn't found.
        ListSelectItem permissionItem = findViewById(viewId);
        switch (viewId) {
            case R.id.lsi_location_permission:
                // Matches only the plain Already_Open text that refreshPermissionStatus sets for a
                // granted row, so a granted row opens the app settings page, where the user can
                // change it. The red prompt carries the Go_To_Setting text instead, so it fails
                // this test and the permission is requested.
                if (permissionItem != null && FunSDK.TS("Already_Open").equals(permissionItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    checkPermissionsSimple(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"),
                            Manifest.permission.ACCESS_FINE_LOCATION);
                }
                break;
            case R.id.lsi_storage_permission:
                if (permissionItem != null && FunSDK.TS("Already_Open").equals(permissionItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    // From Android 13 storage means the two media read permissions, the same ones
                    // refreshPermissionStatus checks on that version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        checkPermissionsSimple(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO);
                    } else {
                        checkPermissionsSimple(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
                break;
            case R.id.lsi_camera_permission:
                if (permissionItem != null && FunSDK.TS("Already_Open").equals(permissionItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    checkPermissionsSimple(FunSDK.TS("No_Permission_CAMERA"),
                            Manifest.permission.CAMERA);
                }
                break;
            case R.id.lsi_microphone_permission:
                if (permissionItem != null && FunSDK.TS("Already_Open").equals(permissionItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    checkPermissionsSimple(FunSDK.TS("No_Permission_RECORD_AUDIO"),
                            Manifest.permission.RECORD_AUDIO);
                }
                break;
            case R.id.lsi_backstagepop_permission:
                new EventTracker(AppEvent.CLICK_MY_PERMISSION_BACK_POP).send();
                // The code makes no runtime request for the overlay permission: when it or its
                // app-op is missing, a confirm dialog explains and then opens the app settings
                // page; when both hold, the page opens at once.
                if (!(PermissionHelper.hasOverlayPermission(this) && PermissionHelper.checkOverlayAppOp(this))){
                    //后台弹出界面
                    boolean localSupportBgPopWindows =
                            PreferenceHelper.getInstance(getApplicationContext()).getBoolean("local_support_bg_pop_windows", false);
                    // A stored flag, false when never saved, picks which of two tip texts the
                    // dialog shows; both confirm actions do the same thing.
                    if (localSupportBgPopWindows) {
                        CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Permission_Bg_pop_up_tips"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openAppDetailSettings();
                                    }
                                });
                    } else {
                        CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Permission_Display_Pop_Up_tips"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openAppDetailSettings();
                                    }
                                });
                    }
                }else {
                    openAppDetailSettings();
                }
                break;
            case R.id.lsi_notification_permission:
                new EventTracker(AppEvent.CLICK_MY_PERMISSION_NOTIFY).send();
                // Unlike the other rows there is no granted check: every tap opens the
                // notification settings screen through the helper.
                NotificationSettingsHelper.openNotificationSettings(this);
                break;
            case R.id.lsi_blueTooth_permission:
                if (permissionItem != null && FunSDK.TS("Already_Open").equals(permissionItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    // Below Android 12 nothing is requested; updateLayoutVisibility hides this row
                    // on those versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        checkPermissionsSimple(FunSDK.TS("TR_Common_Blue_Tooth_Permission_Denied"),
                                Manifest.permission.BLUETOOTH_CONNECT,
                                Manifest.permission.BLUETOOTH_SCAN);
                    }
                }
                break;
        }
    }

    /**
     * 刷新权限状态
     */
    public final void refreshPermissionStatus() {
        //定位权限
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Each block follows one pattern: a red span covering the whole Go_To_Setting text
            // when the permission is missing, the plain Already_Open text otherwise.
            // onStatusChanged relies on that plain text to tell granted rows apart.
            SpannableString mustGoToSet = new SpannableString(FunSDK.TS("Go_To_Setting"));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            mustGoToSet.setSpan(colorSpan, 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            locationItem.setRightText(mustGoToSet);
        } else {
            locationItem.setRightText(FunSDK.TS("Already_Open"));
        }

        //存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and up both media permissions must be granted; either one missing
            // shows the prompt.
            if (!(PermissionUtils.isGranted(Manifest.permission.READ_MEDIA_IMAGES) && PermissionUtils.isGranted(Manifest.permission.READ_MEDIA_VIDEO))) {
                SpannableString mustGoToSet = new SpannableString(FunSDK.TS("Go_To_Setting"));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                mustGoToSet.setSpan(colorSpan, 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                storageItem.setRightText(mustGoToSet);
            } else {
                storageItem.setRightText(FunSDK.TS("Already_Open"));
            }
        } else {
            if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                SpannableString mustGoToSet = new SpannableString(FunSDK.TS("Go_To_Setting"));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                mustGoToSet.setSpan(colorSpan, 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                storageItem.setRightText(mustGoToSet);
            } else {
                storageItem.setRightText(FunSDK.TS("Already_Open"));
            }
        }

        //麦克风权限
        if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            SpannableString mustGoToSet = new SpannableString(FunSDK.TS("Go_To_Setting"));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            mustGoToSet.setSpan(colorSpan, 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            microphoneItem.setRightText(mustGoToSet);
        } else {
            microphoneItem.setRightText(FunSDK.TS("Already_Open"));
        }

        //相机权限
        if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            SpannableString mustGoToSet = new SpannableString(FunSDK.TS("Go_To_Setting"));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            mustGoToSet.setSpan(colorSpan, 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cameraItem.setRightText(mustGoToSet);
        } else {
            cameraItem.setRightText(FunSDK.TS("Already_Open"));
        }

        //通知栏权限
        if (!NotificationUtils.isNotificationEnabled(this)) {
            SpannableString mustGoToSet = new SpannableString(FunSDK.TS("Go_To_Setting"));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            mustGoToSet.setSpan(colorSpan, 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            notificationItem.setRightText(mustGoToSet);
            // The notification help tip is shown only while notifications are off.
            openNotificationTipsLayout.setVisibility(View.VISIBLE);
        } else {
            notificationItem.setRightText(FunSDK.TS("Already_Open"));
            openNotificationTipsLayout.setVisibility(View.GONE);
        }

        // Both the overlay permission and its app-op must pass; either failing marks the row red
        // and shows its help tip.
        if (PermissionHelper.hasOverlayPermission(this) && PermissionHelper.checkOverlayAppOp(this)) {
            //后台弹出权限
            backstagePopItem.setRightText(FunSDK.TS("Already_Open"));
            openBackstagePopTipsLayout.setVisibility(View.GONE);
        } else {
            //后台弹出权限
            SpannableString mustGoToSet = new SpannableString(FunSDK.TS("Go_To_Setting"));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            mustGoToSet.setSpan(colorSpan, 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            backstagePopItem.setRightText(mustGoToSet);
            openBackstagePopTipsLayout.setVisibility(View.VISIBLE);
        }

        //蓝牙权限
        if (PermissionHelper.hasBluetoothScanPermission()) {
            // Only hasBluetoothScanPermission decides this row, while a tap requests
            // BLUETOOTH_CONNECT and BLUETOOTH_SCAN together.
            bluetoothItem.setRightText(FunSDK.TS("Already_Open"));
        } else {
            SpannableString mustGoToSet = new SpannableString(FunSDK.TS("Go_To_Setting"));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            mustGoToSet.setSpan(colorSpan, 0, FunSDK.TS("Go_To_Setting").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bluetoothItem.setRightText(mustGoToSet);
        }
    }

    /**
     * 根据Android版本决定显示/隐藏的条目
     */
    public final void updateLayoutVisibility() {
        // Android 10 (Q) and up show the background pop-up row, Android 12 (S) and up the
        // Bluetooth row. Hidden rows still get their text set by refreshPermissionStatus.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.Q) {
            backstagePopLayout.setVisibility(View.VISIBLE);
        } else {
            backstagePopLayout.setVisibility(View.GONE);
        }

        if (sdkInt >= Build.VERSION_CODES.S) {
            bluetoothItem.setVisibility(View.VISIBLE);
        } else {
            bluetoothItem.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定监听器
     */
    public final void bindListeners() {
        // 标题栏返回点击
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                goBack();
            }
        });
        // The activity itself listens on all seven rows; their ids are the ones onStatusChanged
        // switches on.
        locationItem.setOnClickListener(this);
        storageItem.setOnClickListener(this);
        cameraItem.setOnClickListener(this);
        microphoneItem.setOnClickListener(this);
        backstagePopItem.setOnClickListener(this);
        notificationItem.setOnClickListener(this);
        bluetoothItem.setOnClickListener(this);
        //显示帮助弹框
        openBackstagePopTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
                new EventTracker(AppEvent.CLICK_MY_PERMISSION_BACK_POP_HELP).send();
            }
        });
        //显示帮助弹框
        openNotificationTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
                new EventTracker(AppEvent.CLICK_MY_PERMISSION_NOTIFY_HELP).send();
            }
        });
    }

    // 初始化视图
    public final void initViews() {
        titleBar = findViewById(R.id.xtb_permission_list);
        locationItem = findViewById(R.id.lsi_location_permission);
        storageItem = findViewById(R.id.lsi_storage_permission);
        cameraItem = findViewById(R.id.lsi_camera_permission);
        microphoneItem = findViewById(R.id.lsi_microphone_permission);
        backstagePopItem = findViewById(R.id.lsi_backstagepop_permission);
        notificationItem = findViewById(R.id.lsi_notification_permission);
        bluetoothItem = findViewById(R.id.lsi_blueTooth_permission);
        backstagePopLayout = findViewById(R.id.ll_backstagepop_permission);
        notificationLayout = findViewById(R.id.ll_notification_permission);
        openBackstagePopTipsLayout = findViewById(R.id.ll_open_backstagepop_tips);
        openNotificationTipsLayout = findViewById(R.id.ll_open_notification_tips);
    }


    /**
     * 显示帮助弹框
     */
    public final void showHelpDialog() {
        AlarmPermissionDlg alarmPermissionDlg = new AlarmPermissionDlg(PermissionListActivity.this, true);
        alarmPermissionDlg.show();
    }

    /**
     * 返回操作
     */
    public final void goBack() {
        Intent intent = getIntent();
        if (intent != null) {
            String fromActivity = intent.getStringExtra("fromActivity");
            // When PermissionAlarmActivity opened this screen it passed its simple class name, and
            // going back then starts MainActivity without finishing this activity. Any other
            // value, a missing extra or a null intent just finishes.
            if (PermissionAlarmActivity.class.getSimpleName().equals(fromActivity)) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * 启动应用设置页面
     */
    public final void openAppDetailSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the details screen at this app, so the user lands on its own
        // settings and permission page.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 捕获返回键按下事件
            goBack();
            // Returning true consumes the back key, so the default finish does not run and goBack
            // alone decides.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Refreshing on each resume picks up changes made on the settings pages this screen opens.
        refreshPermissionStatus();
        super.onResume();
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {
        // A grant refreshes the rows at once; denials and dialog results leave them unchanged
        // until the next resume.
        if (permissionResult != null) {
            refreshPermissionStatus();
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDialogResult(boolean confirmed, PermissionResult permissionResult) {

    }
}
