/*
 * Shows a door lock's notification or exception messages in a list. After the intent extras are
 * checked, a DeviceLoader logs in to the device. A capability query for "xmc.service.normal" then
 * picks the search mode: without support, one request covers today; with support, the code pages
 * backwards through today and the six days before it. Each search answer arrives in OnFunSDKResult
 * as message 6003. Its records are parsed and filtered by sub-device and msgType into alarmInfos,
 * which is the list the adapter draws, and then either shown or followed by the next page request.
 */
package com.sydevia.devset.doorlock.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.devset.doorlock.messagestatistics.DoorMsgStatisticsActivity;
import com.sydevia.widget.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import common.BytesUtils;

import errors.ErrorHandler;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import app.device3.DeviceLoader;

import devtype.DeviceTypes;

import com.sydevia.dialog.CommonDialogs;

import adapters.AlarmInfoAdapter;

/**
 * 门锁推送消息列表
 */
public class DoorLockMsgActivity extends DeviceBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Serial written into every search request and used for the login and for the picture viewer.
     */
    public String devSn;
    /**
     * Sub-device serial that a record's linked serial must equal, unless the device type is
     * standalone.
     */
    public String subSn;
    public int devType;
    public boolean pushNotice;//是否通过push通知进入
    public MyListView listView;
    public AlarmInfoAdapter adapter;
    /**
     * Set from the capability answer, not by the list's load-more gesture; when true, each
     * non-empty 6003 answer starts a search for the next earlier page instead of ending the
     * search.
     */
    public boolean loadingMore = false; //是否支持云服务，支持时按时间段查询消息

    public DeviceLoader loader;
    /**
     * Chooses both the title and the event filter in OnFunSDKResult; a value other than 0 or 1
     * keeps no records.
     */
    public int msgType;//0通知，1异常
    /**
     * Handed to the adapter in initViews, so it is only cleared and filled in place; assigning a
     * new list here would leave the adapter drawing the old one.
     */
    public List<AlarmInfo> alarmInfos = new ArrayList<>();

    /**
     * The extra keys must match those read in readIntentParams; msgType is 0 for notifications and
     * 1 for exceptions.
     */
    public static void launch(Context context, String devSn,String subSn, int devType, boolean pushNotice, int msgType) {
        Intent intent = new Intent(context, DoorLockMsgActivity.class);
        intent.putExtra("sn_val", devSn);
        intent.putExtra("subSn", subSn);
        intent.putExtra("devType", devType);
        intent.putExtra("push_notice", pushNotice);
        intent.putExtra("msgType",msgType);
        context.startActivity(intent);
    }
    @Override
    public void onStatusChanged(int statusCode) {
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.doorlock_msg_act);
        readIntentParams();
        // readIntentParams may call finish(), so this check stops view setup and login for an
        // unknown device or a user who is not logged in.
        if (isFinishing()) {
            return;
        }
        initViews();
        loadDevice();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every result ends the progress bar and any running pull-to-refresh, whatever its
        // outcome.
        getBarHelper().dismiss();
        if (listView.isRefreshing())
            listView.stopRefresh();
        // Code -222400 only shows the not-found toast and returns, leaving the list as it was;
        // other negative codes go to the shared error handler.
        if (msg.arg1 == -222400) {
            Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
            return 0;
        } else if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        // 6003 is the only message handled; msgContent.arg3 holds the number of records packed
        // into pData.
        if (msg.what == 6003) {
            int count = msgContent.arg3;
            // An empty page while paging means the time window is used up, so the records gathered
            // from all earlier pages are shown at once.
            if (count <= 0 && loadingMore) {
                getBarHelper().dismiss();
                if (alarmInfos.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                }
                return 0;
            }

            AlarmInfo alarminfo = null;
            byte[] parmData = msgContent.pData;

            // len is an out-parameter: after each readNextString call, len[0] holds the offset of
            // the next string, which becomes offset for the following record.
            int[] len = {0};
            BytesUtils.prepareBuffer(parmData);
            int offset = 0;
            for (int i = 0; i < count; i++) {
                String jsonStr = BytesUtils.readNextString(parmData, offset, len);
                offset = len[0];
                alarminfo = new AlarmInfo();
                // A record that fails to parse is parsed again with a leading "{" and is then
                // filtered like the others. Either way, alarminfo ends up as the last record read,
                // and paging continues from its start time. Parsed records are kept only for
                // standalone devices or when their linked sub-device serial equals subSn.
                if (!alarminfo.onParse(jsonStr)) {
                    alarminfo.onParse("{" + jsonStr);
                }
                if (DeviceTypes.isStandaloneDevice(devType) ||
                        (alarminfo.getLinkCenterExt() != null && StringUtils.contrast(alarminfo.getLinkCenterExt().getSubSn(), subSn))) {
                    // Notifications keep DoorLockNotify and DoorLockCall events; exceptions keep
                    // DoorLockAlarm and PIRAlarm events; every other event is dropped.
                    if (msgType == 0) {//通知
                        if (StringUtils.contrast(alarminfo.getEvent(), "DoorLockNotify") ||
                                StringUtils.contrast(alarminfo.getEvent(), "DoorLockCall")) {
                            alarmInfos.add(alarminfo);
                        }
                    } else if (msgType == 1) {//异常
                        if (StringUtils.contrast(alarminfo.getEvent(), "DoorLockAlarm") || StringUtils.contrast(alarminfo.getEvent(), "PIRAlarm")) {
                            alarmInfos.add(alarminfo);
                        }
                    }
                }
            }
            // Reaching here while paging means count was above zero, so alarminfo is set. Paging
            // walks backwards: if the last record read began at 08:15:30, the next request ends at
            // 08:15:29, so that record does not come back.
            if (loadingMore) {
                searchAlarmsFrom(alarminfo.getStartTime());
            } else {
                // Without cloud support the single-day request is all there is, so its records are
                // shown now, or the not-found toast appears if none passed the filter.
                getBarHelper().dismiss();
                if (alarmInfos.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                }
            }
        }
        return 0;
    }

    /**
     * A missing serial, a device not known to DataCenter, or a failed isPrivateLogin check
     * finishes the activity. Callers must check isFinishing afterwards, because finish() does not
     * stop them.
     */
    public final void readIntentParams() {
        devSn = getIntent().getStringExtra("sn_val");
        subSn = getIntent().getStringExtra("subSn");
        // devType and msgType both default to 0 when their extras are absent, which makes msgType
        // default to notifications.
        devType = getIntent().getIntExtra("devType", 0);
        pushNotice = getIntent().getBooleanExtra("push_notice", false);
        msgType = getIntent().getIntExtra("msgType" ,0);
        if (devSn == null
                || !DataCenter.getInstance().hasDeviceMac(devSn)
                || !DataCenter.getInstance().isPrivateLogin(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * A new loader is made on every call, including refresh and onNewIntent. Only a successful
     * login goes on to the search: error -1 shows a dialog that finishes on click, -2 shows a
     * toast and finishes, and any other error id leaves the page open.
     */
    public final void loadDevice() {
        loader = new DeviceLoader(new DeviceLoader.LoadCallback() {
            @Override
            public void onLoginResult(String devSn, boolean success, int errorId) {
                if (success) {
                    checkCloudSupport();
                } else if (errorId == -1) {
                    // 未登录过设备
                    CommonDialogs.showConfirmDialog(DoorLockMsgActivity.this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else if (errorId == -2) {
                    Toast.makeText(DoorLockMsgActivity.this,
                            FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"),
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void setLoading(boolean loading) {
                if (loading) {
                    getBarHelper().show();
                } else {
                    getBarHelper().dismiss();
                }
            }

            @Override
            public Context getContext() {
                return DoorLockMsgActivity.this;
            }
        });
        loader.loadDevice(devSn);
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        //标题
        titleBar.setTitleText(FunSDK.TS(msgType == 0 ? "Notice_Message_2" : "Exception_Message"));


        //消息列表
        listView = findViewById(R.id.dl_list);
        listView.setEmptyView(findViewById(R.id.empty_iv));
        listView.setPullRefreshEnable(true);
        // Load-more stays off and onLoadMore is empty, because paging is driven by OnFunSDKResult
        // rather than by scrolling.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new MyListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the whole login and capability check, and checkCloudSupport
                // clears alarmInfos before searching again.
                loadDevice();
            }

            @Override
            public void onLoadMore() {
            }
        });
        adapter = new AlarmInfoAdapter(alarmInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public final void checkCloudSupport() {
        // The bar shown here stays up until a search result reaches OnFunSDKResult, which
        // dismisses it.
        getBarHelper().show();
        DeviceCapabilityManager.getInstance().queryConfigSupport(this, getScreenDevId(), "xmc.service.normal", false, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                // A null answer counts as no cloud support.
                if (obj == null)
                    loadingMore = false;
                else
                    loadingMore = obj;
                if (loadingMore) {
                    alarmInfos.clear();
                    // The start is six days back at 00:00:00 and the end is now, so today plus the
                    // six earlier days are searched. Milliseconds are left unchanged, but the
                    // request only carries whole seconds.
                    Calendar time = Calendar.getInstance();
                    time.add(Calendar.DATE, -6);
                    time.set(Calendar.HOUR_OF_DAY, 0);
                    time.set(Calendar.MINUTE, 0);
                    time.set(Calendar.SECOND, 0);

                    Calendar endTime = Calendar.getInstance();
                    callSearchAlarmsByTime(time, endTime);
                } else {
                    alarmInfos.clear();
                    callSearchAlarmsOfDay();
                }
            }
        });
    }

    // 查询当前时刻一天的message
    public final void callSearchAlarmsOfDay() {
        XPMS_SEARCH_ALARMINFO_REQ searchreq = new XPMS_SEARCH_ALARMINFO_REQ();
        BytesUtils.writeString(searchreq.st_00_Uuid, devSn);

        Calendar now = Calendar.getInstance();
        searchreq.st_02_StarTime.st_0_year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added; the window runs from 00:00:00 to 23:59:59
        // of today in the phone's default time zone.
        searchreq.st_02_StarTime.st_1_month = now.get(Calendar.MONTH) + 1;
        searchreq.st_02_StarTime.st_2_day = now.get(Calendar.DAY_OF_MONTH);
        searchreq.st_02_StarTime.st_4_hour = 0;
        searchreq.st_02_StarTime.st_5_minute = 0;
        searchreq.st_02_StarTime.st_6_second = 0;
        searchreq.st_03_EndTime.st_0_year = now.get(Calendar.YEAR);
        searchreq.st_03_EndTime.st_1_month = now.get(Calendar.MONTH) + 1;
        searchreq.st_03_EndTime.st_2_day = now.get(Calendar.DAY_OF_MONTH);
        searchreq.st_03_EndTime.st_4_hour = 23;
        searchreq.st_03_EndTime.st_5_minute = 59;
        searchreq.st_03_EndTime.st_6_second = 59;
        searchreq.st_04_Channel = 0;
        searchreq.st_06_Number = 0;

        MpsClient.SearchAlarmInfo(initFunSdkId(), BytesUtils.toBytes(searchreq), 0);
    }

    /**
     * dateTime must match "yyyy-MM-dd HH:mm:ss". If it fails to parse, the stack trace is printed
     * and date stays at the current moment, so the next page ends one second before now. The lower
     * bound is recomputed from the clock each time as six days back at midnight.
     */
    public final void searchAlarmsFrom(String dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -6);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        XPMS_SEARCH_ALARMINFO_REQ searchreq = new XPMS_SEARCH_ALARMINFO_REQ();
        BytesUtils.writeString(searchreq.st_00_Uuid, devSn);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = formatter.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(date);
        // Subtracting one second keeps the boundary record out of the next page.
        endDate.add(Calendar.SECOND, -1);
        callSearchAlarmsByTime(calendar, endDate);
    }

    /**
     * Copies both Calendars field by field into the request; the month again gets one added, and
     * the hour comes from the 24-hour field.
     */
    public final void callSearchAlarmsByTime(Calendar startTime, Calendar endTime) {
        XPMS_SEARCH_ALARMINFO_REQ searchreq = new XPMS_SEARCH_ALARMINFO_REQ();
        BytesUtils.writeString(searchreq.st_00_Uuid, devSn);

        searchreq.st_02_StarTime.st_0_year = startTime.get(Calendar.YEAR);
        searchreq.st_02_StarTime.st_1_month = startTime.get(Calendar.MONTH) + 1;
        searchreq.st_02_StarTime.st_2_day = startTime.get(Calendar.DAY_OF_MONTH);
        searchreq.st_02_StarTime.st_4_hour = startTime.get(Calendar.HOUR_OF_DAY);
        searchreq.st_02_StarTime.st_5_minute = startTime.get(Calendar.MINUTE);
        searchreq.st_02_StarTime.st_6_second = startTime.get(Calendar.SECOND);
        searchreq.st_03_EndTime.st_0_year = endTime.get(Calendar.YEAR);
        searchreq.st_03_EndTime.st_1_month = endTime.get(Calendar.MONTH) + 1;
        searchreq.st_03_EndTime.st_2_day = endTime.get(Calendar.DAY_OF_MONTH);
        searchreq.st_03_EndTime.st_4_hour = endTime.get(Calendar.HOUR_OF_DAY);
        searchreq.st_03_EndTime.st_5_minute = endTime.get(Calendar.MINUTE);
        searchreq.st_03_EndTime.st_6_second = endTime.get(Calendar.SECOND);
        searchreq.st_04_Channel = 0;
        searchreq.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(initFunSdkId(), BytesUtils.toBytes(searchreq), 0);
    }

    /**
     * Maps a lock event type to its drawable; unknown types give 0, and a null type throws
     * NullPointerException because a String switch calls hashCode.
     */
    public static int getIconRes(String msgType) {
        int resId = 0;
        switch (msgType) {
            case "DoorBell":
                resId = R.drawable.dl_doorbell;
                break;
            case "FingerPrint":
                resId = R.drawable.dl_fingerprint;
                break;
            case "Passwd":
                resId = R.drawable.dl_passwd;
                break;
            case "Card":
                resId = R.drawable.dl_card;
                break;
            case "Key":
                resId = R.drawable.dl_key;
                break;
            case "Temporary":
                resId = R.drawable.dl_temporary;
                break;
            case "Trespassing":
                resId = R.drawable.dl_trespassing;
                break;
            case "LockedCancel":
                resId = R.drawable.dl_lockedcancel;
                break;
            case "PIRAlarm":
                resId = R.drawable.dl_pir;
                break;
            case "DoorLockRestore":
                resId = R.drawable.dl_doorlockrestore;
                break;
            case "FingerPrintError":
                resId = R.drawable.dl_fingerprinterror;
                break;
            case "CardError":
                resId = R.drawable.dl_carderror;
                break;
            case "PasswdError":
                resId = R.drawable.dl_passwderror;
                break;
            case "HasBeenLocked":
                resId = R.drawable.dl_hasbeenlocked;
                break;
            case "HasBeenOpen":
                resId = R.drawable.dl_hasbeenopen;
                break;
            case "HasBeenClose":
                resId = R.drawable.dl_hasbeenclose;
                break;
            case "ForceFingerOpen":
                resId = R.drawable.dl_forcefingeropen;
                break;
            case "UnKnowKey":
                resId = R.drawable.dl_unknowkey;
                break;
            case "ForceDelAlarm":
                resId = R.drawable.dl_forcedelalarm;
                break;
            case "LowElectAlarm":
                resId = R.drawable.dl_lowelectalarm;
                break;
            case "LowBattery":
                resId = R.drawable.dl_lowbattery;
                break;
            case "DoorLockOpenCount":
                resId = R.drawable.dl_msg_statistics;
                break;
        }
        return resId;
    }

    /**
     * Passwd, FingerPrint and Card put the record's msg before the translated suffix. The grouped
     * cases build the key from the type, so "LowBattery" looks up "DL_LowBattery". Unknown types
     * give an empty string, and both linkCenterExt and its type must be non-null.
     */
    public static String getMsgText(AlarmInfo.LinkCenterExt linkCenterExt) {
        String text = "";
        switch (linkCenterExt.getMsgType()) {
            case "Passwd":
                text = linkCenterExt.getMsg() + FunSDK.TS("Has_go_home");
                break;
            case "FingerPrint":
                text = linkCenterExt.getMsg() + FunSDK.TS("Has_go_home");
                break;
            case "Card":
                text = linkCenterExt.getMsg() + FunSDK.TS("Has_go_home");
                break;
            case "Key":
                text = FunSDK.TS("Unlock_by_key");
                break;
            case "DoorBell":
                text = FunSDK.TS("DoorBell_pressed");
                break;
            case "Temporary":
                text = FunSDK.TS("Visitors_visit");
                break;
            case "UnlockFailed":
                text = FunSDK.TS("TR_UnlockFailed");
                break;
            case "DoorLockOpenCount":
                text = FunSDK.TS("Message_Statistics");
                break;
            case "HasBeenLocked":
            case "PasswdError":
            case "CardError":
            case "FingerPrintError":
            case "LowBattery":
            case "ForceFingerOpen":
            case "HasBeenOpen":
            case "HasBeenClose":
            case "DoorLockRestore":
            case "UnKnowKey":
            case "Trespassing":
            case "LockedCancel":
            case "LowElectAlarm":
            case "ForceDelAlarm":
                text = FunSDK.TS("DL_" + linkCenterExt.getMsgType());
                break;
        }

        return text;
    }

    /**
     * Only PIRAlarm yields text; every other type returns an empty string, and a null type throws
     * as in getIconRes.
     */
    public static String getLoiteringText(String msgType) {
        String text = "";
        switch (msgType) {
            case "PIRAlarm":
                text = FunSDK.TS("IDR_MSG_LOITERING");
                break;
        }
        return text;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before readIntentParams, which reads getIntent(); otherwise the old
        // extras would be read again.
        setIntent(intent);
        readIntentParams();
        if (isFinishing()) {
            return;
        }
        ((XTitleBar) findViewById(R.id.dev_set_title)).setTitleText(FunSDK.TS(msgType == 0 ? "Notice_Message_2" : "Exception_Message"));
        loadDevice();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AlarmInfo alarmInfo = alarmInfos.get(i);
        if (alarmInfo != null) {
            AlarmInfo.LinkCenterExt linkCenterExt = alarmInfo.getLinkCenterExt();
            // Statistics records open their own page with the parsed count data. Every other
            // record opens the picture viewer, but only when it has a picture and a non-null id.
            if (linkCenterExt != null && StringUtils.contrast(linkCenterExt.getMsgType(),"DoorLockOpenCount")){
                Intent intent = new Intent(this, DoorMsgStatisticsActivity.class);
                intent.putExtra("doorLockOpenCountInfo", linkCenterExt.getDlOpenCountBean());
                startActivity(intent);
            } else {
                if (!alarmInfo.isHavePic() || alarmInfo.getId() == null) {
                    Toast.makeText(this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, AlarmPicViewActivity.class);
                    intent.putExtra("alarm", alarmInfo);
                    intent.putExtra("devId", devSn);
                    intent.putExtra("devType", devType);
                    startActivity(intent);
                }
            }
        } else {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
    }
}
