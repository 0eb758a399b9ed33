/*
 * Guides the pairing of one IoT sub-device through the gateway that getScreenDevId() names.
 * initData reads the sensor descriptors from the intent and reloads the gateway through
 * DeviceLoader. On a successful login it registers with IotStatusManager and, one second later,
 * sends StartPair: as integers when the gateway reports server-side IoT operation and the login is
 * private, or as the raw strings when it does not. A status-3 event for this gateway records the
 * sub-device and asks for a name. Confirming queries the gateway list, renames the matching entry
 * and sends it back; onGatewayResult then moves on. pairStarted makes onDestroy send StopPair.
 */
package com.sydevia.devset.iot.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.fragment.device.IotGatewayManager;

import java.util.List;
import java.util.Locale;

import common.BytesUtils;

import errors.ErrorHandler;

import app.device3.DeviceLoader;
import app.device3.IotStatusManager;

import app.loading.LoadingDialog;

import com.bumptech.glide.Glide;

/**
 * Guides pairing of one IoT sub-device through the gateway in getScreenDevId(). It sends StartPair and
 * waits for status 3. It then asks for a name, writes that name into the matching gateway entry,
 * and opens IOTAddSceneActivity.
 */
public class AddIOTGuideActivity extends DeviceBaseActivity implements IotGatewayManager.GatewayCallback, IotStatusManager.IotStatusListener{
    /**
     * Id of the paired sub-device, taken from the status-3 event, as opposed to the gateway id
     * from getScreenDevId(); it stays null until then.
     */
    private String devId;
    private String conType;
    /**
     * brand, type, sensor and model start as intent strings and are overwritten with the values
     * reported by the status-3 event.
     */
    private String brand;
    private String type;
    private String sensor;
    private String model;
    private BtnColorBK nextButton;
    /**
     * Set before each StartPair is sent, so onDestroy still stops pairing when no reply has
     * arrived yet; a reply whose sequence is not 100 clears it.
     */
    private boolean pairStarted;
    private IotStatusManager pairManager;
    private IotGatewayManager gatewayManager;
    private boolean waitingGateway;
    private ImageView pairingImage;
    /**
     * Starts as the intent's sceneName, becomes the default name offered in the rename dialog, and
     * is passed on to IOTAddSceneActivity.
     */
    private String sceneName;
    /**
     * True when the gateway's OtherFunction/SupportIOTOperateWithServer ability value is above
     * zero; it chooses which StartPair form startPairing sends.
     */
    private boolean supportsServerOperate;

    @Override
    public void onDataLoaded(Bundle config) {
        setContentView(R.layout.activity_add_iot_guide);

        final XTitleBar xtb = findViewById(R.id.xb_add_iot_guide_title);
        pairingImage = findViewById(R.id.iv_add_iot_guide);
        nextButton = findViewById(R.id.btn_next);

        xtb.setLeftClick(this::finish);
        nextButton.setOnClickListener(this);
        speakInLocale(FunSDK.TS("TR_IOT_Pairing_tip"), Locale.getDefault(), "");
        Glide.with(this).load(R.drawable.add_iot_pairing).into(pairingImage);

        initData();
    }

    /**
     * Receives the view id of a clicked view; the next button skips renaming and goes straight to
     * the scene screen.
     */
    @Override
    public void onStatusChanged(int id) {
        if (id == R.id.btn_next) {
            goToScene();
        }
    }

    /**
     * Dismisses the loading dialog shown when the name was confirmed, then goes to the scene
     * screen whether or not the save succeeded.
     */
    @Override
    public void onGatewayResult(boolean connected) {
        LoadingDialog.getInstance(this).dismiss();
        if (connected) {
            Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_SHORT).show();
        }
        goToScene();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Messages with any other what value are ignored.
        if (msg.what == 5131) {
            // A negative arg1 is an error code and goes to ErrorHandler; pairStarted is left as it
            // was.
            if (msg.arg1 < 0) {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                return 0;
            }
            if (StringUtils.contrast(msgContent.str, "OPRemoteCtrl")) {
                // Both StartPair commands are sent with sequence 100 and StopPair with 0, so the
                // reply to a StopPair clears pairStarted.
                if (msgContent.seq == 100) {
                    pairStarted = true;
                } else {
                    pairStarted = false;
                }
            } else if (StringUtils.contrast(msgContent.str, "IOT.GateWay")) {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        }
        return 0;
    }

