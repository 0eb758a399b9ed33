/*
 * Builds a device screen for choosing the camera's light mode (night vision, full color or double
 * light) and for switching an indicator light and a micro fill light. On load it asks the device
 * which day-light modes it supports. That answer decides which mode rows are shown, and it then
 * starts a read of the Camera.WhiteLight config. The indicator and micro-light configs are read in
 * initViews, and only when the device reports the matching ability. All SDK replies arrive in
 * OnFunSDKResult, which picks the branch by message code and config name, keeps the parsed beans
 * in fields and updates the rows. onStatusChanged edits those same beans and writes them back, so
 * a row does nothing until its bean has loaded.
 */
package com.sydevia.devset.idr;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.WhiteLight;
import com.sydevia.utils.ToastUtils;

import java.util.ArrayList;

import common.BytesUtils;

import errors.ErrorHandler;

import app.util.PreferenceHelper;

public class AOVDoubleLightSettingActivity extends DeviceBaseActivity {
    public ListSelectItem nightVisionItem;
    public ListSelectItem fullColorItem;
    public ListSelectItem doubleLightItem;
    public ListSelectItem indicatorLightItem;
    public ListSelectItem microLightItem;
    /**
     * Last parsed Camera.WhiteLight config. It stays null until a read succeeds, and each mode tap
     * changes its work mode in place before sending it back.
     */
    public WhiteLight whiteLight;
    /**
     * Parsed FbExtraStateCtrl config. Its ison value mirrors the indicator switch in both
     * directions.
     */
    public FbExtraStateCtrlBean extraStateBean;
    /**
     * Parsed Camera.ParamEx config. Only its MicroFillLight field is read or changed on this
     * screen.
     */
    public CameraParamExBean paramExBean;

