/*
 * Shows one alarm's picture and offers sharing, saving, live view, device playback and cloud
 * playback for the alarm's device. onDataLoaded inflates the layout, binds the buttons in
 * initViews and then reads the alarm, device id, channel and type from the intent in
 * loadAlarmInfo, which starts the image download and sets which buttons are visible. All button
 * clicks arrive in onButtonClick. Device playback is a file search whose outcome comes back
 * through onResult or onSearchError, and the alarm time it parsed is reused to open the playback
 * screen. onNewIntent reruns the loading for a new alarm in the same instance.
 */
package com.sydevia.activity.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.SytaToActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.CallbackHub;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.GalleryHelper;
import com.sydevia.utils.ShareUtils;
import com.sydevia.widget.DisplayImageView;

import app.context.ActivityTracker;
import app.device3.ChannelInfoManager;
import app.device3.DeviceLoader;
import app.bradadex.DevUserRepository;
import app.loading.LoadingDialog;

import devtype.DeviceTypes;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import sytato.FileSearcher;
import sytato.MotionMapRecorder;

import callback.PermissionCallback;

import errors.ErrorHandler;
import errors.PermissionActivity;

import app.util.AppUtils;

import push.AlarmImageLoader;
import push.CaptureListener;

import permission.PermissionResult;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

public class AlarmPicViewActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, FileSearcher.SearchListener, CaptureListener {
    /**
     * Date and time halves of the alarm start time, split on the single space.
     */
    public String[] dateTime = new String[2];
    /**
     * Year, month, day, hour, minute and second parsed from the start time, with month as written
     * (1-based). Filled by startPlayBack or startCloudPlayback and read by openPlayBack.
     */
    public int[] dateValues;
    /**
     * Search criteria kept so onCaptureResult can run the same search again.
     */
    public H264_DVR_FINDINFO findInfo;
    public MotionMapRecorder motionMapRecorder;
    public AlarmImageLoader picLoader;
    /**
     * Local file of the downloaded alarm picture, set only when the download succeeds and cleared
     * on a new intent.
     */
    public String picPath;
    /**
     * Copy of the picture in the device cache folder, which is what gets added to the gallery.
     */
    public String savePath;
    public String devId;
    public AlarmInfo alarmInfo;
    public int chnId, devType;
    public SDBDeviceInfo deviceInfo;
    public XTitleBar titleBar;
    public DisplayImageView picView;
    public ButtonCheck shareButton, videoButton, monitorButton, cloudButton, downloadButton;
    public ProgressBar loadingBar;

    @Override
    public void onDataLoaded(Bundle bundle) {
        // Views must be bound by initViews before loadAlarmInfo, which sets visibility on the
        // monitor, cloud and video buttons.
        setContentView(R.layout.activity_alarm_pic_view);
        initViews();
        loadAlarmInfo();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // SDK messages are not handled here and always return 0.
        return 0;
    }

