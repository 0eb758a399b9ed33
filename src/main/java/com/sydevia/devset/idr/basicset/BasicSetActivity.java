/*
 * Activity screen that shows and edits one device's basic settings: its name and an OSD bitmap
 * drawn from that name, sleep time, talk mode, lamp, light mode, turn speed, speaker and mic
 * volume, image flip and language. initLayout builds the views and fills what is known locally;
 * the BasicSetView callbacks then reveal and fill each row, and setTalkMode asks the presenter to
 * load more config. User edits arrive mostly through onStatusChanged and set the shared changed
 * flag. The title bar's right button runs saveSettings, which sends everything to the presenter;
 * onSaveSuccess clears the flag, broadcasts an event and closes, while onBackPressed asks for
 * confirmation whenever the flag is still set.
 */
package com.sydevia.devset.idr.basicset;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import basicset.BasicSetPresenter;
import basicset.BasicSetPresenterImpl;
import basicset.BasicSetView;

import common.BytesUtils;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SpinnerSelectItem;

import devtype.DeviceTypes;
import app.dialog.ModifyDevNameDialog;
import org.greenrobot.eventbus.EventBus;
import app.presenter.BasePresenterActivity;
import app.select.SelectListAdapter;
import app.util.AppUtils;
import app.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as the name dialog's callback, so a submitted name comes back
 * through onNameSubmitted.
 */
public class BasicSetActivity extends BasePresenterActivity<BasicSetPresenter> implements BasicSetView, ModifyDevNameDialog.NameCallback {
    private TextView osdText;
    ExtraSpinner speedSpinner;
    private Spinner sleepSpinner;
    private ExtraSpinner<Integer> lightSpinner;
    private ListSelectItem micVolumeItem, nameItem, talkModeItem, lampItem,doubleLightItem,speedTurnItem,audioVolumeItem;
    private SpinnerSelectItem sleepTimeItem, languageItem;
    private ModifyDevNameDialog nameDialog;
    private ListSelectItem flipLrItem, flipUdItem;
    /**
     * Set by any onStatusChanged, a tap on the talk switch or confirming never-sleep; cleared only
     * in onSaveSuccess; read by onBackPressed to decide whether to prompt.
     */
    private boolean changed = false;
    private boolean spinnerTouched = false; //休眠时间点击标记
    private boolean ptzLeftControl = false, ptzUpControl = false; // 云台控制方向
    /**
     * Holds the sleep spinner position captured on touch down, not the turn speed;
     * setupSpeedSpinner uses a local variable of the same name that shadows it.
     */
    private int speedIndex;

    @Override
    public void setLanguageOptions(String[] items, int[] values) {
        setViewVisibility(R.id.device_language, View.VISIBLE);
        setSpinnerAdapter(R.id.device_language, items, values);
    }

    @Override
    public void onNameSubmitted(String name) {
        // An empty name is ignored, so the row and the OSD text keep the previous name.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        nameItem.setRightText(name);
        // Resizing the OSD view here means the next buildOsdDot renders the new name.
        updateOsdText(name);
    }

    @Override
    public void onNameChanged(String s) {
    }

    @Override
    public void setMicVolume(DevVolumeBean volume){
        // With a null bean the mic row stays in its layout default state.
        if (volume != null) {
            micVolumeItem.setVisibility(View.VISIBLE);
            SeekBar seekbar = micVolumeItem.getExtraSeekbar();
            seekbar.setMax(100);
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The bar runs 0..100 but 0 is pushed back to 1, and that setProgress call
                    // re-enters this listener with 1, so the bean never receives a volume below 1.
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    }
                    // The same bean passed in is written in place, with both channels always set
                    // to one value.
                    volume.setLeftVolume(progress);
                    volume.setRightVolume(progress);

                    micVolumeItem.setRightText("" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The right channel alone decides the starting position and label.
            seekbar.setProgress(volume.getRightVolume());
            micVolumeItem.setRightText("" + volume.getRightVolume());
        }
    }

