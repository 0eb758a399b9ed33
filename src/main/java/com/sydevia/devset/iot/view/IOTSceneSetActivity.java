/*
 * Shows a device's IOT gateway scenes and timers in one list and lets the user switch the gateway
 * mode or edit, modify and delete entries. Each time the screen resumes, DeviceLoader reports a
 * login result. On success, loadData fetches the ability set (from the cloud or through
 * IotGatewayManager), the gateway list, and the IOT.GateWayMode, IOT.GateWayScene and IOT.Timer
 * configs. Replies arrive through OnFunSDKResult and the gateway callback and are pushed into
 * SceneAdapter. Mode changes and remote-control actions go out as FunSDK device commands.
 * gateWayMode must be loaded before any mode button can act, and each successful OPRemoteCtrl
 * reply reloads everything.
 */
package com.sydevia.devset.iot.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.iot.IOTAbility;
import com.lib.sdk.bean.iot.IOTAbilityNew;
import com.lib.sdk.bean.iot.IOTCtrlScene;
import com.lib.sdk.bean.iot.IOTCtrlTimer;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.lib.sdk.bean.iot.IOTGateWayMode;
import com.lib.sdk.bean.iot.IOTGateWayScene;
import com.lib.sdk.bean.iot.IOTTimer;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.fragment.device.IotGatewayManager;
import com.sydevia.utils.ToastUtils;

import cloud.dalravik.AudioCloudClient;
import common.BytesUtils;
import errors.ErrorHandler;
import app.loading.LoadingDialog;
import app.device3.DeviceLoader;
import qk.SceneAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * IOT 场景设置页面
 * 功能：管理IOT设备的场景和定时器，提供场景的添加、修改、删除功能
 * 
 * 主要功能：
 * 1. 显示和管理IOT场景列表
 * 2. 支持添加、编辑、删除场景
 * 3. 管理网关模式切换（离家、抵达、撤防）
 * 4. 从服务器或设备获取IOT能力集
 * 
 * UI特性：
 * - 使用RecyclerView显示场景列表
 */
