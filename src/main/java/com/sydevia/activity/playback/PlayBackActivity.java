/*
 * Plays back the recordings on a device's SD card for one channel, keeping a RecordPlayer, a
 * timeline fragment and a file-list fragment in step. onDataLoaded builds the views, reads the
 * intent, creates the player, the fish-eye overlay and the listeners in that order, then asks
 * BatteryConfigHelper to check the device. mConfigCallback logs in when needed and calls
 * searchRecord, which resumes, seeks or starts a date and type search. Results come back through
 * onResult and the file fragment's load callback, and the loading bar closes only when both have
 * finished. Player callbacks then drive the timeline, progress bar and controls, while orientation
 * changes switch between the portrait layout and the full-screen landscape layout.
 */
package com.sydevia.activity.playback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallBack;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.SdCardCloudEvent;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.upload.UploadManager;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.FishEyeFrameCache;
import com.sydevia.utils.ImageUtils;
import com.sydevia.utils.ShareUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import app.event.AppEvent;
import app.event.EventTracker;
import app.context.ActivityTracker;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import cloud.DeviceCapabilityManager;
import sytato.FileSearcher;
import sytato.RecordPlayer;
import app.device3.DeviceLoader;
import devtype.DeviceTypes;
import errors.ErrorHandler;
import errors.PermissionActivity;
import media.PlayInfo;
import app.loading.LoadingDialog;
import permission.PermissionResult;
import listener.GeometryListener;
import listener.PlayStatusListener;
import listener.PlayInfoListener;
import listener.RecordPlayCallback;
import playlistener.RecordListener;
import listener.PlaybackControlListener;
import callback.PlayBackCallback;
import listener.ZoomListener;
import popup.CalendarPopup;
import app.preview.PlayerManager;
import push.AutoHideManager;
import push.OrientationHelper;
import sensor.SensorInfoListener;
import wakeup.BatteryConfigHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the listener for its player, both fragments, the calendar, the controls, the
 * auto-hide manager and the sensor helper, so all of their events land in the methods below and
 * share the fields declared here.
 */