    @Override
    public void onSearchError(Message message, MsgContent msgContent) {
        // Closes the loading dialog that startPlayBack opened before the search.
        LoadingDialog.getInstance(this).dismiss();
        switch (message.arg1) {
            // password errors
            case EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID:
            case -11318:
                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceInfo(this.devId), message.what, FunSDK.TS("TR_Tip_Device_Password_Error"), 2, true, this, true);
                return;
            // user name error
            case -11302:
                CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceInfo(this.devId), message.what, FunSDK.TS("TR_Tip_Device_UserName_Error"), 1, true, this, true);
                return;
            // This code gets a short toast only, with no login dialog.
            case -400010:
                Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
                return;
            default:
                // Other codes go to the error handler only when message content exists; otherwise
                // the error is dropped.
                if (msgContent != null) {
                    ErrorHandler.getInstance().handleErrorSilently(message.what, message.arg1, msgContent.str, true, false);
                    return;
                }
                return;
        }
    }

    @Override
    public void onResult(Object obj, boolean z) {
        LoadingDialog.getInstance(this).dismiss();
        // A non-null result means the search found recordings, so playback opens at the time
        // parsed by startPlayBack; null shows the no-video toast.
        if (obj != null) {
            openPlayBack();
            return;
        }
        Toast.makeText(this, FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean z) {
        int id = buttonCheck.getId();
        // The ids are checked in this order: cloud, then download, then monitor, share and video.
        // The method returns false in every case.
        if (id != R.id.pic_view_cloud) {
            if (id != R.id.pic_view_download) {
                if (id == R.id.pic_view_monitor) {
                    // Live view starts only when the device is known and online and the button is
                    // shown, so the button being hidden by loadAlarmInfo also blocks it.
                    if (!(deviceInfo == null || !deviceInfo.isOnline) && this.monitorButton.getVisibility() == View.VISIBLE) {
                        Intent intent;
                        if (DeviceTypes.isDoorLock(devType)) {
                            if (DeviceUtils.isPortraitDevice(this, devId)) {
                                intent = new Intent(this, DoorLockMonitorPortraitActivity.class);
                            } else {
                                intent = new Intent(this, DoorLockMonitorActivity.class);
                            }
                            // The monitor screens take four-slot arrays; only the first slot
                            // carries this device and the others stay null or 0.
                            intent.putExtra("devIds", new String[]{devId, null, null, null});
                            intent.putExtra("devTypes", new int[]{devType, 0, 0, 0});
                            startActivity(intent);
                        } else if (DeviceUtils.isMultiChannelType(devType) || DeviceUtils.isMultiChannelDevice(this, devId)) {
                            // With a known channel count, startMonitor picks single or
                            // multi-channel view; otherwise the device is reloaded and
                            // startMonitor runs only after a successful login.
                            if (deviceInfo.getChnCount() > 0) {
                                startMonitor();
                            } else {
                                // channel count unknown yet: load the device first
                                new DeviceLoader(new DeviceLoader.LoadCallback() {

                                    @Override
                                    public void onLoginResult(String str, boolean z, int i) {
                                        if (z) {
                                            startMonitor();
                                        }
                                    }

                                    @Override
                                    public void setLoading(boolean z) {
                                        // The loader toggles the shared loading dialog while it
                                        // reloads the device.
                                        if (z) {
                                            LoadingDialog.getInstance(AlarmPicViewActivity.this).show();
                                        } else {
                                            LoadingDialog.getInstance(AlarmPicViewActivity.this).dismiss();
                                        }
                                    }

                                    @Override
                                    public Context getContext() {
                                        return AlarmPicViewActivity.this;
                                    }
                                }).reload(this.devId, true);
                            }
                        } else {
                            Intent monitorIntent = new Intent(this, MonitorActivity.class);
                            monitorIntent.putExtra("devIds", new String[]{devId, null, null, null});
                            monitorIntent.putExtra("devTypes", new int[]{devType, 0, 0, 0});
                            startActivity(monitorIntent);
                        }
                    }
                } else if (id == R.id.pic_view_share) {
                    // The permission asked for depends on the Android level: READ_MEDIA_IMAGES on
                    // API 33 (TIRAMISU) and up, WRITE_EXTERNAL_STORAGE below it.
                    checkPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {

                        @Override
                        public void onResult(PermissionResult permissionResult) {
                            // Nothing happens on denial. A visible loading bar means the download
                            // is still running, so the user is asked to wait rather than share a
                            // missing file.
                            if (permissionResult != null && permissionResult.granted) {
                                if (loadingBar.getVisibility() == View.VISIBLE) {
                                    Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("Loading_Wait"), Toast.LENGTH_LONG).show();
                                } else if (picView.hasPicture()) {
                                    ShareUtils.getInstance(AlarmPicViewActivity.this).shareImage(picPath);
                                } else {
                                    Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE");
                } else if (id == R.id.pic_view_video) {
                    startPlayBack();
                }
            } else if (loadingBar.getVisibility() == View.VISIBLE) {
                Toast.makeText(this, FunSDK.TS("Loading_Wait"), Toast.LENGTH_LONG).show();
            } else if (picView.hasPicture()) {
                // The file name is the alarm id plus .jpg in the device cache folder. Spaces and
                // colons anywhere in the path become underscores, so an id "a b:c" gives
                // "a_b_c.jpg".
                this.savePath = MyApplication.getCacheSubDir(getScreenDevId()) + File.separator + this.alarmInfo.getId() + ".jpg";
                this.savePath = this.savePath.replace(" ", "_");
                this.savePath = this.savePath.replace(":", "_");
                // An existing copy is reused, so saving the same alarm twice copies the file only
                // once, but it is still added to the gallery again.
                if (!FileUtils.isFile(this.savePath)) {
                    FileUtils.copyFile(this.picPath, this.savePath);
                }
                GalleryHelper.getInstance(this).saveImageToGallery(this.savePath);
                // Listeners registered with the hub get id 0 and the saved path.
                CallbackHub.getInstance().notifyListener(0, this.savePath);
                Toast.makeText(this, FunSDK.TS("menu_save_success"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Cloud playback first asks for the device's cloud service flags; a null map does
            // nothing.
            DeviceCapabilityManager.getInstance().fetchConfigSupports(this, getScreenDevId(), false, new DataCallback<Map<String, Object>>() {

                @Override
                public void onSuccess(Map<String, Object> map) {
                    boolean z;
                    // With no enable key the service counts as disabled (z2 false). With no normal
                    // key z is true, as if the state were not normal.
                    boolean z2 = false;
                    if (map != null) {
                        if (map.containsKey("xmc.css.vid.enable")) {
                            z2 = ((Boolean) map.get("xmc.css.vid.enable")).booleanValue();
                        }
                        if (map.containsKey("xmc.css.vid.normal")) {
                            z = !((Boolean) map.get("xmc.css.vid.normal")).booleanValue();
                        } else {
                            z = true;
                        }
                        // enabled but not in normal state: the cloud service has expired
                        if (!z || !z2) {
                            startCloudPlayback();
                        } else {
                            CommonDialogs.showConfirmDialog(AlarmPicViewActivity.this, FunSDK.TS("TR_Cloud_Service_Exprie_Tips"), null);
                        }
                    }
                }
            }, "xmc.service");
        }
        return false;
    }

    public final void loadAlarmInfo() {
        // Extras are read again on every call, so onNewIntent only needs to swap the intent first.
        this.alarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarm");
        this.devId = getIntent().getStringExtra("devId");
        this.chnId = getIntent().getIntExtra("chnId", 0);
        this.devType = getIntent().getIntExtra("devType", 0);
        this.deviceInfo = DataCenter.getInstance().getDeviceInfo(this.devId);
        // Without device info the screen closes at once and returns before the loader and buttons
        // are set up.
        if (this.deviceInfo == null) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (this.deviceInfo.isOnline) {
            this.monitorButton.setVisibility(View.VISIBLE);
        } else {
            this.monitorButton.setVisibility(View.GONE);
        }
        // A missing or non-positive devType extra falls back to the type stored in the device
        // info.
        if (devType <= 0) {
            devType = deviceInfo.st_7_nType;
        }
        this.picLoader = new AlarmImageLoader(this);
        this.picLoader.setDeviceSn(this.devId);
        // On success the path is stored and shown. On failure the spinner stops, the view is
        // cleared and a toast shows, so share and save then report no picture.
        this.picLoader.requestAlarmImage(this.alarmInfo, 2, 0, 0, 0, new AlarmImageLoader.ImageCallback() {

            @Override
            public void onImageLoaded(boolean success, String path, Bitmap bitmap, int remaining, int total) {
                if (success) {
                    picPath = path;
                    showPicFile(path);
                    return;
                }
                loadingBar.setVisibility(View.GONE);
                picView.setImagePath(null);
                Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
            }
        });
        this.titleBar.setTitleText(this.alarmInfo.getStartTime());
        ButtonCheck buttonCheck = this.cloudButton;
        int i = View.VISIBLE;
        // Cloud playback is offered only for video alarms on devices with cloud support.
        buttonCheck.setVisibility(alarmInfo.isVideoInfo() && DataCenter.getInstance().isCloudSupported(this.devId) ? View.VISIBLE : View.GONE);
        ButtonCheck buttonCheck2 = this.videoButton;
        // Device playback is hidden for video alarms and shown for all others.
        if (this.alarmInfo.isVideoInfo()) {
            i = View.GONE;
        }
        buttonCheck2.setVisibility(i);
    }

    public final void initViews() {
        this.titleBar = findViewById(R.id.alarm_pic_view_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });
        this.picView = findViewById(R.id.pic_view);
        // The picture area is made square, as wide as the screen.
        ViewGroup.LayoutParams params = this.picView.getLayoutParams();
        params.width = AppUtils.getScreenWidth(this);
        params.height = params.width;
        this.picView.setLayoutParams(params);
        this.shareButton = findViewById(R.id.pic_view_share);
        this.shareButton.setOnButtonClick(this);
        this.videoButton = findViewById(R.id.pic_view_video);
        this.videoButton.setOnButtonClick(this);
        this.cloudButton = findViewById(R.id.pic_view_cloud);
        this.cloudButton.setOnButtonClick(this);
        this.downloadButton = findViewById(R.id.pic_view_download);
        this.downloadButton.setOnButtonClick(this);
        this.monitorButton = findViewById(R.id.pic_view_monitor);
        this.monitorButton.setOnButtonClick(this);
        this.loadingBar = findViewById(R.id.pb_qrcode);
        // The spinner stays visible until the picture is shown or its download fails; share and
        // save test it to tell a running download apart.
        this.loadingBar.setVisibility(View.VISIBLE);
    }

    public final void openPlayBack() {
        Intent intent;
        // Portrait devices get the portrait playback screen.
        if (DeviceUtils.isPortraitDevice(this, this.devId)) {
            intent = new Intent(this, PlayBackPortraitActivity.class);
        } else {
            intent = new Intent(this, PlayBackActivity.class);
        }
        intent.putExtra("year", this.dateValues[0]);
        // Month is passed one lower, so a parsed month of 3 is sent as 2, the 0-based form
        // Calendar uses.
        intent.putExtra("month", this.dateValues[1] - 1);
        intent.putExtra("day", this.dateValues[2]);
        intent.putExtra("hour", this.dateValues[3]);
        intent.putExtra("min", this.dateValues[4]);
        intent.putExtra("sec", this.dateValues[5]);
        intent.putExtra("devId", this.devId);
        intent.putExtra("chnId", this.chnId);
        intent.putExtra("fromActivity", getClass().getSimpleName());
        // Sleep devices are flagged so the playback screen can act on them when it closes.
        intent.putExtra("is_activity_destroy_sleep_dev", DeviceTypes.isSleepDevice(this.devType));
        intent.putExtra("devType", devType);
        startActivity(intent);
    }

    public final void startPlayBack() {
        // Online status is read fresh from the data center, not from the deviceInfo field.
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(this.devId);
        if (info == null || !info.isOnline) {
            Toast.makeText(this, FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), Toast.LENGTH_LONG).show();
            return;
        }
        LoadingDialog.getInstance(this).show();
        // The start time must be "date time" with one space, the date split on "-" into year,
        // month and day and the time split on ":" into hour, minute and second; any other shape
        // throws here.
        dateTime[0] = alarmInfo.getStartTime().split(" ")[0];
        dateTime[1] = alarmInfo.getStartTime().split(" ")[1];
        dateValues = new int[6];
        dateValues[0] = Integer.parseInt(dateTime[0].split("-")[0]);
        dateValues[1] = Integer.parseInt(dateTime[0].split("-")[1]);
        dateValues[2] = Integer.parseInt(dateTime[0].split("-")[2]);
        dateValues[3] = Integer.parseInt(dateTime[1].split(":")[0]);
        dateValues[4] = Integer.parseInt(dateTime[1].split(":")[1]);
        dateValues[5] = Integer.parseInt(dateTime[1].split(":")[2]);
        // The search starts at the alarm's exact second.
        findInfo = new H264_DVR_FINDINFO();
        H264_DVR_FINDINFO h264_dvr_findinfo = findInfo;
        H264_DVR_TIME h264_dvr_time = h264_dvr_findinfo.st_2_startTime;
        int[] iArr = dateValues;
        h264_dvr_time.st_0_dwYear = iArr[0];
        h264_dvr_time.st_1_dwMonth = iArr[1];
        h264_dvr_time.st_2_dwDay = iArr[2];
        h264_dvr_time.st_3_dwHour = iArr[3];
        h264_dvr_time.st_4_dwMinute = iArr[4];
        h264_dvr_time.st_5_dwSecond = iArr[5];
        // search until the end of the alarm's day
        H264_DVR_TIME h264_dvr_time2 = h264_dvr_findinfo.st_3_endTime;
        h264_dvr_time2.st_0_dwYear = iArr[0];
        h264_dvr_time2.st_1_dwMonth = iArr[1];
        h264_dvr_time2.st_2_dwDay = iArr[2];
        h264_dvr_time2.st_3_dwHour = 23;
        h264_dvr_time2.st_4_dwMinute = 59;
        h264_dvr_time2.st_5_dwSecond = 59;
        // Only the alarm's channel is searched, with file type and stream type both 0.
        h264_dvr_findinfo.st_0_nChannelN0 = chnId;
        h264_dvr_findinfo.st_1_nFileType = 0;
        h264_dvr_findinfo.st_6_StreamType = 0;
        // A new recorder is made on each tap. Its results come back through onResult and
        // onSearchError because this activity is its listener.
        this.motionMapRecorder = new MotionMapRecorder();
        this.motionMapRecorder.setListener(this);
        this.motionMapRecorder.searchFiles(this.devId, this.findInfo);
    }

    public final void startCloudPlayback() {
        // Only an admin account of the device may open cloud playback; others get a toast.
        if (!DevUserRepository.isAdminAccount(this, this.devId)) {
            Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
            return;
        }
        this.dateTime[0] = this.alarmInfo.getStartTime().split(" ")[0];
        this.dateTime[1] = this.alarmInfo.getStartTime().split(" ")[1];
        this.dateValues = new int[6];
        this.dateValues[0] = Integer.parseInt(this.dateTime[0].split("-")[0]);
        this.dateValues[1] = Integer.parseInt(this.dateTime[0].split("-")[1]);
        this.dateValues[2] = Integer.parseInt(this.dateTime[0].split("-")[2]);
        this.dateValues[3] = Integer.parseInt(this.dateTime[1].split(":")[0]);
        this.dateValues[4] = Integer.parseInt(this.dateTime[1].split(":")[1]);
        this.dateValues[5] = Integer.parseInt(this.dateTime[1].split(":")[2]);
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, this.dateValues[0]);
        instance.set(Calendar.MONTH, this.dateValues[1] - 1);
        instance.set(Calendar.DAY_OF_MONTH, this.dateValues[2]);
        instance.set(Calendar.HOUR_OF_DAY, this.dateValues[3]);
        instance.set(Calendar.MINUTE, this.dateValues[4]);
        instance.set(Calendar.SECOND, this.dateValues[5]);
        // The cloud screen receives the same time fields as device playback, with the month made
        // 0-based the same way.
        Intent intent = new Intent(this, SytaToActivity.class);
        intent.putExtra("year", this.dateValues[0]);
        intent.putExtra("month", this.dateValues[1] - 1);
        intent.putExtra("day", this.dateValues[2]);
        intent.putExtra("hour", this.dateValues[3]);
        intent.putExtra("min", this.dateValues[4]);
        intent.putExtra("sec", this.dateValues[5]);
        intent.putExtra("devId", this.devId);
        intent.putExtra("devType", this.devType);
        intent.putExtra("chnId", this.chnId);
        intent.putExtra("is_activity_destroy_sleep_dev", DeviceTypes.isSleepDevice(devType));
        startActivity(intent);
    }

    public final boolean showPicFile(String str) {
        // Returns true only for a non-empty path to an existing file. If the file is missing the
        // spinner keeps running, so share and save keep asking the user to wait.
        if (AppUtils.isNotEmpty(str) && new File(str).exists()) {
            this.loadingBar.setVisibility(View.GONE);
            this.picView.setImagePath(str);
            // Pinch and drag are enabled only once a real picture is shown.
            this.picView.setHasGestureOperate(true);
            return true;
        }
        return false;
    }

    public final void startMonitor() {
        Intent intent;
        // With more than one channel, every channel of this device goes to the multi-view screen.
        // For 3 channels that is devIds [id,id,id], devChnIds [0,1,2] and one state per channel.
        if (deviceInfo.getChnCount() > 1) {
            String[] strArr = new String[deviceInfo.getChnCount()];
            int[] iArr = new int[deviceInfo.getChnCount()];
            int[] iArr2 = new int[deviceInfo.getChnCount()];
            int[] iArr3 = new int[deviceInfo.getChnCount()];
            for (int i = 0; i < deviceInfo.getChnCount(); i++) {
                strArr[i] = this.devId;
                iArr[i] = this.devType;
                iArr2[i] = i;
                iArr3[i] = ChannelInfoManager.getInstance().getChannelState(this.devId, i);
                // A state of 0 from the live channel info is replaced by the stored state for that
                // channel.
                if (iArr3[i] == 0) {
                    iArr3[i] = ChannelInfoManager.getInstance().getStoredChannelState(this.devId, i);
                }
            }
            intent = new Intent(this, WbsMonitorActivity.class);
            intent.putExtra("devIds", strArr);
            intent.putExtra("devTypes", iArr);
            intent.putExtra("devChnIds", iArr2);
            intent.putExtra("devChnStates", iArr3);
        } else {
            // Zero or one channel opens the single monitor with the usual four-slot arrays.
            intent = new Intent(this, MonitorActivity.class);
            intent.putExtra("devIds", new String[]{devId, null, null, null});
            intent.putExtra("devTypes", new int[]{devType, 0, 0, 0});
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader exists only if loadAlarmInfo got past the device check.
        if (this.picLoader != null) {
            this.picLoader.clearCache(true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent must be set before loadAlarmInfo, which reads its extras from getIntent.
        setIntent(intent);
        // The old path is cleared and the spinner shown again so share and save wait for the new
        // alarm's picture.
        this.picPath = null;
        this.loadingBar.setVisibility(View.VISIBLE);
        loadAlarmInfo();
        super.onNewIntent(intent);
    }

    @Override
    public void onStatusChanged(int i) {

    }

    @Override
    public void onCaptureResult(int i) {
        // Repeats the last playback search with the stored criteria; startPlayBack must have run
        // first to create the recorder and findInfo.
        this.motionMapRecorder.searchFiles(this.devId, this.findInfo);
    }

    /**
     * These permission hooks do nothing; the share action reacts to its result through the
     * callback given to checkPermissions.
     */
    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {
    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {
    }

    @Override
    public void onPermissionDialogResult(boolean z, PermissionResult permissionResult) {
    }
}
