/*
 * Runs a device firmware upgrade screen: it shows the current and new versions, asks for
 * confirmation, starts the upgrade through FunSDK and folds the SDK's step-by-step progress
 * callbacks into one progress dialog. Confirming calls startUpgrade, which sends the request,
 * opens the dialog and schedules timeoutChecker, while OnFunSDKResult handles the start result
 * (5119) and progress reports (5120). Each accepted progress report refreshes lastProgressTime,
 * which timeoutChecker polls every two seconds to detect a stall. Failure, success and destruction
 * all remove the checker, and the failure dialog's retry button calls startUpgrade again.
 */
package com.sydevia.activity.wbs.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.UpgradeBean;
import com.sydevia.utils.DialogUtils;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.FileUtils;

import java.io.File;

import app.event.AppEvent;
import app.event.EventTracker;

public class UpgradeActivity extends DeviceBaseActivity {
    public XTitleBar titleBar;
    public ListSelectItem currentVersionItem;
    public ListSelectItem newVersionItem;
    public DialogUtils.UpgradeProgressDialog progressDialog;

    /**
     * Set by startUpgrade and by every in-range progress report below 100; timeoutChecker measures
     * the stall against it.
     */
    public long lastProgressTime;
    // Fails the upgrade when no progress has been reported for two minutes
    public Runnable timeoutChecker = new Runnable() {
        @Override
        public void run() {
            // The check runs every two seconds, so a stall is reported between 120 and about 122
            // seconds after the last progress. For example, 119 seconds after progress it reposts
            // itself, and at about 121 seconds it fails.
            if (System.currentTimeMillis() - lastProgressTime > 120 * 1000) {
                showUpgradeFailed();
            } else {
                handler.postDelayed(this, 2 * 1000);
            }
        }
    };

