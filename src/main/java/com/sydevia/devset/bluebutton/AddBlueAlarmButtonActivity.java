/*
 * Fills the list of blue alarm buttons from BlueAlarmViewModel and sends search, rename, delete
 * and alarm-switch actions back through that view model. onDataLoaded sets the layout, creates the
 * view model, finds the views, builds the list and registers listeners, in that order. The
 * LiveData observers each dismiss the loading dialog, then update the list, the switch or the
 * search UI. After a bind or unbind result a fresh status request is made, so the list is reloaded
 * from the view model. Turning the switch on can also link the device for push, record that in
 * preferences and ask for notification and overlay permissions.
 */
package com.sydevia.devset.bluebutton;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.utils.NotificationUtils;
import com.sydevia.utils.PermissionHelper;
import com.sydevia.widget.CornerPopup;
import com.sydevia.widget.RadarSearchLayout;

import app.alarmbutton.BlueDeviceAdapter;
import viewmodel.BlueAlarmViewModel;
import app.util.PreferenceHelper;
import push.MpsLinkManager;
import app.loading.LoadingDialog;
import quareren.AlarmPermissionDlg;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists the blue alarm buttons bound to device getScreenDevId(). From here the user can
 * search for more buttons, rename or delete them, and toggle alarm push.
 */
public class AddBlueAlarmButtonActivity extends DeviceBaseActivity implements BlueDeviceAdapter.OnDeviceItemClickListener {

    public XTitleBar titleBar;
    public ListSelectItem alarmSwitch;
    public RecyclerView recyclerView;
    public RadarSearchLayout radarView;
    public ImageView addButton;

    public BlueDeviceAdapter deviceAdapter;
    public BlueAlarmViewModel viewModel;

