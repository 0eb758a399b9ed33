/*
 * Loads the current user's share list through ShareManager and collapses it to one entry per
 * device before passing it to the view. clearList drops the old list and requests a fresh one. The
 * reply arrives as a GET_MY_SHARE_DEV_USER_LIST event whose JSON label is parsed and deduplicated.
 */
package app.sharing;

import android.os.Bundle;

import app.model.ActionItem;

import share.callback.MyShareDevListView;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import share.ShareManager;

public class MyShareListPresenter extends SharePresenterBase {

	public MyShareDevListView view;

	public List<MyShareUserInfoBean> userList;

	public MyShareListPresenter(MyShareDevListView view) {
		this.view = view;
		shareRepository = new ShareManager(view.getContext(), this);
	}

	@Override
	public void onShareEvent(ActionItem event) {
		if (event == null)
			return;

		if (event.getTarget() == ShareManager.ShareAction.GET_MY_SHARE_DEV_USER_LIST) {
			if (event.getLabel() != null) {
				// A null label leaves userList as it was, which is null right after clearList.
				dedupeByDevice(JSON.parseArray(event.getLabel(), MyShareUserInfoBean.class));
			}

			if (view != null) {
				view.onDataLoaded(userList);
			}
		}
	}

	public void clearList() {
		userList = null;
		if (null != shareRepository) {
			shareRepository.getMyShareDevUserList();
		}
	}

	/**
	 * Keeps the first entry for each devId and records its raw index and a count. Later duplicates
	 * raise that count and carry a newer shareTime onto the kept entry, which is the same object
	 * that sits in userList. Example: A(t=5), B(t=3), A(t=9) gives A(t=9, count 2) and B(count 1).
	 */
	public final void dedupeByDevice(List<MyShareUserInfoBean> rawList) {
		if (rawList == null)
			return;

		userList = new ArrayList<>();
		HashMap<String, Bundle> deviceReminderMap = new HashMap<>();
		for (int i = 0; i < rawList.size(); i++) {
			MyShareUserInfoBean current = rawList.get(i);
			String deviceIdentifier = current.getDevId();
			if (deviceReminderMap.containsKey(deviceIdentifier)) {
				Bundle info = deviceReminderMap.get(deviceIdentifier);
				int existingIndex = info.getInt("position");
				int counter = info.getInt("count") + 1;
				info.putInt("count", counter);
				if (existingIndex < rawList.size()) {
					MyShareUserInfoBean existing = rawList.get(existingIndex);
					if (current.getShareTime() > existing.getShareTime()) {
						existing.setShareTime(current.getShareTime());
					}
					existing.setSameDevUserCount(counter);
				}
			} else {
				current.setSameDevUserCount(1);
				userList.add(current);

				Bundle info = new Bundle();
				info.putInt("position", i);
				info.putInt("count", 1);
				deviceReminderMap.put(deviceIdentifier, info);
			}
		}
	}
}
