/*
 * Lets the user view and change a device's wireless channel, area and automatic channel setting,
 * with every read and write going through WirelessChnManagerPresenter. onDataLoaded inflates the
 * layout, wires the auto-channel switch and asks the presenter to load the config. onConfigLoaded
 * then builds the area and channel spinners from the presenter's lists and shows its current
 * values. Each switch toggle or spinner pick updates the presenter and calls saveConfig at once,
 * and onSaveResult reports the outcome. The needReboot flag links a toggle to the later save
 * result, so turning auto channel on can end in a reboot command and a return to MainActivity.
 */
package com.sydevia.devset.wbs.wirelesschnmanager.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.dialog.CommonDialogs;

import contract.WirelessChnManagerContract;
import errors.ChannelActivity;
import presenter.WirelessChnManagerPresenter;
import app.select.SelectListAdapter;

public class WirelessChnManagerActivity
        extends ChannelActivity<WirelessChnManagerPresenter>
        implements WirelessChnManagerContract {

    public ListSelectItem autoChnItem;
    public ListSelectItem wirelessChnItem;
    public ExtraSpinner<Integer> wirelessChnSpinner;
    public ListSelectItem areaItem;
    public ExtraSpinner<Integer> areaSpinner;
    public XTitleBar titleBar;
    /**
     * Set only when auto channel goes from off to on, and read in onSaveResult to show the reboot
     * dialog instead of a toast. It is set back to false once a successful save has shown that dialog.
     */
    public boolean needReboot = false;

    /**
     * Hands the base class the presenter that becomes deviceModel; every load and save on this
     * screen goes through it.
     */
    @Override
    public WirelessChnManagerPresenter createDeviceModel() {
        return new WirelessChnManagerPresenter(this);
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
    public void onStatusChanged(int currentStatus) {

    }

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wireless_chn_manager);
        init_view();
        initData();
    }

    @Override
    public void onPermissionGranted(permission.PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(permission.PermissionResult result) {

    }

    @Override
    public void onPermissionDialogResult(boolean shouldContinue, permission.PermissionResult result) {

    }

    /**
     * Shows the bar from getBarHelper and starts the load, which answers through onConfigLoaded.
     * With no deviceModel, nothing loads and the rows stay empty.
     */
    public final void initData() {
        if(this.deviceModel != null){
            getBarHelper().show();
            this.deviceModel.loadConfig();
        }
    }

    public final void init_view() {
        this.areaItem = findViewById(R.id.lsi_area);
        this.autoChnItem = findViewById(R.id.lsi_auto_chn);
        this.wirelessChnItem = findViewById(R.id.lsi_wireless_chn);
        this.titleBar = findViewById(R.id.xb_wireless_chn_manager);

        this.titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                WirelessChnManagerActivity.this.finish();
            }
        });
        // The switch is flipped here by hand from its old state, so after this block it holds the
        // user's new choice. The channel row is disabled whenever the switch is on.
        this.autoChnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int autoWireLess = autoChnItem.getSwitchState();
                if(autoWireLess == 1){
                    autoChnItem.setSwitchState(0);
                    wirelessChnItem.setEnabled(true);
                }else{
                    autoChnItem.setSwitchState(1);
                    wirelessChnItem.setEnabled(false);
                }
                // The check reads isAutoChannel before setAutoChannel runs, so it still sees the
                // saved state. Going from off to on sets needReboot, while any other change leaves
                // it as it was.
                if(WirelessChnManagerActivity.this.deviceModel != null){
                    // Turning auto channel on asks for a device reboot once saved
                    if(!WirelessChnManagerActivity.this.deviceModel.isAutoChannel() &&
                            WirelessChnManagerActivity.this.autoChnItem.getSwitchState() == 1){
                        WirelessChnManagerActivity.this.needReboot = true;
                    }

                    getBarHelper().show();
                    WirelessChnManagerActivity.this.deviceModel.setAutoChannel(
                            WirelessChnManagerActivity.this.autoChnItem.getSwitchState() == 1
                    );
                    // Saves at once; onSaveResult dismisses the bar when the result comes back.
                    WirelessChnManagerActivity.this.deviceModel.saveConfig();
                }
            }
        });
    }

    /**
     * autoState only decides whether the rows are filled. When it is false, the bar is dismissed
     * and the spinners stay unbuilt. Both spinners are rebuilt, with fresh listeners, on each
     * call.
     */
    @Override
    public void onConfigLoaded(boolean autoState) {
        getBarHelper().dismiss();
        if(autoState){
            initAreaSpinner();
            initWirelessChnSpinner();
            this.wirelessChnSpinner.setValue(this.deviceModel.getChannel());
            this.wirelessChnItem.setRightText(this.wirelessChnSpinner.getSelectedName());
            this.areaSpinner.setValue(this.deviceModel.getArea());
            this.areaItem.setRightText(this.areaSpinner.getSelectedName());
            this.autoChnItem.setSwitchState(this.deviceModel.isAutoChannel() ? 1 : 0);
            if(this.deviceModel.isAutoChannel()){
                this.wirelessChnItem.setEnabled(false);
            }else{
                this.wirelessChnItem.setEnabled(true);
            }
        }
    }

    /**
     * Fills the channel spinner with the presenter's names and values. Picking a channel stores
     * it, saves at once and shows the chosen name on the row.
     */
    public final void initWirelessChnSpinner() {
        this.wirelessChnSpinner = this.wirelessChnItem.getExtraSpinner();
        this.wirelessChnSpinner.setData(this.deviceModel.getChannelNames(), this.deviceModel.getChannelValues());
        this.wirelessChnSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int i, String s, Integer o) {
                WirelessChnManagerActivity.this.deviceModel.setChannel(o);
                getBarHelper().show();
                WirelessChnManagerActivity.this.deviceModel.saveConfig();
                WirelessChnManagerActivity.this.wirelessChnItem.setRightText(WirelessChnManagerActivity.this.wirelessChnSpinner.getSelectedName());
                WirelessChnManagerActivity.this.wirelessChnItem.updateRightState(true);
            }
        });
        this.wirelessChnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WirelessChnManagerActivity.this.wirelessChnItem.refreshRight();
            }
        });
    }

    /**
     * Picking an area stores it, reloads that area's channel list into the channel spinner and
     * saves. It needs wirelessChnSpinner to exist already, which holds once onConfigLoaded has
     * built both spinners.
     */
    public final void initAreaSpinner() {
        this.areaSpinner = this.areaItem.getExtraSpinner();
        this.areaSpinner.setData(this.deviceModel.getAreaNames(), this.deviceModel.getAreaValues());
        this.areaSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int index, String itemText, Integer value) {
                try {
                    WirelessChnManagerActivity.this.deviceModel.setArea(value);
                    // This is read after setArea, so length is the new area's channel count.
                    int length = WirelessChnManagerActivity.this.deviceModel.getChannelValues().length;
                    WirelessChnManagerActivity.this.wirelessChnSpinner
                            .setData(WirelessChnManagerActivity.this.deviceModel.getChannelNames(),
                                    WirelessChnManagerActivity.this.deviceModel.getChannelValues());
                    WirelessChnManagerActivity.this.wirelessChnSpinner.setValue(WirelessChnManagerActivity.this.deviceModel.getChannel());
                    // The new area offers fewer channels than the current one: move the channel into range
                    if ((int)WirelessChnManagerActivity.this.deviceModel.getChannelValues()[length - 1]
                            < (int)WirelessChnManagerActivity.this.deviceModel.getChannel()) {
                        // Example: the new area gives 11 values ending in 11 and the saved channel
                        // is 13. Since 11 < 13, the channel becomes 11, the count, which equals
                        // the last value only when the values run from 1 to N.
                        WirelessChnManagerActivity.this.deviceModel.setChannel(length);
                        WirelessChnManagerActivity.this.wirelessChnSpinner.setValue(length);
                        WirelessChnManagerActivity.this.wirelessChnItem
                                .setRightText(WirelessChnManagerActivity.this.wirelessChnSpinner.getSelectedName());
                    }
                    getBarHelper().show();
                    WirelessChnManagerActivity.this.deviceModel.saveConfig();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WirelessChnManagerActivity.this.areaItem.setRightText(WirelessChnManagerActivity.this.areaSpinner.getSelectedName());
                WirelessChnManagerActivity.this.areaItem.updateRightState(true);
            }
        });
        this.areaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WirelessChnManagerActivity.this.areaItem.refreshRight();
            }
        });
    }

    /**
     * A failed save only dismisses the bar, with no message. needReboot then stays set, so the
     * next successful save shows the reboot dialog.
     */
    @Override
    public void onSaveResult(boolean state) {
        getBarHelper().dismiss();
        if(state){
            if(!this.needReboot){
                Toast.makeText(this,FunSDK.TS("Save_Success"),Toast.LENGTH_SHORT).show();
            }else{
                CommonDialogs.showTwoButtonDialog(this,
                        FunSDK.TS("Configure_success_reboot"),
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Device_Reboot"),
                        v -> onCancelReboot(v),
                        v -> rebootDevice(v)
                );
                // Cleared only after the dialog is shown, so one flag answers exactly one
                // successful save.
                this.needReboot = false;
            }
        }

    }

    /**
     * Cancelling closes this screen without a reboot.
     */
    private void onCancelReboot(View v){
        finish();
    }

    /**
     * Sends an OPMachine command with Action Reboot to this screen's device, then closes every
     * activity except MainActivity and opens it. No reply is acted on, since OnFunSDKResult and
     * onJsonResult do nothing.
     */
    private void rebootDevice(View v){
        JSONObject json = new JSONObject();
        json.put("Action","Reboot");
        FunSDK.DevCmdGeneral(initFunSdkId(), this.getScreenDevId(), 1450
                , "OPMachine", 1024, 8000, HandleConfigData
                        .getSendData("OPMachine","0x01", json).getBytes(), -1, 0);

        Toast.makeText(this,FunSDK.TS("dev_restart"),Toast.LENGTH_SHORT).show();
        ((MyApplication)getApplication()).finishAllExcept(MainActivity.class.getSimpleName());
        startActivity(new Intent(this,MainActivity.class));
    }

    @Override
    public void onJsonResult(String Jason, int len, int seq, boolean isNvr) {

    }

    @Override
    public int OnFunSDKResult(Message arg0, MsgContent arg1) {
        return 0;
    }

}