    /**
     * A missing intent closes the screen before any loading starts.
     */
    private void initData() {
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        conType = intent.getStringExtra("conType");
        brand = intent.getStringExtra("brand");
        type = intent.getStringExtra("type");
        sensor = intent.getStringExtra("sensor");
        model = intent.getStringExtra("model");
        sceneName = intent.getStringExtra("sceneName");
        DeviceLoader deviceLoader = new DeviceLoader(new DeviceLoader.LoadCallback() {

            @Override
            public void setLoading(boolean isLoading) {
                if (isLoading) {
                    LoadingDialog.getInstance(AddIOTGuideActivity.this).show();
                } else {
                    LoadingDialog.getInstance(AddIOTGuideActivity.this).dismiss();
                }
            }

            @Override
            public Context getContext() {
                return AddIOTGuideActivity.this;
            }

            @Override
            public void onLoginResult(String devId, boolean success, int error) {
                if (success) {
                    supportsServerOperate = FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportIOTOperateWithServer") > 0;
                    pairManager = IotStatusManager.getInstance();
                    pairManager.addListener(AddIOTGuideActivity.this);
                    pairManager.startUpload(getScreenDevId());
                    gatewayManager = IotGatewayManager.getInstance();
                    // Pairing starts one second after login, and the isFinishing/isDestroyed check
                    // skips it if the screen was closed during the delay.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (!AddIOTGuideActivity.this.isFinishing() && !AddIOTGuideActivity.this.isDestroyed()) {
                            startPairing();
                        }
                    }, 1000);
                }
            }

            // Server-operate gateways need a private login: without one a toast is shown and the
            // screen closes, and no command is sent.
            private void startPairing() {
                if (supportsServerOperate) {
                    if (DataCenter.getInstance().isPrivateLogin(AddIOTGuideActivity.this)) {
                        sendStartPair(BytesUtils.toInt(conType), BytesUtils.toInt(brand), BytesUtils.toInt(type), BytesUtils.toInt(sensor), BytesUtils.toInt(model));
                    } else {
                        Toast.makeText(AddIOTGuideActivity.this, FunSDK.TS("TR_No_account_not_support_tip"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    sendStartPairStr(conType, brand, type, sensor, model);
                }
            }
        });
        deviceLoader.reload(getScreenDevId(), true);
    }

    private void sendStartPair(int conType, int brand, int type, int sensor, int model) {
        try {
            pairStarted = true;
            // The payload is {"OPRemoteCtrl": {Type, Manu, MainType, SubType, Model, ConType,
            // Action}}, with the descriptors converted by BytesUtils.toInt; any exception is only
            // printed.
            JSONObject remoteCtrl = new JSONObject();
            remoteCtrl.put("Type", "IOTCtrl.PairRemote");
            remoteCtrl.put("Manu", brand);
            remoteCtrl.put("MainType", type);
            remoteCtrl.put("SubType", sensor);
            remoteCtrl.put("Model", model);
            remoteCtrl.put("ConType", conType);
            remoteCtrl.put("Action", "StartPair");
            JSONObject command = new JSONObject();
            command.put("OPRemoteCtrl", remoteCtrl);
            // The final argument 100 is the sequence number that OnFunSDKResult checks for.
            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 4000, "OPRemoteCtrl",
                    -1, 8000, command.toString().getBytes(), 0, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same command as sendStartPair, but with the descriptor values left as the intent's
     * strings.
     */
    private void sendStartPairStr(String conType, String brand, String type, String sensor, String model) {
        try {
            pairStarted = true;
            JSONObject remoteCtrl = new JSONObject();
            remoteCtrl.put("Type", "IOTCtrl.PairRemote");
            remoteCtrl.put("Manu", brand);
            remoteCtrl.put("MainType", type);
            remoteCtrl.put("SubType", sensor);
            remoteCtrl.put("Model", model);
            remoteCtrl.put("ConType", conType);
            remoteCtrl.put("Action", "StartPair");
            JSONObject command = new JSONObject();
            command.put("OPRemoteCtrl", remoteCtrl);
            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 4000, "OPRemoteCtrl",
                    -1, 8000, command.toString().getBytes(), 0, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String devId, String devID, String brand, String type, String category, String model, int status) {
        // Events from other gateways are ignored, and so is any status other than 3.
        if (StringUtils.contrast(devId, getScreenDevId())) {
            if (status == 3) {
                this.devId = devID;
                this.brand = brand;
                this.type = type;
                this.sensor = category;
                this.model = model;
                // Default name example: devID "ab_12" has the last piece "12", so an intent name
                // "Door" becomes "Door12"; with no intent name the id itself is used, giving
                // "ab_1212". An id without "_" is appended whole.
                String[] split = devID.split("_");
                if (StringUtils.isStringNULL(sceneName)) {
                    sceneName = this.devId;
                }
                sceneName += split[split.length - 1];
                nextButton.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.add_iot_paire_success).into(pairingImage);
                CommonDialogs.showEditDialogSecondary(this, FunSDK.TS("TR_Modify_alarm_name"), "", sceneName, sceneName, 32, new EditTextDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Empty or whitespace-only input keeps the default name; otherwise the
                        // typed text is kept untrimmed.
                        if (!StringUtils.isStringNULL(content) && !StringUtils.isStringNULL(content.trim())) {
                            sceneName = content;
                        }
                        // Gates onGatewayListReceived, so gateway lists loaded outside this confirm
                        // step are ignored.
                        waitingGateway = true;
                        LoadingDialog.getInstance(AddIOTGuideActivity.this).show();
                        gatewayManager.queryGateway(getScreenDevId(), AddIOTGuideActivity.this);
                    }
                }, false);
            }
        }
    }

