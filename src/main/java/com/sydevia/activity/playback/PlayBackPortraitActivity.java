/*
 * Plays back recordings stored on one device channel, in a portrait layout or a full-window
 * layout. The user picks a day and the record types, then moves through a timeline and a file list
 * while controlling pause, speed, sound, snapshots and clip recording. onDataLoaded builds the
 * views, reads the intent extras and creates the RecordPlayer and the fish-eye overlay, in that
 * order. It then gives BatteryConfigHelper a callback, and a successful result runs
 * restartPlayback, which starts a search. Search results come back through onResult into the time
 * and file fragments. Seeks from those fragments go through onFragmentSeek and seekTo, and
 * onPlayInfo keeps the timeline, the file lists and both progress bars in step while playback
 * runs.
 */
package com.sydevia.activity.playback;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.upload.UploadManager;
import com.sydevia.utils.ImageUtils;
import com.sydevia.utils.ShareUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import listener.GeometryListener;
import listener.PlayStatusListener;
import callback.PlayBackCallback;
import listener.PlayInfoListener;
import listener.PlaybackControlListener;
import listener.RecordPlayCallback;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import errors.ErrorHandler;
import errors.PermissionActivity;

import org.apache.commons.lang3.StringUtils;

import push.AutoHideManager;
import push.OrientationHelper;

import sytato.FileSearcher;
import sytato.RecordPlayer;

import wakeup.BatteryConfigHelper;

import devtype.DeviceTypes;

import app.loading.LoadingDialog;
import app.context.ActivityTracker;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;

import permission.PermissionResult;

/**
 * Takes part in player callbacks (search, play info, status, buffering, snapshot and record
 * results), gesture callbacks on the video window, the calendar dialog, the fragments' seek and
 * progress callbacks, and AutoHideManager visibility changes. That is why so many listener setters
 * in initListeners and initPlayer receive this.
 */
