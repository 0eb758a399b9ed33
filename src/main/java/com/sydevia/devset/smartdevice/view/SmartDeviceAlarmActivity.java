/*
 * Runs the smart alarm linkage screen: a collapsible list of alarm modes under the title, and a
 * list of linked smart devices. Both lists are backed by a DevicePresenter built for the screen's
 * device id. User actions (selecting or renaming a mode, renaming or deleting a device, link
 * toggles, function and alarm changes) are forwarded to the presenter. The presenter reports back
 * through SmartDeviceView callbacks: onDataChanged for modes and title, onLoadComplete for
 * devices. Views must be bound before the presenter is built, and the presenter must exist before
 * either adapter reads its data.
 */
package com.sydevia.devset.smartdevice.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.AlarmDetectionMsg;
import com.sydevia.devset.preset.view.PresetActivity;
import com.sydevia.widget.MyListView;

import fl.SmartDeviceView;
import gl.DevicePresenter;
import app.dialog.ModifyDevNameDialog;
import app.adapter.AlarmModeAdapter;
import app.adapter.DeviceListAdapter;

import java.util.List;

/**
 * 智能报警联动
 */
public class SmartDeviceAlarmActivity extends DeviceBaseActivity implements SmartDeviceView, MyListView.XListViewListener {

    /**
     * 界面管理
     */
    public XTitleBar titleBar;
    public ListSelectItem addDeviceItem;  // 添加智能设备
    public ListSelectItem presetItem;     // 预置点
    public ListView modeMenuList;
    public com.sydevia.widget.MyListView deviceListView;

