/*
 * Shows the alarm messages held by DataCenter in a swipeable list. From this list the user can
 * open an alarm's picture, delete one alarm or all of them, or start a recording search at an
 * alarm's time. Deletes go through MpsClient.DeleteMediaFile, and their results come back to
 * OnFunSDKResult as message 6012, where the row map or the batch queue decides what leaves the
 * list. A StorageInfo reply (5128) has its partition sizes summed to enable or disable the
 * adapter. On the recording path, a wake-up callback, then a storage-state listener or a 10-second
 * timeout, lead to prepareRecordSearch, then FileSearcher, then onResult, which opens playback at
 * the alarm's time; login errors along the way reopen the device login dialog.
 */
package com.sydevia.activity.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.AlarmListAdapter;
import sytato.FileSearcher;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.DeviceUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.sydevia.widget.SwipeMenuRecyclerView;

import common.BytesUtils;

import app.context.ActivityTracker;

import errors.ErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.loading.LoadingDialog;

import push.CaptureListener;

/**
 * Serves as the adapter's action listener, the FileSearcher listener and the capture listener, so
 * row taps, search results and capture message ids all arrive at this one object.
 */
public class MessageNotificationActivity extends DeviceBaseActivity implements AlarmListAdapter.AlarmActionListener, FileSearcher.SearchListener, CaptureListener {

    public SwipeMenuRecyclerView recyclerView;
    public AlarmListAdapter adapter;
    public List<AlarmInfo> alarmInfoList;
    public H264_DVR_FINDINFO findInfo;
    public FileSearcher fileSearcher;
    /**
     * Year, month, day, hour, minute and second parsed from the last alarm passed to
     * prepareRecordSearch; onResult reads it to build the playback extras.
     */
    public int[] dateParts;
    public wakeup.BatteryConfigHelper storageController;
    public String devId;
    public int devType;
    public XTitleBar titleBar;
    public LinearLayoutManager layoutManager;
    /**
     * Queue of semicolon-joined id batches still to send for a bulk delete; it is drained from the
     * front, one batch per successful 6012 result.
     */
    public ArrayList<String> pendingDeleteFiles;
    public SearchStatusListener searchListener = new SearchStatusListener();
    public StorageCallBack storageCallBack = new StorageCallBack();
    public Handler handler = new Handler();
    /**
     * Maps each single-row delete's sequence number to the row it should remove; an entry is taken
     * out when a successful result carries that sequence.
     */
    private final Map<Integer, AlarmInfo> pendingRowDeletes = new HashMap<>();
    /**
     * Starts at 0 and is incremented for each row delete, so row sequences differ from the -1 that
     * marks a bulk delete.
     */
    private int nextRowDeleteSeq;
    /**
     * Wake-up callback used by showSearching; its error path closes the Searching bar and routes
     * login errors to showErrorDialog, whose retry calls showSearching again.
     */
    public com.xm.device.idr.entity.CallBack<Boolean> searchCallBack = new com.xm.device.idr.entity.CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getBarHelper().dismiss();
            // -11301 and -11318 ask for the password (type 2), and -11302 asks for the user name
            // (type 1). The same mapping is used in OnFunSDKResult, onSearchError and StorageCallBack.
            switch (msg.arg1) {
                case EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID:
                case -11318:
                    showErrorDialog(2, msg);
                    break;
                case -11302:
                    showErrorDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onSuccess(Boolean items) {
            // The loading dialog appears only when the wake-up reports true; false leaves the
            // screen as it is.
            if (items) {
                LoadingDialog.getInstance(MessageNotificationActivity.this).show();
            }
        }

        @Override
        public void onFail(int value) {
        }
    };

    /**
     * Shows the Searching bar only when the wake-up request itself returns true.
     */
    private void showSearching(int position) {
        if (storageController.wakeUpDevice(searchCallBack)) {
            getBarHelper().show(FunSDK.TS("Searching"));
        }
    }

