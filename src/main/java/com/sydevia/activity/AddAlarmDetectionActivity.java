/*
 * Puts a device into add mode for 60 seconds and waits for a newly detected sub-device, then hands
 * its ID back to the caller. onDataLoaded starts a radar animation and a one-second countdown,
 * then sends StartAddDev. The countdown reaches the views through handler because a Timer runs on
 * its own thread. A 5131 reply stops the radar and the countdown, and on success returns the DevID
 * as the DevId extra with RESULT_OK. Cancel, the title-bar back button and onDestroy each send
 * StopAddDev.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.RadarSearchLayout;

import java.util.Timer;
import java.util.TimerTask;

import common.BytesUtils;

import errors.ErrorHandler;

public class AddAlarmDetectionActivity extends DeviceBaseActivity{
	public XTitleBar titleBar;
	public RadarSearchLayout radarLayout;
	public BtnColorBK cancelButton;
	public TextView secondsText;
	public OPConsumerProCmdBean cmdBean;
	public Timer searchTimer = null;
	/**
	 * Seconds left to show; the timer task posts the current value and then decrements it, so the
	 * views count from 60 down to 0.
	 */
	public int countdown = 60;
	/**
	 * Read from the type extra: 0 wraps commands as OPConsumerProCmd, 1 as OPDoorLockProCmd, and
	 * any other value sends neither the start nor the stop command.
	 */
	public int deviceType = 0;
	@Override
	public void onDataLoaded(Bundle arg0) {
		setContentView(R.layout.activity_add_alarm_detection);
		deviceType = this.getIntent().getIntExtra("type",0);
		initViews();
		startCountdownTimer();
		cmdBean = new OPConsumerProCmdBean();
		cmdBean.setCmd("StartAddDev");
		// Both this argument and the 60 * 1000 ms call timeout match the 60-second countdown.
		cmdBean.setArg1("60000");
		if(deviceType == 0){
			FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 2046, "StartAddDev", 0, 60 * 1000, HandleConfigData.getSendData("OPConsumerProCmd", "0x01", cmdBean).getBytes(), -1, 0);
		}else if(deviceType == 1){
			FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 2046, "StartAddDev", 0, 60 * 1000, HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", cmdBean).getBytes(), -1, 0);
		}
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		switch (msg.what) {
		case 5131:
			radarLayout.setSearching(false);
			if (searchTimer != null) {
				searchTimer.cancel();
			}
			handler.removeCallbacksAndMessages(null);
			// The radar and timer are already stopped by this point, so a failed start also ends
			// the search.
			if (msg.arg1 < 0) {
				ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
				return 0;
			}
			if ("StartAddDev".equals(msgContent.str)) {
				if (msgContent.pData != null) {
					String jsonStr = BytesUtils.bytesToString(msgContent.pData);
					JSONObject json = JSON.parseObject(jsonStr);
					JSONObject jsonObj = json.getJSONObject("StartAddDev");
					String devId = jsonObj.getString("DevID");
					Intent intent = new Intent();
					// A reply without DevID still finishes with RESULT_OK, carrying an empty
					// string.
					if (devId == null) {
						devId = "";
					}
					intent.putExtra("DevId", devId);
					setResult(RESULT_OK, intent);
					finish();
				} else{
					Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
		return 0;
	}
	
	public final void startCountdownTimer() {
		searchTimer = new Timer();
		searchTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so it only posts the value to handler; the first tick
				// fires at once with 60.
				handler.sendEmptyMessage(countdown--);
			}
		}, 0, 1000);
	}
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			secondsText.setText(msg.what + "'");
			// At zero the timer is cancelled and set to null, so later null checks skip it; the
			// screen stays open.
			if (msg.what == 0) {
				if (searchTimer != null) {
					searchTimer.cancel();
					searchTimer = null;
				}
				radarLayout.setSearching(false);
			}
		};
	};
	
	public final void initViews() {
		titleBar = findViewById(R.id.alarm_dection_title);
		radarLayout = findViewById(R.id.radar);
		secondsText = findViewById(R.id.tvSecond);
		cancelButton = findViewById(R.id.alarm_dection_cancel_btn);
		cancelButton.setOnClickListener(this);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				sendStopCmd();
				finish();
			}
			
		});
		radarLayout.setSearching(true);
	}
    public final void sendStopCmd(){
    	// Replaces the start bean; the stop command carries no argument and uses an 8-second
    	// timeout.
    	cmdBean = new OPConsumerProCmdBean();
		cmdBean.setCmd("StopAddDev");
		if (deviceType == 0) {
			FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 2046, "StopAddDev", 0,
					8 * 1000, HandleConfigData.getSendData("OPConsumerProCmd", "0x01", cmdBean).getBytes(), -1, 0);
		} else if (deviceType == 1) {
			FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 2046, "StopAddDev", 0,
					8 * 1000, HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", cmdBean).getBytes(), -1, 0);
		}
    }
	
	@Override
	public void onDestroy() {
		radarLayout.setSearching(false);
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}
		handler.removeCallbacksAndMessages(null);
		// Sent on every teardown, even after cancel or back has already sent it.
		sendStopCmd();
		super.onDestroy();
	}

	@Override
	public void onStatusChanged(int id) {
		if (id == R.id.alarm_dection_cancel_btn) {
			sendStopCmd();
			finish();
		}
	}
}