    @Override
    public void setLightMode(int lightMode){
        // The light spinner is rebuilt on each call; its values are 1 for infrared and 2 for white
        // light, and setValue picks the matching entry.
        initLightSpinner();
        lightSpinner.setValue(lightMode);
        doubleLightItem.setRightText(lightSpinner.getSelectedName());
    }

    @Override
    public void setFlipState(CameraParamBean cameraParamBean){
        if (cameraParamBean != null) {
            flipLrItem.setVisibility(View.VISIBLE);
            flipUdItem.setVisibility(View.VISIBLE);
            // Both flags arrive as byte arrays; any value above 1 is shown as off, so 0 stays 0, 1
            // stays 1 and 2 becomes 0.
            int lrState = BytesUtils.toInt(cameraParamBean.PictureMirror);
            int udState = BytesUtils.toInt(cameraParamBean.PictureFlip);
            flipLrItem.setRightImage(lrState > 1 ? 0 : lrState );
            flipUdItem.setRightImage(udState > 1 ? 0 : udState );
        }
    }

    @Override
    public void setTalkMode(boolean hasTalkMode){
        talkModeItem.setEnabled(true);
        // Two-way support comes from the device type or from a positive ability flag;
        // DeviceTypes.isTwoWayTalk combines it with the locally stored choice to set the switch to
        // 1 or 0.
        boolean is2WayTalk = DeviceTypes.supportsTwoWayTalk(DataCenter.getInstance().getDeviceNType(getScreenDevId()))
                || FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0;
        talkModeItem.setRightImage(DeviceTypes.isTwoWayTalk(this, getScreenDevId(), is2WayTalk) ? 1 : 0);
        // Loading further config is chained after the talk mode row is filled.
        presenter.loadConfig(getScreenDevId(), 0);
    }

    @Override
    public void setLampState(int lampState){
        lampItem.setVisibility(View.VISIBLE);
        // lampState is used directly as the switch value, which saveSettings reads back with
        // getRightValue.
        lampItem.setRightImage(lampState);
    }

    @Override
    public void initLayout() {
        super.initLayout();

        // The layout must be set before initViews looks up views, and loadDeviceSettings relies on
        // the fields initViews assigns.
        setContentView(R.layout.idrset_basic_set_act);
        initViews();
        loadDeviceSettings();
    }

    @Override
    public void onSaveSuccess() {
        changed = false;
        // Other subscribers receive the device id so they can refresh its information before this
        // screen closes.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.SYSTEM_CHANGE_INFORMATION, getScreenDevId()));
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void setLanguage(int index){
        // The index is a spinner position, and saveSettings sends the selected position back as
        // the language.
        languageItem.setSelection(index);
    }

    @Override
    public void setAudioVolume(DevVolumeBean volume){
        // volume is dereferenced below without a null check, so callers must pass a non-null bean.
        audioVolumeItem.setVisibility(View.VISIBLE);
        SeekBar seekbar = audioVolumeItem.getExtraSeekbar();
        seekbar.setMax(100);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress <= 0) {
                    seekBar.setProgress(1);
                    return;
                }
                volume.setLeftVolume(progress);
                volume.setRightVolume(progress);

                audioVolumeItem.setRightText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar.setProgress(volume.getRightVolume());
        audioVolumeItem.setRightText("" + volume.getRightVolume());
    }

    @Override
    public void setSleepTime(int time){
        // Mapping from seconds to position: on low-power devices -2 selects 2 (never sleep);
        // otherwise up to 15 selects 0 and up to 30 selects 1, so 20 selects 1 while 45 leaves the
        // selection unchanged.
        sleepTimeItem.setEnabled(true);
        if(DataCenter.getInstance().getDeviceNType(getScreenDevId()) == DeviceTypes.TYPE_LOW_POWER){
            if (time == -2){
                sleepSpinner.setSelection(2);
            } else if (time <=  15){
                sleepSpinner.setSelection(0);
            } else if (time <=  30){
                sleepSpinner.setSelection(1);
            }
        }else {
            if (time <= 15) {
                sleepSpinner.setSelection(0);
            } else if (time <= 30) {
                sleepSpinner.setSelection(1);
            }
        }
    }

