/*
 * Shows a screen that comes before preset setup. onDataLoaded inflates the layout, reads the smart
 * type from the launching intent, binds the title bar and confirm button, and then wires their
 * clicks. The back arrow closes the screen, and confirm passes the stored smart type on to
 * PresetActivity.launch.
 */
package com.sydevia.devset.preset.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

/**
 * 预置点设置界面
 */
public class PresetPreActivity extends DeviceBaseActivity {
    public int smartType;
    public XTitleBar titleBar;
    public BtnColorBK confirmButton;  // 确认按钮

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_pre_preset);
        // If the intent has no "SMART_TYPE" extra, smartType is -1, and that value is still passed
        // on to PresetActivity.
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);
        bindPresetViews();
        bindPresetEvents();
    }


    private void bindPresetViews() {
        titleBar = findViewById(R.id.pre_preset_title);
        confirmButton = findViewById(R.id.confirm);
    }

    private void bindPresetEvents() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                PresetPreActivity.this.finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPresetActivity();
            }
        });
    }

    /**
     * 进入预置点设置界面
     */
    public void startPresetActivity() {
        PresetActivity.launch(this, smartType);
    }


    /**
     * A status change for the confirm id leads to the same PresetActivity launch as a direct click
     * on the button.
     */
    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.confirm) {
            startPresetActivity();
        }

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }


}
