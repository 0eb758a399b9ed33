/*
 * Shows and edits a device's lighting settings: status LED and voice-tip switches, LED light type
 * or garden-light mode with brightness, image-based day/night sensitivity, day/night color mode
 * and a notify light. requestAllConfigs asks the device for each config its abilities allow and
 * counts the open reads in pendingRequests. OnFunSDKResult parses each returned payload into the
 * matching bean field and reveals the rows that apply. User edits change that same bean and send
 * it back whole through a save method, and a save result only dismisses the progress bar and shows
 * a toast. Rows start hidden behind an empty view that hideEmptyView removes once any row is
 * shown.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.idr.NotifyLightBean;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.DayNightItem;

import app.select.SelectListAdapter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import common.BytesUtils;

import errors.ErrorHandler;

/**
 * Screen for a single device's light options; device id and channel come from the base class
 * through getScreenDevId and getCurrentChannel.
 */
public class LightSettingActivity extends DeviceBaseActivity {

    /**
     * Opens this screen with an Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LightSettingActivity.class);
        context.startActivity(intent);
    }

    public XTitleBar titleBar;

    public ListSelectItem lampSwitch;

    public ListSelectItem voiceTipSwitch;

    public ListSelectItem lightTypeItem;

    public ListSelectItem imageSensitivityItem;

    public ListSelectItem breathLampItem;

    public ListSelectItem gardenLightSwitch;

    public LinearLayout brightnessLayout;
    public SeekBar brightnessSeekBar;

    public LinearLayout dayNightLayout;
    public RadioGroup dayNightGroup;
    public RadioButton autoRadio;
    public RadioButton openRadio;
    public RadioButton closeRadio;

    /**
     * Count of config reads still outstanding; the progress bar is dismissed when a result brings
     * it down to zero.
     */
    public AtomicInteger pendingRequests;
    /**
     * Created fresh with pendingRequests on each requestAllConfigs call.
     */
    public AtomicInteger requestCounter;

    /**
     * Beans parsed from device replies; each stays null until its read succeeds, and the edit
     * handlers check for null so they do nothing until then.
     */
    public FbExtraStateCtrlBean statusLedConfig;
    public LP4GLedParameterBean ledParam;
    public NotifyLightBean notifyLight;
    public WorkModeBean workMode;

    /**
     * Holds the day/night color as a hex string and the DncThr threshold; both are written back
     * with setDayNightMode and the sensitivity bar.
     */
    public CameraParamBean cameraParam;
    /**
     * Options from the day/night list read; their values 5, 2 and 1 pick which radio buttons are
     * visible.
     */
    public List<DayNightItem> dayNightItems;
    public SeekBar sensitivitySeekBar;

    /**
     * Picker for light type 1, 2 or 3, filled in updateLightType with labels and matching integer
     * values.
     */
    public ExtraSpinner<Integer> lightTypeSpinner;

    /**
     * The layout must be inflated before initViews looks up views, and the views must exist before
     * requestAllConfigs changes their visibility.
     */
    @Override
    public void onDataLoaded(Bundle params) {
        setContentView(R.layout.activity_setting_light);
        initViews();
        requestAllConfigs();
    }

