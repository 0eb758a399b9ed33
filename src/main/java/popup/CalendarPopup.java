/*
 * Shows a full-screen bottom popup with a month calendar that pages endlessly left and right and
 * marks the days that have recordings or pictures for one device and channel. The constructor
 * inflates the views in initViews and then wires the pager and request state in initPager.
 * InfinitePagerAdapter asks createPageView for each month page; that method builds a
 * CalendarPageView, stores it in pageViews under its month offset, and sends a month query whose
 * kind depends on calendarMode. Replies reach OnFunSDKResult through the FunSDK registration made
 * in initPager, fill calendarMonth or fileCalendars, and redraw the matching page through marks().
 * A picked day goes to the external select listener, and a new channel from the spinner drops
 * every cached page and mark so months are requested again.
 */
package popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.connect.cofeonline.smart.R;
import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.MediaDates;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.calendarpageview.CalendarPageView;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.utils.DeviceUtils;
import androidx.viewpager.widget.ViewPager;

import app.calendar.DateSelectListener;
import app.adapter.InfinitePagerAdapter;
import app.callback.MessageCallback;
import app.select.SelectListAdapter;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import cloud.DeviceCapabilityManager;
import common.BytesUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarPopup implements MessageCallback, View.OnClickListener, ViewPager.OnPageChangeListener, DateSelectListener, IFunSDKResult {

    public ViewPager viewPager;
    public TextView dateText;
    public ImageView prevMonthButton;
    public ImageView nextMonthButton;
    public ImageView cancelIcon;
    public ImageView chnCancelIcon;
    public BtnColorBK cancelButton;
    public int currentPage; // 偏移页的位置
    /**
     * Base month that every page offset is counted from. It is cloned before any month arithmetic
     * so it keeps its value, and it is also handed to every page as its initial calendar.
     */
    public Calendar calendar;

    public ExtraSpinner<Integer> channelSpinner;
    public ListSelectItem channelSelectItem;
    public View popupView;
    public View topView;
    public PopupWindow popupWindow;
    public Activity activity;
    public DismissListener dismissListener;
    public boolean enabled = true;
    public InfinitePagerAdapter pagerAdapter;
    /**
     * Replaced by the constructor argument and copied into calendarMonth in initPager, which is
     * where the device request JSON reads FileType from.
     */
    public String fileType = "h264";
    public boolean optionEnabled = true;
    public boolean useUserCalendar;
    /**
     * Serial used for the DataCenter lookup and for every query, and also the suffix of the stored
     * channel-count preference key.
     */
    public String deviceSn;
    /**
     * Handle from FunSDK.RegUser in initPager. Every request passes it so that replies come back
     * to OnFunSDKResult, and release gives it to UnRegUser when it is positive.
     */
    public int userRegId;
    /**
     * Zero-based channel. The UI shows it plus one, buildCalendarJson sends it plus one, and
     * buildCalendarRequest and the single-channel device command send it as is.
     */
    public int channel = 0;
    /**
     * Read only in initPager and setChannelAndRefresh. When false, it hides the channel row even
     * if setupChannelSpinner made it visible.
     */
    public boolean showChannel = false;
    public boolean isMultiChannel;
    /**
     * Chooses the query in createPageView and the tag flag in marks(). Mode 0 sends the device
     * OPSCalendar command, 1 sends a QueryCalendarByTime of type VIDEO, and 2 sends the same query
     * with type MSG; any other value sends no query.
     */
    public int calendarMode;
    public int calendarFlag;
    /**
     * Shared request and reply state. Its month and year are rewritten for each page request and
     * each 5131 reply, so those writes are made while holding a lock on this object.
     */
    public OPSCalendarMonth calendarMonth;
    /**
     * Day marks the pages draw. It starts as the same map object as calendarMonth's record map, is
     * replaced by that map again on cloud replies, gets entries added on 6201 replies, and is
     * cleared on a channel change.
     */
    public HashMap<Object, Boolean> fileCalendars;
    /**
     * Pages keyed by their month offset from the base month, which is the position given to
     * createPageView. It is used to find the page that a reply belongs to.
     */
    public HashMap<Integer, CalendarPageView> pageViews;
    public CalendarDialog.OnDateSelectListener selectListener;
    /**
     * Runs on every dismissal, whatever the cause. It restores full opacity and dimming on the
     * activity window, then forwards to dismissListener if one is set.
     */
    public PopupWindow.OnDismissListener popupDismissHandler = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (activity == null) {
                System.err.println("FragmentSportsFilChoicePopup-->> Activity is NULL!!");
                return;
            }
            WindowManager.LayoutParams lps = activity.getWindow().getAttributes();
            lps.alpha = 1.0f;
            lps.dimAmount = 1f;
            activity.getWindow().setAttributes(lps);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    };

    /**
     * With a null activity it returns at once and leaves every view unset, so only show and
     * dismiss, which check this through ensurePopup, stay usable. A null serial falls back to
     * DataCenter's current device, and a null calendar falls back to now.
     */
    public CalendarPopup(Activity acti, Calendar calendar, String deviceSn, String fileType, int calendarMode, int calendarFlag, boolean isMultiChannel) {
        this.activity = acti;
        if (activity == null) {
            return;
        }
        this.deviceSn = deviceSn == null ? DataCenter.getInstance().getCurrentDeviceSn() : deviceSn;
        this.calendar = calendar == null ? Calendar.getInstance() : calendar;
        this.fileType = fileType;
        this.calendarMode = calendarMode;
        this.calendarFlag = calendarFlag;
        this.isMultiChannel = isMultiChannel;
        // The views must exist before initPager, which sets the adapter on viewPager and
        // configures channelSelectItem.
        initViews();
        initPager();
    }

    /**
     * Gives the root for text translation. It uses the layoutRoot view inside the given view if
     * there is one; otherwise it climbs from the activity's focused view to its topmost parent, or
     * takes the focused view itself when that view has no parent. It returns null when nothing is
     * focused.
     */
    public ViewGroup findRootGroup(View view) {
        ViewGroup root = view.findViewById(R.id.layoutRoot);
        if (root == null) {
            View current = activity.getCurrentFocus();
            if (current != null) {
                ViewParent parent = current.getParent();
                if (parent != null) {
                    root = (ViewGroup) parent;
                    while ((parent = parent.getParent()) != null) {
                        root = (ViewGroup) parent;
                    }
                } else {
                    root = (ViewGroup) current;
                }
            }
        }
        return root;
    }

    /**
     * Returns true only when there is no activity, which tells show and dismiss to stop. A missing
     * window is rebuilt through initViews, and the caller then goes on.
     */
    public final boolean ensurePopup() {
        if (activity == null) {
            System.err.println("FragmentSportsFilChoicePopup-->> Activity is NULL!!");
            return true;
        } else if (popupWindow == null) { // 添加判空处理
            System.err.println("FragmentSportsFilChoicePopup-->> Popup is NULL!!");
            initViews();
            System.err.println("FragmentSportsFilChoicePopup-->> Popup init!!");
        }
        return false;
    }

    /**
     * Fills the channel selector only for devices with more than one channel. With isMultiChannel
     * set, the list comes from the stored count preference as values 0..count-1, or, when the
     * device has vid channels, from its enabled channel list; a channel value of 2 there gets the
     * TR_CHANNEL text plus 3 as its label. Without that flag, DataCenter's channel count for the
     * device gives the values 0..n-1.
     */
    public final void setupChannelSpinner() {
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(deviceSn);
        // Goes on only if the multi-channel check passes under the multi-channel flag or, without
        // the flag, the device is known and has more than one channel. This also guarantees that
        // devInfo is non-null in the last branch below.
        if (!(isMultiChannel && DeviceUtils.hasMultipleChannels(activity, deviceSn)) && !(!isMultiChannel && devInfo != null && devInfo.getChnCount() > 1)) {
            return;
        }
        Integer[] values = null;
        String[] texts = null;
        if (isMultiChannel && DeviceUtils.hasMultipleChannels(activity, deviceSn)) {
            if (!DeviceCapabilityManager.getInstance().hasVidChannels(activity, deviceSn)) {
                channelSelectItem.setVisibility(View.VISIBLE);
                // A missing preference gives a count of 0 and therefore empty arrays. The spinner
                // is then not set up below, although the row has already been made visible.
                int count = PreferenceHelper.getInstance(activity).getIntValue("device_chn_count" + deviceSn, 0);
                texts = new String[count];
                values = new Integer[count];
                for (int i = 0; i < count; i++) {
                    texts[i] = FunSDK.TS("TR_CHANNEL") + (i + 1);
                    values[i] = i;
                }
            } else {
                List<Integer> channels = DeviceCapabilityManager.getInstance().getEnabledChannels(activity, deviceSn);
                if (channels != null && channels.size() > 0) {
                    channelSelectItem.setVisibility(View.VISIBLE);
                    texts = new String[channels.size()];
                    values = new Integer[channels.size()];
                    for (int i = 0; i < channels.size(); i++) {
                        texts[i] = FunSDK.TS("TR_CHANNEL") + (channels.get(i) + 1);
                        values[i] = channels.get(i);
                    }
                }
            }
        } else if (!isMultiChannel && devInfo.getChnCount() > 1) {
            channelSelectItem.setVisibility(View.VISIBLE);
            values = new Integer[devInfo.getChnCount()];
            texts = new String[devInfo.getChnCount()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = FunSDK.TS("TR_CHANNEL") + (i + 1);
                values[i] = i;
            }
        }
        // Values hold channel numbers and texts hold the matching labels at the same index.
        if (texts != null && texts.length > 0) {
            channelSpinner = channelSelectItem.getExtraSpinner();
            channelSpinner.setData(texts, values);
            channelSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
                @Override
                public void onItemSelected(int position, String text, Integer value) {
                    channelSelectItem.updateRightState(true);
                    channelSelectItem.setRightText(value + 1 + "");
                    // Picking the current channel again does nothing. A different channel drops
                    // the old channel's cached pages and marks before the adapter is notified, so
                    // the months are fetched again for the new channel.
                    if (value != channel) {
                        channel = value;
                        pageViews.clear();
                        fileCalendars.clear();
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            });
            channelSelectItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channelSelectItem.refreshRight();
                }
            });
            // A negative channel, for example one passed to setChannelAndRefresh, is clamped to 0
            // before it is selected. The right text then shows it one-based.
            if (channel < 0) {
                channel = 0;
            }
            channelSpinner.setValue(channel);
            channelSelectItem.setRightText(channel + 1 + "");
        }
    }

    /**
     * Handles replies to the requests made in createPageView. A reply with a negative arg1 is
     * ignored, and every path returns 0. Kind 5131 carries the device's month text and uses ex.seq
     * as the month offset that was sent with the request. Kinds 6201, 6202, 6014 and 6407 redraw
     * only the page at currentPage.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        int result = 0;
        if (msg.arg1 < 0) {
            return result;
        }
        switch (msg.what) {
            case 5131:
                if (ex.pData != null) {
                    String text = BytesUtils.bytesToString(ex.pData, "UTF-8");
                    if (!StringUtils.isStringNULL(text)) {
                        // Locked because createPageView rewrites the same month and year while
                        // sending. The month is rebuilt from the base month plus ex.seq before
                        // parsing; for example, a base month of November with seq 2 gives month 1
                        // and the next year.
                        synchronized (calendarMonth) {
                            Calendar calendar = null;
                            if (this.calendar == null) {
                                calendar = Calendar.getInstance();
                            } else {
                                calendar = (Calendar) this.calendar.clone();
                            }
                            calendar.add(Calendar.MONTH, ex.seq);
                            calendarMonth.setMonth(calendar.get(Calendar.MONTH) + 1);
                            calendarMonth.setYear(calendar.get(Calendar.YEAR));
                            // Only a successful parse redraws the page created for that offset,
                            // and only if that page is still cached.
                            if (calendarMonth.parseJson(text)) {
                                CalendarPageView calenderView = pageViews.get(ex.seq);
                                if (calenderView != null) {
                                    calenderView.setFileCalendars(marks());
                                }
                            }
                        }
                    }
                }
                break;
            // Decodes a binary date list and adds one mark per listed date, up to st_3_nItemCount.
            // Earlier marks are kept rather than cleared.
            case 6201:
                if (null != ex.pData) {
                    MediaDates dates = new MediaDates();
                    BytesUtils.bytesToStruct(dates, ex.pData);
                    for (int i = 0; i < dates.st_3_nItemCount; i++) {
                        fileCalendars.put(dates.st_4_date[i].getDate(), true);
                    }
                    CalendarPageView calenderView = pageViews.get(currentPage);
                    if (calenderView != null) {
                        calenderView.setFileCalendars(marks());
                    }
                }
                break;
            // The cloud date list in ex.str is parsed, the result becomes calendarMonth's record
            // map, and fileCalendars then points at that same map. Kind 6014 does the same, and
            // 6407 differs only in using the V3 parser.
            case 6202:
                CloudMediaDatesBean mediaDatesBean = new CloudMediaDatesBean();
                calendarMonth.setRecordMap(mediaDatesBean.parseJson(ex.str));
                fileCalendars = calendarMonth.getRecordMap();
                CalendarPageView calenderView = pageViews.get(currentPage);
                if (calenderView != null) {
                    calenderView.setFileCalendars(marks());
                }
                break;
            case 6014:
                CloudMediaDatesBean mediaDatesBean1 = new CloudMediaDatesBean();
                calendarMonth.setRecordMap(mediaDatesBean1.parseJson(ex.str));
                fileCalendars = calendarMonth.getRecordMap();
                CalendarPageView calenderView1 = pageViews.get(currentPage);
                if (calenderView1 != null) {
                    calenderView1.setFileCalendars(marks());
                }
                break;
            case 6407:
                CloudMediaDatesBean mediaDatesBean2 = new CloudMediaDatesBean();
                calendarMonth.setRecordMap(mediaDatesBean2.parseJsonV3(ex.str));
                fileCalendars = calendarMonth.getRecordMap();
                CalendarPageView calenderView2 = pageViews.get(currentPage);
                if (calenderView2 != null) {
                    calenderView2.setFileCalendars(marks());
                }
                break;
        }
        return result;
    }

    /**
     * Tapping the view above the calendar closes the popup.
     */
    private void onTopViewClick(View v) {
        dismiss();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setSelectListener(CalendarDialog.OnDateSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Both arrows move the pager one page with animation, and the page change then updates the
     * title through onPageSelected. Every other id handled here closes the popup.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            dismiss();
        } else if (v.getId() == R.id.dlg_calendar_left_tv) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else if (v.getId() == R.id.dlg_calendar_right_tv) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        } else if (v.getId() == R.id.popup_calender_cancel) {
            dismiss();
        } else if (v.getId() == R.id.iv_cancel || v.getId() == R.id.iv_chn_cancel) {
            dismiss();
        }
    }

    /**
     * Turns the pager position into a month offset from the item chosen in initPager, shows that
     * month as yyyy/MM, and rewires the page cached under that offset. For example, position
     * 1073741825 gives offset 2, so a base month of November shows the following January.
     */
    @Override
    public void onPageSelected(int arg0) {
        // 页面位置相对于初始中间页的偏移
        currentPage = arg0 - 1073741823;
        Calendar currentDate = null;
        if (calendar == null) {
            currentDate = Calendar.getInstance();
        } else {
            currentDate = (Calendar) calendar.clone();
        }
        currentDate.add(Calendar.MONTH, currentPage);
        dateText.setText(AppUtils.formatDate("yyyy/MM", currentDate.getTime()));


        if (pageViews == null || currentPage >= pageViews.size()) {
            //空指针
        } else {
            // The page gets the listener, base month, shown month and current marks again, so it
            // reflects the latest reply and tag settings.
            CalendarPageView calenderView = pageViews.get(currentPage);
            if (calenderView != null) {
                // 设置监听
                calenderView.setOnDaySelectListener(this);
                calenderView.setInitCalendar(calendar);
                calenderView.setCurrentMonth(currentDate);
                calenderView.setFileCalendars(marks());

            }
        }

    }

    /**
     * The popup closes only when a listener is set and it returns true. The listener receives the
     * mode, the picked date, the device serial and the zero-based channel.
     */
    @Override
    public void onDateSelected(Calendar selectionDate) {
        if (selectListener != null && selectListener.onDateSelected(calendarMode, selectionDate.getTime(), deviceSn, channel)) {
            dismiss();
        }
    }

    @Override
    public void onDateLongClick(View v, Calendar selectionDate) {

    }

    /**
     * Builds the page for the month at the given offset from the base month, caches it, and asks
     * for that month's marks. It returns null while the popup is not showing, which covers the
     * whole constructor, so nothing is requested before pageViews and calendarMonth exist. The
     * position goes out as the last request argument, and OnFunSDKResult reads ex.seq as this
     * offset for 5131 replies.
     */
    @Override
    public View createPageView(int position) {
        if (!isPopupShowing()) {
            return null;
        }
        Calendar currentDate = null;
        if (calendar == null) {
            currentDate = Calendar.getInstance();
        } else {
            currentDate = (Calendar) calendar.clone();
        }
        CalendarPageView calenderView = new CalendarPageView(activity);
        // 设置监听
        calenderView.setOnDaySelectListener(this);
        currentDate.add(Calendar.MONTH, position);
        calenderView.setInitCalendar(calendar);
        calenderView.setCurrentMonth(currentDate);
        calenderView.setFileCalendars(marks());
        pageViews.put(position, calenderView);

        // Mode 0 sends device command 1446. Known device types, multi-channel devices and devices
        // missing from DataCenter get buildCalendarJson with channel -1; other devices get
        // calendarMonth's own message for the selected channel. The lock keeps a reply from
        // changing month and year between setting them and sending.
        if (calendarMode == 0) {
            synchronized (calendarMonth) {
                calendarMonth.setMonth(currentDate.get(Calendar.MONTH) + 1);
                calendarMonth.setYear(currentDate.get(Calendar.YEAR));
                SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(deviceSn);
                if (info != null) {
                    if (DeviceUtils.isKnownType(info.st_7_nType)) {
                        FunSDK.DevCmdGeneral(userRegId, deviceSn, 1446, "OPSCalendar", -1, 10000, buildCalendarJson(calendarMonth).getBytes(), -1, position);
                    } else {
                        if (DeviceUtils.hasMultipleChannels(activity,info.getSN())) {
                            FunSDK.DevCmdGeneral(userRegId, deviceSn, 1446, "OPSCalendar", -1, 10000, buildCalendarJson(calendarMonth).getBytes(), -1, position);
                        } else {
                            FunSDK.DevCmdGeneral(userRegId, deviceSn, 1446, "OPSCalendar", channel, 10000, calendarMonth.getSendMsg().getBytes(), -1, position);
                        }
                    }
                } else {
                    FunSDK.DevCmdGeneral(userRegId, deviceSn, 1446, "OPSCalendar", -1, 10000, buildCalendarJson(calendarMonth).getBytes(), -1, position);
                }
            }
        } else if (calendarMode == 1) {
            synchronized (calendarMonth) {
                calendarMonth.setMonth(currentDate.get(Calendar.MONTH) + 1);
                calendarMonth.setYear(currentDate.get(Calendar.YEAR));
                String msgName = "";
                if (useUserCalendar) {
                    msgName = "alendar_user";
                } else {
                    msgName = "alendar";
                }
                String queryParams = buildCalendarRequest(msgName, currentDate, false);
                AlarmService.QueryCalendarByTime(userRegId, queryParams, position);
            }
        } else if (calendarMode == 2) {
            synchronized (calendarMonth) {
                calendarMonth.setMonth(currentDate.get(Calendar.MONTH) + 1);
                calendarMonth.setYear(currentDate.get(Calendar.YEAR));
                String msgName = "";
                if (useUserCalendar) {
                    msgName = "alendar_user";
                } else {
                    msgName = "alendar";
                }
                String queryParams = buildCalendarRequest(msgName, currentDate, true);
                AlarmService.QueryCalendarByTime(userRegId, queryParams, position);
            }

        }

        return calenderView;
    }

    /**
     * Builds the AlarmService query with the message name, device serial, month as yyyy-MM using
     * Locale.US digits, zero-based channel, and type MSG when flag is true or VIDEO otherwise. A
     * failed put is only printed, and the fields added before it are still returned.
     */
    public final String buildCalendarRequest(String msgName, Calendar currentDate, boolean flag) {
        JSONObject requestObj = new JSONObject();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
            requestObj.put("msg", msgName);
            requestObj.put("sn", deviceSn);
            requestObj.put("dt", simpleDateFormat.format(currentDate.getTime()));
            requestObj.put("ch", channel);
            requestObj.put("ty", flag ? "MSG" : "VIDEO");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestObj.toString();
    }

    /**
     * Builds the OPSCalendar command body from calendarMonth's event, file type, month, rev and
     * year, with the channel sent one-based, so channel 0 goes out as 1. It returns null if
     * fastjson throws.
     */
    public String buildCalendarJson(OPSCalendarMonth calendarMonth) {
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        try {
            object.put("Name", "OPSCalendar");
            object.put("SessionID", "0x00000001");
            com.alibaba.fastjson.JSONObject sub = new com.alibaba.fastjson.JSONObject();
            object.put("OPSCalendar", sub);
            sub.put("Event", calendarMonth.getEvent());
            sub.put("FileType", calendarMonth.getFileType());
            sub.put("Month", calendarMonth.getMonth());
            sub.put("Rev", calendarMonth.getRev());
            sub.put("Year", calendarMonth.getYear());
            sub.put("Channel", channel + 1);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return object.toString();
    }

    /**
     * Must run after initViews. It sets the adapter and jumps to the middle item, registers with
     * FunSDK, then creates pageViews and calendarMonth with event "*", the file type and an empty
     * rev. fileCalendars starts as the same map object as calendarMonth's record map.
     */
    public final void initPager() {
        pagerAdapter = new InfinitePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1073741823);
        userRegId = FunSDK.RegUser(this);
        pageViews = new HashMap<Integer, CalendarPageView>();
        // 初始化录像文件信息结构
        calendarMonth = new OPSCalendarMonth();
        calendarMonth.setEvent("*");
        calendarMonth.setFileType(fileType);
        calendarMonth.setRev("");

        fileCalendars = calendarMonth.getRecordMap();
        setupChannelSpinner();
        // Hides the row whatever setupChannelSpinner decided. The cancel icon is then chosen from
        // the final visibility: the one in the channel row when that row shows, the plain one
        // otherwise.
        if (!showChannel) {
            channelSelectItem.setVisibility(View.GONE);
        }
        if (channelSelectItem.getVisibility() == View.VISIBLE) {
            chnCancelIcon.setVisibility(View.VISIBLE);
            cancelIcon.setVisibility(View.GONE);
        } else {
            cancelIcon.setVisibility(View.VISIBLE);
            chnCancelIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout, finds and wires every view, and creates a full-screen, focusable window
     * that does not close on outside touches and carries the dismiss handler. Called from the
     * constructor and again from ensurePopup when the window is missing.
     */
    public final void initViews() {
        popupView = LayoutInflater.from(activity).inflate(R.layout.popup_bottom_calender_select, null);
        channelSelectItem = popupView.findViewById(R.id.lsi_chn_selector);
        DeviceBaseActivity.translateTexts(findRootGroup(popupView));
        viewPager = popupView.findViewById(R.id.dlg_calendar_viewpager);
        viewPager.setOnPageChangeListener(this);
        dateText = popupView.findViewById(R.id.dlg_calendar_date_tv);//日期

        prevMonthButton = popupView.findViewById(R.id.dlg_calendar_left_tv);//左边箭头
        prevMonthButton.setOnClickListener(this);

        nextMonthButton = popupView.findViewById(R.id.dlg_calendar_right_tv); //右边箭头
        cancelIcon = popupView.findViewById(R.id.iv_cancel);
        chnCancelIcon = popupView.findViewById(R.id.iv_chn_cancel);
        chnCancelIcon.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);

        cancelButton = popupView.findViewById(R.id.popup_calender_cancel);
        cancelButton.setOnClickListener(this);

        topView = popupView.findViewById(R.id.top_view);
        topView.setOnClickListener(v -> onTopViewClick(v));

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOnDismissListener(popupDismissHandler);
    }

    /**
     * Needs the window built by initViews.
     */
    public boolean isPopupShowing() {
        return popupWindow.isShowing();
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Call once when the popup is no longer used. Ids of 0 or below are not unregistered.
     */
    public void release() {
        if (userRegId > 0) {
            FunSDK.UnRegUser(userRegId);
        }
    }

    public void dismiss() {
        if (ensurePopup()) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Does nothing without an activity or while the popup is already showing. The window
     * attributes are written back unchanged, so the activity is not dimmed here.
     */
    public void show() {
        if (ensurePopup()) {
            return;
        }
        if (popupWindow.isShowing()) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        activity.getWindow().setAttributes(lp);

        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNotifyEnabled(boolean enabled) {
    }

    public void setUseUserCalendarFlag(boolean flag) {
        this.useUserCalendar = flag;
    }

    /**
     * Selects a channel and rebuilds the selector and cancel icons the same way initPager does.
     * Unlike a pick in the spinner, it leaves pageViews and fileCalendars as they are.
     */
    public void setChannelAndRefresh(int channel) {
        this.channel = channel;
        setupChannelSpinner();
        if (!showChannel) {
            channelSelectItem.setVisibility(View.GONE);
        }
        if (channelSelectItem.getVisibility() == View.VISIBLE) {
            chnCancelIcon.setVisibility(View.VISIBLE);
            cancelIcon.setVisibility(View.GONE);
        } else {
            cancelIcon.setVisibility(View.VISIBLE);
            chnCancelIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Takes effect at the next setChannelAndRefresh, because initPager has already applied the
     * value at construction time, which was false.
     */
    public void setShowChannel(boolean showChannelIfMulti) {
        this.showChannel = showChannelIfMulti;
    }

    /** Whether the days with device records (mode 0), cloud records (mode 1) or pictures (mode 2) are marked. */
    public boolean showRecordTag = true;
    public boolean showCloudTag = true;
    public boolean showPicTag = true;

    /**
     * The tag setters only change what marks() returns. Pages pick up the change the next time
     * they are created, selected, or redrawn by a reply.
     */
    public void setShowRecordTag(boolean show) {
        showRecordTag = show;
    }

    public void setShowCloudTag(boolean show) {
        showCloudTag = show;
    }

    public void setShowPicTag(boolean show) {
        showPicTag = show;
    }

    /** The day marks the pages draw: none when this mode's tag is switched off. */
    private HashMap<Object, Boolean> marks() {
        // Mode 0 reads showRecordTag, mode 1 showCloudTag, and any other mode showPicTag. Turning
        // a tag off hides the marks without discarding fileCalendars.
        boolean shown = calendarMode == 0 ? showRecordTag : calendarMode == 1 ? showCloudTag : showPicTag;
        return shown ? fileCalendars : new HashMap<>();
    }
}