    /**
     * Builds the list in code: a SwipeMenuRecyclerView takes the layout params of the alarm_mess
     * placeholder, is inserted at child 1 of layoutRoot, and then the placeholder is removed. The
     * adapter holds alarmInfoList, so later edits to that list only show after
     * notifyDataSetChanged.
     */
    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_notification);
        alarmInfoList = DataCenter.getInstance().getAlarmInfos();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = new SwipeMenuRecyclerView(this);
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.alarm_mess).getLayoutParams();
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOpenInterpolator(new BounceInterpolator());
        recyclerView.setCloseInterpolator(new BounceInterpolator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));
        ((LinearLayout) findViewById(R.id.layoutRoot)).addView(recyclerView, 1);
        recyclerView.setSwipeDirection(1);
        ((LinearLayout) findViewById(R.id.layoutRoot)).removeView(findViewById(R.id.alarm_mess));

        // titleBar must be set here, before loadDeviceInfo runs at the end of this method and sets
        // its right-hand text.
        titleBar = findViewById(R.id.MessageNotification_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                CommonDialogs.showTwoButtonDialog(MessageNotificationActivity.this,
                        FunSDK.TS("clear_alarm_mess_tip"), FunSDK.TS("wnd_cancel"), FunSDK.TS("ok"), null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming the dialog starts the batched delete of every alarm.
                                deleteAllAlarmMedia();
                            }
                        });
            }
        });

        adapter = new AlarmListAdapter(recyclerView, alarmInfoList, this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Runs last because it needs both titleBar and alarmInfoList already assigned.
        loadDeviceInfo();
    }

    /**
     * Opens the picture viewer only for an alarm that has a picture and a non-null id, passing
     * devId and devType as resolved by loadDeviceInfo; any other row shows No_Push_Pic.
     */
    @Override
    public void onPreviewClick(int position) {
        Intent intent;
        AlarmInfo alarmInfo = alarmInfoList.get(position);
        if (alarmInfo != null && alarmInfo.isHavePic() && alarmInfo.getId() != null) {
            intent = new Intent(this, AlarmPicViewActivity.class);
            intent.putExtra("alarm", alarmInfo);
            intent.putExtra("devId", devId);
            intent.putExtra("devType", devType);
            startActivity(intent);
        } else {
            Toast.makeText(this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always returns 0. Handles delete results (6012) and the StorageInfo reply (5128); other
     * message ids with a non-negative arg1 are ignored.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Negative arg1 values are errors. Apart from delete results (6012), login errors reopen
        // the login dialog, and everything else goes to ErrorHandler after the loading dialog closes.
        if (msg.arg1 < 0 && msg.what != 6012) {
            switch (msg.arg1) {
                case EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID:
                case -11318:
                    CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(devId),
                            msg.what, FunSDK.TS("TR_Tip_Device_Password_Error"), 2, true,
                            MessageNotificationActivity.this, true);
                    break;
                case -11302:
                    CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(devId),
                            msg.what, FunSDK.TS("TR_Tip_Device_UserName_Error"), 1, true,
                            MessageNotificationActivity.this, true);
                    break;
                default:
                    LoadingDialog.getInstance(this).dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    break;
            }
        } else {
            switch (msg.what) {
                // A failed delete drops every queued batch and leaves the list unchanged. A
                // successful one either sends the next batch or, once none remain, updates the
                // list.
                case 6012:
                    // Runs for every delete result, success or failure, after the releaseSession
                    // call made when a delete is sent.
                    ActivityTracker.resumeSession();
                    if (msg.arg1 < 0) {
                        if (pendingDeleteFiles != null) {
                            pendingDeleteFiles.clear();
                        }
                        Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                    } else if (pendingDeleteFiles != null && !pendingDeleteFiles.isEmpty()) {
                        // Send the next queued batch of ids
                        MpsClient.DeleteMediaFile(initFunSdkId(), getScreenDevId(), "MSG", pendingDeleteFiles.get(0).toString(), -1);
                        // With 250 alarms, the queue holds two batches. The first success sends
                        // ids 1–100, the second sends 101–200, and the third reaches the branch
                        // below and clears the list.
                        pendingDeleteFiles.remove(0);
                    } else {
                        Toast.makeText(MessageNotificationActivity.this, FunSDK.TS("Delete_S"), Toast.LENGTH_LONG).show();
                        if (alarmInfoList != null) {
                            // seq is the key of the row recorded by onDeleteClick, or -1 from a
                            // bulk delete.
                            if (msgContent.seq >= 0) {
                                AlarmInfo deleted = pendingRowDeletes.remove(msgContent.seq);
                                if (deleted != null && alarmInfoList.size() > 0) {
                                    alarmInfoList.remove(deleted);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (alarmInfoList.size() > 0) {
                                    alarmInfoList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // This covers both paths: deleting the last remaining row, or clearing
                            // all rows, returns RESULT_OK with isDeleteAllMsg and closes the
                            // screen.
                            if (alarmInfoList.isEmpty()) {
                                Intent intent = new Intent();
                                intent.putExtra("isDeleteAllMsg", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                    break;
                // Reply to the StorageInfo request made by onCaptureResult; the loading dialog
                // closes whether or not the payload can be used.
                case 5128:
                    LoadingDialog.getInstance(this).dismiss();
                    if ("StorageInfo".equals(msgContent.str) && msgContent.pData != null && msgContent.pData.length > 0) {
                        String jsonData = BytesUtils.bytesToString(msgContent.pData);
                        JSONObject temp = JSON.parseObject(jsonData);
                        // The object's Name value names the array of disks. Each disk lists
                        // PartNumber partitions, and every partition's TotalSpace is added, so
                        // disks with one and two partitions contribute three TotalSpace values.
                        JSONArray jList = temp.getJSONArray(temp.getString("Name"));
                        long space = 0;
                        for (int i = 0; i < jList.size(); ++i) {
                            int iPartCount = (int) ((JSONObject) (jList.get(i))).getInteger("PartNumber");
                            for (int j = 0; j < iPartCount; ++j) {
                                long size = BytesUtils.toLong(((JSONObject) ((JSONObject) jList
                                        .get(i)).getJSONArray("Partition").get(j)).getString("TotalSpace"));
                                space += size;
                            }
                        }
                        Log.d("msg-------", "space :" + space);
                        // A positive total enables the adapter; a total of 0 or less, such as a
                        // disk list with no partitions, disables it.
                        if (space > 0) {
                            adapter.setEnabled(true);
                        } else {
                            adapter.setEnabled(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Called by FileSearcher when a search fails; it always closes the loading dialog first.
     */
    @Override
    public void onSearchError(Message msg, MsgContent errContent) {
        LoadingDialog.getInstance(this).dismiss();
        switch (msg.arg1) {
            case EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID:
            case -11318:
                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(devId),
                        msg.what, FunSDK.TS("input_device_psd"), 2, true,
                        MessageNotificationActivity.this, true);
                break;
            case -11302:
                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(devId),
                        msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true,
                        MessageNotificationActivity.this, true);
                break;
            // A search that finds no recording shows Video_Not_Found instead of going through
            // ErrorHandler.
            case -400010:
                Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
                break;
            default:
                // Unlike OnFunSDKResult, passes false as the last argument to handleError.
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, errContent.str, false);
                break;
        }
    }

    @Override
    public void onStatusChanged(int status) {
    }

    /**
     * Called by FileSearcher when the search from prepareRecordSearch ends; a null item means
     * nothing was found. Otherwise it opens the portrait or landscape playback screen at the time
     * held in dateParts, using DataCenter's current device serial rather than devId, and a fixed
     * devType of 21.
     */
    @Override
    public void onResult(Object item, boolean items) {
        LoadingDialog.getInstance(MessageNotificationActivity.this).dismiss();
        if (item == null) {
            Toast.makeText(getApplicationContext(), FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent;
            if (DeviceUtils.isPortraitVideo(this, DataCenter.getInstance().getCurrentDeviceSn())) {
                intent = new Intent(MessageNotificationActivity.this, PlayBackPortraitActivity.class);
            } else {
                intent = new Intent(MessageNotificationActivity.this, PlayBackActivity.class);
            }
            intent.putExtra("year", dateParts[0]);
            // The month is sent one lower than parsed, so a parsed month of 5 goes out as 4.
            intent.putExtra("month", dateParts[1] - 1);
            intent.putExtra("day", dateParts[2]);
            intent.putExtra("hour", dateParts[3]);
            intent.putExtra("min", dateParts[4]);
            intent.putExtra("sec", dateParts[5]);

            intent.putExtra("devId", DataCenter.getInstance().getCurrentDeviceSn());
            intent.putExtra("devType", 21);
            intent.putExtra("is_activity_destroy_sleep_dev",true);
            startActivity(intent);
        }
    }

    /**
     * The first row delete sends sequence 0, the next sends 1, and so on. The result finds its row
     * by that sequence and removes it by object, so a later shift in row positions does not change
     * which row goes.
     */
    @Override
    public void onDeleteClick(int position) {
        AlarmInfo alarmInfo = alarmInfoList.get(position);
        if (alarmInfo != null) {
            // A fresh sequence is sent and mapped to the row so the result removes the same row.
            int seq = nextRowDeleteSeq++;
            pendingRowDeletes.put(seq, alarmInfo);
            MpsClient.DeleteMediaFile(initFunSdkId(), getScreenDevId(), "MSG", alarmInfo.getId(), seq);
            ActivityTracker.releaseSession();
        }
    }

    /**
     * 5101 repeats the last file search with the findInfo and fileSearcher set up by
     * prepareRecordSearch, so it relies on that method having run. 5128 asks the device for its
     * StorageInfo config, and the answer reaches OnFunSDKResult.
     */
    @Override
    public void onCaptureResult(int msgId) {
        switch (msgId) {
            case 5101:
                LoadingDialog.getInstance(this).show();
                fileSearcher.searchFiles(devId, findInfo);
                break;
            case 5128:
                LoadingDialog.getInstance(this).show();
                FunSDK.DevGetConfigByJson(initFunSdkId(), devId, "StorageInfo", 1024,
                        -1, 8000, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Every batch is sent with sequence -1, so when the last result arrives OnFunSDKResult takes
     * its clear-all branch.
     */
    public final void deleteAllAlarmMedia() {
        if (alarmInfoList != null) {
            if (pendingDeleteFiles == null) {
                pendingDeleteFiles = new ArrayList<>();
            }
            // Every 100 ids form a batch; earlier batches are queued, the last one is sent now
            StringBuffer sb1 = new StringBuffer();
            int count = 0;
            // Batches break on the count of ids added, so null entries do not move the boundary.
            // With 250 alarms, ids 1–100 and 101–200 are queued and 201–250 are sent first. Each
            // id is followed by ";".
            for (int i = 0; i < alarmInfoList.size(); i++) {
                if (alarmInfoList.get(i) != null) {
                    if (count > 0 && count % 100 == 0) {
                        pendingDeleteFiles.add(sb1.toString());
                        sb1 = new StringBuffer();
                    }
                    sb1.append(alarmInfoList.get(i).getId());
                    sb1.append(";");
                    count++;
                }
            }
            // When the list is empty or holds only null entries, nothing is sent and the session
            // is not released.
            if (sb1.length() > 0) {
                MpsClient.DeleteMediaFile(initFunSdkId(), getScreenDevId(), "MSG", sb1.toString(), -1);
                ActivityTracker.releaseSession();
            }
        }
    }

    /**
     * Takes devId from the devId extra, then sets devType from the stored device, or to 21 when
     * DataCenter has no device for that id. The clear-all text appears only when alarms exist and
     * DataCenter grants delete permission; the click listener set in onDataLoaded stays attached
     * either way.
     */
    public final void loadDeviceInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            devId = intent.getStringExtra("devId");
        }
        // Without a devId extra, the id comes from getScreenDevId().
        if (StringUtils.isStringNULL(devId)) {
            devId = getScreenDevId();
        }
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device != null) {
            devType = device.st_7_nType;
        } else {
            devType = 21;
        }
        if (alarmInfoList != null && !alarmInfoList.isEmpty()) {
            if (DataCenter.getInstance().hasDeleteAlarmPermission(devId)) {
                titleBar.setRightTitleText(FunSDK.TS("clear_alarm_mess"));
            }
        }
    }

    /**
     * Type 2 uses the password-error text and type 1 the user-name text; any other type shows an
     * empty message. The dialog's callback retries the wake-up through showSearching.
     */
    public final void showErrorDialog(int type, Message msgEx) {
        String message = "";
        if (type == 2) {
            message = FunSDK.TS("TR_Tip_Device_Password_Error");
        } else if (type == 1) {
            message = FunSDK.TS("TR_Tip_Device_UserName_Error");
        }
        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(devId),
                msgEx.what, message, type, true, position -> showSearching(position), true);
    }

    /**
     * Turns the alarm's start time into integers by changing spaces and dashes to colons before
     * splitting, so text of the form year-month-day hour:minute:second gives six fields in that
     * order. The search runs from that moment to 23:59:59 of the same day on channel 0, and its
     * outcome arrives at onResult or onSearchError.
     */
    public final void prepareRecordSearch(int position) {
        LoadingDialog.getInstance(this).show();
        String time = alarmInfoList.get(position).getStartTime().toString();
        String[] split = time.replace(" ", ":").replace("-", ":").split(":");
        // The array keeps the size of the first parse, and later parses overwrite it in place. A
        // field that is not a plain integer makes Integer.parseInt throw NumberFormatException.
        if (dateParts == null) {
            dateParts = new int[split.length];
        }
        for (int i = 0; i < split.length; i++) {
            dateParts[i] = Integer.parseInt(split[i]);
        }
        this.findInfo = new H264_DVR_FINDINFO();
        this.findInfo.st_2_startTime.st_0_dwYear = dateParts[0];
        this.findInfo.st_2_startTime.st_1_dwMonth = dateParts[1];
        this.findInfo.st_2_startTime.st_2_dwDay = dateParts[2];
        this.findInfo.st_2_startTime.st_3_dwHour = dateParts[3];
        this.findInfo.st_2_startTime.st_4_dwMinute = dateParts[4];
        this.findInfo.st_2_startTime.st_5_dwSecond = dateParts[5];
        this.findInfo.st_3_endTime.st_0_dwYear = dateParts[0];
        this.findInfo.st_3_endTime.st_1_dwMonth = dateParts[1];
        this.findInfo.st_3_endTime.st_2_dwDay = dateParts[2];
        this.findInfo.st_3_endTime.st_3_dwHour = 23;
        this.findInfo.st_3_endTime.st_4_dwMinute = 59;
        this.findInfo.st_3_endTime.st_5_dwSecond = 59;
        this.findInfo.st_0_nChannelN0 = 0;
        this.findInfo.st_1_nFileType = 0;
        this.findInfo.st_6_StreamType = 0;

        // A new FileSearcher is created for each search, with this activity as its listener.
        this.fileSearcher = new FileSearcher();
        this.fileSearcher.setListener(this);
        this.fileSearcher.searchFiles(devId, findInfo);
        Log.d("msg-------", "position  " + position + "time   :" + time);
    }

    /**
     * Clears DataCenter's alarm list, the list this screen read in onDataLoaded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DataCenter.getInstance().setAlarmInfos(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wake-up callback for the recording path. onSuccess copies position into searchListener and
     * into the timeout, so position has to be set before the wake-up succeeds.
     */
    public class StorageCallBack implements com.xm.device.idr.entity.CallBack<Boolean> {

        public int position;

        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getBarHelper().dismiss();
            switch (msg.arg1) {
                case EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID:
                case -11318:
                    showErrorDialog(2, msg);
                    break;
                case -11302:
                    showErrorDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onSuccess(Boolean items) {
            if (items) {
                LoadingDialog.getInstance(MessageNotificationActivity.this).show();
                searchListener.setPosition(position);
                storageController.setStateListener(searchListener);
                // Give up waiting for the storage state after 10 seconds
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the position to -1 makes late state callbacks return at once.
                        // The state read at this moment then decides the outcome: 1 starts the
                        // search, 2 or -2 shows the wait message, and any other value shows
                        // No_SDcard.
                        searchListener.setPosition(-1);
                        storageController.removeStateListener();
                        LoadingDialog.getInstance(MessageNotificationActivity.this).dismiss();
                        switch (storageController.getStorageState()) {
                            case -1:
                            case 0:
                                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                prepareRecordSearch(position);
                                break;
                            case -2:
                            case 2:
                                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                }, 10000);
            }
        }

        @Override
        public void onFail(int value) {
        }

    }

    /**
     * Receives storage-state changes once StorageCallBack registers it; a negative position
     * switches it off. States 1, 0 and -1 end the wait, while other states keep waiting for the
     * next change or the timeout.
     */
    public class SearchStatusListener implements wakeup.BatteryCallbacks.BatteryListener {

        public int position;

        public SearchStatusListener() {
        }

        @Override
        public void onBatteryChanged(int state, int power, int progress, int usage, int max) {
            if (position < 0) {
                return;
            }
            switch (state) {
                case 1:
                    storageController.removeStateListener();
                    // removeCallbacksAndMessages(null) cancels the pending 10-second timeout, and
                    // with it every other callback posted on handler.
                    handler.removeCallbacksAndMessages(null);
                    prepareRecordSearch(position);
                    break;
                case -1:
                case 0:
                    // Only this branch closes the loading dialog; state 1 leaves it open, since
                    // prepareRecordSearch shows it again.
                    LoadingDialog.getInstance(MessageNotificationActivity.this).dismiss();
                    storageController.removeStateListener();
                    handler.removeCallbacksAndMessages(null);
                    Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

}
