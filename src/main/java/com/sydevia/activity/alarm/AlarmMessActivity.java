/*
 * Shows one device's alarm messages grouped by day and lets the user open a day or clear them all.
 * onDataLoaded checks the serial, builds the views and calls checkDeviceStatus, which for devices
 * DataCenter marks as new first fetches SystemInfo and only then calls loadQueryConfig; other
 * devices go to loadQueryConfig at once. loadQueryConfig reads one capability flag and starts
 * either a single-day search or a seven-day search that pages backwards. Every SDK reply comes
 * back through OnFunSDKResult, which fills alarmGroups, the list also given to the adapter, and
 * sorts it newest day first. The clear button and the detail screens both lead back to an empty
 * list or a fresh search.
 */
package com.sydevia.activity.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallRecordNew;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.AppConfig;

import sound.AlarmSoundPlayer;

import app.adapter.AlarmMessageAdapter;
import app.context.ActivityTracker;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import common.BytesUtils;
import devtype.DeviceTypes;
import wakeup.BatteryConfigHelper;
import wakeup.CallRecordDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import errors.ErrorHandler;

import push.MpsLinkManager;

public class AlarmMessActivity extends DeviceBaseActivity {

    /**
     * Set in initViews each time it runs. Every search window, for a single day or for seven days,
     * is computed from this value, so the window does not move forward while the screen stays
     * open.
     */
    public Date currentDate;
    public ListView listView;
    public AlarmMessageAdapter adapter;
    /**
     * One group per day string. The same list object is passed to the adapter in initViews, and
     * the code changes it in place and then calls notifyDataSetChanged.
     */
    public List<AlarmGroup> alarmGroups;
    public XTitleBar titleBar;
    /**
     * Set in onPause and cleared in onResume after the list is redrawn.
     */
    public boolean paused;
    public String devSn;
    /**
     * Scratch flag used only while one parsed alarm is being placed in a group. It is reset to
     * false after each alarm.
     */
    public boolean groupFound;
    public int devType;
    /**
     * Chosen in loadQueryConfig from the capability map. When true, searches page backwards over
     * seven days. When false, one reply for the current day is shown.
     */
    public boolean timeRangeEnabled = false;
    public String devName;

    /**
     * Static accessors used by the anonymous listeners in initListeners to read and set this
     * activity's fields.
     */
    public static List<AlarmGroup> getAlarmGroups(AlarmMessActivity activity) {
        return activity.alarmGroups;
    }

    public static int getDevType(AlarmMessActivity activity) {
        return activity.devType;
    }

    public static String getDevSn(AlarmMessActivity activity) {
        return activity.devSn;
    }

    public static boolean isTimeRangeEnabled(AlarmMessActivity activity) {
        return activity.timeRangeEnabled;
    }

    public static boolean setTimeRangeEnabled(AlarmMessActivity activity, boolean enabled) {
        activity.timeRangeEnabled = enabled;
        return enabled;
    }

    public static Date getCurrentDate(AlarmMessActivity activity) {
        return activity.currentDate;
    }

    public static void startRangeSearch(AlarmMessActivity activity, Calendar start, Calendar end) {
        activity.searchAlarmsInRange(start, end);
    }