public class PlayBackActivity extends PermissionActivity implements FileSearcher.SearchListener,
        PlayStatusListener, PlaybackControlListener, PlayInfoListener,
        ButtonCheck.OnButtonClickListener,
        CompoundButton.OnCheckedChangeListener, GeometryListener, VideoWndCtrl.OnViewSimpleGestureListener,
        CalendarDialog.OnDateSelectListener, RecordListener,
        SquareProgressBar.ProgressListener,
        PlayBackCallback, RecordPlayCallback, AutoHideManager.VisibilityListener,
        SensorInfoListener, PlayBackByFileFragment.LoadStateListener {

    /**
     * Created in initData. It supplies sensor info for multi-lens devices and is released in
     * onDestroy.
     */
    public PlayerManager mPlayerMgr;
    /**
     * The single playback engine. initPlayer creates it, and almost every handler reads its play
     * state, speed, mute, draw mode or zoom.
     */
    public RecordPlayer mpChrDemoPlayer;
    public FrameLayout mChrFrameLayout;
    public RelativeLayout mChrRelativeLayout;
    public String mDevSn;
    public int mCurrentChannel; // 当前通道号
    // 播放的录像日期
    public Calendar currentCalendar;
    /**
     * Holds the six intent time values: year, 0-based month, day, hour, minute and second.
     * searchRecord resets currentCalendar from them, and onFragmentSeek turns the last three into
     * seconds of the day.
     */
    public int[] len;
    public FragmentManager fragmentManager;
    public PlayBackByFileFragment fileFragment;
    public PlayBackByTimeFragment timeFragment;
    public boolean mIsFullScreen = false;
    public LinearLayout mLlRecordType;
    public LinearLayout mLlRecordTypeScr;
    public ButtonCheck mCbtnScale;
    public ButtonCheck mChbVoice;
    public TextView mTvShowNoticeMessage;
    public ImageView mIvShowNoticeMessage;
    public LinearLayout mLlShowNoticeMessage;
    public CheckBox mCheckBoxRegular;
    public CheckBox mCheckBoxAlarm;

    public ButtonCheck mChbTakephoto;
    public ButtonCheck mChbStop;
    public RingProgressView mRpvMontage;
    public ButtonCheck mChbVoiceScr;
    public ButtonCheck mChbTakephotoScr;
    public ButtonCheck mChbStopScr;
    public RingProgressView mRpvMontageScr;
    /**
     * Timestamp used by onPlayEnd to limit automatic restarts. The value -1 means no restart has
     * been timed yet.
     */
    public long curclick = -1L;
    public XTitleBar mTbTitle;
    public ButtonCheck mChbScale;
    public ButtonCheck mChbScaleLand;
    public TextView mTvTitleBarContent;
    public ImageView mIvTitleBarDate;
    public ButtonCheck mChbAllScreen1;
    public ButtonCheck mChbAllScreen2;
    public ButtonCheck mChbDownload;
    public XTitleBar mXtbScrTitle;
    public CheckBox mCbSmartPalySwitch;
    public SeekBar mSbPlaybackProgress;
    public TextView mTvChangePlaySpeed;
    public SwitchFishEyeView mFisheye_view;
    /**
     * Seconds into the day of the last reported play position, written by onPlayInfo. When it is
     * above zero, searchRecord seeks there instead of searching again. onDestroy zeroes it.
     */
    public int lastPlaySeconds = 0;
    /**
     * Last seek bar progress. onStopTrackingTouch reads it as a percentage of the current file's
     * length.
     */
    public int playPostion;
    /**
     * Holds the "fromActivity" extra. onFragmentSeek compares it with the alarm picture page's
     * simple class name once and then clears it.
     */
    public String mFilterDevId = ""; // 来源页面
    /**
     * Layout params of the video frame. Portrait layouts set its height to screenWidth /
     * mLastScale, and landscape sets both sides to MATCH_PARENT.
     */
    public ViewGroup.LayoutParams layoutParams;
    public boolean mIsNvr;
    /**
     * Set when the login result arrives. After that, the loader's setLoading calls no longer touch
     * the progress bar.
     */
    public boolean mIsLoginCompleted;
    public BatteryConfigHelper helper;
    /**
     * Login error types passed to showLoginErrorDialog. The dialog hands the type back to
     * retryCheckDevice. MSG_FILE_BY_TIME_FAIL selects the password message and
     * MSG_FILE_BY_FILE_FAIL selects the user-name message.
     */
    private static final int MSG_FILE_BY_FILE_FAIL = 1;
    private static final int MSG_FILE_BY_TIME_FAIL = 2;
    public WindowManager.LayoutParams mWindowLayoutParams;
    public OrientationHelper mOrientationHelper;
    public AutoHideManager mGestureHandler;
    public Handler mHandler = new Handler();
    /**
     * True when the cloud state is 2 or 3, the device supports cloud storage and it is logged in.
     * onCloudStateEvent uses it to offer the cloud entrance when the card has no file.
     */
    public boolean mIsDevEverLoggedInWhenCloudOpen;
    /**
     * Set after login when the multi-lens splicing ability is above zero. It gates the zoom seek
     * bars, onSensorInfo, onLensScaleTimes and onScroll.
     */
    public boolean isDevSupportMulMLens;
    /**
     * The first value records that an exit has started and the second records when, in
     * milliseconds. exitPage ignores a second back press within 1000 ms.
     */
    public Pair<Boolean, Long> mBackPressState = new Pair<>(Boolean.FALSE, 0L);
    /**
     * Lets only the first empty search result fall back to searchRecordMonth. onSearchError and
     * any non-empty result also clear it.
     */
    public boolean mIsFirstSearch = true;
    /**
     * Ensures the playback-success event is reported once, at the first onPlayEnd.
     */
    public boolean mIsFirstPlay = true;

    /**
     * Posted by exitPage with a one-second delay, so the loading dialog stays visible while
     * resetState stops the stream.
     */
    private void dismissAndFinish() {
        LoadingDialog.getInstance(this).dismiss();
        finish();
    }

    /**
     * The order matters. initView must fill the fragment and view fields that initData writes to.
     * initPlayer must create the player before initFishEyeView binds the overlay to it.
     * initListener wires everything last. helper.checkDevice then starts the login and search
     * chain through mConfigCallback. The window attributes are captured for the brightness changes
     * made in onResume and resetState.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_remoteplayback);
        currentCalendar = Calendar.getInstance();
        initView();
        initData();
        initPlayer();
        initFishEyeView();
        initListener();
        new EventTracker(AppEvent.INTO_PAGE_CARD_PLAY_BACK).report();
        helper = new BatteryConfigHelper(this, getIntent().getIntExtra("devType", 0), mDevSn);
        helper.checkDevice(mConfigCallback);
        mWindowLayoutParams = getWindow().getAttributes();
    }

    /**
     * When shown, the bottom panel is pinned to the parent's bottom at half the screen height, so
     * it overlays the video, and the timeline fragment becomes visible. When hidden, the panel
     * fills the space below the view R.id.li and the timeline is gone. updateVideoScale registers
     * this as the file fragment's toggle in 4:3 panoramic fish-eye mode and reads mShowTimeBar
     * back.
     */
    private void showTimeBar(boolean showTimeBar) {
        mShowTimeBar = showTimeBar;
        if (showTimeBar) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlBottom.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.height = AppUtils.getScreenHeight(this) / 2;
            mRlBottom.setLayoutParams(layoutParams);
            mRlBottom.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));
            findViewById(R.id.record_by_time_fragment).setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.li);
            mRlBottom.setLayoutParams(layoutParams);
            mRlBottom.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));
            findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);

        }
    }

    /**
     * Flips the persisted "full_screen_display_mode" between 0, labelled adaptation, and 1,
     * labelled full screen. It sets all three scale buttons to match, and updateVideoScale then
     * reads the new value. onButtonClick holds the same toggle for the scale buttons.
     */
    private void onScaleModeClick(View v) {
        if (PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0) == 0) {
            mTvTitleBarContent.setText(FunSDK.TS("TR_Full_Screen_Display"));
            mCbtnScale.setBtnValue(1);
            mChbScale.setBtnValue(1);
            mChbScaleLand.setBtnValue(1);
            PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", 1);
        } else {
            mTvTitleBarContent.setText(FunSDK.TS("TR_Adaptation_Display"));
            mCbtnScale.setBtnValue(0);
            mChbScale.setBtnValue(0);
            mChbScaleLand.setBtnValue(0);
            PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", 0);
        }
        updateVideoScale();
    }

    /**
     * Receives the result of helper.checkDevice and helper.reconnect. Only a true result, meaning
     * an SD-card device, leads on to a search.
     */
    public CallBack<Boolean> mConfigCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean isSDCardDev) {
            if (isSDCardDev) {
                // NVRs skip the login step and search at once.
                if (mIsNvr) {
                    searchRecord();
                } else {
                    // Other devices are logged in first. The search runs only from a successful
                    // login result.
                    DeviceLoader loader = new DeviceLoader(new DeviceLoader.LoadCallback() {
                        @Override
                        public void onLoginResult(String devSn, boolean result, int errorId) {
                            mIsLoginCompleted = true;
                            // On a failed login, only mIsLoginCompleted changes here.
                            if (result) {
                                // For multi-lens devices the fixed scale buttons are hidden and
                                // size checks are turned on. The zoom limits are cached in
                                // preferences keyed by the device serial.
                                if (FunSDK.GetDevAbility(mDevSn, "OtherFunction/SupportMultiLensSplicingWfsRecordStream") > 0) {
                                    isDevSupportMulMLens = true;
                                    mChbScale.setVisibility(View.GONE);
                                    mpChrDemoPlayer.setNeedSizeCheck(true);
                                    int maxTimes = PreferenceHelper.getInstance(PlayBackActivity.this).getInt("sensor_max_time" + mDevSn, 0);
                                    float secondLensTimes = PreferenceHelper.getInstance(PlayBackActivity.this).getFloat("change_second_lens_times" + mDevSn, 0.0F);
                                    // With both cached values present, the zoom bars are set up
                                    // and the search starts now. Otherwise requestSensorInfo is
                                    // sent, onSensorInfo sets the bars, and onLensScaleTimes
                                    // starts the search.
                                    if (maxTimes > 0 && secondLensTimes > 0) {
                                        mMaxTimes = maxTimes;
                                        mSecondLensTimes = secondLensTimes;
                                        // The bar gets one subdivision per step above 1x. For
                                        // example, 8 max times gives 7 sub counts and so 5 small
                                        // steps each, while 4 gives 3 sub counts and 10 small
                                        // steps.
                                        mSbScale.setSubCount(mMaxTimes - 1);
                                        mSbScaleVertical.setSubCount(mMaxTimes - 1);
                                        if (mSbScale.getSubCount() < 7) {
                                            mSbScale.setSmallSubCount(10);
                                            mSbScaleVertical.setSmallSubCount(10);
                                        } else {
                                            mSbScale.setSmallSubCount(5);
                                            mSbScaleVertical.setSmallSubCount(5);
                                        }
                                        searchRecord();
                                    } else {
                                        mPlayerMgr.requestSensorInfo(mDevSn, 0, -1);
                                    }
                                } else {
                                    searchRecord();
                                }
                            }
                        }

                        @Override
                        public void setLoading(boolean isLoading) {
                            // Loading updates are honoured only until the login completes, so
                            // later reloads by the loader don't show the bar.
                            if (!mIsLoginCompleted) {
                                if (isLoading) {
                                    getBarHelper().show();
                                } else {
                                    getBarHelper().dismiss();
                                }
                            }
                        }

                        @Override
                        public Context getContext() {
                            return PlayBackActivity.this;
                        }
                    });
                    loader.reload(mDevSn, true);
                }
            }
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            // The two codes handled here open the login dialog, which can retry through
            // retryCheckDevice. -11318, like the password-invalid constant, gets the password
            // message, and -11302 gets the user-name message. Any other error shows a toast and
            // closes the page.
            getBarHelper().dismiss();
            if (msg.arg1 == EFUN_ERROR.EE_DVR_PASSWORD_NOT_VALID || msg.arg1 == -11318) {
                showLoginErrorDialog(MSG_FILE_BY_TIME_FAIL, msg);
            } else if (msg.arg1 == -11302) {
                showLoginErrorDialog(MSG_FILE_BY_FILE_FAIL, msg);
            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("TR_Get_F"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFail(int retWakeUpResult) {
            // Only wake-up result 3 is handled. It warns that the device is asleep, returns to
            // MainActivity and closes. Other results leave the page as it is.
            if (retWakeUpResult == 3) {
                Toast.makeText(PlayBackActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {

        }
    };

    /**
     * Retry hook for the login dialog. The type argument is not read. The searching bar is shown
     * only when checkDevice reports that it started a new check.
     */
    private void retryCheckDevice(int type) {
        if (helper.checkDevice(mConfigCallback)) {
            getBarHelper().show(FunSDK.TS("Searching"));
        }
    }

    /**
     * Close callback of the no-SD-card tip shown by onSearchError.
     */
    private void closePage(View view) {
        finish();
    }

    /**
     * Registered by showCalendar, which stored mIsPlayRecord and paused the player before the
     * popup opened.
     */
    private void onCalendarDismiss() {
        // Playback resumes only when it was playing before and the calendar closed without a date
        // choice. A chosen date has already started a new search.
        if (!mIsOnShotRefreshRecord && mIsPlayRecord) {
            resumePlay();
        }
    }

    /**
     * Selection callback of the calendar popup. It may change the channel as well as the date, so
     * the player is cleared and rebound before the new search. It always returns true.
     */
    @Override
    public boolean onDateSelected(int type, Date date1, String devId, int chnId) {
        Date date2 = new Date();
        // Date.getYear() counts years since 1900 and getMonth() is 0-based, which is why +1900 is
        // added below. Time queries are enabled only when the picked day is today, and
        // shouldSearch consumes the flag once.
        if (date2.getYear() == date1.getYear() && date2.getMonth() == date1.getMonth() && date2.getDate() == date1.getDate()) {
            mIsTimeQueryEnabled = true;
        } else {
            mIsTimeQueryEnabled = false;
        }

        // The cloud flag is recomputed for the chosen channel. If no ability info is cached, the
        // previous value stays.
        mCurrentChannel = chnId;
        SysDevAbilityInfoBean abilityInfoBean = DeviceCapabilityManager.getInstance().getDeviceAbility(this, devId);
        if (abilityInfoBean != null) {
            int cloudState = DeviceCapabilityManager.getInstance().getVidStatusAt(abilityInfoBean.getConfigSupports(), chnId);
            mIsDevEverLoggedInWhenCloudOpen = (cloudState == 3 || cloudState == 2) && DeviceCapabilityManager.getInstance().isSupportCloudStorage(abilityInfoBean.getConfigSupports()) && DataCenter.getInstance().isDevLoggedIn(devId);
        }
        // The old stream is stopped and cleared before the search channel and the play channel are
        // switched.
        mpChrDemoPlayer.stopAndClear();
        mpChrDemoPlayer.setSearchChannel(chnId);
        mpChrDemoPlayer.setChannel(chnId);
        currentCalendar.set(date1.getYear() + 1900, date1.getMonth(), date1.getDate());
        // 按类型（常规，报警）查询
        if (mCheckBoxAlarm.isChecked() && mCheckBoxRegular.isChecked()) {
            // onTouch refuses to uncheck the last checked box, so one of these branches runs. Both
            // boxes give one combined type value, and a single box gives its own list of types.
            // onCheckedChanged and searchRecord use the same lists.
            searchRecordsByType(0, 67108863);
        } else if (mCheckBoxAlarm.isChecked()) {
            searchRecordsByType(0, 0, 12, 8, 18);
        } else if (mCheckBoxRegular.isChecked()) {
            searchRecordsByType(0, 17, 7);
        }
        // Marks that a date was chosen, so onCalendarDismiss won't resume the old playback.
        mIsOnShotRefreshRecord = true;
        timeFragment.setDateText(currentCalendar);
        timeFragment.setChannelIndex(mCurrentChannel);
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(devId);
        if (info != null) {
            // The channel tip is shown 1-based, so channel 0 reads as channel 1.
            if (DeviceUtils.isKnownType(info.st_7_nType) || DeviceUtils.hasMultipleChannels(this, info.getSN())) {
                mTbTitle.setTip(FunSDK.TS("TR_CHANNEL") + (mCurrentChannel + 1));
                mXtbScrTitle.setTip(FunSDK.TS("TR_CHANNEL") + (mCurrentChannel + 1));
            }
        }
        // If the bottom edit menu is open, the file list leaves edit mode and the select-all
        // button resets, because the list is about to be reloaded.
        if (getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
            fileFragment.setAdapterEditMode(false);
            ButtonCheck mCbSelect = findViewById(R.id.edit_select);
            mCbSelect.setBtnValue(0);
        }
        return true;
    }

    /**
     * Speed 0 is normal playback. onSpeedChanged stores positive steps for fast play and negative
     * steps for slow play.
     */
    @Override
    public boolean isSpeedAdjusted() {
        return mpChrDemoPlayer.getSpeed() != 0;
    }

    /**
     * Called by the player with the current play time, indexed here as hour, minute and seconds
     * strings. While the timeline is scroll-locked, as seekToTime leaves it, nothing is updated,
     * so a pending seek is not overwritten. The length check guards the third field and its
     * substring.
     */
    @Override
    public void onPlayInfo(String[] ymd, String[] curDate) {
        // 更新时间轴
        if (!timeFragment.isScrollLocked() && curDate.length >= 3) {
            timeFragment.seekToTimeString(curDate);
            fileFragment.seekToFile(curDate);
            H264_DVR_FILE_DATA fileData = fileFragment.getCurrentFileData();
            if (fileData != null) {
                // lastPlaySeconds is built from the hour, the minute and the first two characters of the seconds
                // field. It uses the same unit as the file's start and end times, and searchRecord
                // later resumes from it.
                lastPlaySeconds = (int) DateUtil.parseSeconds(curDate[0], curDate[1], curDate[2].substring(0, 2));
                long curRecordStartTime = fileData.getLongStartTime();
                long curEndTime = fileData.getLongEndTime24Hours();
                if (curEndTime > curRecordStartTime) {
                    // The product is computed in long arithmetic and divided before it becomes a
                    // float, so the percentage is truncated. For example, a start of 3600, an end
                    // of 7200 and lastPlaySeconds of 5400 give 1800 * 100 / 3600 = 50.
                    float fv = ((lastPlaySeconds - curRecordStartTime) * 100) / (curEndTime - curRecordStartTime);
                    // isShowLoading is true while the user drags the seek bar, so playback does
                    // not move the thumb under the finger.
                    if (!isShowLoading) {
                        int value = (int) fv;
                        mSbPlaybackProgress.setProgress(value);
                    }
                }
            }
        }
    }

    /**
     * Sound can change only in play state 0, the state reportPlayStatus treats as playing.
     * Otherwise it shows a toast and returns false. It calls muteAudio or unmuteAudio depending on
     * isMuted and returns true, so onButtonClick can mirror the result on the other orientation's
     * voice button.
     */
    public final boolean toggleSound() {
        if (mpChrDemoPlayer.getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mpChrDemoPlayer.isMuted()) {
            mpChrDemoPlayer.muteAudio();
        } else {
            mpChrDemoPlayer.unmuteAudio();
        }
        return true;
    }

    /**
     * The file fragment's half of the two-part search completion. The bar closes only if the time
     * search has also ended, and onResult does the mirror check. The argument is not consulted.
     */
    @Override
    public void onLoadStateChanged(boolean isLoadComplete) {
        mFileSearchEnd = true;
        if (mTimeSearchEnd) {
            getBarHelper().dismiss();
        }
    }

    /**
     * 一秒内重复返回时忽略
     */
    public void exitPage() {
        if (mBackPressState.first && System.currentTimeMillis() - mBackPressState.second < 1000L) {
            return;
        }
        mBackPressState = new Pair<>(Boolean.TRUE, System.currentTimeMillis());
        // resetState restores brightness, lets the device sleep and clears the stream before the
        // delayed finish.
        resetState();
        LoadingDialog.getInstance(this).show();
        mHandler.postDelayed(this::dismissAndFinish, 1000L);
    }

    /**
     * The time search failed. Code -70153 is handled as a missing card. The timeline gets an empty
     * grid, the list is cleared, the controls are hidden, and a tip closes the page. Every other
     * code goes to ErrorHandler and is reported with its request id and message.
     */
    @Override
    public void onSearchError(Message msg, MsgContent msgContent) {
        mIsFirstSearch = false;
        mTimeSearchEnd = true;
        if (msg.arg1 == -70153) {
            mFisheye_view.hideFishControls();
            mFisheye_view.hideFishInstall();
            mpChrDemoPlayer.stopPlay();
            timeFragment.setViewVisible(true);
            timeFragment.setDateAndRecords(currentCalendar, timeFragment.getTimeLine().createEmptyGrid());
            timeFragment.resetPosition();
            fileFragment.clearRecords();
            fileFragment.setViewVisible(true);
            mSbPlaybackProgress.setVisibility(View.GONE);
            mSbScale.setVisibility(View.GONE);
            mSbScaleVertical.setVisibility(View.GONE);
            mChbDownload.setVisibility(View.GONE);
            CommonDialogs.showTip(this, FunSDK.TS("No_SDcard"), this::closePage);
            return;
        }

        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
        new EventTracker(AppEvent.PAGE_PLAY_BACK_ERROR)
                .addParam("request_id_str", msg.what + "")
                .addParam("error_code_str", msg.arg1 + "")
                .addParam("error_message", msgContent.str)
                .report();
    }

    /**
     * obj is the timeline's per-day record grid as char[][], and null means no records. Both
     * fragments are reset first, so old records never mix with the new ones.
     */
    @Override
    public void onResult(Object obj, boolean isTimeQuery) {
        mTimeSearchEnd = true;
        timeFragment.resetTimeLine();
        timeFragment.setChannelIndex(mCurrentChannel);
        fileFragment.clearRecords();
        // On the first empty result for a single-channel device, searchRecordMonth looks up the
        // latest recorded day and searches again. The early return skips the bar dismissal because
        // that search shows the bar itself.
        if (obj == null) {
            if (mIsFirstSearch) {
                mIsFirstSearch = false;
                if (!DeviceUtils.hasMultipleChannels(this, mDevSn)) {
                    searchRecordMonth();
                    return;
                }
            }
            // Any other empty result shows an empty timeline and list, stops playback and hides
            // the progress, zoom and download controls.
            mFisheye_view.hideFishControls();
            mFisheye_view.hideFishInstall();
            mpChrDemoPlayer.stopPlay();
            timeFragment.setViewVisible(true);
            timeFragment.setDateAndRecords(currentCalendar, timeFragment.getTimeLine().createEmptyGrid());
            timeFragment.resetPosition();
            fileFragment.clearRecords();
            fileFragment.setViewVisible(true);

            ToastUtils.show(this, FunSDK.TS("Video_Not_Found"), true);
            mSbPlaybackProgress.setVisibility(View.GONE);
            mSbScale.setVisibility(View.GONE);
            mSbScaleVertical.setVisibility(View.GONE);
            mChbDownload.setVisibility(View.GONE);
        } else {
            mIsFirstSearch = false;
            timeFragment.setDateAndRecords(currentCalendar, (char[][]) obj);
            timeFragment.setViewVisible(true);
            fileFragment.setViewVisible(true);
            mSbPlaybackProgress.setVisibility(View.VISIBLE);
            mFisheye_view.setFishShow(mDevSn, mCurrentChannel);
            mChbDownload.setVisibility(View.VISIBLE);
        }
        // Closes the bar only when the file fragment has reported too. searchAllRecords and
        // searchRecordsByType clear both flags.
        if (mFileSearchEnd) {
            getBarHelper().dismiss();
        }
    }

    /**
     * 设置时间轴的增大减小按钮覆盖的范围
     */
    public final void updateProgressMargin() {
        // Runs on each orientation switch. The cast assumes the seek bar sits in a LinearLayout.
        // Full screen adds 40 dp on each side and portrait removes them.
        if (mSbPlaybackProgress != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSbPlaybackProgress.getLayoutParams();
            if (mIsFullScreen) {
                layoutParams.setMargins(AppUtils.dp2px(this, 40f), 0, AppUtils.dp2px(this, 40f), 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
        }
    }

    @Override
	public boolean isSupported() {
		return true;
	}
	@Override
	public boolean isDateFound() {
		return true;
	}
	@Override
	public void onAudioChanged(boolean isFullScreen) {
	}

    /**
     * Answer to requestSensorInfo. A positive max-times value replaces mMaxTimes, otherwise the
     * default of 8 stays. The zoom bars are then subdivided the same way as in the login path. The
     * search itself waits for onLensScaleTimes.
     */
    @Override
    public void onSensorInfo(String devSn, int chn, SensorInfoBean info) {
        if (isDevSupportMulMLens && !isFinishing()) {
            if (info.getMaxTimes() > 0) {
                mMaxTimes = info.getMaxTimes();
            }
            mSbScale.setSubCount(mMaxTimes - 1);
            mSbScaleVertical.setSubCount(mMaxTimes - 1);
            if (mSbScale.getSubCount() < 7) {
                mSbScale.setSmallSubCount(10);
                mSbScaleVertical.setSmallSubCount(10);
            } else {
                mSbScale.setSmallSubCount(5);
                mSbScaleVertical.setSmallSubCount(5);
            }
        }
    }

    @Override
    public void onLensScaleTimes(String devSn, ArrayList<Float> list) {
        // Reads the second-lens factor from preferences, defaulting to 0, and only then starts
        // searchRecord. This completes the multi-lens branch of the login path.
        if (isDevSupportMulMLens && !isFinishing()) {
            mSecondLensTimes = PreferenceHelper.getInstance(this).getFloat("change_second_lens_times" + mDevSn, 0.0F);
            searchRecord();
        }
    }

    @Override
    public void reportPlayStatus(String playPath, int spethe, int errid, int state) {
        // Play state 0 counts as playing here. The stop buttons show pause, the fish-eye split
        // menu returns, and, except for states 9 and 10, the voice buttons are synced with mute.
        if (mpChrDemoPlayer.getPlayState() == 0) {
            mChbStop.setBtnValue(1);
            mChbStopScr.setBtnValue(1);
            if (mpChrDemoPlayer.isSplit360()) {
                mFisheye_view.show360Menu();
            } else if (mpChrDemoPlayer.isSplit180()) {
                mFisheye_view.show180Menu();
            }
            if (state != 9 && state != 10) {
                mChbVoiceScr.setBtnValue(mpChrDemoPlayer.isMuted() ? 1 : 0);
                mChbVoice.setBtnValue(mpChrDemoPlayer.isMuted() ? 1 : 0);
            }
        } else {
            // In any other state the stop buttons show play, the cut countdown ends and recording
            // is marked off. The speed resets to normal unless the state is 1, the state
            // searchRecord resumes with togglePlay.
            mChbStop.setBtnValue(0);
            mChbStopScr.setBtnValue(0);
            mRpvMontage.stopCountdown();
            mRpvMontageScr.stopCountdown();
            mpChrDemoPlayer.setRecording(false);
            if (mpChrDemoPlayer.getPlayState() != 1) {
                mpChrDemoPlayer.setSpeed(0);
                mTvChangePlaySpeed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * AutoHideManager callback for the controls appearing. The progress bar gets the larger thumb
     * and side padding, and onHidden swaps back to the small point thumb with no padding.
     */
    @Override
    public void onShown() {
        try {
            Drawable thumb1 = ContextCompat.getDrawable(PlayBackActivity.this, R.drawable.seek_thumb1);
            mSbPlaybackProgress.setThumb(thumb1);
            mSbPlaybackProgress.setPadding(((int) getResources().getDimension(R.dimen.normal_padding)), 0, ((int) getResources().getDimension(R.dimen.normal_padding)), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHidden() {
        try {
            Drawable thumb2 = ContextCompat.getDrawable(PlayBackActivity.this, R.drawable.point);
            mSbPlaybackProgress.setThumb(thumb2);
            mSbPlaybackProgress.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width-to-height ratio of the portrait video window, starting at 4:3. The panoramic fish-eye
     * mode replaces it with the stream's own scale. With a screen width of 1080, 4:3 gives a
     * height of 810.
     */
    public float mLastScale = 1.3333334f;

    // 根据屏幕方向、显示模式和鱼眼类型调整画面尺寸
    public final void updateVideoScale() {
        // 0 is the adaptation mode and 1 the full-screen mode, as set by onScaleModeClick.
        int radio = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0);
        float fishEyeScale = mpChrDemoPlayer.getVideoScale();
        int lensType = mpChrDemoPlayer.getVRSoftShapeType();
        // The fish-eye frame cache is keyed by the device id joined with the channel number. A
        // lens type of 9 together with shape type 24 and a scale below 1 sets
        // mIsFisheye360Scale4_3. In that mode the scale buttons are hidden and the window ratio
        // follows the stream.
        SDK_FishEyeFrame sdk_fishEyeFrame = FishEyeFrameCache.getInstance().get(mpChrDemoPlayer.getDevId() + mpChrDemoPlayer.getChannel());
        int curlens = 0;
        if (sdk_fishEyeFrame instanceof SDK_FishEyeFrameSW) {
            curlens = ((SDK_FishEyeFrameSW) sdk_fishEyeFrame).st_1_lensType;
        }
        boolean isFisheye360 = curlens == 9;
        mIsFisheye360Scale4_3 = (isFisheye360 && fishEyeScale < 1 && lensType == 24);
        if (mIsFisheye360Scale4_3) {
            mChbScale.setVisibility(View.GONE);
            mChbScaleLand.setVisibility(View.GONE);
            mLastScale = fishEyeScale;
        }
        // Full screen chooses among three sizings. A visible vertical zoom bar means a fixed 16:9
        // window. Adaptation or the panoramic mode fills the screen. The full-screen mode sizes
        // the window from the video's scale.
        if (mIsFullScreen) {
            if (mSbScaleVertical.getVisibility() == View.VISIBLE) {
                mpChrDemoPlayer.updateWndSize(16 / 9f, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            } else if (radio == 0 || mIsFisheye360Scale4_3) {
                mpChrDemoPlayer.setVideoSize(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            } else {
                float scale = mpChrDemoPlayer.getVideoScale();
                mpChrDemoPlayer.updateWndSize(scale, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            }
        } else {
            // In portrait the panoramic mode takes its height from the stream's scale, so a width
            // of 1080 at 0.75 gives 1440. A visible zoom bar uses 16:9, giving 607 for a width of
            // 1080. Other cases use mLastScale.
            if (mIsFisheye360Scale4_3) {
                layoutParams.height = (int) (screenWidth / fishEyeScale);
                layoutParams.width = screenWidth;
                screenHeight = (int) (screenWidth / fishEyeScale);
                mpChrDemoPlayer.setVideoSize(screenWidth, screenHeight);
            } else if (mSbScale.getVisibility() == View.VISIBLE) {
                mpChrDemoPlayer.setVideoSize(screenWidth, (int) (screenWidth / (16 / 9f)));
            } else if (radio == 0) {
                mpChrDemoPlayer.setVideoSize(screenWidth, (int) (screenWidth / mLastScale));
            } else {
                float scale = mpChrDemoPlayer.getVideoScale();
                mpChrDemoPlayer.updateWndSize(scale, 1, screenWidth, (int) (screenWidth / mLastScale));
            }
        }
        // The panoramic mode forces shape type 24 and a split draw mode. Mode 0 becomes 1, while 1
        // and 2, chosen by onSingleTapUp, are kept. The timeline stays hidden unless the file
        // fragment's toggle opened it.
        if (mIsFisheye360Scale4_3) {
            mpChrDemoPlayer.setVRSoftShapeType(24);
            int curmode = mpChrDemoPlayer.getDrawMode();
            if (curmode != 1 && curmode != 2) {
                mpChrDemoPlayer.setDrawMode(1);
            }
            if (!mShowTimeBar) {
                findViewById(R.id.record_by_time_fragment).setVisibility(View.GONE);
            }
            fileFragment.setTopBarVisible(true);
            fileFragment.setToggleListener(isShow -> showTimeBar(isShow));
        } else if (!mIsFullScreen) {
            // Leaving the panoramic mode in portrait restores the 4:3 window once. The mLastScale
            // check stops this from repeating, and the panel gets its flat background again.
            if (mLastScale != 1.3333334f) {
                mLastScale = 1.3333334f;
                layoutParams.height = (int) (screenWidth / mLastScale);
                layoutParams.width = screenWidth;
                screenHeight = (int) (screenWidth / mLastScale);
                fileFragment.setTopBarVisible(false);
                mRlBottom.setBackground(null);
                mRlBottom.setBackgroundColor(getResources().getColor(R.color.dlg_calendar_date_bg));
            }
        }
    }

    /**
     * Called from onConfigurationChanged. The landscape control bar and title leave the auto-hide
     * set and the right-hand function panel joins it. mIsFullScreen must be cleared before
     * updateVideoScale, which branches on it. The fullscreen and no-limits window flags are
     * removed.
     */
    public final void switchToPortrait() {
        mGestureHandler.hideAll();
        mGestureHandler.removeView(mLlRecordTypeScr);
        mGestureHandler.addViewWithAnimations(findViewById(R.id.ll_right_fun), R.anim.top_in, R.anim.top_out);
        mGestureHandler.showAll();
        if (isDevSupportMulMLens) {
            mSbScale.setVisibility(View.VISIBLE);
            mSbScaleVertical.setVisibility(View.GONE);
        }
        layoutParams.height = (int) (screenWidth / mLastScale);
        layoutParams.width = screenWidth;
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        mIsFullScreen = false;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mFisheye_view.setLayoutParams(params);

        mTbTitle.setVisibility(View.VISIBLE);
        mXtbScrTitle.setVisibility(View.GONE);
        mGestureHandler.removeView(mXtbScrTitle);
        updateVideoScale();
        setViewVisibility(R.id.ll_right_fun, View.VISIBLE);
        updateProgressMargin();
        findViewById(R.id.bottom_rl).setVisibility(View.VISIBLE);
    }

    /**
     * The landscape counterpart of switchToPortrait. mIsFullScreen is set before updateVideoScale,
     * the vertical zoom bar replaces the horizontal one for multi-lens devices, and the bottom
     * panel is hidden.
     */
    public final void switchToLandscape() {
        mGestureHandler.addViewWithAnimations(mLlRecordTypeScr, R.anim.bottom_in, R.anim.bottom_out);
        mGestureHandler.removeView(findViewById(R.id.ll_right_fun));
        if (isDevSupportMulMLens) {
            mSbScale.setVisibility(View.GONE);
            mSbScaleVertical.setVisibility(View.VISIBLE);
        }
        mGestureHandler.showAll();

        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mIsFullScreen = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mFisheye_view.setLayoutParams(params);
        mTbTitle.setVisibility(View.GONE);
        mXtbScrTitle.setVisibility(View.VISIBLE);
        mGestureHandler.addViewWithAnimations(mXtbScrTitle, R.anim.top_in, R.anim.top_out);

        updateVideoScale();
        // Entering landscape leaves file edit mode, because the file list lives in the hidden
        // bottom panel.
        onButtonClick((ButtonCheck) findViewById(R.id.edit_cancle), false);
        setViewVisibility(R.id.ll_right_fun, View.GONE);

        updateProgressMargin();
        findViewById(R.id.bottom_rl).setVisibility(View.GONE);
    }

    /**
     * Needs currentCalendar set, because it supplies the defaults for absent time extras, and
     * needs initView done, because it writes to the fragments and title bars.
     */
    public final void initData() {
        Intent getIntent = getIntent();
        if (getIntent == null) {
            finish();
        }
        len = new int[6];
        len[0] = getIntent.getIntExtra("year", currentCalendar.get(Calendar.YEAR));
        len[1] = getIntent.getIntExtra("month", currentCalendar.get(Calendar.MONTH));
        len[2] = getIntent.getIntExtra("day", currentCalendar.get(Calendar.DAY_OF_MONTH));
        len[3] = getIntent.getIntExtra("hour", currentCalendar.get(Calendar.HOUR));
        len[4] = getIntent.getIntExtra("min", currentCalendar.get(Calendar.MINUTE));
        len[5] = getIntent.getIntExtra("sec", currentCalendar.get(Calendar.SECOND));

        mDevSn = getIntent.getStringExtra("devId");
        mCurrentChannel = getIntent.getIntExtra("chnId", 0);
        mIsNvr = getIntent.getBooleanExtra("isNvr", false);

        // The cloud flag is worked out as in onDateSelected, but from the intent's cloudState
        // extra.
        int cloudState = getIntent.getIntExtra("cloudState", 0);
        SysDevAbilityInfoBean abilityInfoBean = DeviceCapabilityManager.getInstance().getDeviceAbility(this, mDevSn);
        if (abilityInfoBean != null) {
            mIsDevEverLoggedInWhenCloudOpen = (cloudState == 3 || cloudState == 2) && DeviceCapabilityManager.getInstance().isSupportCloudStorage(abilityInfoBean.getConfigSupports()) && DataCenter.getInstance().isDevLoggedIn(mDevSn);
        }
        fileFragment.setDeviceFileSource(mDevSn, 0, false);
        timeFragment.setChannelIndex(mCurrentChannel);
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(mDevSn);
        if (info != null) {
            mTbTitle.setTitleText(info.getDevName());
            mXtbScrTitle.setTitleText(info.getDevName());
            if (DeviceUtils.isKnownType(info.st_7_nType) || DeviceUtils.hasMultipleChannels(this, info.getSN())) {
                mTbTitle.setTip(FunSDK.TS("TR_CHANNEL") + (mCurrentChannel + 1));
                mXtbScrTitle.setTip(FunSDK.TS("TR_CHANNEL") + (mCurrentChannel + 1));
            }
        }

        // is_activity_destroy_sleep_dev decides whether onDestroy queues the device for sleep.
        mFilterDevId = getIntent.getStringExtra("fromActivity");
        mIsActivityDestroySleepDev = getIntent.getBooleanExtra("is_activity_destroy_sleep_dev", false);
        mOrientationHelper = OrientationHelper.getInstance();
        // The page always starts in portrait. mOrientationHelper is also what switchOrientation
        // asks to rotate.
        mOrientationHelper.setPortrait(this, true);
        // The scale buttons are restored from the saved display mode before any video appears.
        if (PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0) == 0) {
            mTvTitleBarContent.setText(FunSDK.TS("TR_Adaptation_Display"));
            mCbtnScale.setBtnValue(0);
            mChbScale.setBtnValue(0);
            mChbScaleLand.setBtnValue(0);
        } else {
            mTvTitleBarContent.setText(FunSDK.TS("TR_Full_Screen_Display"));
            mCbtnScale.setBtnValue(1);
            mChbScale.setBtnValue(1);
            mChbScaleLand.setBtnValue(1);
        }
        // Two-lens devices, or channels remembered as two-lens views, never show the fixed scale
        // buttons.
        if (DataCenter.getInstance().isTwoLensDev(this, mDevSn, mCurrentChannel) || (PreferenceHelper.getInstance(this).getBoolean("is_two_lens_view" + mDevSn + mCurrentChannel, false))) {
            mChbScale.setVisibility(View.GONE);
            mChbScaleLand.setVisibility(View.GONE);
        }
        mPlayerMgr = new PlayerManager(this);
        // Paired with the unregister in onDestroy. It lets onCloudStateEvent receive
        // SdCardCloudEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * The overlay is bound to the current player and anchored at the bottom-start of the video
     * frame. refreshFishEyeView calls this again when the player has changed.
     */
    public final void initFishEyeView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mFisheye_view = new SwitchFishEyeView(getApplication(), mpChrDemoPlayer);
        mFisheye_view.setLayoutParams(params);
        mChrFrameLayout.addView(mFisheye_view);
    }

    public final void initListener() {
        mTbTitle.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                // In full screen the back arrow only rotates to portrait, and it leaves the page
                // only in portrait.
                if (mIsFullScreen) {
                    switchOrientation();
                } else {
                    exitPage();
                }
            }
        });

        mXtbScrTitle.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                if (mIsFullScreen) {
                    switchOrientation();
                } else {
                    exitPage();
                }
            }
        });

        mTvTitleBarContent.setOnClickListener(this::onScaleModeClick);  //横屏模式按钮
        mIvTitleBarDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar always opens in portrait, so a full-screen tap rotates first.
                if (mIsFullScreen) {
                    switchOrientation();
                }
                showCalendar();
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_CALENDER).addParam("rect_point", "横屏").report();
            }
        });

        mTbTitle.setRightIvClick(mRightClickListener);
        mTbTitle.setSecondRightIvVisible(View.VISIBLE);
        mTbTitle.setSecondRightTvClick(new XTitleBar.SecondRightClickListener() {
            @Override
            public void onSecondRightClick() {
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_PHOTO).report();
                if (currentCalendar != null) {
                    // Opens the device's media page at the shown date and channel.
                    openActivityWithParams(DeviceMediaActivity.class, new Object[][]{{"searchTime", currentCalendar.getTimeInMillis()}, {"chnId", mCurrentChannel}});
                }
            }
        });

        // Timeline scrolling previews the time and a thumbnail in the file fragment. The actual
        // seek comes through onFragmentSeek.
        timeFragment.setActionListener(new PlayBackByTimeFragment.ScrollActionListener() {
            @Override
            public void onTimeChanged(int time) {
                fileFragment.showTime(time);
            }

            @Override
            public void onScrollStart() {
                fileFragment.showThumbView();
            }

            @Override
            public void onScrollEnd() {

            }
        });
        mSbPlaybackProgress.setOnSeekBarChangeListener(this);
        // Each record-type box gets the touch listener as well as the change listener, so onTouch
        // can stop the last checked box from being unchecked.
        mCheckBoxAlarm.setOnTouchListener(this);
        mCheckBoxAlarm.setOnCheckedChangeListener(this);
        mCheckBoxRegular.setOnTouchListener(this);
        mCheckBoxRegular.setOnCheckedChangeListener(this);

        fileFragment.setPlaybackCallback(this);
        fileFragment.setLoadStateListener(this);
        // The file fragment can ask for a fresh searchRecord through this hook.
        fileFragment.setControlListener(success -> searchRecord());
        fileFragment.setProgressListener(this);
        timeFragment.setTimeListener(this);

        mChbVoice.setOnButtonClick(this);
        mLlShowNoticeMessage.setOnClickListener(this);
        mChbTakephoto.setOnButtonClick(this);
		mChbStop.setOnButtonClick(this);
        mRpvMontage.setOnClickListener(this);
        mChbVoiceScr.setOnButtonClick(this);
        mChbTakephotoScr.setOnButtonClick(this);
        mChbStopScr.setOnButtonClick(this);
        mRpvMontageScr.setOnClickListener(this);
        mCbSmartPalySwitch.setOnClickListener(this);
        mIvPlayTimeModel.setOnClickListener(this);
        mGestureHandler.setListener(this);
        mCbtnScale.setOnButtonClick(this);
        mChbScale.setOnButtonClick(this);
        mChbScaleLand.setOnButtonClick(this);
        mChbAllScreen1.setOnButtonClick(this);
        mChbAllScreen2.setOnButtonClick(this);
        mChbDownload.setOnButtonClick(this);

        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);
        mRpvMontage.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdated() {
                mpChrDemoPlayer.setRecordingTime(mRpvMontage.getCutTimes());
            }
        });

        // The progress becomes a zoom factor of progress / smallSubCount + 1, so progress 10 with
        // 5 small steps gives 3.0x. The other bar is mirrored. The fromUser check keeps that
        // mirrored update from echoing back.
        mSbScale.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    mLastScaleTimes = progress;
                    mPlayScaleTimes = 1f * progress * (1 / ((float) mSbScale.getSmallSubCount())) + 1;
                    mpChrDemoPlayer.setScaleTimes(1.0, mMaxTimes, mSecondLensTimes, mPlayScaleTimes);
                    mSbScaleVertical.setProgress(mSbScale.getProgress());
                }
            }

        });

        mSbScaleVertical.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    mLastScaleTimes = progress;
                    mPlayScaleTimes = 1f * progress * (1 / ((float) mSbScaleVertical.getSmallSubCount())) + 1;
                    mpChrDemoPlayer.setScaleTimes(1.0, mMaxTimes, mSecondLensTimes, mPlayScaleTimes);
                    mSbScale.setProgress(mSbScaleVertical.getProgress());
                }
            }

        });


    }

    /**
     * 远程播放器
     */
    public final void initPlayer() {
        // Describes the day to search, with a 1-based month, the current channel and stream type
        // 0.
        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        info.st_2_startTime.st_0_dwYear = currentCalendar.get(Calendar.YEAR);
        info.st_2_startTime.st_1_dwMonth = currentCalendar.get(Calendar.MONTH) + 1;
        info.st_2_startTime.st_2_dwDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        info.st_0_nChannelN0 = mCurrentChannel;
        info.st_6_StreamType = 0;

        mpChrDemoPlayer = new RecordPlayer(this, 1, mChrRelativeLayout, info, mDevSn);
        mpChrDemoPlayer.setResultListener(this);
        mpChrDemoPlayer.setPlayInfoListener(this);
        mpChrDemoPlayer.setPlayStatusReporter(this);
        mpChrDemoPlayer.setSimpleGestureListener(this);
        mpChrDemoPlayer.setPlaybackCallback(this);
        mpChrDemoPlayer.setBufferListener(this);
        mpChrDemoPlayer.setRecordResultListener(this);
        mpChrDemoPlayer.setChannel(mCurrentChannel);
        // Each decoded frame may change the lens layout. Lens type 8 switches to the zoom-bar mode
        // with size checks, and other lens types return to the scale buttons.
        mpChrDemoPlayer.setFrameCallback(new ZoomListener() {
            private void updateLensView(SDK_FishEyeFrame fishEyeFrame) {
                SDK_FishEyeFrameSW framesw = (SDK_FishEyeFrameSW) fishEyeFrame;
                if (framesw.st_1_lensType == 8) {
                    mChbScale.setVisibility(View.GONE);
                    mChbScaleLand.setVisibility(View.GONE);
                    mpChrDemoPlayer.setNeedSizeCheck(true);
                    showScaleSeekBar();
                } else {
                    mSbScale.setVisibility(View.GONE);
                    mSbScaleVertical.setVisibility(View.GONE);
                    mChbScale.setVisibility(View.VISIBLE);
                    mChbScaleLand.setVisibility(View.VISIBLE);
                    mpChrDemoPlayer.setNeedSizeCheck(false);
                    updateVideoScale();
                }
            }

            @Override
            public void onFrame(PlayInfo firstFrameInfo, SDK_FishEyeFrame fishEyeFrame) {
                //主线程
                if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
                    // View changes are posted to the main looper. Only software fish-eye frames
                    // reach updateLensView, which is what makes its cast hold.
                    new Handler(Looper.getMainLooper()).post(() ->
                    {
                        updateLensView(fishEyeFrame);
                    });
                }
            }
        });

    }

    public final void initView() {

        // Holds the views that appear and hide together. searchRecord and the orientation switches
        // add and remove members.
        mGestureHandler = new AutoHideManager(); // 横竖屏下的控件显示或隐藏策略

        // The fragments come from the layout, so they exist once setContentView has run in
        // onDataLoaded.
        fragmentManager = getSupportFragmentManager();
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);

        mLlRecordType = findViewById(R.id.playback_controls_layout);// 播放控制布局-竖屏
        mChbVoice = findViewById(R.id.playback_voice);// 播放时 打开声音
        mTvShowNoticeMessage = findViewById(R.id.tv_show_notice_message);
        mTvShowNoticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
        mLlShowNoticeMessage = findViewById(R.id.ll_show_notice_message);
        mIvShowNoticeMessage = findViewById(R.id.iv_show_notice_message);
        mCheckBoxRegular = findViewById(R.id.record_regular);
        mCheckBoxAlarm = findViewById(R.id.record_alarm);
        mChbTakephoto = findViewById(R.id.playback_takephoto);
        mChbStop = findViewById(R.id.playback_stop);
        mRpvMontage = findViewById(R.id.playback_montage);// 剪辑按钮
        mChbVoiceScr = findViewById(R.id.playback_voice_scr); // 播放时开启或关闭声音--横屏
        mChbTakephotoScr = findViewById(R.id.playback_takephoto_scr);
        mChbStopScr = findViewById(R.id.playback_stop_scr);
        mRpvMontageScr = findViewById(R.id.playback_montage_scr);
        if (findViewById(R.id.playback_speed) != null) {
            findViewById(R.id.playback_speed).setVisibility(View.GONE);
        }
        if (findViewById(R.id.playback_speed_scr) != null) {
            findViewById(R.id.playback_speed_scr).setVisibility(View.GONE);
        }
        mRpvMontage.setShowCountText(false);
        mRpvMontageScr.setShowCountText(false);
        mRpvMontageScr.setImgResource(new int[]{R.drawable.che_shipin, R.drawable.set_shipinbohfang_move});
        mLlRecordTypeScr = findViewById(R.id.playback_controls_layout_scr);
        mTbTitle = findViewById(R.id.playback_title);// 标题栏-竖屏
        mCbtnScale = findViewById(R.id.playback_scale); // 竖屏屏幕比例模式设置按钮
        mChbScale = findViewById(R.id.bc_playback_scale);
        mChbScaleLand = findViewById(R.id.bc_playback_scale_scr);
        mChbAllScreen1 = findViewById(R.id.bc_playback_full);
        mChbAllScreen2 = findViewById(R.id.bc_playback_full_scr);
        mChbDownload = findViewById(R.id.playback_download_scr);
        mXtbScrTitle = findViewById(R.id.playback_title_scr);// 标题栏-横屏
        mTvTitleBarContent = findViewById(R.id.tv_playback_title_bar_scale);// 横屏屏幕比例模式设置按钮
        mIvTitleBarDate = findViewById(R.id.iv_playback_title_bar_date);// 日期选择
        mIvPlayTimeModel = findViewById(R.id.remoteplay_interval_iv);
        // Stores the frame and its params in one statement, and sizes the frame at 4:3 from the
        // screen width before any video arrives.
        layoutParams = (mChrFrameLayout = (FrameLayout) findViewById(R.id.layout_wnd)).getLayoutParams();
        layoutParams.height = (int) (screenWidth / mLastScale);
        mChrRelativeLayout = findViewById(R.id.mywndviews);
        mCbSmartPalySwitch = findViewById(R.id.smart_play_switch);
        findViewById(R.id.edit_share).setVisibility(View.GONE);
        mSbPlaybackProgress = findViewById(R.id.playback_progress_sb);
        mTvChangePlaySpeed = findViewById(R.id.change_play_speed_tv);
        mIvRecord = findViewById(R.id.iv_record_type);
        mIvRecord.setImageResource(R.drawable.sd_card);
        mSbScale = findViewById(R.id.sb_video_scale);
        mSbScaleVertical = findViewById(R.id.sb_video_scale_vertical);
        mRlBottom = findViewById(R.id.bottom_rl);
    }

    /**
     * 返回选择的日期是否为今天，并清除该标记
     */
    @Override
    public boolean shouldSearch() {
        if (mIsTimeQueryEnabled) {
            mIsTimeQueryEnabled = false;
            return true;
        }
        return false;
    }

    @Override
    public void onPlaybackResult(final int result, final String savePath, final int snapType) {
        if (mpChrDemoPlayer != null) {
            if (mpChrDemoPlayer.getPlayFromType() == 0 && DataCenter.getInstance().needResizeSnapshot(PlayBackActivity.this, mpChrDemoPlayer.getDevId())) {
                Bitmap bitmap = AppUtils.decodeBitmap(savePath, 360 * 8, 404 * 4);
                if (bitmap != null) {
                    ImageUtils.saveBitmapAsJpeg(bitmap, savePath);
                }
            }
            LoadingDialog.getInstance(this).dismiss();
            // mPicPath is kept even on failure, but the notice is shown, and marked as a picture
            // for sharing, only when there is a path and result is not negative.
            mPicPath = savePath;
            if (StringUtils.isNotEmpty(savePath)) {
                if (result >= 0) {
                    showNoticeMessage(false, mPicPath, "snapshot_notice");
                    mCurrentNoticeLayoutStatus = NOTICE_STATUS_PIC_PATH;
                }
            }
        } else {
            LoadingDialog.getInstance(this).dismiss();
        }

    }

    @Override
    public void onRecordResult(String savePath, boolean isstop) {

    }

    /**
     * Cutting stops only once the player reports isRetryExceeded; before that a minimum-length
     * toast is shown. A stopped cut shows the notice only for an .mp4 path and marks it as a video
     * for sharing. A new cut starts its countdown only if startRecord succeeds.
     */
    public final void toggleMontage() {
        if (mpChrDemoPlayer.isRecording()) {
            if (mpChrDemoPlayer.isRetryExceeded()) {
                mPicPath = mpChrDemoPlayer.stopRecord();
                if (mPicPath != null) {
                    if (mPicPath.endsWith(".mp4")) {
                        showNoticeMessage(true, mPicPath, "montage_notice");
                    }
                    mRpvMontage.stopCountdown();
                    mRpvMontageScr.stopCountdown();
                    mCurrentNoticeLayoutStatus = NOTICE_STATUS_VIDEO_PATH;
                    mpChrDemoPlayer.setRecording(false);
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mpChrDemoPlayer.startRecord(MyApplication.getMediaSubDir(mpChrDemoPlayer.getDevId()))) {
                mRpvMontage.startCountdown();
                mRpvMontageScr.startCountdown();
                mpChrDemoPlayer.setRecording(true);
            }
        }
    }

    /**
     * The overlay is removed and then re-added on top, or rebuilt if it belongs to another player.
     * The split menus are shown again if the player is playing. In landscape its bottom-start
     * placement is reapplied.
     */
    public final void refreshFishEyeView() {
        mChrFrameLayout.removeView(mFisheye_view);
        if (!mFisheye_view.getPlayer().equals(mpChrDemoPlayer)) {
            initFishEyeView();
        } else {
            mChrFrameLayout.addView(mFisheye_view);
        }
        if (mpChrDemoPlayer.getPlayState() == 0) {
            if (mpChrDemoPlayer.isSplit180()) {
                mFisheye_view.show180Menu();
            } else if (mpChrDemoPlayer.isSplit360()) {
                mFisheye_view.show360Menu();
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            mFisheye_view.setLayoutParams(params);
        }
    }

    /**
     * Picks the message from the error type. The type travels back through the dialog to
     * retryCheckDevice, and ActivityTracker supplies the context the dialog is shown in.
     */
    public final void showLoginErrorDialog(int type, Message msg) {
        String strMessage = "";
        if (type == MSG_FILE_BY_TIME_FAIL) {
            strMessage = FunSDK.TS("TR_Tip_Device_Password_Error");
        } else if (type == MSG_FILE_BY_FILE_FAIL) {
            strMessage = FunSDK.TS("TR_Tip_Device_UserName_Error");
        }
        CommonDialogs.showDeviceLoginDialog(ActivityTracker.getCurrent(), DataCenter.getInstance().getDevInfo(mDevSn), msg.what, strMessage, type, true, this::retryCheckDevice, true);
    }

    public void togglePlay() {
        mpChrDemoPlayer.togglePause();
    }

    @Override
    public void onPlayEnd() {
        // The success event is reported at the first end of playback.
        if (mIsFirstPlay) {
            mIsFirstPlay = false;
            new EventTracker(AppEvent.PAGE_CARD_PLAY_BACK_SUCCESS).report();
        }
        // Automatic restarts are limited. The first end is timed and restarts. Another end within
        // 60 s returns early. A later end clears the timer and restarts. For example, ends at 0 s,
        // 30 s and 70 s restart, do nothing, and restart.
        if (curclick == -1L) {
            curclick = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - curclick < 60000L) {
                return;
            }
            curclick = -1L;
        }
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        mFisheye_view.hideFishInstall();
        mFisheye_view.hideFishControls();
        // Stops playback and resets the voice buttons. One second later it seeks to second 0 of
        // the current day.
        mpChrDemoPlayer.stopPlay();
        mChbVoice.setBtnValue(0);
        mChbVoiceScr.setBtnValue(0);
        mHandler.postDelayed(() -> seekToTime(0), 1000L);
    }

    public void resumePlay() {
        mpChrDemoPlayer.resumePlay();
    }

    /**
     * 按文件查找
     */
    public final void searchAllRecords(int file_type) {
        // Clears both completion flags, so the bar stays until onResult and onLoadStateChanged
        // have both fired. The player searches the day's time grid with a 1-based month, while the
        // file fragment queries the file list for the same date.
        getBarHelper().show(FunSDK.TS("Searching"));
        mFileSearchEnd = false;
        mTimeSearchEnd = false;

        mStartYear = currentCalendar.get(Calendar.YEAR);
        mStartMonth = currentCalendar.get(Calendar.MONTH);
        mStartDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        mEndHour = currentCalendar.get(Calendar.HOUR_OF_DAY);// 此时需要用小时
        mEndMinute = currentCalendar.get(Calendar.MINUTE);
        mEndSecond = currentCalendar.get(Calendar.SECOND);
        int dateFroSearch[] = new int[]{mStartYear, mStartMonth + 1, mStartDay};
        mpChrDemoPlayer.searchFileByDate(dateFroSearch);
        fileFragment.queryFiles(mDevSn, mCurrentChannel, currentCalendar.getTime(), file_type);
    }

    /**
     * 获取录像文件
     *
     * @param playbackTypes
     */
    public final void searchRecordsByType(int curTab, int... playbackTypes) {
        // Same two-part search as searchAllRecords, limited to the given record types. curTab is
        // passed only to the file fragment.
        getBarHelper().show(FunSDK.TS("Searching"));
        mFileSearchEnd = false;
        mTimeSearchEnd = false;

        mStartYear = currentCalendar.get(Calendar.YEAR);
        mStartMonth = currentCalendar.get(Calendar.MONTH);
        mStartDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        mEndHour = currentCalendar.get(Calendar.HOUR);
        mEndMinute = currentCalendar.get(Calendar.MINUTE);
        mEndSecond = currentCalendar.get(Calendar.SECOND);
        int dateFroSearch[] = new int[]{mStartYear, mStartMonth + 1, mStartDay};
        mpChrDemoPlayer.searchFileByTypes(dateFroSearch, playbackTypes);

        fileFragment.queryFilesByType(mDevSn, mCurrentChannel, currentCalendar.getTime(), curTab, playbackTypes);
    }

    /**
     * 0: 正常速度  1: 快放  2: 慢放
     */
    @Override
    public void onSpeedChanged(int state) {
        // Fast play steps 1 to 2 and then wraps back to 1. Slow play steps -1 to -2 and then wraps
        // back to -1. The label shows twice the step, so step 2 reads 4x and step -1 reads -2x.
        int playSpeend = mpChrDemoPlayer.getSpeed();
        if (state == 0) {
            mTvChangePlaySpeed.setVisibility(View.GONE);
            playSpeend = 0;
        } else if (state == 2) {
            if (playSpeend < 0 && playSpeend > -2) {
                playSpeend = playSpeend - 1;
            } else {
                playSpeend = -1;
            }
            mTvChangePlaySpeed.setVisibility(View.VISIBLE);
            mTvChangePlaySpeed.setText(FunSDK.TS("speed_slow_play") + playSpeend * 2 + "x");
        } else if (state == 1) {
            if (playSpeend > 0 && playSpeend < 2) {
                playSpeend = playSpeend + 1;
            } else {
                playSpeend = 1;
            }
            mTvChangePlaySpeed.setVisibility(View.VISIBLE);
            mTvChangePlaySpeed.setText(FunSDK.TS("speed_fast_play") + playSpeend * 2 + "x");
        }
        mpChrDemoPlayer.setSpeed(playSpeend);
    }

    @Override
    public void onBufferEnd(MsgContent msgContent) {
        DebugLog.logError("debug---------", "videoBufferEnd");
        mChbStop.setBtnValue(1);
        mChbStopScr.setBtnValue(1);
        if (mpChrDemoPlayer.isSplit360()) {
            mFisheye_view.show360Menu();
        } else if (mpChrDemoPlayer.isSplit180()) {
            mFisheye_view.show180Menu();
        }
        if (mpChrDemoPlayer != null && mpChrDemoPlayer.needFishCorrection()) {
            ViewGroup mBasePlayer = mpChrDemoPlayer.getVideoWndCtrl();
            if (mBasePlayer != null) {
                mBasePlayer.requestLayout();
                mIvRecord.setPadding(0, mBasePlayer.getTop(), 0, 0);
                mBasePlayer.setPadding(0, mIvRecord.getHeight(), 0, 0);
            }
        }
        updateVideoScale();
    }


    // 记录标记
    public int mStartYear;
    public int mStartMonth;
    public int mStartDay;
    public int mEndHour;
    public int mEndMinute;
    public int mEndSecond;

    /**
     * Asks which days of the current month have records and jumps to the latest one. onResult
     * calls it only on the first empty search.
     */
    public final void searchRecordMonth() {
        // 设置月日期查询监听
        RecordDateQuery query = new RecordDateQuery(mDevSn, mCurrentChannel);
        query.setListener(new RecordDateQuery.DateQueryListener() {

            @Override
            public void onResult(boolean isSuccess, OPSCalendarMonth month, int exceptionType) {
                if (isSuccess && null != month && month.getMask() > 0) {
                    // 取掩码中最高位对应的日期
                    int day = 1;
                    int temp = month.getMask();
                    while ((temp >>= 1) > 0) {
                        day += 1;
                    }
                    currentCalendar.set(month.getYear(), month.getMonth() - 1, day);
                    searchAllRecords(0);
                } else {
                    // A failed query or an empty mask shows the empty state, closes the bar and
                    // hides the progress bar.
                    mFisheye_view.hideFishControls();
                    mFisheye_view.hideFishInstall();
                    mpChrDemoPlayer.stopPlay();
                    timeFragment.setViewVisible(true);
                    timeFragment.setDateAndRecords(currentCalendar, timeFragment.getTimeLine().createEmptyGrid());
                    timeFragment.resetPosition();
                    fileFragment.clearRecords();
                    fileFragment.setViewVisible(true);
                    ToastUtils.show(PlayBackActivity.this, FunSDK.TS("Video_Not_Found"), true);

                    getBarHelper().dismiss();
                    mSbPlaybackProgress.setVisibility(View.GONE);
                }

            }
        });

        getBarHelper().show(FunSDK.TS("Searching"));
        query.requestRecordDates(currentCalendar, 0, 0);
        // After the month lookup, shouldSearch returns false until a calendar pick of today sets
        // the flag again.
        mIsTimeQueryEnabled = false;
    }

    @Override
    public boolean onSingleTapUp(View arg0, MotionEvent arg1) { // 单击方法回调
        refreshFishEyeView();
        // In full-screen panoramic mode a tap cycles the draw mode. Any split mode returns to 0,
        // and mode 0 becomes 1 or 2 depending on whether the tap was in the left or right half. It
        // returns false.
        if (mIsFisheye360Scale4_3 && mIsFullScreen) {
            if (mpChrDemoPlayer.getDrawMode() != 0) {
                mpChrDemoPlayer.setDrawMode(0);
            } else {
                if (arg1.getX() <= (arg0.getWidth() / 2)) {
                    mpChrDemoPlayer.setDrawMode(1);
                } else {
                    mpChrDemoPlayer.setDrawMode(2);
                }
            }
        }

        return false;
    }

    /**
     * 跳到指定搜索时间点开始播放
     *
     * @param initTime
     */
    public final void seekToTime(int initTime) {
        // Locks the timeline scroll, so onPlayInfo stops moving it during the seek. The target is
        // the SDK time value for midnight of currentCalendar's day plus initTime, with initTime in
        // seconds of the day as the other callers pass it, so 5400 lands at 01:30.
        timeFragment.setScrollLocked(true);
        int seekTime = FunSDK.ToTimeType(new int[]{currentCalendar.get(Calendar.YEAR),
                currentCalendar.get(Calendar.MONTH) + 1,
                currentCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0}) + initTime;
        mpChrDemoPlayer.seekToTime(initTime, seekTime, null);
        timeFragment.setScrollState(0);
    }

    public void showCalendar() {
        // The flag is cleared, so onCalendarDismiss can tell whether a date was picked. The
        // playing state, play state 0, is recorded before pausing, so the player can resume after
        // a plain dismiss.
        mIsOnShotRefreshRecord = false;
        CalendarPopup calendarPopup = new CalendarPopup(this, currentCalendar, getScreenDevId(), "h264", 0, 0, false);
        calendarPopup.setChannelAndRefresh(mCurrentChannel);
        calendarPopup.setSelectListener(this);
        calendarPopup.setDismissListener(this::onCalendarDismiss);
        calendarPopup.show();
        mIsPlayRecord = mpChrDemoPlayer.getPlayState() == 0;
        mpChrDemoPlayer.pausePlay();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.record_regular) {
            if (isChecked && mCheckBoxAlarm.isChecked()) {
                mpChrDemoPlayer.stopAndClear();
                searchRecordsByType(0, 67108863);
            } else if (!isChecked && mCheckBoxAlarm.isChecked()) {
                mpChrDemoPlayer.stopAndClear();
                searchRecordsByType(0, 0, 12, 8, 18);
            }
        } else if (buttonView.getId() == R.id.record_alarm) {
            if (isChecked && mCheckBoxRegular.isChecked()) {
                mpChrDemoPlayer.stopAndClear();
                searchRecordsByType(0, 67108863);
            } else if (!isChecked && mCheckBoxRegular.isChecked()) {
                mpChrDemoPlayer.stopAndClear();
                searchRecordsByType(0, 17, 7);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStateEvent(SdCardCloudEvent event) {
        // Runs on the main thread. The cloud tip shows when the card has files and cloud was
        // active. Without files, cloud-active devices get the cloud entrance and the rest get the
        // no-file state.
        timeFragment.setCloudTipShown(mIsDevEverLoggedInWhenCloudOpen && event.hasVideoFile);
        PlayVideoWnd.ShowState status;
        if (mIsDevEverLoggedInWhenCloudOpen && !event.hasVideoFile) {
            status = PlayVideoWnd.ShowState.SHOW_CLOUD_ENTRANCE;
        } else if (event.hasVideoFile) {
            status = PlayVideoWnd.ShowState.SHOW_NORAML;
        } else {
            status = PlayVideoWnd.ShowState.SHOW_NO_FILE;
        }
        mFisheye_view.setPlayerListener(status, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entrance opens the new or old cloud web page, depending on AppUtils, for the
                // current device. Multi-channel NVRs also pass isNvr and the channel clamped at 0
                // or above.
                SysDevAbilityInfoBean abilityInfoBean = DeviceCapabilityManager.getInstance().getDeviceAbility(PlayBackActivity.this, DataCenter.getInstance().getCurDevId());
                if (null != abilityInfoBean) {
                    boolean isMutiChannelNvr = abilityInfoBean.getConfigSupports().containsKey("xmc.css.vid.enable.channels");
                    Intent intent = AppUtils.isNewCloudWeb() ? new Intent(PlayBackActivity.this, CloudWebActivity.class) : new Intent(PlayBackActivity.this, OldCloudWebActivity.class);
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", DataCenter.getInstance().getCurDevId());
                    intent.putExtra("devType", DataCenter.getInstance().getCurDevType());
                    if (isMutiChannelNvr) {
                        intent.putExtra("isNvr", true);
                        intent.putExtra("chnId", Math.max(mCurrentChannel, 0));
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation requested through switchOrientation ends here. The layout is switched before
        // the superclass handles the change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchToLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchToPortrait();
        }
        super.onConfigurationChanged(newConfig);
    }

    public XTitleBar.RightClickListener mRightClickListener = new XTitleBar.RightClickListener() {

        @Override
        public void onRightClick() {
            new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_CALENDER).addParam("rect_point", "顶部").report();
            showCalendar();
        }
    };

    @Override
    public void onDestroy() {
        lastPlaySeconds = 0;
        helper.destroy();
        if (mIsActivityDestroySleepDev) {
            FunSDK.Log(getClass().getSimpleName() + "addToSleepQueue:" + mDevSn);
            BatteryConfigHelper.addToSleepQueue(this, mDevSn);
            DeviceTypes.release(getScreenDevId());
        }
        if (mpChrDemoPlayer != null) {
            mpChrDemoPlayer.stopPlay();
            mpChrDemoPlayer.stopAndRelease();
        }
        if (mOrientationHelper != null) {
            mOrientationHelper.release(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        mPlayerMgr.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes through exitPage and is consumed, so repeated presses within a second are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

    @Override
    public void onPause() {
        mpChrDemoPlayer.pausePlay(); // 暂停
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stores the position. For user drags, the bubble shows the file's start time plus that
        // percentage of its length. For example, a start of 3600, an end of 7200 and 25% give
        // 4500.
        super.onProgressChanged(seekBar, progress, fromUser);
        playPostion = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA fileData = fileFragment.getCurrentFileData();
            if (null == fileData) {
                return;
            }
            int stepValue = (int) (progress * (fileData.getLongEndTime24Hours() - fileData.getLongStartTime())) / 100;
            BubbleSeekBar bsb = (BubbleSeekBar) seekBar;
            bsb.setBubbleText(DateUtil.formatTime((int) fileData.getLongStartTime() + stepValue));
        }
    }

    @Override
    public void onRestart() {
        helper.cancelSleep();
        helper.reconnect(mConfigCallback);
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.cancelSleep();
        // With auto-brightness on, the system brightness on a 0–255 scale is mapped to 0–1 and
        // raised by 0.1, capped at 1, so 204 becomes 0.9. resetState undoes it.
        if (PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
            float brightness = (AppUtils.getSystemBrightness(this) / 255f);
            mWindowLayoutParams.screenBrightness = Math.min(brightness + 0.1f, 1.0F);
            getWindow().setAttributes(mWindowLayoutParams);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The flag stops onPlayInfo from moving the thumb, and auto-hide is paused so the controls
        // stay up while dragging.
        isShowLoading = true;
        if (seekBar.getId() == R.id.playback_progress_sb) {

            BubbleSeekBar seekBar2 = (BubbleSeekBar) seekBar;
            seekBar2.setBubbleState(0);
            mGestureHandler.setAutoHideEnabled(false);
        }
    }

    @Override
    public void onStatusChanged(int viewId) {
        // Handles the clickable views that are not ButtonChecks. The cut rings toggle cutting. The
        // notice shares the last picture or video according to mCurrentNoticeLayoutStatus. The
        // interval icon switches the timeline between scale 10 and scale 60.
        switch (viewId) {
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                toggleMontage();
                break;
            case R.id.ll_show_notice_message:
                if (mCurrentNoticeLayoutStatus == NOTICE_STATUS_PIC_PATH) {
                    ShareUtils.getInstance(this).shareImage(mPicPath);
                }
                if (mCurrentNoticeLayoutStatus == NOTICE_STATUS_VIDEO_PATH) {
                    ShareUtils.getInstance(this).shareVideo(mPicPath);
                }
                break;
            case R.id.remoteplay_interval_iv:
                if (!mPlayTimeModel) {
                    mPlayTimeModel = true;
                    mIvPlayTimeModel.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.onPositionChanged(10);
                } else {
                    mIvPlayTimeModel.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.onPositionChanged(60);
                    mPlayTimeModel = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        return 0;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isShowLoading = false;
        // Seeks to the file's start plus the dragged percentage of its length. For example, a
        // start of 3600, an end of 7200 and 50 give 5400. Auto-hide then resumes and the controls
        // show.
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA fileData = fileFragment.getCurrentFileData();
            if (null == fileData) {
                return;
            }
            long startTimeLong = fileData.getLongStartTime();
            long endTimeLong = fileData.getLongEndTime24Hours();
            int searcTime = (int) ((endTimeLong - startTimeLong) * playPostion / 100L + startTimeLong);
            seekToTime(searcTime);
            mGestureHandler.setAutoHideEnabled(true);
            mGestureHandler.showAll();
            BubbleSeekBar bBubbleSeekBar = (BubbleSeekBar) seekBar;
            bBubbleSeekBar.hideBubble();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int checkBoxId = v.getId();
        // On touch-down, a box that is the only checked one is refused with a toast. Returning
        // true consumes the touch, so at least one record type always stays selected.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (checkBoxId == R.id.record_regular) {
                if (!mCheckBoxAlarm.isChecked() & mCheckBoxRegular.isChecked()) {
                    Toast.makeText(PlayBackActivity.this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (checkBoxId == R.id.record_alarm) {
                if (!mCheckBoxRegular.isChecked() & mCheckBoxAlarm.isChecked()) {
                    Toast.makeText(PlayBackActivity.this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(View arg0, MotionEvent arg1) {
        // A confirmed single tap toggles all auto-hidden controls and the fish-eye menu together.
        if (mGestureHandler.isAnyVisible()) {
            mGestureHandler.hideAll();
        } else {
            mGestureHandler.showAll();
        }
        mFisheye_view.toggleMenu();
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The timeline relayouts once the window has focus and real dimensions.
        if (timeFragment != null) {
            timeFragment.refreshLayout();
        }
    }

    public void onVisibilityChanged(boolean z) {
    }

    @Override
    public boolean onFling(View view, MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return false;
    }

    @Override
	public boolean onViewTouched(View view, MotionEvent event) {
		return false;
	}

    @Override
    public boolean onScroll(View view, MotionEvent arg1, MotionEvent arg2, float distanceX, float distanceY) {
        // After a drag on a multi-lens device with a zoom bar visible, the player's zoom is mapped
        // back to bar progress as (zoom − 1) × smallSubCount. For example, 2.4x with 5 small steps
        // gives 7. The stored zoom fields are kept in sync.
        if (isDevSupportMulMLens && (mSbScale.getVisibility() == View.VISIBLE || mSbScaleVertical.getVisibility() == View.VISIBLE)) {
            mSbScale.setProgress((int) ((mpChrDemoPlayer.getScaleTimes(1.0, mMaxTimes) - 1.0f) / (1 / (float) mSbScale.getSmallSubCount())));
            mSbScaleVertical.setProgress((int) ((mpChrDemoPlayer.getScaleTimes(1.0, mMaxTimes) - 1.0f) / (1 / (float) mSbScaleVertical.getSmallSubCount())));
            mLastScaleTimes = mSbScale.getProgress();
            mPlayScaleTimes = 1f * mSbScale.getProgress() * (1 / ((float) mSbScale.getSmallSubCount())) + 1;
        }
        return false;
    }
	@Override
	public boolean onZoom(View arg0, MotionEvent arg1) {
		return false;
	}

	@Override
	public void onLongPress(View arg0, MotionEvent arg1) {
	}

	@Override
	public boolean onDoubleTap(View arg0, MotionEvent arg1) {
		return false;
	}

    public void onZoomChanged(String devId, float lastMDis, boolean zoomAjust) {

    }

    @Override
    public void onPermissionGranted(PermissionResult request) {

    }

    @Override
    public void onPermissionDenied(PermissionResult request) {

    }

    @Override
    public void onPermissionDialogResult(boolean granted, PermissionResult request) {

    }

    @Override
    public void onStop() {
        resetState();
        super.onStop();
    }

    public final void resetState() {
        // -1 lets the window follow the system brightness again. Playback is cleared after the
        // device is told it may sleep.
        mWindowLayoutParams.screenBrightness = -1.0f;
        getWindow().setAttributes(mWindowLayoutParams);
        helper.startSleep();
        mpChrDemoPlayer.stopAndClear();
    }

    /**
     * Values for mCurrentNoticeLayoutStatus. They decide whether tapping the notice shares an
     * image or a video.
     */
    public static final int NOTICE_STATUS_PIC_PATH = 1;// 显示图片路径通知
    public static final int NOTICE_STATUS_VIDEO_PATH = 2;// 显示视频路径通知

    public String mPicPath;
    public int mCurrentNoticeLayoutStatus = 0;
    /**
     * Completion flags for the file-list search and the timeline search. The loading bar closes
     * only when both are true.
     */
    public boolean mFileSearchEnd;
    public boolean mTimeSearchEnd;
    public boolean mIsTimeQueryEnabled = true; // 选择的日期是否为今天
    public XMScaleSeekBar mSbScale; // 缩放值
    public XMScaleVerticalSeekBar mSbScaleVertical; // 缩放值(竖屏方向)
    /**
     * Zoom limit used until sensor info or cached preferences replace it. It also decides how the
     * zoom bars are subdivided.
     */
    public int mMaxTimes = 8;
    public float mLastScaleTimes = 0.0F; // 缩放条的进度
    public float mPlayScaleTimes = 0.0F; // 实时播放的缩放值
    /**
     * Second-lens factor passed to every setScaleTimes call. The login path and onLensScaleTimes
     * load it from preferences.
     */
    public float mSecondLensTimes = 3.0F;
    public boolean mIsOnShotRefreshRecord = false; // 日历中是否已选择日期
    /**
     * Milliseconds the snapshot or cut notice stays visible.
     */
    private static final int NOTICE_STATUS_TIME_OUT = 5000;
    public ImageView mIvRecord;
    public ImageView mIvPlayTimeModel;
    /**
     * True while the timeline uses the interval scale 10, and false at 60.
     */
    public boolean mPlayTimeModel;
    public RelativeLayout mRlBottom;
    public boolean isShowLoading = false;
    public boolean mShowTimeBar; // 是否显示时间轴
    public boolean mIsFisheye360Scale4_3; // true 表示当前视频流是全景鱼眼的4:3模式

    public Runnable mHideNoticeLayoutAction = new Runnable() {//截屏和剪切时候的文件弹出

        @Override
        public void run() {
            mLlShowNoticeMessage.setVisibility(View.GONE);
        }
    };

    /**
     * Shows a preview of the saved file, with a play icon for videos, and hands the file to the
     * upload manager. The text says whether the file can sync to cloud. Any earlier pending hide
     * is removed, so the 5 s timer restarts with each notice.
     */
    public final void showNoticeMessage(boolean isVideo, String path, String sharedPreferenceskey) {
        if (path != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            ImageUtils.loadImage(this, mIvShowNoticeMessage, path);
            UploadManager.INSTANCE.checkCloudAndUpload(this, isVideo, new File(path));
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }

        mTvShowNoticeMessage.setText(FunSDK.TS(CloudMemberData.canSyncFile(path) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
        mLlShowNoticeMessage.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mHideNoticeLayoutAction);
        mHandler.postDelayed(mHideNoticeLayoutAction, NOTICE_STATUS_TIME_OUT);
    }

    /**
     * Entry point after login, after lens info arrives, and on the file fragment's request. The
     * player is rebound and the controls are registered for auto-hide. A player in state 1 is
     * resumed, a known last position is re-seeked without searching, and otherwise the intent time
     * is restored and the checked record types are searched.
     */
    public final void searchRecord() {
        mpChrDemoPlayer.setDevice(mDevSn, mCurrentChannel);
        mFisheye_view.setFishShow(mDevSn, mCurrentChannel);
        mGestureHandler.addViewWithAnimations(findViewById(R.id.ll_right_fun), R.anim.top_in, R.anim.top_out);
        mGestureHandler.addViewWithAnimations(mIvRecord, R.anim.top_in, R.anim.top_out);
        mGestureHandler.setAutoHideEnabled(true);
        mGestureHandler.setHideDelay(5);
        mGestureHandler.showAll();
        if (mpChrDemoPlayer.getPlayState() == 1) {
            togglePlay();
        } else {
            if (lastPlaySeconds > 0) {
                seekToTime(lastPlaySeconds);
                return;
            }
            currentCalendar.set(len[0], len[1], len[2], len[3], len[4], len[5]);
            if (mCheckBoxAlarm.isChecked() && mCheckBoxRegular.isChecked()) {
                searchAllRecords(0);
            } else if (mCheckBoxAlarm.isChecked()) {
                searchRecordsByType(0, 0, 12, 8, 18);
            } else if (mCheckBoxRegular.isChecked()) {
                searchRecordsByType(0, 17, 7);
            }
        }
    }

    @Override
    public void onFragmentSeek(Class<?> cls, int time) {
        // Seek request from either fragment. It does nothing once the page is finishing.
        if (isFinishing()) {
            return;
        }
        if (AlarmPicViewActivity.class.getSimpleName().equals(mFilterDevId)) {
            // When the page was opened from the alarm picture page, the first seek goes to the
            // file at the intent's time of day. For example, 14:05:30 gives 50730 seconds, and the
            // seek uses that file's start if the index is in range. The field is then cleared, so
            // this happens once.
            int pos = fileFragment.getDataSource().seekFile(len[3] * 3600 + len[4] * 60 + len[5]);
            if (fileFragment.getDataSource().fileList.size() > pos) {
                int dateTime = (int) fileFragment.getDataSource().fileList.get(pos).getLongStartTime();
                time = dateTime;
            }
            mFilterDevId = null;
        }
        seekToTime(time);
        //如果是文件界面跳转回来
        if (cls == fileFragment.getClass()) {
            mSbPlaybackProgress.setProgress(0);
            timeFragment.seekToSeconds(time);
        } else {
            fileFragment.selectRecordAt(time);
        }
    }

    public final void showScaleSeekBar() {
        // Shows the zoom bar for the current orientation when neither is visible. The last zoom in
        // memory is reapplied. Otherwise the saved value is read, stored as progress /
        // smallSubCount, so 1.4 with 5 small steps gives progress 7 and zoom 2.4x.
        if (isDevSupportMulMLens && mSbScale.getVisibility() != View.VISIBLE && mSbScaleVertical.getVisibility() != View.VISIBLE) {
            if (mIsFullScreen) {
                mSbScaleVertical.setVisibility(View.VISIBLE);
            } else {
                mSbScale.setVisibility(View.VISIBLE);
            }
            if (mLastScaleTimes != 0 && mPlayScaleTimes != 0 && mpChrDemoPlayer != null) {
                mSbScale.setProgress((int) mLastScaleTimes);
                mSbScaleVertical.setProgress((int) mLastScaleTimes);
                mpChrDemoPlayer.setScaleTimes(1.0, mMaxTimes, mSecondLensTimes, mPlayScaleTimes);
            } else { //如果当前的变倍参数不存在，使用保存的缩放值
                float mLastScaleTime = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + mDevSn, 0.0F);
                mSbScale.setProgress((int) (mSbScale.getSmallSubCount() * mLastScaleTime));
                mSbScaleVertical.setProgress((int) (mLastScaleTime * mSbScaleVertical.getSmallSubCount()));
                if (mpChrDemoPlayer != null) {
                    mpChrDemoPlayer.setScaleTimes(1.0, mMaxTimes, mSecondLensTimes, 1f * mSbScale.getProgress() * (1 / ((float) mSbScale.getSmallSubCount())) + 1);
                }

            }
        }
        // Runs whether or not a bar was shown, because the window ratio depends on zoom-bar
        // visibility.
        updateVideoScale();

    }

    public final void switchOrientation() {
        // Only requests rotation. onConfigurationChanged performs the layout change.
        if (mIsFullScreen) {
            mOrientationHelper.setPortrait(this, true);
        } else {
            mOrientationHelper.setLandscape(this, true);
        }
    }


    @Override
    public boolean onButtonClick(ButtonCheck check, boolean z) {
        // Handles every ButtonCheck. It returns true only for select-all and for a voice toggle
        // that succeeded.
        switch (check.getId()) {
            case R.id.bc_playback_full:
            case R.id.bc_playback_full_scr:
            case R.id.playback_scr_scr: // 横竖屏切换
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_SCREEN_ORIENTATION).addParam("isFullScreen", !mIsFullScreen).report();
                switchOrientation();
                return false;
            case R.id.bc_playback_scale:
            case R.id.bc_playback_scale_scr:
            case R.id.playback_scale: // 缩放比例模式(横竖屏)
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_AUTO).addParam("isFullScreen", mIsFullScreen).report();
                // The same display-mode toggle as onScaleModeClick.
                int type = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0);
                if (type == 0) {
                    mTvTitleBarContent.setText(FunSDK.TS("TR_Full_Screen_Display"));
                    mCbtnScale.setBtnValue(1);
                    mChbScale.setBtnValue(1);
                    mChbScaleLand.setBtnValue(1);
                    PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", 1);

                } else {
                    mTvTitleBarContent.setText(FunSDK.TS("TR_Adaptation_Display"));
                    mCbtnScale.setBtnValue(0);
                    mChbScale.setBtnValue(0);
                    mChbScaleLand.setBtnValue(0);
                    PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", 0);
                }
                updateVideoScale();
                return false;

            case R.id.edit_cancle: // 取消
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_EDIT).addParam("editState", "cancel").report();
                // Leaves edit mode only when the bottom menu is open.
                if (getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
                    showBottomMenu(false);
                    fileFragment.setSelectAlpha(0);
                    fileFragment.setAdapterEditMode(false);
                    ButtonCheck mCbSelect = findViewById(R.id.edit_select);
                    mCbSelect.setBtnValue(0);
                }
                return false;

            case R.id.edit_download: // 批量下载录像文件
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_EDIT).addParam("editState", "download").report();
                // Queues the selected files and then opens the download task page.
                fileFragment.downloadSelectedFiles();
                Intent startintent = new Intent(this, DownloadTaskActivity.class);
                startActivity(startintent);
                return false;
            case R.id.edit_select: // 全选
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_EDIT).addParam("editState", "select").report();
                ButtonCheck mCbSelect = findViewById(R.id.edit_select);
                // Edit mode turns on when the select-all button currently reads 0.
                fileFragment.setAdapterEditMode(mCbSelect.getBtnValue() == 0);
                return true;

            case R.id.edit_share:// 分享
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_EDIT).addParam("editState", "share").report();
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                return false;

            case R.id.playback_download_scr: { // 录像文件下载
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_DOWNLOAD).report();
                // The download button toggles the bottom edit menu. Opening it shows the selection
                // marks and refreshes the list, and select-all is reset in both cases.
                boolean isShow = getViewVisibility(R.id.playback_bottom_menu) != View.VISIBLE;
                showBottomMenu(isShow);
                if (isShow) {
                    fileFragment.setSelectAlpha(1);
                    fileFragment.setAdapterEditMode(false);
                    fileFragment.refreshList();
                } else {
                    fileFragment.setSelectAlpha(0);
                    fileFragment.setAdapterEditMode(false);
                }
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0); // 按钮状态为不选中
                return false;
            }
            case R.id.playback_stop:
            case R.id.playback_stop_scr: // 停止播放
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_PLAY).addParam("screen_orientation", check.getId() == R.id.playback_stop_scr).report();
                // A running cut is finished and its notice shown before the pause toggles, so the
                // clip is saved.
                if (mpChrDemoPlayer.isRecording()) {
                    mPicPath = mpChrDemoPlayer.stopRecord();
                    if (mPicPath != null) {
                        if (mPicPath.endsWith(".mp4")) {
                            showNoticeMessage(true, mPicPath, "montage_notice");
                        }
                        mRpvMontage.stopCountdown();
                        mRpvMontageScr.stopCountdown();
                        mCurrentNoticeLayoutStatus = NOTICE_STATUS_VIDEO_PATH;
                        mpChrDemoPlayer.setRecording(false);
                    }
                }
                mpChrDemoPlayer.togglePause();
                return false;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr: // 截图
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_CAPTURE).addParam("screen_orientation", check.getId() == R.id.playback_takephoto_scr).report();
                String snapshot = MyApplication.getCacheSubDir(mpChrDemoPlayer.getDevId());
                // The loading dialog appears only if the snapshot request returned a result.
                // onPlaybackResult dismisses it.
                if (null != mpChrDemoPlayer.getGallery(snapshot)) {
                    LoadingDialog.getInstance(this).show();
                }
                return false;
            case R.id.playback_voice: // 打开或关闭声音
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_VOICE)
                        .addParam("checkState", mpChrDemoPlayer.isMuted()).addParam("screen_orientation", Boolean.FALSE).report();
                // The other orientation's voice button is synced only when toggleSound succeeded.
                if (toggleSound()) {
                    mChbVoiceScr.setBtnValue(mpChrDemoPlayer.isMuted() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.playback_voice_scr: // 全屏  音量
                new EventTracker(AppEvent.CLICK_CARD_PLAY_BACK_VOICE)
                        .addParam("checkState", mpChrDemoPlayer.isMuted()).addParam("screen_orientation", Boolean.TRUE).report();
                if (toggleSound()) {
                    mChbVoice.setBtnValue(mpChrDemoPlayer.isMuted() ? 1 : 0);
                    return true;
                }
                return false;
            default:
                return false;

        }
    }

    public boolean mIsActivityDestroySleepDev = false; // 页面关闭时，设备是否进入休眠

    public boolean mIsPlayRecord;  // 打开日历时是否正在播放

    public void showBottomMenu(boolean bShow) {
        setViewVisibility(R.id.playback_bottom_menu, bShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public Context getContext() {
        return this;
    }

}