    /**
     * 数据管理
     */
    public DeviceListAdapter deviceAdapter;
    /**
     * Its hidden flag tells whether the mode menu is collapsed; the title and device click
     * handlers read it to decide what a tap does.
     */
    public AlarmModeAdapter alarmAdapter;
    public DevicePresenter presenter;


    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.devset_smart_device);
        // Views are bound first because both list setups attach adapters to them. The presenter
        // comes next because initAlarmList and initDeviceList read its modes and devices.
        initViews();
        initPresenter();
        initAlarmList();
        initDeviceList();
    }

    @Override
    public void onItemCheckChanged(int position, boolean isChecked) {
        // The new link state is applied to the device adapter by row position.
        deviceAdapter.updateLinkState(isChecked, position);
    }

    public final void initPresenter() {
        presenter = new DevicePresenter(this, getScreenDevId(), this);
    }

    public final void initAlarmList() {
        // Moves the title bar to the top of its parent's drawing order before the mode list is
        // filled.
        titleBar.bringToFront();
        presenter.loadData();
        alarmAdapter = new AlarmModeAdapter(this, presenter.getModes());
        modeMenuList.setAdapter(alarmAdapter);

        // Posting defers this until the current setup pass has finished, so the adapter gets its
        // list view and the menu starts collapsed only after onDataLoaded returns.
        modeMenuList.post(new Runnable() {
            @Override
            public void run() {
                alarmAdapter.setListView(modeMenuList);
                updateEditMode(false);
            }
        });

        alarmAdapter.setListener(new AlarmModeAdapter.MenuActionListener() {
            @Override
            public void onTextEntered(String text, int position) {
                // Only the entered text reaches the presenter; the row position is not passed on.
                presenter.renameMode(text);
            }

            @Override
            public void onItemClicked(View view, int position) {
                // Picking a mode also collapses the menu.
                presenter.selectMode(position);
                updateEditMode(false);
            }
        });
    }

    public final void initDeviceList() {
        deviceAdapter = new DeviceListAdapter(this, presenter.getDevices());
        deviceAdapter.setListener(new DeviceListAdapter.OnItemActionListener() {
            @Override
            public void onItemLongPress(View view, final int position) {
                // 修改设备名称
                List<GetAllDevListBean> devices = presenter.getDevices();
                // The position is checked against the presenter's current device list. A null list
                // or an out-of-range position ignores the press.
                if (null == devices || position >= devices.size()) {
                    return;
                }

                // The dialog starts with the current DevName. On submit it renames through the
                // presenter at the position captured when the press happened.
                ModifyDevNameDialog dialog = new ModifyDevNameDialog(SmartDeviceAlarmActivity.this, devices.get(position).DevName);
                dialog.setCallback(new ModifyDevNameDialog.NameCallback() {
                    @Override
                    public void onNameSubmitted(String name) {
                        presenter.renameDevice(position, name);
                    }
                });
                dialog.show();
            }

            @Override
            public void onDeleteClick(View view, final int position) {
                presenter.deleteDevice(position);
            }

            @Override
            public void onItemClick(View view, int pos) {
                // While the mode menu is open, a tap on a device only closes the menu and opens
                // nothing.
                if (null != alarmAdapter && !alarmAdapter.hidden) {
                    updateEditMode(false);
                    return;
                }
                List<GetAllDevListBean> devices = presenter.getDevices();
                if (null == devices || pos >= devices.size()) {
                    return;
                }

                GetAllDevListBean bean = devices.get(pos);
                if (null != bean) {
                    int devType = bean.DevType;
                    // 0x66 and 0x67 are the codes listed as wall switch and curtain in
                    // SmartDeviceSelectActivity.DEVICE_TYPES. Taps on those do nothing. Every
                    // other type opens AlarmDetectionMsg with the device's DevID as "subSn".
                    if (devType != 0x66 && devType != 0x67) {
                        //非窗帘和墙壁开关可以进入报警属性设置
                        Intent intent = new Intent(SmartDeviceAlarmActivity.this, AlarmDetectionMsg.class);
                        intent.putExtra("subSn", devices.get(pos).DevID);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFunctionChanged(View view, int newWorkMode, int newSeqMode, int newDetectionMode) {
                presenter.updateFunction(newWorkMode, newSeqMode, newDetectionMode);
            }

            @Override
            public void onAlarmChanged(View view, int newWorkMode, int newSeqMode) {
                presenter.updateAlarm(newWorkMode, newSeqMode);
            }
        });
        deviceListView.setAdapter(deviceAdapter);
    }


    public final void initViews() {
        titleBar = findViewById(R.id.devset_smart_device_title);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                SmartDeviceAlarmActivity.this.finish();
            }
        });

        // Tapping the title toggles the mode menu: a collapsed menu opens, and an open one
        // collapses.
        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarmAdapter.hidden) {
                    updateEditMode(true);
                } else {
                    updateEditMode(false);
                }
            }
        });

        addDeviceItem = findViewById(R.id.list_add_smart_device);
        presetItem = findViewById(R.id.list_preset);
        // Both items register the activity itself as click listener; onStatusChanged matches their
        // ids.
        addDeviceItem.setOnClickListener(this);
        // A tap on the right-side control replays the item's own click, so both parts lead to the
        // device selection screen.
        addDeviceItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem listSelectItem, View view) {
                addDeviceItem.performClick();
            }
        });
        presetItem.setOnClickListener(this);

        modeMenuList = findViewById(R.id.mode_menu_lv);
        deviceListView = findViewById(R.id.smart_device_list_view);
        // Pull refresh starts off and is turned on in onLoadComplete once the device list has
        // rows. Load-more stays off.
        deviceListView.setPullRefreshEnable(false);
        deviceListView.setPullLoadEnable(false);
        deviceListView.setXListViewListener(this);
    }

    /**
     * Does nothing until initAlarmList has created the adapter. true opens the menu and checks the
     * title arrow; false closes the menu and clears the arrow.
     */
    public final void updateEditMode(Boolean mode) {
        if (null == alarmAdapter) {
            return;
        }
        if (mode) {
            titleBar.setmBCTitleArrowChecked(true);
            alarmAdapter.showList();
        } else {
            titleBar.setmBCTitleArrowChecked(false);
            alarmAdapter.hideList();
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onDataChanged() {
        // Redraws the mode rows and copies the presenter's title into the view with id title.
        alarmAdapter.notifyDataSetChanged();
        setStringValue(R.id.title, presenter.getTitle());
    }

    @Override
    public void onLoadComplete() {
        deviceAdapter.notifyDataSetChanged();
        // Ends any running pull-refresh animation. Once at least one device is listed, pull
        // refresh is turned on, and nothing in this class turns it off again.
        deviceListView.stopRefresh();
        if (deviceAdapter.getCount() > 0) {
            deviceListView.setPullRefreshEnable(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks here and in onPause and onResume let these lifecycle calls run while
        // presenter is still unset.
        if (null != presenter) {
            presenter.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != presenter) {
            presenter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen resumes the presenter and reloads both lists, for example
        // after SmartDeviceSelectActivity finishes.
        if (null != presenter) {
            presenter.resume();
            presenter.refreshDeviceList();
            presenter.refreshAlarmList();
        }
    }

    @Override
    public void onRefresh() {
        presenter.refreshDeviceList();
        presenter.refreshAlarmList();
    }

    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.list_add_smart_device) {
            Intent intent = new Intent(this, SmartDeviceSelectActivity.class);
            startActivity(intent);
        } else if (id == R.id.list_preset) {
            // From this screen the preset screen is always launched with smart type 0.
            PresetActivity.launch(this, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void showPresetItem() {
        presetItem.setVisibility(View.VISIBLE);
    }


}
