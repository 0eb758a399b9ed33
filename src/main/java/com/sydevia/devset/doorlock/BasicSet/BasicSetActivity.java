/*
 * Shows and edits a door lock's basic settings: device name, sleep time, two-way talk mode and
 * left-right and up-down image flip. The layout starts with the sleep and talk rows disabled; the
 * presenter's callbacks (onDeviceConnected, then showSleepTime and showFlip) fill them in and
 * enable them. Edits stay on screen until save() sends every value at once, including a bitmap of
 * the name drawn by the OSD text view. The modified and touched flags drive the unsaved-changes
 * prompt in onBackPressed, and onSaveSuccess clears modified before finishing.
 */
package com.sydevia.devset.doorlock.BasicSet;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SpinnerSelectItem;

import app.dialog.ModifyDevNameDialog;

import app.presenter.BasePresenterActivity;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import common.BytesUtils;

import devtype.DeviceTypes;

import doorlock.basicset.BasicSetPresenter;
import doorlock.basicset.BasicSetPresenterImpl;
import doorlock.basicset.BasicSetView;

import java.util.ArrayList;
import java.util.List;

public class BasicSetActivity extends BasePresenterActivity<BasicSetPresenter> implements BasicSetView, ModifyDevNameDialog.NameCallback {
    public ListSelectItem nameItem, talkModeItem, flipLeftRightItem, flipUpDownItem;
    public SpinnerSelectItem sleepTimeItem;
    public Spinner sleepSpinner;
    public TextView osdTextView;
    public ModifyDevNameDialog nameInputDialog;

    /**
     * Display labels for the sleep spinner; their order must match the values array {15, 30} given
     * to setSpinnerAdapter, and showSleepTime selects by index 0 or 1.
     */
    public String[] sleepOptions = new String[]{"15" + FunSDK.TS("s"), "30" + FunSDK.TS("s")};

