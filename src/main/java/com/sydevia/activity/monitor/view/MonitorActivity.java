/*
 * Plays one camera's live stream through RealPlayPresenter in videoLayout, with a cover image and
 * a tip text over it, and puts MonitorBottomFragment in bottomLayout. The static helpers build the
 * launching intent, with the device in slot 0 of four-slot arrays; onDataLoaded reads that intent
 * back and falls back to DataCenter's current device and screen mode. The activity implements
 * PreviewView, so the player and the bottom pages report to it and call it to change stream,
 * channel, sound, zoom and layout. The playing flag is set by onPlayStarted and cleared on every
 * stop, failure or stream change, and it decides whether live view is restarted. startPlayback
 * replaces the live stream with a cloud or card record player held in recordPlayer;
 * stopRecordPlayer followed by onDeviceReady hands the window back to live view.
 */
package com.sydevia.activity.monitor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;

import java.util.Calendar;

import app.loading.LoadingDialog;
import app.monitor.play.RealPlayPresenter;
import app.player.PreviewView;
import app.util.DateUtil;
import com.mobile.base.DeviceBaseActivity;
import push.TalkSession;
import sytato.BasePlaybackPlayer;
import sytato.RecordPlayer;
import sytato.CloudPlaybackPresenter;

/**
 * Live view of one camera: the picture on top, and MonitorBottomFragment below with the live,
 * playback and alarm message pages. Opened with the "devIds" and "devTypes" extras (the device in
 * slot 0), and optionally "chnId", "alarmTime", "isToPlayBack" / "dateTimeStr" / "isCloud".
 */
public class MonitorActivity extends DeviceBaseActivity implements PreviewView {

    public static final String TAG = "MonitorActivity";

    /**
     * Four slots as built by buildIntent; only slot 0 is read.
     */
    public String[] devIds;
    public int[] devTypes;
    /**
     * The device on show: set once in onDataLoaded and stored as DataCenter's current device.
     */
    public String devId;
    /**
     * Never negative; setStreamChannel keeps it in step with DataCenter's screen mode.
     */
    public int chnId;
    public String fromActivity;

    public RealPlayPresenter player;
    /** Cloud or card record player of an alarm, while one plays in place of the live picture. */
    public BasePlaybackPlayer<?> recordPlayer;
    public MonitorBottomFragment bottomFragment;
    public TextView titleView;
    public TextView tipView;
    public FrameLayout videoLayout;
    public FrameLayout bottomLayout;
    public ImageView coverView;

    public boolean fullScreen;
    /**
     * True from onPlayStarted until a stop, an error or a stream or channel change; onResume,
     * onThumbnail and showError read it before restarting live view or showing the cover.
     */
    public boolean playing;
    public boolean playReported;
    public boolean ptzEnabled;
    public boolean snapEnabled = true;
    public boolean recordEnabled = true;
    /**
     * Set by the alarm pages through setSearching and cleared when showAlarmResult reports any
     * state.
     */
    public boolean searching;
    public int windowMode;
    public int zoom;
    /** Playback speed -2 .. 2 (-4x .. 4x). */
    public int playSpeed;
    /** Picture-in-picture sensor: 0 near, 1 far, -1 closed. */
    public int pipSensor = -1;
    public int alarmType;
    /**
     * Channel chosen for the alarm page, clamped to 0 or more and read back through
     * getAlarmTabIndex.
     */
    public int alarmTabIndex;
    public int lastErrorCode;