    public static void startDaySearch(AlarmMessActivity activity) {
        activity.searchAlarmsOfDay();
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        // Stops any alarm sound that is still playing before the list is shown.
        AlarmSoundPlayer.getInstance(this).stop();
        setContentView(R.layout.devset_alarmmess);

        // When opened from a push notice, the serial comes from the intent and becomes the current
        // device, so later DataCenter lookups use it.
        if (getIntent().getBooleanExtra("push_notice", false)){
            devSn = getIntent().getStringExtra("sn_val");
            DataCenter.getInstance().setCurrentDeviceSn(devSn);
        }else {
            devSn = DataCenter.getInstance().getCurrentDeviceSn();
        }

        // Leaves before any view or search exists if the serial is invalid, the device is not in
        // the list, or the login is not private. No other method then runs with this serial.
        if (!AppUtils.isValidSn(devSn) || !DataCenter.getInstance().hasDeviceMac(devSn) ||
                !DataCenter.getInstance().isPrivateLogin(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Clears the new-push flag for this device.
        MpsLinkManager.setNewPushMsgFlag(this, devSn, false);
        devType = getIntent().getIntExtra("devType", 0);
        devName = getIntent().getStringExtra("devName");
        // initViews must run before recheckDevice, because SDK replies write to titleBar, adapter
        // and alarmGroups.
        initViews();
        recheckDevice();

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Error codes in arg1 are handled before the switch on msg.what, so the switch only sees
        // replies with arg1 of zero or more. The code -222400 only shows the not-found message and
        // refreshes the empty state.
        if (msg.arg1 == -222400) {
            getBarHelper().dismiss();
            Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
            refreshEmptyState();
            return 0;
        } else if (msg.arg1 < 0) {
            getBarHelper().dismiss();
            // Password errors open the login dialog in mode 2 and -11302 opens it in mode 1.
            // Either callback ignores its code and reruns checkDeviceStatus, which restarts the
            // whole load.
            if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                        DataCenter.getInstance().getDeviceByMac(devSn),
                        msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"), 2,
                        true, code -> retryAfterPasswordError(code), true);
            } else if (msg.arg1 == -11302) {
                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(),
                        DataCenter.getInstance().getDeviceByMac(devSn),
                        msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"), 1,
                        true, code -> retryAfterUserNameError(code), true);
            } else {
                // Any other negative code goes to the shared ErrorHandler with the reply's string.
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            }
            return 0;
        }

