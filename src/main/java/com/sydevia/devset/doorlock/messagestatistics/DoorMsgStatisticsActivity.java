/*
 * Shows a list of door-lock message user info taken from a DoorLockOpenCountBean passed in the
 * launching intent under "doorLockOpenCountInfo". onDataLoaded sets the layout, binds the list
 * view in initViews, then reads the bean and fills an adapter; if the bean is absent, a
 * data-exception toast is shown and the screen closes.
 */
package com.sydevia.devset.doorlock.messagestatistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockOpenCountBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;

import doormsg.DoorMsgAdapter;

public class DoorMsgStatisticsActivity extends DeviceBaseActivity  {

    public DoorMsgAdapter adapter;
    public DoorLockOpenCountBean openCountBean;
    public ListView listView;

    @Override
    public void onDataLoaded(Bundle arg0) {
        setContentView(R.layout.doorlock_msg_statistics_act);
        initViews();
        // initViews must run first because listView is assigned there; otherwise setAdapter would
        // be called on a null list view.
        loadOpenCountData();
    }

    public final void loadOpenCountData() {
        Intent intent = getIntent();
        if (intent != null) {
            openCountBean = (DoorLockOpenCountBean) intent.getSerializableExtra("doorLockOpenCountInfo");
        }
        if (openCountBean != null) {
            adapter = new DoorMsgAdapter(this, openCountBean.getAllMsgUserInfo());
            listView.setAdapter(adapter);
        } else {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.doorlock_msg_statistics_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setTitleText(FunSDK.TS("Message_Statistics"));

        listView = findViewById(R.id.doorlock_msg_statistics_lv);
    }

    @Override
    public void onStatusChanged(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
