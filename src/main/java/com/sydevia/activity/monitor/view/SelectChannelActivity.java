/*
 * Lets the user pick channel 1, 2 or 3 of a device and opens DeviceMediaActivity for it. The
 * current time is passed as searchTime and the channel as a zero-based chnId. The third item is
 * made visible only when the intent's chnNum is above 2.
 */
package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;
import com.ui.controls.ListSelectItem;
import com.sydevia.activity.DeviceMediaActivity;

import java.util.Calendar;

public class SelectChannelActivity extends DeviceBaseActivity {

    private ListSelectItem channelItem1;
    private ListSelectItem channelItem2;
    private ListSelectItem channelItem3;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_select_channel);
        XTitleBar title = findViewById(R.id.title_select_channel);
        title.setLeftClick(this::finish);

        channelItem1 = findViewById(R.id.lsi_channel_1);
        channelItem2 = findViewById(R.id.lsi_channel_2);
        channelItem3 = findViewById(R.id.lsi_channel_3);

        // Titles use one-based numbers while chnId is zero-based, so "channel 1" opens chnId 0.
        channelItem1.setTitle(FunSDK.TS("TR_CHANNEL") + "1");
        channelItem2.setTitle(FunSDK.TS("TR_CHANNEL") + "2");
        channelItem3.setTitle(FunSDK.TS("TR_CHANNEL") + "3");
        // Taps are routed through the base activity to onStatusChanged with the item's id.
        channelItem1.setOnClickListener(this);
        channelItem2.setOnClickListener(this);
        channelItem3.setOnClickListener(this);

        // A missing chnNum counts as 0. This code never hides the third item, so its starting
        // visibility comes from the layout.
        if (getIntent() != null && getIntent().getIntExtra("chnNum", 0) > 2) {
            channelItem3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int i) {
        // Ids other than the three channel items are ignored.
        switch (i) {
            case R.id.lsi_channel_1:
                Intent channel1Intent = new Intent(this, DeviceMediaActivity.class);
                // The search time is taken at the moment of the tap.
                channel1Intent.putExtra("searchTime", Calendar.getInstance().getTimeInMillis());
                channel1Intent.putExtra("chnId", 0);
                startActivity(channel1Intent);
                break;
            case R.id.lsi_channel_2:
                Intent channel2Intent = new Intent(this, DeviceMediaActivity.class);
                channel2Intent.putExtra("searchTime", Calendar.getInstance().getTimeInMillis());
                channel2Intent.putExtra("chnId", 1);
                startActivity(channel2Intent);
                break;
            case R.id.lsi_channel_3:
                Intent channel3Intent = new Intent(this, DeviceMediaActivity.class);
                channel3Intent.putExtra("searchTime", Calendar.getInstance().getTimeInMillis());
                channel3Intent.putExtra("chnId", 2);
                startActivity(channel3Intent);
                break;
        }
    }
}
