/*
 * Shows a switch that turns the device's sunshine kitchen feature on or off, along with read-only
 * SIP and GB28181 settings. onDataLoaded inflates the layout, then finds views, wires listeners
 * and creates the presenter from the intent's devId, in that order. The switch changes the panel's
 * visibility and sends the new state to the presenter. Results come back through setAlarmEnabled,
 * onSyncFinished and dismissTip, which hide or show the progress bar that initData and the switch
 * show.
 */
package com.sydevia.devset.ext.aliele.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import alarmview.AlarmTipView;
import sunshinekitchen.SunshineKitchenPresenter;

public class SunshineKitchenSetActivity extends DeviceBaseActivity implements
		AlarmTipView {

	public XTitleBar titleBar;
	public ListSelectItem switchItem, sipServerNoItem, sipServerDnsItem,
			sipServerIpItem, sipServerPortItem, sipConnectPwdItem,
			sipDeviceNoItem, sipLocalPortItem, gb28181TestItem;

	public LinearLayout sunshineKitchenLayout;

	public SunshineKitchenPresenter presenter;

	@Override
	public void onDataLoaded(Bundle bundle) {
		setContentView(R.layout.activity_ext_aliele_sunshine_kitchen_set);
		initViews();
		// Listeners and initData both use the views, so initViews must run first.
		initListeners();
		initData();
	}

	public final void initData() {
		Intent intent = getIntent();
		// Without an intent there is no devId to build the presenter from, so the screen closes.
		if (null == intent) {
			finish();
			return;
		}
		getBarHelper().show();
		String id = intent.getStringExtra("devId");
		presenter = new SunshineKitchenPresenter(id, this);
		String str = String.format("https://live.kitchen-stream.example/ele/%s?type=play", id);
		// The address shown on the test row is what a tap copies to the clipboard.
		gb28181TestItem.setTip(str);
	}

	public final void initListeners() {
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		switchItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem item, View right) {
				// A tap on the switch graphic goes through the same handler as a tap on the row.
				switchItem.performClick();
			}
		});
		switchItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBarHelper().show();
				// A right value of 1 means enabled: the settings panel opens and the row's bottom
				// line is hidden.
				if (switchItem.getRightValue() == 1) {
					sunshineKitchenLayout.setVisibility(View.VISIBLE);
					switchItem.setShowBottomLine(false);
					presenter.setSunshineEnabled(true);
				} else {
					sunshineKitchenLayout.setVisibility(View.GONE);
					switchItem.setShowBottomLine(true);
					presenter.setSunshineEnabled(false);
				}
			}
		});

		gb28181TestItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// getSystemService can return null, in which case nothing is copied and no toast
				// appears.
				if (clipboard != null) {
					clipboard.setText(gb28181TestItem.getTip());
					Toast.makeText(SunshineKitchenSetActivity.this, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public final void initViews() {
		titleBar = findViewById(R.id.dev_set_sunshine_kitchen_title);
		switchItem = findViewById(R.id.lis_sunshine_kitchen_switch);
		sunshineKitchenLayout = findViewById(R.id.ll_sunshine_kitchen);

		sipServerNoItem = findViewById(R.id.lis_sip_server_no);
		sipServerDnsItem = findViewById(R.id.lis_sip_server_dns);
		sipServerIpItem = findViewById(R.id.lis_sip_server_ip);
		sipServerPortItem = findViewById(R.id.lis_sip_server_port);
		sipConnectPwdItem = findViewById(R.id.lis_sip_conncet_pwd);
		sipDeviceNoItem = findViewById(R.id.lis_sip_device_no);
		sipLocalPortItem = findViewById(R.id.lis_sip_local_port);

		gb28181TestItem = findViewById(R.id.lis_gb28181_test);
	}

	@Override
	public void onStatusChanged(int id) {

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void onSyncFinished(boolean result) {
		getBarHelper().dismiss();
		if (result) {
			Toast.makeText(SunshineKitchenSetActivity.this,
					FunSDK.TS("TR_Synchronous_Data_S"),
					Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(SunshineKitchenSetActivity.this,
					FunSDK.TS("TR_Synchronous_Data_F"),
					Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void setAlarmEnabled(boolean enabled) {
		getBarHelper().dismiss();
		try {
			// Sets the switch, line and panel to match the device state, then fills each SIP row
			// from the presenter.
			switchItem.setRightImage(enabled ? 1 : 0);
			switchItem.setShowBottomLine(!enabled);
			sunshineKitchenLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
			sipServerNoItem.setRightText(presenter.getSipServerNo());
			sipServerDnsItem.setRightText(presenter.getSipServerDns());
			sipServerIpItem.setRightText(presenter.getSipServerIp());
			sipServerPortItem.setRightText(presenter.getSipServerPort());
			sipDeviceNoItem.setRightText(presenter.getSipDeviceNo());
			sipLocalPortItem.setRightText(presenter.getSipLocalPort());
			sipConnectPwdItem.setRightText(presenter.getSipConnectPwd());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismissTip() {
		// Shows the sync message as progress and sends an enable request through the presenter.
		getBarHelper().show(FunSDK.TS("TR_Synchronous_Data"));
		presenter.setSunshineEnabled(true);
	}

	@Override
	public Context getContext() {
		return this;
	}
}
