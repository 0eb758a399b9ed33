/*
 * Lists the alarm messages from one day for one sub-device of a device. onDataLoaded takes the
 * device serial from a push intent or from the shared DataCenter and reads subSn. It then zeroes
 * that pair's push counter, builds the list and sends one search covering the whole day through
 * MpsClient. The 6003 reply is split into records, and only those whose link-center subSn matches
 * are shown. Pulling to refresh repeats the search, and a new intent reruns the whole setup.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.MyListView;

import sound.AlarmSoundPlayer;

import app.adapter.AlarmDetectionMsgAdapter;

import common.BytesUtils;

import errors.ErrorHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.PreferenceHelper;

public class AlarmDetectionMsg extends DeviceBaseActivity implements MyListView.XListViewListener {
	public String sn;
	public String subSn;
	public Date selectedDate;
	public XTitleBar titleBar;
	public MyListView listView;
	public AlarmDetectionMsgAdapter adapter;
	public List<AlarmInfo> alarmInfos;
	public XPMS_SEARCH_ALARMINFO_REQ searchRequest;
	
	@Override
	public void onDataLoaded(Bundle arg0) {
		// Opening the screen silences any alarm sound that is still playing.
		AlarmSoundPlayer.getInstance(this).stop();
		setContentView(R.layout.alarm_detection_msg_activity);
		if (getIntent().getBooleanExtra("push_notice", false)) {
			sn = getIntent().getStringExtra("sn_val");
			DataCenter.getInstance().setCurDevId(sn);
		} else {
			sn = DataCenter.getInstance().getCurDevId();
		}
		subSn = getIntent().getStringExtra("subSn");
		// The key joins the serial and subSn, e.g. sn "A1" and subSn "B2" give "sensor_pushA1B2";
		// a missing subSn adds the text "null".
		PreferenceHelper.getInstance(this).putInt("sensor_push"+sn+subSn, 0);
		// initViews must run first because it sets selectedDate, which searchAlarmInfo reads.
		initViews();
		searchAlarmInfo();
	}
	
	public final void searchAlarmInfo(){
		getBarHelper().show("");
		searchRequest = new XPMS_SEARCH_ALARMINFO_REQ();
		BytesUtils.copyString(searchRequest.st_00_Uuid, sn);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(selectedDate);
		searchRequest.st_02_StarTime.st_0_year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March (2) is sent as 3.
		searchRequest.st_02_StarTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
		searchRequest.st_02_StarTime.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
		searchRequest.st_02_StarTime.st_4_hour = 0;
		searchRequest.st_02_StarTime.st_5_minute = 0;
		searchRequest.st_02_StarTime.st_6_second = 0;
		
		searchRequest.st_03_EndTime.st_0_year = calendar.get(Calendar.YEAR);
		searchRequest.st_03_EndTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
		searchRequest.st_03_EndTime.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
		// A start of 00:00:00 and an end of 23:59:59 cover the whole selected day.
		searchRequest.st_03_EndTime.st_4_hour = 23;
		searchRequest.st_03_EndTime.st_5_minute = 59;
		searchRequest.st_03_EndTime.st_6_second = 59;
		
		searchRequest.st_04_Channel = 0;
		searchRequest.st_06_Number = 0;
		
		// The reply arrives in OnFunSDKResult as message 6003.
		MpsClient.SearchAlarmInfoByTime(initFunSdkId(), BytesUtils.objToBytes(searchRequest), 0);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		getBarHelper().dismiss();
		if (listView.isRefreshing()) {
			listView.stopRefresh();
		}
		// This code means nothing was found, so it shows its own message instead of going to the
		// general error handler.
		if (msg.arg1 == -222400) {
			Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
			return 0;
		}
		if (msg.arg1 < 0) {
			ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
			return 0;
		}

		switch (msg.what) {
		case 6003:
			if (alarmInfos != null && alarmInfos.size() > 0) {
				// The list is cleared in place because it is the same object handed to the adapter
				// in initViews.
				alarmInfos.clear();
			}
			int[] batchNumbers = { 0 };
			int offset = 0;
			String info = null;
			for (int i = 0; i < msgContent.arg3; i++) {
				// readString stores the offset after the string it read in batchNumbers[0], and
				// that offset becomes the start of the next of the arg3 records.
				info = BytesUtils.readString(msgContent.pData, offset,batchNumbers);
				offset = batchNumbers[0];
				AlarmInfo alarmInfo = new AlarmInfo();
				// Records that parse as they are or with a leading "{" are listed when they match
				// subSn.
				if (alarmInfo.onParse(info) || alarmInfo.onParse("{" + info)) {
					if (alarmInfo.getLinkCenterExt() != null) {
						if(StringUtils.contrast(subSn, alarmInfo.getLinkCenterExt().getSubSn())){
							alarmInfos.add(alarmInfo);
						}
					}
				}
			}
			// Shows the not-found message when no record matched subSn, e.g. when every record
			// belonged to another sub-device.
			if (alarmInfos.size() <= 0) {
				Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return 0;
	}

	public final void initViews() {
		titleBar = findViewById(R.id.msg_title);
		listView = findViewById(R.id.msg_list_view);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		alarmInfos = new ArrayList<AlarmInfo>();
		adapter = new AlarmDetectionMsgAdapter(this, alarmInfos);
		listView.setAdapter(adapter);
		// Set to now, so every search, refreshes included, covers the day on which the views were
		// last built.
		selectedDate = new Date();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stops the alarm sound, then opens the screen again for the device and sub-device the
		// new intent names.
		AlarmSoundPlayer.getInstance(this).stop();
		setIntent(intent);
		// Rebuilds the views, so the list, adapter and date are all created anew.
		onDataLoaded(null);
	}

	@Override
	public void onStatusChanged(int id) {
	}

	@Override
	public void onRefresh() {
		searchAlarmInfo();
		// The list only changes when the 6003 reply arrives; this call redraws the data already
		// held.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
	}
}
