/*
 * Binds a list of SDBDeviceInfo records to RecyclerView rows in one of two layouts: a full card
 * (HomeLargeItemBinding, viewMode 0) or a compact tile (ItemHomeSmallBinding, viewMode 1). Taps on
 * row views become numbered actions on a ClickListener. convert runs a fixed sequence of bind
 * helpers, and several of them write the same views, so later helpers override earlier ones.
 * Cloud, AI-service and cellular details arrive asynchronously from DeviceCapabilityManager, and
 * each callback finds its row through the fullHolders or compactHolders map plus a per-device view
 * tag before changing it. Signal, firmware and IoT-event listeners refresh single rows by serial
 * number. The managers passed to the setters must be supplied before the first bind, and release()
 * drops the registrations made by the constructor.
 */
package com.sydevia.fragment.device;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MultiWinPagerAdapter;
import app.adapter.NameResolver;
import app.binding.HomeLargeItemBinding;
import app.binding.ItemHomeSmallBinding;
import app.event.AppEvent;
import app.event.EventTracker;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import common.BytesUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.device.idr.view.IDRWeakWaitNoTxtView;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.ImageLoaderHolder;
import com.sydevia.widget.MultiWinLayout;
import devtype.DeviceTypes;
import stream.StreamRequest;
import stream.StreamType;
import listener.ClickListener;
import app.device3.ChannelInfoManager;
import app.device3.DeviceListPresenter;
import push.FlowTipManager;
import push.MpsLinkManager;
import push.WorkModeManager;
import xm.PushManager;
import wakeup.BatteryConfigHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListAdapter
		extends com.chad.library.adapter.base.BaseQuickAdapter<SDBDeviceInfo, BaseViewHolder>
		implements ChannelInfoManager.IotEventListener, ChannelInfoManager.OnChannelStateListener, DeviceSignalManager.SignalListener,
		PushManager.PushCallback {

	/**
	 * Mode 0 selects full cards with one span and mode 1 selects compact tiles with two spans.
	 * getDefItemViewType also returns this value as the view type, so changing it through
	 * applyLayoutMode makes RecyclerView create holders of the other kind.
	 */
	public int viewMode = 0;
	/**
	 * Holds one pager adapter per device serial. bindMultiWinLayout reuses it while the channel
	 * count stays the same, so rebinding a row does not inflate its channel windows again.
	 */
	public HashMap<String, MultiWinPagerAdapter> multiWinAdapters = new HashMap<>();
	public ChannelInfoManager iotManager;
	public AlarmPushManager pushManager;
	public ClickListener clickListener = null;
	/**
	 * This is the data-list index of the row that should fade on its next bind, and -1 means no
	 * row. playFadeAnimation resets it to -1, so the animation plays only once.
	 */
	public int pendingAnimPosition = -1;
	/**
	 * Holds the last full-card binding seen for each serial. The config callback in bindCloudInfo
	 * looks the row up here because the holder given to convert may already show another device by
	 * the time the data arrives.
	 */
	public HashMap<String, HomeLargeItemBinding> fullHolders = new HashMap<>();
	/**
	 * Plays the same role as fullHolders for compact tiles and is read by the callback in
	 * bindCompactCellular.
	 */
	public HashMap<String, ItemHomeSmallBinding> compactHolders = new HashMap<>();
	public NameResolver deviceAbility;
	public IotGatewayManager deviceStateHelper;

	/**
	 * Field initializers run before this body, so cloudTipKeys already holds its four keys here.
	 * The stored tip index moves forward and wraps once each time an adapter is created, so each
	 * new adapter starts the cloud-tip rotation one step later. For example, a stored 3 becomes (3
	 * + 1) % 4 = 0, and 0 is saved back.
	 */
	public DeviceListAdapter() {
		super(0);
		if (MyApplication.getInstance() != null) {
			cloudTipsIndex = PreferenceHelper.getInstance(MyApplication.getInstance())
					.getInt("lastUseCloudTipsIndex", 0);
			cloudTipsIndex++;
			cloudTipsIndex = cloudTipsIndex % cloudTipKeys.length;
			PreferenceHelper.getInstance(MyApplication.getInstance()).putInt("lastUseCloudTipsIndex",
					cloudTipsIndex);
		}
		// Each id in this list is routed to onChildClick. A view whose id is not listed never
		// reaches that handler, even when it sits inside the row.
		addChildClickViewIds(R.id.tvDeviceName, R.id.layoutRoot, R.id.ivDevImage, R.id.ivPlayImage,
				R.id.ivMorePoint, R.id.ivCloudState, R.id.mIvPanormicFunc,
				R.id.tvShare, R.id.tvMessage, R.id.tvTraffic, R.id.tvNotify,
				R.id.tvSettings, R.id.tvIOTLeaveHome, R.id.tvIOTAtHome,
				R.id.tvIOTDisarm, R.id.tvIOTScenes, R.id.tvIOTSensor,
				R.id.tvIOTMessage, R.id.tvIOTNotify, R.id.tvIOTSetting, R.id.clHelp,
				R.id.tvHelp, R.id.tvCommonHelp, R.id.tvOffline, R.id.tv4gHelp,
				R.id.ivAiService, R.id.tvCloudServiceTips, R.id.tv4GTipsPay,
				R.id.iv4GTipsClose);
		addChildLongClickViewIds(R.id.tvDeviceName, R.id.layoutRoot, R.id.ivDevImage, R.id.ivPlayImage,
				R.id.ivMorePoint, R.id.ivCloudState, R.id.mIvPanormicFunc,
				R.id.tvShare, R.id.tvMessage, R.id.tvTraffic, R.id.tvNotify,
				R.id.tvSettings, R.id.tvIOTLeaveHome, R.id.tvIOTAtHome,
				R.id.tvIOTDisarm, R.id.tvIOTScenes, R.id.tvIOTSensor,
				R.id.tvIOTMessage, R.id.tvIOTNotify, R.id.tvIOTSetting, R.id.clHelp,
				R.id.tvHelp, R.id.tvCommonHelp, R.id.tvOffline, R.id.tv4gHelp,
				R.id.ivAiService, R.id.tvCloudServiceTips, R.id.tv4GTipsPay,
				R.id.iv4GTipsClose);
		// Row taps and long presses go to private handlers that turn them into action codes for
		// clickListener.
		setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
		setOnItemLongClickListener((adapter, view, position) -> onItemLongClick(adapter, view, position));
		setOnItemChildClickListener((adapter, view, position) -> onChildClick(adapter, view, position));

		// The adapter registers itself for signal results, which arrive in onSignalResult, and
		// passes itself to PushManager. release() removes both registrations.
		wakeupManager = DeviceSignalManager.getInstance();
		wakeupManager.addListener(this);

		statusManager = PushManager.getInstance(this);
	}

	/**
	 * Every long press becomes action 11, the same code that the more-options button sends.
	 * Returning true consumes the event.
	 */
	private boolean onItemLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
		if (clickListener != null) {
			clickListener.onAction(11, position, 0);
		}
		return true;
	}

	// RecyclerView 子项点击事件处理
	private void onChildClick(com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter, View view, int position) {
		// AppUtils.isFastClick filters out rapid repeat taps before any action is sent.
		if (AppUtils.isFastClick()) {
			return;
		}

		final SDBDeviceInfo info = getData().get(position);

		switch (view.getId()) {
			// The root, the device image, the play image, the name and the help area all send
			// action 13, the same code that a plain row tap sends.
			case R.id.layoutRoot:
			case R.id.ivDevImage:
			case R.id.ivPlayImage:
			case R.id.tvDeviceName:
			case R.id.clHelp: // 帮助信息区域，处理播放点击事件
				if (clickListener != null) {
					clickListener.onAction(13, position, 0);
				}
				break;

			case R.id.tvShare: // 分享按钮
				if (clickListener != null) {
					clickListener.onAction(0, position, 0);
				}
				break;

			case R.id.tvMessage: // 消息按钮
			case R.id.tvIOTMessage:
				if (clickListener != null) {
					if (info != null && !AppUtils.isSnSupported(info.getSN())) {
						Toast.makeText(getContext(), FunSDK.TS("Is_Not_Sn_Not_Support_Function"),
								Toast.LENGTH_LONG).show();
						return;
					}
					clickListener.onAction(2, position, 0);
				}
				break;

			case R.id.tvNotify: // 通知按钮
			case R.id.tvIOTNotify:
				// An offline device goes straight to action 1. For an online device,
				// FlowTipManager first checks the service state, and the action fires only when
				// its callback reports isInPayState.
				if (clickListener != null && info != null) {
					// 离线设备直接跳转
					if (!info.isOnline) {
						clickListener.onAction(1, position, 0);
					}
					else {
						FlowTipManager.getInstance().showFlowTips(
								info.getSN(), getContext(), new FlowTipManager.ResultCallback() {
									@Override
									public void onResult(
											boolean isInPayState, boolean isUnderCloud) {
										if (isInPayState) {
											clickListener.onAction(1, position, 0);
										}
									}
								});
					}
				}
				break;

			case R.id.tvSettings: // 设置按钮
			case R.id.tvIOTSetting:

			{ // 通用设置
				// Action 3 fires directly when there is no device record or the device is offline.
				// For an online device it fires when the flow check reports isInPayState.
				// Otherwise it fires only when the device is neither under cloud nor shared. The
				// return below ends the handler just as a break would.
				if (clickListener != null) {
					if (info != null) {
						if (!info.isOnline) {
							clickListener.onAction(3, position, 0);
						}
						else {
							FlowTipManager.getInstance().showFlowTips(
									info.getSN(), getContext(), new FlowTipManager.ResultCallback() {
										@Override
										public void onResult(
												boolean isInPayState, boolean isUnderCloud) {
											if (isInPayState) {
												clickListener.onAction(3, position, 0);
											}
											else {
												if (!isUnderCloud && !info.isSharedDev()) {
													clickListener.onAction(3, position, 0);
												}
											}
										}
									});
						}
					}
					else {
						clickListener.onAction(3, position, 0);
					}
				}
				return;
			}

			case R.id.tv4gHelp:
			case R.id.tvCommonHelp:
			case R.id.tvHelp:
			case R.id.tvOffline:
				// All four help-style views share action 15 and are counted under one analytics
				// event.
				if (clickListener != null) {
					clickListener.onAction(15, position, 0);
				}
				// 统计点击设备帮助信息事件
				new EventTracker(AppEvent.CLICK_ITEM_HOME_HELP).send();
				break;

			case R.id.mIvPanormicFunc: // IPC 全景功能
				if (clickListener != null) {
					if (info != null) {
						// Action 5 fires only when the flow-tip callback reports that the device
						// is not under cloud. With no record it fires directly.
						FlowTipManager.getInstance().showFlowTips(
								info.getSN(), getContext(), new FlowTipManager.ResultCallback() {
									@Override
									public void onResult(
											boolean isInPayState, boolean isUnderCloud) {
										if (!isUnderCloud) {
											clickListener.onAction(5, position, 0);
										}
									}
								});
					}
					else {
						clickListener.onAction(5, position, 0);
					}
				}
				break;

			case R.id.ivCloudState: // 云服务信息
				if (clickListener != null) {
					clickListener.onAction(4, position, 0);
				}
				break;

			case R.id.tvTraffic:
			case R.id.tv4GTipsPay:
				// 统计点击流量按钮事件
				if (clickListener != null) {
					// The banner button and the traffic icon are logged as different events before
					// they share the same flow check.
					if (view.getId() == R.id.tv4GTipsPay) {
						new EventTracker(AppEvent.CLICK_ITEM_HOME_FLOW_TIPS).send();
					}
					else {
						new EventTracker(AppEvent.CLICK_ITEM_HOME_FLOW_ICON).send();
					}
					if (info != null) {
						new EventTracker(AppEvent.DEVICE_LOGIN_ERROR).send();
						// showFlowTipsIfNeeded is called with true here, and action 7 follows only
						// when the callback reports that the device is not under cloud.
						FlowTipManager.getInstance().showFlowTipsIfNeeded(
								info.getSN(), getContext(), true, new FlowTipManager.ResultCallback() {
									@Override
									public void onResult(
											boolean isInPayState, boolean isUnderCloud) {
										if (!isUnderCloud) {
											clickListener.onAction(7, position, 0);
										}
									}
								});
					}
					else {
						clickListener.onAction(7, position, 0);
					}
				}
				break;

			case R.id.ivMorePoint: // 更多选项
				if (clickListener != null) {
					clickListener.onAction(11, position, 0);
				}
				break;

			case R.id.tvIOTDisarm: // IOT 设备撤防
				// Each gateway-mode button acts only when the gateway is not already in that
				// button's mode: 0 for disarm, 1 for leave-home and 2 for at-home. Tapping the
				// mode that is already active sends no action.
				if (clickListener != null
						&& deviceStateHelper.getGatewayMode(info.getSN()) != 0) {
					clickListener.onAction(20, position, 0);
				}
				break;

			case R.id.tvIOTLeaveHome: // IOT 设备离家模式
				if (clickListener != null
						&& deviceStateHelper.getGatewayMode(info.getSN()) != 1) {
					clickListener.onAction(19, position, 0);
				}
				break;

			case R.id.tvIOTAtHome: // IOT 设备在家模式
				if (clickListener != null
						&& deviceStateHelper.getGatewayMode(info.getSN()) != 2) {
					clickListener.onAction(18, position, 0);
				}
				break;

			case R.id.tvIOTScenes: // IOT 设备情景控制
				if (clickListener != null) {
					clickListener.onAction(21, position, 0);
				}
				break;

			case R.id.tvIOTSensor: // IOT 传感器信息
				if (clickListener != null) {
					clickListener.onAction(17, position, 0);
				}
				break;

			case R.id.ivAiService: // AI服务
				if (clickListener != null) {
					clickListener.onAction(23, position, 0);
				}
				break;

			case R.id.tvCloudServiceTips: // 云服务云存储提示
				if (clickListener != null) {
					clickListener.onAction(24, position, 0);
				}
				break;

			case R.id.iv4GTipsClose:
				// 关闭4G流量提示
				try {
					// The close time is stored per serial as a formatted date string. bind4gFlow
					// formats the current time the same way and keeps the 4G banner hidden while
					// the two strings match.
					String newTime =
							DateUtil.formatDateMillis(System.currentTimeMillis());
					String key = "4GTipsClickTime_" + info.getSN();
					PreferenceHelper.getInstance(MyApplication.getInstance())
							.putString(key, newTime);
					// Hides the banner container, which is the close button's parent, at once
					// instead of waiting for the row to rebind.
					ViewParent viewParent = view.getParent();
					if (viewParent != null && viewParent instanceof View) {
						((View) viewParent).setVisibility(View.GONE);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Maps AI-service state 1, 2 or 3 to its icon, and any other state hides the icon. The method
	 * never sets the icon to VISIBLE, so the caller must do that.
	 */
	public static void setAiServiceIcon(HomeLargeItemBinding holder, int state) {
		switch (state) {
			case 1:
				holder.ivAiService.setImageResource(2131231900);
				break;
			case 2:
				holder.ivAiService.setImageResource(2131231901);
				break;
			case 3:
				holder.ivAiService.setImageResource(2131231902);
				break;
			default:
				holder.ivAiService.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * A tap on the row itself sends action 13 with the tapped position.
	 */
	private void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter, View view, int i) {
		if (AppUtils.isFastClick()) {
			return;
		}
		if (clickListener != null) {
			clickListener.onAction(13, i, 0);
		}
	}

	/**
	 * Updates the notify icons of one row without a full rebind. For an unknown serial
	 * getPositionBySn gives -1, and the null checks below then skip any view that is not found,
	 * which leaves the row untouched.
	 */
	public void setNotifyState(String devId, boolean isOpen) {
		int idx = getPositionBySn(devId);
		TextView tv =
				(TextView) getViewByPosition(idx, R.id.tvNotify);
		TextView tv_iot =
				(TextView) getViewByPosition(idx, R.id.tvIOTNotify);

		if (tv != null) {
			if (isOpen) {
				tv.setCompoundDrawables(null,
						AppUtils.getDrawable(
								getContext(), 2131231871),
						null, null);
			}
			else {
				tv.setCompoundDrawables(null,
						AppUtils.getDrawable(
								getContext(), 2131231869),
						null, null);
			}
		}
		if (tv_iot != null) {
			if (isOpen) {
				tv_iot.setCompoundDrawables(null,
						AppUtils.getDrawable(
								getContext(), 2131231871),
						null, null);
			}
			else {
				tv_iot.setCompoundDrawables(null, AppUtils.getDrawable(getContext(),
						2131231869), null, null);
			}
		}
	}

	/**
	 * Redraws the three gateway-mode buttons so that the button matching the mode shows its active
	 * icon: mode 1 marks leave-home, 2 marks at-home and 0 marks disarm. Any other mode leaves all
	 * three buttons inactive. The method returns early unless all three views are found.
	 */
	public void setIotModeIcons(String devId, int mode) {
		int position = getPositionBySn(devId);
		TextView home = (TextView) getViewByPosition(position, R.id.tvIOTLeaveHome);
		TextView work = (TextView) getViewByPosition(position, R.id.tvIOTAtHome);
		TextView disarm = (TextView) getViewByPosition(position, R.id.tvIOTDisarm);

		if (home == null || work == null || disarm == null) return;

		int homeIconResId, workIconResId, disarmIconResId;
		Context context = getContext();

		// 设置离家图标
		if (mode == 1) {
			homeIconResId = 2131231888;
		}
		else {
			homeIconResId = 2131231886;
		}
		home.setCompoundDrawables(
				null, AppUtils.getDrawable(context, homeIconResId), null, null);

		// 设置在家图标
		if (mode == 2) {
			workIconResId = 2131231878;
		}
		else {
			workIconResId = 2131231876;
		}
		work.setCompoundDrawables(
				null, AppUtils.getDrawable(context, workIconResId), null, null);

		// 设置撤防图标
		if (mode == 0) {
			disarmIconResId = 2131231891;
		}
		else {
			disarmIconResId = 2131231889;
		}
		disarm.setCompoundDrawables(null,
				AppUtils.getDrawable(context, disarmIconResId), null, null);
	}

	/**
	 * These static accessors let the anonymous config callbacks reach the holder caches.
	 */
	public static HashMap getFullHolders(DeviceListAdapter deviceListAdapter) {
		return deviceListAdapter.fullHolders;
	}

	public static HashMap getCompactHolders(DeviceListAdapter deviceListAdapter) {
		return deviceListAdapter.compactHolders;
	}

	/**
	 * Shows or hides the no-disturb icon of one row, but only when getViewByPosition finds the
	 * view.
	 */
	public void setNoDisturbVisible(String devId, boolean isOpen) {
		int idx = getPositionBySn(devId);
		ImageView iv = (ImageView) getViewByPosition(idx, R.id.ivNoDisturb);
		if (iv != null) {
			iv.setVisibility(isOpen ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * This static forwarder is called from the callback in bindCloudInfo.
	 */
	public static void applyAiService(DeviceListAdapter deviceListAdapter, HomeLargeItemBinding holder, SDBDeviceInfo data, Map<String, Object> configMap) {
		deviceListAdapter.bindAiService(holder,data,configMap);
	}

	/**
	 * Chooses one AI service to show for the device. Service names come from the comma-separated
	 * "support_ais_caps" preference. For each name the config map supplies <name>.support, .enable
	 * and .expirationtime, and the expiry is in seconds, so it is multiplied by 1000 here. The
	 * first supported name becomes the fallback, and the first name that is enabled and not
	 * expired wins at once. For example, with "a,b": a is supported but disabled, so a=3 is
	 * recorded; b is enabled with a future expiry, so b=1 is recorded, the loop stops and b is
	 * shown with state 1.
	 */
	public final void bindAiService(HomeLargeItemBinding holder, SDBDeviceInfo data, Map<String, Object> configMap) {
		HashMap<String, Integer> aiServicesMap = new HashMap<>(); // state, 1:开启;2:过期;3:未开启
		String firstDisableAiService = "";
		String firstEnableAiService = "";

		PreferenceHelper setting =
				PreferenceHelper.getInstance(getContext());
		String actualTag = setting.getString("support_ais_caps", "");

		// The icon and its dot are hidden when no capability list is stored or when services are
		// hidden globally.
		if (StringUtils.isStringNULL(actualTag) || DataCenter.isServiceHidden()) {
			holder.ivAiService.setVisibility(View.GONE);
			holder.ivAiPoint.setVisibility(View.GONE);
		}
		else {
			final String[] tags = actualTag.split(",");

			for (int i = 0; i < tags.length; i++) {
				String ai_support_tag = tags[i] + ".support";
				String ai_enable_tag = tags[i] + ".enable";
				String ai_expiration_tag = tags[i] + ".expirationtime";

				if (configMap != null && configMap.containsKey(ai_support_tag)) {
					// Requires .support to hold a Boolean, and .expirationtime to be present
					// whenever .support is true.
					if ((Boolean) configMap.get(ai_support_tag)
							&& !DataCenter.getInstance().isAiServiceHidden(
									data.getSN())) {
						// 服务时间
						long surplusTime =
								Long.valueOf(
										configMap.get(ai_expiration_tag).toString())
										* 1000
										- System.currentTimeMillis();
						// 是否开启
						boolean enable = false;
						if (configMap.containsKey(ai_enable_tag)) {
							enable = (Boolean) configMap.get(ai_enable_tag);
						}
						// Set only by the first supported service, whatever its state. This is the
						// fallback shown when no service is active.
						if (StringUtils.isStringNULL(firstDisableAiService)) {
							firstDisableAiService = tags[i];
						}
						// An enabled service with time left gets state 1 and ends the loop. An
						// enabled but expired service gets state 2, and a service that is not
						// enabled gets state 3.
						if (enable) {
							if (surplusTime > 0) {
								// 开启状态直接显示
								aiServicesMap.put(tags[i], 1);
								firstEnableAiService = tags[i];
								break;
							}
							// 过期
							aiServicesMap.put(tags[i], 2);
						}
						else {
							aiServicesMap.put(tags[i], 3);
						}
					}
				}
			}

			// If neither name was set, no tag passed the support check, so both the icon and the
			// dot are hidden.
			if (StringUtils.isStringNULL(firstDisableAiService)
					&& StringUtils.isStringNULL(firstEnableAiService)) {
				holder.ivAiService.setVisibility(View.GONE);
				holder.ivAiPoint.setVisibility(View.GONE);
			}
			else {
				holder.ivAiService.setVisibility(View.VISIBLE);
				// An active service is also written back onto the device record. Its dot shows
				// when there is a new push message or the cloud state was clicked. Otherwise the
				// fallback's recorded state, 2 or 3, picks the icon and the dot stays hidden.
				if (!StringUtils.isStringNULL(firstEnableAiService)) {
					data.setAiServiceTag(firstEnableAiService);
					data.setAiServiceState(1);
					setAiServiceIcon(holder, 1);
					boolean isNewMsg = MpsLinkManager.hasNewPushMsg(
							getContext(), data.getSN());
					boolean isClickCloudState = DataCenter.getInstance().isCloudStateClicked(
							data.getSN());
					holder.ivAiPoint.setVisibility(
							(isNewMsg || isClickCloudState) ? View.VISIBLE
									: View.GONE);
				}
				else {
					data.setAiServiceTag(firstDisableAiService);
					data.setAiServiceState(aiServicesMap.get(firstDisableAiService));
					setAiServiceIcon(holder, aiServicesMap.get(firstDisableAiService));
					holder.ivAiPoint.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * For a device shared by another user, the label text depends on shareState. Any other state
	 * value leaves the label visible but empty. Records without share data hide the label.
	 */
	public final void bindShareState(HomeLargeItemBinding holder, final SDBDeviceInfo info) {
		if (info != null && info.getOtherShareDevUserBean() != null) {
			OtherShareDevUserBean otherShareDevUserBean = info.getOtherShareDevUserBean();
			StringBuffer sb = new StringBuffer();
			int shareState = otherShareDevUserBean.getShareState(); // 0 未处理，1 接受，2 拒绝
			switch (shareState) {
				case 0:
					sb.append(FunSDK.TS("TR_Shared_Click_Accpet_Share"));
					break;
				case 1:
					sb.append(FunSDK.TS("TR_Other_Share"));
					break;
				case 2:
					sb.append(FunSDK.TS("TR_Shared_Reject"));
					break;
				default:
					break;
			}
			holder.tvShareState.setText(sb.toString());
			holder.tvShareState.setVisibility(View.VISIBLE);
		}
		else {
			holder.tvShareState.setText("");
			holder.tvShareState.setVisibility(View.GONE);
		}
	}

	/**
	 * Signal icons are indexed by the level from DeviceSignalManager. bindWakeState maps any level
	 * at or above the array length to index 0.
	 */
	public int[] statusIcons = {
			2131232199,
			2131232200,
			2131232201,
			2131232202,
			2131232203
	};

	// 定义一个索引变量来跟踪当前使用的提示
	public int cloudTipsIndex = 0;

	// 定义提示文本的资源 key 列表
	public String[] cloudTipKeys = {
			"TR_HomeCloudTips1",
			"TR_HomeCloudTips2",
			"TR_HomeCloudTips3",
			"TR_HomeCloudTips4"
	};

	/**
	 * Sets the cloud icon from vidStatus. -1 and 0 hide it. 1 shows a static icon, or the overdue
	 * animation when the plan is about to expire. 2 shows another static icon. 3 plays the
	 * unclaimed animation for serials in supportedSnList and shows a static icon for other
	 * serials. Any other value leaves the icon unchanged.
	 */
	public final void bindCloudState(
			HomeLargeItemBinding holder,
			SDBDeviceInfo info,
			int vidStatus,
			boolean vidIsExpiring) {

		switch (vidStatus) {
			case -1:
			case 0:
				holder.ivCloudState.setVisibility(View.GONE);
				break;

			case 1:
				holder.ivCloudState.setVisibility(View.VISIBLE);
				if (!vidIsExpiring) {
					holder.ivCloudState.setImageResource(2131231440);
				}
				else {
					// 显示即将过期动画
					holder.ivCloudState.setAnimation("img/overdue.json");
				}
				break;

			case 2:
				holder.ivCloudState.setVisibility(View.VISIBLE);
				holder.ivCloudState.setImageResource(2131231436);
				break;

			case 3:
				holder.ivCloudState.setVisibility(View.VISIBLE);
				if (isUnclaimedSn(info.getSN())) {
					holder.ivCloudState.setAnimation("img/unclaimed.json");
					holder.ivCloudState.setSpeed(1.0f);
				}
				else {
					holder.ivCloudState.setImageResource(2131231439);
				}
				break;

			default:
				break;
		}

		if (vidStatus > 0) {
			if (PreferenceHelper.getInstance(getContext()).getBoolean(
					"is_first_show_cloud", true)
					&& holder.ivCloudState.getVisibility() != View.VISIBLE) {
				holder.ivCloudPoint.setVisibility(View.GONE);
			}
			else {
				holder.ivCloudPoint.setVisibility(View.GONE);
			}
		}
		else {
			holder.ivCloudPoint.setVisibility(View.GONE);
		}
	}

	/**
	 * Only a GridLayoutManager is updated: mode 1 gets two spans and any other mode gets one. The
	 * full notifyDataSetChanged is needed because the view type changes with the mode, so every
	 * row must be created again with the other binding. With any other layout manager, viewMode is
	 * left unchanged.
	 */
	public void applyLayoutMode(int mode, RecyclerView.LayoutManager layout) {
		if (layout instanceof GridLayoutManager) {
			int span;
			if (mode == 1) {
				span = 2;
			}
			else {
				span = 1;
			}
			((GridLayoutManager)layout).setSpanCount(span);
			this.viewMode = mode;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getDefItemViewType(int viewType) {
		return this.viewMode;
	}

	/**
	 * Returns true for low-power devices, whose battery, wake and offline state are drawn by
	 * bindWeakState. Other devices get the standard offline icon, a hidden battery and a reset
	 * wait view, and the caller then decides whether the play button shows.
	 */
	public final boolean bindBatteryIfSupported(
			HomeLargeItemBinding holder, final SDBDeviceInfo info, boolean isCover) {
		boolean usedBattery = false;
		if (!DeviceTypes.isLowPower(info.st_7_nType)) {
			holder.tvOffline.setCompoundDrawables(null, AppUtils.getDrawable(getContext(), 2131232016),
					null, null);
			holder.batteryView.setVisibility(View.GONE);
			holder.mIDRWeakWaitNoTxtView.reset();
		}
		else {
			holder.tvOffline.setCompoundDrawables(
					null, AppUtils.getDrawable(getContext(), R.drawable.idr_state_offline_bg), null, null);
			bindWeakState(holder, info, isCover);
			usedBattery = true;
		}
		return usedBattery;
	}

	// 闪烁动画效果
	public void playFadeAnimation(View view) {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_scale_animation);
		view.startAnimation(animation);

		pendingAnimPosition = -1;
	}

	public static void applyVidInfo(
			DeviceListAdapter deviceListAdapter,
			HomeLargeItemBinding holder, SDBDeviceInfo data, Map<String, Object> configMap) {
		deviceListAdapter.bindVidChannels(holder,data,configMap);
	}

	/**
	 * Handles the cloud-storage part of the config map, and returns early when the map is null.
	 * vidStatus comes from DeviceCapabilityManager, and only status 1 is checked for an upcoming
	 * expiry. The cloud icon and the cellular info are drawn only for users allowed to view cloud
	 * data. The offline 4G help panel is chosen last.
	 */
	public final void bindVidChannels(HomeLargeItemBinding holder, final SDBDeviceInfo data, Map<String, Object> configMap) {
		if (configMap == null) {
			return;
		}
		String devId = data.getSN();
		// 云存储状态
		int vidStatus =
				DeviceCapabilityManager.getInstance().getVidStatusOf(configMap);
		boolean vidIsExpiring = false;

		// 获取vid相关配置云存出过期时间
		if (vidStatus == 1) {
			String[] expirationtimeVidChannels = null;
			String[] enableVidChannels = null;

			// Per-channel enable flags and expiry times arrive as "_"-separated strings. They are
			// used only when both are present and have the same length.
			if (configMap.containsKey(
					"xmc.css.vid.enable.channels")
					&& configMap.get(
							"xmc.css.vid.enable.channels")
							instanceof String) {
				String vidEnableChannelsStr = (String) configMap.get(
						"xmc.css.vid.enable.channels");
				if (vidEnableChannelsStr != null) {
					enableVidChannels = vidEnableChannelsStr.split("_");
				}
			}
			if (configMap.containsKey(
					"xmc.css.vid.expirationtime.channels")
					&& configMap.get(
							"xmc.css.vid.expirationtime.channels")
							instanceof String) {
				String exTimeChannelsStr = (String) configMap.get(
						"xmc.css.vid.expirationtime.channels");
				if (exTimeChannelsStr != null) {
					expirationtimeVidChannels = exTimeChannelsStr.split("_");
				}
			}
			// 通道数据不完整时使用整体到期时间
			if (enableVidChannels == null || expirationtimeVidChannels == null
					|| enableVidChannels.length
							!= expirationtimeVidChannels.length) {
				// Falls back to one expiry for the whole device, in seconds. The device counts as
				// expiring when 0 < remaining < 691200. For example, an expiry 100000 s after now
				// counts as expiring, while one already past does not.
				if (configMap.containsKey("xmc.css.vid.expirationtime")) {
					long vidRemiderTime =
							Long.parseLong(configMap.get("xmc.css.vid.expirationtime")
									.toString()) - System.currentTimeMillis() / 1000;
					if (vidRemiderTime > 0
							&& vidRemiderTime < 691200L) {
						vidIsExpiring = true;
					}
				}
			}
			else {
				// 任一通道即将到期
				for (int i = 0; i < expirationtimeVidChannels.length; i++) {
					long channelVidTime =
							Long.parseLong(expirationtimeVidChannels[i])
									- System.currentTimeMillis() / 1000;
					if (channelVidTime > 0
							&& channelVidTime < 691200L) {
						vidIsExpiring = true;
					}
					if (vidIsExpiring) {
						break;
					}
				}
			}
		}

		if (data.hasPermissionViewCloudWeb()) {
			bindCloudState(holder, data, vidStatus, vidIsExpiring);
		}

		if (data.hasPermissionViewCloudWeb()) {
			bindCellularInfo(holder, devId, configMap);
		}

		// isCover is true for an offline device whose MAC appears in
		// DeviceListPresenter.devRefreshTimes with a refresh less than 30 s ago. For example, a
		// refresh 12 s ago gives true and one 45 s ago gives false. While isCover holds, the
		// offline panels stay hidden.
		String devMac = BytesUtils.bytesToString(data.st_0_Devmac);
		boolean isCover =
				!data.isOnline
						&& DeviceListPresenter.devRefreshTimes.containsKey(
								devMac)
						&& Math.abs(System.currentTimeMillis()
						- DeviceListPresenter.devRefreshTimes.get(devMac))
								< 30 * 1000;

		// When a provider number is present, an offline own device with provider > 0 or the stored
		// 4G flag gets the 4G help panel instead of the plain offline panel. Shared or online
		// devices hide the panel.
		if (configMap.containsKey("net.cellular.provider")
				&& configMap.get("net.cellular.provider")
						instanceof Integer) {
			int provider = 0;
			try {
				provider = (Integer) configMap.get("net.cellular.provider");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			boolean is4gSupport = is4gSupported(devId);
			if (!data.isOnline && !data.isSharedDev()) {
				if (provider > 0 || is4gSupport) {
					holder.cl4GHelp.setVisibility(
							isCover ? View.GONE : View.VISIBLE);
					holder.clOffline.setVisibility(View.GONE);
				}
				else {
					holder.cl4GHelp.setVisibility(View.GONE);
				}
			}
			else {
				holder.cl4GHelp.setVisibility(View.GONE);
			}
		}
		else {
			// Without a provider entry, only the stored 4G flag and the online state decide.
			boolean is4gSupport = is4gSupported(devId);
			if (!data.isOnline && is4gSupport) {
				holder.cl4GHelp.setVisibility(
						isCover ? View.GONE : View.VISIBLE);
				holder.clOffline.setVisibility(View.GONE);
			}
			else {
				holder.cl4GHelp.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * For full cards this sets the loading cover, the name and the message icon, then runs the
	 * bind helpers in a fixed order. Later helpers overwrite shared views such as ivOnline,
	 * clOffline and cl4GHelp, so moving a call changes what shows. bindTags must run before
	 * bindCloudInfo because the callback there checks the tag it sets. Both layouts end with a
	 * motion-detect query, so pushManager must be set beforehand.
	 */
	@Override
	public void convert(
			@NonNull BaseViewHolder
					holder,
			SDBDeviceInfo data) {
		String devMac = BytesUtils.bytesToString(data.st_0_Devmac);

		if (holder instanceof ListViewHolder) {
			ListViewHolder listHolder =
					(ListViewHolder) holder;
			HomeLargeItemBinding binding =
					listHolder.binding;

			DeviceBaseActivity.translateTexts(binding.lContent);

			// 离线设备在 30 秒内刷新过时显示加载中
			String dev =
					BytesUtils.bytesToString(data.st_0_Devmac);
			// An offline device refreshed within the last 30 s shows the loading overlay in place
			// of its offline panel.
			boolean isCover =
					!data.isOnline && DeviceListPresenter.devRefreshTimes.containsKey(dev)
							&& Math.abs(System.currentTimeMillis()
									- DeviceListPresenter.devRefreshTimes.get(
											dev))
									< 30 * 1000;

			binding.loadingView.setAnimation("img/loading.json");
			binding.clLoading.setVisibility(isCover ? View.VISIBLE : View.GONE);
			binding.tvLoading.setText(FunSDK.TS("Loading") + "...");

			// 同步设备名
			String deviceName = null;
			// Shared devices use getDevName. Own devices decode their UTF-8 name bytes and trim
			// invalid characters, and fall back to a default name built from the MAC when there
			// are no bytes.
			if (data.isSharedDev()) {
				deviceName = data.getDevName();
			}
			else {
				if (data.st_1_Devname != null) {
					deviceName = BytesUtils.trimInvalid(
							BytesUtils.decodeBytes(data.st_1_Devname, "UTF-8"));
				}
				else {
					deviceName = AppUtils.getDefaultDevName(
							devMac);
				}
			}
			binding.tvDeviceName.setText(deviceName);

			// Both message buttons switch to a second icon when MpsLinkManager reports a new push
			// message for this MAC.
			if (MpsLinkManager.hasNewPushMsg(
					getContext(), devMac)) {
				binding.tvMessage
						.setCompoundDrawables(
								null,
								AppUtils.getDrawable(
										getContext(),
										2131231884),
								null, null);
				binding.tvIOTMessage
						.setCompoundDrawables(
								null,
								AppUtils.getDrawable(
										getContext(),
										2131231884),
								null, null);
			}
			else {
				binding.tvMessage
						.setCompoundDrawables(
								null,
								AppUtils.getDrawable(
										getContext(),
										2131231883),
								null, null);
				binding.tvIOTMessage
						.setCompoundDrawables(
								null,
								AppUtils.getDrawable(
										getContext(),
										2131231883),
								null, null);
			}

			// 标签显示
			bindTags(binding, data);

			// load cover
			bindCoverImage(binding, data);

			// 设备状态显示
			bindDeviceStatus(binding, data, isCover);

			// 告警权限
			bindAlarmPermission(binding, data);

			// 通知相关
			bindAlarmPush(binding, data);

			// 在线状态
			bindOnlineIcon(binding, data, isCover);

			// load cloud info
			bindCloudInfo(binding, data);

			// 全景图标
			bindPanoramicIcon(binding, data);

			// 设置或分享权限
			bindPermissionViews(binding, data);

			// 唤醒状态显示
			bindWakeState(binding, data);

			// 通道和事件
			bindChannelsAndEvents(binding, data);

			// 加载分享信息
			bindShareState(binding, data);

			// 如果当前 position 是刚设置的，启动动画
			if (pendingAnimPosition >= 0 && getItemPosition(data) == pendingAnimPosition) {
				playFadeAnimation(binding.lContent);
			}
		}
		else if (holder instanceof GridViewHolder) {
			GridViewHolder grid_holder =
					(GridViewHolder) holder;
			ItemHomeSmallBinding binding =
					grid_holder.binding;

			DeviceBaseActivity.translateTexts(binding.rootContainer);

			String dev =
					BytesUtils.bytesToString(data.st_0_Devmac);
			boolean isCover =
					!data.isOnline && DeviceListPresenter.devRefreshTimes.containsKey(dev)
							&& Math.abs(System.currentTimeMillis()
									- DeviceListPresenter.devRefreshTimes.get(
											dev))
									< 30 * 1000;

			binding.loadingView.setAnimation("img/loading.json");
			binding.clLoading.setVisibility(isCover ? View.VISIBLE : View.GONE);
			binding.tvLoading.setText(FunSDK.TS("Loading") + "...");


			// update device name
			String deviceName = null;
			if (data.isSharedDev()) {
				deviceName = data.getDevName();
			}
			else {
				if (data.st_1_Devname != null) {
					deviceName = BytesUtils.trimInvalid(
							BytesUtils.decodeBytes(data.st_1_Devname, "UTF-8"));
				}
				else {
					deviceName = AppUtils.getDefaultDevName(
							devMac);
				}
			}
			binding.tvDeviceName.setText(deviceName);

			// The tag lets the callback in bindCompactCellular confirm that the tile still shows
			// this device.
			binding.tvOffline.setTag("tvOffline:" + devMac);

			// load cover
			bindCompactCoverImage(binding, data);

			// cellular icon
			bindCompactCellular(binding, data);

			// Online tiles show the normal content and an online icon, and low-power devices get
			// wake-aware icons from bindCompactWakeIcon. Offline tiles grey the name, hide the
			// online icon and show the offline panel unless isCover holds.
			if (data.isOnline) {
				binding.tvDeviceName.setTextColor(
						getContext().getColor(R.color.color_333333));
				binding.clNormalContent.setVisibility(View.VISIBLE);
				binding.clOffline.setVisibility(View.GONE);
				binding.ivOnline.setVisibility(View.VISIBLE);
				if (DeviceTypes.isLowPower(data.st_7_nType)) {
					bindCompactWakeIcon(binding, data);
				}
				else {
					binding.ivOnline.setImageResource(2131232373);
				}
			}
			else {
				binding.tvDeviceName.setTextColor(
						getContext().getColor(R.color.color_888888));
				binding.clNormalContent.setVisibility(View.GONE);
				binding.ivOnline.setImageResource(2131232372);
				binding.ivOnline.setVisibility(View.GONE);

				if (isCover) {
					binding.clOffline.setVisibility(View.GONE);
				}
				else {
					binding.clOffline.setVisibility(
							View.VISIBLE);
				}

				if (DeviceTypes.isLowPower(data.st_7_nType)) {
					binding.ivOffline.setImageResource(
							R.drawable.idr_state_offline_bg);
				}
				else {
					binding.ivOffline.setImageResource(2131232016);
				}
			}

			if (pendingAnimPosition >= 0 && getItemPosition(data) == pendingAnimPosition) {
				playFadeAnimation(binding.rootContainer);
			}
		}

		// Runs for both layouts on every bind.
		pushManager.queryMotionDetect(devMac);
	}

	/**
	 * Loads the saved snapshot "<recordPath>/<serial>_0.jpg" into ivDevImage. Its EXIF header is
	 * read first: a software fish-eye frame whose lens maps to GENERAL_360VR gets the fish-eye
	 * overlay, and any other frame or no frame hides the overlay. The Glide signature comes from
	 * AppUtils.getFileKey of the file, so a replaced snapshot is not served from Glide's cache.
	 */
	public final void bindCoverImage(HomeLargeItemBinding holder, SDBDeviceInfo data) {
		String devId = data.getSN();
		if (!StringUtils.isStringNULL(devId)) {
			// Device types 10, 9 and 17 switch the image to center crop, and other types keep the
			// current scale type.
			if (data.st_7_nType == 10
					|| data.st_7_nType == 9
					|| data.st_7_nType == 17) {
				holder.ivDevImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			String picFile =
					MyApplication.recordPath + File.separator + devId + "_0.jpg";
			SDK_FishEyeFrame fishFrame = FunSDK.JPGHead_Read_Exif(picFile);

			if (fishFrame != null) {
				if (fishFrame instanceof SDK_FishEyeFrameSW
						&& StreamRequest
								.fromLensType(((SDK_FishEyeFrameSW) fishFrame)
										.st_1_lensType)
								== StreamType.GENERAL_360VR) {
					ImageLoaderHolder.companion
							.showImage(holder.mCoverImageView, null, 10, R.drawable.fish_eye_cover);
					holder.mCoverImageView.setVisibility(View.VISIBLE);
				}
				else {
					holder.mCoverImageView.setVisibility(View.GONE);
				}
			}
			else {
				holder.mCoverImageView.setVisibility(View.GONE);
			}

			com.bumptech.glide.request.RequestOptions options =
					new com.bumptech.glide.request.RequestOptions()
							.signature(new com.bumptech.glide.signature.ObjectKey(AppUtils.getFileKey(picFile)))
							.placeholder(2131232844);
			com.bumptech.glide.Glide.with(getContext()).load(picFile).apply(options).into(holder.ivDevImage);

			int chnCount = PreferenceHelper.getInstance(getContext())
					.getInt("device_chn_count" + devId, 0);

			// chnCount安全校验，防止错乱显示
			if (DeviceUtils.isSingleChannel(getContext(), devId)
					|| (!DeviceUtils.isMultiChannelType(data.st_7_nType)
							&& chnCount <= 1)) {
				holder.ivDevImage.setVisibility(View.VISIBLE);
			}
			else {
				holder.ivDevImage.setVisibility(View.GONE);
				holder.mCoverImageView.setVisibility(View.GONE);
			}
		}
		else {
			holder.ivDevImage.setVisibility(View.GONE);
			holder.mCoverImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like bindCoverImage, with the same snapshot, overlay and cache signature. The
	 * difference is that multi-channel devices and empty serials get the placeholder image instead
	 * of a hidden view.
	 */
	public final void bindCompactCoverImage(ItemHomeSmallBinding holder, SDBDeviceInfo data) {
		String devId = data.getSN();
		if (!StringUtils.isStringNULL(devId)) {
			if (data.st_7_nType == 10
					|| data.st_7_nType == 9
					|| data.st_7_nType == 17) {
				holder.ivDevImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			String picFile =
					MyApplication.recordPath + File.separator + devId + "_0.jpg";
			SDK_FishEyeFrame fishFrame = FunSDK.JPGHead_Read_Exif(picFile);

			if (fishFrame != null) {
				if (fishFrame instanceof SDK_FishEyeFrameSW
						&& StreamRequest.fromLensType(
						((SDK_FishEyeFrameSW)fishFrame)
								.st_1_lensType)
								== StreamType.GENERAL_360VR) {
					ImageLoaderHolder.companion
							.showImage(holder.mCoverImageView, null, 10, R.drawable.fish_eye_cover);
					holder.mCoverImageView.setVisibility(View.VISIBLE);
				}
				else {
					holder.mCoverImageView.setVisibility(View.GONE);
				}
			}
			else {
				holder.mCoverImageView.setVisibility(View.GONE);
			}

			// load cover
			com.bumptech.glide.request.RequestOptions options =
					new com.bumptech.glide.request.RequestOptions()
							.signature(new com.bumptech.glide.signature.ObjectKey(AppUtils.getFileKey(picFile)))
							.placeholder(2131232844);
			com.bumptech.glide.Glide.with(getContext()).load(picFile).apply(options).into(holder.ivDevImage);

			int chnCount = PreferenceHelper.getInstance(getContext())
					.getInt("device_chn_count" + devId, 0);
			// chnCount安全校验，防止错乱显示
			if (DeviceUtils.isSingleChannel(getContext(), devId) || !DeviceUtils.isMultiChannelType(data.st_7_nType)
					&& chnCount <= 1) {
				holder.ivDevImage.setVisibility(View.VISIBLE);
			}
			else {
				holder.ivDevImage.setImageResource(2131232844);
				holder.mCoverImageView.setVisibility(View.GONE);
			}
		}
		else {
			holder.ivDevImage.setImageResource(2131232844);
			holder.mCoverImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Notify buttons appear only for account logins with alarm-push and modify-config permission,
	 * and only on devices that are not low power. Their icon has three states: online with push
	 * open, online with push closed, and offline. The local-tip badge shows only for online
	 * devices whose local tip is on.
	 */
	public final void bindAlarmPush(HomeLargeItemBinding holder, SDBDeviceInfo data) {
		boolean showAPushDetail = DataCenter.getInstance().isLoginByAccount(getContext())
				&& data.hasPermissionAlarmPush()
				&& data.hasPermissionModifyConfig()
				&& !DeviceTypes.isLowPower(data.st_7_nType);
		int alarmPush = showAPushDetail ? View.VISIBLE : View.GONE;

		holder.tvNotify.setVisibility(alarmPush);
		holder.lineTvNotify.setVisibility(alarmPush);
		holder.tvIOTNotify.setVisibility(alarmPush);
		holder.lineIOTNotify.setVisibility(alarmPush);

		if (alarmPush == View.VISIBLE) {
			boolean isAlarmPushOk = pushManager.isAlarmPushOpen(data.getSN());
			Log.d("dzc", "dealWithNotifySetShow: devId:" + data.getSN() + " isAlarmPushOk:" + isAlarmPushOk);
			if (data.isOnline) {
				if (isAlarmPushOk) {
					holder.tvNotify.setCompoundDrawables(
							null,
							AppUtils.getDrawable(
									getContext(),
									2131231871),
							null, null);
					holder.tvIOTNotify.setCompoundDrawables(
							null,
							AppUtils.getDrawable(
									getContext(),
									2131231871),
							null, null);
				}
				else {
					holder.tvNotify.setCompoundDrawables(
							null,
							AppUtils.getDrawable(
									getContext(),
									2131231869),
							null, null);
					holder.tvIOTNotify.setCompoundDrawables(
							null,
							AppUtils.getDrawable(
									getContext(),
									2131231869),
							null, null);
				}
			}
			else {
				holder.tvNotify.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(),
								2131231870),
						null, null);
				holder.tvIOTNotify.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(),
								2131231870),
						null, null);
			}

			boolean isLocalTipOn = pushManager.isLocalTipOn(
					data.getSN());
			if (data.isOnline) {
				if (isLocalTipOn) {
					holder.ivLocalTip.setVisibility(View.VISIBLE);
				}
				else {
					holder.ivLocalTip.setVisibility(View.GONE);
				}
			}
			else {
				holder.ivLocalTip.setVisibility(View.GONE);
			}
		}
		else {
			holder.ivLocalTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the cloud icon and the traffic button first, so a recycled holder does not show the
	 * previous device's state while the config request is pending. The callback writes only if the
	 * cached holder for this serial still carries this serial's ivCloudState tag. It then hides
	 * both tip banners and applies cloud storage, AI service and cloud tip in that order.
	 */
	public final void bindCloudInfo(HomeLargeItemBinding holder, final SDBDeviceInfo data) {
		// 云图标和流量按钮先隐藏
		holder.ivCloudState.setVisibility(View.GONE);
		holder.tvTraffic.setVisibility(View.GONE);

		// 缓存holder
		fullHolders.put(data.getSN(), holder);
		DeviceCapabilityManager.getInstance().fetchConfigSupports(
				getContext(), data.getSN(), false,
				new DataCallback<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> map) {
						if (map != null) {
							HomeLargeItemBinding cachedHolder =
									(HomeLargeItemBinding) getFullHolders(DeviceListAdapter.this).get(
											data.getSN());
							if (cachedHolder != null && ("ivCloudState:" + data.getSN()).equals(
									cachedHolder.ivCloudState.getTag())) {
								// 默认都隐藏
								cachedHolder.cl4GTips.setVisibility(View.GONE);
								cachedHolder.tvCloudServiceTips.setVisibility(View.GONE);
								applyVidInfo(DeviceListAdapter.this, cachedHolder, data, map);
								applyAiService(DeviceListAdapter.this, cachedHolder, data, map);
								applyCloudTip(DeviceListAdapter.this, cachedHolder, data, map);
							}
						}
					}
				},
				"xmc.service");
	}

	public static void applyCloudTip(DeviceListAdapter deviceListAdapter, HomeLargeItemBinding holder, SDBDeviceInfo data, Map<String, Object> configMap) {
		deviceListAdapter.bindCloudTip(holder,data,configMap);
	}

	/**
	 * Shows a rotating cloud-storage tip only when all of these hold: the device is online and not
	 * shared, is not treated as multi-channel and lacks cellular support, vidStatus is 2 or 3, the
	 * ad flag is off, and the tip was not clicked in the last seven days. A device keeps the key
	 * index it first got in cloudTipIndexBySn. A new device takes the next value of cloudTipsIndex
	 * modulo the key count. For example, cloudTipsIndex 3 becomes 4, and 4 % 4 = 0 selects the
	 * first key.
	 */
	public final void bindCloudTip(HomeLargeItemBinding holder, SDBDeviceInfo data, Map<String, Object> configMap) {
		// VID云存信息提示
		if (configMap == null) {
			holder.tvCloudServiceTips.setVisibility(View.GONE);
			return;
		}
		boolean isCellularSupport = false;
		// A missing key counts as no cellular support, and a present value must be a Boolean.
		if (configMap.containsKey("net.cellular.support")
				&& (Boolean)configMap.get("net.cellular.support")) {
			isCellularSupport = true;
		}

		int vidStatus =
				DeviceCapabilityManager.getInstance().getVidStatusOf(configMap);
		boolean isIPCOrIDR =
				!DeviceUtils.isSingleChannel(getContext(),
						data.getSN())
								&& (DeviceUtils.isMultiChannelType(
										data.st_7_nType)
										|| DeviceCapabilityManager
												.getInstance()
												.hasVidChannels(getContext(),
														data.getSN()));

		long cloudTipsLastClickTime =
				PreferenceHelper.getInstance(MyApplication.getInstance())
						.getLong("homeCloudTipsClickTime"
								+ data.getSN(), 0);

		// abs() stops a stored time in the future from giving a negative delta. A stored 0 means
		// the tip was never clicked, so it is due at once.
		long deltaTimeMs = Math.abs(System.currentTimeMillis() - cloudTipsLastClickTime);
		boolean isCloudTipsExpired = deltaTimeMs > 604800000L; // 7days in ms
		if (isCloudTipsExpired && !data.isSharedDev()
				&& !AppConfig.isEnabled(getContext(), "SUPPORT_GOOGLE_AD")
				&& !isIPCOrIDR && !isCellularSupport && data.isOnline
				&& (vidStatus == 2 || vidStatus == 3)) {
			holder.tvCloudServiceTips.setVisibility(View.VISIBLE);
			try {
				// 获取当前设备的索引，如果没有，则为其创建一个新的索引
				Integer deviceIndex =
						cloudTipIndexBySn.get(data.getSN());
				// Storing the index makes each device show the same tip on every rebind instead of
				// moving on each time it scrolls into view.
				if (deviceIndex == null) {
					// 递增 cloudTipsIndex 并在 `cloudTipKeys` 中循环
					int index = ++cloudTipsIndex % cloudTipKeys.length;

					// 将当前设备的新索引存储在 map 中
					cloudTipIndexBySn.put(
							data.getSN(),
							index);
					String cloudTip =
							FunSDK.TS(cloudTipKeys[index]);

					holder.tvCloudServiceTips.setText(cloudTip + " >");
				}
				else {
					// 使用现有索引，如果超出范围则循环
					String cloudTip =
							FunSDK.TS(cloudTipKeys[deviceIndex % cloudTipKeys.length]);
					holder.tvCloudServiceTips.setText(cloudTip + " >");
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			holder.tvCloudServiceTips.setVisibility(View.GONE);
		}
	}

	// 缓存每个设备使用的提示索引
	public HashMap<String, Integer> cloudTipIndexBySn = new HashMap<>();

	/**
	 * Caches the tile under its serial and fetches the same service config as the full card. The
	 * callback changes the tile only while its tvOffline tag still names this serial. With a
	 * provider entry, the label shows for an offline device with provider > 0 or the stored 4G
	 * flag. Without one, only the flag decides and the label is hidden otherwise.
	 */
	public final void bindCompactCellular(ItemHomeSmallBinding holder, final SDBDeviceInfo data) {
		compactHolders.put(data.getSN(), holder);
		DeviceCapabilityManager.getInstance().fetchConfigSupports(
				getContext(), data.getSN(), false,
				new DataCallback<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> map) {
						if (map != null) {
							String devId = data.getSN();
							ItemHomeSmallBinding cachedHolder =
									(ItemHomeSmallBinding) getCompactHolders(DeviceListAdapter.this).get(
											data.getSN());
							if (cachedHolder != null && ("tvOffline:" + devId).equals(
									cachedHolder.tvOffline.getTag())) {
								if (map.containsKey(
										"net.cellular.provider")
										&& map.get(
												"net.cellular.provider")
												instanceof Integer) {
									int provider = 0;
									try {
										provider = (Integer) map.get(
												"net.cellular.provider");
									}
									catch (Exception e) {
										e.printStackTrace();
									}
									boolean is4gSupport = is4gSupportedStatic(DeviceListAdapter.this, devId);
									if (!data.isOnline && (provider > 0 || is4gSupport)) {
										cachedHolder.tvOffline.setVisibility(View.VISIBLE);
									}
								}
								else {
									boolean is4gSupport = is4gSupportedStatic(DeviceListAdapter.this, devId);
									if (!data.isOnline && is4gSupport) {
										cachedHolder.tvOffline.setVisibility(View.VISIBLE);
									}
									else {
										cachedHolder.tvOffline.setVisibility(View.GONE);
									}
								}
							}
						}
					}
				},
				"xmc.service");
	}

	/**
	 * This static forwarder is called from the anonymous callback in bindCompactCellular.
	 */
	public static boolean is4gSupportedStatic(DeviceListAdapter deviceListAdapter, String sn) {
		return deviceListAdapter.is4gSupported(sn);
	}

	/**
	 * Reads the cellular keys and passes a summary to bind4gFlow. A support flag that is present
	 * but false, or an enable flag that is false, ends the method early. Absent keys keep their
	 * defaults (unsupported, disabled) and parsing continues. used and storagespace are numeric
	 * strings and expirationtime is in seconds. An expiry of 0 or less forces enabled to false.
	 * Any cast or parse error is printed, and the row keeps its earlier state.
	 */
	public final void bindCellularInfo(
			HomeLargeItemBinding holder, String devId, Map<String, Object> configMap) {
		try {
			if (devId.startsWith("d8c5")) {
				System.out.println("sss");
			}
			int provider = 0;
			if (configMap.containsKey("net.cellular.provider")
					&& configMap.get("net.cellular.provider")
							instanceof Integer) {
				provider = (Integer) configMap.get("net.cellular.provider");
			}

			// 是否是4G功能
			boolean is4GFuncValid = false;
			if (configMap.containsKey("net.cellular.support")) {
				is4GFuncValid =
						(Boolean) configMap.get("net.cellular.support");
				if (!is4GFuncValid) {
					bind4gFlow(holder, false, false, 0, 0, true, devId, 0, provider);
					return;
				}
			}
			// 是否选中4G功能
			boolean is4GFuncEnable = false;
			if (configMap.containsKey("net.cellular.enable")) {
				is4GFuncEnable =
						(Boolean) configMap.get("net.cellular.enable");
				if (!is4GFuncEnable) {
					bind4gFlow(holder, true, false, 0, 0, true, devId, 0, provider);
					return;
				}
			}

			// 已经使用流量值
			float usedFlows = 0;
			if (configMap.containsKey("net.cellular.used")) {
				Object usedObj = configMap.get("net.cellular.used");
				if (usedObj instanceof String) {
					String usedStr = (String) usedObj;
					if (!StringUtils.isStringNULL(usedStr)) {
						usedFlows = Float.parseFloat(usedStr);
					}
				}
			}

			long expirationTime = 0;
			boolean isExpired = true;

			if (configMap.containsKey("net.cellular.expirationtime")) {
				expirationTime =
						Long.parseLong(configMap.get(
								"net.cellular.expirationtime")
								.toString());

				// 时间是0则说明未生效
				if (expirationTime <= 0) {
					isExpired = true;
					is4GFuncEnable = false;
				}
				else {
					// 是否过期判断
					long surplusTime =
							expirationTime - System.currentTimeMillis() / 1000;
					isExpired = surplusTime > 0 ? false : true;
				}
			}

			// 总流量
			float totalFlows = 0;
			if (configMap.containsKey("net.cellular.storagespace")) {
				Object totalObj =
						configMap.get("net.cellular.storagespace");
				if (totalObj instanceof String) {
					String totalStr = (String) totalObj;
					if (!StringUtils.isStringNULL(totalStr)) {
						totalFlows = Float.parseFloat(totalStr);
					}
				}
			}
			bind4gFlow(
					holder, is4GFuncValid, is4GFuncEnable, usedFlows, totalFlows, isExpired,
					devId, expirationTime, provider);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A true support flag with an account login stores "find_is_support_4g_by_pid<serial>", so
	 * is4gSupported keeps returning true on later binds even without config. Otherwise support
	 * falls back to that stored flag. The traffic button then shows one of three colours for an
	 * enabled plan, or a fourth icon when the plan is disabled.
	 */
	public final void bind4gFlow(
			HomeLargeItemBinding holder, boolean isCelluarSupport, boolean isCelluarEnable,
			float used, float total, boolean isExpired, String devId, long expirationTime,
			int provider) {
		if (isCelluarSupport && DataCenter.getInstance().isLoginByAccount(getContext())) {
			if (!is4gSupported(devId)) {
				PreferenceHelper.getInstance(getContext()).putBoolean(
						"find_is_support_4g_by_pid"
								+ devId,
						true);
			}
		}
		else {
			isCelluarSupport = is4gSupported(devId);
		}

		holder.tvTraffic.setVisibility(
				isCelluarSupport && !DataCenter.isServiceHidden() ? View.VISIBLE : View.GONE);
		holder.lineTvTraffic.setVisibility(
				isCelluarSupport && !DataCenter.isServiceHidden() ? View.VISIBLE : View.GONE);

		// 距离到期的天数
		int expirationDay = (int) Math.ceil(
				((expirationTime * 1000) - System.currentTimeMillis()) / (1000f * 60 * 60 * 24));

		// 剩余流量换算为 M
		float rateFlows = (total - used) * 1024;

		String nowKey = DateUtil.formatDateMillis(System.currentTimeMillis());
		String lastClickTime =
				PreferenceHelper.getInstance(holder.tv4GTipsText.getContext())
						.getString("4GTipsClickTime_" + devId, "");

		// Providers 0, 1 and 2 count as paid, and only they see the top-up banner.
		boolean isPaidCellular =
				provider == 0
						|| provider == 1
						|| provider == 2;
		if (isCelluarSupport) {
			if (isCelluarEnable) {
				// Checks run in this order: expired, used up or no total gives the alert style.
				// Failing that, five days or fewer left or low data gives the warning style, and
				// anything else is normal.
				if (isExpired || used >= total || total <= 0) { // 流量使用完
					holder.tvTraffic.setCompoundDrawables(
							null,
							AppUtils.getDrawable(
									getContext(),
									2131231873),
							null, null);
					holder.tvTraffic.setTextColor(
							getContext().getResources().getColor(R.color.record_alarm_color));
				}
				else if ((expirationDay >= 0 && expirationDay <= 5)
						|| (rateFlows > 0 && rateFlows <= 50 && total < 20)) {
					holder.tvTraffic.setCompoundDrawables(
							null,
							AppUtils.getDrawable(
									getContext(),
									2131231874),
							null, null);
					holder.tvTraffic.setTextColor(
							getContext().getResources().getColor(R.color.warning_orange));
				}
				else {
					holder.tvTraffic.setCompoundDrawables(
							null,
							AppUtils.getDrawable(
									getContext(),
									2131231872),
							null, null);
					holder.tvTraffic.setTextColor(
							getContext().getResources().getColor(R.color.color_666666));
				}
			}
			else {
				holder.tvTraffic.setCompoundDrawables(
						null, AppUtils.getDrawable(getContext(), 2131231875),
						null, null);
				holder.tvTraffic.setTextColor(
						getContext().getResources().getColor(R.color.menu_text_color));
			}
		}

		// The banner is skipped on the day the user closed it through iv4GTipsClose. Otherwise the
		// first matching message wins: expired, used up, days left, then low data rounded to a
		// whole number.
		if (isCelluarSupport && isCelluarEnable && !nowKey.equals(lastClickTime)) {
			if (isExpired) {
				holder.tv4GTipsText.setText(
						FunSDK.TS("TR_4G_Expired_Top_Up"));
				holder.cl4GTips.setVisibility(isPaidCellular ? View.VISIBLE : View.GONE);
			}
			else if (used >= total || total <= 0) { // 流量使用完
				holder.tv4GTipsText.setText(
						FunSDK.TS("TR_4G_Flow_Use_Up_Top_Up"));
				holder.cl4GTips.setVisibility(isPaidCellular ? View.VISIBLE : View.GONE);
			}
			else if (expirationDay >= 0 && expirationDay <= 5) {
				holder.tv4GTipsText.setText(String.format(
						FunSDK.TS("TR_4G_Expired_Day_Top_Up"),
						expirationDay));
				holder.cl4GTips.setVisibility(isPaidCellular ? View.VISIBLE : View.GONE);
			}
			else if (rateFlows > 0 && rateFlows <= 50 && total < 20) {
				holder.tv4GTipsText.setText(String.format(
						FunSDK.TS("TR_4G_Flow_Total_Top_Up"),
						Math.round(rateFlows)));
				holder.cl4GTips.setVisibility(isPaidCellular ? View.VISIBLE : View.GONE);
			}
			else {
				holder.cl4GTips.setVisibility(View.GONE);
			}
		}
		else {
			holder.cl4GTips.setVisibility(View.GONE);
		}
	}

	/**
	 * Both message buttons need an account login and alarm-push permission. Their dividers also
	 * depend on shared status or modify permission. BLE-type devices with alarm permission but no
	 * modify permission get the IoT message button centred in its bar.
	 */
	public final void bindAlarmPermission(HomeLargeItemBinding holder, SDBDeviceInfo data) {
		boolean isShowAlarmMsg = DataCenter.getInstance().isLoginByAccount(getContext())
				&& data.hasPermissionAlarmPush();
		holder.tvMessage.setVisibility(isShowAlarmMsg ? View.VISIBLE : View.GONE);
		holder.lineTvMessage.setVisibility(
				isShowAlarmMsg && !data.isSharedDev() ? View.VISIBLE : View.GONE);
		holder.tvIOTMessage.setVisibility(isShowAlarmMsg ? View.VISIBLE : View.GONE);
		holder.lineIOTMessage.setVisibility(
				isShowAlarmMsg && data.hasPermissionModifyConfig() ? View.VISIBLE
						: View.GONE);
		// 有告警权限但无修改权限时调整 IOT 消息按钮的位置
		if (isShowAlarmMsg && !data.hasPermissionModifyConfig()
				&& DeviceUtils.isBleType(data.st_7_nType)) {
			applyLeftAlignedConstraints(holder);
		}
		else {
			applyDefaultConstraints(holder);
		}
	}

	/**
	 * In ConstraintSet, side 3 is TOP, 4 is BOTTOM, 6 is START and 7 is END. Tying both horizontal
	 * sides to the parent centres the message button in clBottomMenuIOT2. Cloning first keeps the
	 * constraints of the other children.
	 */
	public final void applyLeftAlignedConstraints(HomeLargeItemBinding holder) {
		ConstraintLayout cl = holder.clBottomMenuIOT2;
		ConstraintSet cs =
				new ConstraintSet();
		cs.clone(cl);

		int id = holder.tvIOTMessage.getId();

		// 1. 清除现有约束
		cs.clear(id, 3);
		cs.clear(id, 4);
		cs.clear(id, 6);
		cs.clear(id, 7);

		// 2. 设置上下对齐父容器
		cs.connect(id, 3, cl.getId(), 3, 0);
		cs.connect(id, 4, cl.getId(), 4, 0);

		// 3. 水平方向两侧都对齐父容器
		cs.connect(id, 6, cl.getId(), 6, 0);
		cs.connect(id, 7, cl.getId(), 7, 0);

		cs.applyTo(cl);
	}

	/**
	 * Puts the button back between the end of tvIotLight and the end of tvIOTNotify. Both layouts
	 * clear all four sides first, so no constraint from the other layout survives on a recycled
	 * row.
	 */
	public final void applyDefaultConstraints(HomeLargeItemBinding holder) {
		ConstraintLayout cl = holder.clBottomMenuIOT2;
		ConstraintSet cs =
				new ConstraintSet();
		cs.clone(cl);

		int id = holder.tvIOTMessage.getId();

		// 1. 清除旧的水平和垂直约束
		cs.clear(id, 3);
		cs.clear(id, 4);
		cs.clear(id, 6);
		cs.clear(id, 7);

		// 2. 恢复上下对齐 (对齐到父容器)
		cs.connect(id, 3, cl.getId(), 3, 0);
		cs.connect(
				id, 4, cl.getId(), 4, 0);

		// 3. 水平方向约束到相邻的两个按钮
		cs.connect(
				id, 6, holder.tvIotLight.getId(), 7,
				0);
		cs.connect(
				id, 7, holder.tvIOTNotify.getId(), 7,
				0);

		cs.applyTo(cl);
	}

	/**
	 * Shared devices never show the share button, and with none of the three permissions every
	 * bottom bar hides. With modify permission, gateway types show the IoT bars and request the
	 * mode when online, while other types show the standard bar. Without modify permission,
	 * settings and IoT extras hide, the standard bar needs alarm push on a non-gateway, and the
	 * second IoT bar needs alarm push on a gateway. Own devices follow the same split by gateway
	 * type, with share and settings visible on the standard bar.
	 */
	public final void bindPermissionViews(HomeLargeItemBinding holder, SDBDeviceInfo data) {
		if (data.isSharedDev()) {
			// 分享设备
			holder.tvShare.setVisibility(View.GONE);
			if (!data.hasPermissionModifyConfig()
					&& !data.hasPermissionViewCloudWeb()
					&& !data.hasPermissionAlarmPush()) {
				holder.clBottomMenuTop.setVisibility(View.GONE);
				holder.clBottomMenuIOT1.setVisibility(View.GONE);
				holder.lineBottomMenuIOT1.setVisibility(View.GONE);
				holder.clBottomMenuIOT2.setVisibility(View.GONE);
			}
			else {
				// 配置权限显示
				if (data.hasPermissionModifyConfig()) { // 修改配置参数
					boolean isModuleInValid =
							DeviceUtils.isIotGateway(data.st_7_nType);
					holder.clBottomMenuTop.setVisibility(
							isModuleInValid ? View.GONE : View.VISIBLE);
					holder.clBottomMenuIOT1.setVisibility(
							isModuleInValid ? View.VISIBLE : View.GONE);
					holder.lineBottomMenuIOT1.setVisibility(
							isModuleInValid ? View.VISIBLE : View.GONE);
					holder.clBottomMenuIOT2.setVisibility(
							isModuleInValid ? View.VISIBLE : View.GONE);
					if (isModuleInValid && data.isOnline) {
						deviceStateHelper.requestGatewayMode(data.getSN());
					}
					holder.tvSettings.setVisibility(View.VISIBLE);
					holder.lineTvSettings.setVisibility(View.VISIBLE);
					holder.tvIOTSetting.setVisibility(View.VISIBLE);
					holder.lineIOTSetting.setVisibility(View.VISIBLE);
					holder.tvIotLight.setVisibility(View.VISIBLE);
					holder.tvIOTNotify.setVisibility(
							(DataCenter.getInstance().isLoginByAccount(
									getContext())
									&& data.hasPermissionAlarmPush())
											? View.VISIBLE
											: View.GONE);
					holder.lineIOTNotify.setVisibility(
							data.hasPermissionAlarmPush() ? View.VISIBLE
									: View.GONE);
				}
				else { // 没有修改权限
					boolean isModuleInValid =
							DeviceUtils.isIotGateway(data.st_7_nType);
					holder.clBottomMenuTop.setVisibility(
							isModuleInValid || !data.hasPermissionAlarmPush()
									? View.GONE
									: View.VISIBLE);
					holder.clBottomMenuIOT1.setVisibility(View.GONE);
					holder.lineBottomMenuIOT1.setVisibility(View.GONE);
					holder.clBottomMenuIOT2.setVisibility(isModuleInValid
							&& data.hasPermissionAlarmPush()
									? View.VISIBLE
									: View.GONE);
					holder.tvSettings.setVisibility(View.GONE);
					holder.lineTvSettings.setVisibility(View.GONE);
					holder.tvIOTSetting.setVisibility(View.GONE);
					holder.lineIOTSetting.setVisibility(View.GONE);
					holder.tvIotLight.setVisibility(View.GONE);
					holder.tvIOTNotify.setVisibility(View.GONE);
					holder.lineIOTNotify.setVisibility(View.GONE);
				}
			}
		}
		else {
			// 自己设备
			boolean isIOTModule =
					DeviceUtils.isIotGateway(data.st_7_nType);
			if (isIOTModule) {
				holder.clBottomMenuTop.setVisibility(View.GONE);
				holder.clBottomMenuIOT1.setVisibility(View.VISIBLE);
				holder.lineBottomMenuIOT1.setVisibility(View.VISIBLE);
				holder.clBottomMenuIOT2.setVisibility(View.VISIBLE);
				holder.tvIotLight.setVisibility(View.VISIBLE);
				holder.tvIOTNotify.setVisibility(
						DataCenter.getInstance().isLoginByAccount(getContext())
								? View.VISIBLE
								: View.GONE);
				holder.lineIOTNotify.setVisibility(View.VISIBLE);
				// 同步一下模式
				if (data.isOnline) {
					deviceStateHelper.requestGatewayMode(data.getSN());
				}
			}
			else {
				holder.clBottomMenuTop.setVisibility(View.VISIBLE);
				holder.clBottomMenuIOT1.setVisibility(View.GONE);
				holder.lineBottomMenuIOT1.setVisibility(View.GONE);
				holder.clBottomMenuIOT2.setVisibility(View.GONE);

				holder.tvShare.setVisibility(View.VISIBLE);
				holder.tvSettings.setVisibility(View.VISIBLE);
				holder.lineTvSettings.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The panoramic button shows only when the stored flag is set, DataCenter enables it for this
	 * serial, the device is online and it is not low power.
	 */
	public final void bindPanoramicIcon(HomeLargeItemBinding holder, SDBDeviceInfo data) {
		boolean isPanoramic = PreferenceHelper.getInstance(getContext()).getBoolean(
				"is_support_panoramicPTZ"
						+ data.getSN(),
				false);

		int isPanoramicDisplay = (isPanoramic
				&& DataCenter.getInstance().isPanoramicEnabled(data.getSN()) && data.isOnline && !DeviceTypes
				.isLowPower(data.st_7_nType)) ? View.VISIBLE : View.GONE;
		holder.mIvPanormicFunc.setVisibility(isPanoramicDisplay);
	}

	/**
	 * Multi-channel devices hide both the signal and the online icon. For others, deviceAbility
	 * gives a wake result. It becomes 10001 when it is 10004 and WorkModeManager reports the
	 * device working, or when the auto-wakeup preference is set.
	 */
	public final void bindWakeState(HomeLargeItemBinding holder, final SDBDeviceInfo info) {
		int moduleType = info.st_7_nType;
		String devId = info.getSN();
		// 多通道设备不显示信号和唤醒状态
		if (!DeviceUtils.isSingleChannel(getContext(), devId)
				&& (DeviceUtils.isMultiChannelType(moduleType)
						|| DeviceUtils.isMultiChannelDev(getContext(), devId)
						|| DeviceCapabilityManager.getInstance().hasVidChannels(getContext(), devId))) {

			holder.ivSignal.setImageResource(2131232372);

			holder.ivOnline.setVisibility(View.GONE);
			holder.ivSignal.setVisibility(View.GONE);
			return;
		}

		// 显示加速判断唤醒结果
		int wakeResult = deviceAbility.resolve(devId);
		if (wakeResult == 10004 && WorkModeManager.getInstance().isWorking(info.getSN())) { // 并且避免加速判断一直显示
			wakeResult = 10001;
		}
		if (PreferenceHelper.getInstance(getContext()).getBoolean(
				"idr_dev_auto_wakeup" + info.getSN(), false)) {
			wakeResult = 10001;
		}

		// && binds tighter than ||, so the block runs when the device is offline, or when it is
		// low-power, the result is not 10001, and the case is not 10003 with wakeup disabled.
		// Offline devices show the offline icon. 10003 without keep-alive shows the online icon
		// view. Other results show the switch animation for 10004, the AOV icon, or a default
		// icon, with the play button hidden. 10003 with keep-alive falls through to the signal
		// display.
		if (DeviceTypes.isLowPower(moduleType)
				&& (wakeResult != 10003 || !BatteryConfigHelper.isWakeupDisabled(info.getSN()))
				&& wakeResult != 10001
				|| !info.isOnline) {
			if (!info.isOnline) {
				holder.ivSignal.setImageResource(2131232372);
				holder.ivOnline.setVisibility(View.VISIBLE);
				holder.ivSignal.setVisibility(View.GONE);
				return;
			}
			if (wakeResult == 10003) {
				if (!BatteryConfigHelper.isKeepAlive(info.getSN())) {
					holder.ivSignal.setImageResource(2131232372);
					holder.ivOnline.setVisibility(View.VISIBLE);
					holder.ivSignal.setVisibility(View.GONE);
					return;
				}
			}
			else if (wakeResult != 10001) {
				holder.ivSignal.setImageResource(2131232372);
				if (wakeResult == 10004) {
					holder.ivOnline.setAnimation("img/switch.json"); // 动态图
				}
				else if (isAovEnabled(devId)) {
					holder.ivOnline.setImageResource(R.drawable.icon_aov);
				}
				else {
					holder.ivOnline.setImageResource(2131232285);
				}

				holder.mIDRWeakWaitNoTxtView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_NO_WEAK);
				holder.ivPlayImage.setVisibility(View.GONE);
				holder.ivOnline.setVisibility(View.VISIBLE);
				holder.ivSignal.setVisibility(View.GONE);
				return;
			}
		}

		// 获取信号值
		wakeupManager.requestSignal(devId, true);
		int index = wakeupManager.getSignalLevel(devId);
		if (index >= statusIcons.length) {
			index = 0;
		}
		else if (index < 0) {
			holder.ivSignal.setVisibility(View.GONE);
			holder.ivOnline.setVisibility(View.VISIBLE);
			return;
		}

		holder.ivOnline.setVisibility(View.GONE);
		holder.ivSignal.setVisibility(View.VISIBLE);
		holder.ivSignal.setImageResource(statusIcons[index]);
	}

	/**
	 * Non-low-power devices get an online or offline icon here, and low-power devices are handled
	 * by bindWeakState through bindBatteryIfSupported. For the first group, the play button shows
	 * when the device is online and is either flagged single-channel or not multi-channel by type,
	 * by device check or by vid channels.
	 */
	public final void bindOnlineIcon(HomeLargeItemBinding holder, SDBDeviceInfo info, boolean isCover) {
		if (!DeviceTypes.isLowPower(info.st_7_nType)) {
			if (info.isOnline) {
				holder.ivOnline.setImageResource(2131232373);
			}
			else {
				holder.ivOnline.setImageResource(2131232372);
			}
		}
		int moduleType = info.st_7_nType;
		if (!bindBatteryIfSupported(holder, info, isCover)) {
			boolean isSingleChannel = DeviceUtils.isSingleChannel(getContext(), info.getSN());
			holder.ivPlayImage.setVisibility(info.isOnline
					&& (isSingleChannel || !DeviceUtils.isMultiChannelType(moduleType)
							&& !DeviceUtils.isMultiChannelDev(getContext(), info.getSN())
							&& !DeviceCapabilityManager.getInstance().hasVidChannels(getContext(), info.getSN()))
									? View.VISIBLE
									: View.GONE);
		}
	}

	/**
	 * Maps the resolved wake result to the tile icon. Offline gives the offline icon. 10000 and
	 * 10002 give the AOV icon or a default icon. 10001 gives the online icon. 10003 gives the
	 * online icon with keep-alive, its own icon when wakeup is disabled, and otherwise behaves
	 * like 10000. 10004 plays the switch animation, and any other value gives the online icon.
	 */
	public final void bindCompactWakeIcon(ItemHomeSmallBinding holder, SDBDeviceInfo data) {
		if (!data.isOnline) {
			holder.ivOnline.setImageResource(2131232372);
			return;
		}

		// 显示加速判断唤醒结果
		int accResult = deviceAbility.resolve(data.getSN());
		if (accResult == 10004 && WorkModeManager.getInstance().isWorking(data.getSN())) { // 并且避免加速判断一直显示
			accResult = 10001;
		}

		int accWakeResult = PreferenceHelper.getInstance(getContext())
				.getBoolean("idr_dev_auto_wakeup" + data.getSN(), false)
						? 10001
						: accResult;
		switch (accWakeResult) {
			case 10000:
			case 10002:
				if (isAovEnabled(data.getSN())) {
					holder.ivOnline.setImageResource(R.drawable.icon_aov);
				}
				else {
					holder.ivOnline.setImageResource(2131232285);
				}
				break;
			case 10001:
				holder.ivOnline.setImageResource(2131232373);
				break;
			case 10003:
				if (BatteryConfigHelper.isKeepAlive(data.getSN())) {
					holder.ivOnline.setImageResource(2131232373);
				}
				else if (BatteryConfigHelper.isWakeupDisabled(data.getSN())) {
					holder.ivOnline.setImageResource(2131232322);
				}
				else {
					if (isAovEnabled(data.getSN())) {
						holder.ivOnline.setImageResource(R.drawable.icon_aov);
					}
					else {
						// 休眠
						holder.ivOnline.setImageResource(2131232285);
					}
				}

				break;
			case 10004:
				holder.ivOnline.setAnimation("img/switch.json");
				break;
			default:
				holder.ivOnline.setImageResource(2131232373);
				break;
		}
	}

	/**
	 * The battery shows only while online and only when the percent is not negative. & 0xff keeps
	 * the low eight bits, so 85 stays 85. When online, the wake result is resolved as in
	 * bindWakeState and sets the wait-view state, the play button and the icon, and 10004 returns
	 * early. When offline, the wait view resets. An own device with provider > 0 or the stored 4G
	 * flag gets 4G help, and other devices get the plain offline panel. Both panels stay hidden
	 * while isCover holds.
	 */
	public final void bindWeakState(HomeLargeItemBinding holder, SDBDeviceInfo info, boolean isCover) {
		String devId = info.getSN();

		// 电量显示
		int battery = DeviceTypes.getBatteryPercent(getContext(), devId);
		if (battery >= 0) {
			if (info.isOnline) {
				holder.batteryView.setPercent(battery & 0xff);
				holder.batteryView.setShowPercent(false);
				holder.batteryView.setCharging(false);
				holder.batteryView.setVisibility(View.VISIBLE);
			}
			else {
				holder.batteryView.setVisibility(View.GONE);
			}
		}
		else {
			holder.batteryView.setVisibility(View.GONE);
		}

		if (info.isOnline) {
			holder.clOnlineSignal.setVisibility(View.VISIBLE);
			int accResult = deviceAbility.resolve(devId);
			if (accResult == 10004 && WorkModeManager.getInstance().isWorking(devId)) { // 并且避免加速判断一直显示
				accResult = 10001;
			}
			int wakeResult =
					PreferenceHelper.getInstance(getContext()).getBoolean(
							"idr_dev_auto_wakeup" + devId, false)
							? 10001
							: accResult;
			switch (wakeResult) {
				case 10000:
					holder.mIDRWeakWaitNoTxtView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_AWAKEN);
					holder.ivPlayImage.setVisibility(View.GONE);
					if (isAovEnabled(devId)) {
						holder.ivOnline.setImageResource(R.drawable.icon_aov);
					}
					else {
						holder.ivOnline.setImageResource(2131232285);
					}
					break;
				case 10001:
					holder.ivOnline.setImageResource(2131232373);
					holder.mIDRWeakWaitNoTxtView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_SUCCESS);
					holder.ivPlayImage.setVisibility(View.VISIBLE);
					break;
				case 10002:
					holder.mIDRWeakWaitNoTxtView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_FAILURE);
					holder.ivPlayImage.setVisibility(View.GONE);
					if (isAovEnabled(devId)) {
						holder.ivOnline.setImageResource(R.drawable.icon_aov);
					}
					else {
						holder.ivOnline.setImageResource(2131232285);
					}
					break;
				case 10003:
					if (BatteryConfigHelper.isKeepAlive(info.getSN())) {
						holder.ivOnline.setImageResource(2131232373);
						holder.ivPlayImage.setVisibility(View.VISIBLE);
						holder.mIDRWeakWaitNoTxtView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_SUCCESS);
					}
					else if (BatteryConfigHelper.isWakeupDisabled(info.getSN())) {
						holder.ivOnline.setImageResource(2131232322);
						holder.ivPlayImage.setVisibility(View.GONE);
						holder.mIDRWeakWaitNoTxtView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_UN_WEAK_UP);
					}
					else {
						holder.mIDRWeakWaitNoTxtView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_SLEEP);
						holder.ivPlayImage.setVisibility(View.GONE);

						if (isAovEnabled(devId)) {
							holder.ivOnline.setImageResource(R.drawable.icon_aov);
						}
						else {
							holder.ivOnline.setImageResource(2131232285);
						}
					}
					break;
				case 10004:
					holder.ivOnline.setAnimation("img/switch.json");
					holder.mIDRWeakWaitNoTxtView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_NO_WEAK);
					holder.ivPlayImage.setVisibility(View.GONE);
					return;
				default:
					break;
			}
		}
		else {
			// 刷新IDR动画显示
			holder.mIDRWeakWaitNoTxtView.reset();

			int provider =
					FlowTipManager.getInstance()
							.getCellularProvider(getContext(), devId);

			holder.ivOnline.setImageResource(2131232372);
			holder.clOnlineSignal.setVisibility(View.GONE);
			holder.ivPlayImage.setVisibility(View.GONE);
			if (!info.isSharedDev()
					&& (provider > 0 || is4gSupported(devId))) {
				holder.cl4GHelp.setVisibility(
						isCover ? View.GONE : View.VISIBLE);
				holder.clOffline.setVisibility(View.GONE);
			}
			else {
				holder.cl4GHelp.setVisibility(View.GONE);
				holder.clOffline.setVisibility(
						isCover ? View.GONE : View.VISIBLE);
			}
		}
	}

	/**
	 * Clears the status tips, then draws either online or greyed icons. Online rows take the
	 * settings icon from statusManager.hasNewVersion and the gateway-mode icons from
	 * deviceStateHelper, using the same mapping as setIotModeIcons. The offline panel is hidden
	 * while the device is online or while isCover holds.
	 */
	public final void bindDeviceStatus(HomeLargeItemBinding holder, SDBDeviceInfo data, boolean isCover) {
		String devId = data.getSN();

		holder.ivStatusTip.setVisibility(View.GONE);
		holder.tvStatusTip.setVisibility(View.GONE);

		holder.clOffline.setVisibility(data.isOnline || isCover ? View.GONE : View.VISIBLE);
		// 在线状态
		if (data.isOnline) {
			holder.tvDeviceName.setTextColor(
					getContext().getColor(R.color.color_333333));

			if (statusManager.hasNewVersion(devId)) {
				holder.tvSettings.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(),
								2131231895),
						null, null);
				holder.tvIOTSetting.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(),
								2131231895),
						null, null);
			}
			else {
				holder.tvSettings.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(),
								2131231894),
						null, null);
				holder.tvIOTSetting.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(),
								2131231894),
						null, null);
			}
			holder.tvIotLight.setCompoundDrawables(null,
					AppUtils.getDrawable(getContext(),
							2131231892),
					null, null);
			holder.tvIotPoint.setCompoundDrawables(
					null,
					AppUtils.getDrawable(getContext(),
							2131231879),
					null, null);

			int mode = deviceStateHelper.getGatewayMode(data.getSN());
			if (mode == 1) {
				holder.tvIOTLeaveHome.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(),
								2131231888),
						null, null);
			}
			else {
				holder.tvIOTLeaveHome
						.setCompoundDrawables(
								null,
								AppUtils.getDrawable(
										getContext(),
										2131231886),
								null, null);
			}

			if (mode == 2) {
				holder.tvIOTAtHome.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(),
								2131231878),
						null, null);
			}
			else {
				holder.tvIOTAtHome
						.setCompoundDrawables(
								null,
								AppUtils.getDrawable(
										getContext(),
										2131231876),
								null, null);
			}

			if (mode == 0) {
				holder.tvIOTDisarm.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(),
								2131231891),
						null, null);
			}
			else {
				holder.tvIOTDisarm.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(),
								2131231889),
						null, null);
			}

			holder.clOffline.setVisibility(View.GONE);
			holder.clOnlineSignal.setVisibility(View.VISIBLE);
		}
		else {
			// 不在线状态
			holder.tvDeviceName.setTextColor(
					getContext().getColor(R.color.color_888888));

			holder.tvSettings.setCompoundDrawables(
					null,
					AppUtils.getDrawable(
							getContext(), 2131231896),
					null, null);
			holder.tvIOTSetting.setCompoundDrawables(
					null,
					AppUtils.getDrawable(
							getContext(), 2131231896),
					null, null);
			holder.tvIotLight.setCompoundDrawables(null,
					AppUtils.getDrawable(
							getContext(), 2131231893),
					null, null);
			holder.tvIotPoint.setCompoundDrawables(null,
					AppUtils.getDrawable(getContext(),
							2131231880),
					null, null);

			holder.tvIOTLeaveHome.setCompoundDrawables(
					null,
					AppUtils.getDrawable(getContext(),
							2131231887),
					null, null);
			holder.tvIOTAtHome.setCompoundDrawables(
					null,
					AppUtils.getDrawable(getContext(),
							2131231877),
					null, null);
			holder.tvIOTDisarm.setCompoundDrawables(
					null,
					AppUtils.getDrawable(getContext(),
							2131231890),
					null, null);

			int provider =
					FlowTipManager.getInstance()
							.getCellularProvider(getContext(), devId);
			if (!DeviceUtils.isMultiChannelType(data.st_7_nType)
					&& !DeviceUtils.isMultiChannelDev(getContext(), devId)
					&& !DeviceCapabilityManager.getInstance().hasVidChannels(getContext(), devId)
					&& (data.isSharedDev()
							|| (!is4gSupported(devId) && provider <= 0))) {
				holder.clOffline.setVisibility(
						isCover ? View.GONE : View.VISIBLE);
				holder.clOnlineSignal.setVisibility(View.GONE);
			}
			else {
				holder.clOffline.setVisibility(
						isCover ? View.GONE : View.VISIBLE);
				holder.clOnlineSignal.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Picks the channel pager. More than one stored channel gives a pager with that many channels.
	 * Without that, a multi-channel type or vid channels gives four windows. A device flagged
	 * single-channel gets no pager.
	 */
	public final void bindChannelsAndEvents(HomeLargeItemBinding holder, SDBDeviceInfo data) {
		final String devId = data.getSN();

		final int moduleType = data.st_7_nType;

		boolean isValidIDR = DeviceUtils.isSingleChannel(getContext(),
				devId);
		int chnCount = PreferenceHelper.getInstance(getContext()).getInt(
				"device_chn_count" + devId, 0);

		int position = getItemPosition(data);

		if (!isValidIDR && chnCount > 1) {
			bindMultiWinLayout(holder, devId, position, chnCount);
		}
		else if (!isValidIDR
				&& (DeviceUtils.isMultiChannelType(moduleType)
						|| DeviceCapabilityManager.getInstance().hasVidChannels(getContext(), devId))) {
			bindMultiWinLayout(holder, devId, position, 4);
		}
		else {
			holder.mVpMoreChn.setVisibility(View.GONE);
			holder.mIndicatorView.setVisibility(View.GONE);
		}

		// Assumes ivSOS holds an AnimationDrawable. It is started only when not already running,
		// so each rebind does not restart the frames.
		AnimationDrawable drawable = (AnimationDrawable) holder.ivSOS.getDrawable();
		List<IOTEvents> eventsList = iotManager.getIotEvents(devId);
		if (eventsList != null && eventsList.size() > 0) {
			holder.ivSOS.setVisibility(View.VISIBLE);
			if (drawable != null && !drawable.isRunning()) {
				drawable.start();
			}
		}
		else {
			holder.ivSOS.setVisibility(View.GONE);
			if (drawable != null) {
				drawable.stop();
			}
		}
	}

	/**
	 * True when the SDK reports the AOV ability above 0, or when the stored per-device AOV flag is
	 * set.
	 */
	public final boolean isAovEnabled(String devId) {
		return FunSDK.GetDevAbility(devId, "OtherFunction/AovMode") > 0
				|| PreferenceHelper.getInstance(getContext()).getBoolean(
						devId + "aov_dev", false);
	}

	/**
	 * Reads the flag that bind4gFlow stores, and counts it only for account logins.
	 */
	public final boolean is4gSupported(String devId) {
		return PreferenceHelper.getInstance(getContext()).getBoolean(
						"find_is_support_4g_by_pid"
								+ devId,
						false)
						&& DataCenter.getInstance().isLoginByAccount(getContext());
	}

	/**
	 * Reuses the device's adapter when the channel count matches and builds a new one otherwise.
	 * Pages hold four windows, so the page count is the channel count divided by four and rounded
	 * up: 9 channels give (9 + 3) / 4 = 3 pages, and 4 give 1.
	 */
	public final void bindMultiWinLayout(
			HomeLargeItemBinding holder, String devId, int pos, int chnCount) {
		MultiWinPagerAdapter adapter = null;
		boolean needRebuild = false;
		List<MultiWinLayout> viewPager = null;

		// 复用策略
		if (multiWinAdapters.containsKey(devId)) {
			adapter = multiWinAdapters.get(devId);
			if (adapter != null && chnCount == adapter.getChannelCount()) {
				viewPager = adapter.getLayouts();
			}
			else {
				needRebuild = true;
			}
		}
		else {
			needRebuild = true;
		}
		if (needRebuild) {
			viewPager = new ArrayList<>();
			// 每页 4 个通道
			int requiredWindows = (chnCount + 4 - 1) / 4;
			for (int i = 0; i < requiredWindows; i++) {
				MultiWinLayout layout = (MultiWinLayout) LayoutInflater.from(
						getContext()).inflate(R.layout.view_more_chn, null);

				viewPager.add(layout);
			}
			adapter = new MultiWinPagerAdapter(devId, viewPager, chnCount);
			multiWinAdapters.put(devId, adapter);
		}

		// The state provider and the click listener are set again on every bind, because a reused
		// adapter may now serve a row at a different position.
		adapter.setStateProvider(iotManager); // 绑定 iotManager
		holder.mVpMoreChn.setVisibility(View.VISIBLE);
		holder.mVpMoreChn.setAdapter(adapter);

		// 点击监听
		final int finalChnCount = chnCount;
		adapter.setListener(new MultiWinPagerAdapter.OnWindowClickListener() {
			@Override
			public boolean onWindowClick(int page, int index) {
				if (AppUtils.isFastClick()) return false;

				// Turns the page and window index into a channel and clamps it to the last
				// channel. For example, page 2 and index 3 with 9 channels give 11, which is
				// clamped to 8.
				int chn = page * 4 + index;
				if (chn >= finalChnCount) {
					chn = finalChnCount - 1;
				}
				clickListener.onAction(16, pos, chn);
				return true;
			}
		});

		adapter.notifyDataSetChanged();

		// The indicator shows only when there is more than one page.
		if (viewPager != null && viewPager.size() > 1) {
			holder.mIndicatorView.setVisibility(View.VISIBLE);
			holder.mIndicatorView.setupWithViewPager(holder.mVpMoreChn);
		}
		else {
			holder.mIndicatorView.setVisibility(View.GONE);
		}
	}

	/**
	 * Tags each view with "<name>:<serial>" so the async callbacks can check that the holder still
	 * belongs to this device.
	 */
	public final void bindTags(HomeLargeItemBinding holder, SDBDeviceInfo info) {
		String devId = info.getSN();
		holder.ivCloudState.setTag("ivCloudState:" + devId);
		holder.ivCloudPoint.setTag("ivCloudPoint:" + devId);
		holder.cl4GHelp.setTag("cl4GHelp:" + devId);
		holder.clOffline.setTag("clOffline:" + devId);
		holder.tvTraffic.setTag("tvTraffic:" + devId);
	}

	/**
	 * Returns -1 for an empty SN or no match. A match is returned with L() added, so it can go
	 * straight to notifyItemChanged and getViewByPosition().
	 */
	public final int getPositionBySn(String devId) {
		if (TextUtils.isEmpty(devId)) return -1;

		List<SDBDeviceInfo> list = getData();
		for (int i = 0; i < list.size(); i++) {
			if (devId.equals(list.get(i).getSN())) {
				return i + getHeaderLayoutCount();
			}
		}
		return -1;
	}

	@Override
	@NonNull
	public BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Reads viewMode instead of the viewType argument. Both hold the same value because
		// getDefItemViewType returns viewMode.
		if (viewMode == 1) {
			ItemHomeSmallBinding binding =
					ItemHomeSmallBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
			return new GridViewHolder(binding, binding.getRoot());
		}
		HomeLargeItemBinding binding =
				HomeLargeItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
		return new ListViewHolder(binding, binding.getRoot());
	}

	/**
	 * Finds the position now and posts notifyItemChanged to the main looper, so this can be called
	 * from any thread. An unknown serial does nothing.
	 */
	public void refreshItem(String devId) {
		int idx = getPositionBySn(devId);
		if (idx >= 0) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifyItemChanged(idx);
				}
			});
		}
	}

	/**
	 * Same main-thread refresh as refreshItem for device signal callbacks.
	 */
	@Override
	public void onSignalResult(String devId, boolean isOpen, int obj) {
		// Only the device id is used, and isOpen and obj do not affect the refresh.
		int idx = getPositionBySn(devId);
		if (idx >= 0) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifyItemChanged(idx);
				}
			});
		}
	}

	/**
	 * The setters below must run before the first bind, because the bind path calls these managers
	 * without null checks.
	 */
	public void setPushManager(AlarmPushManager manager) {
		this.pushManager = manager;
	}

	public void setIotManager(ChannelInfoManager manager) {
		this.iotManager = manager;
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setDeviceStateHelper(IotGatewayManager helper) {
		this.deviceStateHelper = helper;
	}

	public void setDeviceAbility(NameResolver ability) {
		this.deviceAbility = ability;
	}

	public List<String> supportedSnList;

	public void setPendingAnimPosition(int position) {
		this.pendingAnimPosition = position;
	}

	/**
	 * Stores the serials that get the unclaimed cloud animation and rebinds every row so the icons
	 * update.
	 */
	public void setSupportedSnList(List<String> outSnList) {
		this.supportedSnList = outSnList;
		notifyDataSetChanged();
	}

	/**
	 * Returns false for a null or empty list. Otherwise it returns true as soon as
	 * StringUtils.contrast matches an entry.
	 */
	public final boolean isUnclaimedSn(String sn) {
		if (supportedSnList == null || supportedSnList.size() == 0) {
			return false;
		}
		else {
			for (String id : supportedSnList) {
				if (StringUtils.contrast(id, sn)) {
					return true;
				}
			}
		}
		return false;
	}

	// 释放资源
	public void release() {
		// Removes the registrations made by the constructor and also releases pushManager, which
		// convert still calls on every bind.
		if (pushManager != null) {
			pushManager.release();
		}

		if (statusManager != null) {
			statusManager.removeListener(this);
		}

		if (wakeupManager != null) {
			wakeupManager.removeListener(this);
		}
	}

	/**
	 * Clears the signal, motion and local-tip query caches and refreshes stale gateway state, so
	 * the binds triggered by setList query again.
	 */
	public void updateDeviceList(List<SDBDeviceInfo> list) {
		wakeupManager.resetRequestCache();
		pushManager.clearMotionQueryCache();
		pushManager.clearLocalTipQueryCache();
		deviceStateHelper.refreshIfStale();
		setList(list);
	}

	@Override
	public void onChannelState(
			String devId, int channel, int status, boolean isLinked) {
	}

	/**
	 * Non-null firmware info switches the settings icons to the new-version icon that
	 * bindDeviceStatus uses. Only rows that getViewByPosition finds are updated, and later binds
	 * take the icon from statusManager.hasNewVersion.
	 */
	@Override
	public void onFirmwareInfo(String sn, DevFirmwareInfoBean info) {
		int position = getPositionBySn(sn);
		TextView tv =
				(TextView) getViewByPosition(position, R.id.tvSettings);
		TextView iot_tv =
				(TextView) getViewByPosition(position, R.id.tvIOTSetting);
		if (tv != null) {
			if (info != null) {
				tv.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(),
								2131231895),
						null, null);
			}
			else {
				tv.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(), 2131231894),
						null, null);
			}
		}

		if (iot_tv != null) {
			if (info != null) {
				iot_tv.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(),
								2131231895),
						null, null);
			}
			else {
				iot_tv.setCompoundDrawables(
						null,
						AppUtils.getDrawable(
								getContext(), 2131231894),
						null, null);
			}
		}
	}

	/**
	 * Applies the same SOS logic as bindChannelsAndEvents, but only to a row whose ivSOS view is
	 * found.
	 */
	@Override
	public void onIotEvents(String devId, List<IOTEvents> eventsList) {
		int position = getPositionBySn(devId);
		ImageView iv = (ImageView) getViewByPosition(position, R.id.ivSOS); // SOS 事件动画

		if (iv != null) {
			AnimationDrawable drawable = (AnimationDrawable) iv.getDrawable();

			if (eventsList != null && eventsList.size() > 0) {
				iv.setVisibility(View.VISIBLE);
				if (drawable != null && !drawable.isRunning()) {
					drawable.start();
				}
			}
			else {
				iv.setVisibility(View.GONE);
				if (drawable != null) {
					drawable.stop();
				}
			}
		}
	}

	/**
	 * Assigned in the constructor and unregistered in release().
	 */
	public DeviceSignalManager wakeupManager;
	public PushManager statusManager;

	/**
	 * convert checks the holder class to choose the layout branch, so each holder keeps its
	 * binding for direct view access.
	 */
	public static class GridViewHolder
			extends BaseViewHolder {

		public ItemHomeSmallBinding binding;

		public GridViewHolder(ItemHomeSmallBinding holder, View view) {
			super(view);
			this.binding = holder;
		}
	}

	/**
	 * Holds the full-card binding that convert reads for list mode.
	 */
	public static class ListViewHolder
			extends BaseViewHolder {

		public HomeLargeItemBinding binding;

		public ListViewHolder(HomeLargeItemBinding holder, View view) {
			super(view);
			this.binding = holder;
		}
	}

}
