package com.sydevia.activity.wbs.view;

import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;

import listener.ControlListener;
import listener.GeometryListener;
import listener.MessageListener2;
import listener.PlaybackControlListener;
import listener.PlayStateListener;
import listener.PtzControlListener;
import listener.ZoomListener;
import java.util.HashMap;

import player.BaseVideoPlayer;

import push.AutoHideManager;
import push.MainPresenter;
import push.StatsAggregator;
import push.TalkSession;

import app.player.RecordSearchView;
import app.player.ViewModeListener;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;
import app.monitor.play.RealPlayPresenter;
import app.select.SelectListAdapter;
import app.device3.AbilityManager;
import app.device3.DeviceLoader;
import sytato.BasePlaybackPlayer;
import app.preview.PlayerManager;
import devtype.DeviceTypes;
import errors.PermissionActivity;
import hi.PanoramaCallback;
import record.RecordManager;

/**
 * Monitor screen that keeps one RealPlayPresenter per visible channel window in mMonitorWnd, bound
 * to mMultiWinLayout_Monitor. Most callbacks act on the window at the layout's selected index, so
 * that index must stay within mMonitorWnd.
 */
public class WbsMonitorActivity extends PermissionActivity implements
        ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
		ControlListener, GeometryListener, PtzControlListener, MessageListener2, CompoundButton.OnCheckedChangeListener,
		ProgressListener, LightAlarmView, ZoomListener, PlaybackControlListener, PlayStateListener, PanoramaCallback,
		View.OnLongClickListener, AbilityManager.AbilityListener, DeviceLoader.LoadCallback, StatsAggregator.TotalListener,
        ViewModeListener, BaseVideoPlayer.PlayErrorListener, SplitRelativeLayout.SimpleGestureListener, AutoHideManager.VisibilityListener, RecordSearchView {

	public BasePlaybackPlayer mSytaTo;
	public ButtonCheck mBtnControl;
	public XMScaleSeekBar mZoomSeekBar;
	public XMScaleVerticalSeekBar mZoomSeekBarVertical;
	public XMScaleSeekBar mZoomSeekBar_playBack;
	public XMScaleVerticalSeekBar mZoomSeekBarVertical_playBack;
	public RealPlayPresenter[] mMonitorWnd;
	public ExtraSpinner<Integer> mNewChannelSpinner;
	public RadioButton mRadioButton;
	public String[] mDevSNs;
	public MultiWinLayout mMultiWinLayout_Monitor;
	public int[] mChnInDevs;
	public MainPresenter mMonitorPresent;
	public TextView mTvInfo;
	public int[] mChenID;
	public int[] mChnType;
	public ButtonCheck mBtnAction;
	public RelativeLayout mActivityWbs_Monitor;
	public ButtonCheck mBtnOption;
	public DeviceLoader mDeviceLoader;
	public CheckBox mEditBox;
	public ButtonCheck mBtnSwitch;
	public TextView mSpeed_tv;
	public ViewGroup mContainer;
	public RelativeLayout mTitle_ll;
	public RecordManager mRecordManager;
	public TextView mTvStatus;
	public int[] mVR_LensMode;
	public boolean mIsSplit;
	public OPMultiChannelSplit mOPMonitor;
	public int mWindowCount = 4;
	/**
	 * Default full-screen aspect ratio, 16:9 (16 / 9 = 1.7777778).
	 */
	public float mFullScreenRatio = 1.7777778f;
	public final Handler mHandler = new Handler();
	public int mCurPlaybackTime = -1;
	public int mOldPlaybackTime = -1;
	public int[] mIconResIds = {2131233215, 2131233215, 2131231764, 2131231764, 2131233469, 2131233741, 2131233743, 2131233745};
	public HashMap<String, Boolean> mPPPPChannelMgrHashMap = new HashMap<>();
	public int mCurSelectedTimeNode = -1;
	public float mTouchStartX = -1.0f;

    /**
     * Wires the live and playback zoom bars, each as a horizontal and vertical pair kept in step,
     * plus the PIP button and the extra-sensor spinner. The views must already be inflated,
     * because the findViewById results are used without null checks.
     */
    public final void initSeekBarsAndListeners() {
		mZoomSeekBar = findViewById(R.id.sb_video_scale);
		mZoomSeekBar_playBack = findViewById(R.id.sb_video_scale_playBack);
        mZoomSeekBarVertical = findViewById(R.id.sb_video_scale_vertical);
        mZoomSeekBarVertical_playBack = findViewById(R.id.sb_video_scale_vertical_play_back);
		mZoomSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
			@Override
			public void onScaleChanged(int i, boolean isDrag) {
                // Only drag events change the zoom. The twin bar is then set to the same progress,
                // so both orientations show one level.
                if (isDrag) {
					WbsMonitorActivity.getPlayerManager(WbsMonitorActivity.this).setZoom(
							WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
							i,
							WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel(),
							1);
                    WbsMonitorActivity.getZoomSeekBarVertical(WbsMonitorActivity.this).setProgress(i);
				}
            }
        });

		mZoomSeekBar_playBack.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
			@Override
			public void onScaleChanged(int i, boolean isDrag) {
				if (isDrag) {
                    WbsMonitorActivity.setZoomStart(WbsMonitorActivity.this, i);
                    // Maps the bar position to a zoom factor of at least 1. For example, with
                    // getSmallSubCount() of 10 and i of 5 this gives 5 * 0.1 + 1 = 1.5.
                    WbsMonitorActivity.setTouchStartX(WbsMonitorActivity.this,
                            i * (1.0f / WbsMonitorActivity.getZoomSeekBarPlayBack(WbsMonitorActivity.this).getSmallSubCount()) + 1);
                    // Without a multi-window controller the factor is only stored and the bars are
                    // synced.
                    if (WbsMonitorActivity.getMultiWinController(WbsMonitorActivity.this) != null) {
                        WbsMonitorActivity.getMultiWinController(WbsMonitorActivity.this).setLogicZoom((double) 1,
                                WbsMonitorActivity.getMaxWindowsPerPage(WbsMonitorActivity.this),
                                WbsMonitorActivity.getMaxScale(WbsMonitorActivity.this),
                                WbsMonitorActivity.getTouchStartX(WbsMonitorActivity.this));
                    }
                    WbsMonitorActivity.getZoomSeekBarVerticalPlayBack(WbsMonitorActivity.this)
                            .setProgress(WbsMonitorActivity.getZoomSeekBarPlayBack(WbsMonitorActivity.this).getProgress());
                }
            }
        });
		mZoomSeekBarVertical.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
			@Override
			public void onScaleChanged(int i, boolean isDrag) {
                if (isDrag) {
					WbsMonitorActivity.getPlayerManager(WbsMonitorActivity.this).setZoom(
							WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
							i,
							WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel(),
							1);
                    WbsMonitorActivity.getZoomSeekBar(WbsMonitorActivity.this).setProgress(i);
                }
			}
		});
		mZoomSeekBarVertical_playBack.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
			@Override
			public void onScaleChanged(int i, boolean isDrag) {
                if (isDrag) {
                    WbsMonitorActivity.setZoomStart(WbsMonitorActivity.this, i);
                    WbsMonitorActivity.setTouchStartX(WbsMonitorActivity.this,
                            i * (1.0f / WbsMonitorActivity.getZoomSeekBarVerticalPlayBack(WbsMonitorActivity.this).getSmallSubCount()) + 1);
                    if (WbsMonitorActivity.getMultiWinController(WbsMonitorActivity.this) != null) {
                        WbsMonitorActivity.getMultiWinController(WbsMonitorActivity.this).setLogicZoom((double) 1,
                                WbsMonitorActivity.getMaxWindowsPerPage(WbsMonitorActivity.this),
                                WbsMonitorActivity.getMaxScale(WbsMonitorActivity.this),
                                WbsMonitorActivity.getTouchStartX(WbsMonitorActivity.this));
                    }
                    WbsMonitorActivity.getZoomSeekBarPlayBack(WbsMonitorActivity.this)
                            .setProgress(WbsMonitorActivity.getZoomSeekBarVerticalPlayBack(WbsMonitorActivity.this).getProgress());
                }
            }
        });
		findViewById(R.id.iv_show_pip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WbsMonitorActivity.triggerRefresh(WbsMonitorActivity.this);
				WbsMonitorActivity.showPipWindow(WbsMonitorActivity.this);
				// Always switches on the first device serial and keeps the current sensor,
				// targeting the selected window's channel.
				WbsMonitorActivity.getPlayerManager(WbsMonitorActivity.this).switchSensor(
						WbsMonitorActivity.getDevSNs(WbsMonitorActivity.this)[0],
						WbsMonitorActivity.getPlayerManager(WbsMonitorActivity.this).getCurrentSensor(), 1,
						WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
			}
		});
		mNewChannelSpinner = findViewById(R.id.sp_select_extra_sensor);
		mNewChannelSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
			@Override
			public void onItemSelected(int pos, String item2Str, Integer itemData) {
				// An item value of -1 means no extra sensor. Any other value is passed on as the
				// sensor to switch to, and the spinner is then hidden.
				if (itemData == -1) {
					WbsMonitorActivity.onExtraSensorUnselected(WbsMonitorActivity.this);
				} else {
					WbsMonitorActivity.getPlayerManager(WbsMonitorActivity.this).switchSensor(
							WbsMonitorActivity.getDevSNs(WbsMonitorActivity.this)[0], itemData, 1,
							WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
					WbsMonitorActivity.getExtraSensorSpinner(WbsMonitorActivity.this).setVisibility(View.GONE);
				}
			}
		});
	}

    /**
     * Replaces all windows with a new set starting at channel offset firstC. The old selected
     * window is stopped and playback resources are released before the array is swapped, because
     * afterwards the old presenters can no longer be reached.
     */
    public final void rebuildWindows(int windowCount, int firstC) {
		mMonitorWnd[mMultiWinLayout_Monitor.getSelectedId()].stopPlay();
		releasePlaybackResources();
        mWindowCount = windowCount;
		mSpeed_tv.setText("0.0KB/S");
		mMultiWinLayout_Monitor.setViewCount(mWindowCount);
		// Window count is the smaller of the channels left after firstC and windowCount. For
		// example, 6 channels with firstC 4 and windowCount 4 gives 2 windows. firstC equal to the
		// channel count gives no windows, and a larger firstC makes the size negative and the
		// array allocation throws.
		int count = (mChnInDevs.length - firstC) < windowCount ? (mChnInDevs.length - firstC) : windowCount;
		mMonitorWnd = new RealPlayPresenter[count];
		for (int i = 0; i < mMonitorWnd.length; i++) {
			// mChenID and mChnInDevs are both read at i + firstC, so each must hold at least
			// firstC + count entries.
			mMonitorWnd[i] = createChannelWindow(mDevSNs[0], mChenID[i + firstC]
					, i, -1);
			if (mChnInDevs != null) {
				mMonitorWnd[i].setChannel(mChnInDevs[i + firstC]);
				mMonitorWnd[i].getCheckButton().setNormalBg(2131231994);
				mMonitorWnd[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
			}
			if (mChnType != null && i < mChnType.length) {
				mMonitorWnd[i].setDeviceMode(mChnType[i +firstC]);
				applyChannelType(i + firstC, mChnType[i + firstC]);
			}
		}
		// Binding happens only after every presenter is fully configured, and after setViewCount
		// has sized the layout.
		mMultiWinLayout_Monitor.bindWnds(mMonitorWnd);
    }

    @Override
	public int getWindowCount() {
		return mSytaTo != null ? mSytaTo.getSpeed() : 0;
	}

	/**
	 * Builds one channel window and registers this activity for all its callbacks. The stream type
	 * is only passed when mVR_LensMode is set; otherwise it is ignored.
	 */
	public final RealPlayPresenter createChannelWindow(String deviceId, int channelMask, int index, int videoSteamType) {
		RealPlayPresenter window = null;
		if(mVR_LensMode != null)
			window = new RealPlayPresenter(this, 1, deviceId, channelMask, index, videoSteamType);
		else
			window = new RealPlayPresenter(this, 1, deviceId, channelMask, index);
		window.setSplitMode(mIsSplit, mCurSelectedTimeNode);
		// A split channel layout is applied only when split mode is on and split data has been
		// loaded.
		if (mIsSplit && mOPMonitor!=null){
			window.setChannelLayout(mOPMonitor.getSplitChannel());
		}
		window.setErrorListener(this);
		window.setPlayStatusReporter(this);
		window.setBufferListener(this);
		window.setPtzListener(this);
		window.setPlayListener(this);
		window.setFrameCallback(this);
        window.setRecordResultListener(this);
        window.setFishParamListener(this);
        window.setExtraInfoProvider(new WbsMonitorListener(this, window));

		window.startTalk(new TalkSession.TalkCallback() {
			@Override
			public void onTalkEvent(boolean isTalk, int talk, int channel) {
				// These talk callbacks act on whichever window is selected when they fire, which
				// need not be the window this callback was created for.
				if (talk == 1 && channel == 17) {
					WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setMuteFlag(true);
				}
			}

			@Override
			public void onTalkStateChanged(boolean opened, int type) {
				// Type 17 reports an opened talk connection, type 18 a failed one
				if (type == 17) {
					if (opened) {
					    if(DeviceTypes.isLowPowerDevice(WbsMonitorActivity.getDevTypes(WbsMonitorActivity.this)[0])) {
	                        // This clears every pending post on mHandler, not just an earlier
	                        // reminder, so at most one power-consumption reminder is queued.
	                        WbsMonitorActivity.getHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
	                        WbsMonitorActivity.getHandler(WbsMonitorActivity.this).postDelayed(new Runnable() {
	                            @Override
	                            public void run() {
	                                // After one minute (60 * 1000 ms), the reminder is shown only
	                                // if talk on the selected window is still paused.
	                                if (WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isTalkPaused()) {
	                                    // A duration of 1 is Toast.LENGTH_LONG.
	                                    Toast.makeText(getApplicationContext(),
	                                            FunSDK.TS("Long_Time_Notice_Power_Consumption"), 1).show();
	                                }
	                            }
	                        }, 60 * 1000);
					    }
						Log.d(WbsMonitorActivity.getLogTag(), "对讲创建连接成功");
						Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
						toast.setMargin(0, 0.15f);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
					}
					// This check runs whether or not the connection opened, so the bottom panel
					// follows the selected window's paused flag.
					if (WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isTalkPaused())
						WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).updateIntercomTalkState(true);
				} else if (type == 18) {
					// The failure path is taken only when opened is true. Otherwise a type 18
					// event changes nothing.
					if (opened) {
						Log.d(WbsMonitorActivity.getLogTag(), "对讲创建连接失败");
						Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
						toast.setMargin(0, 0.15f);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
						// Talk input is stopped and the paused flag cleared, so the bottom panel
						// and the window agree that talk is off.
						WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].pauseTalkInput();
						WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetMonitorState();
						WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkPaused(false);

						// On low-power devices the pending reminder is dropped, the snapshot and
						// play buttons are reset to 0, and mute is cleared as well.
						if (DeviceTypes.isLowPowerDevice(WbsMonitorActivity.getDevTypes(WbsMonitorActivity.this)[0])) {
	                        WbsMonitorActivity.getHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
	                        WbsMonitorActivity.getSnapshotBtn(WbsMonitorActivity.this).setBtnValue(0);
	                        WbsMonitorActivity.getPlayButton(WbsMonitorActivity.this).setBtnValue(0);
	                        WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetMonitorState();
	                        WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkPaused(false);
	                        WbsMonitorActivity.getMonitorWnds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setMuteFlag(false);
	                    }
					}
				}
			}

			@Override
			public void onTalkClosed(boolean isTalk, int talk) {
			}
		});
		return window;
	}

}