        switch (msg.what) {
            case 5128: {
                // Only the SystemInfo reply is used. Its JSON bytes are cached in DataCenter
                // together with arg2, and the hardware and software versions are stored under keys
                // such as "device_hardware" followed by the serial.
                if ("SystemInfo".equals(msgContent.str)) {
                    final HandleConfigData<SystemInfoBean> sysInfo = new HandleConfigData<SystemInfoBean>();
                    if (msgContent.pData != null && sysInfo.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                        SystemInfoBean info = sysInfo.getObj();
                        if (info != null) {
                            String hardwareVersion = info.getHardWare();
                            String softwareVersion = info.getSoftWareVersion();
                            DataCenter.getInstance().setSystemInfoWithValue(info.getSerialNo(),
                                    info, msg.arg2);
                            PreferenceHelper.getInstance(this).putString(
                                    "device_hardware" + info.getSerialNo(),
                                    hardwareVersion);
                            PreferenceHelper.getInstance(this).putString(
                                    "device_software" + info.getSerialNo(),
                                    softwareVersion);
                        }
                    }
                    // Called whether or not parsing succeeded, so the alarm search still starts
                    // after a bad SystemInfo reply.
                    loadQueryConfig();
                }
                break;
            }
            case 6012: {
                // 删除报警消息
                ActivityTracker.releaseSession();
                if (msg.arg1 < 0) {
                    Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                } else {
                    if (alarmGroups != null && alarmGroups.size() > 0) {
                        alarmGroups.clear();
                        adapter.notifyDataSetChanged();
                    }
                    refreshEmptyState();
                }
                break;
            }
            case 6003: {
                AlarmInfo mAlarmInfo = null;
                int len = 0;
                String strTime = "";

                // arg3 is the number of records in this reply. In seven-day mode a reply with none
                // ends the paging chain, so whatever was gathered is shown now.
                if (msgContent.arg3 <= 0 && timeRangeEnabled) {
                    getBarHelper().dismiss();
                    if (alarmGroups.size() > 0) {
                        if (DeviceTypes.isIdrDevice(devType)) {
                            markCallRecordsReceived();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                    }
                    refreshEmptyState();
                    return 0;
                }
                // readString writes the offset just past the string it read into outLen[0].
                // Copying that into len makes each loop pass read the next record from pData.
                int[] outLen = {0};
                for (int i = 0; i < msgContent.arg3; i++) {
                    String mAlarm = BytesUtils.readString(msgContent.pData, len, outLen);
                    len = outLen[0];
                    mAlarmInfo = new AlarmInfo();

                    // Each record is parsed as it is and, if that fails, again with a "{" put in
                    // front. Records that fail both ways are skipped.
                    if (!(mAlarmInfo.onParse(mAlarm) || mAlarmInfo.onParse("{" + mAlarm))) {
                        continue;
                    }
                    // 判断：Ext Info字符不为0为无效的报警信息
                    if (mAlarmInfo.getExtInfo() != null) {
                        // Alarms whose extra user data is not empty are dropped.
                        String strInfo = mAlarmInfo.getExtUserData();
                        if (strInfo != null && strInfo.length() > 0) {
                            continue;
                        }
                    }

                    AlarmGroup group = null;
                    // The day key is the text before the first space of the start time: a
                    // "yyyy-MM-dd HH:mm:ss" value gives its "yyyy-MM-dd" part. strTime is declared
                    // outside the loop, so an alarm with an empty start time takes the previous
                    // alarm's day, or "" if it comes first.
                    if (AppUtils.isNotEmpty(mAlarmInfo.getStartTime())) {
                        if (mAlarmInfo.getStartTime().split(" ").length > 0) {
                            strTime = mAlarmInfo.getStartTime().split(" ")[0];
                        }
                    }

                    // Scans every group and adds the alarm to each one whose date matches. A new
                    // group is made only when none matched, and it is added below.
                    if (alarmGroups != null && !alarmGroups.isEmpty()) {
                        // 如果存在报警消息
                        for (int j = 0; j < alarmGroups.size(); j++) {
                            // 已存在这一天的日期
                            if (alarmGroups.get(j).getDate().equals(strTime)) {
                                groupFound = true;
                                alarmGroups.get(j).getInfoList().add(mAlarmInfo);
                            }
                        }
                        if (!groupFound) {
                            group = new AlarmGroup();
                            group.setDate(strTime);
                            group.getInfoList().add(mAlarmInfo);
                        }
                        groupFound = false;
                    } else {
                        // 否则将相同日期的归为一组
                        group = new AlarmGroup();
                        group.setDate(strTime);
                        group.getInfoList().add(mAlarmInfo);
                    }
                    if (group != null) {
                        alarmGroups.add(group);
                    }
                }

                // Sorts days in descending string order. With zero-padded yyyy-MM-dd keys, string
                // order equals date order, so the newest day comes first.
                Collections.sort(alarmGroups, new Comparator<AlarmGroup>() {
                    @Override
                    public int compare(AlarmGroup lhs, AlarmGroup rhs) {
                        return rhs.getDate().compareTo(lhs.getDate());
                    }
                });

                // Requests the next page, ending one second before the start time of the last
                // record read in this reply, even if that record was filtered out. This repeats
                // until a reply with no records reaches the branch above.
                if (timeRangeEnabled) {
                    searchAlarmsBeforeTime(mAlarmInfo.getStartTime());
                } else {
                    // In single-day mode one reply is final: the progress bar is closed and the
                    // list or a not-found message is shown.
                    getBarHelper().dismiss();
                    if (alarmGroups.size() > 0) {
                        if (DeviceTypes.isIdrDevice(devType)) {
                            markCallRecordsReceived();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                    }
                    refreshEmptyState();
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    // 刷新列表显示
    public final void refreshEmptyState() {
        if (alarmGroups == null || alarmGroups.isEmpty()) {
            titleBar.setRightTitleText("");
            setViewVisibility(R.id.alarm_mess, View.GONE);
            setViewVisibility(R.id.image_no_news_iv, View.VISIBLE);
        } else {
            if (AppConfig.isLoggedIn(this) && DataCenter.getInstance().hasDeleteAlarmPermission(devSn)) {
                titleBar.setRightTitleText(FunSDK.TS("clear_alarm_mess"));
            }
            setViewVisibility(R.id.image_no_news_iv, View.GONE);
            setViewVisibility(R.id.alarm_mess, View.VISIBLE);
        }
    }

    /**
     * The dialog code is not used. Both retry callbacks simply restart checkDeviceStatus.
     */
    private void retryAfterPasswordError(int id) {
        checkDeviceStatus();
    }

    private void retryAfterUserNameError(int id) {
        checkDeviceStatus();
    }

    /**
     * Shows the progress bar. A new device needing wake-up gets a dialog that closes the screen. A
     * new device that is online gets a SystemInfo request, handled in the 5128 branch, which then
     * calls loadQueryConfig. Any other new device shows a toast and finishes.
     */
    public final void checkDeviceStatus() {
        getBarHelper().show();

        if (DataCenter.getInstance().isNewDevice(this, devSn)) {
            SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devSn);
            if (BatteryConfigHelper.needsWakeUp(devSn)) {
                getBarHelper().dismiss();

                CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
            } else if (device != null && device.isOnline) {
                FunSDK.DevGetConfigByJson(initFunSdkId(), devSn, "SystemInfo", 1024, -1, 8000, 0);
            } else {
                getBarHelper().dismiss();
                Toast.makeText(this, FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            loadQueryConfig();
        }
    }

    /**
     * Looks up stored call records using the start time of the last alarm in the last group, which
     * is the oldest day after sorting. For each record, the first alarm with the same id is found,
     * and a LocalAlarm event is relabelled TYPE_RECEIVED_CALL. The callers only call this when
     * alarmGroups is not empty.
     */
    public final void markCallRecordsReceived() {
        int tempSize = alarmGroups.size();
        List<CallRecordNew> list = CallRecordDao.queryCallRecords(this, devSn,
                alarmGroups.get(tempSize - 1).getInfoList().get(alarmGroups.get(tempSize - 1).getInfoList().size() - 1).getStartTime());
        int listSize = list.size();
        for (int j = 0; j < listSize; j++) {
            String alarmId = String.valueOf(list.get(j).getAlarmID());
            for (int i = 0; i < tempSize; i++) {
                List<AlarmInfo> infoList = alarmGroups.get(i).getInfoList();
                int size = infoList.size();
                boolean found = false;
                // The found flag lets the outer group loop stop too, so each call record changes
                // at most one alarm.
                for (int z = 0; z < size; z++) {
                    if (alarmId.equals(infoList.get(z).getId())) {
                        if (StringUtils.contrast(infoList.get(z).getEvent(), "LocalAlarm")) {
                            infoList.get(z).setEvent("TYPE_RECEIVED_CALL");
                        }
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
        }
    }

    public final void recheckDevice() {
        checkDeviceStatus();
    }

    /**
     * The left button closes the screen. Confirming the clear dialog sends the delete request
     * whose reply is handled as 6012. Clicking a day stores that day's alarms in DataCenter for
     * the next screen.
     */
    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {

            @Override
            public void onRightClick() {
                if (getAlarmGroups(AlarmMessActivity.this) == null || getAlarmGroups(AlarmMessActivity.this).isEmpty()){
                    Toast.makeText(AlarmMessActivity.this, FunSDK.TS("MSG_IS_EMPTY_NOW"), Toast.LENGTH_LONG).show();
                    return;
                }

                CommonDialogs.showTwoButtonDialog(AlarmMessActivity.this, FunSDK.TS("clear_alarm_mess_tip"), FunSDK.TS("wnd_cancel"), FunSDK.TS("ok"), null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MpsClient.DeleteMediaFile(initFunSdkId(), getScreenDevId(), "MSG", "", 0);
                        ActivityTracker.resumeSession();
                    }
                });
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                AlarmGroup alarmGroup = getAlarmGroups(AlarmMessActivity.this).get(position);
                DataCenter.getInstance().setAlarmInfos(alarmGroup.getInfoList());
                // IDR devices open the notification screen with the day string. Other devices open
                // the picture screen. Both use request code 1, which onActivityResult checks.
                if (DeviceTypes.isIdrDevice(getDevType(AlarmMessActivity.this))) {
                    Intent intent = new Intent(AlarmMessActivity.this, MessageNotificationActivity.class);
                    intent.putExtra("time", alarmGroup.getDate());
                    intent.putExtra("devId", getDevSn(AlarmMessActivity.this));
                    AlarmMessActivity.this.startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(AlarmMessActivity.this, AlarmPicShowActivity.class);
                    intent.putExtra("devId", getDevSn(AlarmMessActivity.this));
                    AlarmMessActivity.this.startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * Builds a new alarmGroups, adapter and currentDate on each call, so running it again from
     * onNewIntent drops the previous list. The clear text is hidden at once unless the user is
     * logged in and has delete permission.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.alarm_mess_title);
        if (!AppConfig.isLoggedIn(this) || !DataCenter.getInstance().hasDeleteAlarmPermission(devSn)) {
            titleBar.setRightTitleText("");
        }
        if (!TextUtils.isEmpty(devName)) {
            titleBar.setTitleText(devName);
        }

        listView = findViewById(R.id.alarm_mess);
        alarmGroups = new ArrayList<>();
        adapter = new AlarmMessageAdapter(this, alarmGroups);
        listView.setAdapter(adapter);
        currentDate = new Date();
        initListeners();
    }

    /**
     * Reads the "xmc.css.vid.normal" flag. A null map forces single-day mode, and a map without
     * the key keeps the current value. Any exception, such as a value that is not a Boolean, is
     * printed, and no search is started.
     */
    public final void loadQueryConfig() {
        DeviceCapabilityManager.getInstance().fetchConfigSupports(this, getScreenDevId(), false, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> config) {
                if (config == null) {
                    timeRangeEnabled = false;
                }
                try {
                    if (config != null && config.containsKey("xmc.css.vid.normal")) {
                        timeRangeEnabled = (Boolean) config.get("xmc.css.vid.normal");
                    }

                    // The seven-day window starts six days before currentDate at 00:00:00 and ends
                    // at currentDate. For example, a currentDate of Friday 15:30 searches from the
                    // previous Saturday 00:00:00 to Friday 15:30.
                    if (timeRangeEnabled) {
                        Calendar startTime = Calendar.getInstance();
                        startTime.setTime(currentDate);
                        startTime.add(Calendar.DATE, -6);
                        startTime.set(Calendar.HOUR_OF_DAY, 0);
                        startTime.set(Calendar.MINUTE, 0);
                        startTime.set(Calendar.SECOND, 0);
                        Calendar endTime = Calendar.getInstance();
                        endTime.setTime(currentDate);
                        searchAlarmsInRange(startTime, endTime);
                    } else {
                        searchAlarmsOfDay();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Searches the whole calendar day of currentDate, from 00:00:00 to 23:59:59, with
     * SearchAlarmInfo. One is added to the month because Calendar.MONTH counts from zero.
     */
    public final void searchAlarmsOfDay() {
        XPMS_SEARCH_ALARMINFO_REQ searchAlarmReq = new XPMS_SEARCH_ALARMINFO_REQ();
        BytesUtils.copyString(searchAlarmReq.st_00_Uuid, devSn);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        searchAlarmReq.st_02_StarTime.st_0_year = calendar.get(Calendar.YEAR);
        searchAlarmReq.st_02_StarTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
        searchAlarmReq.st_02_StarTime.st_2_day = calendar.get(Calendar.DATE);
        searchAlarmReq.st_02_StarTime.st_4_hour = 0;
        searchAlarmReq.st_02_StarTime.st_5_minute = 0;
        searchAlarmReq.st_02_StarTime.st_6_second = 0;

        searchAlarmReq.st_03_EndTime.st_0_year = calendar.get(Calendar.YEAR);
        searchAlarmReq.st_03_EndTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
        searchAlarmReq.st_03_EndTime.st_2_day = calendar.get(Calendar.DATE);
        searchAlarmReq.st_03_EndTime.st_4_hour = 23;
        searchAlarmReq.st_03_EndTime.st_5_minute = 59;
        searchAlarmReq.st_03_EndTime.st_6_second = 59;
        searchAlarmReq.st_04_Channel = -1;
        searchAlarmReq.st_06_Number = 0;
        MpsClient.SearchAlarmInfo(initFunSdkId(), BytesUtils.structToBytes(searchAlarmReq), 0);
    }

    /**
     * The start is the same as the seven-day window in loadQueryConfig. The end is the given start
     * time minus one second, so "10:15:00" becomes 10:14:59 and that record is not fetched again.
     * If parsing fails, parseDate stays at the current time.
     */
    public final void searchAlarmsBeforeTime(String date) {
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(currentDate);
        startTime.add(Calendar.DATE, -6);
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);

        XPMS_SEARCH_ALARMINFO_REQ searchAlarmReq = new XPMS_SEARCH_ALARMINFO_REQ();
        BytesUtils.copyString(searchAlarmReq.st_00_Uuid, devSn);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date parseDate = new Date();
        try {
            parseDate = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            Log.e("jdoe", "查询报警消息时，服务器返回的时间格式不对");
            e.printStackTrace();
        }

        Calendar endTime = Calendar.getInstance();
        endTime.setTime(parseDate);
        endTime.add(Calendar.SECOND, -1);
        searchAlarmsInRange(startTime, endTime);
    }

    /**
     * Copies both Calendars field by field into the request, adding one to the zero-based month,
     * and sends it with SearchAlarmInfoByTime. The reply is handled in OnFunSDKResult.
     */
    public final void searchAlarmsInRange(Calendar start, Calendar end) {
        XPMS_SEARCH_ALARMINFO_REQ searchAlarmReq = new XPMS_SEARCH_ALARMINFO_REQ();
        BytesUtils.copyString(searchAlarmReq.st_00_Uuid, devSn);
        searchAlarmReq.st_02_StarTime.st_0_year = start.get(Calendar.YEAR);
        searchAlarmReq.st_02_StarTime.st_1_month = start.get(Calendar.MONTH) + 1;
        searchAlarmReq.st_02_StarTime.st_2_day = start.get(Calendar.DATE);
        searchAlarmReq.st_02_StarTime.st_4_hour = start.get(Calendar.HOUR_OF_DAY);
        searchAlarmReq.st_02_StarTime.st_5_minute = start.get(Calendar.MINUTE);
        searchAlarmReq.st_02_StarTime.st_6_second = start.get(Calendar.SECOND);

        searchAlarmReq.st_03_EndTime.st_0_year = end.get(Calendar.YEAR);
        searchAlarmReq.st_03_EndTime.st_1_month = end.get(Calendar.MONTH) + 1;
        searchAlarmReq.st_03_EndTime.st_2_day = end.get(Calendar.DATE);
        searchAlarmReq.st_03_EndTime.st_4_hour = end.get(Calendar.HOUR_OF_DAY);
        searchAlarmReq.st_03_EndTime.st_5_minute = end.get(Calendar.MINUTE);
        searchAlarmReq.st_03_EndTime.st_6_second = end.get(Calendar.SECOND);
        searchAlarmReq.st_04_Channel = -1;
        searchAlarmReq.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(initFunSdkId(), BytesUtils.structToBytes(searchAlarmReq), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the day screens opened in initListeners. If one reports that
        // all messages were deleted, the list is emptied and searched again with the same
        // currentDate.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getBooleanExtra("isDeleteAllMsg", false)) {
                        if (alarmGroups != null) {
                            alarmGroups.clear();
                        }
                        loadQueryConfig();
                    }
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AlarmSoundPlayer.getInstance(this).stop();
        // Opens the screen again for the device the new intent names.
        setIntent(intent);
        // Must follow setIntent so that onDataLoaded reads the new extras. The null bundle is not
        // read by onDataLoaded.
        onDataLoaded(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list is redrawn once on each return from a pause.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            adapter.notifyDataSetChanged();
            paused = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStatusChanged(int status) {
    }
}
