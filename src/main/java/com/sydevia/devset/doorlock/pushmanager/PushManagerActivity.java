/*
 * Shows a door lock's users in a list and opens PushManagerEditActivity for the tapped user.
 * initLayout wires the title bar and list first, then builds an adapter from a fresh
 * DoorLockAuthManageBean. The presenter later pushes users in through showUsers. onRefresh and a
 * RESULT_OK from the edit screen both call presenter.deleteUser with the device id that initLayout
 * stores.
 */
package com.sydevia.devset.doorlock.pushmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean.UserListBean.UserBean;
import com.ui.controls.XTitleBar;

import java.util.List;

import app.presenter.BasePresenterActivity;
import ui.doorlock.DoorLockAuthPresenter;
import ui.doorlock.DoorLockAuthView;
import ui.doorlock.DoorLockUserListView;
import ui.doorlock.UserListAdapter;

public class PushManagerActivity extends BasePresenterActivity<DoorLockAuthView>
                                 implements DoorLockUserListView, AdapterView.OnItemClickListener
{
	public ListView listView;
	public UserListAdapter adapter;
	public DoorLockAuthManageBean authManageBean;
	public String deviceId;
	
	@Override
	public void onRefresh(boolean isInit) 
	{		
		// Uses the deviceId captured in initLayout, so it is null if this runs before initLayout.
		presenter.deleteUser(deviceId);
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) 
	{
		// Returns 0 without reading the message; SDK results are handled by the presenter, not
		// here.
		return 0;
	}
	
	@Override
	public void onStatusChanged(int itemId) 
	{
		
	}
	
	@Override
	public void initLayout() 
	{
		super.initLayout();
		setContentView(R.layout.doorlock_push_manager_act);
		// initViews must run before setupAdapter, because setupAdapter calls listView.setAdapter.
		initViews();
		setupAdapter();
		deviceId = getScreenDevId();
	}
	
	@Override
	public void showUsers(List<UserBean> users) {
		// Users that arrive before setupAdapter has created the adapter are dropped, not queued.
		if(adapter != null) {
			adapter.setUsers(users);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public DoorLockAuthView createPresenter() 
	{
		return new DoorLockAuthPresenter(this);
	}
	
	public final void setupAdapter()
	{
		authManageBean = new DoorLockAuthManageBean();
		adapter = new UserListAdapter(this, authManageBean.getAllUserInfo());
		listView.setAdapter(adapter);
	}
 
	public final void initViews()
	{
		XTitleBar  titleBar = findViewById(R.id.doorlock_push_manager_title);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		
		listView = findViewById(R.id.doorlock_push_mananger_lv);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			presenter.deleteUser(deviceId);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if(adapter != null) {
		
			// The position maps straight to the adapter row, so the item is the UserBean shown at
			// that row.
			UserBean userBean = (UserBean)adapter.getItem(position);
			
			Intent intent = new Intent(this, PushManagerEditActivity.class);
			//用户信息
			intent.putExtra("userInfo", userBean);
			DoorLockAuthManageBean authManageBean = presenter.getData();
			// doorLockId is only added when the presenter already holds data; otherwise the edit
			// screen reads a null lock id.
			if(authManageBean != null) {
				intent.putExtra("doorLockId", authManageBean.DoorLockID);
			}
			//修改的位置
			intent.putExtra("itemId", position);
			// Request code 0 is not checked in onActivityResult; only the result code matters
			// there.
			startActivityForResult(intent, 0);
		}
	}

}
