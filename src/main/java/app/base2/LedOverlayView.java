package app.base2;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.ui.controls.ListSelectItem;

import common.BytesUtils;

/**
 * Light settings of a fish-eye bulb whose only light is its LED ring (FishEyePlatform LedAbility
 * 1): the LED switch and its brightness ("Consumer.LedCtrl": "Enable", "Brightness" 0-100). Each
 * change is sent at once.
 */
public class LedOverlayView extends BaseSdkView {

    public static final String LED_CTRL = "Consumer.LedCtrl";

    public ListSelectItem ledSwitch;
    public SeekBar brightnessBar;
    public TextView brightnessText;
    public JSONObject ledCtrl;

    public LedOverlayView(Context context, String devId) {
        init(context);
        this.name = devId;
        rootView = LayoutInflater.from(context).inflate(R.layout.led_overlay_view, null);
        ledSwitch = rootView.findViewById(R.id.lsi_led_switch);
        brightnessBar = rootView.findViewById(R.id.sb_led_brightness);
        brightnessText = rootView.findViewById(R.id.tv_led_brightness);
        ledSwitch.setTitle(FunSDK.TS("TR_Led_Light"));
        ledSwitch.setOnRightClick((item, v) -> {
            if (ledCtrl != null) {
                ledCtrl.put("Enable", item.getRightValue() == 1);
                brightnessBar.setEnabled(item.getRightValue() == 1);
                save();
            }
        });
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessText.setText(FunSDK.TS("Brightness") + " " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // only a released slider is sent
                if (ledCtrl != null) {
                    ledCtrl.put("Brightness", seekBar.getProgress());
                    save();
                }
            }
        });
        // nothing can be changed before the bulb has answered
        ledSwitch.setEnabled(false);
        brightnessBar.setEnabled(false);
        FunSDK.DevGetConfigByJson(sdkUserId, name, LED_CTRL, 1024, -1, 8000, 0);
    }

    private void save() {
        if (listener != null) {
            listener.showProgress();
        }
        FunSDK.DevSetConfigByJson(sdkUserId, name, LED_CTRL,
                HandleConfigData.getSendData(LED_CTRL, "0x08", ledCtrl), -1, 8000, 0);
    }

    private void show() {
        boolean on = ledCtrl.getBooleanValue("Enable");
        ledSwitch.setEnabled(true);
        ledSwitch.setRightImage(on ? 1 : 0);
        brightnessBar.setEnabled(on);
        brightnessBar.setProgress(ledCtrl.getIntValue("Brightness"));
        brightnessText.setText(FunSDK.TS("Brightness") + " " + brightnessBar.getProgress());
    }

    /** Shows the state last read or sent again, e.g. when the view is attached anew. */
    @Override
    public void createView() {
        if (ledCtrl != null) {
            show();
        }
    }

    /** The LED has no times to pick: a picker result is not this view's. */
    @Override
    public boolean handleResult(int msgId, int i, boolean intent) {
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (!LED_CTRL.equals(msgContent.str)) {
            return 0;
        }
        // failures dismiss the progress and are told by the base
        super.OnFunSDKResult(msg, msgContent);
        if (msg.arg1 < 0) {
            if (msg.what == 5129) {
                // the bulb keeps its state: read it back
                FunSDK.DevGetConfigByJson(sdkUserId, name, LED_CTRL, 1024, -1, 8000, 0);
            }
            return 0;
        }
        if (msg.what == 5128) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData), JSONObject.class)) {
                ledCtrl = (JSONObject) data.getObj();
                show();
            }
        } else if (msg.what == 5129) {
            notifyFinish();
        }
        return 0;
    }
}
