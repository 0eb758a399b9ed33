/*
 * Shows a device's notification settings screen and saves them when the title bar's right icon is
 * tapped. On each refresh it reads push, ring and shock state from local preferences and
 * device-type helpers, then asks the NoticePresenter to load the remote options, which come back
 * through the NoticeView callbacks. Toggling any switch sets hasChanged, which makes back
 * navigation ask for confirmation first. The ring row opens IDRSelectRingFragment over the content
 * area, and going back from it re-reads the ring name. Saving writes the local values first, then
 * passes every switch to the presenter, and onSaveSuccess closes the screen.
 */
package com.sydevia.devset.idr.notice;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.IDRSelectRingFragment;
import devtype.DeviceTypes;
import app.pushsetting2.NoticePresenter;
import app.pushsetting2.NoticePresenterImpl;
import app.pushsetting2.NoticeView;
import app.util.PreferenceHelper;
import app.presenter.BasePresenterActivity;
import ring.RingListResponse;

import java.util.List;

public class NoticeActivity extends BasePresenterActivity<NoticePresenter> implements NoticeView{

    public AlarmGuideDialog alarmGuideDialog;
    public ListSelectItem pushSwitchItem;      // 接收推送
    public ListSelectItem ringItem;
    public ListSelectItem shockItem;
    public ListSelectItem wxAlarmItem;      // 微信报警
    public ListSelectItem pushLineItem;
    /**
     * Set by any switch tap and cleared only by onSaveSuccess; while true, leaving the screen asks
     * for confirmation.
     */
    public boolean hasChanged = false;
    public ListSelectItem devRingCtrlItem;
    public ListSelectItem forceDismantleItem;


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.idrset_notice_act);
        initViews();
    }

    @Override
    public void onRefresh(boolean canEdit) {
        // The WeChat and Line rows are not enabled here; they stay disabled until their presenter
        // results arrive.
        pushSwitchItem.setEnabled(true);
        ringItem.setEnabled(true);
        shockItem.setEnabled(true);
        loadPushState();

        // Remote options (WeChat, Line, ring control, forced dismantle) arrive later through the
        // on*Result and on*Loaded callbacks.
        presenter.loadDevice(getScreenDevId(), 0);
    }

    @Override
    public void onWechatPushResult(boolean shouldShow, boolean isOn) {
        wxAlarmItem.setEnabled(true);
        // Visibility is recorded because saveSettings passes it to the presenter, so a hidden row
        // is reported as not shown rather than only as off.
        wxAlarmItem.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        wxAlarmItem.setRightImage(isOn ? 1 : 0);
    }

    @Override
    public void onLinePushResult(boolean shouldShow, boolean isOn) {
        pushLineItem.setEnabled(true);
        pushLineItem.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        pushLineItem.setRightImage(isOn ? 1 : 0);
    }

    @Override
    public void onDevRingControlLoaded(boolean isOn) {
        // These two rows are made visible only when the presenter reports a value for them.
        devRingCtrlItem.setVisibility(View.VISIBLE);
        devRingCtrlItem.setRightImage(isOn ? 1 : 0);
    }

    @Override
    public void onForceDismantleLoaded(boolean isOn) {
        forceDismantleItem.setVisibility(View.VISIBLE);
        forceDismantleItem.setRightImage(isOn ? 1 : 0);
    }

    @Override
    public void onSessionChanged(boolean ready) {
        super.onSessionChanged(ready);
    }

    @Override
    public NoticePresenter createPresenter() {
        return new NoticePresenterImpl(this, this);
    }

    @Override
    public void onSaveSuccess() {
        // Cleared before finish() so that leaving the screen does not ask about unsaved changes.
        hasChanged = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Runs a linear search of the ring list for the device's current ring id. If no entry matches,
     * the row keeps its previous text.
     */
    public final void refreshRingName(){
        List<RingListResponse.RingItem> items = RingListResponse.getRingItems(this);
        int ringId = DeviceTypes.getRingId(this, getScreenDevId());
        for (int i = 0; i < items.size(); i++) {
            int id = items.get(i).getRingId();
            String name = items.get(i).getRingName();
            if (id == ringId) {
                ringItem.setRightText(name);
                break;
            }
        }
    }

    public final void loadPushState() {
        // A device that has never been saved reads as push off, because the default is false.
        boolean isPush = PreferenceHelper.getPrefs(this).getBoolean("device_push_" + getScreenDevId(), false);
        pushSwitchItem.setRightImage(isPush ? 1 : 0);

        refreshRingName();

        boolean isShockOpen = DeviceTypes.isShockEnabled(this, getScreenDevId());
        shockItem.setRightImage(isShockOpen ? 1 : 0);
    }

    public final void initViews() {
        XTitleBar titleBar = this.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveSettings();
            }
        });

        pushSwitchItem = this.findViewById(R.id.notice_alarm);
        wxAlarmItem = this.findViewById(R.id.notice_wx_alarm);
        pushLineItem = this.findViewById(R.id.lsi_push_line);
        ringItem = this.findViewById(R.id.notice_ring);
        shockItem = this.findViewById(R.id.notice_shock);
        devRingCtrlItem = this.findViewById(R.id.notice_dev_ring_ctrl);
        forceDismantleItem = this.findViewById(R.id.lis_force_dismantle);

        // The ring row reacts to a tap on the whole row, while the other rows react only to their
        // right-side switch.
        ringItem.setOnClickListener(this);

        pushSwitchItem.setOnRightClick(rightClickListener);
        wxAlarmItem.setOnRightClick(rightClickListener);
        pushLineItem.setOnRightClick(rightClickListener);
        shockItem.setOnRightClick(rightClickListener);
        devRingCtrlItem.setOnRightClick(rightClickListener);
        forceDismantleItem.setOnRightClick(rightClickListener);
        // The rows start disabled so they cannot be toggled before their state is loaded;
        // onRefresh and the presenter callbacks enable them again.
        pushSwitchItem.setEnabled(false);
        wxAlarmItem.setEnabled(false);
        pushLineItem.setEnabled(false);
        ringItem.setEnabled(false);
        shockItem.setEnabled(false);


        // For this one IPC version the ring and shock rows are hidden. They are still read and
        // saved like the others.
        if (DataCenter.getInstance().getIpcVersion() == 285409282) {
            ringItem.setVisibility(View.GONE);
            shockItem.setVisibility(View.GONE);
        }
    }

    public final void saveSettings() {
        // Local values are written before the presenter call, so they stay stored even if the
        // remote save fails.
        PreferenceHelper.getPrefs(this)
                .putBoolean("device_push_" + getScreenDevId(), pushSwitchItem.getRightValue() == 1);

        // Stores 2 when push is on and 1 when it is off.
        PreferenceHelper.getPrefs(this)
                .putInt("device_subscribe_status_" + getScreenDevId(), pushSwitchItem.getRightValue() == 1 ? 2 : 1);

        DeviceTypes.setShockEnabled(this, getScreenDevId(), shockItem.getRightValue() == 1);

        // The boolean arguments, in order: push, WeChat shown, WeChat on, Line shown, Line on,
        // ring control on, forced dismantle on.
        presenter.saveSettings(getScreenDevId(),
                pushSwitchItem.getRightValue() == 1,
                wxAlarmItem.getVisibility() == View.VISIBLE,
                wxAlarmItem.getRightValue() == 1,
                pushLineItem.getVisibility() == View.VISIBLE,
                pushLineItem.getRightValue() == 1,
                devRingCtrlItem.getRightValue() == 1,
                forceDismantleItem.getRightValue() == 1);
    }

    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View v) {
            hasChanged = true;
            // Passes the tap on to the row's own click handling.
            item.performClick();

            // Only the WeChat row has extra behaviour: when its switch reads on, the guide dialog
            // is shown.
            if (item.getId() == R.id.notice_wx_alarm) {
                if (item.getRightValue() == 0) {
                    return;
                }
                // The dialog is created once and reused on later taps.
                if (alarmGuideDialog == null) {
                    alarmGuideDialog = new AlarmGuideDialog();
                    alarmGuideDialog.setCallback(new AlarmGuideDialog.AlarmGuideCallback() {
                        @Override
                        public void onNotRemind() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                // The isAdded check stops the same fragment from being shown twice if the switch
                // is tapped again while the dialog is still open.
                if (!alarmGuideDialog.isAdded()) {
                    alarmGuideDialog.show(getSupportFragmentManager(), "mAlarmGuideDialog");
                }
            }
        }
    };

    @Override
    public void onStatusChanged(int viewId) {
        // Puts the ring picker over the whole content area and adds it to the back stack, so Back
        // removes it instead of closing the activity.
        if (viewId == R.id.notice_ring) {
            IDRSelectRingFragment fragment = new IDRSelectRingFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment)
                    .addToBackStack(IDRSelectRingFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        // A fragment in the content area means the ring picker is open. The ring name is refreshed
        // first because the user may have picked a new ring, and then Back pops the picker.
        if (fragment != null) {
            refreshRingName();
            super.onBackPressed();
            return;
        }

        if (hasChanged)	{
            // Confirming closes the screen without saving. Cancel has no listener and leaves the
            // user on the screen.
            CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
            return;
        }
        super.onBackPressed();
    }
}
