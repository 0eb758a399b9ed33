/*
 * Runs the two-step guide shown after a device is added: a recording-mode step and then an
 * alarm-push step. Both are fragments in one container, swapped by hide and show transactions.
 * initLayout binds the views, reads the device id from the intent and opens the record step, or
 * only the alarm step when the intent asks for that. The fragments call back through
 * AddDevGuideListener: a saved record setting moves to the alarm step, and a saved push setting
 * ends in onFinish. The complete button is routed to whichever fragment is visible.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;

import contract.AddDevGuideListener;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.devset.BaseDevSetActivity;
import com.sydevia.dialog.CommonDialogs;

public class AfterAddDevGuideActivity extends BaseDevSetActivity implements AddDevGuideListener {
    public BtnColorBK btnComplete;
    /**
     * Both step fragments are created on first show and kept here, so switching steps reuses the
     * same instances and their presenters.
     */
    public DevAlarmSetGuideFragment devAlarmSetGuide;
    public DevRecordSetGuideFragment devRecordSetGuide;
    public String devSn;
    public FragmentManager fmAlarmSetGuide;
    /**
     * True while the alarm step is current; onBackPressed reads it to choose between going back a
     * step and closing.
     */
    public boolean isAlarmSetShow;
    public XTitleBar titbAddDevGuide;

    public final void bindViews() {
        this.btnComplete = findViewById(R.id.btn_guide_complete);
        this.btnComplete.setOnClickListener(this);
        this.fmAlarmSetGuide = getSupportFragmentManager();
        XTitleBar xTitleBar = findViewById(R.id.xtb_after_add_dev_guide);
        this.titbAddDevGuide = xTitleBar;
        xTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                AfterAddDevGuideActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Closes the screen when there is no intent or the devId extra fails AppUtils.isValidDevId, so
     * no step starts without a device. The id is set as DataCenter's current device before any
     * step is shown, and the alarm fragment later reads the current device type from there.
     */
    public final void initFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String stringExtra = intent.getStringExtra("devId");
        this.devSn = stringExtra;
        if (!AppUtils.isValidDevId(stringExtra)) {
            finish();
            return;
        }
        DataCenter.getInstance().setCurrentDevId(this.devSn);
        // isJustShowAlarmSet skips the record step; no record fragment exists then, so back closes
        // the screen directly.
        if (intent.getBooleanExtra("isJustShowAlarmSet", false)) {
            showAlarmSetStep();
        } else {
            showRecordSetStep();
        }
    }

    /**
     * Hides the record fragment if it exists, then adds the alarm fragment on first use or shows
     * it when hidden; an added fragment that is already visible gets no transaction. The hide and
     * the show are committed as two separate transactions.
     */
    public final void showAlarmSetStep() {
        this.btnComplete.setText(FunSDK.TS("Done"));
        this.isAlarmSetShow = true;
        DevRecordSetGuideFragment devRecordSetGuideFragment = this.devRecordSetGuide;
        if (devRecordSetGuideFragment != null) {
            FragmentTransaction hideTransaction = this.fmAlarmSetGuide.beginTransaction();
            hideTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
            hideTransaction.hide(devRecordSetGuideFragment).commitAllowingStateLoss();
        }
        FragmentTransaction showTransaction = this.fmAlarmSetGuide.beginTransaction();
        showTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (this.devAlarmSetGuide == null) {
            // enablePush must run before the add, because the fragment's createContentView calls
            // the presenter's requestPushState right away.
            this.devAlarmSetGuide = new DevAlarmSetGuideFragment(this);
            this.devAlarmSetGuide.enablePush(this.devSn);
        }
        if (this.fmAlarmSetGuide.findFragmentByTag(DevAlarmSetGuideFragment.class.getName()) == null) {
            showTransaction.add(R.id.after_add_dev_guide_content, this.devAlarmSetGuide, DevAlarmSetGuideFragment.class.getName()).commitAllowingStateLoss();
        } else if (this.devAlarmSetGuide.isHidden()) {
            showTransaction.show(this.devAlarmSetGuide).commitAllowingStateLoss();
        }
    }

    public final void showRecordSetStep() {
        this.btnComplete.setText(FunSDK.TS("next_step"));
        this.isAlarmSetShow = false;
        if (this.devRecordSetGuide == null) {
            DevRecordSetGuideFragment devRecordSetGuideFragment = new DevRecordSetGuideFragment(this);
            this.devRecordSetGuide = devRecordSetGuideFragment;
            // The presenter must exist before the add below, since the fragment's findViews and
            // createContentView read it to choose the close or always option and to request
            // storage info.
            devRecordSetGuideFragment.initPresenter(this.devSn);
        }
        DevAlarmSetGuideFragment devAlarmSetGuideFragment = this.devAlarmSetGuide;
        if (devAlarmSetGuideFragment != null) {
            FragmentTransaction hideTransaction = this.fmAlarmSetGuide.beginTransaction();
            hideTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
            hideTransaction.hide(devAlarmSetGuideFragment).commitAllowingStateLoss();
        }
        FragmentTransaction showTransaction = this.fmAlarmSetGuide.beginTransaction();
        showTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (this.fmAlarmSetGuide.findFragmentByTag(DevRecordSetGuideFragment.class.getName()) == null) {
            showTransaction.add(R.id.after_add_dev_guide_content, this.devRecordSetGuide, DevRecordSetGuideFragment.class.getName()).commitAllowingStateLoss();
        } else if (this.devRecordSetGuide.isHidden()) {
            showTransaction.show(this.devRecordSetGuide).commitAllowingStateLoss();
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onFinish() {
        // Reached when the alarm fragment reports its push setting saved: logs the device out,
        // opens MainActivity and asks MyApplication to finish the other activities, keeping
        // MainActivity.
        FunSDK.DevLogout(initFunSdkId(), getScreenDevId(), 0);
        openActivity(MainActivity.class);
        MyApplication.getInstance().finishAllExcept(MainActivity.class.getSimpleName());
    }

    @Override
    public void onStatusChanged(int i) {
        // Only the complete button's id is handled; the record step is checked first, and the
        // alarm step only when there is no visible record fragment.
        if (i != R.id.btn_guide_complete) {
            return;
        }
        final DevRecordSetGuideFragment devRecordSetGuideFragment = this.devRecordSetGuide;
        if (devRecordSetGuideFragment != null && devRecordSetGuideFragment.isVisible()) {
            // Storage states 2 and 1 each ask for confirmation with their own message before
            // saving, and any other state saves at once; the save ends in onRecordSaveResult,
            // which moves to the alarm step.
            if (this.devRecordSetGuide.getStorageState() == 2) {
                CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Storage_Error"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        devRecordSetGuideFragment.saveRecordSetting();
                    }
                });
                return;
            } else if (this.devRecordSetGuide.getStorageState() == 1) {
                CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_No_SD_Card_Could_Buy_Cloud_Tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        devRecordSetGuideFragment.saveRecordSetting();
                    }
                });
                return;
            } else {
                this.devRecordSetGuide.saveRecordSetting();
                return;
            }
        }
        final DevAlarmSetGuideFragment devAlarmSetGuideFragment = this.devAlarmSetGuide;
        if (devAlarmSetGuideFragment != null && devAlarmSetGuideFragment.isVisible()) {
            // With push switched off the user must confirm before the setting is applied; the
            // cancel button has no listener, so nothing is saved then.
            if (!devAlarmSetGuideFragment.isPushEnabled()) {
                CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("TR_No_Push_Tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        devAlarmSetGuideFragment.applyPushSetting();
                    }
                }, null);
            } else {
                devAlarmSetGuideFragment.applyPushSetting();
            }
        }
    }

    @Override
    public void showAlarmSetOnly() {
        showAlarmSetStep();
    }

    @Override
    public void onStateChanged(boolean z) {
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_after_add_dev_guide);
        bindViews();
        initFromIntent();
    }

    /**
     * Back from the alarm step returns to the record step, if that step was created, instead of
     * leaving; otherwise it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (this.isAlarmSetShow && this.devRecordSetGuide != null) {
            showRecordSetStep();
        } else {
            finish();
        }
    }
}
