/*
 * Presents devices that other users have shared with this account, and drives accepting,
 * rejecting, unlinking and renaming those shares through ShareManager. Each request method stores
 * its target in selectedDevice and starts a ShareManager call. The result later comes back through
 * onShareEvent, which updates the stored device and DataCenter on success and forwards the outcome
 * to the view. Unlinking an accepted share first posts a ShareRequest over EventBus and calls
 * rejectShare only once that request is confirmed.
 */
package app.sharing;

import android.widget.Toast;

import app.model.ActionItem;

import app.util.PreferenceHelper;

import callback.OtherShareDevCallback;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.main.DataCenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import push.MpsLinkManager;

import share.ShareManager;

import request.ShareRequest;

public class OtherShareDevPresenter extends SharePresenterBase {
	public List<OtherShareDevUserBean> userList;
	/**
	 * The share that a pending accept, reject or rename acts on; the accept and reject handlers
	 * update it on success and then clear it.
	 */
	public OtherShareDevUserBean selectedDevice;
	public OtherShareDevCallback view;

	public OtherShareDevPresenter(OtherShareDevCallback view) {
		this.view = view;
		shareRepository = new ShareManager(view.getContext(), this);
	}

	@Override
	public void onShareEvent(ActionItem action) {
		if (action == null)
			return;
		FunSDK.Log("update devlist  step8 Operating = " + (action.getTarget()));
		if (action.getTarget() == ShareManager.ShareAction.GET_OTHER_SHARE_DEV_USER_LIST) { // 获取其他用户分享过来的设备列表
			if (action.getLabel() != null) {
				// A null label keeps the previous list, which refreshDeviceList has set to null.
				userList = JSON.parseArray(action.getLabel(), OtherShareDevUserBean.class);
			}
			if (view != null) {
				FunSDK.Log("update devlist step9");
				view.onOtherShareDevUserList(userList);
			}
		} else if (action.getTarget() == ShareManager.ShareAction.ACCPET_SHARE) { // 接受分享
			if (action.isEnabled() && selectedDevice != null) { // 接受成功
				// Share state 1 marks the share as accepted, and the device is then recorded in
				// DataCenter.
				selectedDevice.setShareState(1);
				DataCenter.getInstance().updateSharedDeviceUser(selectedDevice);
				DataCenter.getInstance().checkFirstAddDevice();
				selectedDevice = null;
			}
			if (view != null) {
				view.onAcceptShareResult(action.isEnabled(), action.getAction());
			}
		} else if (action.getTarget() == ShareManager.ShareAction.REJECT_SHARE) { // 拒绝分享
			if (action.isEnabled() && selectedDevice != null) { // 拒绝成功
				// State 2 marks the share rejected, and the device's shared data is dropped from
				// DataCenter.
				selectedDevice.setShareState(2);
				DataCenter.getInstance().removeSharedDevice(selectedDevice.getDevId()); // 清除该分享设备信息
				selectedDevice = null;
			}
			if (view != null) {
				view.onRejectShareResult(action.isEnabled());
			}
		} else if (action.getTarget() == ShareManager.ShareAction.ADD_DEVICE_FROM_SHARED) {
			if (view != null) {
				view.onAddDeviceFromShareResult(action.isEnabled(), action.getAction());
			}
		} else if (action.getTarget() == ShareManager.ShareAction.SET_SHARE_NICK_NAME) {
			if (view != null) {
				view.onSetShareNickNameResult(action.isEnabled());
			}
		}
	}

	/**
	 * 刷新设备列表
	 */
	public void refreshDeviceList() {
		// Only private logins fetch the list; otherwise the view gets null at once.
		if (DataCenter.getInstance().isPrivateLogin(view.getContext())) {
			userList = null;
			FunSDK.Log("update devlist  step3");
			shareRepository.getOtherShareDevUserList();
		} else {
			view.onOtherShareDevUserList(null);
		}
	}

	/**
	 * 接受分享
	 */
	public void acceptShare(OtherShareDevUserBean user) {
		acceptShareWithNickName(user, null);
	}

	/**
	 * 接受分享（可选设置别名）
	 */
	public void acceptShareWithNickName(OtherShareDevUserBean user, String nickName) {
		if (user == null) {
			if (view != null) {
				view.onAcceptShareResult(false, null);
			}
			return;
		}

		selectedDevice = user;
		shareRepository.acceptShare(user, nickName);
	}

	/**
	 * 拒绝分享，即删除分享关系
	 */
	public void unlinkDevice(OtherShareDevUserBean user) {
		if (user == null) {
			if (view != null) {
				view.onRejectShareResult(false);
			}
			return;
		}

		selectedDevice = user;
		// State 1 is an accepted share; any other state is still pending and is rejected directly.
		if (user.getShareState().intValue() == 1) { // 取消已添加的分享设备
			if (MpsLinkManager.isPushServiceRunning(view.getContext())) {
				// Rejection waits for the ShareRequest's callback, and onUnlinkConfirmed then
				// either finishes the unlink or reports failure.
				EventBus.getDefault().post(new ShareRequest(user.getDevId(), ShareRequest.ShareRequestType.UNLINK, confirmed -> onUnlinkConfirmed(user, confirmed)));
			} else {// 未开启推送服务
				Toast.makeText(view.getContext(), FunSDK.TS("Network_Error_Restart_APP"), Toast.LENGTH_LONG).show();
				if (view != null) {
					view.onRejectShareResult(false);
				}
			}

		} else { // 拒绝待接受的分享
			shareRepository.rejectShare(user);
		}
	}

	/**
	 * On confirmation, the device's push and subscribe preference keys are removed before the
	 * share is deleted, and the result arrives as a REJECT_SHARE event.
	 */
	private void onUnlinkConfirmed(OtherShareDevUserBean user, boolean confirmed) {
		if (confirmed) {
			PreferenceHelper.getInstance(view.getContext()).remove("device_push_" + user.getDevId());
			PreferenceHelper.getInstance(view.getContext()).remove("device_subscribe_status_" + user.getDevId());
			shareRepository.rejectShare(user);
		} else {
			if (view != null) {
				view.onRejectShareResult(false);
			}
		}
	}

	/**
	 * 设置分享设备别名
	 */
	public void renameShareUser(OtherShareDevUserBean user, String nickName) {
		if (user == null) {
			if (view != null) {
				view.onSetShareNickNameResult(false);
			}
			return;
		}

		selectedDevice = user;
		shareRepository.setShareNickName(user.getShareId(), nickName);
	}
}
