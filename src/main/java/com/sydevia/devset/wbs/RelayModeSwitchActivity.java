/*
 * Reads the base station mode once on load into baseStationMode and ticks the matching row.
 * Picking the other mode changes that object, ticks it at once and writes it back. A failed write
 * shows the error and reads the config again, so the ticks return to the device's value; a success
 * only shows a toast.
 */
package com.sydevia.devset.wbs;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BaseStationMode;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import common.BytesUtils;
import errors.ErrorHandler;

/**
 * How the base station relays its cameras (WIFINVR.BaseStationMode): mode 1 or mode 2, the two
 * modes in which the settings page offers this screen. The mode picked is written at once.
 */
public class RelayModeSwitchActivity extends DeviceBaseActivity {
    public static final String CONFIG_NAME = "WIFINVR.BaseStationMode";

    public XTitleBar titleBar;
    public ListSelectItem modeOneItem;
    public ListSelectItem modeTwoItem;
    /**
     * Null until the first read parses, and until then saveMode is a no-op.
     */
    public BaseStationMode baseStationMode;

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_relay_mode_switch);
        titleBar = findViewById(R.id.relay_mode_title);
        titleBar.setTitleText(FunSDK.TS("TR_Relay_Mode"));
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        modeOneItem = findViewById(R.id.lsi_relay_mode_one);
        modeTwoItem = findViewById(R.id.lsi_relay_mode_two);
        modeOneItem.setOnClickListener(this);
        modeTwoItem.setOnClickListener(this);
        getBarHelper().show();
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), CONFIG_NAME, 1024, -1, 8000, 0);
    }

    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.lsi_relay_mode_one) {
            saveMode(1);
        } else if (id == R.id.lsi_relay_mode_two) {
            saveMode(2);
        }
    }

    public final void saveMode(int mode) {
        if (baseStationMode == null) {
            return;
        }
        // Picking the current mode writes nothing.
        if (baseStationMode.getBaseStaMode() == mode) {
            showMode(mode);
            return;
        }
        // The model and the ticks change before the device answers; a failure is undone by the
        // re-read in OnFunSDKResult.
        baseStationMode.setBaseStaMode(mode);
        showMode(mode);
        getBarHelper().show();
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), CONFIG_NAME,
                HandleConfigData.getSendData(CONFIG_NAME, "0x08", baseStationMode), -1, 8000, 0);
    }

    public final void showMode(int mode) {
        // A mode other than 1 or 2 ticks neither row.
        modeOneItem.setRightImage(mode == 1 ? 1 : 0);
        modeTwoItem.setRightImage(mode == 2 ? 1 : 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Exact match on ex.str; replies for other configs, or with a null str, are ignored.
        if (!CONFIG_NAME.equals(ex.str)) {
            return 0;
        }
        getBarHelper().dismiss();
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
            if (msg.what == 5129) {
                // The write failed: the device keeps its mode, so it is read again.
                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), CONFIG_NAME, 1024, -1, 8000, 0);
            }
            return 0;
        }
        if (msg.what == 5128) {
            HandleConfigData<BaseStationMode> data = new HandleConfigData<>();
            // If the payload does not parse, the previous object and ticks remain.
            if (data.getDataObj(BytesUtils.bytesToString(ex.pData), BaseStationMode.class)) {
                baseStationMode = data.getObj();
                showMode(baseStationMode.getBaseStaMode());
            }
        } else if (msg.what == 5129) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        }
        return 0;
    }
}
