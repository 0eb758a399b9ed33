/*
 * Shows two switches that flip the detection tracking direction horizontally and vertically, and
 * keeps them in step with the device's "Detect.PriveVioDirection" config. onDataLoaded inflates
 * the layout, binds the views, requests the config and then wires the listeners. The get reply in
 * OnFunSDKResult parses the returned bytes into trackDirection and sets both switches from it.
 * Each tap flips one field on that same bean and sends the whole bean back, so taps do nothing
 * until a read has succeeded.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackDirectionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import common.BytesUtils;

import errors.ErrorHandler;

/**
 * 检测追踪方向翻转配置页。
 *
 * 布局节点：
 * - layout/detect_reverse.xml：含水平/垂直翻转开关
 *
 * Config 链路：
 * - "Detect.PriveVioDirection"（检测追踪方向翻转配置）
 */
public class DevDetectReverseActivity extends DeviceBaseActivity {

    /** 水平翻转开关 */
    public ListSelectItem        horizontalItem;
    /** 垂直翻转开关 */
    public ListSelectItem        verticalItem;

    /**
     * Last config read from the device. It stays null until a get reply parses, and both click
     * handlers skip all work while it is null.
     */
    public DetectTrackDirectionBean trackDirection;
    /**
     * Used only to build the outgoing JSON in the click handlers; the get path parses with a fresh
     * instance instead.
     */
    public HandleConfigData      configData = new HandleConfigData<DetectTrackDirectionBean>();

    public XTitleBar             titleBar;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.detect_reverse);
        // Views are bound before the request goes out, so updateSwitches can reach them when the
        // reply arrives. They are also bound before initListener, which dereferences titleBar and
        // both items.
        initView();
        getTrackDirection();
        initListener();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any other message id returns at once and skips the shared result check below.
        switch (msg.what) {
            // 获取配置结果
            case 5128:
                // The progress bar is dismissed for every get reply, whatever config name it
                // carries.
                getBarHelper().dismiss();
                if("Detect.PriveVioDirection".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        Log.d(TAG, "OnFunSDKResult: errorID" + msg.arg1);
                    } else {
                        HandleConfigData<DetectTrackDirectionBean> data = new HandleConfigData<>();
                        // If parsing fails, trackDirection keeps its previous value (null on first
                        // load) and the switches are left as they were.
                        if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData),DetectTrackDirectionBean.class)) {
                            trackDirection = data.getObj();
                            updateSwitches();
                        }
                    }
                }
                break;
            // 设置配置结果
            case 5129:
                // A set reply does nothing here and reaches the check below, which reports a
                // negative arg1 or logs success.
                break;
            default:
                return 0;
        }
        // Runs after both get and set replies, but only for this config name.
        if("Detect.PriveVioDirection".equals(msgContent.str)) {
            if (msg.arg1 < 0) {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                Log.d(TAG, "OnFunSDKResult: errorID" + msg.arg1);
            } else {
                Log.d(TAG, "OnFunSDKResult: success");
            }
        }
        return 0;
    }

    public final void getTrackDirection() {
        // The reply comes back through OnFunSDKResult as case 5128 and is matched by config name.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.PriveVioDirection", 1042, -1, 8000, 0);
    }

    public final void initListener() {
        //标题栏的返回键
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        horizontalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch and the bean change together before the device answers. For example,
                // a switch showing 1 sets horizontal invert to 0 and shows 0, then the set is
                // sent. The set reply only logs or reports an error.
                if (horizontalItem.getSwitchState() == 1) {
                    if(null != trackDirection) {
                        trackDirection.setHorizontalInvert(0);
                        horizontalItem.setSwitchState(0);
                    }
                } else {
                    if (null != trackDirection) {
                        trackDirection.setHorizontalInvert(1);
                        horizontalItem.setSwitchState(1);
                    }
                }
                if (null != trackDirection) {
                    // The whole bean is sent, so the vertical value goes along unchanged.
                    FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.PriveVioDirection", configData.getSendData(HandleConfigData.getFullName("Detect.PriveVioDirection", -1), trackDirection), 0, 8000, 0);
                }
            }
        });

        verticalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the horizontal switch, applied to the vertical invert field.
                if (verticalItem.getSwitchState() == 1) {
                    if (null != trackDirection) {
                        trackDirection.setVerticalInvert(0);
                        verticalItem.setSwitchState(0);
                    }
                } else {
                    if (null != trackDirection) {
                        trackDirection.setVerticalInvert(1);
                        verticalItem.setSwitchState(1);
                    }
                }
                if (null != trackDirection) {
                    FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Detect.PriveVioDirection", configData.getSendData(HandleConfigData.getFullName("Detect.PriveVioDirection", -1), trackDirection), 0, 8000, 0);
                }
            }
        });
    }

    @Override
    public void onStatusChanged(int viewId) {}

    public final void updateSwitches() {
        // The bean's int values go straight to the switches. This is reached only after
        // trackDirection was assigned from a parsed reply.
        horizontalItem.setSwitchState(trackDirection.getHorizontalInvert());
        verticalItem.setSwitchState(trackDirection.getVerticalInvert());
    }

    public final void initView() {
        titleBar = findViewById(R.id.advanced_set_title);
        horizontalItem = findViewById(R.id.lis_horizontal_reverse);
        verticalItem = findViewById(R.id.lis_vertical_reverse);
    }
}