public class PlayBackPortraitActivity extends PermissionActivity
        implements FileSearcher.SearchListener, PlayBackCallback, PlayInfoListener, ButtonCheck.OnButtonClickListener,
        CompoundButton.OnCheckedChangeListener, PlayStatusListener, VideoWndCtrl.OnViewSimpleGestureListener, CalendarDialog.OnDateSelectListener, GeometryListener,
        SquareProgressBar.ProgressListener, RecordPlayCallback, PlaybackControlListener, AutoHideManager.VisibilityListener {

    /**
     * The buttons with Scr in their names live in scrControlsLayout, which enterFullWnd registers
     * with animHelper. The voice handlers in onButtonClick copy the mute state into the other
     * voice button so both always show the same value.
     */
    public LinearLayout controlsLayout , scrControlsLayout ;
    public ButtonCheck voiceButton , takePhotoButton , stopButton , voiceScrButton , takePhotoScrButton ,
            stopScrButton , fullScreenButton  , alarmPlayButton , alarmVoiceButton , alarmFullWndButton ;

    /**
     * Its click handler toggles the edit bottom menu and clears the selection in
     * fileFragmentInclude, the file list that appears only in full-window mode.
     */
    public ButtonCheck alarmDownloadButton ;

    public CheckBox regularRecordCheck, alarmRecordCheck, smartPlaySwitch;
    public ImageView noticeImage, intervalImage;
    public TextView noticeText;
    public LinearLayout noticeLayout;
    public XTitleBar titleBar;
    public FrameLayout wndContainer;
    public RelativeLayout wndViewsLayout;
    public ViewGroup.LayoutParams wndLayoutParams;
    public SeekBar progressSeekBar;
    public TextView playSpeedText;
    public RingProgressView montageProgress, montageScrProgress;
    public AutoHideManager animHelper;
    public ImageView recordTypeImage;
    /**
     * Runs the delayed hiding of the notice and the delayed seek back to the start after playback
     * ends. onDestroy removes everything posted here.
     */
    public Handler mHandle = new Handler();
    public SwitchFishEyeView fishEyeView;

    public FragmentManager fragmentManager;
    /**
     * fileFragment is the portrait file list and fileFragmentInclude is the copy inside
     * fileFragmentLayout, which is visible only in full-window mode. Most calls go to both so they
     * show the same records, time and selection.
     */
    public PlayBackByFileFragment fileFragment, fileFragmentInclude;
    public PlayBackByTimeFragment timeFragment;
    /**
     * Created in onDataLoaded from the devType extra and devId. It is started in onResume and
     * onRestart, stopped in onStop and released in onDestroy, and its results reach callBack.
     */
    public BatteryConfigHelper playbackController;

    public RelativeLayout fileFragmentLayout;
    public boolean isFullWnd = false;
    public OrientationHelper orientationHelper;

    /**
     * Copied from calendar at the start of each search. month stays zero-based, so the date handed
     * to the player adds one to it.
     */
    public int year, month, day, hour, minute, second;
    /**
     * Last value from either seek bar, from 0 to 100. onStopTrackingTouch turns it into a position
     * inside the current file.
     */
    public int seekProgress;
    public String noticePath;
    /**
     * Set to 1 by onPlaybackResult and to 2 by toggleRecord. onStatusChanged reads it when the
     * notice is tapped, to share noticePath as an image or as a video.
     */
    public int noticeType = 0; // 1=抓图提醒;2=录像提醒;0=不处理
    /**
     * A value of -1 means no recent end of playback. onPlayEnd stores a timestamp here so that a
     * second end report within 60 seconds is ignored.
     */
    public long lastCompleteTime = -1;
    public WindowManager.LayoutParams windowParams;

    public RecordPlayer playbackManager;
    public String devId;
    public int chnId;
    public String fromActivity = "";

    /**
     * Timeline scale flag, flipped by the interval image. true passes 10 to
     * timeFragment.onPositionChanged and false passes 60.
     */
    public boolean isIntervalMinute;
    /**
     * Read from the is_activity_destroy_sleep_dev extra. When true, onDestroy puts the device on
     * BatteryConfigHelper's sleep queue.
     */
    public boolean destroySleepDevice = false;
    /**
     * Seconds value parsed from the latest play info. restartPlayback seeks straight to it when it
     * is above zero instead of searching again, and onDestroy sets it back to 0.
     */
    public int selectedTime = 0; // selected play time
    /**
     * A 4:3 ratio. The portrait window height is screenWidth / aspectRatio, so a screen 1080
     * pixels wide gets a window (int) 810 pixels high.
     */
    public float aspectRatio = 1.3333334F;
    /**
     * Captured in showDatePicker just before pausing, so that dismissing the dialog without a pick
     * can resume only a video that had been playing.
     */
    public boolean wasPlaying;
    public RelativeLayout alarmCtrlBar;
    public BubbleSeekBar alarmSeekBar;
    public TextView alarmProgressTimeText;
    public TextView alarmTotalTimeText;

    public Calendar calendar;
    /**
     * Holds year, month, day, hour, minute and second from the intent, or from the current
     * calendar when an extra is missing. restartPlayback copies it into calendar, and
     * onFragmentSeek turns elements 3 to 5 into seconds of the day.
     */
    public int[] startDateTime;
    /**
     * Gets the result of the work BatteryConfigHelper does for devId. Only a success carrying true
     * starts playback, by way of restartPlayback.
     */
    public CallBack<Boolean> callBack = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean obj) {
            if (obj) {
                restartPlayback();
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            // The searching dialog opened by retrySearch or searchByDay is closed before any of
            // the branches below decide what to show.
            getBarHelper().dismiss();

            // EE_DVR_PASSWORD_NOT_VALID and -11318 both open the login dialog with errorType 2,
            // which showLoginErrorDialog turns into the password-error text. -11302 uses errorType
            // 1.
            if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                showLoginErrorDialog(2, msg);
            } else if (msg.arg1 == -11302) {
                // 用户名错误
                showLoginErrorDialog(1, msg);
            } else {
                // Any other error ends this screen after the toast, so the user is never left on
                // an empty playback page.
                Toast.makeText(getApplicationContext(), "查询录像失败，请重试...", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFail(int requestCode) {
            // Only requestCode 3 is handled: the user sees the DEV_SLEEP_AND_CAN_NOT_WAKE_UP text,
            // MainActivity opens and this activity finishes. Other codes are ignored.
            if (requestCode == 3) {
                Toast.makeText(PlayBackPortraitActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {

        }
    };

    @Override
    public void onDataLoaded( Bundle savedInstanceState) {
        // The order of the init calls matters. initData needs the fragments and the title bar
        // found by initViews, initPlayer needs the devId read by initData, SwitchFishEyeView is
        // built around playbackManager, and initListeners registers on everything created before
        // it.
        setContentView(R.layout.activity_remote_playback_portrait);
        calendar = Calendar.getInstance();
        initViews();
        initData();
        initPlayer();
        initFishEyeView();
        initListeners();
        // Created only after initData has set devId. Binding callBack here is what later leads to
        // restartPlayback and the first search.
        playbackController = new BatteryConfigHelper( PlayBackPortraitActivity.this ,
                getIntent().getIntExtra("devType", 0), devId);
        playbackController.bindCallback(callBack);
        // Kept so that onResume and onStop can change screenBrightness on the same attributes
        // object and write it back.
        windowParams = getWindow().getAttributes();
    }

    /**
     * The right icon of the title bar opens the date picker. enterFullWnd hides that icon and
     * exitFullWnd shows it again.
     */
    public XTitleBar.RightClickListener rightIconClickListener = new XTitleBar.RightClickListener() {
        @Override
        public void onRightClick() {
            showDatePicker();
        }
    };
    /**
     * The full-window play button takes its result from togglePause, so the button follows
     * whatever the player reports.
     */
    private boolean onAlarmPlayClick(ButtonCheck view, boolean isChecked) {
        return playbackManager.togglePause();
    }

    private boolean onAlarmVoiceClick(ButtonCheck view, boolean isChecked) {
        if (toggleSound()) {
            // After a successful toggle the button shows 1 when the player reports muted and 0
            // otherwise.
            alarmVoiceButton.setBtnValue(playbackManager.isMuted() ? 1 : 0);
            return true;
        }
        return false;
    }

    private boolean onAlarmFullClick(ButtonCheck view, boolean isChecked) {
        toggleFullWnd();
        return true;
    }

    public final void showLoginErrorDialog(final int errorType, final Message msg){
        // errorType 2 picks the password-error text, 1 picks the user-name-error text and any
        // other value gives an empty message. The dialog's retry action leads back to retrySearch.
        CommonDialogs.showDeviceLoginDialog( ActivityTracker.getCurrent(), DataCenter.getInstance().getDeviceByMac(devId),
                msg.what, errorType == 2 ? FunSDK.TS("TR_Tip_Device_Password_Error") :
                        (errorType == 1 ? FunSDK.TS("TR_Tip_Device_UserName_Error") : ""),
                errorType, true, attempt ->  retrySearch(attempt), true);
    }

    /**
     * 重新查询
     */
    private void retrySearch(final int errorCode) {
        // Binds callBack again, so a successful retry goes through onSuccess and restartPlayback.
        // The searching dialog opens only when bindCallback returns true.
        if (playbackController.bindCallback(callBack)){
            getBarHelper().show(FunSDK.TS("Searching"));
        }
    }

    public void stopPlayback() {
        // Delegates to togglePause. restartPlayback calls this when the play state is 1.
        playbackManager.togglePause();
    }

    /**
     * 横竖屏切换
     */
    public final void exitFullWnd() {
        // Hides everything first, then removes the three views enterFullWnd registered, so that
        // auto-hide stops animating them before the remaining managed views are shown again.
        animHelper.hideAll();
        animHelper.removeView(alarmCtrlBar);
        animHelper.removeView(scrControlsLayout);
        animHelper.removeView(fileFragmentLayout);
        animHelper.showAll();
        // Gives the portrait window its 4:3 height again, for example 1080 wide by 810 high,
        // replacing the MATCH_PARENT values set by enterFullWnd.
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN by AND-ing with its complement and also drops
        // FLAG_LAYOUT_NO_LIMITS, so the window goes back to normal system-bar layout.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullWnd = false;
        FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        // Puts the fish-eye control back at bottom-start, the place initFishEyeView gives it.
        // enterFullWnd centres it vertically instead.
        fishEyeView.setLayoutParams(_params);
        fileFragmentLayout.setVisibility(View.GONE);
        // The calendar icon comes back; enterFullWnd hides it.
        titleBar.setRightVisible(View.VISIBLE);
        fileFragmentInclude.setViewVisible(false);
        // Restores the timeline scale chosen with the interval image, then seeks the timeline to
        // its own current seconds so it is redrawn at the same spot after the layout change.
        timeFragment.onPositionChanged(isIntervalMinute ? 10 : 60);
        timeFragment.seekToSeconds(timeFragment.getCurrentSeconds());
    }

    public void refreshPlayer() {
        // Used by the date dialog's dismiss listener when a video was playing and no new date was
        // picked.
        playbackManager.resumePlay();
    }

    public final void searchByDay(int streamType) {
        // Covers all record types for the day: the player searches by date while both file lists
        // query the same day and stream type. The result arrives later in onResult. For example, a
        // calendar on March 5 has MONTH 2, so the player receives {year, 3, 5}.
        getBarHelper().show(FunSDK.TS("Searching"));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        int[] timeParams = {year, month + 1, day};
        playbackManager.searchFileByDate(timeParams);
        fileFragment.queryFiles(devId, chnId, calendar.getTime(), streamType);
        fileFragmentInclude.queryFiles(devId, chnId, calendar.getTime(), streamType);
    }

    /**
     * Set back to false when the date dialog opens and set to true by onDateSelected. The dismiss
     * listener reads it to decide whether to resume the old video.
     */
    public boolean isDatePicked = false;
    @Override
    public boolean onDateSelected(int id, Date date, String dateFormat, int channelId) {
        // Stops and clears the current video and switches the player to the channel chosen in the
        // dialog before a new search is started.
        playbackManager.stopAndClear();
        playbackManager.setChannel(channelId);
        // 按照日期查询,调用SDK 的FindFile接口
        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
        // Date.getYear counts from 1900, hence the added 1900, while getMonth is zero-based like
        // Calendar. Both boxes checked sends the one combined value. onTouch never lets the last
        // checked box be cleared, so at least one branch runs.
        if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
            searchByTypes(0, 67108863);
        } else if (alarmRecordCheck.isChecked()) {
            // 报警录像类型
            searchByTypes(0, 0, 12, 8, 18);
        } else if (regularRecordCheck.isChecked()) {
            // 普通录像类型
            searchByTypes(0, 17, 7);
        }
        // The timeline's date label follows the newly picked day whichever branch ran, and
        // isDatePicked then stops the dismiss listener from resuming the old video.
        timeFragment.setDateText(calendar);
        isDatePicked = true;
        return true;
    }

    public final void searchByTypes(int status, int... recordTypes) {
        // Same flow as searchByDay, but the record types given here go to the player and to both
        // file lists, together with status. The day sent is again calendar's month plus one.
        getBarHelper().show(FunSDK.TS("Searching"));
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        int[] timeParams = {year, month + 1, day};
        playbackManager.searchFileByTypes(timeParams, recordTypes);
        fileFragment.queryFilesByType(devId, chnId, calendar.getTime(), status, recordTypes);
        fileFragmentInclude.queryFilesByType(devId, chnId, calendar.getTime(), status, recordTypes);
    }

    public final void seekTo(int second) {
        // Locks the timeline so that onPlayInfo skips its updates while the seek is in flight.
        timeFragment.setScrollLocked(true);
        // ToTimeType gives the SDK time of midnight on calendar's day, and adding second makes it
        // an absolute time. For example, second 3600 means one hour after that midnight.
        // seekToTime receives both the relative and the absolute value.
        int timeInSecond = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
        timeInSecond += second;
        playbackManager.seekToTime(second, timeInSecond, null);
        timeFragment.setSecondIndex(0);
    }

    public final void enterFullWnd() {
        // The three full-window views are registered with their own animations, and auto-hide is
        // switched off so they stay visible until the user taps the video.
        animHelper.addViewWithAnimations(alarmCtrlBar, R.anim.bottom_in, R.anim.bottom_out);
        animHelper.addViewWithAnimations(scrControlsLayout, R.anim.right_in, R.anim.right_out);
        animHelper.addViewWithAnimations(fileFragmentLayout, R.anim.show, R.anim.hide);
        animHelper.setAutoHideEnabled(false);
        animHelper.showAll();
        // MATCH_PARENT lets the video fill the screen. exitFullWnd returns the window to the
        // computed 4:3 size.
        wndLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        isFullWnd = true;
        FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL);
        fishEyeView.setLayoutParams(_params);
        fileFragmentLayout.setVisibility(View.VISIBLE);
        fileFragmentInclude.setViewVisible(true);
        // The calendar icon is hidden while in full window.
        titleBar.setRightVisible(View.GONE);
    }

    public void showDatePicker() {
        isDatePicked = false;
        // Opens the calendar on the day the activity is showing. The dialog reports a pick to
        // onDateSelected through the listener set just below.
        CalendarDialog dialog = new CalendarDialog( this, calendar, getScreenDevId(),
                "h264", 0, 0 ,  false);
        dialog.setDateSelectListener(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isDatePicked && wasPlaying) {
                    refreshPlayer();
                }
            }
        });
        dialog.show();
        // The play state is read before pausing, and status 0 means playing. The dismiss listener
        // resumes playback only when it was playing and no date was picked; onDateSelected starts
        // a new search otherwise.
        wasPlaying = (playbackManager.getPlayState() == 0);
        playbackManager.pausePlay();
    }

    public void toggleBottomMenu() {// 控制底部菜单显示和隐藏
        // Flips the visibility of the edit menu at the bottom and pauses playback on every call,
        // whether the menu opens or closes.
        findViewById(R.id.playback_bottom_menu).setVisibility(findViewById(R.id.playback_bottom_menu).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        playbackManager.pausePlay();
    }

    public void showBottomMenu(boolean visible) {
        // Unlike toggleBottomMenu, this sets the visibility directly and leaves playback
        // untouched.
        setViewVisibility(R.id.playback_bottom_menu, visible ? View.VISIBLE : View.GONE);
    }

    // 显示通知 抓图 录像  type 0、抓图 1、录像
    public final void showNotice(boolean thumbnail, String thumbPath, String tag) {
        // With a path, the thumbnail frame is shown and the file goes to UploadManager's cloud
        // check. The play icon appears only when thumbnail is true, which is how toggleRecord
        // marks an mp4 clip. Without a path, only the frame is shown.
        if (thumbPath != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, thumbnail ? View.VISIBLE : View.GONE);

            ImageUtils.loadImage(this, noticeImage, thumbPath);
            UploadManager.INSTANCE.checkCloudAndUpload( this, thumbnail, new File(thumbPath));
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        // The message depends on whether cloud sync is on, not on how the upload started above
        // turns out.
        noticeText.setText(FunSDK.TS(CloudMemberData.isCloudSyncOn() ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
        if (noticeLayout.getVisibility() == View.VISIBLE) {
        }
        noticeLayout.setVisibility(View.VISIBLE);
        // Each call posts its own hide after 5000 ms. onDestroy removes any that are still
        // pending.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                noticeLayout.setVisibility(View.GONE);
            }
        }, 5000);
    }

    public final void restartPlayback() {
        // Points the player and the fish-eye view at the current device and channel before
        // anything is played or searched.
        playbackManager.setDevice(devId, chnId);
        fishEyeView.setFishShow(devId, chnId);
        animHelper.showAll();
        int status = playbackManager.getPlayState();
        // When playState is 1, stopPlayback toggles pause. Otherwise playback resumes at
        // selectedTime if one is known. Failing that, calendar goes back to the intent's start
        // time and a search runs for the checked types, with both boxes meaning searchByDay(0).
        if (status == 1) {
            stopPlayback();
        } else {
            if (selectedTime > 0) {
                seekTo(selectedTime);
            } else {
                calendar.set(startDateTime[0], startDateTime[1], startDateTime[2],
                        startDateTime[3], startDateTime[4], startDateTime[5]);
                if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
                    searchByDay(0);
                }  else if (alarmRecordCheck.isChecked()) {
                    // 报警录像类型
                    searchByTypes(0, 0, 12, 8, 18);
                } else if (regularRecordCheck.isChecked()) {
                    // 普通录像类型
                    searchByTypes(0, 17, 7);
                }
            }
        }
    }

    @Override
    public boolean isSpeedAdjusted() {
        // Speed 0 is the normal rate set by onSpeedChanged, so any other value counts as adjusted.
        return playbackManager.getSpeed() != 0;
    }

    @Override
    public void onPlayInfo(String[] startTime, String[] endTime) {
        // Skipped while seekTo holds the scroll lock, or when endTime has fewer than three parts.
        // Only the first two characters of endTime[2] are used for seconds.
        if (!timeFragment.isScrollLocked() && endTime.length >= 3) {
            timeFragment.seekToTimeString(endTime);
            fileFragment.seekToFile(endTime);
            fileFragmentInclude.seekToFile(endTime);
            H264_DVR_FILE_DATA fileData = fileFragment.getCurrentFileData();
            if (fileData != null) {
                // selectedTime and the file's start and end are subtracted directly, so all three
                // are used on one seconds scale. For a file from 3600 to 5400 and selectedTime
                // 4500, the total is 1800, the elapsed time 900 and the progress (900*100)/1800 =
                // 50.
                selectedTime = (int) DateUtil.parseSeconds(endTime[0], endTime[1], endTime[2].substring(0, 2));

                long startTimeLong = fileData.getLongStartTime();
                long endTimeLong = fileData.getLongEndTime24Hours();
                alarmTotalTimeText.setText(DateUtil.formatSeconds((int) (endTimeLong - startTimeLong)));
                alarmProgressTimeText.setText(DateUtil.formatSeconds((int) (selectedTime - startTimeLong)));
                // Guards the division. A file whose end is not after its start leaves both bars
                // where they were, while the two time texts are still updated.
                if (endTimeLong > startTimeLong) {
                    int percentage = (int) ((selectedTime - startTimeLong) * 100 / (endTimeLong - startTimeLong));
                    progressSeekBar.setProgress(percentage);
                    alarmSeekBar.setProgress(percentage);
                }
            }
        }
    }

    @Override
    public void onSearchError(Message msg, MsgContent ex) {
        // -70153 is the one code answered with the No_SDcard text and an exit from this screen.
        // Every other error goes to ErrorHandler.
        if (msg.arg1 == -70153) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
    }

    @Override
    public void onResult(Object data, boolean finished) {
        // The timeline and both lists are cleared before the new result is applied, so nothing
        // from an older search is left on screen.
        timeFragment.resetTimeLine();
        fileFragment.clearRecords();
        fileFragmentInclude.clearRecords();

        // A null result means no recordings. The player is released and the timeline is filled
        // with its own current grid plus the searched day, so it still shows that day while the
        // user sees the Video_Not_Found toast.
        if (null == data) {
            fishEyeView.hideFishControls();
            fishEyeView.hideFishInstall();

            playbackManager.stopAndRelease();
            timeFragment.setViewVisible(true);
            timeFragment.setDateAndRecords(calendar, timeFragment.getTimeLine().grid);
            timeFragment.resetPosition();
            fileFragment.clearRecords();
            fileFragmentInclude.clearRecords();
            fileFragment.setViewVisible(true);
            ToastUtils.showToast(this, FunSDK.TS("Video_Not_Found"), true);
        } else {
            // A non-null result is the record grid as char[][], which the timeline draws for
            // calendar's day.
            timeFragment.setDateAndRecords(calendar, (char[][]) data);
            timeFragment.setViewVisible(true);
            fileFragment.setViewVisible(true);
            fishEyeView.setFishShow(devId, chnId);
        }
    }

    @Override
    public void reportPlayStatus(String extra, int position, int duration, int errorCode) {
        // In play state 0 the stop button shows 1 and the 360 or 180 fish-eye menu appears to
        // match the split mode. The voice buttons are refreshed from isMuted unless errorCode is 9
        // or 10.
        if (playbackManager.getPlayState() == 0) {
            stopButton.setBtnValue(1);

            if (playbackManager.isSplit360()) {
                fishEyeView.show360Menu();
            } else if (playbackManager.isSplit180()) {
                fishEyeView.show180Menu();
            }

            if (errorCode != 9 && errorCode != 10) {
                voiceScrButton.setBtnValue(playbackManager.isMuted() ? 1 : 0);
                voiceButton.setBtnValue(playbackManager.isMuted() ? 1 : 0);
                alarmVoiceButton.setBtnValue(playbackManager.isMuted() ? 1 : 0);
            }
        } else {
            // In any other state the clip-recording rings stop and recording is marked off. The
            // speed is reset to normal only when the state is not 1, so state 1 keeps the chosen
            // speed.
            stopButton.setBtnValue(0);
            montageProgress.stopWithImage(R.id.playback_montage);
            montageScrProgress.stopWithImage(R.id.playback_montage_scr);
            playbackManager.setRecording(false);
            if (playbackManager.getPlayState() != 1) {
                playbackManager.setSpeed(0);
                playSpeedText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onShown() {
        try {
            // Called when animHelper shows the controls: both bars get the seek_thumb1 thumb and
            // side padding. onHidden swaps in the point thumb instead.
            Drawable thumbDrawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            progressSeekBar.setThumb(thumbDrawable);
            progressSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0,
                    (int) getResources().getDimension(R.dimen.normal_padding), 0);
            thumbDrawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            alarmSeekBar.setThumb(thumbDrawable);
            alarmSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0,
                    (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.playback_scr_scr:
                toggleFullWnd();
                break;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                // The loading dialog opens only when a snapshot request was issued.
                // onPlaybackResult closes it.
                if (playbackManager.getGallery(MyApplication.getCacheSubDir(playbackManager.getDevId())) != null) {
                    LoadingDialog.getInstance(this).show();
                }
                break;
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                playbackManager.togglePause();
                break;
            case R.id.playback_voice_scr:
                // After toggling, each voice button updates the other one, and the player's mute
                // state decides the value.
                if (toggleSound()) {
                    voiceButton.setBtnValue(playbackManager.isMuted() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.playback_voice:
                if (toggleSound()) {
                    voiceScrButton.setBtnValue(playbackManager.isMuted() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.edit_share:
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;
            case R.id.edit_download:
                // Downloads are taken from whichever file list is on screen, fileFragmentInclude
                // in full window and fileFragment otherwise, and then the download task list
                // opens.
                if (isFullWnd) {
                    fileFragmentInclude.downloadSelectedFiles();
                } else {
                    fileFragment.downloadSelectedFiles();
                }
                startActivity(new Intent(this, DownloadTaskActivity.class));
                break;
            case R.id.edit_select:
                // Reads the select button's value at click time: 0 turns edit mode on in both
                // lists, and any other value turns it off.
                fileFragment.setAdapterEditMode(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                fileFragmentInclude.setAdapterEditMode(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                return true;
            case R.id.edit_cancle:
                // Cancelling toggles the bottom menu, which also pauses playback, then clears the
                // selection and edit mode in both lists and sets the select button back to 0.
                toggleBottomMenu();
                fileFragment.clearAdapterSelection();
                fileFragment.setAdapterEditMode(false);
                fileFragmentInclude.clearAdapterSelection();
                fileFragmentInclude.setAdapterEditMode(false);
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPlaybackResult(int result, String path, int id1) {
        // The loading dialog opened for a snapshot in onButtonClick is closed whatever the result
        // is.
        LoadingDialog.getInstance(this).dismiss();
        noticePath = path;
        // A notice appears only for a non-empty path with a result of zero or more. Passing false
        // hides the play icon because this is a still image.
        if (StringUtils.isNotEmpty(noticePath) && result >= 0) {
            showNotice(false, noticePath, "snapshot_notice");
            noticeType = 1;
        }
    }

    @Override
    public void onPlayEnd() {
        // Ends are counted in pairs within a 60-second window. For example, an end at t=0 is
        // handled and stored, an end at t=30 s is dropped, and an end at t=90 s is handled and
        // resets the stamp to -1, so the next end is handled and stamped again.
        if (lastCompleteTime == -1) {
            lastCompleteTime = System.currentTimeMillis();
        } else {
            if ((System.currentTimeMillis() - lastCompleteTime) < 60 * 1000) {
                return;
            } else {
                lastCompleteTime = -1;
            }
        }
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        fishEyeView.hideFishInstall();
        fishEyeView.hideFishControls();
        // Releases the player and resets the voice and play buttons, then after 1000 ms seeks to
        // second 0, the start of calendar's day.
        playbackManager.stopAndRelease();
        voiceButton.setBtnValue(0);
        voiceScrButton.setBtnValue(0);
        alarmVoiceButton.setBtnValue(0);
        alarmPlayButton.setBtnValue(0);

        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekTo(0);
            }
        }, 1000);
    }

    /**
     * 根据不同的事件，设置速度值
     */
    @Override
    public void onSpeedChanged(int id1) {
        // id1 0 returns to normal speed. 2 steps slower, cycling -1, -2, -1, shown as -2x and -4x.
        // 1 steps faster, cycling 1, 2, 1, shown as 2x and 4x. From the other direction, either
        // step starts at -1 or 1.
        int speed = playbackManager.getSpeed();
        if (id1 == 0) {
            speed = 0;
            playSpeedText.setVisibility(View.GONE);
        } else if (id1 == 2) {
            speed = speed < 0 && speed > -2 ? speed - 1 : -1;
            playSpeedText.setVisibility(View.VISIBLE);
            playSpeedText.setText(FunSDK.TS("speed_slow_play") + speed * 2 + "x");
        } else if (id1 == 1) {
            speed = speed > 0 && speed < 2 ? speed + 1 : 1;
            playSpeedText.setVisibility(View.VISIBLE);
            playSpeedText.setText(FunSDK.TS("speed_fast_play") + speed * 2 + "x");
        }
        playbackManager.setSpeed(speed);
    }

    @Override
    public void onHidden() {
        try {
            // While the controls are hidden the main bar shows the small point thumb without
            // padding. The full-window bar keeps its padding in both states.
            Drawable thumbDrawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.point);
            progressSeekBar.setThumb(thumbDrawable);
            progressSeekBar.setPadding(0, 0, 0, 0);

            thumbDrawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.point);
            alarmSeekBar.setThumb(thumbDrawable);
            alarmSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0,
                    (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBufferEnd(MsgContent ex) {
        Log.i("playback---------", "videoBufferEnd");
        // When buffering ends all three play buttons are set to 1 and the fish-eye menu matching
        // the split mode appears, as in reportPlayStatus.
        stopButton.setBtnValue(1);
        stopScrButton.setBtnValue(1);
        alarmPlayButton.setBtnValue(1);
        if (playbackManager.isSplit360()) {
            fishEyeView.show360Menu();
        } else if (playbackManager.isSplit180()) {
            fishEyeView.show180Menu();
        }
    }

    @Override
    public boolean onViewTouched(View view, MotionEvent event) {
        // Returning false lets the touch continue to the player's own gesture handling.
        fishEyeView.hideFishSwitch();
        return false;
    }

    // 切换声音开关，仅在播放中可用
    public final boolean toggleSound() {
        // Calls the player only in play state 0 and returns true when it did. Callers then refresh
        // their voice buttons from isMuted.
        int playStatus = playbackManager.getPlayState();
        if (playStatus != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playbackManager.isMuted()) {
            playbackManager.muteAudio();
        } else {
            playbackManager.unmuteAudio();
        }
        return true;
    }

    public final void toggleFullWnd() {
        if (isFullWnd) {
            exitFullWnd();
        } else {
            enterFullWnd();
        }
    }

    // 选择普通录像和选择报警录像
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Searches again only while the other box stays checked. Both checked sends the combined
        // value. Unchecking regular while alarm is checked searches 0, 12, 8, 18, and unchecking
        // alarm while regular is checked searches 17, 7.
        if (buttonView.getId() == R.id.record_regular) {
            if (isChecked && alarmRecordCheck.isChecked()) {
                playbackManager.stopAndClear();
                searchByTypes(0, 67108863);
            } else if (!isChecked && alarmRecordCheck.isChecked()) {
                playbackManager.stopAndClear();
                searchByTypes(0, 0, 12, 8, 18);
            }
        } else if (buttonView.getId() == R.id.record_alarm) {
            if (isChecked && regularRecordCheck.isChecked()) {
                playbackManager.stopAndClear();
                searchByTypes(0, 67108863);
            } else if (!isChecked && regularRecordCheck.isChecked()) {
                playbackManager.stopAndClear();
                searchByTypes(0, 17, 7);
            }
        }
    }

    @Override
    public void onDestroy() {
        // selectedTime is cleared and the helper released first. A device flagged by
        // destroySleepDevice is then queued for sleep and its sleep state cleared.
        selectedTime = 0;
        playbackController.release();
        if (destroySleepDevice) {
            FunSDK.Log(getClass().getSimpleName() + "addToSleepQueue:" + devId);
            BatteryConfigHelper.addToSleepQueue(PlayBackPortraitActivity.this, devId);
            DeviceTypes.clearSleepState(getScreenDevId());
        }
        // The player is checked for null here because onDestroy can run without initPlayer having
        // finished.
        if (playbackManager != null) {
            playbackManager.stopAndRelease();
            playbackManager.unregisterUser();
        }
        if (orientationHelper != null) {
            orientationHelper.release(this);
        }
        // Drops the pending notice hide and restart seek so they never run against views of a
        // destroyed activity.
        mHandle.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    public void onPause() {
        // Pauses before the activity loses focus. onStop later goes further and stops and clears
        // playback.
        playbackManager.pausePlay();
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Both seek bars share this handler. For user drags the bubble shows the matching time: a
        // file from 3600 to 5400 at progress 25 gives (1800*25)/100 = 450, so 4050 is formatted.
        seekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA data = fileFragment.getCurrentFileData();
            if (data != null) {
                int offset = (int) ((data.getLongEndTime24Hours() - data.getLongStartTime()) * progress) / 100;
                ((BubbleSeekBar) seekBar).setBubbleText(DateUtil.formatElapsed((int) data.getLongStartTime() + offset));
            }
        }
    }

    @Override
    public void onRestart() {
        // When the activity comes back from stopped, the helper is started and callBack bound
        // again, which leads through onSuccess to restartPlayback because onStop had cleared the
        // player.
        playbackController.start();
        playbackController.rebindCallback(callBack);
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        playbackController.start();
        // With the is_auto_brightest preference on, the window is made brighter than the system
        // level. The system value is read on a 0 to 255 scale: 128 gives 128/255 + 0.1 ≈ 0.60, and
        // 255 would give 1.1, capped to 1.0.
        boolean is_auto_brightest = PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false);
        if (is_auto_brightest) {
            // 设置程序运行时的亮度
            float brightness = AppUtils.getScreenBrightness(this);
            windowParams.screenBrightness = Math.min((brightness / 255.0f + 0.1f), 1.0f);
            getWindow().setAttributes(windowParams);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While a bar is dragged, the bubble appears and auto-hide is off, so the controls stay
        // visible.
        if (seekBar.getId() == R.id.playback_progress_sb || seekBar.getId() == R.id.sb_alarm_pic_video) {
            ((BubbleSeekBar) seekBar).setBubbleState(0);
            animHelper.setAutoHideEnabled(false);
        }
    }

    @Override
    public void onStop() {
        // 恢复系统亮度
        windowParams.screenBrightness = -1.0f;
        // -1 is the value that hands screen brightness back to the system. onResume sets it again
        // if the preference asks for it.
        getWindow().setAttributes(windowParams);
        playbackController.stop();
        playbackManager.stopAndClear();
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb || seekBar.getId() == R.id.sb_alarm_pic_video) {
            // The drop point becomes a time in the current file: from 3600 to 5400 at 50 it seeks
            // to 3600 + 1800*50/100 = 4500. Auto-hide is switched on again only when a current
            // file exists.
            H264_DVR_FILE_DATA data = fileFragment.getCurrentFileData();
            if (data != null) {
                seekTo((int) (data.getLongStartTime()
                        + (data.getLongEndTime24Hours() - data.getLongStartTime()) * seekProgress / 100));
                animHelper.setAutoHideEnabled(true);
                animHelper.showAll();
                ((BubbleSeekBar) seekBar).hideBubble();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts on ACTION_DOWN, before the box changes. When only the touched box is checked the
        // toast appears and the touch is consumed, so at least one record type always stays
        // selected.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_regular:
                    if (!(regularRecordCheck.isChecked() & alarmRecordCheck.isChecked())) {
                        if (regularRecordCheck.isChecked()) {
                            Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    break;
                case R.id.record_alarm:
                    if (!(regularRecordCheck.isChecked() & alarmRecordCheck.isChecked())) {
                        if (alarmRecordCheck.isChecked()) {
                            Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    break;
            }
        }
        return false;
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // Missing extras fall back to the calendar's current fields, so month is zero-based in
        // both cases and restartPlayback can hand it straight to calendar.set.
        startDateTime = new int[]{intent.getIntExtra("year", calendar.get(Calendar.YEAR)),
                intent.getIntExtra("month", calendar.get(Calendar.MONTH)),
                intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH)),
                intent.getIntExtra("hour", calendar.get(Calendar.HOUR)),
                intent.getIntExtra("min", calendar.get(Calendar.MINUTE)), intent.getIntExtra("sec", calendar.get(Calendar.SECOND))};

        devId = intent.getStringExtra("devId");
        chnId = intent.getIntExtra("chnId", 0);
        // Both lists are bound to the same device before initPlayer uses devId. The title shows
        // the device name only when DataCenter knows the device.
        fileFragment.setDeviceFileSource(devId, 0, false);
        fileFragmentInclude.setDeviceFileSource(devId, 0, false);

        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devId);
        if (dev != null) {
            titleBar.setTitleText(dev.getDevName());
        }

        fromActivity = intent.getStringExtra("fromActivity");
        destroySleepDevice = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);
        orientationHelper = OrientationHelper.getInstance();
        orientationHelper.enable(this, true);
    }

    /**
     * Must run after initPlayer because the view is built around playbackManager. Bottom-start
     * matches the portrait placement that exitFullWnd restores.
     */
    public final void initFishEyeView() {
        FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        fishEyeView = new SwitchFishEyeView(getApplication(), playbackManager);
        fishEyeView.setLayoutParams(_params);
        wndContainer.addView(fishEyeView);
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The back arrow first leaves full window and only closes the screen when already
                // in portrait.
                if (isFullWnd) {
                    toggleFullWnd();
                } else {
                    finish();
                }
            }
        });
        titleBar.setRightIvClick(rightIconClickListener);
        titleBar.setSecondRightTvClick(new XTitleBar.SecondRightClickListener() {
            @Override
            public void onSecondRightClick() {
                // Opens DeviceMediaActivity with the searched day as milliseconds and the current
                // channel.
                openActivityWithParams(DeviceMediaActivity.class, new Object[][]{{"searchTime", calendar.getTimeInMillis()}, {"chnId", chnId}});
            }
        });
        timeFragment.setActionListener(new PlayBackByTimeFragment.ScrollActionListener() {

            @Override
            public void onTimeChanged(int second) {
                // Dragging the timeline moves the time shown in both file lists, and the start of
                // a drag switches both to thumbnails.
                fileFragment.showTime(second);
                fileFragmentInclude.showTime(second);
            }

            @Override
            public void onScrollStart() {
                fileFragment.showThumbView();
                fileFragmentInclude.showThumbView();
            }

            @Override
            public void onScrollEnd() {

            }
        });

        progressSeekBar.setOnSeekBarChangeListener(this);
        alarmSeekBar.setOnSeekBarChangeListener(this);

        // Each check box gets both listeners: onTouch can veto a change before it happens, and
        // onCheckedChanged runs the new search after it.
        alarmRecordCheck.setOnTouchListener(this);
        alarmRecordCheck.setOnCheckedChangeListener(this);
        regularRecordCheck.setOnTouchListener(this);
        regularRecordCheck.setOnCheckedChangeListener(this);
        fileFragment.setPlaybackCallback(this);
        fileFragment.setProgressListener(this);
        fileFragmentInclude.setPlaybackCallback(this);
        fileFragmentInclude.setProgressListener(this);
        timeFragment.setTimeListener(this);
        voiceButton.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        takePhotoButton.setOnButtonClick(this);
        stopButton.setOnButtonClick(this);
        montageProgress.setOnClickListener(this);
        voiceScrButton.setOnButtonClick(this);
        takePhotoScrButton.setOnButtonClick(this);
        stopScrButton.setOnButtonClick(this);
        montageScrProgress.setOnClickListener(this);
        fullScreenButton.setOnButtonClick(this);
        smartPlaySwitch.setOnClickListener(this);
        intervalImage.setOnClickListener(this);
        animHelper.setListener(this);

        // 这里是编辑完成界面
        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);

        // The full-window bar's play, voice and full-window buttons use their own handlers instead
        // of onButtonClick.
        alarmPlayButton.setOnButtonClick((view, isChecked) ->  onAlarmPlayClick(view, isChecked));
        alarmVoiceButton.setOnButtonClick((view, isChecked) -> onAlarmVoiceClick(view, isChecked));
        alarmFullWndButton.setOnButtonClick((view, isChecked) -> onAlarmFullClick(view, isChecked));

        alarmDownloadButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
                toggleBottomMenu();
                fileFragmentInclude.clearAdapterSelection();
                return true;
            }
        });

        montageProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdated() {
                // Each update of the recording ring passes its cut times to the player.
                playbackManager.setRecordingTime(montageProgress.getCutTimes());
            }
        });
    }

    public final void initPlayer() {
        // The find info starts on calendar's day with a one-based month, the channel count from
        // DataCenter and stream type 0. The player then gets this activity for every listener role
        // it supports.
        H264_DVR_FINDINFO findinfo = new H264_DVR_FINDINFO();
        findinfo.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        findinfo.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        findinfo.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        findinfo.st_0_nChannelN0 = DataCenter.getInstance().getChannelCount();
        findinfo.st_6_StreamType = 0;
        playbackManager = new RecordPlayer(this, 1, wndViewsLayout, findinfo, devId);
        playbackManager.setResultListener(this);
        playbackManager.setPlayInfoListener(this);
        playbackManager.setPlayStatusReporter(this);
        playbackManager.setSimpleGestureListener(this);
        playbackManager.setPlaybackCallback(this);
        playbackManager.setBufferListener(this);
        playbackManager.setRecordResultListener(this);
    }

    @Override
    public void onAudioChanged(boolean hasFocus) {
    }

    @Override
    public void onFragmentSeek(Class<?> clazz, int second) {
        // Seeks that arrive while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }

        // Arriving from AlarmPicViewActivity, the first seek finds the file covering the intent's
        // time of day, for example 14:05:30 gives 50730 seconds, and starts at that file's
        // beginning when the index is in range. fromActivity is then cleared so later seeks use
        // the given second.
        if (AlarmPicViewActivity.class.getSimpleName().equals(fromActivity)) {
            int index = fileFragment.getDataSource().seekFile(
                    startDateTime[3] * 3600 + startDateTime[4] * 60 + startDateTime[5]);
            if (fileFragment.getDataSource().fileList.size() > index) {
                H264_DVR_FILE_DATA data = fileFragment.getDataSource().fileList.get(index);
                second = (int) data.getLongStartTime();
            }
            fromActivity = null;
        }

        seekTo(second);
        // A seek from the file list resets both bars and moves the timeline. A seek from the
        // timeline selects the matching file in the list.
        if (clazz == fileFragment.getClass()) {
            // 按文件播放
            progressSeekBar.setProgress(0);
            alarmSeekBar.setProgress(0);
            timeFragment.seekToSeconds(second);
        } else {
            fileFragment.selectRecordAt(second);
        }
    }

    public void onLoginStateChanged(boolean connected) {

    }

    public final void initViews() {
        animHelper = new AutoHideManager();
        fragmentManager = getSupportFragmentManager();
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);
        controlsLayout = findViewById(R.id.playback_controls_layout);
        voiceButton = findViewById(R.id.playback_voice);// 音量
        noticeText = findViewById(R.id.tv_show_notice_message);
        // Alpha 76 out of 255 gives the notice text a black background at about 30 percent
        // opacity.
        noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = findViewById(R.id.ll_show_notice_message);
        noticeImage = findViewById(R.id.iv_show_notice_message);
        regularRecordCheck = findViewById(R.id.record_regular);
        alarmRecordCheck = findViewById(R.id.record_alarm);
        takePhotoButton = findViewById(R.id.playback_takephoto);
        stopButton = findViewById(R.id.playback_stop);
        montageProgress = findViewById(R.id.playback_montage);
        voiceScrButton = findViewById(R.id.playback_voice_scr);
        takePhotoScrButton = findViewById(R.id.playback_takephoto_scr);
        stopScrButton = findViewById(R.id.playback_stop_scr);
        montageScrProgress = findViewById(R.id.playback_montage_scr);
        fullScreenButton = findViewById(R.id.playback_scr_scr);
        scrControlsLayout = findViewById(R.id.playback_controls_layout_scr);
        titleBar = findViewById(R.id.playback_title);
        montageProgress.setShowCountText(false);
        montageScrProgress.setShowCountText(false);
        intervalImage = findViewById(R.id.remoteplay_interval_iv);
        wndContainer = findViewById(R.id.layout_wnd);
        wndLayoutParams = wndContainer.getLayoutParams();
        // The portrait window starts at the 4:3 height, the same value exitFullWnd restores.
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndViewsLayout = findViewById(R.id.mywndviews);
        smartPlaySwitch = findViewById(R.id.smart_play_switch);
        findViewById(R.id.edit_share).setVisibility(View.GONE);//如果需要分享 把隐藏去掉即可
        progressSeekBar = findViewById(R.id.playback_progress_sb);
        playSpeedText = findViewById(R.id.change_play_speed_tv);
        recordTypeImage = findViewById(R.id.iv_record_type);
        recordTypeImage.setImageResource(R.drawable.sd_card);
        alarmCtrlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        alarmPlayButton = findViewById(R.id.btn_alarm_pic_video_play);
        alarmVoiceButton = findViewById(R.id.btn_alarm_pic_video_voice);
        alarmDownloadButton = findViewById(R.id.btn_alarm_pic_video_download);
        alarmProgressTimeText = findViewById(R.id.tv_alarm_pic_video_progress_time);
        alarmTotalTimeText = findViewById(R.id.tv_alarm_pic_video_total_time);
        alarmSeekBar = findViewById(R.id.sb_alarm_pic_video);
        alarmFullWndButton = findViewById(R.id.btn_alarm_pic_video_full_wnd);
        fileFragmentInclude =  (PlayBackByFileFragment)fragmentManager.findFragmentById(R.id.record_by_file_fragment_include);
        fileFragmentLayout = findViewById(R.id.rl_record_by_file_fragment_include);
    }

    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent event) {
        // A single tap on the video toggles every control managed by animHelper and hides the
        // fish-eye switch. Returning false leaves the event unconsumed.
        if (animHelper.isAnyVisible()) {
            animHelper.hideAll();
        } else {
            animHelper.showAll();
        }
        fishEyeView.hideFishSwitch();
        return false;
    }

    @Override
    public boolean onDown(View view, MotionEvent event) {
        // The remaining gesture callbacks do nothing and return false.
        return false;
    }

    @Override
    public void onLongPress(View view, MotionEvent event) {

    }

    @Override
    public boolean onScroll(View view, MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(View view, MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(View view, MotionEvent event) {
        return false;
    }

    public final void toggleRecord() {
        // While recording, stopping is allowed only once isRetryExceeded reports true. Until then
        // the Minimum_recording_time toast appears and recording goes on.
        if (playbackManager.isRecording()) {
            if (playbackManager.isRetryExceeded()) {
                String path = playbackManager.stopRecord();
                noticePath = path;
                if (path != null) {
                    // Only an mp4 path brings up a notice with the play icon, but any non-null
                    // path stops the rings, sets noticeType to 2 and clears the recording flag.
                    if (path.endsWith(".mp4")) {
                        showNotice(true, noticePath, "montage_notice");
                    }
                    montageProgress.stopWithImage(R.id.playback_montage);
                    montageScrProgress.stopWithImage(R.id.playback_montage_scr);
                    noticeType = 2;
                    playbackManager.setRecording(false);
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Recording goes into this device's media directory. The rings and the flag change
            // only when startRecord succeeds.
            if (playbackManager.startRecord(MyApplication.getMediaSubDir(playbackManager.getDevId()))) {
                montageProgress.startWithImage(R.id.playback_montage);
                montageScrProgress.startWithImage(R.id.playback_montage_scr);
                playbackManager.setRecording(true);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onStatusChanged(int viewId) {
        // Receives the view ids of the two recording rings, the notice layout and the interval
        // image, all of which initListeners registers with this activity.
        switch (viewId) {
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                toggleRecord();
                break;
            case R.id.ll_show_notice_message:
                // The tapped notice is shared as an image or a video according to noticeType, and
                // nothing is shared while it is 0.
                if (noticeType == 1) {
                    ShareUtils.getInstance(this).shareImage(noticePath);
                }
                if (noticeType == 2) {
                    ShareUtils.getInstance(this).shareVideo(noticePath);
                }
                break;
            case R.id.remoteplay_interval_iv:
                // Switches the timeline between the scale for 10 and for 60 and changes the icon
                // to match. exitFullWnd reapplies the current choice.
                if (!isIntervalMinute) {
                    isIntervalMinute = true;
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.onPositionChanged(10);
                } else {
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.onPositionChanged(60);
                    isIntervalMinute = false;
                }
                break;
            default:
                break;

        }
    }

    @Override
    public boolean  isSupported(){
        // These three overrides answer true unconditionally.
        return true;
    }

    @Override
    public boolean  isDateFound(){
        return true;
    }

    @Override
    public boolean shouldSearch() {
        return true;
    }

    @Override
    public void onPermissionGranted(PermissionResult result){

    }

    @Override
    public void onPermissionDenied(PermissionResult result){
    }

    @Override
    public void onPermissionDialogResult(boolean confirmed, PermissionResult result){}
}
