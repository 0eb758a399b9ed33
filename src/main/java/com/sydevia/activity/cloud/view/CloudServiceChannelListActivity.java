/*
 * Shows a device's channels with their cloud storage state and sends a tapped channel to the cloud
 * web page, the live monitor or a playback date picker. onDataLoaded binds views and runs
 * initData, which reads the intent extras and builds the adapter from "_"-separated expiration and
 * enable strings. loadChannels then logs an online device in again before fetchChannelConfig
 * refreshes the adapter from the device's "xmc.service" capabilities. maxChannel caps how many
 * active channels still allow entry to the web page, and the same refresh runs again whenever a
 * launched page returns.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.dialog.CalendarDialog;

import app.cloud.ChannelCloudAdapter;
import app.event.AppEvent;
import app.event.EventTracker;
import app.loading.LoadingDialog;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;
import app.device3.DeviceLoader;
import popup.CalendarPopup;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 云服务通道列表
 */
public class CloudServiceChannelListActivity extends DeviceBaseActivity implements CalendarDialog.OnDateSelectListener {

    public RecyclerView recycler_view;

    public TextView mTvMaxChannel;
    public String devId;
    // 最大通道数，初始值0代表不限制
    public int maxChannel;

    public XTitleBar cloud_channel_title;

    public ChannelCloudAdapter adapter;

