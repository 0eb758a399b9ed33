package com.sydevia.activity.wbs.view;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;

import camera.control.PanoramaController;
import devtype.DeviceTypes;
import errors.PermissionActivity;
import app.device3.AbilityManager;
import app.device3.DeviceLoader;
import app.player.RecordSearchView;
import app.player.ViewModeListener;
import panorama.PanoramaCallback;
import permission.PermissionResult;
import playctrl.ControlListener;
import playctrl.GeometryListener;
import playctrl.MessageListener2;
import playctrl.PlaybackControlListener;
import playctrl.PlayStateListener;
import playctrl.PtzControlListener;
import playctrl.ZoomListener;
import player.BaseVideoPlayer;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import push.AutoHideManager;
import push.OrientationHelper;
import push.StatsAggregator;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;
import videoplay.MonitorPlayer;

public class WbsMonitorActivity extends PermissionActivity
        implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, MessageListener2,
        GeometryListener, PtzControlListener, ControlListener, CompoundButton.OnCheckedChangeListener, ProgressListener,
        LightAlarmView, ZoomListener, PlaybackControlListener, PlayStateListener, PanoramaCallback,
        View.OnLongClickListener, AbilityManager.AbilityListener, DeviceLoader.LoadCallback,
        StatsAggregator.TotalListener, ViewModeListener, BaseVideoPlayer.PlayErrorListener,
        SplitRelativeLayout.SimpleGestureListener, AutoHideManager.VisibilityListener, RecordSearchView {
    public boolean mIsFullScreen = false;
    public HandleConfigData<Object> mHandleConfigData;
    public XTitleBar mFullBottomBar, mBottomBar;
    public ButtonCheck mBoxFull;
    public PanoramaController mHelper;
    public MonitorPlayer currentPlayer;
    public float mScaleBase = 0.0F, mProgress = 0.0F;// 存储放大缩小信息
    public XMScaleSeekBar mQuickSB;// 变倍、焦距调节
    public XMScaleVerticalSeekBar mFocusSB;
    public int mMaxCount = 8;
    public float mNScaleMax = 3.0F;
    public boolean mScaleBarEnabled = false;
    public final Handler mainHandler = new Handler();
    public TextView mWndCountText;

    public String[] mDevIds;
    public int mChannel;

    /**
     * Re-applies orientation when the system auto-rotate setting changes.
     */
    public class ContentChangeObserver extends ContentObserver {
        public ContentResolver mContentResolver = getContentResolver();


        public ContentChangeObserver(Handler handler) {
            super(handler);
        }

        public void registerObserver() {
            // false means only this exact setting URI is observed, not its descendants.
            mContentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregisterObserver() {
            mContentResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Posted to the main handler so the UI work runs on its thread. A later network
            // broadcast can cancel it before it runs.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Any mode other than 1 leaves full screen and re-applies the screen mode.
                    if (OrientationHelper.getMode() == 1) {
                        getOrientationHelper(WbsMonitorActivity.this).enable(WbsMonitorActivity.this);
                    } else {
                        getOrientationHelper(WbsMonitorActivity.this).refresh(WbsMonitorActivity.this, true);
                        setFullScreen(WbsMonitorActivity.this, false);
                        refreshScreenMode(WbsMonitorActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Restarts or stops playback when connectivity changes.
     */
    public class BroadcastEventReceiver extends BroadcastReceiver {
        // the first network event after registering is ignored
        public boolean skipFirst = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Events are ignored while another activity is in front.
            if (!AppUtils.isTopActivity(context, WbsMonitorActivity.class.getName())) {
                return;
            }
            // Clears every pending post on the shared main handler, so a burst of network events
            // runs only the latest check, and a queued auto-rotate update from
            // ContentChangeObserver is dropped too.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager == null) {
                        return;
                    }
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        // The network type is recorded before the skip check, so even the ignored
                        // first event updates it.
                        setLastChannelIndex(WbsMonitorActivity.this, networkInfo.getType());
                        if (skipFirst) {
                            skipFirst = false;
                            return;
                        }
                        if (networkInfo.isConnected() && networkInfo.isAvailable()) {
                            // Only the first channel and first device id are checked. A supported
                            // type stops window 0 and logs the device out without restarting. Any
                            // other type restarts playback and resets the channel to -1.
                            if (DeviceTypes.isSupported(getChannelStates(WbsMonitorActivity.this)[0])) {
                                getWindowViews(WbsMonitorActivity.this)[0].stopAndClear();
                                FunSDK.DevLogout(-1, getDevIds(WbsMonitorActivity.this)[0], 0);
                                getOrientationHelper(WbsMonitorActivity.this).refresh(WbsMonitorActivity.this, true);
                                return;
                            }
                            restartPlay(WbsMonitorActivity.this);
                            setChannel(WbsMonitorActivity.this, -1);
                        } else {
                            Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // No active network and a network that is not connected both show the same
                        // toast.
                        Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public final void restoreScaleBars() {// 变焦变倍条的位置重置处理
        // Runs only when the bars are enabled and both are hidden, so bars already on screen keep
        // their position.
        if (mScaleBarEnabled && mQuickSB.getVisibility() != View.VISIBLE
                && mFocusSB.getVisibility() != View.VISIBLE) {
            // Full screen shows the vertical focus bar, and the normal view shows the horizontal
            // one.
            if (mIsFullScreen) {
                mFocusSB.setVisibility(View.VISIBLE);
                mQuickSB.setVisibility(View.GONE);
            } else {
                mQuickSB.setVisibility(View.VISIBLE);
                mFocusSB.setVisibility(View.GONE);
            }
            // Both saved values must be nonzero to reuse the in-memory zoom. The int cast
            // truncates the progress.
            if (mProgress != 0 && mScaleBase != 0 && currentPlayer != null) {
                mQuickSB.setProgress((int) (mProgress));
                mFocusSB.setProgress((int) (mProgress));

                currentPlayer.setLogicZoom(1.0, mMaxCount, mNScaleMax, mScaleBase);

            } else {
                // Falls back to the per-device saved scale, keyed by the first device id, so
                // mDevIds must be non-empty. A missing key gives 0, which means no zoom.
                float progress = PreferenceHelper.getInstance(WbsMonitorActivity.this).getFloat("last_change_scale_times" + mDevIds[0], 0.0F);

                mQuickSB.setProgress((int) (progress * mQuickSB.getSmallSubCount()));
                mFocusSB.setProgress((int) (progress * mFocusSB.getSmallSubCount()));
                if (currentPlayer != null) {
                    // Zoom is 1 plus progress over the sub-count. For example, a saved 0.5 with 10
                    // sub-steps gives progress 5 and zoom 1 + 5/10 = 1.5.
                    currentPlayer.setLogicZoom(1.0, mMaxCount, mNScaleMax, 1f + 1f / mQuickSB.getSmallSubCount() * mQuickSB.getProgress());
                }
            }
        }
        // Runs even when the bars were left untouched.
        updateWindowScale();
    }

    @Override
    public void onPermissionDenied(PermissionResult error) {

    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void setChannelName(String name) {

    }

    @Override
    public void onPermissionDialogResult(boolean settingRequested, PermissionResult chainData) {

    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onWndTouchDown(View view, MotionEvent e) {

    }

    @Override
    public int getSelectedIndex() {
        return 0;
    }

    @Override
    public void onSettingChanged(boolean visible) {

    }

    @Override
    public void onDataReceived(int length, int dataType, byte[] data) {

    }

    @Override
    public void setDeviceName(String name, Integer length) {

    }


    public static void onCancelAlarmClick(View v) {

    }

}
