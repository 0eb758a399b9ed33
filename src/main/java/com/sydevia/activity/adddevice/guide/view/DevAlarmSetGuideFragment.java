/*
 * Alarm-push step of the guide: a single switch whose value is fed to an AlarmPushPresenter, which
 * loads and saves the device's push setting and reports back through PushSettingCallback. The host
 * must call enablePush before the view is created, because createContentView shows a loading
 * dialog and asks the presenter for the current push state at once. onPushSubscribed then syncs
 * the switch and may offer the pop-up permission tip. applyPushSetting saves the switch value,
 * after which onPushSettingDone tells the listener to finish the guide.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.loading.LoadingDialog;
import app.util.PreferenceHelper;

import contract.AddDevGuideListener;
import contract.PushSettingCallback;

import presenter.AlarmPushPresenter;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.PermissionHelper;

import devtype.DeviceTypes;

public class DevAlarmSetGuideFragment extends BaseFragment implements ButtonCheck.OnButtonClickListener, PushSettingCallback {
    public ListSelectItem alarmPushSwitch;
    public AlarmPushPresenter alarmPresenter;
    /**
     * Null when the no-argument constructor was used, so onPushSettingDone checks it before
     * calling onFinish.
     */
    public AddDevGuideListener listener;

    public DevAlarmSetGuideFragment() {
    }

    public final void bindSwitchListener() {
        this.alarmPushSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the switch: a right value of 0 becomes 1 and anything else becomes 0, e.g.
                // 1 goes to 0; the presenter is told push is open only when the new value is 1.
                int i = 1;
                if (DevAlarmSetGuideFragment.this.alarmPushSwitch.getRightValue() != 0) {
                    i = 0;
                }
                DevAlarmSetGuideFragment.this.alarmPushSwitch.setRightImage(i);
                DevAlarmSetGuideFragment.this.alarmPresenter.setPushOpen(i != 0);
            }
        });
    }

    public final void findViews() {
        this.alarmPushSwitch = this.rootView.findViewById(R.id.lsi_alarm_push_switch);
    }

    /**
     * Opens the system app-details screen for this package, where the user can grant the pop-up
     * permission.
     */
    public final void openAppDetailSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
        startActivity(intent);
    }

    /**
     * Shows the loading dialog that onPushSettingDone or onPushError dismisses. The switch value
     * is re-sent before saving so the presenter holds what is shown, e.g. a value of 1 saves push
     * as open.
     */
    public void applyPushSetting() {
        LoadingDialog.getInstance(getActivity()).show();
        this.alarmPresenter.setPushOpen(this.alarmPushSwitch.getRightValue() == 1);
        this.alarmPresenter.savePushSetting();
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_after_add_dev_alarm_set_guide, null);
        findViews();
        bindSwitchListener();
        LoadingDialog.getInstance(getActivity()).show();
        this.alarmPresenter.requestPushState();
        return this.rootView;
    }

    /**
     * Creates the presenter for the given device id and writes two per-device preferences keyed by
     * that id: the push flag as true and the subscribe status as 2.
     */
    public void enablePush(String str) {
        this.alarmPresenter = new AlarmPushPresenter(this);
        this.alarmPresenter.setDevId(str);
        PreferenceHelper.getInstance(getContext()).putBoolean("device_push_" + str, true);
        PreferenceHelper.getInstance(getContext()).putInt("device_subscribe_status_" + str, 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.alarmPresenter != null) {
            this.alarmPresenter.release();
        }
    }

    public boolean isPushEnabled() {
        AlarmPushPresenter alarmPushPresenter = this.alarmPresenter;
        // Reports false when enablePush was never called and no presenter exists.
        return alarmPushPresenter != null ? alarmPushPresenter.isPushOpen() : false;
    }

    @Override
    public void onPushError(boolean z, int i) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        // Only error code -1 shows a dialog; other codes just close the loading dialog.
        if (i == -1) {
            CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("TR_Is_Not_Login_By_Accout_Can_Not_Push"), null);
        }
    }

    @Override
    public void onPushSettingDone(boolean z, int i) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        AddDevGuideListener guideListener = this.listener;
        if (guideListener != null) {
            guideListener.onFinish();
        }
    }

    @Override
    public void onPushSubscribed(boolean z, int i) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        // Sets the switch to 1 or 0 from the presenter's push state, so the view matches what the
        // presenter reported.
        this.alarmPushSwitch.setRightImage(this.alarmPresenter.isPushOpen() ? 1 : 0);
        showBgPopupPermissionTip();
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean z) {
        return true;
    }

    public DevAlarmSetGuideFragment(@NonNull AddDevGuideListener guideListener) {
        this.listener = guideListener;
    }

    // Asks for the pop-up permission when the device needs it and it is not granted yet
    public final void showBgPopupPermissionTip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && DeviceTypes.needsBgPopupPermission(DataCenter.getInstance().getCurrentDevType())) {
            if (PermissionHelper.hasOverlayPermission(getContext())) {
                return;
            }
            if (PreferenceHelper.getInstance(getActivity()).getBoolean("local_support_bg_pop_windows", false)) {
                CommonDialogs.showConfirmCancelDialog(getContext(), FunSDK.TS("TR_Permission_Bg_pop_up_tips") + "\n" + FunSDK.TS("TR_Common_privacy_permission_popup_tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DevAlarmSetGuideFragment.this.openAppDetailSettings();
                    }
                }, null);
            } else {
                CommonDialogs.showConfirmCancelDialog(getContext(), FunSDK.TS("TR_Permission_Display_Pop_Up_tips") + "\n" + FunSDK.TS("TR_Common_privacy_permission_popup_tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DevAlarmSetGuideFragment.this.openAppDetailSettings();
                    }
                }, null);
            }
        }
    }
}
