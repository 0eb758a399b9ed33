/*
 * Backs a screen that shares one device with other accounts: it searches users, shares the device
 * with one of them, lists the accounts it is already shared with and cancels such shares. Requests
 * go through ShareManager, and each outcome returns as an event that onShareEvent parses and
 * forwards to the view. setDeviceId must come before loadMyShares or shareDevice, and setNickName
 * supplies the alias sent with a share.
 */
package app.sharing;

import android.text.TextUtils;

import app.model.ActionItem;

import app.sharing.contract.SearchShareView;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;

import java.util.List;

import share.ShareManager;

public class SearchSharePresenter extends SharePresenterBase {
	public SearchShareView view;
	public String nickName; // 别名
	public String deviceId; // 设备Id
	public List<MyShareUserInfoBean> myShareUsers; // 设备已分享的用户列表
	public List<SearchUserInfoBean> searchResults; // 搜索到的用户信息列表

	public SearchSharePresenter(SearchShareView view) {
		this.view = view;
		shareRepository = new ShareManager(view.getContext(), this);
	}

	@Override
	public void onShareEvent(ActionItem action) {
		if (action == null)
			return;

		if (action.getTarget() == ShareManager.ShareAction.SEARCH_USER) { // 搜索账号
			// With a view present, searching one's own account reports a dedicated error and
			// stops; without a view, handling continues to the label.
			if (!action.isEnabled() && action.getAction() == ShareManager.ShareError.REQUEST_USER_SELF) {
				if (view != null) {
					view.onSearchSelfError();
					return;
				}
			}
			// A null label keeps the previous results, which searchUser has just cleared to null.
			if (action.getLabel() != null) {
				searchResults = JSON.parseArray(action.getLabel(), SearchUserInfoBean.class);
			}

			if (view != null) {
				view.onSearchResult(searchResults);
			}
		} else if (action.getTarget() == ShareManager.ShareAction.SHARE_DEV) { // 分享设备
			if (view != null) {
				view.onShareResult(action.isEnabled(), action.getAction());
			}
		} else if (action.getTarget() == ShareManager.ShareAction.GET_MY_SHARE_DEV_USER_LIST) { // 我的分享列表
			if (action.getLabel() != null) {
				myShareUsers = JSON.parseArray(action.getLabel(), MyShareUserInfoBean.class);
			}

			if (view != null) {
				view.onMyShareListLoaded(myShareUsers);
			}
		} else if (action.getTarget() == ShareManager.ShareAction.CANCEL_SHARE) { // 取消分享
			if (view != null) {
				view.onCancelShareResult(action.isEnabled());
			}
		}
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * 加载出当前设备已分享过的用户列表
	 */
	public void loadMyShares() {
		myShareUsers = null;
		shareRepository.getMyShareUsers(deviceId);
	}

	/**
	 * 分享设备
	 */
	public void shareDevice(SearchUserInfoBean user, String endpoint) {
		// Shares the locally stored credentials for deviceId, using admin as the username when
		// none is stored; user must not be null.
		String devicePassword = FunSDK.DevGetLocalPwd(deviceId);
		String deviceUsername = FunSDK.DevGetLocalUserName(deviceId);
		if (TextUtils.isEmpty(deviceUsername))
			deviceUsername = "admin";

		shareRepository.shareDevice(deviceId, user.getId(), deviceUsername, devicePassword, nickName, endpoint);
	}

	/**
	 * 取消设备已分享给用户
	 */
	public void cancelShare(MyShareUserInfoBean user) {
		if (user == null) {
			if (view != null) {
				view.onCancelShareResult(false);
			}
			return;
		}

		// The result returns as a CANCEL_SHARE event.
		shareRepository.cancelShare(user.getShareId());
	}

	/**
	 * 搜索用户
	 */
	public void searchUser(String username) {
		searchResults = null;
		shareRepository.searchUser(username);
	}
}
