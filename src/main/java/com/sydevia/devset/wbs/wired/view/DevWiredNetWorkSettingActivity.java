/*
 * Edits a device's wired network settings: DHCP, IP address, subnet mask, gateway, primary and
 * spare DNS, and MAC. On start the presenter loads the config, and onConfigResult copies its
 * values into the row inputs. DHCP (switch state 1 for on) locks the address and DNS inputs, and
 * the MAC input is always read-only. The title bar's right button pushes all six texts into the
 * presenter and saves; onSaveResult closes the screen only when the save succeeds.
 */
package com.sydevia.devset.wbs.wired.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XMEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.ToastUtils;

import errors.ChannelActivity;
import presenter.DevWiredNetWorkPresenter.DeviceStateListener;
import permission.PermissionResult;
import presenter.DevWiredNetWorkPresenter;

public class DevWiredNetWorkSettingActivity extends ChannelActivity<DevWiredNetWorkPresenter> implements DeviceStateListener {

    public XTitleBar titleBar;
    public ListSelectItem lsiDhcpEnable;
    public ListSelectItem lsiIpAddress;
    public ListSelectItem lsiSubMask;
    public ListSelectItem lsiGateWay;
    public ListSelectItem lsiDns;
    public ListSelectItem lsiSpareDns;
    public ListSelectItem lsiMac;
    public XMEditText etIpAddress;
    public XMEditText etSubMask;
    public XMEditText etGateWay;
    public XMEditText etDns;
    public XMEditText etSpareDns;
    public XMEditText etMac;
    /** The screen's device model, under the name its handlers use. */
    public DevWiredNetWorkPresenter presenter;

    @Override
    public void onDataLoaded(Bundle b) {
        // The views are bound before initData and initListener, because both of them use those
        // fields.
        setContentView(R.layout.activity_dev_wired_network_set);

        initView();

        initData();

        initListener();
    }

    public final void initListener() {
        titleBar.setLeftClick(() -> onBackClick());

        // Save: all six input texts are handed to the presenter, then save() is called. Any
        // exception from a setter or from save stops the rest of the sequence, dismisses the
        // progress bar and shows an invalid-input toast.
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                getBarHelper().show();
                try {
                    presenter.setIpAddress(etIpAddress.getEditText());
                    presenter.setSubnetMask(etSubMask.getEditText());
                    presenter.setGateway(etGateWay.getEditText());
                    presenter.setDns(etDns.getEditText());
                    presenter.setSpareDns(etSpareDns.getEditText());
                    presenter.setMac(etMac.getEditText());
                    presenter.save();
                } catch (Exception e) {
                    e.printStackTrace();
                    getBarHelper().dismiss();
                    ToastUtils.show(FunSDK.TS("TR_Invalid_input_try_again"));
                }
            }
        });

        lsiDhcpEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For DHCP, state 1 means enabled. After the update, the address and DNS inputs
                // are editable only when the presenter reports DHCP off; the MAC input is left
                // untouched.
                lsiDhcpEnable.setSwitchState(lsiDhcpEnable.getSwitchState() == 1 ? 0 : 1);
                presenter.setDhcpEnabled(lsiDhcpEnable.getSwitchState() == 1);
                etIpAddress.setEditable(!presenter.isDhcpEnabled());
                etSubMask.setEditable(!presenter.isDhcpEnabled());
                etGateWay.setEditable(!presenter.isDhcpEnabled());
                etDns.setEditable(!presenter.isDhcpEnabled());
                etSpareDns.setEditable(!presenter.isDhcpEnabled());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter once super.onDestroy has returned.
        presenter.release();
    }

    private void onBackClick() {
        finish();
    }

    public final void initData() {
        // onConfigResult dismisses this progress bar when the config result arrives.
        getBarHelper().show();

        presenter.loadNetworkConfig();
    }

    @Override
    public DevWiredNetWorkPresenter createDeviceModel() {
        // Stores the new presenter in the field as well as returning it. The handlers here reach
        // the presenter only through that field, so they rely on this having run first.
        return presenter = new DevWiredNetWorkPresenter(this);
    }

    public final void initView() {
        titleBar = findViewById(R.id.xb_dev_wired_network_set);
        lsiDhcpEnable = findViewById(R.id.lsi_dhcp_enable);
        lsiIpAddress = findViewById(R.id.lsi_ip_address);
        // Every row's input shares the id et_item_right_input, so each lookup is scoped to that
        // row's right extra view; a lookup from the activity could not tell the rows apart.
        etIpAddress = lsiIpAddress.getRightExtraView().findViewById(R.id.et_item_right_input);
        lsiSubMask = findViewById(R.id.lsi_sub_mask);
        etSubMask = lsiSubMask.getRightExtraView().findViewById(R.id.et_item_right_input);
        lsiGateWay = findViewById(R.id.lsi_gate_way);
        etGateWay = lsiGateWay.getRightExtraView().findViewById(R.id.et_item_right_input);
        lsiDns = findViewById(R.id.lsi_dns);
        etDns = lsiDns.getRightExtraView().findViewById(R.id.et_item_right_input);
        lsiSpareDns = findViewById(R.id.lsi_spare_dns);
        etSpareDns = lsiSpareDns.getRightExtraView().findViewById(R.id.et_item_right_input);
        lsiMac = findViewById(R.id.lsi_mac);
        etMac = lsiMac.getRightExtraView().findViewById(R.id.et_item_right_input);
    }

    @Override
    public void onConfigResult(boolean isEnable) {
        // The bar is dismissed even on failure, and then the inputs are left unfilled. On success
        // DHCP state 1 means on, the address inputs are editable only without DHCP, and the MAC
        // input is always read-only.
        getBarHelper().dismiss();
        if (isEnable) {
            etIpAddress.setEditText(presenter.getIpAddress());
            etSubMask.setEditText(presenter.getSubnetMask());
            etGateWay.setEditText(presenter.getGateway());
            etDns.setEditText(presenter.getDns());
            etSpareDns.setEditText(presenter.getSpareDns());
            etMac.setEditText(presenter.getMac());
            lsiDhcpEnable.setSwitchState(presenter.isDhcpEnabled() ? 1 : 0);
            etIpAddress.setEditable(!presenter.isDhcpEnabled());
            etSubMask.setEditable(!presenter.isDhcpEnabled());
            etGateWay.setEditable(!presenter.isDhcpEnabled());
            etDns.setEditable(!presenter.isDhcpEnabled());
            etSpareDns.setEditable(!presenter.isDhcpEnabled());
            etMac.setEditable(false);
        }
    }

    @Override
    public void onSaveResult(boolean isSucceed) {
        // The screen closes only after a successful save; on failure it stays open with the
        // entered values.
        getBarHelper().dismiss();
        if (isSucceed) {
            finish();
        }
    }

    public void onPropertyChanged(int property) {

    }

    public void onDeviceInfo(String pwd, int blindDisk, int rate, boolean isNTA) {

    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isImmersiveMode() {
        return false;
    }

    @Override
    public boolean shouldWakeDevice() {
        return false;
    }

    @Override
    public boolean shouldRequestChannels() {
        return false;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDialogResult(boolean optionHasDrm, PermissionResult result) {

    }
}
