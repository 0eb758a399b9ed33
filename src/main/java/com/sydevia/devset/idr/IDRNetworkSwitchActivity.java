package com.sydevia.devset.idr;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;

import app.dialog.NetworkSwitchTipsDialog;
import common.BytesUtils;
import errors.ErrorHandler;

/**
 * Network switch of a dual-SIM (4G) device: which of its two cards it uses. The switch slides
 * from one card to the other once the device has taken the new card; the state flips when the
 * slide ends (NetworkSwitchAnimationListener).
 */
public class IDRNetworkSwitchActivity extends DeviceBaseActivity {
    public static final String CONFIG_NAME = "NetWork.Net4GDualSim";
    /** The card in use: 0 the first, 1 the second. */
    public static final String KEY_SIM_INDEX = "SimIndex";

    /** True while the second card is in use. */
    private boolean switchOn;
    /** False while the switch is sliding; clicks wait for it. */
    private boolean animationEnded = true;
    private JSONObject dualSimConfig;
    private View switchTrack;
    private View switchThumb;
    private TextView simOneText;
    private TextView simTwoText;
    private TextView currentNetworkText;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_idr_network_switch);
        XTitleBar titleBar = findViewById(R.id.idrNetworkSwitchTitle);
        titleBar.setTitleText(FunSDK.TS("TR_Network_Switch"));
        titleBar.setLeftClick(this::finish);
        switchTrack = findViewById(R.id.flNetworkSwitch);
        switchThumb = findViewById(R.id.viewSwitchThumb);
        simOneText = findViewById(R.id.tvSimOne);
        simTwoText = findViewById(R.id.tvSimTwo);
        currentNetworkText = findViewById(R.id.tvCurrentNetwork);
        switchTrack.setOnClickListener(this);
        // The thumb covers half the track once its width is known
        switchTrack.post(() -> {
            switchThumb.getLayoutParams().width = switchTrack.getWidth() / 2;
            switchThumb.requestLayout();
            updateSwitchView();
        });
        updateSwitchView();
        updateNetworkView();
        getBarHelper().show();
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), CONFIG_NAME, 1024, -1, 8000, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.flNetworkSwitch) {
            if (!animationEnded || dualSimConfig == null) {
                return;
            }
            NetworkSwitchTipsDialog dialog = new NetworkSwitchTipsDialog(this);
            dialog.tipTextView.setText(FunSDK.TS("TR_Network_Switch_Tips"));
            dialog.titleTextView.setText(FunSDK.TS("TR_Network_Switch"));
            dialog.setCancelClickListener(view -> dialog.dismissDialog())
                    .setConfirmClickListener(view -> {
                        dialog.dismissDialog();
                        saveSimIndex(switchOn ? 0 : 1);
                    });
            dialog.showDialog();
            return;
        }
        super.onClick(v);
    }

    /** Asks the device to use the other card; the switch slides once it has answered. */
    private void saveSimIndex(int simIndex) {
        JSONObject config = new JSONObject(dualSimConfig);
        config.put(KEY_SIM_INDEX, simIndex);
        getBarHelper().show();
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), CONFIG_NAME,
                HandleConfigData.getSendData(CONFIG_NAME, "0x08", config), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || !StringUtils.contrast(ex.str, CONFIG_NAME)) {
            return 0;
        }
        getBarHelper().dismiss();
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
            return 0;
        }
        if (msg.what == 5128) {
            JSONObject root = JSON.parseObject(BytesUtils.bytesToString(ex.pData));
            dualSimConfig = root == null ? null : root.getJSONObject(CONFIG_NAME);
            if (dualSimConfig != null) {
                setSwitchOn(dualSimConfig.getIntValue(KEY_SIM_INDEX) == 1);
                updateSwitchView();
                updateNetworkView();
            }
        } else if (msg.what == 5129) {
            dualSimConfig.put(KEY_SIM_INDEX, switchOn ? 0 : 1);
            startSwitchAnimation();
        }
        return 0;
    }

    /** Slides the thumb to the other card; the listener flips the state at the end. */
    private void startSwitchAnimation() {
        float end = switchOn ? 0 : switchTrack.getWidth() - switchThumb.getWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(switchThumb, "translationX",
                switchThumb.getTranslationX(), end);
        animator.setDuration(300);
        animator.addListener(new NetworkSwitchAnimationListener(this));
        setAnimationEnded(false);
        animator.start();
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public void setAnimationEnded(boolean animationEnded) {
        this.animationEnded = animationEnded;
    }

    /** Puts the thumb under the card in use and marks that card. */
    public void updateSwitchView() {
        switchThumb.setTranslationX(switchOn ? switchTrack.getWidth() - switchThumb.getWidth() : 0);
        simOneText.setSelected(!switchOn);
        simTwoText.setSelected(switchOn);
    }

    public void updateNetworkView() {
        currentNetworkText.setText(FunSDK.TS("TR_Current_Network") + ": SIM " + (switchOn ? 2 : 1));
    }
}
