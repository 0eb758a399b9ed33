/*
 * Edits the message-push switch for one door lock user passed in by PushManagerActivity.
 * initLayout binds the views, then loadUserInfo reads the "userInfo" and "doorLockId" extras and
 * builds a MessagePushAuthBean for the presenter. Toggling the switch forwards the new state to
 * the presenter. The title bar's right button saves through presenter.saveSettings, and the
 * presenter can reset the switch through setSwitchChecked.
 */
package com.sydevia.devset.doorlock.pushmanager;

import android.content.Intent;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean.UserListBean.UserBean;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.presenter.BasePresenterActivity;
import ui.doorlock.MessagePushPresenter;
import ui.doorlock.MessagePushSwitchView;
import ui.doorlock.MessagePushView;

public class PushManagerEditActivity extends BasePresenterActivity<MessagePushView>
									 implements MessagePushSwitchView
{
	public ListSelectItem pushSwitch;

	@Override
	public void onLoadingChanged(boolean loading) 
	{
	}
	
	@Override
	public void initLayout() 
	{
		super.initLayout();
		setContentView(R.layout.doorlock_push_manager_edit_act);
		// initViews must come first, since loadUserInfo writes to pushSwitch.
		initViews();
		
		loadUserInfo();
	}
	
	@Override
	public MessagePushView createPresenter() 
	{
		return new MessagePushPresenter(this, this);
	}
	
	@Override
	public void setSwitchChecked(boolean open) 
	{
		// The right image index encodes the switch: 1 is on, 0 is off, matching the
		// getRightValue() check in the click handler.
		pushSwitch.setRightImage(open ? 1 : 0);
	}
	
	/**
	 * 载入用户信息
	 */
	public final void loadUserInfo()
	{
		Intent intent = getIntent();
		if(intent != null) {
			
			// The extra keys must match those PushManagerActivity puts: "userInfo" and
			// "doorLockId".
			UserBean userBean = (UserBean)intent.getSerializableExtra("userInfo");
			
			String deviceID = intent.getStringExtra("doorLockId");
			
			// Without a user nothing is sent to the presenter and the switch keeps its layout
			// default.
			if(userBean != null)
			{
				
				MessagePushAuthBean pushAuthBean = new MessagePushAuthBean();
				
				pushAuthBean.setDoorLockID(deviceID);
				pushAuthBean.setDoorLockOpenType(userBean.getOpenDoorType());
				pushAuthBean.setDoorLockUserId(userBean.Serial);
				
				pushAuthBean.setDoorLockUserType(userBean.getDoorLockUserType());
				pushAuthBean.setMessagePushEnable(userBean.MessagePushEnable);
				
				// The presenter receives the bean before the switch is drawn, so later toggles and
				// saves act on this user's settings.
				presenter.setPushAuth(pushAuthBean);				
				
				pushSwitch.setRightImage(pushAuthBean.isMessagePushEnable() ? 1 : 0);
			}		
		}		
	}
	
	public final void initViews()
	{
		XTitleBar titleBar = findViewById(R.id.doorlock_push_manager_edit_title);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			
			@Override
			public void onLeftClick() {
				finish();
			}
		});

		titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
				// Saves with the screen's device id, not the doorLockId extra read in
				// loadUserInfo.
				presenter.saveSettings(getScreenDevId());
			}
		});
		
		pushSwitch = this.findViewById(R.id.doorlock_push_msg_switch);
		pushSwitch.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			
			@Override
			public void onRightClick(ListSelectItem v, View rightView) {
				// Reads the switch's value after the tap; a value of 1 means enabled.
				presenter.setPushEnabled(pushSwitch.getRightValue()==1);
			}
		});
	}
}