    /** Hold to talk: pressing opens the talk, releasing closes it. */
    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Returning true on ACTION_DOWN keeps the following UP or CANCEL events coming to
                // this listener; other actions, such as moves, are not consumed.
                case MotionEvent.ACTION_DOWN:
                    startTalk();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopTalk();
                    return true;
            }
            return false;
        }
    };

    /** Opens a device's alarm messages (as WbsMonitorActivity.startAlarmActivity does); a non-empty alarmTime jumps to that time. */
    public static void startMonitor(Context context, String alarmTime, String devId, int chnId, int devType, int cloudState, boolean isNewTask) {
        // With no device, nothing opens.
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        Intent intent = buildIntent(context, devId, chnId, devType);
        if (!TextUtils.isEmpty(alarmTime)) {
            intent.putExtra("alarmTime", alarmTime);
        }
        // isToAlarmMsg is passed on to the bottom fragment's arguments in onDataLoaded.
        intent.putExtra("isToAlarmMsg", true);
        intent.putExtra("cloudState", cloudState);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; callers can also ask for it with isNewTask.
        if (isNewTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the playback page of a device at dateTime (null: today), cloud or card records. */
    public static void showMonitorAlarm(Activity context, Calendar dateTime, String devId, int chnId, boolean isActivityDestroySleepDev, int devType, boolean isCloud) {
        // This always opens on the playback page, and the -1 means no extra flags are added.
        openMonitorPlaybackSimple(context, dateTime, devId, chnId, isActivityDestroySleepDev, devType, isCloud, true, -1);
    }

    /**
     * Opens the screen on the playback page (toPlayback) or live; flags are added to the intent
     * unless -1.
     */
    public static void openMonitorPlaybackSimple(Context context, Calendar dateTime, String devId, int chnId, boolean isActivityDestroySleepDev, int devType, boolean isCloud, boolean toPlayback, int flags) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        Intent intent = buildIntent(context, devId, chnId, devType);
        if (dateTime != null) {
            // The time is sent as text in the yyyy-MM-dd HH:mm:ss pattern and reaches the bottom
            // fragment unchanged; a null dateTime sends no extra.
            intent.putExtra("dateTimeStr", DateUtil.formatCalendar(dateTime, "yyyy-MM-dd HH:mm:ss"));
        }
        intent.putExtra("is_activity_destroy_sleep_dev", isActivityDestroySleepDev);
        intent.putExtra("isToPlayBack", toPlayback);
        intent.putExtra("isCloud", isCloud);
        if (flags != -1) {
            intent.addFlags(flags);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Intent buildIntent(Context context, String devId, int chnId, int devType) {
        Intent intent = new Intent(context, MonitorActivity.class);
        // Only slot 0 carries the device; the other slots hold null and 0.
        intent.putExtra("devIds", new String[]{devId, null, null, null});
        intent.putExtra("devTypes", new int[]{devType, 0, 0, 0});
        // A negative channel is stored as 0, so -1 becomes 0.
        intent.putExtra("chnId", Math.max(chnId, 0));
        // The caller's class name, read back into fromActivity.
        intent.putExtra("fromActivity", context.getClass().getSimpleName());
        return intent;
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_monitor_live);
        Intent intent = getIntent();
        devIds = intent.getStringArrayExtra("devIds");
        devTypes = intent.getIntArrayExtra("devTypes");
        // A null or empty devIds array leaves devId null, so the current device from DataCenter is
        // used.
        devId = devIds != null && devIds.length > 0 ? devIds[0] : null;
        if (TextUtils.isEmpty(devId)) {
            devId = DataCenter.getInstance().getCurrentDeviceSn();
        }
        // Nothing to show without a device.
        if (TextUtils.isEmpty(devId)) {
            finish();
            return;
        }
        // The default is DataCenter's screen mode and the result is clamped to 0 or more; the
        // device and channel are then written back to DataCenter.
        chnId = Math.max(intent.getIntExtra("chnId", DataCenter.getInstance().getScreenMode()), 0);
        fromActivity = intent.getStringExtra("fromActivity");
        DataCenter.getInstance().setCurrentDeviceSn(devId);
        DataCenter.getInstance().setScreenMode(chnId);

        titleView = findViewById(R.id.monitor_live_title);
        tipView = findViewById(R.id.monitor_live_tip);
        videoLayout = findViewById(R.id.monitor_live_video);
        bottomLayout = findViewById(R.id.monitor_live_bottom);
        // The cover is added to videoLayout after attachWindow, and a FrameLayout draws later
        // children on top, so the cover hides the player's picture while visible.
        coverView = new ImageView(this);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setVisibility(View.GONE);
        showTitle(devId);

        player = new RealPlayPresenter(this, 1, devId, chnId, 1);
        player.attachWindow(videoLayout);
        videoLayout.addView(coverView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        bottomFragment = new MonitorBottomFragment();
        Bundle args = new Bundle();
        // The launch extras become the fragment's arguments; a missing string is stored as null
        // and a missing flag as false.
        args.putString("alarmTime", intent.getStringExtra("alarmTime"));
        args.putString("dateTimeStr", intent.getStringExtra("dateTimeStr"));
        args.putBoolean("isCloud", intent.getBooleanExtra("isCloud", false));
        args.putBoolean("isToPlayBack", intent.getBooleanExtra("isToPlayBack", false));
        args.putBoolean("isToAlarmMsg", intent.getBooleanExtra("isToAlarmMsg", false));
        args.putInt("chnId", chnId);
        bottomFragment.setArguments(args);
        bottomFragment.setDevId(devId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.monitor_live_bottom, bottomFragment)
                .commitAllowingStateLoss();
        // Starts live view right away, or shows the offline tip.
        onDeviceReady();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Live view starts again when the screen comes back, unless a record is playing.
        if (player != null && recordPlayer == null && !playing) {
            onDeviceReady();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // An open talk is released before the stream is closed.
            if (player.talker != null) {
                player.releaseTalk();
            }
            // the player's stopPlay opens the stream again 500 ms later: stopAndClear closes it
            player.stopAndClear();
        }
        // Cleared so that onResume starts the stream again.
        playing = false;
    }

    @Override
    public void onDestroy() {
        // The record player is stopped before the live player is released, and the loading dialog
        // is dismissed so it does not outlive the screen.
        stopRecordPlayer();
        if (player != null) {
            player.stopAndRelease();
        }
        LoadingDialog.getInstance(this).dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While in full screen, back only leaves full screen and stays on this screen.
        if (fullScreen) {
            setFullScreenMode(false);
            return;
        }
        super.onBackPressed();
    }

    // ---- talk

    public final void startTalk() {
        // With no player, or a talk already running, nothing happens, so repeated presses do not
        // open a second talk.
        if (player == null || player.isTalking()) {
            return;
        }
        player.startTalk(new TalkSession.TalkCallback() {
            @Override
            public void onTalkResult(boolean magic, int state) {
                // 18: the talk could not be opened.
                if (state == 18) {
                    showTip(FunSDK.TS("TR_Talk_Failed"), true);
                }
            }
        });
        // the session made, the talk opens (live sound off meanwhile)
        player.enableTalkInput();
    }

    /** Closes the talk and gives the live sound back. */
    public final void stopTalk() {
        // A talk still opening is closed too, so its late open result cannot start the microphone.
        if (player != null && player.talker != null) {
            player.closeTalk(true);
        }
    }

    // ---- reports of the player

    /** The live player failed with the SDK error code. */
    public void reportErrorCode(int errorCode) {
        // The error is kept and playing is cleared, so a later onResume or showError(devId) starts
        // the stream again.
        lastErrorCode = errorCode;
        playing = false;
        hideLoading();
        showError(FunSDK.TS("TR_Play_Failed") + " (" + errorCode + ")");
    }

    /** The live player shows its first picture. */
    public synchronized void reportPlayResult() {
        hideLoading();
        coverView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        if (!playReported) {
            playReported = true;
        }
        // onPlayStarted sets playing and refreshes the bottom page's state.
        onPlayStarted();
    }

    // ---- layout

    public void setFullScreenMode(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
        // Full screen turns the screen to landscape and hides the title and the bottom panel.
        setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        titleView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
        lp.height = isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) (240 * getResources().getDisplayMetrics().density);
        videoLayout.setLayoutParams(lp);
    }

    /** Shows (or hides) the tip over the picture that the bottom pages give. */
    public void refreshBottomTip(boolean show) {
        if (!show) {
            tipView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(tipView.getText())) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public void updateChannelTitle(int chn) {
        chnId = chn;
        // Channels above 0 are shown counted from 1: channel 2 gives devId + " - 3", and channel 0
        // gives just devId.
        showTitle(devId + (chn > 0 ? " - " + (chn + 1) : ""));
    }

    /** Chooses the bottom page (0 live, 1 playback, 2 alarm messages). */
    public void selectPage(View view, int page) {
        if (bottomFragment == null || bottomFragment.viewPager == null) {
            return;
        }
        // Any page value other than 1 or 2 selects the live page.
        int index = page == 1 ? bottomFragment.playbackIndex
                : page == 2 ? bottomFragment.alarmIndex : bottomFragment.monitorIndex;
        bottomFragment.viewPager.setCurrentItem(index);
    }

    /** Chooses the bottom page for a channel of the device. */
    public void selectChannelPage(View view, int page, int channel) {
        // A negative channel sets the alarm tab to 0 and does not switch the stream.
        alarmTabIndex = Math.max(channel, 0);
        if (channel >= 0 && channel != chnId) {
            // Only a different channel restarts the stream; the same channel just changes the
            // page.
            setStreamChannel(channel, true);
        }
        selectPage(view, page);
    }

    // ---- alarm messages

    public void setPage(int type) {
        this.alarmType = type;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    public boolean isPlayerReady() {
        // Returns false once the activity is finishing, even while the player still exists.
        return player != null && !isFinishing();
    }

    /**
     * Shows the state of an alarm's record search: 1 nothing found, 2 the alarm event is shown
     * (path its picture when it has one), 3 the search ended.
     */
    public void showAlarmResult(String event, String path, String json, int state) {
        // Every state ends the search and hides the loading dialog.
        searching = false;
        hideLoading();
        switch (state) {
            case 1:
                stopRecordPlayer();
                showTip(FunSDK.TS("TR_Can_Not_Search_Video"), false);
                break;
            case 2:
                if (!TextUtils.isEmpty(path)) {
                    // The file is decoded on the calling thread; a file that cannot be decoded
                    // leaves the cover as it was.
                    Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        coverView.setImageBitmap(bitmap);
                        coverView.setVisibility(View.VISIBLE);
                    }
                }
                if (!TextUtils.isEmpty(event)) {
                    showTip(FunSDK.TS(event), false);
                }
                break;
            // State 3, and any other value, only hides the tip.
            default:
                tipView.setVisibility(View.GONE);
                break;
        }
    }

    /** Plays the alarm's record from startTime to endTime (SDK time values), cloud or card. */
    public void startPlayback(int startTime, int endTime, boolean isCloud, int channel, boolean fromList) {
        if (player != null) {
            // The live stream is closed and any earlier record player is stopped before a new one
            // is made, so only one player uses videoLayout.
            player.stopAndClear();
        }
        playing = false;
        stopRecordPlayer();
        int[] start = new int[6];
        // FunSDK.ToTime fills start with year, month, day, hour, minute and second from the SDK
        // time value.
        FunSDK.ToTime(startTime, start);
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, so month 3 is set as 2.
        calendar.set(start[0], start[1] - 1, start[2], start[3], start[4], start[5]);
        showLoading();
        if (isCloud) {
            // The cloud player gets a file list for the start time's calendar and then seeks to
            // the alarm's span.
            CloudPlaybackPresenter cloudPlayer = new CloudPlaybackPresenter(this, 1, videoLayout,
                    new CloudMediaFilesBean(calendar), devId, false);
            cloudPlayer.seekAndPlay(startTime, endTime);
            recordPlayer = cloudPlayer;
        } else {
            H264_DVR_FINDINFO findInfo = new H264_DVR_FINDINFO();
            // For card records a negative channel is searched as 0, and the end time is converted
            // the same way as the start.
            findInfo.st_0_nChannelN0 = Math.max(channel, 0);
            findInfo.st_2_startTime.parse(calendar);
            int[] end = new int[6];
            FunSDK.ToTime(endTime, end);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.set(end[0], end[1] - 1, end[2], end[3], end[4], end[5]);
            findInfo.st_3_endTime.parse(endCalendar);
            RecordPlayer cardPlayer = new RecordPlayer(this, 1, videoLayout, findInfo, devId);
            cardPlayer.startPlayback();
            recordPlayer = cardPlayer;
        }
        // the loading shown above goes once the record's picture shows
        recordPlayer.setBufferListener(ex -> hideLoading());
    }

    /** Plays a time-lapse video of an alarm from its address. */
    public void playTimeLapseVideo(String videoUrl) {
        // An empty address does nothing; the tip appears only when no app can play the video.
        if (!TextUtils.isEmpty(videoUrl) && !playVideo(this, videoUrl)) {
            showTip(FunSDK.TS("TR_Can_Not_Search_Video"), false);
        }
    }

    /** Opens a video address in the phone's video player; false when no player takes it. */
    public static boolean playVideo(Activity activity, String videoUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(android.net.Uri.parse(videoUrl), "video/*");
        try {
            activity.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }

    public final void stopRecordPlayer() {
        if (recordPlayer != null) {
            // Setting the field to null after stopping makes onResume treat the window as live
            // again.
            recordPlayer.stopPlay();
            recordPlayer = null;
        }
    }

    // ---- PreviewView

    @Override
    public RealPlayPresenter getPlayerState() {
        return player;
    }

    @Override
    public boolean isMuted() {
        // With no player, the sound counts as muted.
        return player == null || player.isMuted();
    }

    @Override
    public boolean isTalking() {
        return player != null && player.isTalking();
    }

    @Override
    public boolean isRecording() {
        return player != null && player.isRecording();
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void refreshView() {
        if (bottomFragment != null) {
            bottomFragment.refreshMonitorView();
        }
    }

    @Override
    public void setAudioOn(boolean audio) {
        if (player == null) {
            return;
        }
        if (audio) {
            player.unmuteSound();
        } else {
            player.muteSound();
        }
    }

    @Override
    public void setStreamType(int type) {
        if (player != null) {
            // a player opens a stream only when it has none: the open one is closed first
            player.stopAndClear();
            playing = false;
            player.switchStreamTypeAndPlay(type, true);
        }
    }

    @Override
    public void setQualityMode(int windowMode, boolean full) {
        this.windowMode = windowMode;
        // The window mode is stored, and the layout then moves into or out of full screen.
        setFullScreenMode(full);
    }

    @Override
    public void setPtzMode(boolean full) {
        ptzEnabled = full;
    }

    @Override
    public void hideControls() {
        titleView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }

    /** Sets the playback speed, -2 .. 2 for -4x .. 4x. */
    @Override
    public void setDirection(int direction) {
        playSpeed = direction;
        if (recordPlayer != null) {
            // Only a record player's speed is changed; live view just keeps the value for
            // getPlaySpeed.
            FunSDK.MediaSetPlaySpeed(recordPlayer.getPlayHandle(), direction, 0);
        }
    }

    @Override
    public void setZoom(int zoom) {
        this.zoom = zoom;
        if (player != null) {
            // Zoom applies to the live player only, not to a record player.
            player.setScaleLevel(zoom);
        }
    }

    /** This screen has one window. */
    @Override
    public int getSelectedIndex() {
        return 0;
    }

    @Override
    public int getChannel() {
        return chnId;
    }

    @Override
    /** The stream asked for: 0 main (HD), 1 extra (SD). */
    public int getStreamType() {
        // With no player, stream 1 is reported.
        return player != null ? player.getSensorStream() : 1;
    }

    @Override
    public int getWindowMode() {
        return windowMode;
    }

    @Override
    public void onThumbnail(boolean online, Bitmap bitmap, int index, int type) {
        // The last picture of the device covers the window until the stream shows.
        if (bitmap != null && !playing) {
            coverView.setImageBitmap(bitmap);
            coverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeviceReady() {
        if (player == null) {
            return;
        }
        // An offline device gets the offline tip instead of a loading dialog and a play attempt.
        if (!DataCenter.getInstance().isDeviceOnline(devId)) {
            showError(FunSDK.TS("TR_Device_Offline"));
            return;
        }
        showLoading();
        // The channel is set before playing, so a changed chnId takes effect.
        player.setPlayItemChannel(chnId);
        player.playInternal(true);
    }

    @Override
    public void attachSurface(ViewGroup parent, boolean oneWindow) {
        if (player != null) {
            player.attachWindow(parent);
        }
    }

    @Override
    public void showTip(String text, boolean voiceTalk) {
        tipView.setText(text);
        // An empty text hides the tip instead of showing a blank box.
        tipView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLoading() {
        LoadingDialog.getInstance(this).show();
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance(this).dismiss();
    }

    @Override
    public void onPlayStarted() {
        playing = true;
        if (bottomFragment != null && bottomFragment.isAdded()) {
            bottomFragment.updateMonitorState();
        }
    }

    @Override
    public void onPlayStopped() {
        playing = false;
        if (bottomFragment != null && bottomFragment.isAdded()) {
            bottomFragment.updateMonitorState();
        }
    }

    @Override
    public void onRecordStarted() {
        if (bottomFragment != null && bottomFragment.isAdded()) {
            bottomFragment.setRecordState(true);
        }
    }

    @Override
    public void onRecordStopped() {
        if (bottomFragment != null && bottomFragment.isAdded()) {
            bottomFragment.setRecordState(false);
        }
    }

    @Override
    public void setStreamChannel(int streamChannel, boolean friendly) {
        chnId = streamChannel;
        DataCenter.getInstance().setScreenMode(streamChannel);
        updateChannelTitle(streamChannel);
        if (player != null) {
            player.stopAndClear();
            playing = false;
            onDeviceReady();
        }
    }

    @Override
    public void onSnapshotDone() {
        Toast.makeText(this, FunSDK.TS("Snapshot_Success"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSnapEnabled(boolean b) {
        snapEnabled = b;
    }

    @Override
    public void setRecordEnabled(boolean b) {
        recordEnabled = b;
    }

    @Override
    public boolean isPtzEnabled() {
        return ptzEnabled;
    }

    @Override
    public boolean isOnline() {
        return DataCenter.getInstance().isDeviceOnline(devId);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void showError(String message) {
        // the Live tab passes the device: a record or an alarm's picture gives the window back to the live stream
        if (TextUtils.equals(message, devId)) {
            stopRecordPlayer();
            coverView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            // Live view is restarted only when it is not already playing.
            if (!playing) {
                onDeviceReady();
            }
            return;
        }
        // Any other message is treated as an error: the loading dialog goes and the message is
        // shown as the tip.
        hideLoading();
        showTip(message, false);
    }

    @Override
    public void showTitle(String text) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void dismissDialog() {
        hideLoading();
    }

    @Override
    public int getPreviewHeight() {
        return videoLayout.getHeight();
    }

    /** Shows the light controls in the bottom panel's light area, or takes them away. */
    @Override
    public void toggleLightView(ViewGroup container, boolean show) {
        // Only the container's visibility changes here.
        container.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFunctionViewChanged() {
        // Asks for the picture area to be measured again after the bottom panel's controls change.
        videoLayout.requestLayout();
    }

    @Override
    public int getAlarmTabIndex() {
        return alarmTabIndex;
    }

    @Override
    public int getPlaySpeed() {
        return playSpeed;
    }

    @Override
    public void switchPipSensor(int sensor) {
        // The sensor is only stored here.
        pipSensor = sensor;
    }
}