    /**
     * When true, the live button of a mode 1 row opens a playback date picker instead of the live
     * monitor.
     */
    public boolean isCoinTask;
    /**
     * Passed through unchanged as INTENT_PARAMS_FROM to whichever cloud web page is opened.
     */
    public String fromParams;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_cloud_service_channel_list);
        cloud_channel_title = findViewById(R.id.cloud_channel_title);
        cloud_channel_title.setLeftClick(this::finish);
        mTvMaxChannel = findViewById(R.id.tv_cloud_channel_max);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        initData();

        // initData may already have called finish(), so this check keeps the dialog and the load
        // from starting on a closing screen. The dialog is made non-cancelable and is dismissed in
        // fetchChannelConfig's success callback.
        if (!isFinishing() && !AppUtils.isStringEmpty(devId)) {
            LoadingDialog.getInstance(this).show();
            LoadingDialog.getInstance(this).setCancelable(false);
            loadChannels();
        }
    }

    public final void loadChannels() {
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
        // An online device is reloaded through DeviceLoader first, and the capability fetch waits
        // for its login result. An offline or unknown device goes straight to the fetch.
        if (devInfo != null && devInfo.isOnline) {
            DeviceLoader loader = new DeviceLoader(new DeviceLoader.LoadCallback() {

                @Override
                public void onLoginResult(String s, boolean b, int i) {
                    // The login arguments are ignored, so the config is fetched however the login
                    // turned out.
                    fetchChannelConfig();
                }

                @Override
                public void setLoading(boolean isShow) {
                    if (isShow) {
                        LoadingDialog.getInstance(CloudServiceChannelListActivity.this).show();
                    } else {
                        LoadingDialog.getInstance(CloudServiceChannelListActivity.this).dismiss();
                    }
                }

                @Override
                public Context getContext() {
                    return CloudServiceChannelListActivity.this;
                }
            });
            loader.reload(devId, true);
        } else {
            fetchChannelConfig();
        }

    }

    public final void initData() {
        devId = getIntent().getStringExtra("devId");
        String expirationTime = getIntent().getStringExtra("expiration_time");
        String videoEnable = getIntent().getStringExtra("video_enable");
        maxChannel = getIntent().getIntExtra("max_channel", 0);
        isCoinTask = getIntent().getBooleanExtra("isCoinTask", false);
        fromParams = getIntent().getStringExtra("INTENT_PARAMS_FROM");

        // All three string extras are required, because the adapter is built from the two split
        // strings.
        if (devId == null || expirationTime == null || videoEnable == null) {
            finish();
            return;
        }

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (deviceInfo == null) {
            finish();
            return;
        }

        // An offline device that DataCenter marks as new must be logged into once first, so the
        // user gets a toast and the screen closes.
        if (!deviceInfo.isOnline
                && DataCenter.getInstance().isNewDevice(this, devId)) {
            Toast.makeText(this, FunSDK.TS("TR_First_to_login_tips"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        cloud_channel_title.setTitleText(FunSDK.TS("TR_Channel_Selection"));
        // Each string is split on "_", so an extra such as "a_b_c" reaches the adapter as a
        // three-entry array.
        adapter = new ChannelCloudAdapter(devId, expirationTime.split("_"), videoEnable.split("_"));
        recycler_view.setAdapter(adapter);
        // The channel count is cached per device under "device_chn_count" followed by the devId
        // and defaults to 0 when never stored.
        adapter.setChannelCount(PreferenceHelper.getInstance(this).getInt("device_chn_count" + devId, 0));

        adapter.setListener(new ChannelCloudAdapter.ChannelListener() {
            @Override
            public void onChannelClick(int channel, int mode) {
                // 无回看权限，不进行任何操作
                if (!DataCenter.getInstance().hasCloudWebPermission(devId)) return;

                // 视频云通道直接进入最新的web,mode=1代表是视频云
                if (mode != 1 && maxChannel > 0 && adapter.countActive() >= maxChannel) {
                    // The cap is checked only for modes other than 1. For example, with maxChannel
                    // 2 and countActive() at 2 this toast ends in " (2)", while a mode 1 tap still
                    // opens the page.
                    Toast.makeText(CloudServiceChannelListActivity.this, FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") +
                            " (" + maxChannel + ")", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent;
                    // A global switch chooses the new or the old web page, and only the new one
                    // reports the click event.
                    if (AppUtils.isNewCloudWebEnabled()) {
                        new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_CLOUDSERVICECHANNEL).report();
                        intent = new Intent(CloudServiceChannelListActivity.this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(CloudServiceChannelListActivity.this, OldCloudWebActivity.class);
                    }

                    // Only mode 1 adds goodsType "xmc.css", the video cloud service key also used
                    // in the capability map.
                    if (mode == 1) {
                        intent.putExtra("goodsType", "xmc.css");
                    }
                    intent.putExtra("devId", devId);
                    intent.putExtra("INTENT_PARAMS_FROM", fromParams);
                    intent.putExtra("chnId", channel);
                    intent.putExtra("isNvr", true);
                    // The request code is 100, but onActivityResult refreshes the config on any
                    // return whatever the code or result.
                    startActivityForResult(intent, 100);
                }
            }

            @Override
            public void onButtonClick(View view, int channel, int mode) {
                // Mode 1 goes to live view or playback, and modes 2 and 3 share the web-page path.
                // Any other mode does nothing.
                switch (mode) {
                    case 1: {
                        if (isCoinTask) {
                            // 跳转的为回放视频，先选取回放日期再跳转
                            showRecordPicker(channel);
                        } else {
                            // 直达实时画面
                            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
                            // If the device is no longer in DataCenter the tap is ignored;
                            // otherwise DataCenter's current device and screen mode are set before
                            // the monitor opens.
                            if (devInfo != null) {
                                DataCenter.getInstance().setCurrentDeviceSn(devId);
                                DataCenter.getInstance().setScreenMode(channel);
                                MonitorActivity.showMonitorAlarm(CloudServiceChannelListActivity.this,
                                        null, devId, channel, false, devInfo.st_7_nType, true);
                            }
                        }
                        break;
                    }
                    case 2:
                    case 3: {
                        // 无回看权限，不进行任何操作
                        if (!DataCenter.getInstance().hasCloudWebPermission(devId)) return;

                        // Unlike onChannelClick, the cap applies to both modes here, and no
                        // goodsType extra is added.
                        if (maxChannel > 0 && adapter.countActive() >= maxChannel) {
                            Toast.makeText(CloudServiceChannelListActivity.this, FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum")
                                    + " (" + maxChannel + ")", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent;
                            if (AppUtils.isNewCloudWebEnabled()) {
                                new EventTracker(AppEvent.CLICK_INTO_WEBVIEW_FROM_CLOUDSERVICECHANNEL).report();
                                intent = new Intent(CloudServiceChannelListActivity.this, CloudWebActivity.class);
                            } else {
                                intent = new Intent(CloudServiceChannelListActivity.this, OldCloudWebActivity.class);
                            }
                            intent.putExtra("devId", devId);
                            intent.putExtra("INTENT_PARAMS_FROM", fromParams);
                            intent.putExtra("chnId", channel);
                            intent.putExtra("isNvr", true);
                            startActivityForResult(intent, 100);
                        }
                        break;
                    }
                }
            }
        });

        // The label reads "reached" once countActive() is at least maxChannel and shows the limit
        // hint otherwise. For example, maxChannel 4 with 1 active channel shows the limit hint
        // followed by " (4)", and the label is hidden when maxChannel is 0. fetchChannelConfig
        // repeats this after fresh data arrives.
        if (maxChannel > 0) {
            if (adapter.countActive() >= maxChannel) {
                mTvMaxChannel.setText(FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")");
            } else {
                mTvMaxChannel.setText(FunSDK.TS("TR_Cloud_Max_Limit") + " (" + maxChannel + ")");
            }
            mTvMaxChannel.setVisibility(View.VISIBLE);
        } else {
            mTvMaxChannel.setVisibility(View.GONE);
        }

    }

    public final void fetchChannelConfig() {
        // Only the "xmc.service" capability group is requested, and the shared loading dialog is
        // closed as soon as an answer arrives.
        DeviceCapabilityManager.getInstance().requestConfigSupports(this, devId, new DataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> value) {
                LoadingDialog.getInstance(CloudServiceChannelListActivity.this).dismiss();
                // A null answer leaves the adapter on the data that came from the intent.
                if (value == null) {
                    return;
                }

                // The adapter is refreshed only when the enable value is present as a String, and
                // the expiration value is read from the same map alongside it.
                if (value.containsKey("xmc.css.vid.enable.channels")
                        && value.get("xmc.css.vid.enable.channels") instanceof String) {
                    String expirationTime = (String) value.get("xmc.css.vid.expirationtime.channels");
                    String videoEnable = (String) value.get("xmc.css.vid.enable.channels");
                    // The cached channel count is read again before setData, so the new data is
                    // applied with the latest count.
                    adapter.setChannelCount(PreferenceHelper.getInstance(CloudServiceChannelListActivity.this).getInt("device_chn_count" + devId, 0));
                    adapter.setData(expirationTime, videoEnable);
                    if (maxChannel > 0) {
                        if (adapter.countActive() >= maxChannel) {
                            mTvMaxChannel.setText(FunSDK.TS("TR_CloudStorage_Has_Reached_The_Maximum") + " (" + maxChannel + ")");
                        } else {
                            mTvMaxChannel.setText(FunSDK.TS("TR_Cloud_Max_Limit") + " (" + maxChannel + ")");
                        }
                        mTvMaxChannel.setVisibility(View.VISIBLE);
                    } else {
                        mTvMaxChannel.setVisibility(View.GONE);
                    }
                }
            }
        }, "xmc.service");
    }

    /**
     * Kept in a field so that onDateSelected can dismiss the popup it opened.
     */
    public CalendarPopup recordPicker;

    public final void showRecordPicker(int channel) {
        Calendar calendar = Calendar.getInstance();
        recordPicker = new CalendarPopup(this, calendar, devId, "h264", 1, 0, true);
        // A channel of -1 leaves the picker on its own default channel.
        if (channel != -1) {
            recordPicker.setChannelAndRefresh(channel);
        }
        recordPicker.setSelectListener(this);
        recordPicker.show();
    }

    @Override
    public boolean onDateSelected(int type, Date date, String timeText, int channel) {
        if (recordPicker != null) {
            recordPicker.dismiss();
        }
        openWbsPlayback(date, timeText, channel);
        return false;
    }

    public final void openWbsPlayback(Date date, String timeText, int chnId) {
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        // A channel of -1 from the picker is mapped to channel 0 for playback.
        WbsMonitorActivity.startPlayback(
                this,
                target,
                timeText,
                chnId == -1 ? 0 : chnId,
                false,
                0,
                true,
                null,
                null
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Coming back from any launched page re-requests the capabilities so that the channel
        // states and the limit label are current.
        super.onActivityResult(requestCode, resultCode, data);
        // 返回后重新请求云服务支持的类型并刷新页面
        fetchChannelConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // SDK messages are not handled here, and the method always returns 0.
        return 0;
    }

    @Override
    public void onStatusChanged(int i) {

    }
}
