/*
 * Shows a live preview of the device next to one switch bound to the BroadTrends AutoGain value of
 * the device's Camera.ParamEx config. initPreview requests Camera.ParamEx through FunSDK and sets
 * up the RealPlayPresenter. OnFunSDKResult parses the reply into cameraParamEx and calls updateUi
 * to draw the switch and its button. A click on the item flips the switch, writes the new state
 * into AutoGain after saving the old one, and sends the whole bean back. The set reply either
 * redraws from the bean or puts the old AutoGain back, and the frame callback and onBufferEnd
 * apply the same fisheye draw-mode rule.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.FishEyeFrameCache;

import app.monitor.play.RealPlayPresenter;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import listener.GeometryListener;
import listener.PlayStatusListener;

import common.BytesUtils;

/**
 * 宽动态
 */
public class DevBroadTrendsSettingActivity extends DeviceBaseActivity implements GeometryListener,
        PlayStatusListener {
    /**
     * Static accessor that the anonymous click listener uses to reach the bean; it returns null
     * until the first Camera.ParamEx reply has parsed.
     */
    public static CameraParamExBean getCameraParamEx(DevBroadTrendsSettingActivity act){
        return act.cameraParamEx;
    }

    /**
     * Static accessor that the click listener uses to reach the switch item.
     */
    public static ListSelectItem getBroadTrendsItem(DevBroadTrendsSettingActivity act){
        return act.broadTrendsItem;
    }

    public XTitleBar titleBar;
    public RealPlayPresenter videoPlayer;
    public RelativeLayout videoView;
    public RelativeLayout videoCoverView;

    /**
     * Parser for the get reply; initPreview creates it before sending the request, so it exists
     * when OnFunSDKResult runs.
     */
    public HandleConfigData<Object> configData;
    public CameraParamExBean cameraParamEx;
    public ListSelectItem broadTrendsItem;
    public ButtonCheck broadTrendsButton;
    /**
     * AutoGain value saved just before each click's set request, so a negative set reply can
     * restore it.
     */
    private int previousAutoGain;

    /**
     * True if either preference flag is set; each key is the flag name followed by the serial
     * number and the channel, e.g. sn "ABC" and channel 0 give "is_fish_sw_360ABC0" and
     * "is_fish_sw_180ABC0".
     */
    public final boolean isFishEyeEnabled(String sn, int channelIndex) {
        return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + sn + channelIndex, false)
                || PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + sn + channelIndex, false);
    }

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // The layout must be inflated before initViews looks up views, and initListeners and
        // initPreview use those views, so the order of these calls matters.
        setContentView(R.layout.activity_broad_thrend_setting);
        initViews();
        initListeners();
        initPreview();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:// 获取配置
                // Only Camera.ParamEx replies are handled here, and only they dismiss the progress
                // bar.
                if ("Camera.ParamEx".equals(msgContent.str)) {
                    getBarHelper().dismiss();
                    if (msgContent.pData != null) {
                        try {
                            byte[] data = msgContent.pData;
                            String json = BytesUtils.bytesToString(data);
                            // A failed parse, an exception or a null payload all end the same way:
                            // a toast and finish(), because the screen has nothing to show without
                            // the bean.
                            if ((configData.getDataObj(json, CameraParamExBean.class))) {
                                cameraParamEx = (CameraParamExBean) configData.getObj();
                                updateUi();
                            } else {
                                Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
            case 5129:// 设置
                getBarHelper().dismiss();
                // The bar is dismissed for every set reply, but only a Camera.ParamEx reply
                // touches the UI; an arg1 of 0 changes nothing.
                if ("Camera.ParamEx".equals(msgContent.str)) {
                    // The UI is rebuilt from cameraParamEx when arg1 is positive. On a failure
                    // AutoGain is restored to its value before the click and the UI rebuilt.
                    if (msg.arg1 > 0) {
                        if (cameraParamEx != null) {
                            updateUi();
                        }
                    } else if (msg.arg1 < 0 && cameraParamEx != null && cameraParamEx.BroadTrends != null) {
                        cameraParamEx.BroadTrends.AutoGain = previousAutoGain;
                        updateUi();
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public void reportPlayStatus(String sn, int channel, int error, int type) {
        // Only error code 14 produces a dialog, built from the device's name; every other status
        // is ignored here.
        if (error == 14) {
            CommonDialogs.showConfirmDialog(this,
                String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDeviceName(sn)),
                null);
        }
    }

    public final void initPreview() {
        getBarHelper().show();
        configData=new HandleConfigData<>();
        // The reply comes back in OnFunSDKResult as message 5128, where the progress bar shown
        // above is dismissed.
        FunSDK.DevGetConfigByJson(initFunSdkId(),getScreenDevId(),"Camera.ParamEx",1024,0,8000,0);
        videoPlayer = new RealPlayPresenter(this, 1, (ViewGroup) findViewById(R.id.video_view));
        videoPlayer.setStreamType(0, 0);
        // The preview channel comes from DataCenter's screen mode, the same value the click
        // listener passes when saving.
        videoPlayer.setChannel(DataCenter.getInstance().getScreenMode());
        videoPlayer.setFrameSync(true);
        videoPlayer.setForceFullLens(true);
        videoPlayer.setPipFollow(false);
        videoPlayer.setAutoFish(false);
        videoPlayer.setBufferListener(this);
        videoPlayer.setPlayStatusReporter(this);
        // The callback sets two-lenses draw mode 3 only for a software fisheye frame with lens
        // type 9, a zoom factor below 1.0 and VR soft shape type 24. onBufferEnd applies the same
        // rule to the cached frame.
        videoPlayer.setFrameCallback((pi, ff) -> {
            // Fish type 9 + ZoomFactor < 1.0F status VRSoftShapeType()
            if (ff instanceof SDK_FishEyeFrameSW) {
                int lensType = ((SDK_FishEyeFrameSW) ff).st_1_lensType;
                if (lensType == 9) {
                    if (videoPlayer.getZoomFactor() < 1.0F) {
                        if (videoPlayer.getVRSoftShapeType() == 24) {
                            videoPlayer.setTwoLensesDrawMode(3);
                        }
                    }
                }
            }
        });

    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        broadTrendsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until the config has loaded with a BroadTrends section, so no
                // set request is sent without a bean.
                if (getCameraParamEx(DevBroadTrendsSettingActivity.this) == null || getCameraParamEx(DevBroadTrendsSettingActivity.this).BroadTrends == null) {
                    return;
                }
                getBarHelper().show();
                // The order is: save the old value, flip the switch, copy the new switch state
                // into AutoGain, then send. Example: AutoGain 1 gives previousAutoGain 1, switch 0
                // and AutoGain 0; a negative set reply then restores AutoGain to 1.
                previousAutoGain = getCameraParamEx(DevBroadTrendsSettingActivity.this).BroadTrends.AutoGain;
                getBroadTrendsItem(DevBroadTrendsSettingActivity.this).setSwitchState(getBroadTrendsItem(DevBroadTrendsSettingActivity.this).getSwitchState()==1 ? 0 : 1);
                getCameraParamEx(DevBroadTrendsSettingActivity.this).BroadTrends.AutoGain=getBroadTrendsItem(DevBroadTrendsSettingActivity.this).getSwitchState();
                FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", getCameraParamEx(DevBroadTrendsSettingActivity.this)),
                        DataCenter.getInstance().getScreenMode(), 8000, 1010);
            }
        });
    }

    public final void initViews() {
        titleBar = findViewById(R.id.advanced_set_title);
        broadTrendsItem = findViewById(R.id.lis_ad_broad_trends);
        broadTrendsButton = findViewById(R.id.btn_borad_thrends_state);
        videoView = findViewById(R.id.video_view);
        videoCoverView = findViewById(R.id.video_cover_view);

        // The width is the screen width minus 44dp. The height is square when a fisheye flag is
        // set and 16:9 otherwise; e.g. a 1080 px screen at 3x density gives width 948 and height
        // 533.
        int videoWidth = AppUtils.getScreenWidth(this) - AppUtils.dp2px(this, 44.0F);
        int videoHeight = isFishEyeEnabled(getScreenDevId(), getCurrentChannel())? videoWidth : (int) (videoWidth / 1.7777778F);

        ViewGroup.LayoutParams videoLayoutParams = videoView.getLayoutParams();
        videoLayoutParams.height = videoHeight;
        videoLayoutParams.width = videoWidth;
        videoView.setLayoutParams(videoLayoutParams);
        // The same LayoutParams object goes to both views, so the cover always matches the video
        // size.
        videoCoverView.setLayoutParams(videoLayoutParams);
    }

    public final void updateUi() {
        if (cameraParamEx != null ) {
            // The switch takes AutoGain as it is; the button shows the opened state only for
            // AutoGain 1 and the not-opened state for any other value.
            broadTrendsItem.setSwitchState(cameraParamEx.BroadTrends.AutoGain);
            if (cameraParamEx.BroadTrends.AutoGain == 1) {
                broadTrendsButton.setBtnValue(1);
                broadTrendsButton.setRightText(FunSDK.TS("Already_Open"));
            } else {
                broadTrendsButton.setBtnValue(0);
                broadTrendsButton.setRightText(FunSDK.TS("Not_Open"));
            }
        }
    }

    @Override
    public void onStatusChanged(int status_mode) {
        switch (status_mode) {
            default:
                break;
        }
    }

    /**
     * 回调视频帧
     */
    @Override
    public void onBufferEnd(MsgContent msgContent) {
        // The cached frame is looked up by the player's device id joined to its channel.
        SDK_FishEyeFrame ff = FishEyeFrameCache.getInstance().get(videoPlayer.getDevId() + videoPlayer.getChannel());
        // Fish type 9 + ZoomFactor < 1.0F status VRSoftShapeType()
        if (ff instanceof SDK_FishEyeFrameSW) {
            int lensType = ((SDK_FishEyeFrameSW) ff).st_1_lensType;
            if (lensType == 9) {
                if (videoPlayer.getZoomFactor() < 1.0F) {
                    if (videoPlayer.getVRSoftShapeType() == 24) {
                        videoPlayer.setTwoLensesDrawMode(3);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // videoPlayer stays null until initPreview has run, hence this check and the ones in
        // onResume and onStop.
        if (videoPlayer != null) {
            videoPlayer.stopAndRelease();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.stopWithError();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.stopAndClear();
        }
    }
}