    /**
     * Bound to the main looper so timeoutChecker runs on the UI thread, where it touches
     * progressDialog.
     */
    public Handler handler = new Handler(MyApplication.getInstance().getMainLooper());
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            // result of starting the upgrade
            case 5119:
                // A negative arg1 means the start request failed; otherwise a sound is picked by
                // language (Vietnamese, Japanese, or the default) and played.
                if(msg.arg1 < 0) {
                    showUpgradeFailed();
                } else {
                    if (isVietnamese()) {
                        playAlertSound(R.raw.update_vita, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else if (isJapanese()) {
                        playAlertSound(R.raw.update_ja, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else {
                        playAlertSound(R.raw.update, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                    }
                }
                break;
            // upgrade progress, arg1 is the step and arg2 its progress
            case 5120:
                // Each of the three steps gets one third of a single 0–100 bar: download maps to
                // 0–33, install to 33–66 and upgrade to 66–99.
                switch (msg.arg1) {
                    // download
                    case 1:
                        DebugLog.logInfo("XCTest", "UpgradeActivity.OnFunSDKResult.download: " + msg.arg2);
                        // A value outside 0..100 is treated as an error code and sent with the
                        // step number. A value of exactly 100 updates neither the bar nor
                        // lastProgressTime.
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showUpgradeFailed();
                            new EventTracker(AppEvent.DEV_UPDATE_FAIL).addParam("error_code_str", msg.arg2 + "").addParam("dev_update_step", msg.arg1 + "").send();
                        } else if(msg.arg2 != 100){
                            // Integer division: download at 50 gives 16.
                            int progress = msg.arg2 / 3;
                            progressDialog.setProgress(progress);
                            lastProgressTime = System.currentTimeMillis();
                        }
                        break;
                    // install
                    case 2:
                        DebugLog.logInfo("XCTest", "UpgradeActivity.OnFunSDKResult.install: " + msg.arg2);
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showUpgradeFailed();
                            new EventTracker(AppEvent.DEV_UPDATE_FAIL).addParam("error_code_str", msg.arg2 + "").addParam("dev_update_step", msg.arg1 + "").send();
                        } else if(msg.arg2 != 100){
                            // Install at 60 gives 60 / 3 + 33 = 53.
                            int progress = msg.arg2 / 3 + 33;
                            progressDialog.setProgress(progress);
                            lastProgressTime = System.currentTimeMillis();
                        }
                        break;
                    // upgrade
                    case 3:
                        DebugLog.logInfo("XCTest", "UpgradeActivity.OnFunSDKResult: EUPGRADE_STEP_UPGRADE" + msg.arg2);
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showUpgradeFailed();
                            new EventTracker(AppEvent.DEV_UPDATE_FAIL).addParam("error_code_str", msg.arg2 + "").addParam("dev_update_step", msg.arg1 + "").send();
                        } else if(msg.arg2 != 100){
                            // Upgrade at 99 gives 33 + 66 = 99, the highest value the bar reaches
                            // before completion, because 100 is skipped.
                            int progress = msg.arg2 / 3 + 66;
                            progressDialog.setProgress(progress);
                            lastProgressTime = System.currentTimeMillis();
                        }
                        break;
                    // complete
                    case 10:
                        DebugLog.logInfo("XCTest", "UpgradeActivity.OnFunSDKResult.complete: " + msg.arg2);
                        // The complete step rejects only negative values and has no upper bound.
                        if (msg.arg2 < 0) {
                            showUpgradeFailed();
                            new EventTracker(AppEvent.DEV_UPDATE_FAIL).addParam("error_code_str", msg.arg2 + "").addParam("dev_update_step", msg.arg1 + "").send();
                        } else {
                            new EventTracker(AppEvent.DEV_UPDATE_SUCCESS).send();
                            // Stops the checker first, so a late check cannot replace the success
                            // dialog with a failure.
                            handler.removeCallbacks(timeoutChecker);
                            // After success, it logs the device out and empties the directory
                            // named by MyApplication.appUuid before the success dialog is shown.
                            DataCenter.getInstance().logoutDevice(initFunSdkId(), 0);
                            FileUtils.clearDirectoryContents(new File(MyApplication.appUuid));
                            // The success dialog's button leaves the screen through onBackPressed.
                            progressDialog.showUpgradeSuccess(v -> onBackPressed());
                        }
                        break;
                    default:
                        break;
                }
        }
        // Every message returns -1, whether or not it was handled.
        return -1;
    }

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_upgrade);
        titleBar = findViewById(R.id.xtb_title);
        titleBar.setLeftClick(() -> onBackPressed());
        currentVersionItem = findViewById(R.id.tv_current_title);
        newVersionItem = findViewById(R.id.tv_new_title);
        newVersionItem.setOnClickListener(this);
        // Expects the launching intent to carry an UpgradeBean under "upgradeBean". Its current
        // version and file name fill the two rows.
        UpgradeBean upgradeBean = (UpgradeBean) getIntent().getSerializableExtra("upgradeBean");
        currentVersionItem.setRightText(upgradeBean.getCurVersion());
        newVersionItem.setRightText(upgradeBean.getFileName());
        TextView rightView = (TextView)newVersionItem.getRightView();
        Drawable drawable = getResources().getDrawable(R.drawable.right_top_red);
        // setCompoundDrawablesRelative uses the drawable's existing bounds, so they are set to its
        // minimum size; otherwise the red marker would not have a size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightView.setCompoundDrawablesRelative(drawable, null, null, null);
        // The confirmation appears as soon as the data is loaded, without waiting for a tap on the
        // row.
        showUpgradeConfirmDialog();
        new EventTracker(AppEvent.SHOW_DEV_UPDATE_DIALOG).send();
    }

    @Override
    public void onStatusChanged(int viewId) {
        // The new-version row was registered with this activity as its click listener, so a status
        // change from it shows the confirmation again.
        if (viewId == R.id.tv_new_title) {
            showUpgradeConfirmDialog();
        }
    }

    public final void showUpgradeConfirmDialog() {
        DialogUtils.showConfirmDialog(this, FunSDK.TS("tips"), FunSDK.TS("sure_to_upgrade"),
                FunSDK.TS("cancel"), FunSDK.TS("TR_Upgrade"), v -> {
                    startUpgrade();
                });
    }

    public final void startUpgrade() {
        // Reset before the checker is scheduled, so the first check does not compare against a
        // stale time or zero, which would fail at once.
        lastProgressTime = System.currentTimeMillis();
        FunSDK.DevStartUpgrade(initFunSdkId(), getScreenDevId(), 1, 0);
        // progressDialog is assigned only here, so showUpgradeFailed and the progress handling
        // depend on startUpgrade having run first.
        progressDialog = DialogUtils.UpgradeProgressDialog.getInstance();
        progressDialog.show(this);
        handler.postDelayed(timeoutChecker, 2 * 1000);
        new EventTracker(AppEvent.CLICK_DEV_UPDATE_DIALOG).send();
    }

    public final void showUpgradeFailed() {
        // Removing the callback stops polling, and retrying through startUpgrade posts it again.
        handler.removeCallbacks(timeoutChecker);
        progressDialog.showUpgradeFailed(v -> startUpgrade());
    }

    @Override
    public void onDestroy() {
        // Removes any pending check so it cannot run after the activity is destroyed.
        handler.removeCallbacks(timeoutChecker);
        super.onDestroy();
    }
}
