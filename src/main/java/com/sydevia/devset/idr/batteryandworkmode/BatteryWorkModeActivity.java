/*
 * Shows a battery device's recording work mode and lets the user switch between live recording and
 * alarm recording. onDataLoaded builds the screen, then creates a presenter for the current device
 * and channel and asks it for the mode. The presenter reports back through onWorkModeLoaded,
 * handleResult and onConfigResult. Taps on the two mode rows reach onStatusChanged, which marks
 * the change and sends the new mode. The presenter is released in onDestroy.
 */
package com.sydevia.devset.idr.batteryandworkmode;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import workmode.BatteryWorkModePresenter;
import workmode.BatteryWorkModePresenterImpl;
import workmode.BatteryWorkModeView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.ToastUtils;

import errors.ErrorHandler;

public class BatteryWorkModeActivity extends DeviceBaseActivity implements BatteryWorkModeView {
    public XTitleBar titleBar;
    public TextView normalModeTip;
    public RelativeLayout liveModeLayout;
    public RelativeLayout alarmModeLayout;
    public ImageView alarmModeSelect;
    public ImageView liveModeSelect;
    public BatteryWorkModePresenter presenter;

    /**
     * Set once the user taps a mode row and never cleared, so from then on handleResult treats
     * every result as coming from a set request rather than the initial load.
     */
    public boolean modeChanged = false;
    public boolean configReady = false;


    @Override
    public void onDataLoaded(Bundle bundle) {
        // findViews must run before initPresenter, because the load started there ends in
        // callbacks that write to these views.
        setContentView(R.layout.activity_battery_work_mode);
        findViews();
        initPresenter();
        bindListeners();
    }

    @Override
    public void onWorkModeLoaded(WorkModeBean bean) {
        // configReady is set here, so the check at the end of this method always passes and the
        // progress bar is dismissed.
        configReady = true;
        if (bean != null) {
            updateModeSelection(bean.getModeType());

            // The threshold tip is rewritten only when the device reports a threshold; otherwise
            // the tip from the layout stays unchanged.
            if (bean.getPowerThreshold() != null) {
                Integer tip = bean.getPowerThreshold();
                setPowerThresholdTip(FunSDK.TS("TR_SmartPowerTips"), tip);
            }
        }
        if (configReady) reloadData();
    }


    public final void initPresenter() {
        // The presenter is bound to this device id and channel, and init runs before loadWorkMode.
        presenter = new BatteryWorkModePresenterImpl(getScreenDevId(), getCurrentChannel(), this);
        presenter.init();
        presenter.loadWorkMode();
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        liveModeLayout.setOnClickListener(this);
        alarmModeLayout.setOnClickListener(this);
    }

    public final void findViews() {
        titleBar = findViewById(R.id.battery_working_mode_title);
        normalModeTip = findViewById(R.id.tv_normal_working_mode_tip);
        liveModeLayout = findViewById(R.id.rl_live_recording_mode);
        alarmModeLayout = findViewById(R.id.rl_alarm_recording_mode);
        alarmModeSelect = findViewById(R.id.iv_alarm_mode_select);
        liveModeSelect = findViewById(R.id.iv_live_mode_select);
    }


    /**
     * @param tip       包含 "30%" 的提示文字
     * @param threshold 电量阈值
     */
    public final void setPowerThresholdTip(String tip, int threshold) {
        // Replaces the literal 30% with the real threshold and colours only that part: for "Below
        // 30% power" and threshold 20, the parts are "Below " and " power", the result is "Below
        // 20% power", and the span covers 6 to 9.
        String[] split = tip.split("30%");
        String fstPart = split[0];
        String lstPart = split[1];
        String thresholdTip = "" + threshold + "%";
        String completeStr = fstPart + thresholdTip + lstPart;
        SpannableString spannableString = new SpannableString(completeStr);
        spannableString.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.theme_color)),
                fstPart.length(),
                fstPart.length() + thresholdTip.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        normalModeTip.setText(spannableString);
    }


    /**
     * @param modeType 选项类型：实时录制=1   报警录制=0
     */
    public final void updateModeSelection(int modeType) {
        // Only 1 selects live mode; 0 and any other value select alarm mode. The two image
        // resources are simply swapped between the icons.
        if (modeType == 1) {
            liveModeSelect.setImageResource(2131231543);
            alarmModeSelect.setImageResource(2131231542);
        } else {
            liveModeSelect.setImageResource(2131231542);
            alarmModeSelect.setImageResource(2131231543);
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // No SDK message is handled here; results come through the presenter callbacks.
        return 0;
    }

    @Override
    public void handleResult(Message msg, MsgContent arg, String json) {
        // 获取
        if (!modeChanged) {
            configReady = true;
            Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
            BatteryWorkModeActivity.this.finish();
        }

        // 设置
        else {
            // This one code from a set request gets the charging tip and skips the generic error
            // handler.
            if (msg.arg1 == -70184) {
                ToastUtils.show(this, FunSDK.TS("TR_Charging_Tips"), Toast.LENGTH_LONG);
                return;
            }
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, arg.str, true);
        }
    }

    @Override
    public void reloadData() {
        // Hides the progress bar shown by onConfigResult.
        getBarHelper().dismiss();
    }

    @Override
    public void onConfigResult(boolean success, String json) {
        getBarHelper().show();
        getBarHelper().setSuccess(success);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class has torn down.
        presenter.release();
    }

    @Override
    public void onStatusChanged(int viewId) {
        // The row ids map to the same values updateModeSelection reads: alarm row to 0, live row
        // to 1. Other ids are ignored. modeChanged is set before the request, so a failing result
        // is handled as a set error.
        switch (viewId) {
            case R.id.rl_alarm_recording_mode:
                modeChanged = true;
                presenter.setWorkMode(0);
                break;
            case R.id.rl_live_recording_mode:
                modeChanged = true;
                presenter.setWorkMode(1);
                break;
        }
    }

}
