/*
 * Lists the pictures a device holds for one day and channel, and opens a tapped picture in
 * DeviceMediaViewActivity. onRefresh(boolean) asks for StorageInfo. That reply (5128) is parsed
 * and passed to calculateStorage, which either shows the no-SD notice and closes the screen, or
 * calls startFindFiles for the calendar's day. startFindFiles fills an H264_DVR_FINDINFO through
 * fillFindInfo and sends DevFindFile. The 5101 reply fills fileDataList, sorted newest first, and
 * sets endTime, which load-more uses as its next search bound. calendar, channelId and the
 * isSearching/isLoadingMore flags are shared by the listeners, the date dialog and OnFunSDKResult.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.BaseDevSetActivity;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.utils.ParamParser;
import com.sydevia.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.adapter.MediaFileAdapter;

import app.util.AppUtils;

import common.BytesUtils;

import app.util.PreferenceHelper;

import errors.ErrorHandler;

public class DeviceMediaActivity extends BaseDevSetActivity implements ButtonCheck.OnButtonClickListener, XTitleBar.RightClickListener, CalendarDialog.OnDateSelectListener {


	public XTitleBar titleBar;
	public RelativeLayout editBottomLayout;
	public ButtonCheck shareButton;
	public ButtonCheck cancelButton;
	public ButtonCheck selectButton;
	public ButtonCheck downloadButton;
	public TextView noSdCardText;
	public MyListView pictureListView;
	public MediaFileAdapter pictureAdapter;
	/**
	 * Backing list shared with pictureAdapter; it is cleared and refilled in place, never
	 * replaced, so the adapter keeps seeing it.
	 */
	public List<H264_DVR_FILE_DATA> fileDataList;
	public Calendar calendar;
	public H264_DVR_FINDINFO findInfo;
	/**
	 * End time of the oldest file in the last result; null until a search returns at least one
	 * file, which keeps load-more off.
	 */
	public SDK_SYSTEM_TIME endTime;
	public int channelId;
	public List<StorageInfoBean> storageInfos;
	public long totalSpace;
	public long remainSpace;
	public boolean isSearching = false;
	public boolean isLoadingMore = false;
	/**
	 * File type put into each H264_DVR_FINDINFO by startFindFiles.
	 */
	public int fileType = 10;

	/**
	 * 事件监听
	 */
	public MyListView.XListViewListener listViewListener = new MyListView.XListViewListener() {
		// Time of the last accepted pull-to-refresh, used to throttle repeats.
		public long last_time = 0L;

		@Override
		public void onRefresh() {
			long cur_time = System.currentTimeMillis();
			// Throttles refresh: with pulls at 0 s and 7 s, the second is within 10000 ms and no
			// search is running, so it only hides the spinner.
			if ((cur_time - last_time <= 10 * 1000) && !isSearching) {
				pictureListView.stopRefresh();
				return;
			}

            if (isSearching) {
                return;
            }

			last_time = cur_time;
			isSearching = true;
			// Stops any running device picture search before a fresh whole-day search (count 0) is
			// started.
			FunSDK.StopDevSearchPic(initFunSdkId(), getScreenDevId(), 0);
			startFindFiles(calendar.getTime(), 0);
		}

		@Override
		public void onLoadMore() {
			if (!isLoadingMore && endTime != null) {
				isLoadingMore = true;
				// The device month is 1-based, so 1 is subtracted for Calendar's 0-based month.
				calendar.set(endTime.st_0_year, endTime.st_1_month - 1, endTime.st_2_day
						, endTime.st_4_hour, endTime.st_5_minute, endTime.st_6_second);
				// Stepping back one second makes the next search end just before the oldest listed
				// file ended. Count 1 makes fillFindInfo use this time as the end rather than
				// 23:59:59.
				calendar.setTimeInMillis(calendar.getTimeInMillis() - 1000);
				startFindFiles(calendar.getTime(), 1);
			} else {
				pictureListView.stopLoadMore();
			}
		}
	};

	@Override
	public boolean onDateSelected(int fileType, Date date, String path, int ch) {

		// Calendar equality is to the millisecond; an identical date and channel skips a repeat
		// search.
		if (calendar.getTime().compareTo(date) == 0 && channelId == ch) {
			return true;
		}
		channelId = ch;
		calendar.setTime(date);
		startFindFiles(calendar.getTime(), 0);
		if (pictureAdapter != null) {
			pictureAdapter.setChannel(channelId);
		}
		return true;
	}

	@Override
	public void onRightClick() {
		CalendarDialog dialog = new CalendarDialog(this, calendar, getScreenDevId(), "jpg", 0, -1, false);
		dialog.setChannel(channelId);
		dialog.setDateSelectListener(this);
		dialog.show();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {

		// Both pending flags are cleared on every SDK reply, errors included, so the pull
		// indicators never stay spinning.
		if (isSearching) {
			isSearching = false;
			pictureListView.stopRefresh();
		}
		if (isLoadingMore) {
			isLoadingMore = false;
			pictureListView.stopLoadMore();
		}
		int id = msg.arg1;
		if (id < 0) {
			getBarHelper().dismiss();
			// This error code takes the no-SD path, which closes the screen.
			if (id == -70153) {
				showNoSdCard();
				return 0;
			} else if (id == -400010) {
				fileDataList.clear();
				pictureAdapter.resetPreload();
				findViewById(R.id.dev_album_empty).setVisibility(android.view.View.VISIBLE);
				Toast.makeText(this, FunSDK.TS("EE_MENTSDK_NOFILEFOUND"), Toast.LENGTH_LONG)
						.show();
				return 0;
			}
			findViewById(R.id.dev_album_empty).setVisibility(android.view.View.GONE);
			ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
			return 0;
		}
		switch (msg.what) {
			case 5101: {
				getBarHelper().dismiss();
				// Only a reply with seq 0 replaces the list; any other reply appends to what is
				// already shown.
				if (fileDataList != null && msgContent.seq == 0) {
					fileDataList.clear();
				}
				int cnt = msg.arg1;
				// arg1 gives the record count; the objects are created first so bytesToObj can
				// fill them from pData.
				H264_DVR_FILE_DATA[] fileDatas = new H264_DVR_FILE_DATA[cnt];
				for (int i = 0; i < cnt; i++) {
					fileDatas[i] = new H264_DVR_FILE_DATA();
				}
				BytesUtils.bytesToObj(fileDatas, msgContent.pData);
				for (int i = 0; i < cnt; i++) {
					Log.e(DeviceBaseActivity.TAG, fileDatas[i].toString());
					fileDataList.add(fileDatas[i]);
				}
				// Sorts descending by begin time. When two files share a begin time, the one with
				// the larger ParamParser.parseIndexAt(name, 1) value comes first.
				Collections.sort(fileDataList, new Comparator<H264_DVR_FILE_DATA>() {
					@Override
					public int compare(H264_DVR_FILE_DATA o1, H264_DVR_FILE_DATA o2) {
						if (o2.st_3_beginTime.getTime().compareTo(o1.st_3_beginTime.getTime()) == 0) {
							return ParamParser.parseIndexAt(
									BytesUtils.bytesToString(o2.st_2_fileName), 1) - ParamParser.parseIndexAt(BytesUtils.bytesToString(o1.st_2_fileName), 1);
						}
						return o2.st_3_beginTime.getTime().compareTo(o1.st_3_beginTime.getTime());
					}
				});

				pictureAdapter.resetPreload();
				if (fileDataList.isEmpty()) {
					Toast.makeText(this, String.format(FunSDK.TS("No_Find_Pic"), AppUtils.formatDate("yyyy/MM/dd", calendar.getTime())), Toast.LENGTH_LONG).show();
					findViewById(R.id.dev_album_empty).setVisibility(android.view.View.VISIBLE);
				} else {
					findViewById(R.id.dev_album_empty).setVisibility(android.view.View.GONE);
					// The last element after sorting is the oldest file, so its end time bounds
					// the next load-more.
					endTime = fileDataList.get(fileDataList.size() - 1).st_4_endTime;
				}
				break;
			}
			case 5128: {
				// Only the StorageInfo config is handled; other 5128 replies are ignored.
				if (msgContent.str.equals("StorageInfo")) {

					HandleConfigData<StorageInfoBean> configData = new HandleConfigData<StorageInfoBean>();
					if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), StorageInfoBean.class)) {

						storageInfos = (List<StorageInfoBean>) configData.getObj();
						calculateStorage();
					} else {
						// 解析出错
						Toast.makeText(DeviceMediaActivity.this, FunSDK.TS("Analyze_Config_Failed")
								, Toast.LENGTH_LONG).show();
						// A StorageInfo reply that cannot be parsed closes the screen.
						finish();
					}
				}
				break;
			}
		}

		return 0;
	}

	@Override
	public boolean onButtonClick(ButtonCheck view, boolean ischeck) {
		int id = view.getId();

		return false;
	}

	/** Asks for the StorageInfo, whose reply starts the search (the base calls it once the layout is up). */
	@Override
	public void onRefresh(boolean isInit) {
		FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "StorageInfo", 1024,
				-1, 8000, 0);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		// The layout must be set before initViews looks up views, and calendar must exist before
		// the intent's searchTime is applied.
		setContentView(R.layout.activity_device_media);
		calendar = Calendar.getInstance();
		initViews();
		initListeners();

		Intent intent = getIntent();
		long searchTime = intent.getLongExtra("searchTime", 0);
		// With no "chnId" extra the channel is -1.
		channelId = intent.getIntExtra("chnId", -1);
		if (searchTime != 0) {
			calendar.setTimeInMillis(searchTime);
		}
		if (pictureAdapter != null) {
			pictureAdapter.setChannel(channelId);
		}
	}

	/**
	 * Totals the capacity of partitions whose Status is 0, then either starts the day search or
	 * shows the no-SD notice. Example: two healthy type-0 partitions with totals of 8 and 4 give
	 * availableSize 12, so startFindFiles runs. If every partition is faulty, availableSize stays
	 * 0 and the notice is shown. It does nothing while storageInfos is null.
	 */
	public final void calculateStorage() {
		if (null != storageInfos) {
			boolean isExistError = false; // 是否存在错误
			long availableSize = 0;
			for (StorageInfoBean storageInfoBean : storageInfos) {
				// Bounded by both PartNumber and the list size, so a PartNumber larger than the
				// list cannot index past its end.
				for (int i = 0; i < storageInfoBean.PartNumber && i < storageInfoBean.Partition.size(); i++) {
					StorageInfoBean.Partition partition = storageInfoBean.Partition.get(i);
					if (null != partition) {
						if (partition.Status != 0) {
							isExistError = true;
						} else {
							long type = partition.DirverType;

							long sdFree = BytesUtils.toLong(partition.RemainSpace);
							long sdTotal = BytesUtils.toLong(partition.TotalSpace);

							// 只统计类型为0、4、5的分区容量
							if (type == 0 || type == 5 || type == 4) {
								this.remainSpace += sdFree;
								this.totalSpace += sdTotal;
								availableSize += sdTotal;
							}
						}
					}
				}
			}

			// 有存储的盘错误,并且总容量为0,则表示异常
			if (availableSize == 0 && isExistError) {
				showNoSdCard();
			} else if (availableSize == 0) {

				showNoSdCard();
				return;
			} else {
				startFindFiles(calendar.getTime(), 0);
				return;
			}
		}
	}

	/**
	 * 事件监听开启
	 */
	public final void initListeners() {
		pictureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Skips the list's header rows and ignores taps outside the data, such as the
				// header or footer rows.
				pos -= pictureListView.getHeaderViewsCount();
				// Uses the adjusted position, so the intent's "item" index matches fileDataList.
				if (pos < 0 || pos >= fileDataList.size())
					return;

				// Rapid repeat taps are dropped so only one viewer opens.
				if (AppUtils.isFastClick())
					return;

				H264_DVR_FILE_DATA data = fileDataList.get(pos);

				Intent intent = new Intent(DeviceMediaActivity.this,
						DeviceMediaViewActivity.class);
				intent.putExtra("item", pos);
				intent.putExtra("fileData", data);
				startActivity(intent);
			}
		});
		pictureListView.setXListViewListener(listViewListener);
	}
	/**
	 * Sets start to 00:00:00 of date's day. Count 0 ends at 23:59:59; any other count ends at
	 * date's own time. Example: count 1 with 14:05:30 searches 00:00:00 to 14:05:30 of that day.
	 * MONTH is 0-based in Calendar, hence the +1.
	 */
	public final void fillFindInfo(H264_DVR_FINDINFO findInfo, Date date, int ch, int count) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		findInfo.st_2_startTime.st_0_dwYear = cal.get(Calendar.YEAR);
		findInfo.st_2_startTime.st_1_dwMonth = cal.get(Calendar.MONTH) + 1;
		findInfo.st_2_startTime.st_2_dwDay = cal.get(Calendar.DAY_OF_MONTH);
		findInfo.st_2_startTime.st_3_dwHour = 0;
		findInfo.st_2_startTime.st_4_dwMinute = 0;
		findInfo.st_2_startTime.st_5_dwSecond = 0;

		findInfo.st_3_endTime.st_0_dwYear = cal.get(Calendar.YEAR);
		findInfo.st_3_endTime.st_1_dwMonth = cal.get(Calendar.MONTH) + 1;
		findInfo.st_3_endTime.st_2_dwDay = cal.get(Calendar.DAY_OF_MONTH);
		// count为0时查询到当天结束，否则查询到传入的时间为止
		if (count == 0) {
			findInfo.st_3_endTime.st_3_dwHour = 23;
			findInfo.st_3_endTime.st_4_dwMinute = 59;
			findInfo.st_3_endTime.st_5_dwSecond = 59;
		} else {

			findInfo.st_3_endTime.st_3_dwHour = cal.get(Calendar.HOUR_OF_DAY);
			findInfo.st_3_endTime.st_4_dwMinute = cal.get(Calendar.MINUTE);
			findInfo.st_3_endTime.st_5_dwSecond = cal.get(Calendar.SECOND);
		}
		findInfo.st_0_nChannelN0 = ch;
	}

	/**
	 * 初始化视图
	 */
	public final void initViews() {
		// 标题栏
		titleBar = findViewById(R.id.device_media_title);
		//底部编辑模式
		editBottomLayout = findViewById(R.id.device_edit_bottom);
		shareButton = findViewById(R.id.edit_share);
		cancelButton = findViewById(R.id.edit_cancle);
		selectButton = findViewById(R.id.edit_select);
		downloadButton = findViewById(R.id.edit_download);
		//底部编辑模式END

		noSdCardText = findViewById(R.id.tvDevNoSD);
		noSdCardText.setVisibility(android.view.View.GONE);
		shareButton.setOnButtonClick(this);
		cancelButton.setOnButtonClick(this);
		selectButton.setOnButtonClick(this);
		downloadButton.setOnButtonClick(this);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		titleBar.setRightIvClick(this);
		// listview
		pictureListView = findViewById(R.id.devPicture);
		pictureListView.setDivider(null);
		// Pull-up load is off; only pull-down refresh triggers onRefresh.
		pictureListView.setPullLoadEnable(false);
		pictureListView.setPullRefreshEnable(true);
		fileDataList = new ArrayList<>();
		pictureAdapter = new MediaFileAdapter(this, pictureListView, fileDataList);
		// 是否鱼眼
		boolean fish = PreferenceHelper.getInstance(this).getBoolean("is_fish" + getScreenDevId() + getCurrentChannel(), false);
		pictureAdapter.setFishEyeVisible(fish);
		pictureListView.setAdapter(pictureAdapter);
	}

	/**
	 * Shows the progress bar, which OnFunSDKResult dismisses on the 5101 reply or on an error. A
	 * new H264_DVR_FINDINFO is built for each call. count goes to fillFindInfo and as
	 * DevFindFile's last argument.
	 */
	public final void startFindFiles(Date date, int count) {
		getBarHelper().show();
		findInfo = new H264_DVR_FINDINFO();
		findInfo.st_1_nFileType = fileType;
		fillFindInfo(findInfo, date, channelId, count);
		FunSDK.DevFindFile(initFunSdkId(), getScreenDevId(), BytesUtils.objToBytes(findInfo),
				9000, 10000, count);
	}

	/**
	 * 没有sd卡
	 */
	public final void showNoSdCard() {
		Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"),
				Toast.LENGTH_SHORT).show();
		// The screen closes 1500 ms after the notice, giving the toast time to appear first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1500);
		noSdCardText.setVisibility(android.view.View.VISIBLE);
	}

	@Override
	public void onStatusChanged(int id) {

	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Redraws rows when the user returns from the viewer.
		if (pictureAdapter != null) {
			pictureAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onStop() {
		// Cancels the device picture search before the activity stops.
		FunSDK.StopDevSearchPic(initFunSdkId(), getScreenDevId(), 0);
		super.onStop();
	}


}