    @Override
    public void onRemoteCtrlResult(boolean isLoading) {
    }

    /**
     * Called with the gateway's sub-device list; the first entry whose getDevID equals devId is
     * renamed, and its index is sent back as dstId.
     */
    @Override
    public void onGatewayListReceived(List<IOTGateWay> list) {
        if (waitingGateway) {
            IOTGateWay currentGate = null;
            IOTGateWay iotGateWay = null;
            int dstId = 0;
            for (int i = 0; i < list.size(); i++) {
                if (devId.equals(list.get(i).getDevID())) {
                    iotGateWay = list.get(i);
                    currentGate = iotGateWay;
                    dstId = i;
                    break;
                }
            }
            // When no entry matches, the loading dialog is closed and a data error is shown;
            // nothing is saved and the screen stays open.
            if (currentGate == null) {
                LoadingDialog.getInstance(this).dismiss();
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            currentGate.setName(sceneName);
            gatewayManager.sendGatewayConfig(getScreenDevId(), iotGateWay, dstId, this);
        }
    }

    /**
     * StopPair carries only Type and Action, and uses sequence 0 so that its reply clears
     * pairStarted in OnFunSDKResult.
     */
    private void sendStopPair() {
        try {
            JSONObject remoteCtrl = new JSONObject();
            remoteCtrl.put("Type", "IOTCtrl.PairRemote");
            remoteCtrl.put("Action", "StopPair");
            JSONObject command = new JSONObject();
            command.put("OPRemoteCtrl", remoteCtrl);
            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 4000, "OPRemoteCtrl",
                    -1, 8000, command.toString().getBytes(), 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the sub-device id and the chosen name to IOTAddSceneActivity, returns RESULT_OK to
     * the caller and closes this screen.
     */
    private void goToScene() {
        Intent intent = new Intent(this, IOTAddSceneActivity.class);
        intent.putExtra("addIOT", true);
        intent.putExtra("IOTDevId", devId);
        intent.putExtra("sceneName", sceneName);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
        // The transition override follows startActivity and finish, so it animates the switch to
        // the scene screen.
        overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
    }

    @Override
    public void onDestroy() {
        if (gatewayManager != null) {
            gatewayManager.unregisterGatewayCallback(this);
        }
        if (pairStarted) {
            sendStopPair();
        }
        if (pairManager != null) {
            pairManager.removeListener(this);
        }
        super.onDestroy();
    }

    /**
     * Colours the tip's first clause with the theme colour, up to and including its first comma;
     * the full-width comma is tried before the ASCII one.
     */
    @Override
    public void onResume() {
        super.onResume();
        TextView tvTip = findViewById(R.id.tv_add_iot_guide_tips);
        String tip = tvTip.getText().toString();
        int tipLen = 0;
        // Example: "Press button，then wait" splits into a first part of 12 chars, so tipLen is 13
        // and covers the comma. A tip with no comma keeps tipLen 0, giving an empty span and no
        // colour.
        if (tip.split("，").length > 1) {
            tipLen = tip.split("，")[0].length() + 1;
        }
        if (tipLen == 0) {
            if (tip.split(",").length > 1) {
                tipLen = tip.split(",")[0].length() + 1;
            }
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tvTip.getText());
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 0, tipLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(stringBuilder);
    }
}
