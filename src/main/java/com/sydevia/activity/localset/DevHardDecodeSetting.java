/*
 * Lets the user pick automatic, software or hardware video decoding. The saved choice is read from
 * preferences to check a radio button, and later changes both apply the mode to the decoder and
 * store it. Setup order matters: views must be found before the stored choice is checked, and the
 * change listener is attached only afterwards, so restoring does not apply or save the mode again.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.widget.RadioGroup;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.lib.decoder.DecoderManaer;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;
import app.util.PreferenceHelper;

/**
 * 硬件解码设置
 */
public class DevHardDecodeSetting extends DeviceBaseActivity {
    public RadioGroup decodeRadioGroup;
    public XTitleBar titleBar;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hard_decode_setting);
        initViews();
        restoreDecodeChoice();
        setupListeners();
    }

    public final void restoreDecodeChoice() {
        // Stored codes are -1 for auto, 0 for software and 1 for hardware, with -1 when nothing
        // was saved; any other value matches no case and leaves the group as the layout set it.
        int decodeMode = PreferenceHelper.getInstance(this).getInt("device_decoding", -1);
        switch (decodeMode) {
            case -1:
                decodeRadioGroup.check(R.id.auto_decode);
                break;
            case 0:
                decodeRadioGroup.check(R.id.soft_decode);
                break;
            case 1:
                decodeRadioGroup.check(R.id.hard_decode);
                break;
        }
    }

    public final void setupListeners() {
        // Each choice passes the same code to the decoder and to the "device_decoding" preference,
        // so the value restored on the next visit matches what was applied.
        decodeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.auto_decode) {
                    DecoderManaer.SetEnableSDKInHardDec(-1);
                    PreferenceHelper.getInstance(DevHardDecodeSetting.this).putValue("device_decoding", -1);
                } else if (checkedId == R.id.soft_decode) {
                    DecoderManaer.SetEnableSDKInHardDec(0);
                    PreferenceHelper.getInstance(DevHardDecodeSetting.this).putValue("device_decoding", 0);

                } else if (checkedId == R.id.hard_decode) {
                    DecoderManaer.SetEnableSDKInHardDec(1);
                    PreferenceHelper.getInstance(DevHardDecodeSetting.this).putValue("device_decoding", 1);
                }
            }
        });
        titleBar.setLeftClick(this::closePage);
    }

    private void closePage() {
        finish();
    }

    public final void initViews() {
        decodeRadioGroup = findViewById(R.id.rg_hard_selected);
        titleBar = findViewById(R.id.dev_hard_set_title);
    }

    @Override
    public void onStatusChanged(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