    /**
     * Set by status changes and by user spinner picks, cleared only by onSaveSuccess; while true,
     * back asks for confirmation instead of leaving.
     */
    public boolean modified = false;
    /**
     * Becomes true on the first finger-down on the spinner, so selections made earlier in code do
     * not count as user edits.
     */
    public boolean touched = false;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_basic_set_act);
        initView();
    }

    @Override
    public BasicSetPresenter createPresenter() {
        return new BasicSetPresenterImpl(this);
    }

    public final void initView() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        ((XTitleBar) findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                save();
            }
        });
        osdTextView = findViewById(R.id.osd_tv);
        nameItem = findViewById(R.id.basic_set_name);
        sleepTimeItem = findViewById(R.id.basic_sleep_time);
        sleepSpinner = sleepTimeItem.getSpinner();
        talkModeItem = findViewById(R.id.basic_talk_mode);
        flipLeftRightItem = findViewById(R.id.set_flip_lr);
        flipUpDownItem = findViewById(R.id.set_flip_ud);

        // These rows stay disabled until data arrives: name when device info is found below, sleep
        // time in showSleepTime, talk mode in onDeviceConnected.
        nameItem.setEnabled(false);
        sleepTimeItem.setEnabled(false);
        talkModeItem.setEnabled(false);

        setSpinnerAdapter(sleepSpinner, sleepOptions, new int[]{15, 30});

        nameItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
        flipLeftRightItem.setOnClickListener(this);
        flipUpDownItem.setOnClickListener(this);

        // Taps on the right-hand part of a row are forwarded as a click on the whole row, so both
        // areas run the same click handling.
        nameItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem view, View v) {
                view.performClick();
            }
        });
        talkModeItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem view, View v) {
                view.performClick();
            }
        });

        sleepSpinner.setOnItemSelectedListener(itemSelectedListener);
        sleepSpinner.setOnTouchListener(spinnerTouchListener);

        // The talk-mode row is hidden when a per-device preference keyed by "delete_sound" plus
        // the device id is true.
        if (PreferenceHelper.getInstance(this).getBoolean("delete_sound" + getScreenDevId(), false)) {
            talkModeItem.setVisibility(View.GONE);
        }

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(getScreenDevId());
        if (deviceInfo != null) {
            nameItem.setEnabled(true);
            nameItem.setRightText(deviceInfo.getDevName());
            setOsdText(deviceInfo.getDevName());
        }
    }

    @Override
    public void onStatusChanged(int id) {
        // Marks the screen modified for any status change, even before a new name is chosen, so
        // cancelling the name dialog still triggers the back prompt.
        modified = true;
        if (id == R.id.basic_set_name) {
            nameInputDialog = new ModifyDevNameDialog(this, nameItem.getRightText());
            nameInputDialog.setCallback(this);
            // names of the other devices, a new name must not repeat them
            List<String> names = new ArrayList<>();
            for (SDBDeviceInfo info : DataCenter.getInstance().getDevList()) {
                if (!StringUtils.contrast(info.getSN(), getScreenDevId())) {
                    names.add(info.getDevName());
                }
            }
            nameInputDialog.setExistingNames(names, FunSDK.TS("Device_name_already_exists"));
            nameInputDialog.show();
        }
    }

    @Override
    public void onNameSubmitted(String name) {
        // An empty name is ignored, leaving the previous name and OSD preview unchanged.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Only the screen changes here; the name reaches the device when save() passes the row's
        // right text to setConfig.
        nameItem.setRightText(name);
        setOsdText(name);
    }

    @Override
    public void onTextUpdate(String text) {

    }

    @Override
    public void onDeviceConnected(boolean isOn) {
        talkModeItem.setEnabled(true);
        // The talk image is 1 when DeviceTypes reports two-way talk on for this device; the
        // support flag passed in is true if the device type is a two-way-talk type or the SDK
        // ability value is above 0.
        talkModeItem.setRightImage(
                DeviceTypes.isTwoWayTalkOn(
                        this,
                        getScreenDevId(),
                        DeviceTypes.isTwoWayTalkDevType(DataCenter.getInstance().getDevType(getScreenDevId()))
                                || FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0
                ) ? 1 : 0
        );

        // Asks the presenter for the stored config once the device is connected, with 0 as the
        // second argument, the same value save() passes.
        presenter.getConfig(getScreenDevId(), 0);
    }

    @Override
    public void showSleepTime(int sleepTime) {
        sleepTimeItem.setEnabled(true);
        // Maps seconds to an option index: 10 or 15 picks index 0 (15 s), 20 or 30 picks index 1
        // (30 s), and anything above 30 leaves the current selection untouched.
        if (sleepTime <= 15) {
            sleepSpinner.setSelection(0);
        } else if (sleepTime <= 30) {
            sleepSpinner.setSelection(1);
        }
    }

    @Override
    public void showFlip(int flipLR, int flipUD) {
        // Any value above 1 is shown as 0, so a flipLR of 2 displays the same as 0, while 0 and 1
        // are shown as given.
        flipLeftRightItem.setRightImage(flipLR > 1 ? 0 : flipLR);
        flipUpDownItem.setRightImage(flipUD > 1 ? 0 : flipUD);
    }

    @Override
    public void onSaveSuccess() {
        modified = false;
        // Posts a change event for this device on the default EventBus before closing.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(MessageEvent.SYSTEM_CHANGE_INFORMATION, getScreenDevId()));
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onSessionChanged(boolean result) {
        super.onSessionChanged(result);
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            // Confirming this prompt finishes the activity without saving; the null listener means
            // cancelling just closes the prompt and stays on the screen.
            CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, null);
            return;
        }
        super.onBackPressed();
    }

    public final void save() {
        int sleepTime = getSpinnerValue(sleepSpinner);
        // May be null when the OSD view yields no bytes; the null is passed on to setConfig
        // unchanged.
        SDK_TitleDot titleDot = this.createTitleDot();
        presenter.setConfig(
                getScreenDevId(), 0,
                nameItem.getRightText(),
                sleepTime, titleDot,
                flipLeftRightItem.getRightValue(),
                flipUpDownItem.getRightValue());

        // The talk-mode choice is stored straight away through DeviceTypes, before and regardless
        // of the outcome of setConfig.
        DeviceTypes.setTwoWayTalkOn(this, getScreenDevId(), talkModeItem.getRightValue() == 1);
    }

    public final SDK_TitleDot createTitleDot() {
        // Copies the rendered OSD text pixels into the SDK title structure, with width and height
        // cast to short from the view's current size.
        byte[] osd = AppUtils.getViewBytes(osdTextView);
        if (osd != null) {
            SDK_TitleDot titleDot = new SDK_TitleDot(osdTextView.getWidth(), osdTextView.getHeight());
            BytesUtils.copyBytes(titleDot.st_3_pDotBuf, osd);
            titleDot.st_0_width = (short) osdTextView.getWidth();
            titleDot.st_1_height = (short) osdTextView.getHeight();
            return titleDot;
        }
        return null;
    }

    public final void setOsdText(String measureText) {
        osdTextView.setText(measureText);
        // Example: a measured width of 53.4 gives (int) 53, remainder 5, so 53.4 + 8 - 5 = 56.4
        // and the width becomes 56; a width of 48.7 gives (int) 48, remainder 0, so it stays 48.
        float txtWidth = osdTextView.getPaint().measureText(measureText);
        // the OSD width is rounded up to a multiple of 8
        int width = (int) txtWidth % 8 == 0 ? ((int) txtWidth) : (int) (txtWidth + 8 - (int) txtWidth % 8);
        osdTextView.setWidth(width);
        // A new layout pass is requested so createTitleDot later reads the updated width and
        // height.
        findViewById(R.id.osd_tv).requestLayout();
    }

    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Selections made in code, such as the one from showSleepTime before any touch, do not
            // set modified.
            if (touched) {
                modified = true;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    public View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touched = true;
            }
            // Returning false leaves the touch to the spinner, so it still opens its dropdown as
            // usual.
            return false;
        }
    };
}