    /**
     * Replaced by each list the view model delivers and handed to the adapter; popup actions index
     * into it by adapter position.
     */
    public List<GetAllDevListBean> devList = new ArrayList<>();
    /**
     * Created lazily by showDeviceMenu and reused; its three items are re-bound to the tapped
     * position on every open.
     */
    public CornerPopup popupMenu;
    public MpsLinkManager subscribeHelper;
    public AlarmPermissionDlg blueTask;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_add_blue_alarm_button);
        // The view model must exist before initDeviceList and initListeners use it, and initViews
        // must run before both because they touch the found views.
        viewModel = new BlueAlarmViewModel(this);

        initViews();
        initDeviceList();
        initListeners();
    }

    /**
     * Ignores every SDK message and returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onItemClick(View view, int position) {
        // showDeviceMenu binds the popup actions to this position before it is shown.
        showDeviceMenu(position);
        popupMenu.show();
    }

    public final void initDeviceList() {
        deviceAdapter = new BlueDeviceAdapter();
        deviceAdapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(deviceAdapter);

        // The results arrive through the observers registered later in initListeners; LiveData
        // hands its latest value to an observer when it becomes active.
        viewModel.refreshStatus(getScreenDevId());
        viewModel.loadSwitchState(getScreenDevId());
        // Used only when the alarm switch is turned on and the device is not yet counted as
        // subscribed.
        subscribeHelper = new MpsLinkManager(this, this);
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                AddBlueAlarmButtonActivity.this.onBackPressed();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add icon is hidden and the radar shown while searching; the errorCode
                // observer restores them for the codes it handles.
                addButton.setVisibility(View.GONE);
                radarView.setVisibility(View.VISIBLE);
                radarView.setSearching(true);
                viewModel.startSearch(getScreenDevId());
            }
        });

        alarmSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the right value (1 becomes 0, 0 becomes 1) and sends the new state; the
                // switchState observer later sets the image from the value the view model reports.
                alarmSwitch.setRightImage(alarmSwitch.getRightValue() == 1 ? 0 : 1);
                viewModel.updateAlarmSwitch(getScreenDevId(), alarmSwitch.getRightValue() == 1);

                // Push linking and the permission prompt happen only when the switch is now on and
                // the device has alarm push permission.
                if (alarmSwitch.getRightValue() == 1 && DataCenter.getInstance().hasAlarmPushPermission(getScreenDevId())) {
                    if (!isDeviceSubscribed()) {
                        // The device name comes from the DataCenter entry found by the screen
                        // device id; the device_push_ flag stored next is one of the three
                        // conditions isDeviceSubscribed checks, and status 2 is saved under
                        // device_subscribe_status_ plus the id.
                        subscribeHelper.linkDevEx(getScreenDevId(), DataCenter.getInstance().getDeviceByMac(getScreenDevId()).getDevName(), -1);
                        PreferenceHelper.getInstance(AddBlueAlarmButtonActivity.this).putBoolean("device_push_" + getScreenDevId(), true);
                        PreferenceHelper.getInstance(AddBlueAlarmButtonActivity.this).putInt("device_subscribe_status_" + getScreenDevId(), 2);
                    }
                    // From Android 10 on this also needs the overlay checks, as
                    // hasRequiredPermissions shows.
                    if (!hasRequiredPermissions()) {
                        blueTask = new AlarmPermissionDlg(AddBlueAlarmButtonActivity.this);
                        blueTask.show();
                    }
                }
            }
        });

        viewModel.devices.observe(this, new Observer<List<GetAllDevListBean>>() {
            @Override
            public void onChanged(List<GetAllDevListBean> devices) {
                LoadingDialog.getInstance(AddBlueAlarmButtonActivity.this).dismiss();
                devList = devices;
                deviceAdapter.setItems(devList);

                // The view_line separator is shown only when the list has at least one entry; an
                // empty or null list hides it.
                if (devList != null && devList.size() > 0) {
                    findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.view_line).setVisibility(View.GONE);
                }
            }
        });

        viewModel.switchState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                LoadingDialog.getInstance(AddBlueAlarmButtonActivity.this).dismiss();
                alarmSwitch.setRightImage(enabled ? 1 : 0);
            }
        });

        viewModel.unbindResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                LoadingDialog.getInstance(AddBlueAlarmButtonActivity.this).dismiss();
                viewModel.refreshStatus(getScreenDevId());
            }
        });

        viewModel.bindResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                LoadingDialog.getInstance(AddBlueAlarmButtonActivity.this).dismiss();
                viewModel.refreshStatus(getScreenDevId());
            }
        });

        // Error codes end the search and restore the add button
        viewModel.errorCode.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                LoadingDialog.getInstance(AddBlueAlarmButtonActivity.this).dismiss();
                // Only 525, 108 and 524 end the search and restore the add button; 525 and 524
                // also show a translated toast, 108 does so silently, and any other code only
                // dismisses the loading dialog.
                if (errorCode == 525) {
                    Toast.makeText(AddBlueAlarmButtonActivity.this, FunSDK.TS("TR_Add_limit_reached"), Toast.LENGTH_LONG).show();
                    radarView.setSearching(false);
                    radarView.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                } else if (errorCode == 108) {
                    radarView.setSearching(false);
                    radarView.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                } else if (errorCode == 524) {
                    Toast.makeText(AddBlueAlarmButtonActivity.this, FunSDK.TS("EE_ACCOUNT_USER_REQUEST_TOO_FREQUENT"), Toast.LENGTH_LONG).show();
                    radarView.setSearching(false);
                    radarView.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void initViews() {
        titleBar = findViewById(R.id.add_blue_alarm_button_title);
        alarmSwitch = findViewById(R.id.lsi_alarm_switch);
        recyclerView = findViewById(R.id.blue_button_recycle);
        radarView = findViewById(R.id.rect_loading);
        addButton = findViewById(R.id.iv_add);
    }

    /**
     * True only when all three hold: the stored device_push_ flag, a link reported by
     * MpsLinkManager, and alarm push permission.
     */
    public boolean isDeviceSubscribed() {
        return (PreferenceHelper.getInstance(this).getBoolean("device_push_" + getScreenDevId(), false) &&
                MpsLinkManager.isLinked(getScreenDevId()) &&
                DataCenter.getInstance().hasAlarmPushPermission(getScreenDevId()));
    }

    public final boolean hasRequiredPermissions() {
        // Below Android 10 (Q) only notifications are checked; from Q on the overlay app-op and
        // overlay permission must also be granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return NotificationUtils.isNotificationEnabled(this);
        } else {
            return NotificationUtils.isNotificationEnabled(this)
                    && PermissionHelper.checkOverlayAppOp(this)
                    && PermissionHelper.hasOverlayPermission(this);
        }
    }

    public final void showDeviceMenu(final int position) {
        if (popupMenu == null) {
            popupMenu = new CornerPopup(this);
        }
        popupMenu.setItem1Default(FunSDK.TS("Change_Name"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                // Opens prefilled with the current name and a limit of 21.
                CommonDialogs.showEditDialog(AddBlueAlarmButtonActivity.this, FunSDK.TS("Change_Name"), "",
                        devList.get(position).DevName, 21,
                        new EditTextDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String content) {
                                // Blank or whitespace-only input is rejected with a toast, and the
                                // name is left unchanged; accepted text is kept untrimmed.
                                if (StringUtils.isStringNULL(content.trim())) {
                                    Toast.makeText(AddBlueAlarmButtonActivity.this, FunSDK.TS("TR_Name_cannot_be_empty"), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                String name = content;
                                if (TextUtils.isEmpty(name)) {
                                    name = devList.get(position).DevName;
                                }
                                // Cut to the same 21-character limit; for example, a 25-character
                                // name keeps its first 21 characters.
                                if (name.length() > 21) {
                                    name = name.substring(0, 21);
                                }
                                // The local entry is renamed before the request is sent, so the
                                // list already holds the new name.
                                devList.get(position).DevName = name;

                                viewModel.renameDevice(getScreenDevId(), name, devList.get(position).DevID);
                            }
                        }, true);
            }
        });
        popupMenu.setItem2(FunSDK.TS("TR_Device_Setting_Delete_Button"),
                getResources().getColor(R.color.red),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialogs.showConfirmCancelDialog(
                                AddBlueAlarmButtonActivity.this,
                                FunSDK.TS("Be_Sure_To_Delete"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Deletion runs only after the confirm dialog's positive
                                        // action; its other action has a null listener.
                                        viewModel.deleteDevice(getScreenDevId(), devList.get(position).DevID);
                                        if (popupMenu != null) {
                                            popupMenu.dismiss();
                                        }
                                    }
                                },
                                null);
                    }
                });
        popupMenu.setItem3(FunSDK.TS("cancel"),
                getResources().getColor(R.color.theme_color),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupMenu != null) {
                            popupMenu.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The search is stopped after the base handling, both on system back and on the title
        // bar's left click, which calls this method.
        viewModel.stopSearch(getScreenDevId());
    }

    @Override
    public void onStatusChanged(int link) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
