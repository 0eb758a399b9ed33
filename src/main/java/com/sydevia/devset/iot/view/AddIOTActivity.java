/*
 * Lets the user pick an IoT accessory to add to the current device through a five-step cascade:
 * connection type, brand, main type, sensor subtype and model. The choices are then passed to
 * AddIOTGuideActivity. Devices with the server-operation ability read SystemInfo through FunSDK
 * and then fetch a cloud ability list for its product id; other devices ask IotGatewayManager for
 * the gateway ability tree. Each picker's listener stores its value, clears every later choice
 * when that value changes, and rebuilds the next picker. Every show*Picker rebuilds its options by
 * walking the chosen source from the connection type down through the find* helpers.
 */
package com.sydevia.devset.iot.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.iot.IOTAbility;
import com.lib.sdk.bean.iot.IOTAbilityNew;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.fragment.device.IotGatewayManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import common.BytesUtils;

import errors.ErrorHandler;

import cloud.dalravik.AudioCloudClient;

import adapter.OptionModel;

import app.loading.LoadingDialog;

/**
 * Implements AbilityCallback so that IotGatewayManager can deliver the gateway ability tree to
 * onAbilityReceived. onDestroy removes that registration.
 */
public class AddIOTActivity extends DeviceBaseActivity implements IotGatewayManager.AbilityCallback {
    /**
     * Rows of the form, one for each step of the cascade. Each row shows the chosen option's
     * display name as its right text, and clicking a row opens that step's picker.
     */
    public ListSelectItem connectTypeItem;
    public ListSelectItem brandItem;
    public ListSelectItem typeItem;
    public ListSelectItem modelItem;
    public ListSelectItem sensorItem;
    public BtnColorBK nextButton;
    /**
     * Values of the current choices, kept as strings; null means the step is unset. On the cloud
     * path they hold numeric ids that the find* helpers parse with Integer.parseInt. On the
     * gateway path they hold the raw Value strings from the gateway tree, or, for model, the list
     * index.
     */
    public String conType;
    public String brand;
    public String type;
    public String model;
    public String sensor;
    /**
     * Cloud client, created only on the server-ability path. requestSystemInfo dereferences it
     * once systemInfo is known, so it must exist before SystemInfo arrives.
     */
    public AudioCloudClient abilityQuery;
    /**
     * Translate numeric type and brand codes from the gateway tree into localized labels.
     * initLookupMaps fills them before any ability request can complete.
     */
    public HashMap<Integer, String> typeNames;
    public HashMap<Integer, String> brandNames;
    /**
     * Stays null until a SystemInfo reply parses. requestSystemInfo uses it to decide between
     * asking for SystemInfo and asking the cloud for abilities.
     */
    public SystemInfoBean systemInfo;
    public IotGatewayManager iotHelper;
    /**
     * Each picker is created on its first build and reused afterwards; later builds only replace
     * its item list and keep the original listener.
     */
    public IotBottomSelectDialog connectTypePicker;
    public IotBottomSelectDialog brandPicker;
    public IotBottomSelectDialog typePicker;
    public IotBottomSelectDialog sensorPicker;
    public IotBottomSelectDialog modelPicker;
    /**
     * Cloud ability tree. Whenever it is non-null it takes precedence over gateways in every
     * picker and find* helper.
     */
    public List<IOTAbilityNew> abilityList;
    /**
     * Gateway ability tree from IotGatewayManager; used only while abilityList is null.
     */
    public IOTAbility.IOTGateWay[] gateways;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_iot);
        XTitleBar xb_add_iot_title = findViewById(R.id.xb_add_iot_title);

        connectTypeItem = findViewById(R.id.lsi_iot_connect_type);
        brandItem = findViewById(R.id.lsi_iot_brand);
        typeItem = findViewById(R.id.lsi_iot_type);
        sensorItem = findViewById(R.id.lsi_iot_sensor);
        modelItem = findViewById(R.id.lsi_iot_model);

        nextButton = findViewById(R.id.btn_add_iot_next);

        xb_add_iot_title.setLeftClick(this::finish);
        connectTypeItem.setOnClickListener(this);
        brandItem.setOnClickListener(this);
        typeItem.setOnClickListener(this);
        sensorItem.setOnClickListener(this);
        modelItem.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The lookup maps must be filled before either ability source can answer and trigger a
        // picker build.
        initLookupMaps();
        // The loading dialog stays up until an ability result arrives. handleAbilityResult,
        // onAbilityReceived and the error branches here dismiss it.
        LoadingDialog.getInstance(this).show();
        iotHelper = IotGatewayManager.getInstance();
        // Devices reporting this ability take their options from the cloud. That path needs a
        // private-account login and the device present in DataCenter; without either the screen
        // closes with a toast. Other devices query the gateway ability and are answered through
        // onAbilityReceived.
        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportIOTOperateWithServer") > 0) {
            if (DataCenter.getInstance().isPrivateLogin(this)) {
                if (DataCenter.getInstance().getDeviceByMac(getScreenDevId()) != null) {
                    // Only GET_IOT_ABILITY replies are acted on in handleAbilityResult. The client
                    // is built before requestSystemInfo because the second call of that method
                    // uses it.
                    abilityQuery = new AudioCloudClient(this, (success, data, requestBody, requestType) ->
                            handleAbilityResult(success, data, requestBody, requestType));
                    // First call: systemInfo is still null, so this requests the SystemInfo
                    // config. OnFunSDKResult calls it again once the reply parses.
                    requestSystemInfo();
                } else {
                    LoadingDialog.getInstance(this).dismiss();
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                LoadingDialog.getInstance(this).dismiss();
                Toast.makeText(this, FunSDK.TS("TR_No_account_not_support_tip"), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // The reply comes back through onAbilityReceived.
            iotHelper.queryAbility(getScreenDevId(), this);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only results with message id 5128 are handled. A negative arg1 is an error: it dismisses
        // the loading dialog and goes to ErrorHandler, and nothing further is requested.
        if (msg.what == 5128) {
            if (msg.arg1 < 0) {
                LoadingDialog.getInstance(this).dismiss();
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
            } else if (StringUtils.contrast(ex.str, "SystemInfo")) {
                HandleConfigData<SystemInfoBean> info = new HandleConfigData<>();
                if (info.getDataObj(BytesUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                    systemInfo = info.getObj();
                    // The second requestSystemInfo call finds systemInfo set and asks the cloud
                    // for the ability list by product id. If parsing fails, the loading dialog
                    // stays shown.
                    if (systemInfo != null) {
                        requestSystemInfo();
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public void onAbilityReceived(IOTAbility ability) {
        // A null ability is ignored, so the loading dialog stays shown in that case.
        if (ability != null) {
            LoadingDialog.getInstance(this).dismiss();
            gateways = ability.IOTGateWays;
            // Builds the first picker's list straight away, so the connection-type step is ready
            // before the user taps anything.
            showConnectTypePicker();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iotHelper != null) {
            // Removes this activity as the ability callback so that a later reply does not reach a
            // destroyed screen.
            iotHelper.unregisterAbilityCallback(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes this screen too, whatever the request code, so the whole add flow
        // unwinds once the guide succeeds.
        if (resultCode == Activity.RESULT_OK) {
            finish();
            overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
        }
    }

    /**
     * Click dispatch by view id. Each row requires its parent step: when that parent is unset, the
     * row clicks the parent row instead, which climbs to the first unset step. For example,
     * tapping model with nothing chosen goes sensor → type → brand → connect type and opens the
     * connection-type picker.
     */
    @Override
    public void onStatusChanged(int id) {
        String sceneName;
        switch (id) {
            case R.id.lsi_iot_connect_type:
                // A picker is built here only if no listener has built it yet. After that, only
                // the listeners refresh its list.
                if (connectTypePicker == null) {
                    showConnectTypePicker();
                }
                if (connectTypePicker != null) {
                    connectTypePicker.showDialog();
                }
                break;
            case R.id.lsi_iot_brand:
                if (conType == null) {
                    connectTypeItem.performClick();
                } else {
                    if (brandPicker == null) {
                        showBrandPicker();
                    }
                    if (brandPicker != null) {
                        brandPicker.showDialog();
                    }
                }
                break;
            case R.id.lsi_iot_type:
                if (brand == null) {
                    brandItem.performClick();
                } else {
                    if (typePicker == null) {
                        showTypePicker();
                    }
                    if (typePicker != null) {
                        typePicker.showDialog();
                    }
                }
                break;
            case R.id.lsi_iot_sensor:
                if (type == null) {
                    typeItem.performClick();
                } else {
                    if (sensorPicker == null) {
                        showSensorPicker();
                    }
                    if (sensorPicker != null) {
                        sensorPicker.showDialog();
                    }
                }
                break;
            case R.id.lsi_iot_model:
                if (sensor == null) {
                    sensorItem.performClick();
                } else {
                    if (modelPicker == null) {
                        showModelPicker();
                    }
                    if (modelPicker != null) {
                        modelPicker.showDialog();
                    }
                }
                break;
            case R.id.btn_add_iot_next:
                // Walks the steps in order and opens the first one still unset. The intent is sent
                // only when brand, type, sensor and model are all set.
                if (brand == null) {
                    brandItem.performClick();
                } else if (type == null) {
                    typeItem.performClick();
                } else if (sensor == null) {
                    sensorItem.performClick();
                } else if (model == null) {
                    modelItem.performClick();
                } else {
                    // The scene name is the sensor row's visible label, not its value.
                    sceneName = sensorItem.getRightText();
                    Intent intent = new Intent(this, AddIOTGuideActivity.class);
                    intent.putExtra("conType", conType);
                    intent.putExtra("brand", brand);
                    intent.putExtra("type", type);
                    intent.putExtra("sensor", sensor);
                    intent.putExtra("model", model);
                    intent.putExtra("sceneName", sceneName);
                    // Request code 1. onActivityResult closes this screen on RESULT_OK.
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the brands of the first gateway whose ConType equals the chosen conType, or null if
     * gateways is null or nothing matches.
     */
    public final IOTAbility.IOTGateWay.Manu[] findGateWayManus() {
        if (gateways != null) {
            for (IOTAbility.IOTGateWay gateway : gateways) {
                if (gateway.ConType.equals(conType)) {
                    return gateway.Manus;
                }
            }
        }
        return null;
    }

    /**
     * Cloud counterpart: matches conType, parsed as an int, against each entry's cn. A null or
     * non-numeric conType makes parseInt throw; the throw is caught and the result is null, which
     * callers report as a data exception.
     */
    public final IOTAbilityNew.Manu[] findAbilityManus() {
        if (abilityList == null) {
            return null;
        }
        try {
            for (IOTAbilityNew abilityNew : abilityList) {
                if (abilityNew.cn == Integer.parseInt(conType)) {
                    return abilityNew.Manus;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Finds the main types of the first brand whose Value equals the chosen brand string; null
     * when manus is null or nothing matches.
     */
    public final IOTAbility.IOTGateWay.Manu.MainType[] findGateWayMainTypes(IOTAbility.IOTGateWay.Manu[] manus) {
        if (manus != null) {
            for (IOTAbility.IOTGateWay.Manu manu : manus) {
                if (manu.Value.equals(brand)) {
                    return manu.MainTypes;
                }
            }
        }
        return null;
    }

    /**
     * Matches the parsed brand against manu. A parse failure yields null, in the same way as
     * findAbilityManus.
     */
    public final IOTAbilityNew.Manu.MainType[] findAbilityMainTypes(IOTAbilityNew.Manu[] manus) {
        if (manus != null) {
            try {
                for (IOTAbilityNew.Manu manu : manus) {
                    if (manu.manu == Integer.parseInt(brand)) {
                        return manu.MainTypes;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Finds the subtypes of the first main type whose Value equals the chosen type string; null if
     * none match.
     */
    public final IOTAbility.IOTGateWay.Manu.MainType.SubType[] findGateWaySubTypes(IOTAbility.IOTGateWay.Manu.MainType[] mainTypes) {
        if (mainTypes != null) {
            for (IOTAbility.IOTGateWay.Manu.MainType mainType : mainTypes) {
                if (mainType.Value.equals(type)) {
                    return mainType.SubTypes;
                }
            }
        }
        return null;
    }

    /**
     * Matches the parsed type against mainType. A null or non-numeric type yields null.
     */
    public final IOTAbilityNew.Manu.MainType.SubType[] findAbilitySubTypes(IOTAbilityNew.Manu.MainType[] mainTypes) {
        if (mainTypes != null) {
            try {
                for (IOTAbilityNew.Manu.MainType mainType : mainTypes) {
                    if (mainType.mainType == Integer.parseInt(type)) {
                        return mainType.SubTypes;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Last level of the cloud tree: matches the parsed sensor value against subType and returns
     * that entry's models.
     */
    public final IOTAbilityNew.Manu.MainType.SubType.Model[] findAbilityModels(IOTAbilityNew.Manu.MainType.SubType[] subTypes) {
        if (subTypes != null) {
            try {
                for (IOTAbilityNew.Manu.MainType.SubType subType : subTypes) {
                    if (subType.subType == Integer.parseInt(sensor)) {
                        return subType.Models;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Two-phase request. Without systemInfo it asks FunSDK for the SystemInfo config, with the
     * reply arriving in OnFunSDKResult. With systemInfo it asks the cloud for the IoT ability of
     * this device's product id, with the reply arriving in handleAbilityResult.
     */
    public final void requestSystemInfo() {
        if (systemInfo == null) {
            FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "SystemInfo", 1024, -1, 8000, 0);
        } else {
            abilityQuery.getIotAbility(getScreenDevId(), systemInfo.getPid());
        }
    }

    /**
     * Callback from the cloud client; replies of other request types are ignored.
     */
    private void handleAbilityResult(boolean success, String result, String requestBody, AudioCloudClient.RequestType requestType) {
        if (requestType == AudioCloudClient.RequestType.GET_IOT_ABILITY) {
            LoadingDialog.getInstance(this).dismiss();
            // A failed request or an empty body shows a toast and closes the screen. A body that
            // parses to null leaves the screen open with no picker built.
            if (success && !StringUtils.isStringNULL(result)) {
                // fastjson maps the JSON array onto IOTAbilityNew entries. From here on
                // abilityList takes precedence over gateways.
                abilityList = JSON.parseArray(result, IOTAbilityNew.class);
                if (abilityList != null) {
                    showConnectTypePicker();
                }
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Get_F"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    public final void showConnectTypePicker() {
        // Nothing to offer unless one of the two sources is present. An empty gateway array counts
        // as absent here, but the later pickers check only for null.
        if ((gateways == null || gateways.length == 0) && abilityList == null) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }
        List<OptionModel.OptionItem> items = new ArrayList<>();
        if (abilityList != null) {
            for (IOTAbilityNew i : abilityList) {
                OptionModel.OptionItem item = new OptionModel.OptionItem();
                // Cloud entries whose cn is -1 are left out of the list; the same -1 skip applies
                // at every cloud level below.
                if (i.cn == -1) {
                    continue;
                }
                item.value = String.valueOf(i.cn);
                item.name = i.text;
                items.add(item);
            }
        } else {
            for (IOTAbility.IOTGateWay i : gateways) {
                OptionModel.OptionItem item = new OptionModel.OptionItem();
                item.value = i.ConType;
                // The numeric ConType indexes wirelessTypeNames. A value at or beyond the array
                // length is labelled TR_IOT_Others; for example, with a three-entry array, "5"
                // becomes Others.
                if (BytesUtils.stringToInt(item.value) < IotGatewayManager.wirelessTypeNames.length) {
                    item.name = IotGatewayManager.wirelessTypeNames[BytesUtils.stringToInt(item.value)];
                } else {
                    item.name = FunSDK.TS("TR_IOT_Others");
                }
                items.add(item);
            }
        }

        if (connectTypePicker == null) {
            connectTypePicker = new IotBottomSelectDialog(this);
            connectTypePicker.setTitle("");
            // Listener set once, on first build. It always updates the row text, and it clears
            // every later choice and its row only when the value actually changed. Re-picking the
            // same type therefore keeps the brand, type, sensor and model already chosen.
            connectTypePicker.setItemSelectListener(new IotBottomSelectDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(String name, String value) {
                    connectTypeItem.setRightText(name);
                    if (!StringUtils.contrast(conType, value)) {
                        conType = value;
                        brand = null;
                        type = null;
                        model = null;
                        sensor = null;
                        brandItem.setRightText("");
                        typeItem.setRightText("");
                        modelItem.setRightText("");
                        sensorItem.setRightText("");
                    }
                    // Rebuilds the brand list for the chosen connection type; the brand picker
                    // keeps its own listener.
                    showBrandPicker();
                }
            });
        }
        connectTypePicker.setItemList(items);
        // When only one option exists, item 0 is set as the focused entry.
        if (items.size() == 1) {
            connectTypePicker.setItemFocused(0);
        }
    }

    /**
     * Keys are the numeric codes found in gateway Value strings; each value is the FunSDK
     * translation of a resource key.
     */
    public final void initLookupMaps() {
        brandNames = new HashMap<>();
        brandNames.put(0, FunSDK.TS("TR_Unknow"));
        brandNames.put(1, FunSDK.TS("TR_IOT_XM"));
        brandNames.put(2, FunSDK.TS("TR_JF"));
        brandNames.put(100, FunSDK.TS("TR_IOT_Great_eagle"));
        brandNames.put(101, FunSDK.TS("TR_IOT_Crui"));
        brandNames.put(102, FunSDK.TS("TR_IOT_Time"));
        brandNames.put(103, FunSDK.TS("TR_Tinosec"));

        typeNames = new HashMap<>();
        typeNames.put(0, FunSDK.TS("TR_Unknow"));
        typeNames.put(1, FunSDK.TS("TR_DVR"));
        typeNames.put(2, FunSDK.TS("TR_NVR"));
        typeNames.put(3, FunSDK.TS("TR_WIFI_NVR"));
        typeNames.put(50, FunSDK.TS("TR_N_IPC"));
        typeNames.put(100, FunSDK.TS("TR_HW_IPC"));
        typeNames.put(101, FunSDK.TS("TR_HL_IPC"));
        typeNames.put(201, FunSDK.TS("TR_IOT_Air_condition"));
        typeNames.put(202, FunSDK.TS("TR_IOT_Refrigerator"));
        typeNames.put(203, FunSDK.TS("TR_IOT_Sensor"));
        typeNames.put(204, FunSDK.TS("TR_IOT_Pager"));
    }

    public final void showBrandPicker() {
        // Cloud brands come from the cn entry that matches conType. Gateway brands come from the
        // gateway whose ConType matches. A missing match shows a toast and leaves the picker
        // unchanged.
        if (gateways == null && abilityList == null) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }
        List<OptionModel.OptionItem> items = new ArrayList<>();

        if (this.abilityList != null) {
            IOTAbilityNew.Manu[] manus = findAbilityManus();
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            for (IOTAbilityNew.Manu m : manus) {
                OptionModel.OptionItem item = new OptionModel.OptionItem();
                if (m.manu == -1) {
                    continue;
                }
                item.value = String.valueOf(m.manu);
                item.name = m.text;
                items.add(item);
            }
        } else {
            IOTAbility.IOTGateWay.Manu[] manus = findGateWayManus();
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            for (IOTAbility.IOTGateWay.Manu m : manus) {
                OptionModel.OptionItem item = new OptionModel.OptionItem();
                item.value = m.Value;
                // Gateway brands whose code is not in brandNames are dropped from the list.
                // Unknown main types, in contrast, are kept as Others.
                int key = BytesUtils.stringToInt(item.value);
                if (brandNames.containsKey(key)) {
                    item.name = brandNames.get(key);
                    items.add(item);
                }
            }
        }

        if (brandPicker == null) {
            brandPicker = new IotBottomSelectDialog(this);
            brandPicker.setTitle("");
            // Brand listener: a changed brand clears type, sensor and model, then the type picker
            // is rebuilt for the new brand.
            brandPicker.setItemSelectListener(new IotBottomSelectDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(String name, String value) {
                    AddIOTActivity.this.brandItem.setRightText(name);
                    if (!StringUtils.contrast(AddIOTActivity.this.brand, value)) {
                        AddIOTActivity.this.brand = value;
                        AddIOTActivity.this.type = null;
                        AddIOTActivity.this.model = null;
                        AddIOTActivity.this.sensor = null;
                        AddIOTActivity.this.typeItem.setRightText("");
                        AddIOTActivity.this.modelItem.setRightText("");
                        AddIOTActivity.this.sensorItem.setRightText("");
                    }
                    AddIOTActivity.this.showTypePicker();
                }
            });
        }
        brandPicker.setItemList(items);
        if (items.size() == 1) {
            brandPicker.setItemFocused(0);
        }
    }

    public final void showTypePicker() {
        // Rebuilding the type list walks from conType through brand; a null at either level aborts
        // with a toast.
        if (this.gateways == null && this.abilityList == null) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }
        List<OptionModel.OptionItem> items = new ArrayList<>();

        if (abilityList != null) {
            IOTAbilityNew.Manu[] manus = findAbilityManus();
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            IOTAbilityNew.Manu.MainType[] mts = findAbilityMainTypes(manus);
            if (mts == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            for (IOTAbilityNew.Manu.MainType mt : mts) {
                OptionModel.OptionItem item = new OptionModel.OptionItem();
                if (mt.mainType == -1) {
                    continue;
                }
                item.value = String.valueOf(mt.mainType);
                item.name = mt.text;
                items.add(item);
            }
        } else {
            IOTAbility.IOTGateWay.Manu[] manus = findGateWayManus();
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            IOTAbility.IOTGateWay.Manu.MainType[] mts = findGateWayMainTypes(manus);
            if (mts == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            for (IOTAbility.IOTGateWay.Manu.MainType mt : mts) {
                OptionModel.OptionItem item = new OptionModel.OptionItem();
                item.value = mt.Value;
                int key = BytesUtils.stringToInt(item.value);
                // Main-type codes missing from typeNames are still offered, labelled
                // TR_IOT_Others; for example, "205" appears as Others.
                if (typeNames.containsKey(key)) {
                    item.name = typeNames.get(key);
                } else {
                    item.name = FunSDK.TS("TR_IOT_Others");
                }
                items.add(item);
            }
        }

        if (typePicker == null) {
            typePicker = new IotBottomSelectDialog(this);
            typePicker.setTitle("");
            // A changed type clears sensor and model but keeps brand, then the sensor picker is
            // rebuilt.
            typePicker.setItemSelectListener(new IotBottomSelectDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(String name, String value) {
                    AddIOTActivity.this.typeItem.setRightText(name);
                    if (!StringUtils.contrast(AddIOTActivity.this.type, value)) {
                        AddIOTActivity.this.type = value;
                        AddIOTActivity.this.model = null;
                        AddIOTActivity.this.sensor = null;
                        AddIOTActivity.this.modelItem.setRightText("");
                        AddIOTActivity.this.sensorItem.setRightText("");
                    }
                    AddIOTActivity.this.showSensorPicker();
                }
            });
        }
        typePicker.setItemList(items);
        if (items.size() == 1) {
            typePicker.setItemFocused(0);
        }
    }

    public final void showSensorPicker() {
        // Needs conType, brand and type all to resolve in the chosen tree before any subtype can
        // be listed.
        if (this.gateways == null && abilityList == null) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }
        List<OptionModel.OptionItem> items = new ArrayList<>();

        if (abilityList != null) {
            IOTAbilityNew.Manu[] manus = findAbilityManus();
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            IOTAbilityNew.Manu.MainType[] mts = findAbilityMainTypes(manus);
            if (mts == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            IOTAbilityNew.Manu.MainType.SubType[] sts = findAbilitySubTypes(mts);
            if (sts == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            for (IOTAbilityNew.Manu.MainType.SubType st : sts) {
                OptionModel.OptionItem item = new OptionModel.OptionItem();
                if (st.subType == -1) {
                    continue;
                }
                item.value = String.valueOf(st.subType);
                item.name = st.text;
                items.add(item);
            }
        } else {
            IOTAbility.IOTGateWay.Manu[] manus = findGateWayManus();
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            IOTAbility.IOTGateWay.Manu.MainType[] mts = findGateWayMainTypes(manus);
            if (mts == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            IOTAbility.IOTGateWay.Manu.MainType.SubType[] sts = findGateWaySubTypes(mts);
            if (sts == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            for (IOTAbility.IOTGateWay.Manu.MainType.SubType st : sts) {
                OptionModel.OptionItem item = new OptionModel.OptionItem();
                item.value = st.Value;
                int key = BytesUtils.stringToInt(item.value);
                // The subtype label table depends on the chosen main type. 203, the TR_IOT_Sensor
                // code in typeNames, uses deviceTypeNames; 204, the TR_IOT_Pager code, uses
                // alarmTypeNames. Any other type, or an index past the table, gets TR_IOT_Others.
                if (BytesUtils.stringToInt(type) == 203) {
                    if (key < IotGatewayManager.deviceTypeNames.length) {
                        item.name = IotGatewayManager.deviceTypeNames[key];
                    } else {
                        item.name = FunSDK.TS("TR_IOT_Others");
                    }
                } else if (BytesUtils.stringToInt(type) == 204) {
                    if (key < IotGatewayManager.alarmTypeNames.length) {
                        item.name = IotGatewayManager.alarmTypeNames[key];
                    } else {
                        item.name = FunSDK.TS("TR_IOT_Others");
                    }
                } else {
                    item.name = FunSDK.TS("TR_IOT_Others");
                }
                items.add(item);
            }
        }

        if (sensorPicker == null) {
            sensorPicker = new IotBottomSelectDialog(this);
            sensorPicker.setTitle("");
            sensorPicker.setItemEnabled(true);
            // A changed sensor clears only model, then the model picker is rebuilt.
            sensorPicker.setItemSelectListener(new IotBottomSelectDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(String name, String value) {
                    AddIOTActivity.this.sensorItem.setRightText(name);
                    if (!StringUtils.contrast(AddIOTActivity.this.sensor, value)) {
                        AddIOTActivity.this.sensor = value;
                        AddIOTActivity.this.model = null;
                        AddIOTActivity.this.modelItem.setRightText("");
                    }
                    AddIOTActivity.this.showModelPicker();
                }
            });
        }
        // Passes the numeric main type to the picker on every rebuild, before the new item list is
        // set.
        sensorPicker.setCheckedItem(BytesUtils.stringToInt(type));
        sensorPicker.setItemList(items);
        if (items.size() == 1) {
            sensorPicker.setItemFocused(0);
        }
    }

    public final void showModelPicker() {
        // The model list is the deepest lookup: the cloud path walks all four find* levels, each
        // able to end the build with a toast.
        if (gateways == null && abilityList == null) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }
        List<OptionModel.OptionItem> items = new ArrayList<>();

        if (this.abilityList != null) {
            IOTAbilityNew.Manu[] manus = findAbilityManus();
            if (manus == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            IOTAbilityNew.Manu.MainType[] mts = findAbilityMainTypes(manus);
            if (mts == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            IOTAbilityNew.Manu.MainType.SubType[] sts = findAbilitySubTypes(mts);
            if (sts == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            IOTAbilityNew.Manu.MainType.SubType.Model[] models = findAbilityModels(sts);
            if (models == null) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }

            for (IOTAbilityNew.Manu.MainType.SubType.Model m : models) {
                OptionModel.OptionItem item = new OptionModel.OptionItem();
                if (m.model == -1) {
                    continue;
                }
                item.value = String.valueOf(m.model);
                // A cloud model whose text is "0" is shown with the translated "general" label
                // instead.
                if ("0".equals(m.text)) {
                    item.name = FunSDK.TS("general");
                } else {
                    item.name = m.text;
                }
                // Models with the same value are shown once; the first one in the list keeps its
                // name.
                boolean contained = false;
                for (OptionModel.OptionItem in : items) {
                    if (in.value.equals(item.value)) {
                        contained = true;
                    }
                }
                if (!contained) {
                    items.add(item);
                }
            }
        } else {
            String[] models;
            // The gateway tree has no model level, so fixed name lists are used. Only main type
            // 203 with brand 101 or 100 has sensor-specific lists; every other combination offers
            // just "general".
            if (BytesUtils.stringToInt(brand) == 101 && BytesUtils.stringToInt(type) == 203) {
                if (BytesUtils.stringToInt(sensor) == 7) {
                    models = new String[]{
                            FunSDK.TS("general"),
                            FunSDK.TS("SD02"),
                            FunSDK.TS("SD03"),
                    };
                } else if (BytesUtils.stringToInt(sensor) == 11) {
                    models = new String[]{FunSDK.TS("general"), FunSDK.TS("GD12"), FunSDK.TS("GD23")};
                } else {
                    models = new String[]{FunSDK.TS("general")};
                }
            } else if (BytesUtils.stringToInt(brand) == 100 && BytesUtils.stringToInt(type) == 203) {
                if (BytesUtils.stringToInt(sensor) == 2) {
                    models = new String[]{FunSDK.TS("general"), FunSDK.TS("MC100A/C"), FunSDK.TS("MC100B")};
                } else if (BytesUtils.stringToInt(sensor) == 3) {
                    models = new String[]{FunSDK.TS("general"), FunSDK.TS("HW200A"), FunSDK.TS("HW200B"), FunSDK.TS("HW200C")};
                } else {
                    models = new String[]{FunSDK.TS("general")};
                }
            } else {
                models = new String[]{FunSDK.TS("general")};
            }
            // Each value is the position in the list. For brand 100, type 203 and sensor 3, the
            // options are values "0" to "3", and choosing HW200B stores model "2".
            for (int i = 0; i < models.length; i++) {
                OptionModel.OptionItem item = new OptionModel.OptionItem();
                item.value = BytesUtils.intToString(i);
                item.name = models[i];
                items.add(item);
            }
        }

        if (modelPicker == null) {
            modelPicker = new IotBottomSelectDialog(this);
            modelPicker.setTitle("");
            // The last step: it only records the value, and nothing downstream is cleared or
            // rebuilt.
            modelPicker.setItemSelectListener(new IotBottomSelectDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(String name, String value) {
                    AddIOTActivity.this.modelItem.setRightText(name);
                    if (!StringUtils.contrast(AddIOTActivity.this.model, value)) {
                        AddIOTActivity.this.model = value;
                    }
                }
            });
        }
        // Numeric values sort by number, anything else by text
        Collections.sort(items, (o1, o2) -> {
            // For example, values "10" and "2" sort as 2 then 10; plain string order would put
            // "10" first.
            int firstNumber = 0;
            int secondNumber = 0;
            try {
                firstNumber = Integer.parseInt(o1.value);
                secondNumber = Integer.parseInt(o2.value);
            } catch (Exception e) {
                e.printStackTrace();
                // If either value fails to parse, both are compared as strings, so a non-numeric
                // value is ordered by text against every other value.
                return o1.value.compareTo(o2.value);
            }
            return firstNumber - secondNumber;
        });

        // The sorted list replaces the previous one. With one entry left, it is focused at once.
        modelPicker.setItemList(items);
        if (items.size() == 1) {
            modelPicker.setItemFocused(0);
        }
    }
}
