/*
 * Shows a month calendar in a dialog, where each page of an effectively endless ViewPager is one
 * month, offset from initCalendar by its distance from the middle page. When a page is built,
 * createPageView sends a query for that month to the device or to AlarmService under msgHandle;
 * calendarType decides which. OnFunSDKResult merges the returned dates into fileDates and redraws
 * the affected page. calendarMonth and fileDates are shared between page building and result
 * handling. Tapping a day reports it through OnDateSelectListener, whose answer decides whether
 * the dialog closes.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.cloud.MediaDates;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.sydevia.calendarpageview.CalendarPageView;
import com.sydevia.utils.DeviceUtils;
import androidx.viewpager.widget.ViewPager;

import app.adapter.InfinitePagerAdapter;
import app.calendar.DateSelectListener;
import app.callback.MessageCallback;
import common.BytesUtils;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class CalendarDialog extends BaseTitleBarDialog implements MessageCallback,
		ViewPager.OnPageChangeListener, DateSelectListener {
	public boolean pendingInit = true;
	public ViewPager viewPager;
	public InfinitePagerAdapter pagerAdapter;
	public TextView dateText;
	public String fileType = "h264"; // 录像类型的日期搜索用这个
	public int msgHandle;
	/**
	 * The selected page's distance in months from initCalendar, set in onPageSelected. Every
	 * result branch except 5131 redraws only the page at this offset.
	 */
	public int monthOffset;
	public boolean enabled = true;

	/**
	 * Dates that have records, as handed to every page. Three result branches replace it with a
	 * new map object taken from calendarMonth.
	 */
	public HashMap<Object, Boolean> fileDates;
	public OPSCalendarMonth calendarMonth;

	public Activity hostActivity;
	public String deviceSn;
	public Calendar initCalendar;
	public ImageView leftArrow;
	public ImageView rightArrow;
	/**
	 * Pages keyed by month offset; building a page again for the same offset replaces the earlier
	 * entry.
	 */
	public HashMap<Integer, CalendarPageView> pageViews;
	public View contentView;
	public ListSelectItem channelSelector;
	public boolean useUserCalendar; // 默认是设备日历
	public int channel = 0;

	/**
	 * A value of 0 queries the device, 1 queries AlarmService for VIDEO dates and 2 for MSG dates.
	 * Any other value builds pages without sending a query.
	 */
	public int calendarType;
	public int queryType;
	public boolean enableSelect;

	/**
	 * A null deviceId falls back to DataCenter's current device serial, and the chosen serial is
	 * then stored back as current. A null calendar means now. initView must run before initData,
	 * because initData sets the adapter on the ViewPager that initView finds.
	 */
	public CalendarDialog(Activity activity, Calendar calendar, String deviceId,
						  String fileType, int calendarType, int queryType,
						  boolean enableSelect) {
		super(activity);
		this.hostActivity = activity;
		this.deviceSn = deviceId == null ? DataCenter.getInstance()
				.getCurrentDeviceSn() : deviceId;
		this.initCalendar = calendar == null ? Calendar.getInstance() : calendar;
		this.fileType = fileType;
		this.calendarType = calendarType;
		this.queryType = queryType;
		this.enableSelect = enableSelect;
		DataCenter.getInstance().setCurrentDeviceSn(this.deviceSn);

		initView();
		initData();
	}

	public final void initView() {
		contentView = LayoutInflater.from(hostActivity).inflate(
				R.layout.dlg_calendar, null);
		DeviceBaseActivity.translateTexts(findRootGroup(contentView));
		viewPager = (ViewPager) contentView
				.findViewById(R.id.dlg_calendar_viewpager);
		viewPager.setOnPageChangeListener(this);
		dateText = (TextView) contentView
				.findViewById(R.id.dlg_calendar_date_tv);
		leftArrow = (ImageView) contentView
				.findViewById(R.id.dlg_calendar_left_tv);
		leftArrow.setOnClickListener(this);
		rightArrow = (ImageView) contentView
				.findViewById(R.id.dlg_calendar_right_tv);
		rightArrow.setOnClickListener(this);

		setTitle(FunSDK.TS("SELECT_DATE"));
		// Only the cancel button is shown. Its click reaches this class's onClick through
		// setButtonClickListener(this).
		views.leftButton.setVisibility(View.VISIBLE);
		views.rightButton.setVisibility(View.GONE);
		views.divider.setVisibility(View.GONE);
		views.leftButton.setText(FunSDK.TS("cancel"));

		// The frame, not the scroll area, hosts the calendar, so addContent would also add to the
		// frame.
		views.contentFrame.setVisibility(View.VISIBLE);
		views.contentScroll.setVisibility(View.GONE);
		views.contentFrame.addView(contentView);

		channelSelector = (ListSelectItem) contentView .findViewById(R.id.lsi_chn_selector);
		
		setButtonClickListener(this);
		setupDialogWindow((ViewGroup) dialogView);
	}

	public void setUseUserCalendar(boolean use) {
		useUserCalendar = use;
	}
	
	public void setChannel(int c) {
		channel = c;
	}

	/**
	 * dt holds only year and month, so every day in a month produces the same query. If a JSON
	 * error occurs, it is printed and whatever fields were already put are returned.
	 */
	public final String buildQueryJson(String msg, Calendar calendar, boolean jpgType) {
		JSONObject queryObj = new JSONObject();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.US);

			queryObj.put("msg", msg);
			queryObj.put("sn", deviceSn);
			queryObj.put("dt", sdf.format(calendar.getTime())); // 2018-05
			queryObj.put("ch", channel);
			queryObj.put("ty", jpgType ? "MSG" : "VIDEO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return queryObj.toString();
	}

	public final void initData() {
		pagerAdapter = new InfinitePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		// 从中间页开始，左右都可以滑动
		viewPager.setCurrentItem(1073741823);

		// Requests below pass this handle, so their results arrive in OnFunSDKResult. It is released
		// when the dialog's window goes, and taken again if the dialog shows once more.
		msgHandle = FunSDK.RegUser(this);
		contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				msgHandle = FunSDK.GetId(msgHandle, CalendarDialog.this);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				FunSDK.UnRegUser(msgHandle);
			}
		});
		pageViews = new HashMap<Integer, CalendarPageView>();

		// Event and file type stay fixed here; month and year are rewritten before each query and
		// before each 5131 parse.
		calendarMonth = new OPSCalendarMonth();
		calendarMonth.setEvent("*");
		calendarMonth.setFileType(fileType);
		calendarMonth.setRev("");
		fileDates = calendarMonth.getRecordMap();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// A negative arg1 is treated as a failed request: it is dropped and no page changes.
		if (msg.arg1 < 0) {
			return 0;
		}

		// Reads msgContent.seq as a month offset, the same value createPageView passes as the last
		// argument of its device command. The month is rebuilt and the page is looked up from that
		// value, not from monthOffset.
		if (msg.what == 5131) {
			if (msgContent.pData != null) {
				String result = BytesUtils.bytesToString(msgContent.pData,
						"UTF-8");
				if (!StringUtils.isStringNULL(result)) {
					// Locked like createPageView, since both set month and year on the shared
					// calendarMonth before using it.
					synchronized (calendarMonth) {
						Calendar calendar = initCalendar == null ? Calendar
								.getInstance() : (Calendar) initCalendar
								.clone();
						calendar.add(Calendar.MONTH, msgContent.seq);
						calendarMonth.setMonth(calendar.get(Calendar.MONTH) + 1);
						calendarMonth.setYear(calendar.get(Calendar.YEAR));
						if (calendarMonth.parseJson(result)) {
							CalendarPageView pv = pageViews.get(msgContent.seq);
							if (pv != null) {
								pv.setFileCalendars(fileDates);
							}
						}
					}
				}
			}
		} else if (msg.what == 6201) {
			if (msgContent.pData != null) {
				MediaDates mDates = new MediaDates();
				BytesUtils.bytesToObject(mDates,
						msgContent.pData);
				// Dates are added to the existing map and never removed, so results for several
				// months build up in it.
				for (int i = 0; i < mDates.st_3_nItemCount; i++) {
					fileDates.put(mDates.st_4_date[i].getDate(), true);
				}
				// 以界面中当前的月回调通知界面
				CalendarPageView pv = pageViews.get(monthOffset);
				if (pv != null) {
					pv.setFileCalendars(fileDates);
				}
			}
		} else if (msg.what == 6202) {
			// This branch and the next two swap in a freshly parsed map and reread fileDates.
			// Pages built earlier keep the old map until onPageSelected or a handler hands them
			// the new one.
			calendarMonth.setRecordMap(new CloudMediaDatesBean()
					.parseJson(msgContent.str));
			fileDates = calendarMonth.getRecordMap();
			CalendarPageView pv = pageViews.get(monthOffset);
			if (pv != null) {
				pv.setFileCalendars(fileDates);
			}
		} else if (msg.what == 6014) {
			calendarMonth.setRecordMap(new CloudMediaDatesBean()
					.parseJson(msgContent.str));
			fileDates = calendarMonth.getRecordMap();
			CalendarPageView pv = pageViews.get(monthOffset);
			if (pv != null) {
				pv.setFileCalendars(fileDates);
			}
			
		} else if (msg.what == 6407) {
			// Same as the two branches above, but parsed with parseJsonV3.
			calendarMonth.setRecordMap(new CloudMediaDatesBean()
					.parseJsonV3(msgContent.str));
			fileDates = calendarMonth.getRecordMap();
			CalendarPageView pv = pageViews.get(monthOffset);
			if (pv != null) {
				pv.setFileCalendars(fileDates);
			}
		}
		return 0;
	}

	public interface OnDateSelectListener {
		boolean onDateSelected(int type, Date date, String sn, int channel);
	}

	public OnDateSelectListener dateSelectListener;

	public void setDateSelectListener(OnDateSelectListener listener) {
		this.dateSelectListener = listener;
	}

	@Override
	public void onDateSelected(Calendar calendar) {
		// The dialog closes only when a listener is set and returns true; otherwise it stays open
		// for another pick.
		if (dateSelectListener != null
				&& dateSelectListener.onDateSelected(calendarType,
						calendar.getTime(), deviceSn, channel)) {
			dismiss();
		}
	}

	@Override
	public View createPageView(int offset) {
		// Until the dialog is showing, no page is built, nothing is stored in pageViews and no
		// query is sent.
		if (!isDialogShowing())
			return null;

		// The clone leaves initCalendar unchanged. For example, offset -1 gives the month before
		// initCalendar's, and offset 12 gives the same month a year later.
		Calendar calendar = initCalendar == null ? Calendar.getInstance()
				: (Calendar) initCalendar.clone();

		CalendarPageView pageView = new CalendarPageView(hostActivity);
		pageView.setOnDaySelectListener(this);
		calendar.add(Calendar.MONTH, offset);

		pageView.setInitCalendar(initCalendar);
		pageView.setCurrentMonth(calendar);
		pageView.setFileCalendars(fileDates);

		pageViews.put(offset, pageView);

		if (calendarType == 0) {
			synchronized (calendarMonth) {
				calendarMonth.setMonth(calendar.get(Calendar.MONTH) + 1);
				calendarMonth.setYear(calendar.get(Calendar.YEAR));

				SDBDeviceInfo devInfo = DataCenter.getInstance()
						.getDeviceByMac(deviceSn);

				// The device is asked only when it is found by serial, its type is not one
				// DeviceUtils knows, and it does not report multiple channels. Otherwise the page
				// shows only what fileDates already holds.
				if (devInfo != null && !DeviceUtils.isKnownType(devInfo.st_7_nType) && ! DeviceUtils.hasMultipleChannels(hostActivity, devInfo.getSN())) {
					FunSDK.DevCmdGeneral(msgHandle, deviceSn, 1446,
										 "OPSCalendar", channel, 10000,
										 calendarMonth.getSendMsg().getBytes(),
										 -1, offset);
				}
			}
		} else if (calendarType == 1) {
			synchronized (calendarMonth) {
				calendarMonth.setMonth(calendar.get(Calendar.MONTH) + 1);
				calendarMonth.setYear(calendar.get(Calendar.YEAR));

				String queryEvent = "";
				// useUserCalendar forces the user event. Otherwise the event depends on whether
				// DevGetLocalEncToken returns a non-empty value for the device.
				if (useUserCalendar) {
					queryEvent = "alendar_user";
				} else {
					String chipType = FunSDK.DevGetLocalEncToken(deviceSn);
					queryEvent = StringUtils.isStringNULL(chipType) ? "alendar"
							: "alendar_user";
				}
				// false selects the VIDEO type. The type 2 branch below differs only by passing
				// true, which selects MSG.
				String query = buildQueryJson(queryEvent, calendar, false);
				AlarmService.QueryCalendarByTime(msgHandle, query, offset);
			}
		} else if (calendarType == 2) {
			synchronized (calendarMonth) {
				calendarMonth.setMonth(calendar.get(Calendar.MONTH) + 1);
				calendarMonth.setYear(calendar.get(Calendar.YEAR));

				String queryEvent = "";
				if (useUserCalendar) {
					queryEvent = "alendar_user";
				} else {
					String chipType = FunSDK.DevGetLocalEncToken(deviceSn);
					queryEvent = StringUtils.isStringNULL(chipType) ? "alendar"
							: "alendar_user";
				}
				String query = buildQueryJson(queryEvent, calendar, true);
				AlarmService.QueryCalendarByTime(msgHandle, query, offset);
			}
		}

		return pageView;
	}

	@Override
	public void onDateLongClick(View view, Calendar calendar) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dlg_calendar_left_tv:
			// Moving one page animates and fires onPageSelected, which updates monthOffset and the
			// header text.
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
			break;
		case R.id.dlg_calendar_right_tv:
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
			break;
		case R.id.left_btn:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int i) {
		// Example: position 1073741824 gives offset 1, the month after initCalendar, and the
		// starting middle position gives 0.
		monthOffset = i - 1073741823;
		Calendar calendar = initCalendar == null ? Calendar.getInstance()
				: (Calendar) initCalendar.clone();
		calendar.add(Calendar.MONTH, monthOffset);
		dateText.setText(AppUtils.formatDate("yyyy/MM", calendar.getTime()));

		// A cached page is reset to the new month and to the current fileDates, which lets it pick
		// up a map that a result handler has replaced.
		if (pageViews != null && monthOffset < pageViews.size()) {
			CalendarPageView pv = pageViews.get(monthOffset);
			if (pv != null) {
				pv.setOnDaySelectListener(this);
				pv.setInitCalendar(initCalendar);
				pv.setCurrentMonth(calendar);
				pv.setFileCalendars(fileDates);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}
}