public class IOTSceneSetActivity extends DeviceBaseActivity implements
        IotGatewayManager.GatewayCallback {

    // ==================== UI 控件 ====================
    public RecyclerView sceneListView;          // 场景列表视图
    public ButtonCheck leaveHomeButton;         // 离家模式按钮
    public ButtonCheck atHomeButton;            // 抵达模式按钮  
    public ButtonCheck disarmButton;            // 撤防模式按钮

    // ==================== 数据管理 ====================
    public SceneAdapter sceneAdapter;           // 场景列表适配器
    /**
     * Set only on the IotGatewayManager path of loadData. It stays null when abilities come from
     * the cloud, where the adapter gets an IOTAbilityNew list instead.
     */
    public IOTAbility ability;                  // IOT设备能力集
    public SDBDeviceInfo deviceInfo;            // 设备信息
    /**
     * Null until the SystemInfo reply is parsed. Once set, requestSystemInfo skips the config read
     * and goes straight to the cloud ability request.
     */
    public SystemInfoBean systemInfo;           // 系统信息
    
    // ==================== 网关和模式管理 ====================
    public IOTGateWayMode gateWayMode;         // 网关模式配置
    /**
     * Kept from onGatewayListReceived; the adapter also receives its own copy there.
     */
    public List<IOTGateWay> gateWayList;       // 网关列表
    /**
     * Replaced by each IOT.Timer reply and handed to the adapter alongside the scene list.
     */
    public List<IOTTimer> timerList;           // 定时器列表

    // ==================== 操作序列号 ====================
    public static int DELETE_SEQ = 0x100;      // 删除操作序列号
    public static int MODIFY_SEQ = 0x200;      // 修改操作序列号
    public static int ADD_SEQ    = 0x300;      // 添加操作序列号
    public static int ADD_TIMER_SEQ = 0x400;   // 添加定时序列号
    public static int MODIFY_TIMER_SEQ = 0x500; // 修改定时序列号
    public static int SEQ_1536   = 0x600;      // 操作序列号

    // ==================== 服务管理 ====================
    public AudioCloudClient abilityRequester;
    /**
     * Taken from IotGatewayManager.getInstance() on the first loadData, and released in onDestroy.
     */
    public IotGatewayManager iotManager;

    /**
     * Builds the views and adapter first, then looks up the cached device info for the screen's
     * device id; without it the screen closes. No device data is requested here, because onResume
     * does that.
     */
    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_iot_scene_set);
        initViews();

        deviceInfo = DataCenter.getInstance().getDeviceInfo(getScreenDevId());
        if (deviceInfo == null) {
            finish();
        }
    }

    /**
     * 初始化UI控件和事件监听器
     */
    public final void initViews() {
        // 获取控件引用
        XTitleBar titleBar = findViewById(R.id.xb_iot_scene_title);
        leaveHomeButton = findViewById(R.id.bc_iot_leave_home);
        atHomeButton = findViewById(R.id.bc_iot_at_home);
        disarmButton = findViewById(R.id.bc_iot_disarm);
        sceneListView = findViewById(R.id.rv_scene_list);

        // 设置标题栏点击事件
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTvClick(this::openAddScene);

        // 设置模式切换按钮事件
        leaveHomeButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            // A click with checkState true is ignored. Otherwise the loaded gateWayMode is
            // required; without it the screen shows an error and closes. The mode is set to 1 and
            // the buttons are redrawn before saveGateWayMode sends it, so the UI shows the choice
            // before the device confirms it.
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean checkState) {
                if (checkState) return false;
                if (gateWayMode == null) {
                    ToastUtils.showToast(IOTSceneSetActivity.this, FunSDK.TS("request_data_error"), true);
                    finish();
                    return false;
                }
                gateWayMode.setCurMode(1);
                updateModeButtons(gateWayMode.getCurMode());
                saveGateWayMode();
                return false;
            }
        });
        atHomeButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            // Same flow as the leave-home button, but it sets mode 2.
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean checkState) {
                if (checkState) return false;
                if (gateWayMode == null) {
                    ToastUtils.showToast(IOTSceneSetActivity.this, FunSDK.TS("request_data_error"), true);
                    finish();
                    return false;
                }
                gateWayMode.setCurMode(2);
                updateModeButtons(gateWayMode.getCurMode());
                saveGateWayMode();
                return false;
            }
        });
        disarmButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            // Same flow again, with mode 0.
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean checkState) {
                if (checkState) return false;
                if (gateWayMode == null) {
                    ToastUtils.showToast(IOTSceneSetActivity.this, FunSDK.TS("request_data_error"), true);
                    finish();
                    return false;
                }
                gateWayMode.setCurMode(0);
                updateModeButtons(gateWayMode.getCurMode());
                saveGateWayMode();
                return false;
            }
        });


        // 设置添加场景按钮事件
        findViewById(R.id.ll_add_scene).setOnClickListener(this);
        findViewById(R.id.iv_add_scene).setOnClickListener(this);

        // The adapter exists before any request is sent, so every reply handler can fill it; they
        // still null-check it.
        sceneAdapter = new SceneAdapter();
        sceneListView.setLayoutManager(new LinearLayoutManager(this));
        sceneListView.setAdapter(sceneAdapter);


        sceneAdapter.setItemActionListener(new SceneAdapter.ItemActionListener() {
            // Opens the add-scene screen in modify mode for this entry's DevID. The display name
            // comes from the adapter's scene names for DevType 1 or its timer names for DevType 2.
            // For any other type, or an empty name, no sceneName extra is sent.
            @Override
            public void onEdit(int position, IOTGateWayScene scene) {
                Intent intent = new Intent(IOTSceneSetActivity.this, IOTAddSceneActivity.class);
                intent.putExtra("sceneId", scene.getDevID());
                intent.putExtra("modifyScene", true);
                String sceneName = null;
                if (scene.getDevType() == 1) {
                    sceneName = sceneAdapter.getSceneName(scene.getDevID());
                } else if (scene.getDevType() == 2) {
                    sceneName = sceneAdapter.getTimerName(scene.getDevID());
                }

                if (!StringUtils.isStringNULL(sceneName)) {
                    intent.putExtra("sceneName", sceneName);
                }

                startActivity(intent);
            }

            // Sends a Mod action that copies the scene's modes, events and both handler sets
            // unchanged into an IOTCtrlScene. The Type string is built from the list position
            // through appendIndexSuffix. The command goes out as 4000 OPRemoteCtrl with seq
            // MODIFY_SEQ. OnFunSDKResult closes the loading dialog shown here when the reply
            // arrives.
            @Override
            public void onModify(int position, IOTGateWayScene scene) {
                try {
                    LoadingDialog.getInstance(IOTSceneSetActivity.this).show();
                    IOTCtrlScene ctrlScene = new IOTCtrlScene();
                    ctrlScene.setType(appendIndexSuffix("IOTCtrl.CtrlScene", position));
                    ctrlScene.setAction("Mod");
                    ctrlScene.setDevType(scene.getDevType());
                    ctrlScene.setDevID(scene.getDevID());
                    ctrlScene.setModes(scene.getModes());
                    ctrlScene.setEvents(scene.getEvents());
                    ctrlScene.setSmartEventHandler(scene.getSmartEventHandler());
                    ctrlScene.setIotEventHandlers(scene.getIotEventHandlers());
                    String configData = HandleConfigData.getSendData(
                            "OPRemoteCtrl",
                            "0x1",
                            ctrlScene
                    );
                    FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(),
                            4000, "OPRemoteCtrl",
                            -1, 8000, configData.getBytes(), -1, MODIFY_SEQ);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A timer (DevType 2) is deleted by its ID through IOTCtrl.CtrlTimer. Any other entry
            // is deleted as a scene, identified by DevType, DevID and the position-suffixed
            // CtrlScene type. Both requests use seq DELETE_SEQ, so the reply shows the delete
            // toast and triggers a reload.
            @Override
            public void onDelete(int position, IOTGateWayScene scene) {
                try {
                    LoadingDialog.getInstance(IOTSceneSetActivity.this).show();
                    String configData;
                    if (scene.getDevType() == 2) {
//                        删除定时器：如果该条目是定时器
                        IOTCtrlTimer ctrlTimer = new IOTCtrlTimer();
                        ctrlTimer.setType("IOTCtrl.CtrlTimer");
                        ctrlTimer.setAction("Del");
                        ctrlTimer.setID(scene.getDevID());
                        configData = HandleConfigData.getSendData(
                                "OPRemoteCtrl",
                                "0x1",
                                ctrlTimer
                        );
                    } else {
//                        删除场景：如果该条目是场景
                        JSONObject jsonAll = new JSONObject();
                        JSONObject json = new JSONObject();
                        json.put("Type", appendIndexSuffix("IOTCtrl.CtrlScene", position));
                        json.put("Action", "Del");
                        json.put("DevType", scene.getDevType());
                        json.put("DevID", scene.getDevID());
                        jsonAll.put("OPRemoteCtrl", json);
                        configData = jsonAll.toString();
                    }

                    FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(),
                            4000, "OPRemoteCtrl",
                            -1, 8000, configData.getBytes(), -1, DELETE_SEQ);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void openAddScene() {
        openActivity(IOTAddSceneActivity.class);
    }

    @Override
    public void onGatewayResult(boolean successful) {

    }

    @Override
    public void onRemoteCtrlResult(boolean logined) {

    }

    /**
     * Runs on every resume, including the return from the add or edit screen, so the list is
     * fetched again each time. Only a successful login result for this same device id loads data,
     * after the adapter receives the device's channel infos. setLoading mirrors the loader's busy
     * state on the shared loading dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        final DeviceLoader loader = new DeviceLoader(new DeviceLoader.LoadCallback() {
            @Override
            public void onLoginResult(String devId, boolean success, int error) {
                if (getScreenDevId().equals(devId)) {
                    if (success) {
                        if (sceneAdapter != null) {
                            sceneAdapter.setChannelInfos(deviceInfo.getChnInfos());
                        }
                        LoadingDialog.getInstance(IOTSceneSetActivity.this).show();
                        loadData();
                    }
                }
            }

            @Override
            public void setLoading(boolean isLoading) {
                if (isLoading) {
                    LoadingDialog.getInstance(IOTSceneSetActivity.this).show();
                } else {
                    LoadingDialog.getInstance(IOTSceneSetActivity.this).dismiss();
                }
            }

            @Override
            public Context getContext() {
                return IOTSceneSetActivity.this;
            }
        });

        loader.reload(getScreenDevId(), true);
    }

    /**
     * Picks one of two ability sources. If the device reports SupportIOTOperateWithServer, the
     * ability list comes from the cloud; that path needs a private login and cached device info,
     * otherwise a toast is shown and the screen closes. Otherwise IotGatewayManager queries the
     * IOTAbility directly. The gateway query and the three 1042 config reads are issued after
     * either branch.
     */
    public final void loadData() {
        if (iotManager == null) {
            iotManager = IotGatewayManager.getInstance();
        }

        if (FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportIOTOperateWithServer") > 0) {
            if (DataCenter.getInstance().isPrivateLogin(this)) {
                if (DataCenter.getInstance().getDeviceInfo(getScreenDevId()) != null) {
                    // A new client is built on each load. Its GET_IOT_ABILITY reply is parsed as a
                    // JSON array of IOTAbilityNew. A failed request or an empty body closes the
                    // screen, and a null parse result is ignored.
                    abilityRequester = new AudioCloudClient(this, new AudioCloudClient.Listener() {
                        @Override
                        public void onResult(boolean success, String body, String url, AudioCloudClient.RequestType type) {
                            if (type == AudioCloudClient.RequestType.GET_IOT_ABILITY) {
                                LoadingDialog.getInstance(IOTSceneSetActivity.this).dismiss();
                                if (success && !StringUtils.isStringNULL(body)) {
                                    List<IOTAbilityNew> abilities = JSON.parseArray(body, IOTAbilityNew.class);
                                    if (abilities == null) {
                                        return;
                                    }

                                    if (sceneAdapter != null) {
                                        sceneAdapter.setAbilityList(abilities);
                                    }
                                } else {
                                    Toast.makeText(IOTSceneSetActivity.this, FunSDK.TS("TR_Get_F"), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }
                    });

                    // The cloud request needs the device pid, so it is chained through
                    // requestSystemInfo.
                    requestSystemInfo();
                } else {
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(this, FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            iotManager.queryAbility(getScreenDevId(), new IotGatewayManager.AbilityCallback() {
                @Override
                public void onAbilityReceived(IOTAbility data) {
                    ability = data;
                    if (sceneAdapter != null) {
                        sceneAdapter.setAbility(ability);
                    }
                }
            });
        }

        // These requests go out without waiting for the ability reply, so the adapter can receive
        // scenes, timers, gateways and abilities in any order.
        iotManager.queryGateway(getScreenDevId(), this);
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1042, "IOT.GateWayMode", -1, 8000, null, -1, 0);
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1042, "IOT.GateWayScene", -1, 8000, null, -1, 0);
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1042, "IOT.Timer", -1, 8000, null, -1, 0);
    }

    /**
     * Works as a two-step chain. On the first call systemInfo is null, so the SystemInfo config is
     * read by serial number. The 5128 reply stores it and calls back here, and this time the cloud
     * is asked for the IOT ability with the pid. Reloads after an edit reuse the stored systemInfo
     * and take the second step at once.
     */
    public final void requestSystemInfo() {
        if (systemInfo == null) {
            FunSDK.DevGetConfigByJson(initFunSdkId(), deviceInfo.getSN(), "SystemInfo",
                    1024, -1, 8000, 0);
        } else {
            abilityRequester.getIotAbility(getScreenDevId(), systemInfo.getPid());
        }
    }

    /**
     * Replies are told apart by msgInfo.str, which names the config or command. A non-negative
     * arg1 means success. For 5131 the loading dialog is closed on any successful reply; on any
     * failure it is closed and the error goes to ErrorHandler. Always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, final MsgContent msgInfo) {
        switch (msg.what) {
            case 5131: {
                if (msg.arg1 >= 0) {
                    LoadingDialog.getInstance(this).dismiss();
                    if (StringUtils.contrast(msgInfo.str, "IOT.GateWayScene")) {
                        HandleConfigData<List<IOTGateWayScene>> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgInfo.pData),
                                IOTGateWayScene.class)) {
                            List<IOTGateWayScene> scenes = handleConfigData.getObj();
                            if (sceneAdapter != null) {
                                sceneAdapter.setSceneList(scenes);
                            }
                        }
                    } else if (StringUtils.contrast(msgInfo.str, "IOT.GateWayMode")) {
                        // arg3 holds the command id: 1042 is the read sent by loadData, and 1040
                        // is the write from saveGateWayMode.
                        if (msgInfo.arg3 == 1042) {
                            HandleConfigData<IOTGateWayMode> handleConfigData = new HandleConfigData<>();
                            if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgInfo.pData),
                                    IOTGateWayMode.class)) {
                                gateWayMode = handleConfigData.getObj();
                                // Before this reply gateWayMode is null, and mode button clicks
                                // close the screen.
                                updateModeButtons(gateWayMode.getCurMode());
                            }
                        } else if (msgInfo.arg3 == 1040) {
                            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (StringUtils.contrast(msgInfo.str, "IOT.Timer")) {
                        HandleConfigData<List<IOTTimer>> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgInfo.pData),
                                IOTTimer.class)) {
                            timerList = handleConfigData.getObj();
                            if (sceneAdapter != null) {
                                sceneAdapter.setTimers(timerList);
                            }
                        }
                    } else if (StringUtils.contrast(msgInfo.str, "OPRemoteCtrl")) {
                        // Only the 4000 command sent by onModify and onDelete is handled here. The
                        // seq chooses the toast; for example, a reply with seq 0x100 shows the
                        // delete message. Either way a full loadData follows.
                        if (msgInfo.arg3 == 4000) {
                            if (msgInfo.seq == MODIFY_SEQ) {
                                Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_SHORT).show();
                            } else if (msgInfo.seq == DELETE_SEQ) {
                                Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
                            }
//                            操作成功之后重新拉取一遍配置
                            loadData();
                        }
                    }
                } else {
                    LoadingDialog.getInstance(this).dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgInfo.str, true);
                }
                break;

            }
            case 5128: {
                if (msg.arg1 >= 0) {
                    // Only the SystemInfo read from requestSystemInfo is handled here. A parsed,
                    // non-null result continues that chain with the cloud ability request.
                    if (StringUtils.contrast(msgInfo.str, "SystemInfo")) {
                        HandleConfigData<SystemInfoBean> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgInfo.pData),
                                SystemInfoBean.class)) {
                            systemInfo = handleConfigData.getObj();
                            if (systemInfo != null) {
                                requestSystemInfo();
                            }
                        }
                    }
                } else {
                    LoadingDialog.getInstance(this).dismiss();
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgInfo.str, true);
                }
                break;
            }
        }
        return 0;
    }

    @Override
    public void onStatusChanged(int resId) {
        if (resId == R.id.iv_add_scene || resId == R.id.ll_add_scene) {
            openActivity(IOTAddSceneActivity.class);
        }
    }

    /**
     * Stores the gateways and passes them to the adapter. If the IotGatewayManager ability has
     * already arrived, it is set again after the gateways.
     */
    @Override
    public void onGatewayListReceived(List<IOTGateWay> gateWays) {
        this.gateWayList = gateWays;
        if (sceneAdapter != null) {
            sceneAdapter.setGateWays(gateWays);
            if (ability != null) {
                sceneAdapter.setAbility(ability);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iotManager != null) {
            iotManager.unregisterGatewayCallback(this);
        }
    }

    /**
     * 保存网关模式配置
     * 更新IOT设备的网关模式设置到设备
     */
    public final void saveGateWayMode() {
        // The same guard as the mode buttons: with no mode loaded there is nothing to save, so the
        // screen closes.
        if (gateWayMode == null) {
            ToastUtils.showToast(this, FunSDK.TS("request_data_error"), true);
            finish();
            return;
        }

        LoadingDialog.getInstance(this).show();
        String configData = HandleConfigData.getSendData(
                "IOT.GateWayMode",
                "0x01",
                gateWayMode
        );
        // Sent as command 1040. The reply comes back under 5131 with arg3 1040, which closes the
        // loading dialog and shows the save toast.
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(),
                1040, "IOT.GateWayMode",
                -1, 8000, configData.getBytes(), -1, 0);
    }

    /**
     * 更新模式切换按钮的选中状态
     * 根据当前网关模式设置对应按钮的选中状态
     */
    public final void updateModeButtons(int mode) {
        // Exactly one button is checked for modes 0, 1 and 2; for example, mode 2 checks only the
        // at-home button. Any other value unchecks all three.
        switch (mode) {
            case 2:
                leaveHomeButton.setBtnValue(0);
                atHomeButton.setBtnValue(1);
                disarmButton.setBtnValue(0);
                break;
            case 1:
                leaveHomeButton.setBtnValue(1);
                atHomeButton.setBtnValue(0);
                disarmButton.setBtnValue(0);
                break;
            case 0:
                leaveHomeButton.setBtnValue(0);
                atHomeButton.setBtnValue(0);
                disarmButton.setBtnValue(1);
                break;
            default:
                leaveHomeButton.setBtnValue(0);
                atHomeButton.setBtnValue(0);
                disarmButton.setBtnValue(0);
                break;
        }
    }

}