    /**
     * Binds views and wires listeners; clicks on the switch rows and radio buttons are routed to
     * this activity and handled in onStatusChanged.
     */
    private void initViews() {
        lampSwitch = findViewById(R.id.set_open_lamp);
        voiceTipSwitch = findViewById(R.id.set_open_voice);
        lightTypeItem = findViewById(R.id.lsi_light);
        imageSensitivityItem = findViewById(R.id.lsi_dev_image_sensibility);
        breathLampItem = findViewById(R.id.adv_breath_lamp);
        gardenLightSwitch = findViewById(R.id.lsi_garden_light_switch);
        brightnessLayout = findViewById(R.id.ll_light_seekbar);
        brightnessSeekBar = findViewById(R.id.light_seekbar);
        dayNightLayout = findViewById(R.id.llDayNightSetting);
        dayNightGroup = findViewById(R.id.radioGroupDayNight);
        autoRadio = findViewById(R.id.radioBtnAuto);
        openRadio = findViewById(R.id.radioBtnOpen);
        closeRadio = findViewById(R.id.radioBtnClose);

        lampSwitch.setOnClickListener(this);
        voiceTipSwitch.setOnClickListener(this);
        lightTypeItem.setOnClickListener(this);
        breathLampItem.setOnClickListener(this);

        openRadio.setOnClickListener(this);
        closeRadio.setOnClickListener(this);
        autoRadio.setOnClickListener(this);

        gardenLightSwitch.setOnClickListener(this);
        titleBar = findViewById(R.id.xtb_title);
        // Back on the title bar goes through canExit, so an open picker is handled first and the
        // screen is not closed.
        titleBar.setLeftClick(() -> onBackClick());
        // Brightness bar stores its value on every move but saves only when the user lets go, so a
        // drag sends one request.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (ledParam != null) {
                    // Progress is shifted up by one and capped at 100, so progress 0 stores
                    // brightness 1 and progress 49 stores 50; updateLightType applies the reverse
                    // shift.
                    ledParam.setBrightness(Math.min(progress + 1, 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (ledParam != null) {
                    saveLedParam();
                }
            }
        });
    }

    /**
     * Finishes only when canExit allows it.
     */
    private void onBackClick() {
        if (canExit()) {
            finish();
        }
    }

    /**
     * If the light-type or image-sensitivity row has its extra view shown, calls
     * updateRightState(true) on that row and returns false so that back press does not leave the
     * screen.
     */
    public final boolean canExit() {
        if (lightTypeItem.isExtraShown()) {
            lightTypeItem.updateRightState(true);
            return false;
        } else if (imageSensitivityItem.isExtraShown()) {
            imageSensitivityItem.updateRightState(true);
            return false;
        }
        return true;
    }

    /**
     * Handles device replies by message id: 5128 carries the config payloads that are parsed, and
     * 5129 only confirms saves. Each case picks its branch by the config name in ex.str, and the
     * method always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {

        switch (msg.what){
            case 5128: {
                // Every reply here counts down one read, whether it failed or not, so the bar
                // closes after the last expected reply.
                if (pendingRequests.decrementAndGet() == 0) {
                    getBarHelper().dismiss();
                }
                if (msg.arg1 < 0) {
                    // A failed Camera.Param read is ignored quietly; any other failed read closes
                    // the bar and goes to ErrorHandler.
                    if (!StringUtils.contrast(ex.str, "Camera.Param")) {
                        getBarHelper().dismiss();
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                    }
                } else {
                    if (StringUtils.contrast(ex.str, "FbExtraStateCtrl")) {
                        HandleConfigData data = new HandleConfigData();
                        // The object is stored only if it parsed and is really a
                        // FbExtraStateCtrlBean; the switch rows are then refreshed from it.
                        if (data.getDataObj(BytesUtils.bytesToString(ex.pData), FbExtraStateCtrlBean.class)
                                && (data.getObj() instanceof FbExtraStateCtrlBean)) {
                            statusLedConfig = (FbExtraStateCtrlBean) data.getObj();
                            updateSwitches();
                        }
                    } else if (StringUtils.contrast(ex.str, "Dev.LP4GLedParameter")) {
                        HandleConfigData data = new HandleConfigData();
                        if (data.getDataObj(BytesUtils.bytesToString(ex.pData), LP4GLedParameterBean.class)) {
                            ledParam = (LP4GLedParameterBean) data.getObj();
                            updateLightType();
                        }
                    } else if (StringUtils.contrast(ex.str, "Camera.Param")) {
                        HandleConfigData data = new HandleConfigData();
                        if (data.getDataObj(BytesUtils.bytesToString(ex.pData), CameraParamBean.class)) {
                            // The parser may return a list or a single bean; for a list only the
                            // first element is used, and an empty list leaves cameraParam as it
                            // was.
                            if (data.getObj() instanceof List) {
                                List params = (List) data.getObj();
                                if (params != null && params.size() > 0) {
                                    cameraParam = (CameraParamBean) params.get(0);
                                }
                            } else {
                                cameraParam = (CameraParamBean) data.getObj();
                            }
                            if (cameraParam != null) {
                                showImageSensitivity();
                                // DayNightColor is a "0x" prefixed hex string: "0x00000005" has
                                // its prefix cut and parses to 5, which checks the auto radio. A
                                // missing or malformed value throws, is caught here, and leaves
                                // the radios unchanged.
                                try {
                                    int color = Integer.parseInt(
                                            cameraParam.DayNightColor.substring(2),
                                            16);
                                    selectDayNightRadio(color);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (StringUtils.contrast(ex.str, "Consumer.NotifyLight")) {
                        HandleConfigData data = new HandleConfigData();
                        if (data.getDataObj(BytesUtils.bytesToString(ex.pData), NotifyLightBean.class)) {
                            notifyLight = (NotifyLightBean) data.getObj();
                            // A parsed notify-light config shows the breath lamp row with its
                            // switch set from isEnable.
                            if (notifyLight != null) {
                                hideEmptyView();
                                breathLampItem.setVisibility(View.VISIBLE);
                                breathLampItem.setSwitchState(notifyLight.isEnable() ? 1 : 0);
                            }
                        }
                    } else if (StringUtils.contrast(ex.str, "LPDev.WorkMode")) {
                        HandleConfigData data = new HandleConfigData();
                        // The LED parameter read runs only after the work mode reply, whether or
                        // not that reply parsed, so updateLightType can see workMode when it
                        // builds the light-type options.
                        if (data.getDataObj(BytesUtils.bytesToJsonString(ex.pData), WorkModeBean.class)) {
                            workMode = (WorkModeBean) data.getObj();
                        }
                        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                                "Dev.LP4GLedParameter", 1024, -1,
                                8000, 0);
                    } else if (StringUtils.contrast(ex.str, "Camera.DayNightList")) {
                        HandleConfigData data = new HandleConfigData();
                        // If the day/night list can't be parsed or cast, the whole day/night block
                        // is hidden instead.
                        try {
                            if (data.getDataObj(BytesUtils.bytesToJsonString(ex.pData), DayNightItem.class)) {
                                dayNightItems = (List<DayNightItem>) data.getObj();
                                updateDayNightOptions();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dayNightLayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
            case 5129: {
                // A failed save closes the bar and reports the error; successful saves of the four
                // named configs close the bar and show a toast.
                if (msg.arg1 < 0) {
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                } else {
                    if (   StringUtils.contrast(ex.str, "Dev.LP4GLedParameter")
                            || StringUtils.contrast(ex.str, "Camera.Param")
                            || StringUtils.contrast(ex.str, "Consumer.NotifyLight")
                            || StringUtils.contrast(ex.str, "FbExtraStateCtrl")) {
                        getBarHelper().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }

        return 0;
    }

    /**
     * Each switch row is shown only when the device reports the matching ability, and its state
     * comes from statusLedConfig; rows without the ability are hidden.
     */
    public final void updateSwitches() {
        if (statusLedConfig != null) {
            if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportStatusLed") > 0) {
                lampSwitch.setVisibility(View.VISIBLE);
                lampSwitch.setSwitchState(statusLedConfig.getIson());
                hideEmptyView();
            } else {
                lampSwitch.setVisibility(View.GONE);
            }
            if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportCloseVoiceTip") > 0) {
                voiceTipSwitch.setVisibility(View.VISIBLE);
                voiceTipSwitch.setSwitchState(statusLedConfig.getPlayVoiceTip());
                hideEmptyView();
            } else {
                voiceTipSwitch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the light row from ledParam, which must already be set. Devices with the
     * lighting-switch ability get an on/off garden-light switch, and others get the light-type
     * picker.
     */
    public final void updateLightType() {
        hideEmptyView();
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportLowPowerDoubleLightToLightingSwitch") > 0) {
            // 路灯
            findViewById(R.id.garden_light_layout).setVisibility(View.VISIBLE);
            // Type 2 means the garden light is on; the brightness row is shown only in that state
            // and only if brightness can be set.
            boolean value = ledParam.getType() == 2;
            gardenLightSwitch.setSwitchState(value ? 1 : 0);
            if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportLowPowerSetBrightness") > 0) {
                // Reverses the shift used when saving: brightness 50 shows as progress 49, and
                // brightness 0 is held at progress 0.
                brightnessSeekBar.setProgress(Math.max(ledParam.getBrightness() - 1, 0));
                brightnessLayout.setVisibility(value ? View.VISIBLE : View.GONE);
                gardenLightSwitch.setShowBottomLine(value);
            } else {
                brightnessLayout.setVisibility(View.GONE);
            }
        } else {
            lightTypeItem.setVisibility(View.VISIBLE);
            // getExtraSpinner may return null, and in that case the row is shown without any
            // options.
            lightTypeSpinner = lightTypeItem.getExtraSpinner();
            if (lightTypeSpinner != null) {
                boolean alert = FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportLPDoubleLightAlert") > 0;

                String[] items;
                Integer[] datas;
                if (alert) {
                    // The dual-light option (value 3) is offered only with the alert ability and
                    // when the work mode is not mode type 0 and not work state 0; a null workMode
                    // also allows it.
                    if (workMode != null && (workMode.getModeType() == 0 || workMode.getWorkStateNow() == 0)) {
                        items = new String[]{FunSDK.TS("TR_BW_Vision"), FunSDK.TS("TR_Spotlight_Vision")};
                        datas = new Integer[]{1,2};
                    } else {
                        items = new String[]{FunSDK.TS("TR_BW_Vision"), FunSDK.TS("TR_Spotlight_Vision"), FunSDK.TS("Double_Light_Vision")};
                        datas = new Integer[]{1,2,3};
                    }
                } else {
                    items = new String[]{FunSDK.TS("TR_BW_Vision"), FunSDK.TS("TR_Spotlight_Vision")};
                    datas = new Integer[]{1,2};
                }
                lightTypeSpinner.setData(items, datas);

                // Replaces the click listener set in initViews, so a tap refreshes the row's right
                // side and no longer reaches onStatusChanged.
                lightTypeItem.setOnClickListener(this::onLightTypeClick);
                lightTypeSpinner.setValue(ledParam.getType());
                if (ledParam.getType() == 1) {
                    lightTypeItem.setRightText(FunSDK.TS("TR_BW_Vision"));
                } else if (ledParam.getType() == 2) {
                    lightTypeItem.setRightText(FunSDK.TS("TR_Spotlight_Vision"));
                } else if (ledParam.getType() == 3) {
                    // A stored type 3 that the current work mode cannot offer is shown as
                    // spotlight with the picker on 2, while ledParam keeps type 3 until the user
                    // picks another option.
                    if (workMode != null && (workMode.getModeType() == 0 || workMode.getWorkStateNow() == 0)) {
                        lightTypeItem.setRightText(FunSDK.TS("TR_Spotlight_Vision"));
                        lightTypeSpinner.setValue(2);
                    } else {
                        lightTypeItem.setRightText(FunSDK.TS("Double_Light_Vision"));
                    }
                }
                // Picking an option writes its value into ledParam and saves it at once, then puts
                // the chosen label on the row.
                lightTypeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
                    @Override
                    public void onItemSelected(int index, String data, Integer value) {
                        if (ledParam != null) {
                            ledParam.setType(value);
                            saveLedParam();
                        }
                        lightTypeItem.setRightText(data);
                        lightTypeItem.updateRightState(true);
                    }
                });
            }
        }
    }

    /**
     * Counts each read before it is sent, so the total is known before any reply is handled. With
     * only the status LED and Camera.Param reads, for example, the count is 2 and the bar closes
     * on the second reply.
     */
    public final void requestAllConfigs() {
        pendingRequests = new AtomicInteger();
        requestCounter = new AtomicInteger();
        pendingRequests.set(0);
        pendingRequests.incrementAndGet();
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                "FbExtraStateCtrl", 1024, -1,
                8000, 0);
        // With WorkMode V2 the LED parameter read is chained from the WorkMode reply, and
        // otherwise it is sent directly.
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/LP4GSupportDoubleLightSwitch") > 0) {
            // One count is added for the LED parameter read, and one more for the WorkMode read
            // that chains it.
            pendingRequests.incrementAndGet();
            if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportLPWorkModeSwitchV2") > 0) {
                pendingRequests.incrementAndGet();
                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                        "LPDev.WorkMode", 1024, -1,
                        8000, 0);
            } else {
                FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                        "Dev.LP4GLedParameter", 1024, -1,
                        8000, 0);
            }
        }
        // The day/night radio block is shown only for devices with the day/night list and infrared
        // light and without white light or the dual-light switch ability.
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportListCameraDayLightModes") > 0
                && FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportCameraInfraredLight") > 0
                && FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportCameraWhiteLight") <= 0
                && FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportLP4GSupportDoubleLightSwitch") <= 0) {
            dayNightLayout.setVisibility(View.VISIBLE);
            hideEmptyView();
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                    "Camera.DayNightList", 1042, -1,
                    8000, 0);
        } else {
            dayNightLayout.setVisibility(View.GONE);
        }
        // Camera.Param is always read for the current channel, since both the sensitivity row and
        // the day/night radios depend on it.
        pendingRequests.incrementAndGet();
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                "Camera.Param", 1024, getCurrentChannel(), 8000, 0);
        // 呼吸灯
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportNotifyLight") > 0) {
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(),
                    "Consumer.NotifyLight", 1024, -1,
                    8000, 0);
        }
        // The progress bar is shown after all reads are sent; since at least two are always
        // counted, it always shows here.
        if (pendingRequests.get() > 0) {
            getBarHelper().show();
        }
    }

    /**
     * Hides the placeholder that stays on screen until some row becomes visible.
     */
    public final void hideEmptyView() {
        findViewById(R.id.iv_empty).setVisibility(View.GONE);
    }

    /**
     * Shown only with the image-based day/night ability. The bar runs from 0 to 10 and maps DncThr
     * as (50 - DncThr) / 4, so DncThr 30 shows as 5.
     */
    public final void showImageSensitivity() {
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportDNChangeByImage") > 0) {
            hideEmptyView();
            imageSensitivityItem.setVisibility(View.VISIBLE);
            sensitivitySeekBar = imageSensitivityItem.getExtraSeekbar();
            sensitivitySeekBar.setOnSeekBarChangeListener(this);
            sensitivitySeekBar.setMax(10);
            // Integer division drops remainders: DncThr 31 shows as 4 and is saved back as 34 if
            // the bar is moved.
            sensitivitySeekBar.setProgress((50 - cameraParam.DncThr) / 4);
            sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    imageSensitivityItem.setRightText(progress + "");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (cameraParam != null) {
                        getBarHelper().show(FunSDK.TS("Saving"));
                        // Reverses the mapping on release: progress 0 saves 50, 5 saves 30 and 10
                        // saves 10, and the whole cameraParam is sent for the current channel.
                        cameraParam.DncThr = 50 - seekBar.getProgress() * 4;
                        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(),
                                "Camera.Param", HandleConfigData.getSendData(appendChannelSuffix("Camera.Param"), "0x01", cameraParam), getCurrentChannel(),
                                8000, 0);
                    }
                }
            });
            // The right text shows the bar position, not the DncThr value.
            imageSensitivityItem.setRightText(sensitivitySeekBar.getProgress() + "");
            imageSensitivityItem.setOnClickListener(this::onImageSensitivityClick);
        } else {
            imageSensitivityItem.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the sensitivity row or the light-type row only calls refreshRight on that row.
     */
    private void onImageSensitivityClick(View view) {
        imageSensitivityItem.refreshRight();
    }

    private void onLightTypeClick(View view) {
        lightTypeItem.refreshRight();
    }

    /**
     * Shows the day/night block with a radio only for each option value the device lists (5 auto,
     * 2 open, 1 close); other values are skipped, and an empty or null list hides the block.
     */
    public final void updateDayNightOptions() {
        if (dayNightItems != null && dayNightItems.size() > 0) {
            dayNightLayout.setVisibility(View.VISIBLE);
            boolean auto = false;
            boolean open = false;
            boolean close = false;
            for (int i = 0; i < dayNightItems.size(); i++) {
                switch (dayNightItems.get(i).getValue()) {
                    case 5:
                        auto = true;
                        break;
                    case 2:
                        open = true;
                        break;
                    case 1:
                        close = true;
                        break;
                }
            }
            autoRadio.setVisibility(auto ? View.VISIBLE : View.GONE);
            openRadio.setVisibility(open ? View.VISIBLE : View.GONE);
            closeRadio.setVisibility(close ? View.VISIBLE : View.GONE);
        } else {
            dayNightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on the id of the clicked view, matching the views that use this activity as their click
     * listener. Each toggle flips its switch first, then copies the new state into the bean and
     * saves it, so the bean and the row agree before the request is sent.
     */
    @Override
    public void onStatusChanged(int id) {
          if (id == R.id.set_open_lamp) {
            if (statusLedConfig != null) {
                // Does nothing until the status LED config has been read, since there is no bean
                // to save.
                lampSwitch.setSwitchState(lampSwitch.getSwitchState() == 1 ? 0 : 1);
                statusLedConfig.setIson(lampSwitch.getSwitchState());
                saveStatusLed();
            }
        } else if (id == R.id.set_open_voice) {
            if (statusLedConfig != null) {
                voiceTipSwitch.setSwitchState(voiceTipSwitch.getSwitchState() == 1 ? 0 : 1);
                statusLedConfig.setPlayVoiceTip(voiceTipSwitch.getSwitchState());
                saveStatusLed();
            }
        } else if (id == R.id.lsi_light) {
        } else if (id == R.id.lsi_dev_image_sensibility) {
        } else if (id == R.id.adv_breath_lamp) {
            if (notifyLight != null) {
                getBarHelper().show(FunSDK.TS("Saving"));
                // Unlike the other toggles, this one shows the saving bar before it flips the
                // switch.
                breathLampItem.setSwitchState(breathLampItem.getSwitchState() == 1 ? 0 : 1);
                notifyLight.setEnable(breathLampItem.getSwitchState() == 1);
                FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(),
                        "Consumer.NotifyLight", HandleConfigData.getSendData(HandleConfigData.getFullName("Consumer.NotifyLight", -1), "0x01", notifyLight),
                        -1, 8000, 0);
            }
        } else if (id == R.id.lsi_garden_light_switch) {
            // The switch flips even if ledParam is not loaded yet; it is saved only when ledParam
            // exists, with on stored as type 2 and off as type 1.
            gardenLightSwitch.setSwitchState(gardenLightSwitch.getSwitchState() == 1 ? 0 : 1);
            if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportLowPowerSetBrightness") > 0) {
                brightnessLayout.setVisibility(gardenLightSwitch.getSwitchState() == 1 ? View.VISIBLE : View.GONE);
                gardenLightSwitch.setShowBottomLine(gardenLightSwitch.getSwitchState() == 1);
            }
            if (ledParam != null) {
                ledParam.setType(gardenLightSwitch.getSwitchState() == 1 ? 2 : 1);
                saveLedParam();
            }
        } else if (id == R.id.radioBtnAuto) {
            setDayNightMode(5);
        } else if (id == R.id.radioBtnOpen) {
            setDayNightMode(2);
        } else if (id == R.id.radioBtnClose) {
            setDayNightMode(1);
        }
    }

    /**
     * Sends the whole status LED bean, holding both the lamp and voice tip states, under the
     * progress bar.
     */
    public final void saveStatusLed() {
        getBarHelper().show(FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(),
                "FbExtraStateCtrl", HandleConfigData.getSendData("FbExtraStateCtrl", "0x01", statusLedConfig),
                -1, 8000, 0);
    }

    /**
     * Sends the whole LED bean, so the type and brightness are written together whichever one
     * changed.
     */
    public final void saveLedParam() {
        getBarHelper().show(FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(),
                "Dev.LP4GLedParameter", HandleConfigData.getSendData(appendIndexSuffix("Dev.LP4GLedParameter", -1), "0x01", ledParam),
                -1, 8000, 0);
    }

    /**
     * Writes the chosen value as a "0x" plus eight-digit hex string, the same form that
     * OnFunSDKResult parses back. Any other value leaves the color unchanged but still saves
     * cameraParam; nothing happens until cameraParam has been read.
     */
    public final void setDayNightMode(int night) {
        if (cameraParam != null) {
            switch (night) {
                case 2:
                    cameraParam.DayNightColor = "0x00000002";
                    break;
                case 1:
                    cameraParam.DayNightColor = "0x00000001";
                    break;
                case 5:
                    cameraParam.DayNightColor = "0x00000005";
                    break;
            }
            getBarHelper().show(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(),
                    "Camera.Param", HandleConfigData.getSendData(appendChannelSuffix("Camera.Param"), "0x01", cameraParam), getCurrentChannel(),
                    8000, 0);
        }
    }

    /**
     * Checks the radio matching a parsed color value; any value other than 1, 2 or 5 leaves the
     * current selection as it is.
     */
    public final void selectDayNightRadio(int color) {
        switch (color) {
            case 1:
                closeRadio.setChecked(true);
                break;
            case 2:
                openRadio.setChecked(true);
                break;
            case 5:
                autoRadio.setChecked(true);
                break;
        }
    }
}