    /**
     * Name, sleep and talk rows start disabled and are enabled only once data arrives: name in
     * loadDeviceSettings, sleep in setSleepTime, talk in setTalkMode.
     */
    private void initViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        ((XTitleBar) findViewById(R.id.dev_set_title))
                .setRightIvClick(new XTitleBar.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        saveSettings();
                    }
                });
        osdText = findViewById(R.id.osd_tv);
        nameItem = findViewById(R.id.basic_set_name);
        sleepTimeItem = findViewById(R.id.basic_sleep_time);
        sleepSpinner = sleepTimeItem.getSpinner();
        talkModeItem = findViewById(R.id.basic_talk_mode);
        lampItem = findViewById(R.id.basic_open_lamp);
        languageItem = findViewById(R.id.device_language);

        nameItem.setEnabled(false);
        sleepTimeItem.setEnabled(false);
        talkModeItem.setEnabled(false);

        // Whether the talk mode row shows depends only on the stored IPC version, not on this
        // device.
        if (DeviceTypes.isTalkModeHidden(DataCenter.getInstance().getIpcVersion())) {
            talkModeItem.setVisibility(View.GONE);
        } else {
            talkModeItem.setVisibility(View.VISIBLE);
        }

        // Row clicks go to the activity and reach onStatusChanged keyed by the row id.
        nameItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
        // A tap on the right-side control is routed through performClick so that it reaches
        // onStatusChanged.
        nameItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem listSelectItem, View v) {
                listSelectItem.performClick();
            }
        });
        // The talk mode switch flips itself; a tap on it only marks the page changed.
        talkModeItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem listSelectItem, View v) {
                changed = true;
            }
        });
        // The touch listener records that the user opened the spinner, which lets the item
        // listener tell a user pick from a setSelection call.
        sleepSpinner.setOnItemSelectedListener(sleepItemListener);
        sleepSpinner.setOnTouchListener(sleepTouchListener);

        doubleLightItem = findViewById(R.id.lsi_double_light_switch);
        speedTurnItem = findViewById(R.id.lsi_speed_turn_round);
        audioVolumeItem = findViewById(R.id.set_dev_audio_volume);
        micVolumeItem = findViewById(R.id.set_dev_mic_volume);
        audioVolumeItem.setOnClickListener(this);
        micVolumeItem.setOnClickListener(this);

        flipLrItem = findViewById(R.id.set_flip_lr);
        flipUdItem = findViewById(R.id.set_flip_ud);
        flipLrItem.setOnClickListener(this);
        flipUdItem.setOnClickListener(this);
    }

    AdapterView.OnItemSelectedListener sleepItemListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only the never-sleep entry (position 2) chosen after a touch asks for confirmation;
            // confirming marks the page changed.
            if (spinnerTouched && position == 2) {
                // 在此处处理被点击状态下的选中逻辑
                CommonDialogs.showConfirmCancelDialogAligned(BasicSetActivity.this, FunSDK.TS("Set_Never_Sleep_Tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changed = true;
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling restores the position recorded on touch down, undoing the
                        // never-sleep pick.
                        sleepSpinner.setSelection(speedIndex);
                    }
                }, 3);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // 未选中任何项的情况
        }
    };
    View.OnTouchListener sleepTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                spinnerTouched = true;
                speedIndex = sleepSpinner.getSelectedItemPosition();
                // Returning false lets the spinner still handle the touch and open its drop-down.
                return false;
            }
            return false;
        }
    };

    @Override
    public void setupSpeedSpinner() {
        speedTurnItem.setVisibility(View.VISIBLE);
        final String[] speed = new String[]{FunSDK.TS("Slow"), FunSDK.TS("Normal"), FunSDK.TS("Fast")};
        final Integer[] indexs = new Integer[]{0, 1, 2};
        speedSpinner = speedTurnItem.getExtraSpinner();
        speedSpinner.setData(speed, indexs);
        int speedIndex = PreferenceHelper.getInstance(getApplicationContext())
                .getInt("turn_around_speed" + getScreenDevId(), 1);
        // A stored value above 2 falls back to 0, so a stored 5 shows Slow.
        if (speedIndex > 2){
            speedIndex = 0;
        }
        speedSpinner.setValue(speedIndex);
        speedTurnItem.setRightText(speed[speedIndex]);
        speedTurnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedTurnItem.refreshRight();
            }
        });
    }

    private void loadDeviceSettings() {
        // Low-power devices get a third option, never sleep, stored as -2; the option order
        // matches the positions setSleepTime selects.
        if(DataCenter.getInstance().getDeviceNType(getScreenDevId()) == DeviceTypes.TYPE_LOW_POWER){
            final String[] itemstr = new String[]{"15" + FunSDK.TS("s"), "30" + FunSDK.TS("s"), FunSDK.TS("Never_sleep")};
            final int[] intervalArray = {15, 30, -2};
            setSpinnerAdapter(sleepSpinner, itemstr, intervalArray);
        }else {
            final String[] itemstr = new String[]{"15" + FunSDK.TS("s"), "30" + FunSDK.TS("s")};
            final int[] intervalArray = {15, 30};
            setSpinnerAdapter(sleepSpinner, itemstr, intervalArray);
        }
        // 初始化云台控制方向
        ptzLeftControl = PreferenceHelper.getInstance(getBaseContext())
                .getBoolean("ptz_is_control_left" + getScreenDevId(), false);
        ptzUpControl = PreferenceHelper.getInstance(getBaseContext())
                .getBoolean("ptz_is_control_up" + getScreenDevId(), false);

        // Without a matching device record the name row stays disabled; shared devices hide the
        // name row entirely.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
        if (deviceInfo != null) {
            nameItem.setEnabled(true);
            nameItem.setRightText(deviceInfo.getDevName());
            updateOsdText(deviceInfo.getDevName());
            if (deviceInfo.isSharedDev()) {
                nameItem.setVisibility(View.GONE);
            }
        }
    }

    private void initLightSpinner() {
        doubleLightItem.setVisibility(View.VISIBLE);
        lightSpinner = doubleLightItem.getExtraSpinner();
        final String[] infraredOrShiled = new String[]{FunSDK.TS("TR_Infrared_Light"), FunSDK.TS("TR_White_Light")};
        final Integer[] infraredOrShiledValue = new Integer[]{1, 2};
        lightSpinner.setData(infraredOrShiled, infraredOrShiledValue);
        doubleLightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doubleLightItem.refreshRight();
            }
        });
        // A pick updates the row label and collapses the spinner, and saveSettings later reads the
        // chosen value 1 or 2.
        lightSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                doubleLightItem.setRightText(name);
                doubleLightItem.updateRightState(true);
            }

        });
    }

    /**
     * Renders osdText to a dot bitmap whose width updateOsdText keeps a multiple of 8; returns
     * null when the view gives no bytes, and that null is passed on to saveConfig.
     */
    private SDK_TitleDot buildOsdDot() {
        final byte[] dotBuf = AppUtils.viewToBytes(osdText);
        if (dotBuf != null) {
            SDK_TitleDot dot = new SDK_TitleDot(osdText.getWidth(), osdText.getHeight());
            BytesUtils.copy(dot.st_3_pDotBuf, dotBuf);
            // The size fields are narrowed to short, so view sizes above 32767 pixels would wrap.
            dot.st_0_width = (short) osdText.getWidth();
            dot.st_1_height = (short) osdText.getHeight();
            return dot;
        }
        return null;
    }

    private void saveSettings() {
        // An open speed or speaker-volume control is collapsed and the save still goes ahead, but
        // an open mic control is only collapsed and this tap saves nothing.
        if (speedTurnItem.isExtraShown()) {
            speedTurnItem.updateRightState(true);
        }
        if ((audioVolumeItem.isExtraShown())) {
            audioVolumeItem.updateRightState(true);
        }
        if ((micVolumeItem.isExtraShown())) {
            micVolumeItem.updateRightState(true);
        } else {
            // Turn speed is written to preferences only when its row is shown, and never goes to
            // the device.
            if(speedTurnItem.getVisibility()==View.VISIBLE){
                PreferenceHelper.getInstance(getApplicationContext())
                    .putInt("turn_around_speed" + getScreenDevId(), (Integer) speedSpinner.getSelectedValue());
            }
            int sleepTime = getSpinnerValue(sleepSpinner);
            int lampState = 0;
            // A hidden lamp row sends 0, and doubleLight stays 0 when setLightMode was never
            // called.
            if (lampItem.getVisibility() == View.VISIBLE) {
                lampState = lampItem.getRightValue();
            }
            int doubleLight = 0;
            if (lightSpinner != null) {
                doubleLight = lightSpinner.getSelectedValue().intValue();
            }
            presenter.saveConfig(getScreenDevId(), 0,
                    nameItem.getRightText(), sleepTime,
                    buildOsdDot(), lampState, languageItem.getSelectedItemPosition(), doubleLight,flipLrItem.getRightValue(),flipUdItem.getRightValue());
            // The talk choice is stored locally as soon as the save is requested, without waiting
            // for onSaveSuccess.
            boolean isTwoWayTalk = talkModeItem.getRightValue() == 1;
            DeviceTypes.setTwoWayTalk(this, getScreenDevId(), isTwoWayTalk);
        }
    }

    private void updateOsdText(String str) {
        osdText.setText(str);
        float width = osdText.getPaint().measureText(str);
        // Width is rounded up to a multiple of 8: 53.4 truncates to 53, 53 % 8 = 5, giving 53.4 +
        // 3 = 56.4 and a width of 56; 48.7 truncates to 48 and stays 48.
        if (((int) width) % 8 != 0) {
            osdText.setWidth((int) (width + 8 - ((int) width) % 8));
        } else {
            osdText.setWidth((int) width);
        }
        // The new width must be laid out before buildOsdDot reads the view size.
        findViewById(R.id.osd_tv).requestLayout();
    }

    @Override
    public BasicSetPresenter createPresenter() {
        return new BasicSetPresenterImpl(this);
    }

    @Override
    public void onStatusChanged(int itemId) {
        // Every row event sets the flag, even opening a volume bar without moving it.
        changed = true;
        switch (itemId) {
            case R.id.basic_set_name:
                // The dialog starts from the current name; names of all other devices are passed
                // as taken, and the current device is skipped by comparing SN with the screen id
                // so keeping its own name is allowed.
                nameDialog = new ModifyDevNameDialog(this, nameItem.getRightText());
				nameDialog.setCallback(this);
				List<String> existingNameList = new ArrayList<>();
				List<SDBDeviceInfo>  mCurrentDevList = DataCenter.getInstance().getDeviceList();
				for (SDBDeviceInfo info : mCurrentDevList) {
					if (!StringUtils.contrast(info.getSN(), getScreenDevId())) {
						existingNameList.add(info.getDevName());
					}
				}
				nameDialog.setExistingNames(existingNameList, FunSDK.TS("Device_name_already_exists"));
				nameDialog.show();
                break;
            case R.id.basic_talk_mode:
                // Switches and flips toggle between 0 and 1, and saveSettings reads these values
                // back.
                talkModeItem.setRightImage(talkModeItem.getRightValue() != 0 ? 0 : 1);
                break;
            case R.id.set_flip_lr:
                flipLrItem.setRightImage(flipLrItem.getRightValue() != 0 ? 0 : 1);
                break;
            case R.id.set_flip_ud:
                flipUdItem.setRightImage(flipUdItem.getRightValue() != 0 ? 0 : 1);
                break;
            case R.id.set_dev_audio_volume:
                audioVolumeItem.refreshRight();
                break;
            case R.id.set_dev_mic_volume:
                micVolumeItem.refreshRight();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, confirming the prompt leaves without saving.
        if (changed) {
            CommonDialogs.showConfirmCancelDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStateChanged(boolean isOnline) {
        super.onStateChanged(isOnline);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
