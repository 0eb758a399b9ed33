package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.FileUtils2;
import com.sydevia.utils.ShareUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sytato.BasePlaybackPlayer;
import common.BytesUtils;
import app.device3.AbilityManager;
import app.device3.DeviceLoader;
import dialog.AlarmPopup;
import errors.PermissionActivity;
import app.event.AppEvent;
import app.event.EventTracker;
import listeners.ControlListener;
import listeners.GeometryListener;
import listeners.MessageListener2;
import listeners.PlayStateListener;
import listeners.PlaybackControlListener;
import listeners.PtzControlListener;
import listeners.ZoomListener;
import app.loading.LoadingDialog;
import app.monitor.play.RealPlayPresenter;
import panorama.PanoramaCallback;
import player.BaseVideoPlayer;
import app.player.RecordSearchView;
import app.player.ViewModeListener;
import app.util.ClickLimiter;
import app.util.PreferenceHelper;
import app.preview.PlayerManager;
import push.AutoHideManager;
import push.FlowTipManager;
import push.StatsAggregator;
import record.RecordManager;
import app.base2.LightAlarmView;
import app.base2.ProgressListener;

public class WbsMonitorActivity extends PermissionActivity
		implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, MessageListener2, GeometryListener, PtzControlListener,
		ControlListener, CompoundButton.OnCheckedChangeListener, ProgressListener, LightAlarmView, ZoomListener, PlaybackControlListener,
		PlayStateListener, PanoramaCallback, View.OnLongClickListener,
		AbilityManager.AbilityListener, DeviceLoader.LoadCallback, StatsAggregator.TotalListener,
		ViewModeListener, BaseVideoPlayer.PlayErrorListener, SplitRelativeLayout.SimpleGestureListener,
		AutoHideManager.VisibilityListener, RecordSearchView {
	public XTitleBar titleBar;
	public XTitleBar bottomTitleBar;
	public TextView timeText;
	public TextView speedText;
	public TextView cloudBuyText;

	public RealPlayPresenter[] surfaceViews;
	public int windowCount = 4;
	public int pendingChannelIndex;
	public int pendingPresetIndex;
	public WbsMonitorBottomFragment bottomFragment;

	public RecordManager deviceInfoHelper;
	public AutoHideManager animHelper;
	public PlayerManager alarmHelper;

	public ImageView panoramaIcon;
	public PanoramaView panoramaView;
	public int[] channelIds;
	public int[] channelOrientations;
	public int[] channelStates;
	public String[] deviceIds;

	public AlarmPopup alarmPopup;
	public RingProgressView firstProgressRing;
	public RingProgressView fourthProgressRing;
	public RingProgressView playbackRecordRing;
	public RingProgressView loadingRingSecondary;

	public MultiWinLayout multiWinLayout;

	public ButtonCheck btnPlay;
	public ButtonCheck btnPtz;
	public ButtonCheck btnPtz2;
	public ButtonCheck focusButton;

	public RelativeLayout overlayLayout2;
	public Button actionButton;

	public int playbackStatus = 0; // 最近一次抓图/录像结果[图片：1, Mp4: 2]
	public float aspectRatio = (float)(16.0 / 9.0);

	public XMScaleVerticalSeekBar verticalScaleSeekBar;
	public XMScaleSeekBar scaleSeekBar;
	public Map<Integer,CameraParamExBean> cameraParamCache = new HashMap<Integer,CameraParamExBean>();
	public OPMultiChannelSplit multiChannelSplit;
	public SwitchFishEyeView fishEyeView;
	public FrameLayout fishEyeContainer;
	public int maxSplitCount = 4;
	public List<Integer> splitChannelList = new ArrayList<>();
	public BasePlaybackPlayer currentPlayer;
	public String currentTitle;
	public Calendar calendar=Calendar.getInstance();
	public Runnable hideProgressRunnable = new Runnable() {
		@Override
		public void run() {
			getToolbarLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
		}
	};

	public SplitRelativeLayout splitLayout;
	public boolean isSplitMode;
	public boolean isGestureEnabled = true;

	@Override
	public void onTap(int winIndex) {
		// The channel is captured before the tap changes anything, so the check below can tell
		// whether the same channel was tapped.
		int tempCurrenChannel = surfaceViews[0].getChannel();
		registerDeviceListeners();
		// 检测如果切换设备后选择窗口上正在播放的要关闭
		if (surfaceViews[0].getState() == 13) {
			surfaceViews[0].stopPlay();
		} else {
			// An out-of-range winIndex falls back to the first split channel, so splitChannelList
			// must not be empty.
			if (winIndex <= splitChannelList.size() - 1 && winIndex >= 0)
				DataCenter.getInstance().setScreenMode(splitChannelList.get(winIndex));
			else
				DataCenter.getInstance().setScreenMode(splitChannelList.get(0));

			SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceSn());
			if (info != null) {
				titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getScreenMode() + 1) + ")");
				bottomTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getScreenMode() + 1) + ")");
			}
		} // 更新工具栏
		bottomFragment.setDeviceAndChannel(DataCenter.getInstance().getCurrentDeviceSn(), DataCenter.getInstance().getScreenMode()); // 选中底部Fragment上的设置切换设备通道
		// The selected window takes the new channel before bindDevice runs.
		surfaceViews[multiWinLayout.getSelectedId()].setChannel2(DataCenter.getInstance().getScreenMode()); // 设置当前选中窗口的通道
		bindDevice(DataCenter.getInstance().getCurrentDeviceSn()); // 绑定当前选中窗口的设备
		// 点击同一通道时切换控制栏的显示与隐藏
		if (tempCurrenChannel == DataCenter.getInstance().getScreenMode()) {
			if (animHelper.isShowing())
				animHelper.hide();
			else
				animHelper.show();
			//每次点击要隐藏掉鱼眼View.
			fishEyeView.hideFishSwitch();
		} else {
			refreshFragment();
			bottomFragment.setLightVisible(false); // 设置灯光按钮不可见
			bottomFragment.setMonitorEnabled(false); // 设置监视按钮未选择
			bottomFragment.setMonitorPlaying(false); // 设置监视按钮为未播放
		}
	}

	public Animation createBlinkAnimation(final View view) {
		// The repeat count keeps its default of 0, so the fade from 1.0 to 0.5 runs once over 1000
		// ms, and onAnimationEnd then hides the view.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.5f); // 定义动画
		animation.setRepeatMode(Animation.REVERSE); // 重复方式
		animation.setDuration(1000); // 定义动画时长
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// 仅在开始播放动画时显示图标
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画结束时隐藏图标
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		return animation;
	}

	/**
	 * 停止底部 Fragment 报警录像。
	 */
	public final void stopFragmentRecording() {
		if (bottomFragment != null) {
			bottomFragment.stopAlarmRecording();
		}
	}


	@Override
	public void onRefresh() {
		surfaceViews[multiWinLayout.getSelectedId()].releaseTalk();
		updateButtonBackgrounds();
	}

	@Override
	public void onTotal(long receivedByteSec) {
		// A zero rate is skipped, so the label keeps the last non-zero speed.
		if (receivedByteSec == 0) {
			return;
		}
		speedText.setText(FileUtils2.formatFileSize(receivedByteSec) + "/S");
	}

	@Override
	public void setDate(Calendar cal) {
		calendar = cal;
	}

	/**
	 * 查询指定通道的摄像头扩展参数。
	 */
	public final void requestCameraParam(String devId, int channel) {
		// The channel is passed twice: once as the channel to query and once as the trailing
		// value. The buffer is 1024 bytes and the timeout is 8000 ms.
		FunSDK.DevGetConfigByJson(
				initFunSdkId(),
				devId,
				"Camera.ParamEx",
				1024,
				channel,
				8000,
				channel
		);
	}

	/**
	 * 启用或关闭监控画面录像。拼接模式下非单窗口时不可录像。
	 */
	public final void toggleMonitorMontage() {
		// In split mode, recording is allowed only while a single window is shown.
		if (isSplitMode && splitLayout != null && !splitLayout.isSingleWindow()) {
			Toast.makeText(WbsMonitorActivity.this, FunSDK.TS("TR_Combined_Codec_Preview_Disable"), Toast.LENGTH_SHORT).show();
			return;
		}
		if (surfaceViews[multiWinLayout.getSelectedId()].isRecording()) {
			// Recording stops only once isRetryExceeded is true. Before that, the user only gets
			// the minimum-time toast and recording continues.
			if (surfaceViews[multiWinLayout.getSelectedId()].isRetryExceeded()) {
				currentTitle = surfaceViews[multiWinLayout.getSelectedId()].stopRecord();
				if (currentTitle != null) {
					if (currentTitle.endsWith(".mp4")) {
						notifyRecordFile(true, currentTitle, "montage_notice");
					}
					firstProgressRing.stopCountdown();
					loadingRingSecondary.stopCountdown();
					surfaceViews[multiWinLayout.getSelectedId()].setRecording(false);
					// A value of 2 marks the last result as a video, so the share action in
					// onStatusChanged calls shareVideo with currentTitle.
					playbackStatus = 2;
				}
			} else {
				Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
			}
		} else {
			// The countdown rings and the recording flag change only when startRecord returns
			// true.
			if (surfaceViews[multiWinLayout.getSelectedId()].startRecord(MyApplication.getMediaSubDir((surfaceViews[multiWinLayout.getSelectedId()]).getDevId()))) {
				firstProgressRing.startCountdown();
				loadingRingSecondary.startCountdown();
				surfaceViews[multiWinLayout.getSelectedId()].setRecording(true);
			}
		}
	}

	public void openDevice(String s) {
		Intent intent2 = new Intent(this, NotPreviewActivity.class);
		intent2.putExtra("devIds", deviceIds);
		intent2.putExtra("devTypes", channelStates);
		intent2.putExtra("devId", s);
		DataCenter.getInstance().setCurrentDeviceSn(s);
		// The selected window's channel is mapped through channelIds before the next activity
		// starts. This activity then finishes.
		DataCenter.getInstance().setScreenMode(channelIds[surfaceViews[multiWinLayout.getSelectedId()].getChannel()]);
		startActivity(intent2);
		finish();
	}

	public final int resolveStreamType(String devId, int channel, int winId) {
		SDK_CONFIG_NET_COMMON_V2 commonConfig = new SDK_CONFIG_NET_COMMON_V2();
		// Returns 0 or 1. It returns 0 whenever split mode is on or DevIsSearched reports 1.
		// Otherwise it returns 1, except that a fisheye window, or channel 9, 10 or 17, returns 0
		// when STREAM_TYPE_IN_LAN is Main.
		if (!isSplitMode && FunSDK.DevIsSearched(devId, BytesUtils.toBytes(commonConfig)) != 1) {
			// The fisheye flag is stored per device and per window index, not per channel.
			boolean isFishEye = PreferenceHelper.get(this).getBoolean("is_fish" + devId + winId, false);
			if (isFishEye || channel == 10 || channel == 9 || channel == 17) {
				String value = AppConfig.getValue(this, "STREAM_TYPE_IN_LAN");
				if (com.lib.sdk.bean.StringUtils.contrast(value, "Main")) {
					return 0;
				}
				return 1;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * 启用或关闭回放录像。回放未播放时直接提示用户先播放视频。
	 */
	public final void togglePlaybackMontage() {
		if (currentPlayer == null) {
			ToastUtils.show("TR_Need_Video_Play_Can_Operation");
			return;
		}
		if (currentPlayer.isRecording()) {
			// This uses the same stop rule as live recording, but applies it to the playback
			// player and its two rings.
			if (currentPlayer.isRetryExceeded()) {
				currentTitle = currentPlayer.stopRecord();
				if (currentTitle != null) {
					if (currentTitle.endsWith(".mp4")) {
						notifyRecordFile(true, currentTitle, "montage_notice");
					}
					playbackRecordRing.stopCountdown();
					fourthProgressRing.stopCountdown();
					playbackStatus = 2;
					currentPlayer.setRecording(false);
				}
			} else {
				ToastUtils.show(FunSDK.TS("Minimum_recording_time"));
			}
		} else if (currentPlayer.startRecord(MyApplication.getMediaSubDir((currentPlayer).getDevId()))) {
			playbackRecordRing.startCountdown();
			fourthProgressRing.startCountdown();
			currentPlayer.setRecording(true);
		}
	}

	public final void updateChannelStatus(int channel, int status) {
		BaseVideoPlayer target = null;
		// The first non-null window on the channel is used. If no window shows that channel,
		// nothing changes.
		for (RealPlayPresenter currentWindow : surfaceViews) {
			if (currentWindow == null || channel != currentWindow.getChannel())
				continue;
			target = currentWindow;
			break;
		}
		if (target == null) {
			return;
		}
		ButtonCheck tempChannelButton = target.getCheckButton();
		if (tempChannelButton != null) {
			switch (status) {
				case 1:
					tempChannelButton.setNormalBg(2131231990);
					tempChannelButton.setBottomText(FunSDK.TS("TR_No_Config"));
					break;
				case 2:
					tempChannelButton.setNormalBg(2131231991);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Channel_Failed_2"));
					break;
				case 3:
					tempChannelButton.setNormalBg(2131231991);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Channel_Failed_3"));
					break;
				case 4:
					tempChannelButton.setNormalBg(2131232378);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Online"));
					break;
				case 5:
					tempChannelButton.setNormalBg(2131231991);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Channel_Failed_5"));
					break;
				case 6:
					tempChannelButton.setNormalBg(2131231992);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Offline"));
					break;
				case 7:
					tempChannelButton.setNormalBg(2131231991);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Channel_Failed_7"));
					break;
				case 8:
					tempChannelButton.setNormalBg(2131231994);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Sleep"));
					break;
				// Unknown status codes get the same look as status 6.
				default:
					tempChannelButton.setNormalBg(2131231992);
					tempChannelButton.setBottomText(FunSDK.TS("TR_Offline"));
					break;
			}
		}
	}

	/**
     * 解析 {@code alarmmsg} 里的电量值。
     * 返回值含义：
     * <ul>
     *   <li>{@code 0..100}：合法的电量读数。</li>
     *   <li>{@code -1}：字段缺失、提取数值超出 0..100、或解析异常。</li>
     * </ul>
     */
	public int parseBatteryLevel(String msgContent) {
		try {
			JSONObject devVar = JSON.parseObject(msgContent);
			if (devVar == null) {
                return -1;
            }
			if (!devVar.containsKey("alarmmsg")) {
                return -1;
            }
			// alarmmsg holds a nested JSON string. If fastjson returns null for it, getInteger
			// throws, and the catch turns that into -1.
			com.alibaba.fastjson.JSONObject alarmMsg = com.alibaba.fastjson.JSON.parseObject(devVar.getString("alarmmsg"));
			Integer elec = alarmMsg.getInteger("Electricity");
			if (elec != null && elec <= 100 && elec >= 0) {
                return elec;
            }
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public final void refreshFishEyeForCurrent() {
		// The fisheye view is removed first so it is never added twice. If it is bound to a
		// different player, addFishEyeView is used instead of re-adding it.
		fishEyeContainer.removeView(fishEyeView);
		if (!fishEyeView.getPlayer().equals(surfaceViews[multiWinLayout.getSelectedId()])) {
			addFishEyeView();
		} else {
			fishEyeContainer.addView(fishEyeView);
		}
		// The 180 and 360 menus are shown only when the window state is 0.
		if (surfaceViews[multiWinLayout.getSelectedId()].getState() == 0) {
			if (surfaceViews[multiWinLayout.getSelectedId()].isSplit180()) {
				fishEyeView.show180Menu();
			} else if (surfaceViews[multiWinLayout.getSelectedId()].isSplit360()) {
				fishEyeView.show360Menu();
			}
		}
		// In landscape the fisheye view is pinned to the bottom start corner. In portrait its
		// layout params are left as they are.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.START | Gravity.BOTTOM
			);
			fishEyeView.setLayoutParams(flp);
		}
		bottomFragment.clearMonitorState2();
	}

	public final void updateButtonBackgrounds() {
		if (bottomFragment != null) {
			// Talk mode 1 selects the alternate background set for the three buttons.
			if (bottomFragment.getTalkMode() == 1) {
				focusButton.setNormalBg(2131232471);
				focusButton.setSelectedBg(2131232472);
				btnPlay.setNormalBg(2131231829);
				btnPlay.setSelectedBg(2131231830);
				btnPtz.setNormalBg(2131232473);
				btnPtz.setSelectedBg(2131232472);
			} else {
				focusButton.setNormalBg(2131232444);
				focusButton.setSelectedBg(2131232445);
				btnPlay.setNormalBg(2131231833);
				btnPlay.setSelectedBg(2131231834);
				btnPtz.setNormalBg(2131233510);
				btnPtz.setSelectedBg(2131233511);
			}
			bottomFragment.updateTalkButton();
		}
	}

	@Override
	public void onModeChanged(boolean isSingle, int index) {
		registerDeviceListeners();
		if (multiChannelSplit == null) {
			return;
		}
		int splitCount = 1;
		// Indices past pendingChannelIndex wrap back into range by repeated subtraction. For
		// example, index 9 with pendingChannelIndex 4 becomes 5 and then 1. pendingChannelIndex
		// must be positive here, or the loop cannot end.
		if (index >= 0 && (index >= pendingChannelIndex || index <= splitChannelList.size() - 1)) {
			if (index >= pendingChannelIndex) {
				// 超出范围的索引，循环处理
				while (index >= pendingChannelIndex) {
					index -= pendingChannelIndex;
				}
				if (index > 0 && index < splitChannelList.size() - 1) {
					DataCenter.getInstance().setScreenMode(splitChannelList.get(index));
				}
			} else {
				DataCenter.getInstance().setScreenMode(splitChannelList.get(index));
			}
			if (isSingle) {
				multiChannelSplit.setSplitChannel(new int[]{splitChannelList.get(index)});
				splitLayout.setCurrentChn(new int[]{splitChannelList.get(index)});
				// Leaving single mode goes back to the preset window count, so both counters are
				// reset to it here.
				pendingChannelIndex = pendingPresetIndex;
				maxSplitCount = pendingChannelIndex;
				if (surfaceViews[multiWinLayout.getSelectedId()].isRecording()) {
					surfaceViews[multiWinLayout.getSelectedId()].stopRecord();
					firstProgressRing.stopCountdown();
					loadingRingSecondary.stopCountdown();
					surfaceViews[multiWinLayout.getSelectedId()].setRecording(false);
				}
				// 将窗口模式设置为单窗口模式
				multiChannelSplit.setSplitWinType(1);
				// The channel count is the length of the split channel array, which is 1 after the
				// assignment above.
				multiChannelSplit.setChannelNumber(multiChannelSplit.getSplitChannel().length);
				onSplitChanged(true);
				surfaceViews[multiWinLayout.getSelectedId()].setChannelLayout(multiChannelSplit.getSplitChannel());
				// 将拼接配置发送到设备
				FunSDK.DevCmdGeneral(initFunSdkId(), deviceIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);
				SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceSn());
				if (info != null) {
					titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getScreenMode() + 1) + ")");
					bottomTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getScreenMode() + 1) + ")");
				}
				bottomFragment.setDeviceAndChannel(DataCenter.getInstance().getCurrentDeviceSn(), DataCenter.getInstance().getScreenMode()); // 选中底部Fragment上的设置切换设备通道
				surfaceViews[multiWinLayout.getSelectedId()].setChannel2(DataCenter.getInstance().getScreenMode()); // 设置当前选中窗口的通道
				bindDevice(DataCenter.getInstance().getCurrentDeviceSn()); // 绑定当前选中窗口的设备
				// 设置布局方式
				setWindowMode(1);
				// 设置单窗口模式
				if (splitLayout.isSingleWindow() != isSingle)
					splitLayout.setmIsSingleWnd(isSingle);
				updateWindowLayouts();
				// 如果监控界面显示的是对讲状态，则需要释放对讲操作
				if (bottomFragment.isMonitorVisible()) {
					bottomFragment.updateMonitorChannel(2, false);
					bottomFragment.setIntercomVisible(false);
				}
				surfaceViews[multiWinLayout.getSelectedId()].releaseTalk();
			} else {
				// 按预设窗口数恢复多窗口布局
				int presetIndex = pendingPresetIndex;
				// Only preset 1 changes splitCount, taking it from maxSplitCount. For preset 4 and
				// any other value, splitCount stays 1, so startChannel below equals the first
				// window's channel.
				if (presetIndex == 1) {
					pendingChannelIndex = 1;
					splitCount = maxSplitCount;
				} else if (presetIndex == 4) {
					pendingChannelIndex = 4;
					maxSplitCount = 4;
				} else {
					pendingChannelIndex = 9;
					maxSplitCount = 9;
				}
				// Integer division rounds the channel down to the start of its page. For example,
				// channel 6 with splitCount 4 gives 6 / 4 * 4 = 4, and with 8 channels the next
				// call gets 8 - 4 = 4 remaining.
				int startChannel = surfaceViews[0].getChannel() / splitCount * splitCount;
				applySplitMode(splitCount, channelIds.length - startChannel, startChannel);
				// 刷新云台OSD和ZOOM控件显示
				refreshLensControls();
			}
			return;
		}
		splitLayout.setDoubleClickBack(!isSingle);
		DataCenter.getInstance().setScreenMode(splitChannelList.get(0));
	}

	public final void queryStorageInfo() {
		FunSDK.DevGetConfigByJson(initFunSdkId(), getCurrentDevId(), "StorageInfo", 1024, -1, 8000, 0);
	}

	public final void refreshFishEyeForPlayback() {
		if (currentPlayer == null) {
			return;
		}
		fishEyeContainer.removeView(fishEyeView);
		if (!fishEyeView.getPlayer().equals(currentPlayer)) {
			addFishEyeView();
		} else {
			fishEyeContainer.addView(fishEyeView);
		}
		if (currentPlayer.getState() == 0) {
			if (currentPlayer.isSplit180()) {
				fishEyeView.show180Menu();
			} else if (currentPlayer.isSplit360()) {
				fishEyeView.show360Menu();
			}
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.START | Gravity.BOTTOM
			);
			fishEyeView.setLayoutParams(flp);
		}
	}

	/**
	 * 同步缩放拖动条，并在非多镜头设备上更新当前窗口的缩放参数。
	 */
	public final void applyZoomScale(String devId, RealPlayPresenter player) {
		scaleSeekBar.setProgress(alarmHelper.getProgress());
		verticalScaleSeekBar.setProgress(alarmHelper.getProgress());
		// devId must not be null because equals is called on it. A null player only updates the
		// seek bars.
		if (player != null && devId.equals(player.getDevId())) {
			// Both flags are keyed by device and channel. Two-lens and three-lens windows keep
			// their own scale, so neither max scale nor factor is touched for them.
			boolean isScaleTwoLens = PreferenceHelper.get(this).getBoolean("SupportScaleTwoLens" + devId + player.getChannel(), false);
			boolean isScaleThreeLens = PreferenceHelper.get(this).getBoolean("SupportScaleThreeLens" + devId + player.getChannel(), false);
			if (!isScaleTwoLens && !isScaleThreeLens) {
				if (alarmHelper.getScaleRange() != null) {
					int scaleIndex = alarmHelper.getScaleIndex();
					if (scaleIndex > 0) {
						// The division is guarded by scaleIndex > 0. For example, a scale value of
						// 3 at index 2 gives (3 + 1) / 2 = 2.0.
						player.setMaxScale((alarmHelper.getScaleValue(scaleIndex) + 1.0F) / scaleIndex);
					} else {
						player.setMaxScale(alarmHelper.getScaleOffset(scaleIndex) + 1.0F);
					}
				}
				player.setScaleFactor(alarmHelper.getScaleFactor());
			}
		}
	}

	@Override
	public void showLoading() {
		LoadingDialog.getInstance(this).show();
	}

	@Override
	public void onStatusChanged(int id) {
		registerDeviceListeners();
		switch (id) {
			case R.id.ll_show_notice_message:
				if (playbackStatus == 1) {
					ShareUtils.getInstance(this).shareImage(currentTitle);
				}
				if (playbackStatus == 2) {
					ShareUtils.getInstance(this).shareVideo(currentTitle);
				}
				break;
			case R.id.low_lux:
				// cameraParamCache must already hold an entry for the selected window id, because
				// get returns null otherwise. The mode toggles between 0 and 1, and the whole bean
				// is then sent for the current screen mode with timeout 8000 ms.
				if (cameraParamCache.get(multiWinLayout.getSelectedId()).LowLuxMode == 1) {
					cameraParamCache.get(multiWinLayout.getSelectedId()).LowLuxMode = 0;
					actionButton.setBackgroundResource(R.drawable.starlight_nor);
				} else {
					cameraParamCache.get(multiWinLayout.getSelectedId()).LowLuxMode = 1;
					actionButton.setBackgroundResource(R.drawable.starlight_sel);
				}
				FunSDK.DevSetConfigByJson(
						initFunSdkId(),
						getDevId2(),
						"Camera.ParamEx",
						HandleConfigData.getSendData(
								HandleConfigData.getFullName("Camera.ParamEx", 0),
								"0x01",
								cameraParamCache.get(multiWinLayout.getSelectedId())
						),
						DataCenter.getInstance().getScreenMode(),
						8000,
						1010
				);
				break;
			case R.id.monitor_montage:
			case R.id.monitor_montage_scr:
				new EventTracker(AppEvent.CLICK_MONITOR_MONTAGE)
						.addParam("screen_orientation", id == R.id.monitor_montage_scr)
						.report();

				toggleMonitorMontage();
				break;
			case R.id.playback_montage_scr:
			case R.id.playback_montage:
				togglePlaybackMontage();
				break;
			case R.id.show_panorama:
				if (panoramaView.hasBitmap()) {
					panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				} else if (ClickLimiter.getInstance().countClick(this, panoramaIcon.hashCode()) > 1) {
					return;
				} else {
					startActivity(new Intent(this, PanoramicPTZActivity.class));
				}
				break;

			case R.id.tip_view_src:
			case R.id.tip_view:
				FlowTipManager.getInstance().markChecked(surfaceViews[multiWinLayout.getSelectedId()].getDevId());
				break;
			default:
				break;
		}
	}

	public final void queryDeviceTypeOnce() {
		// isGestureEnabled guards the request. It is cleared before DevGetAttr, and nothing here
		// sets it back, so the attribute is requested at most once per activity.
		if (!isGestureEnabled) {
			return;
		}
		// -1 means no device type has been cached for this device yet.
		int type = PreferenceHelper.get(this).getInt("dev_type_config_" + getCurrentDevId(), -1);
		if (type != -1){
			return;
		}
		isGestureEnabled = false;
		FunSDK.DevGetAttr(initFunSdkId(), getCurrentDevId(), 4, -1, -1, 0, 0);
	}

	public final void onWindowTapped(int index) {
		if (isSplitMode && multiChannelSplit != null) {
			// In split mode, any tap returns to the multi-window layout using the first split
			// channel as the index.
			onModeChanged(false, multiChannelSplit.getSplitChannel()[0]);
			return;
		}
		if (index > surfaceViews.length - 1) {
			return;
		}
		// In 4- or 9-window mode, only a window in state 0 expands. maxSplitCount remembers which
		// layout to return to.
		if (windowCount == 4) {
			if (surfaceViews[index].getState() != 0) {
				return;
			}
			maxSplitCount = windowCount;
			switchToSingleWindow();
		} else if (windowCount == 9) {
			if (surfaceViews[index].getState() != 0) {
				return;
			}
			maxSplitCount = windowCount;
			switchToSingleWindow();
		} else if (maxSplitCount == 1) {
			return;
		} else {
			if (maxSplitCount == 4) {
				switchToFourWindows();
			} else {
				switchToNineWindows();
			}
		}
		updateWindowLayouts();
		if (bottomFragment.isMonitorVisible()) {
			bottomFragment.updateMonitorChannel(2, false);
			bottomFragment.setIntercomVisible(false);
		}
		surfaceViews[multiWinLayout.getSelectedId()].releaseTalk();
		refreshLensControls();
		// Audio mode follows whether exactly one window is shown.
		setPlayersAudioMode(windowCount == 1);
	}
}