    /**
     * Mode values taken from the CameraDayLightModes reply. This class only appends to the list.
     */
    public ArrayList<Integer> dayLightModes = new ArrayList<>();

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_aov_double_light_setting);

        // Views must be bound before any request goes out, because the replies and the
        // ability-gated reads inside initViews write into these row fields.
        initViews();

        requestDayLightModes();
    }

    /**
     * The progress bar stays up through the chained white-light read. The reply is handled under
     * case 5131, where the command name is matched.
     */
    public final void requestDayLightModes() {
        getBarHelper().show();
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1360, "CameraDayLightModes", -1, 8000, null, -1, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // device command result
            case 5131:
                // The list is filled only when the reply names CameraDayLightModes and carries
                // data. Otherwise the rows are still sized from whatever the list holds, so an
                // empty list hides all three mode rows.
                if (msg.arg1 >= 0) {
                    if (StringUtils.contrast("CameraDayLightModes", msgContent.str) && msgContent.pData != null) {
                        String jsonStr = BytesUtils.bytesToString(msgContent.pData);
                        // Expects an object whose CameraDayLightModes array holds records with an
                        // integer value. For example,
                        // {"CameraDayLightModes":[{"value":3},{"value":5}]} appends 3 and then 5.
                        JSONObject jsonObject = (JSONObject) JSON.parse(jsonStr);
                        JSONArray jsonArr = jsonObject.getJSONArray("CameraDayLightModes");
                        for (int i = 0; i < jsonArr.size(); ++i) {
                            JSONObject jsonRecord = (JSONObject)jsonArr.get(i);
                            Integer value = jsonRecord.getInteger("value");
                            dayLightModes.add(value);
                        }
                    }

                    // 3 = double light, 4 = full color, 5 = night vision
                    boolean hasLight = false;
                    boolean hasNight = false;
                    boolean hasMix = false;
                    // For the list [3, 5], hasMix and hasNight become true and hasLight stays
                    // false, so only the full color row is hidden. Values other than 3, 4 and 5
                    // are ignored.
                    for (int i = 0; i < dayLightModes.size(); i++) {
                        if (dayLightModes.get(i) == 5) {
                            hasNight = true;
                        } else if (dayLightModes.get(i) == 4) {
                            hasLight = true;
                        } else if (dayLightModes.get(i) == 3) {
                            hasMix = true;
                        }
                    }

                    nightVisionItem.setVisibility(hasNight ? View.VISIBLE : View.GONE);
                    fullColorItem.setVisibility(hasLight ? View.VISIBLE : View.GONE);
                    doubleLightItem.setVisibility(hasMix ? View.VISIBLE : View.GONE);

                    // The white-light read is chained here so the mode rows already have their
                    // visibility when the selected mode is marked.
                    requestWhiteLightConfig();
                } else {
                    // No further request follows a failed mode query, so the bar is closed here
                    // and the white-light config is never read.
                    getBarHelper().dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                }
                break;
            // set config result
            case 5129:
                // Every save method's write reply lands here, so this branch always ends the
                // saving state, whether the write succeeded or failed.
                getBarHelper().dismiss();
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
                }
                break;
            // get config result
            case 5128:
                // Several config reads can be in flight at once, so the config name, not the code
                // alone, tells which reply this is. Replies for other names fall through
                // untouched.
                if ("FbExtraStateCtrl".equals(msgContent.str)) {
                    getBarHelper().dismiss();
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        HandleConfigData<FbExtraStateCtrlBean> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), FbExtraStateCtrlBean.class)) {
                            if (handleConfigData.getObj() instanceof FbExtraStateCtrlBean) {
                                this.extraStateBean = handleConfigData.getObj();
                                if (extraStateBean != null) {
                                    indicatorLightItem.setSwitchState(extraStateBean.getIson());
                                }
                            }
                        }
                    }
                }else if ("Camera.WhiteLight".equals(msgContent.str)) {
                    getBarHelper().dismiss();
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        HandleConfigData<WhiteLight> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), WhiteLight.class)) {
                            this.whiteLight = handleConfigData.getObj();
                            if (whiteLight != null) {
                                // Work modes map back to rows as the inverse of onStatusChanged:
                                // Auto selects full color, Close or Off selects night vision, and
                                // Intelligent selects double light. Any other mode leaves the row
                                // images as they were.
                                if ("Auto".equals(whiteLight.getWorkMode())) {
                                    fullColorItem.setRightImage(1);
                                    nightVisionItem.setRightImage(0);
                                    doubleLightItem.setRightImage(0);
                                } else if ("Close".equals(whiteLight.getWorkMode()) || "Off".equals(whiteLight.getWorkMode())) {
                                    fullColorItem.setRightImage(0);
                                    nightVisionItem.setRightImage(1);
                                    doubleLightItem.setRightImage(0);
                                } else if ("Intelligent".equals(whiteLight.getWorkMode())) {
                                    fullColorItem.setRightImage(0);
                                    nightVisionItem.setRightImage(0);
                                    doubleLightItem.setRightImage(1);
                                }
                            }
                        }
                    }
                } else if ("Camera.ParamEx".equals(msgContent.str)) {
                    getBarHelper().dismiss();
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        HandleConfigData<CameraParamExBean> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), CameraParamExBean.class)) {
                            this.paramExBean = handleConfigData.getObj();
                            // A reply without MicroFillLight leaves the switch untouched, and
                            // onStatusChanged then ignores taps on that row.
                            if (paramExBean != null && paramExBean.MicroFillLight != null) {
                                microLightItem.setSwitchState(paramExBean.MicroFillLight);
                            }
                        }
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * The bar is closed by the Camera.WhiteLight branch of case 5128, on success or on error.
     */
    public final void requestWhiteLightConfig() {
        getBarHelper().show();
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.WhiteLight", 1024, -1, 8000, 0);
    }

    public final void initViews() {
        ((XTitleBar)findViewById(R.id.xb_aov_double_light)).setLeftClick(this::finish);

        nightVisionItem = findViewById(R.id.lsi_night_vision);
        fullColorItem = findViewById(R.id.lsi_full_color);
        doubleLightItem = findViewById(R.id.lsi_double_light);
        indicatorLightItem = findViewById(R.id.lis_indicator_light);
        microLightItem = findViewById(R.id.lis_Micro_light);

        nightVisionItem.setOnClickListener(this);
        fullColorItem.setOnClickListener(this);
        doubleLightItem.setOnClickListener(this);
        indicatorLightItem.setOnClickListener(this);
        microLightItem.setOnClickListener(this);

        // The ability value gates both the read and the row. When the row is hidden,
        // extraStateBean stays null, so the indicator case does nothing.
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportStatusLed") > 0) {
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "FbExtraStateCtrl", 1024, -1, 8000,0);
            indicatorLightItem.setVisibility(View.VISIBLE);
        } else {
            indicatorLightItem.setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/MicroFillLight") > 0) {
            // ParamEx is read on the current channel and written back by saveParamEx on the same
            // channel, with a channel-suffixed name.
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx", 1024, getCurrentChannel(), 8000,0);
            microLightItem.setVisibility(View.VISIBLE);
        } else {
            microLightItem.setVisibility(View.GONE);
        }
    }

    /**
     * The write reuses the same channel as the read. The JSON payload name gets the channel
     * suffix, while the config name argument stays plain.
     */
    public final void saveParamEx() {
        getBarHelper().show(FunSDK.TS("Saving"));
        if (null != paramExBean) {
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.ParamEx", HandleConfigData.getSendData(DeviceBaseActivity.appendChannelSuffix("Camera.ParamEx"), "", paramExBean), getCurrentChannel(), 8000, 0);
        }
    }

    public final void saveWhiteLight(){
        getBarHelper().show(FunSDK.TS("Saving"));
        // Before sending, records in preferences that the white-light config was changed, under a
        // key that includes the device id.
        PreferenceHelper.getInstance(this).putBoolean("has_change_white_light_config" + getScreenDevId(), true);
        FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Camera.WhiteLight", HandleConfigData.getSendData("Camera.WhiteLight", "0x01", whiteLight), -1, 8000, 0);
    }

    /**
     * Both the progress bar and the write are skipped while the bean is unloaded, so no reply is
     * expected in that case.
     */
    public final void saveExtraStateBean() {
        if (null != extraStateBean) {
            getBarHelper().show(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "FbExtraStateCtrl", HandleConfigData.getSendData("FbExtraStateCtrl", "0x01", extraStateBean), -1, 8000, 0);
        }
    }

    @Override
    public void onStatusChanged(int id) {
        // Each mode case marks its row at once, before the device answers. A failed write is
        // reported through case 5129, but the rows and the bean keep the new mode.
        switch (id) {
            case R.id.lsi_night_vision:
                if (null != whiteLight) {
                    fullColorItem.setRightImage(0);
                    nightVisionItem.setRightImage(1);
                    doubleLightItem.setRightImage(0);
                    whiteLight.setWorkMode("Close");
                    saveWhiteLight();
                }
                break;
            case R.id.lsi_full_color:
                if (null != whiteLight) {
                    fullColorItem.setRightImage(1);
                    nightVisionItem.setRightImage(0);
                    doubleLightItem.setRightImage(0);
                    whiteLight.setWorkMode("Auto");
                    saveWhiteLight();
                }
                break;
            case R.id.lsi_double_light:
                if (null != whiteLight) {
                    fullColorItem.setRightImage(0);
                    nightVisionItem.setRightImage(0);
                    doubleLightItem.setRightImage(1);
                    whiteLight.setWorkMode("Intelligent");
                    saveWhiteLight();
                }
                break;
            case R.id.lis_indicator_light:
                if (null != extraStateBean) {
                    // The toggle turns state 1 into 0 and any other state into 1. The bean then
                    // copies the switch, so 0 becomes ison 1 and is sent.
                    indicatorLightItem.setSwitchState(indicatorLightItem.getSwitchState() == 1 ? 0 : 1);
                    extraStateBean.setIson(indicatorLightItem.getSwitchState());
                    saveExtraStateBean();
                }
                break;
            case R.id.lis_Micro_light:
                // MicroFillLight must be present here as well as in the read branch. Otherwise the
                // switch would be flipped and written back with a field the device never reported.
                if (null != paramExBean && paramExBean.MicroFillLight != null) {
                    microLightItem.setSwitchState(microLightItem.getSwitchState() == 1 ? 0 : 1);
                    paramExBean.MicroFillLight = microLightItem.getSwitchState();
                    saveParamEx();
                }
                break;
        }
    }
}
