/*
 * Builds and sends one scene command from a form of condition, voice, light, duration, home modes
 * and recording cameras. Startup runs views, listeners, then loadIntentData, and both of its
 * loading paths end in onGatewayListReceived. From there, editing first fetches the stored scene
 * list, while adding goes straight to the voice, light and timer lists. Choosing a condition
 * rewrites the shared devId, sceneType and timer fields that validateSave and buildNewScene read
 * later. A new or edited timer scene takes two round trips: the timer command goes first, and its
 * success reply in OnFunSDKResult calls saveScene again. Other replies tagged with a scene seq
 * show a toast and close the screen.
 */
package com.sydevia.devset.iot.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AbilityLocalLedType;
import com.lib.sdk.bean.AbilityLocalVoiceTipType;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LedTip;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.iot.IOTAbility;
import com.lib.sdk.bean.iot.IOTAbilityNew;
import com.lib.sdk.bean.iot.IOTCtrlScene;
import com.lib.sdk.bean.iot.IOTCtrlTimer;
import com.lib.sdk.bean.iot.IOTEventInfo;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.lib.sdk.bean.iot.IOTGateWayScene;
import com.lib.sdk.bean.iot.IOTTimer;
import com.lib.sdk.bean.iot.SmartEventHandler;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.fragment.device.IotGatewayManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import adapter.CameraChannelAdapter;
import adapter.OptionModel;
import adapter.SceneEventAdapter;
import cloud.dalravik.AudioCloudClient;
import common.BytesUtils;
import errors.ErrorHandler;
import app.loading.LoadingDialog;
import app.device3.DeviceLoader;

/**
 * Screen for adding or editing one IoT scene on the device given by getScreenDevId(). The trigger
 * condition, kept in sceneType, is a gateway sensor, a timer, the manual alarm or a camera channel
 * alarm. Device data arrives through FunSDK replies in OnFunSDKResult. When the device reports
 * OtherFunction/SupportIOTOperateWithServer, the IoT ability list and per-event audio lists come
 * from AudioCloudClient instead. Gateways come from IotGatewayManager in both cases.
 */
public class IOTAddSceneActivity extends DeviceBaseActivity implements IotGatewayManager.GatewayCallback, SceneEventAdapter.SceneEventCallback {
    /**
     * Read from the "modifyScene" extra. When true, the stored scene is looked up by sceneId and
     * saved with a Mod action; otherwise an Add is built.
     */
    public boolean modifyScene;
    /**
     * Read from the "addIOT" extra. It fixes the condition to the gateway in devId, so clicks on
     * the condition row are ignored and sceneType starts at 1.
     */
    public boolean addFromIot;
    public int sceneType = -1;   // 1联动  2定时  3人工报警  4通道报警
    /**
     * Labels of the duration spinner, matched by position to the values set in initListeners.
     */
    public String[] durationLabels;
    /**
     * Condition target of a new scene, written as the Add's DevID: a gateway DevID,
     * "IntellAlertAlarm", "channel_" plus a channel index, or a timer ID once the timer command
     * succeeds. It is null after a timer is chosen, which sends validateSave down the timer path.
     */
    public String devId;

    /**
     * Position of the edited scene in the device's IOT.GateWayScene list. It is appended to the
     * Type of Mod and Del commands through appendIndexSuffix.
     */
    public int sceneIndex;
    public XTitleBar titleBar;
    public ListSelectItem conditionItem;  // 选择场景
    public ListSelectItem voiceItem; // 报警语音
    public ListSelectItem lightItem; // 报警灯光
    public ListSelectItem durationItem; // 持续时间
    public RecyclerView eventList;      // 事件列表
    public RecyclerView cameraList;     // 摄像头列表
    public TextView addCameraText;      // 添加摄像头
    public LinearLayout modeLayout;     // 模式选择
    public ButtonCheck leaveHomeCheck;  // 离家模式
    public ButtonCheck atHomeCheck;     // 在家模式
    public BtnColorBK saveButton;     // 保存
    /**
     * Each spinner comes from its row's getExtraSpinner. voiceSpinner stays null until
     * setupVoiceSpinner runs.
     */
    public ExtraSpinner<Integer> voiceSpinner;
    public ExtraSpinner<Integer> lightSpinner;
    public ExtraSpinner<Integer> durationSpinner;

    /**
     * One option per gateway, holding its name and its DevID as the value, fed to conditionDialog.
     */
    public List<OptionModel.OptionItem> conditionOptions;
    /**
     * Cameras chosen for recording. In saveScene each channel id becomes one bit of the record
     * mask, and loadChannels reads the bits of a stored mask back into this list.
     */
    public List<ChannelInfoBean> selectedChannels = new ArrayList<>();
    public List<IOTGateWay> gateWays; // 网关
    public CameraChannelAdapter cameraAdapter;
    /**
     * Both dialogs are built in loadIntentData, and only when the device reports at least one
     * channel.
     */
    public IotBottomSelectDialog conditionDialog;
    public IotBottomSelectDialog cameraDialog;
    public SceneEventAdapter eventAdapter;

    /**
     * Last list from the IOT.Timer reply, used to find a free timer ID and a free default name.
     */
    public List<IOTTimer> timers; // 定时器

    /**
     * Looked up by getScreenDevId in loadIntentData. initConditionDialog, initCameraDialog,
     * requestAbility and requestSystemInfo dereference it, so they rely on that lookup having
     * found a device.
     */
    public SDBDeviceInfo device;
    /**
     * Parsed local voice ability with its -2 entries removed, kept so refreshVoiceVisibility can
     * rebuild the spinner later.
     */
    public AbilityLocalVoiceTipType voiceTipAbility;
    /**
     * Gateway matched to the condition. Its ConType, Manu, MainType, SubType and Model select the
     * audio list and are passed to the per-event voice screen.
     */
    public IOTGateWay selectedGateWay;

    /**
     * From the "sceneId" extra: the DevID of the stored scene being edited, which is also matched
     * against gateway DevIDs.
     */
    public String sceneId; // 联动场景ID
    /**
     * The stored scene being edited, null while adding. buildModifiedScene, deleteScene and the
     * spinner defaults branch on it.
     */
    public IOTGateWayScene gateWayScene;
    /**
     * Timer being created or edited. It is set from the IOT.Timer list or in onActivityResult, and
     * cleared whenever a non-timer condition is chosen.
     */
    public IOTTimer timer; // 定时器

    /**
     * Local ability tree from queryAbility; abilityList is the cloud counterpart.
     * isEmergencyGateWay uses whichever is present and prefers this one.
     */
    public IOTAbility ability;  // 能力集
    public List<IOTAbilityNew> abilityList;
    /**
     * Per-event handlers of a linkage scene. singleHandler covers a stored scene with one handler
     * for all events, and getCurrentHandler prefers it.
     */
    public List<SmartEventHandler> eventHandlers; // 报警语音配置

    public SmartEventHandler singleHandler;

    /**
     * Set only on the cloud path. Several branches test it to choose between cloud audio lists and
     * local device abilities.
     */
    public AudioCloudClient abilityRequester;
    public IotGatewayManager gateWayLoader;

    /**
     * Set by loadAbilities so that the audio-list callback starts the local ability requests only
     * once.
     */
    public boolean voiceTipLoaded;

    /**
     * Cloud events for the selected gateway. When non-null, the voice row switches to the
     * per-event list.
     */
    public List<IOTEventInfo> eventInfos;

    /**
     * Supplies the pid for the cloud requests and for the per-event voice screen.
     */
    public SystemInfoBean systemInfo;

    /**
     * Tells the SystemInfo reply which request to resume: true resumes the IoT ability list from
     * requestSystemInfo, false resumes the audio list from requestAbility.
     */
    public boolean waitingSystemInfo;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // Order matters here: initListeners uses the views found by initViews, and loadIntentData
        // sets titles on those views and builds the dialogs.
        setContentView(R.layout.activity_iot_add_scene);
        initViews();
        initListeners();
        loadIntentData();
    }

    /**
     * Empty, as is onRemoteCtrlResult below; of the gateway callbacks only the list callback
     * drives this screen.
     */
    @Override
    public void onGatewayResult(boolean isOnline) {

    }

    @Override
    public void onRemoteCtrlResult(boolean isLoading) {

    }

    /**
     * Reached from both loading paths once the gateways arrive. Example: when editing with sceneId
     * "A1" and a gateway whose DevID is "A1", that gateway titles the row, sets the icon and
     * becomes selectedGateWay. With no match, selectedGateWay becomes null.
     */
    @Override
    public void onGatewayListReceived(List<IOTGateWay> gateWays) {
        this.gateWays = gateWays;
        conditionOptions = new ArrayList<>();
        for (IOTGateWay w : gateWays) {
            OptionModel.OptionItem i = new OptionModel.OptionItem();
            i.name = w.getName();
            i.value = w.getDevID();
            conditionOptions.add(i);
        }
        conditionDialog.setItemList(conditionOptions);

        // This local devId shadows the field. It is the edited scene's ID or, for addFromIot, the
        // fixed gateway; otherwise it stays empty and no gateway matches.
        String devId = "";
        String subType = "";
        if (modifyScene && !StringUtils.isStringNULL(sceneId)) {
            devId = sceneId;
        } else if (addFromIot && !StringUtils.isStringNULL(this.devId)) {
            devId = this.devId;
        }
        IOTGateWay gateWay = null;
        // If several gateways share the DevID, the last match wins. SubType can arrive as String
        // or Integer, and both become a string here.
        for (IOTGateWay w : this.gateWays) {
            if (w.getDevID().equals(devId)) {
                if (w.getSubType() instanceof String) {
                    subType = (String) w.getSubType();
                } else if (w.getSubType() instanceof Integer) {
                    subType = BytesUtils.intToString((Integer) w.getSubType());
                }
                conditionItem.setTitle(w.getName());
                gateWay = w;
            }
        }
        // Icon and mode rows change only when a subtype was found. An emergency gateway hides the
        // home modes and the duration, so saving sends modes 0, 1 and 2 and no mode check is made.
        if (!StringUtils.isStringNULL(subType)) {
            setTitleIcon(BytesUtils.stringToInt(subType), gateWay);
            if (isEmergencyGateWay(devId)) {
                modeLayout.setVisibility(View.GONE);
                durationItem.setVisibility(View.GONE);
            }else{
                modeLayout.setVisibility(View.VISIBLE);
                durationItem.setVisibility(View.VISIBLE);
            }
        }

        this.selectedGateWay = gateWay;
        // Editing waits for the stored scene list, whose reply starts requestAbility and
        // loadAbilities. Adding on the cloud path with a gateway fetches that gateway's audio
        // list; otherwise the local voice, light and timer lists load directly.
        if (modifyScene) {
            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1042, "IOT.GateWayScene", -1, 1000 * 8, null, -1, 0);
        } else {
            if (this.selectedGateWay != null && abilityRequester != null) {
                requestAbility();
            } else {
                loadAbilities(); // 加载能力
            }
        }
    }


    /**
     * Dispatches device replies first by msg.what and then by the config name in msgContent.str,
     * where a negative arg1 is an error. It always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5128) {
            // Errors dismiss the loading dialog and are passed to ErrorHandler with the config
            // name.
            if (msg.arg1 < 0) {
                LoadingDialog.getInstance(this).dismiss();
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            } else if (StringUtils.contrast(msgContent.str, "Ability.LocalVoiceTipType")) {
                LoadingDialog.getInstance(this).dismiss();
                HandleConfigData handleConfigData = new HandleConfigData();
                if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), AbilityLocalVoiceTipType.class)) {
                    voiceTipAbility = (AbilityLocalVoiceTipType) handleConfigData.getObj();
                    if (voiceTipAbility.VoiceTip.size() > 0) {
                        // 移除值为 -2 的语音项
                        for (VoiceTipBean voiceBean : voiceTipAbility.VoiceTip) {
                            // Only the first VoiceTip with enum -2 is removed. The break right
                            // after the removal ends the for-each before the changed list is
                            // iterated again.
                            if (voiceBean.getVoiceEnum() == -2) {
                                voiceTipAbility.VoiceTip.remove(voiceBean);
                                break;
                            }
                        }
                        // The IOTGateWay array is rebuilt without its -2 entry. Example: [1, -2,
                        // 3] becomes a new array of length 2, [1, 3].
                        boolean b = false;
                        for (int i : voiceTipAbility.IOTGateWay) {
                            if (i == -2) {
                                b = true;
                            }
                        }
                        if (b) {
                            int[] t = new int[voiceTipAbility.IOTGateWay.length - 1];
                            int index = 0;
                            for (int i = 0; i < voiceTipAbility.IOTGateWay.length; i++) {
                                if (voiceTipAbility.IOTGateWay[i] != -2) {
                                    t[index] = voiceTipAbility.IOTGateWay[i];
                                    index++;
                                }
                            }
                            voiceTipAbility.IOTGateWay = t;
                        }
                        // While the per-event list is shown, voices are chosen per event in
                        // IOTLordaLioActivity, so the single spinner is not filled.
                        if (eventList.getVisibility() != View.VISIBLE) {
                            setupVoiceSpinner(voiceTipAbility.IOTGateWay, voiceTipAbility.VoiceTip);
                        }
                    }
                }
            } else if (StringUtils.contrast(msgContent.str, "SystemInfo")) {
                // The SystemInfo reply resumes whichever request asked for it. Both requests now
                // find systemInfo set and go on to the cloud client.
                HandleConfigData handleConfigData = new HandleConfigData();
                if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                    systemInfo = (SystemInfoBean) handleConfigData.getObj();
                    if (systemInfo != null) {
                        if (waitingSystemInfo) {
                            requestSystemInfo();
                        } else {
                            requestAbility();
                        }
                    }
                }
            }
        } else if (msg.what == 5131) {
            if (msg.arg1 < 0) {
                LoadingDialog.getInstance(this).dismiss();
                // This error code on OPRemoteCtrl is reported as the scene already existing,
                // instead of going to ErrorHandler.
                if (msg.arg1 == -70183 && StringUtils.contrast(msgContent.str, "OPRemoteCtrl")) {
                    Toast.makeText(this, FunSDK.TS("TR_Scene_exist"), Toast.LENGTH_SHORT).show();
                } else {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                }
            } else if (StringUtils.contrast(msgContent.str, "Ability.LocalLedType")) {
                HandleConfigData<AbilityLocalLedType> bean = new HandleConfigData();
                if (bean.getDataObj(BytesUtils.bytesToString(msgContent.pData), AbilityLocalLedType.class)) {
                    AbilityLocalLedType ledType = bean.getObj();
                    // An empty LED list hides the light row, so saving then leaves AlarmLedMode
                    // untouched.
                    if (ledType.LedTips.size() > 0) {
                        setupLightSpinner(ledType.LedTips);
                        lightItem.setVisibility(View.VISIBLE);
                    } else {
                        lightItem.setVisibility(View.GONE);
                    }
                }
            } else if (StringUtils.contrast(msgContent.str, "OPRemoteCtrl")) {
                LoadingDialog.getInstance(this).dismiss();
                // Success replies carry arg3 4000, and seq tells which command they answer. Scene
                // add, modify and delete show their toast and close the screen.
                if (msgContent.arg3 == 4000) {
                    if (msgContent.seq == IOTSceneSetActivity.MODIFY_SEQ) {
                        Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_SHORT).show();
                    } else if (msgContent.seq == IOTSceneSetActivity.DELETE_SEQ) {
                        Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
                    } else if (msgContent.seq == IOTSceneSetActivity.ADD_SEQ) {
                        Toast.makeText(this, FunSDK.TS("add_success"), Toast.LENGTH_SHORT).show();
                    } else if (msgContent.seq == IOTSceneSetActivity.ADD_TIMER_SEQ || msgContent.seq == IOTSceneSetActivity.MODIFY_TIMER_SEQ) {
                        // A timer command is only the first step: the timer's ID becomes devId and
                        // saveScene runs again, now passing validateSave. Returning here keeps the
                        // screen open for that scene command.
                        this.devId = timer.getID();
                        saveScene();
                        return 0;
                    }
                    finish();
                }
            } else if (StringUtils.contrast(msgContent.str, "IOT.Timer")) {
                LoadingDialog.getInstance(this).dismiss();
                HandleConfigData<List<IOTTimer>> timerData = new HandleConfigData();
                if (timerData.getDataObj(BytesUtils.bytesToString(msgContent.pData), IOTTimer.class)) {
                    // The timer option in the condition dialog appears only once the device
                    // answers with a timer list.
                    if (conditionDialog != null) {
                        conditionDialog.setTimerVisible(true);
                    }
                    timers = timerData.getObj();
                    // For a stored timer scene the DevID names the timer. The match supplies the
                    // timer that editing and sendModifyTimer need.
                    if (gateWayScene != null && gateWayScene.getDevType() == 2) {
                        for (IOTTimer tTimer : timers) {
                            if (tTimer.getID().equals(gateWayScene.getDevID())) {
                                timer = tTimer;
                                break;
                            }
                        }
                        if (timer != null) {
                            conditionItem.setTitle(timer.getName());
                        }
                    }
                }
            } else if (StringUtils.contrast(msgContent.str, "IOT.GateWayScene")) {
                HandleConfigData<List<IOTGateWayScene>> handleConfigData = new HandleConfigData();
                if (handleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), IOTGateWayScene.class)) {
                    // Only an edit uses this list. Example: with sceneId "5" at position 2 of the
                    // list, gateWayScene becomes that scene and sceneIndex becomes 2.
                    List<IOTGateWayScene> sceneList = handleConfigData.getObj();

                    if (modifyScene) {
                        for (int i = 0; i < sceneList.size(); i++) {
                            IOTGateWayScene scene = sceneList.get(i);
                            if (scene.getDevID().equals(this.sceneId)) {
                                gateWayScene = scene;
                                sceneIndex = i;
                                break;
                            }
                        }
                        // A missing scene closes the screen, as there is nothing to edit.
                        if (gateWayScene == null) {
                            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            requestAbility();
                            // 解析报警处理配置（单个或列表）
                            try {
                                // The handler field holds either one object or an array, and each
                                // element is reparsed through its JSON text. Parse failures are
                                // printed and leave the handlers as they were.
                                if (gateWayScene.getSmartEventHandler() instanceof JSONObject) {
                                    singleHandler = JSON.parseObject(gateWayScene.getSmartEventHandler().toString(),SmartEventHandler.class);
                                } else if (gateWayScene.getSmartEventHandler() instanceof List) {
                                    JSONArray array = (JSONArray) gateWayScene.getSmartEventHandler();
                                    eventHandlers = new ArrayList<>();
                                    for (Object o : array) {
                                        SmartEventHandler sh = JSON.parseObject(o.toString(), SmartEventHandler.class);
                                        eventHandlers.add(sh);
                                    }
                                    if (eventAdapter != null) {
                                        eventAdapter.setHandlers(eventHandlers);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // With neither handler form present, the duration keeps the default of
                            // 0 set in initListeners.
                            SmartEventHandler handler = getCurrentHandler();
                            if (handler != null) {
                                durationSpinner.setValue(handler.getAlarmOutLatch());
                                durationItem.setRightText(durationSpinner.getSelectedName());
                            }

                            // Mode 1 checks leave-home and mode 2 checks at-home; other values
                            // check nothing.
                            int[] modes = gateWayScene.getModes();

                            for (int mode : modes) {
                                if (mode == 1) {
                                    leaveHomeCheck.setBtnValue(1);
                                } else if (mode == 2) {
                                    atHomeCheck.setBtnValue(1);
                                }
                            }

                            // Rebuilds the camera list from the handler's record mask, so the
                            // handlers must be parsed before this call.
                            loadChannels();

                            // DevType picks how the row looks: 2 is a timer, 3 the manual alarm,
                            // and 4 a camera channel whose index follows "channel_". Example:
                            // "channel_3" shows the name of channel 3, and an ID that does not
                            // parse shows the raw DevID.
                            if (gateWayScene.getDevType() == 2) {
                                conditionItem.setRightImageVisibility(View.VISIBLE);
                                setTitleIcon(-1, null);
                            } else if (gateWayScene.getDevType() == 3) {
                                conditionItem.setTitle(FunSDK.TS("TR_Manual_Alarm"));
                                conditionItem.setLeftImageResource(R.drawable.ic_iot_manual_alarm);
                                conditionItem.setRightImageVisibility(View.INVISIBLE);
                            } else if (gateWayScene.getDevType() == 4) {
                                try {
                                    String chnId = gateWayScene.getDevID().replace("channel_", "");
                                    String name = device.getChnName(Integer.parseInt(chnId));
                                    conditionItem.setTitle(name);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    conditionItem.setTitle(gateWayScene.getDevID());
                                }

                                conditionItem.setLeftImageResource(2131231987);
                                conditionItem.setRightImageVisibility(View.INVISIBLE);
                            } else {
                                conditionItem.setRightImageVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    // Runs for every scene-list reply, so editing also loads the voice, light and
                    // timer lists.
                    loadAbilities();
                }
            }
        }
        return 0;
    }

    /**
     * Sends the timer field as an Add, so timer must be set. The reply is tagged ADD_TIMER_SEQ and
     * continues in OnFunSDKResult, which calls saveScene.
     */
    public final void sendAddTimer() {
        IOTCtrlTimer cmd = new IOTCtrlTimer();
        cmd.setType("IOTCtrl.CtrlTimer");
        cmd.setAction("Add");
        cmd.setID(timer.getID());
        cmd.setName(timer.getName());
        cmd.setTimerType(timer.getTimerType());
        cmd.setEnable(timer.isEnable());
        cmd.setCycle(timer.getCycle());
        cmd.setDateTime(timer.getDateTime());
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 4000, "OPRemoteCtrl", -1, 1000 * 8, HandleConfigData.getSendData("OPRemoteCtrl", "0x1", cmd).getBytes(), -1, IOTSceneSetActivity.ADD_TIMER_SEQ);
    }

    /**
     * Same as sendAddTimer but with a Mod action and MODIFY_TIMER_SEQ, so the edited scene is
     * saved once the timer change succeeds.
     */
    public final void sendModifyTimer() {
        IOTCtrlTimer cmd = new IOTCtrlTimer();
        cmd.setType("IOTCtrl.CtrlTimer");
        cmd.setAction("Mod");
        cmd.setID(timer.getID());
        cmd.setName(timer.getName());
        cmd.setTimerType(timer.getTimerType());
        cmd.setEnable(timer.isEnable());
        cmd.setCycle(timer.getCycle());
        cmd.setDateTime(timer.getDateTime());
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 4000, "OPRemoteCtrl", -1, 1000 * 8, HandleConfigData.getSendData("OPRemoteCtrl", "0x1", cmd).getBytes(), -1, IOTSceneSetActivity.MODIFY_TIMER_SEQ);
    }

    /**
     * Returns singleHandler, else the first listed handler, else null. The spinner defaults, the
     * duration and the record mask of a stored scene all come from it.
     */
    public final SmartEventHandler getCurrentHandler() {
        if (singleHandler != null) {
            return singleHandler;
        }
        if (eventHandlers != null && eventHandlers.size() > 0) {
            return eventHandlers.get(0);
        }
        return null;
    }


    /**
     * Both adapters start empty. SceneEventAdapter reports row clicks back through
     * onEventItemClick.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.xb_add_scene_title);
        conditionItem = findViewById(R.id.lsi_select_condition);
        voiceItem = findViewById(R.id.lsi_alarm_voice);
        lightItem = findViewById(R.id.lsi_alarm_light);
        durationItem = findViewById(R.id.lsi_alarm_duration);
        eventList = findViewById(R.id.rv_event_list);
        cameraList = findViewById(R.id.rv_camera_list);
        addCameraText = findViewById(R.id.tv_add_camera);
        modeLayout = findViewById(R.id.ll_scene_mode);
        leaveHomeCheck = findViewById(R.id.bc_iot_leave_home);
        atHomeCheck = findViewById(R.id.bc_iot_at_home);
        saveButton = findViewById(R.id.btn_save_scene);

        cameraAdapter = new CameraChannelAdapter();
        cameraList.setAdapter(cameraAdapter);
        cameraList.setLayoutManager(new LinearLayoutManager(this));
        eventAdapter = new SceneEventAdapter();
        eventList.setAdapter(eventAdapter);
        eventList.setLayoutManager(new LinearLayoutManager(this));
        eventAdapter.setCallback(this);
    }

    /**
     * Chooses between the per-event list and the single spinner. With cloud events and a linkage
     * scene, the voice row becomes the entry to the list, or is hidden together with the list when
     * there are no events. A linkage scene is one being edited with DevType 1, or one being added
     * with sceneType 1.
     */
    public final void refreshVoiceVisibility() {
        if (eventInfos != null) {
            if (modifyScene) {
                if (gateWayScene != null && gateWayScene.getDevType() == 1) {
                    if (eventInfos.size() > 0) {
                        voiceItem.setVisibility(View.VISIBLE);
                        voiceItem.setRightText("");
                        voiceItem.setShowBottomLine(true);
                        eventList.setVisibility(View.VISIBLE);
                    } else {
                        voiceItem.setVisibility(View.GONE);
                        voiceItem.setShowBottomLine(false);
                        eventList.setVisibility(View.GONE);
                    }
                } else {
                    if (voiceTipAbility != null) {
                        setupVoiceSpinner(voiceTipAbility.IOTGateWay, voiceTipAbility.VoiceTip);
                    }
                }
            } else if ((addFromIot || devId != null) && sceneType == 1) {
                if (eventInfos.size() > 0) {
                    voiceItem.setVisibility(View.VISIBLE);
                    voiceItem.setRightText("");
                    voiceItem.setShowBottomLine(true);
                    eventList.setVisibility(View.VISIBLE);
                } else {
                    voiceItem.setVisibility(View.GONE);
                    voiceItem.setShowBottomLine(false);
                    eventList.setVisibility(View.GONE);
                }
            }
        } else {
            // With no cloud events, only the local voice list is offered, and only once it is
            // known.
            if (voiceTipAbility != null) {
                setupVoiceSpinner(voiceTipAbility.IOTGateWay, voiceTipAbility.VoiceTip);
            }
        }
    }

    /**
     * Request 100 comes back from AddTimerActivity and request 200 from IOTLordaLioActivity. Other
     * codes and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                boolean isModify = data.getBooleanExtra("isModify", false);
                // A missing weekMask defaults to 0x7f, which has the seven low bits set.
                int weekMask = data.getIntExtra("weekMask", 0x7f);
                String timerName = data.getStringExtra("timerName");
                String dateTime = data.getStringExtra("dateTime");
                if (isModify) {
                    if (timer == null) {
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    timer = new IOTTimer();
                    timer.setEnable(true);
                    timer.setTimerType(3);
                    // A new timer takes the smallest non-negative integer not used as an existing
                    // timer ID. Example: IDs "0", "1", "3" give "2", and IDs "0", "1", "2" give
                    // "3". Checking up to timers.size() always finds a free value, since size IDs
                    // cannot fill size plus one slots.
                    if (timers != null) {
                        int a = 0;
                        for (int i = 0; i < timers.size() + 1; i++) {
                            boolean b = false;
                            for (int j = 0; j < timers.size(); j++) {
                                if (i == BytesUtils.stringToInt(timers.get(j).getID())) {
                                    b = true;
                                    break;
                                }
                            }
                            if (!b) {
                                a = i;
                                break;
                            }
                        }
                        timer.setID(BytesUtils.intToString(a));
                    } else {
                        timer.setID(BytesUtils.intToString(0));
                    }
                }

                // These apply to both new and edited timers. The timer command itself is sent only
                // when saving.
                timer.setName(timerName);
                timer.setDateTime(dateTime);
                timer.setCycle(BytesUtils.intToString(weekMask));
                conditionItem.setTitle(timerName);
                setTitleIcon(-1, null);
            } else if (requestCode == 200) {
                if (data != null) {
                    // Returned handlers are merged by Events: each matching handler takes the new
                    // voice and enable flag and keeps its other settings. Without existing
                    // handlers, the returned list is adopted as it is.
                    List<SmartEventHandler> smartEventHandlers = data.getParcelableArrayListExtra("smartEventHandler");
                    boolean hasModify = data.getBooleanExtra("hasModify", false);
                    if (eventHandlers != null && eventHandlers.size() > 0) {
                        for (SmartEventHandler handler : eventHandlers) {
                            for (SmartEventHandler smartEventHandler : smartEventHandlers) {
                                if (handler.getEvents().equals(smartEventHandler.getEvents())) {
                                    handler.setVoiceType(smartEventHandler.getVoiceType());
                                    handler.setEnable(smartEventHandler.isEnable());
                                }
                            }
                        }
                    } else {
                        eventHandlers = smartEventHandlers;
                    }
                    if (eventAdapter != null) {
                        eventAdapter.setHandlers(eventHandlers);
                    }
                    // A change refetches the audio list through requestAbility. Once
                    // voiceTipLoaded is set, the callback for that fetch dismisses the loading
                    // dialog.
                    if (hasModify) {
                        LoadingDialog.getInstance(this).show();
                        requestAbility();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the callbacks of the manager instance obtained in
        // loadIntentData.
        if (gateWayLoader != null) {
            gateWayLoader.unregisterGatewayCallback(this);
        }
    }

    /**
     * Values are the allowed voice enums in their order. Each label is the text of the VoiceTip
     * with the same enum; the last match wins, and the label is null when none matches. A stored
     * scene selects its handler's VoiceType, a new one the first value, and a null argument makes
     * the method do nothing.
     */
    public final void setupVoiceSpinner(int[] iotGateWay, List<VoiceTipBean> voiceTip) {
        if (iotGateWay == null || voiceTip == null) return;
        voiceItem.setVisibility(View.VISIBLE);
        Integer[] values = new Integer[iotGateWay.length];
        for (int i = 0; i < iotGateWay.length; i++) {
            values[i] = iotGateWay[i];
        }
        String[] labels = new String[iotGateWay.length];
        for (int i = 0; i < iotGateWay.length; i++) {
            for (int j = 0; j < voiceTip.size(); j++) {
                if (voiceTip.get(j).getVoiceEnum() == iotGateWay[i]) {
                    labels[i] = voiceTip.get(j).getVoiceText();
                }
            }
        }

        voiceSpinner = voiceItem.getExtraSpinner();
        voiceSpinner.setData(labels, values);
        // Picking an item writes its label to the row and calls updateRightState(true), the same
        // call the back arrow makes on an open spinner.
        voiceSpinner.setOnExtraSpinnerItemListener((index, label, value) -> {
            voiceItem.setRightText(label);
            voiceItem.updateRightState(true);
        });
        if (gateWayScene != null) {
            SmartEventHandler smartEventHandler = getCurrentHandler();
            if (smartEventHandler != null) {
                voiceSpinner.setValue(smartEventHandler.getVoiceType());
            }
        } else {
            voiceSpinner.setValue(values[0]);
        }
        voiceItem.setRightText(voiceSpinner.getSelectedName());
    }

    /**
     * Sorts the LED tips in place by LedEnum, so the values ascend. A stored scene selects its
     * handler's AlarmLedMode. A new scene prefers 5 when offered, otherwise skips a leading 0: [0,
     * 2, 3] selects 2, [0, 5] selects 5 and [0] selects 0. An empty list selects nothing.
     */
    public final void setupLightSpinner(List<LedTip> ledTips) {
        if (ledTips == null) return;
        Collections.sort(ledTips, new Comparator<LedTip>() {
            @Override
            public int compare(LedTip o1, LedTip o2) {
                return o1.LedEnum - o2.LedEnum;
            }
        });
        Integer[] values = new Integer[ledTips.size()];
        String[] labels = new String[ledTips.size()];
        for (int i = 0; i < ledTips.size(); i++) {
            labels[i] = ledTips.get(i).LedText;
            values[i] = ledTips.get(i).LedEnum;
        }
        lightSpinner = lightItem.getExtraSpinner();
        lightSpinner.setData(labels, values);
        // Each call replaces the row's click listener with one that toggles this spinner.
        lightItem.setOnClickListener(v -> lightItem.refreshRight());
        lightSpinner.setOnExtraSpinnerItemListener((index, label, value) -> {
            lightItem.setRightText(label);
            lightItem.updateRightState(true);
        });
        if (gateWayScene != null) {
            SmartEventHandler smartEventHandler = getCurrentHandler();
            if (smartEventHandler != null) {
                lightSpinner.setValue(smartEventHandler.getAlarmLedMode());
            }
        } else {
            if (values.length > 0) {
                if (values.length > 1) {
                    boolean b = false;
                    for (LedTip tip : ledTips) {
                        if (tip.LedEnum == 5) {
                            b = true;
                        }
                    }

                    if (b) {
                        lightSpinner.setValue(5);
                    } else {
                        if (values[0] == 0) {
                            lightSpinner.setValue(values[1]);
                        } else {
                            lightSpinner.setValue(values[0]);
                        }
                    }
                } else {
                    lightSpinner.setValue(values[0]);
                }
            }
        }

        lightItem.setRightText(lightSpinner.getSelectedName());
    }

    /**
     * Must run after initViews. The back arrow closes an open spinner first, checking voice, light
     * and then duration, and leaves the screen only when none is open.
     */
    public final void initListeners() {
        titleBar.setLeftClick(() -> {
            if (voiceItem.isExtraShown()) {
                voiceItem.updateRightState(true);
            } else if (lightItem.isExtraShown()) {
                lightItem.updateRightState(true);
            } else if (durationItem.isExtraShown()) {
                durationItem.updateRightState(true);
            } else {
                finish();
            }
        });

        voiceItem.setOnClickListener(v -> {
            // The voice row opens the per-event screen only with cloud events and a linkage scene;
            // otherwise it toggles the single spinner.
            if (eventInfos != null) {
                if ((modifyScene && gateWayScene != null && gateWayScene.getDevType() == 1) || sceneType == 1) {
                    openAlarmVoice();
                } else {
                    voiceItem.refreshRight();
                }
            } else {
                voiceItem.refreshRight();
            }
        });
        // Fetched here so that lightSpinner is not null before setupLightSpinner has run.
        lightSpinner = lightItem.getExtraSpinner();
        durationLabels = new String[]{
                FunSDK.TS("TR_Not_stop"),
                FunSDK.TS("TR_Play_once_according_to_tone"),
                "5s", "10s", "15s", "20s",
        };
        // Values pair with the labels by position: -1 goes with TR_Not_stop, 0 with
        // TR_Play_once_according_to_tone, and 5 to 20 with the labels of the same seconds. The
        // selected value becomes AlarmOutLatch.
        Integer[] values = new Integer[]{
                -1, 0, 5, 10, 15, 20
        };
        durationSpinner = durationItem.getExtraSpinner();
        durationSpinner.setData(durationLabels, values);
        durationItem.setOnClickListener(v -> durationItem.refreshRight());
        durationSpinner.setOnExtraSpinnerItemListener((index, label, value) -> {
            durationItem.setRightText(label);
            durationItem.updateRightState(true);
        });
        // New scenes start at 0; a stored scene later overrides this from its handler.
        durationSpinner.setValue(0);
        durationItem.setRightText(durationSpinner.getSelectedName());

        // onStatusChanged switches on the ids of exactly these views.
        conditionItem.setOnClickListener(this);
        findViewById(R.id.ll_add_camera).setOnClickListener(this);
        addCameraText.setOnClickListener(this);
        leaveHomeCheck.setOnButtonClick((v, isChecked) -> true);
        atHomeCheck.setOnButtonClick((v, isChecked) -> true);
        saveButton.setOnClickListener(this);
        findViewById(R.id.btn_delete_scene).setOnClickListener(this);
    }

    /**
     * Handles clicks on the condition row, save, add-camera and delete, dispatched by view id.
     */
    @Override
    public void onStatusChanged(int id) {
        switch (id) {
            case R.id.lsi_select_condition:
                // A condition fixed by addFromIot cannot be changed. For a stored scene, only a
                // timer condition is editable, through AddTimerActivity in modify mode, and other
                // stored conditions ignore the click. A new scene picks its condition from the
                // dialog.
                if (addFromIot) {
                    return;
                }
                if (gateWayScene != null) {
                    if (gateWayScene.getDevType() == 2) {
                        if (timer == null) {
                            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(this, AddTimerActivity.class);
                            intent.putExtra("isModify", true);
                            intent.putExtra("weekMask", timer.getCycle());
                            intent.putExtra("dateTime", timer.getDateTime());
                            intent.putExtra("timerName", timer.getName());
                            startActivityForResult(intent, 100);
                        }
                    }
                } else if (conditionDialog != null) {
                    conditionDialog.showDialog();
                }
                break;
            case R.id.btn_save_scene:
                // Like the back arrow, a press first closes any open spinner, so saving then needs
                // a second press.
                if (voiceItem.isExtraShown()) {
                    voiceItem.updateRightState(true);
                } else if (lightItem.isExtraShown()) {
                    lightItem.updateRightState(true);
                } else if (durationItem.isExtraShown()) {
                    durationItem.updateRightState(true);
                } else {
                    saveScene();
                }
                break;
            case R.id.ll_add_camera:
            case R.id.tv_add_camera:
                if (cameraDialog != null) {
                    cameraDialog.showDialog();
                }
                break;
            case R.id.btn_delete_scene: {
                // Delete only works for a stored scene.
                if (gateWayScene != null) {
                    deleteScene();
                }
                break;
            }
        }
    }

    /**
     * A timer scene is removed with a timer Del command by its DevID. Other scenes use a CtrlScene
     * Del whose Type carries sceneIndex. Both use DELETE_SEQ, so the reply shows a toast and
     * closes the screen; JSON errors are printed and nothing is sent.
     */
    public final void deleteScene() {
        try {
            if (gateWayScene.getDevType() == 2) {
                IOTCtrlTimer cmd = new IOTCtrlTimer();
                cmd.setType("IOTCtrl.CtrlTimer");
                cmd.setAction("Del");
                cmd.setID(gateWayScene.getDevID());
                FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 4000, "OPRemoteCtrl", -1, 1000 * 8, HandleConfigData.getSendData("OPRemoteCtrl", "0x1", cmd).getBytes(), -1, IOTSceneSetActivity.DELETE_SEQ);
            } else {
                org.json.JSONObject root = new org.json.JSONObject();
                org.json.JSONObject data = new org.json.JSONObject();
                data.put("Type", DeviceBaseActivity.appendIndexSuffix("IOTCtrl.CtrlScene", sceneIndex));
                data.put("Action", "Del");
                data.put("DevType", gateWayScene.getDevType());
                data.put("DevID", gateWayScene.getDevID());
                root.put("OPRemoteCtrl", data);
                FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 4000, "OPRemoteCtrl", -1, 1000 * 8, root.toString().getBytes(), -1, IOTSceneSetActivity.DELETE_SEQ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Type -1 always shows the timer icon. Otherwise the gateway's MainType, as String or Integer,
     * picks the table: 203 and 204 each map subtypes to their own icons. An unknown main type, an
     * unknown subtype or a null gateway shows the unknown icon. Example: MainType 203 with type 5
     * shows ic_iot_emergency_btn_sel.
     */
    public final void setTitleIcon(int type, IOTGateWay gateWay) {
        if (type == -1) {
            conditionItem.setLeftImageResource(R.drawable.ic_iot_timer_sel);
        } else if (gateWay != null) {
            // A MainType of any other class leaves mainType at 0, which falls to the unknown icon.
            int mainType = 0;
            if (gateWay.getMainType() instanceof String) {
                mainType = BytesUtils.stringToInt((String) gateWay.getMainType());
            } else if (gateWay.getMainType() instanceof Integer) {
                mainType = (int) gateWay.getMainType();
            }
            switch (mainType) {
                case 203:
                    switch (type) {
                        case -1:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_timer_sel);
                            break;
                        case 1:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_remote_ctrl_sel);
                            break;
                        case 2:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_door_sensor_sel);
                            break;
                        case 3:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_infrared_sel);
                            break;
                        case 4:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_door_bell_sel);
                            break;
                        case 5:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_emergency_btn_sel);
                            break;
                        case 6:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_temperature_sel);
                            break;
                        case 7:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_smoke_sel);
                            break;
                        case 8:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_flooding_sel);
                            break;
                        case 9:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_low_battery_sel);
                            break;
                        case 10:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_anti_tamper_sel);
                            break;
                        case 11:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_sense_breath_sel);
                            break;
                        case 12:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_carbon_monoxide_sel);
                            break;
                        case 13:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_vibration_sel);
                            break;
                        case 14:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_glass_sel);
                            break;
                        case 15:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_probe_sel);
                            break;
                        case 16:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_low_voltage_sel);
                            break;
                        default:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_unknown_sel);
                            break;
                    }
                    break;
                case 204:
                    switch (type) {
                        case -1:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_timer_sel);
                            break;
                        case 1:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_add_water_sel);
                            break;
                        case 2:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_call_sel);
                            break;
                        case 3:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_checkout_sel);
                            break;
                        case 4:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_order_sel);
                            break;
                        case 5:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_service_sel);
                            break;
                        case 6:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_cancel_sel);
                            break;
                        case 7:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_dressing_change_sel);
                            break;
                        case 8:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_critically_ill_sel);
                            break;
                        case 9:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_pull_the_needle_sel);
                            break;
                        default:
                            conditionItem.setLeftImageResource(R.drawable.ic_iot_unknown_sel);
                            break;
                    }
                    break;
                default:
                    conditionItem.setLeftImageResource(R.drawable.ic_iot_unknown_sel);
                    break;
            }
        } else {
            conditionItem.setLeftImageResource(R.drawable.ic_iot_unknown_sel);
        }
    }

    /**
     * Clearing devId and setting sceneType 2 before AddTimerActivity returns makes validateSave
     * send the timer command first. The suggested name is the translated TR_IOT_Timer text, then
     * that text followed by 1, 2 and so on, and the first unused one wins. Example: with the text
     * written as T, existing "T" and "T1" suggest "T2".
     */
    private void openAddTimer(View view) {
        this.devId = null;
        this.sceneType = 2;
        Intent intent = new Intent(this, AddTimerActivity.class);
        String timerName = "";
        int a = 0;
        if (timers != null) {
            for (int i = 0; i < timers.size() + 1; i++) {
                boolean b = false;
                for (int j = 0; j < timers.size(); j++) {
                    if (i == 0) {
                        if ((FunSDK.TS("TR_IOT_Timer")).equals(timers.get(j).getName())) {
                            b = true;
                            break;
                        }
                    } else {
                        if ((FunSDK.TS("TR_IOT_Timer") + i).equals(timers.get(j).getName())) {
                            b = true;
                            break;
                        }
                    }
                }
                if (!b) {
                    a = i;
                    break;
                }
            }
        }

        if (a == 0) {
            timerName = FunSDK.TS("TR_IOT_Timer");
        } else {
            timerName = FunSDK.TS("TR_IOT_Timer") + a;
        }
        intent.putExtra("timerName", timerName);
        startActivityForResult(intent, 100);
        // conditionDialog must exist; it is built in loadIntentData.
        conditionDialog.hideDialog();
    }

    /**
     * The manual alarm is saved with DevID IntellAlertAlarm and DevType 3. Hiding the mode row
     * makes saveScene send modes 0, 1 and 2 and skips the mode check in validateSave, while the
     * duration stays selectable.
     */
    private void selectManualAlarm(View view) {
        timer = null;
        conditionItem.setTitle(FunSDK.TS("TR_Manual_Alarm"));
        devId = "IntellAlertAlarm";
        sceneType = 3;
        conditionItem.setLeftImageResource(R.drawable.ic_iot_manual_alarm);
        modeLayout.setVisibility(View.GONE);
        durationItem.setVisibility(View.VISIBLE);
        conditionDialog.hideDialog();
    }

    /**
     * The channel condition's DevID is "channel_" plus the dialog value, the prefix OnFunSDKResult
     * strips when showing a stored channel scene. Example: value "2" gives "channel_2".
     */
    private void selectChannelAlarm(String name, String value) {
        timer = null;
        conditionItem.setTitle(name);
        devId = "channel_" + value;
        sceneType = 4;
        conditionItem.setLeftImageResource(2131231987);
        modeLayout.setVisibility(View.VISIBLE);
        durationItem.setVisibility(View.VISIBLE);
        conditionDialog.hideDialog();
    }

    /**
     * Offers one option per device channel, with the channel index as its value. Manual alarm and
     * the channel list start hidden. The timer option appears after the IOT.Timer reply and the
     * gateways after onGatewayListReceived, and each listener routes to the method for its kind of
     * condition.
     */
    public final void initConditionDialog() {
        List<OptionModel.OptionItem> cameraList = new ArrayList<>();
        for (int i = 0; i < device.getChnCount(); i++) {
            OptionModel.OptionItem item = new OptionModel.OptionItem();
            item.name = device.getChnName(i);
            item.value = String.valueOf(i);
            cameraList.add(item);
        }
        conditionDialog = new IotBottomSelectDialog(this);
        conditionDialog.setTitle(FunSDK.TS("TR_Conditions"));
        conditionDialog.setManualAlarmVisible(false);
        conditionDialog.setChannelListVisible(false);
        conditionDialog.setChannelList(cameraList);
        conditionDialog.setItemSelectListener((name, value) -> {
            onGateWaySelected(name, value);
        });
        conditionDialog.setTimerClickListener(view -> {
            openAddTimer(view);
        });
        conditionDialog.setManualAlarmClickListener(view -> {
            selectManualAlarm(view);
        });
        conditionDialog.setChannelSelectListener((name, value) -> {
            selectChannelAlarm(name, value);
        });
    }

    /**
     * Repeats the matching of onGatewayListReceived for a user pick. It clears timer, records the
     * gateway as devId with sceneType 1, and updates the icon and mode rows. On the cloud path it
     * then fetches this gateway's audio list.
     */
    private void onGateWaySelected(String name, String value) {
        timer = null;
        conditionItem.setTitle(name);
        devId = value;
        sceneType = 1;
        String subType = "";
        IOTGateWay gateWay = null;
        // gateWays is already set whenever this runs, since the options it can be picked from are
        // built from it.
        for (IOTGateWay w : gateWays) {
            if (w.getDevID().equals(devId)) {
                if (w.getSubType() instanceof String) {
                    subType = (String) w.getSubType();
                } else if (w.getSubType() instanceof Integer) {
                    subType = BytesUtils.intToString((Integer) w.getSubType());
                }
                gateWay = w;
            }
        }
        if (!StringUtils.isStringNULL(subType)) {
            setTitleIcon(BytesUtils.stringToInt(subType), gateWay);
            if (isEmergencyGateWay(devId)) {
                modeLayout.setVisibility(View.GONE);
                durationItem.setVisibility(View.GONE);
            }else{
                modeLayout.setVisibility(View.VISIBLE);
                durationItem.setVisibility(View.VISIBLE);
            }
        }
        selectedGateWay = gateWay;
        if (abilityRequester != null) {
            LoadingDialog.getInstance(this).show();
            requestAbility();
        }
    }

    /**
     * Needs systemInfo for the pid and a selected gateway. The five gateway numbers are sent as
     * ints, and whether each is read as Integer or parsed as String is judged from ConType alone.
     * The scene id is sceneId when editing and devId when adding, and the result returns as
     * request 200.
     */
    public final void openAlarmVoice() {
        if (systemInfo == null) return;
        Intent intent = new Intent(this, IOTLordaLioActivity.class);
        intent.putParcelableArrayListExtra("iotEventInfo", (ArrayList<? extends Parcelable>) eventInfos);
        if (this.eventHandlers != null) {
            intent.putParcelableArrayListExtra("events", (ArrayList<? extends Parcelable>) this.eventHandlers);
        }
        String id = modifyScene ? sceneId : devId;
        intent.putExtra("pid", systemInfo.getPid());
        intent.putExtra("sceneId", id);
        boolean isInteger = selectedGateWay.getConType() instanceof Integer;
        intent.putExtra("isInteger", isInteger);
        Object conType = selectedGateWay.getConType();
        intent.putExtra("conType", isInteger ? (int) conType : BytesUtils.stringToInt((String) conType));
        Object manu = selectedGateWay.getManu();
        intent.putExtra("manu", isInteger ? (int) manu : BytesUtils.stringToInt((String) manu));
        Object mainType = selectedGateWay.getMainType();
        intent.putExtra("mainType", isInteger ? (int) mainType : BytesUtils.stringToInt((String) mainType));
        Object subType = selectedGateWay.getSubType();
        intent.putExtra("subType", isInteger ? (int) subType : BytesUtils.stringToInt((String) subType));
        Object model = selectedGateWay.getModel();
        intent.putExtra("model", isInteger ? (int) model : BytesUtils.stringToInt((String) model));
        startActivityForResult(intent, 200);
    }

    /**
     * Reads the current handler's record mask and adds one channel for each set bit among bits 0
     * to 31. Example: mask 5 has bits 0 and 2, so channels 0 and 2 are added. No handler means
     * mask 0 and no channels, and entries are appended to selectedChannels.
     */
    public final void loadChannels() {
        SmartEventHandler smartEventHandler = getCurrentHandler();
        long recordMask = 0;
        if (smartEventHandler != null) {
            recordMask = BytesUtils.decodeMask(smartEventHandler.getRecordMask());
        }
        List<Integer> channels = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            int bits = (int) ((recordMask >> i) & 1);
            if (bits == 1) {
                channels.add(i);
            }
        }
        for (int i = 0; i < channels.size(); i++) {
            ChannelInfoBean info = new ChannelInfoBean();
            info.setChnId(channels.get(i));
            // Without a device, the name is the TR_CHANNEL text followed by the index.
            if (device != null) {
                info.setDevId(device.getSN());
                info.setChannelName(device.getChnName(channels.get(i)));
            } else {
                info.setChannelName(FunSDK.TS("TR_CHANNEL") + channels.get(i));
            }
            selectedChannels.add(info);
        }
        cameraAdapter.setChannels(selectedChannels);
    }

    /**
     * Lists at most 32 channels, the range loadChannels reads back from a mask. Picking a channel
     * already in selectedChannels adds nothing, a new one is appended, and the adapter is
     * refreshed either way.
     */
    public final void initCameraDialog() {
        List<OptionModel.OptionItem> cameraList = new ArrayList<>();
        for (int i = 0; i < Math.min(device.getChnCount(), 32); i++) {
            OptionModel.OptionItem item = new OptionModel.OptionItem();
            item.name = device.getChnName(i);
            item.value = String.valueOf(i);
            cameraList.add(item);
        }
        cameraDialog = new IotBottomSelectDialog(this);
        cameraDialog.setTitle(FunSDK.TS("TR_Select_a_camera"));
        cameraDialog.setItemSelectListener(new IotBottomSelectDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(String name, String value) {
                int channelId = Integer.parseInt(value);
                boolean exists = false;
                for (ChannelInfoBean channelInfoBean : selectedChannels) {
                    if (channelInfoBean.getChnId() == channelId) {
                        exists = true;
                    }
                }
                if (!exists) {
                    ChannelInfoBean newInfo = new ChannelInfoBean();
                    newInfo.setChannelName(name);
                    newInfo.setDevId(device.getSN());
                    newInfo.setChnId(Integer.parseInt(value));
                    selectedChannels.add(newInfo);
                }
                cameraAdapter.setChannels(selectedChannels);
            }
        });
        cameraDialog.setItemList(cameraList);
    }


    /**
     * Both dialogs are built before the extras are read, and onGatewayListReceived relies on
     * conditionDialog existing. A device with no channels is reloaded, and on a successful login
     * for this device the whole method runs again.
     */
    public final void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // No device closes the screen, while a device without channels goes through DeviceLoader
        // instead of reading the extras.
        device = DataCenter.getInstance().getDeviceByMac(getScreenDevId());
        if (device != null) {
            if (device.getChnCount() > 0) {
                initConditionDialog();
                initCameraDialog();
                // Extras are read only on a pass where the device has channels.
                sceneId = intent.getStringExtra("sceneId");
                modifyScene = intent.getBooleanExtra("modifyScene", false);
                addFromIot = intent.getBooleanExtra("addIOT", false);
                devId = intent.getStringExtra("IOTDevId");
                String sceneName = intent.getStringExtra("sceneName");
                if (!StringUtils.isStringNULL(sceneName)) {
                    conditionItem.setTitle(sceneName);
                }
                if (modifyScene) {
                    titleBar.setTitleText(FunSDK.TS("TR_Edit_linkage"));
                } else {
                    titleBar.setTitleText(FunSDK.TS("TR_Add_linkage"));
                    // addFromIot fixes sceneType to 1 and hides the row's right image, matching
                    // the ignored clicks in onStatusChanged.
                    if (addFromIot) {
                        sceneType = 1;
                        conditionItem.setRightImageVisibility(View.INVISIBLE);
                    }
                }
                LoadingDialog.getInstance(this).show();
                gateWayLoader = IotGatewayManager.getInstance();
                // Devices with this ability use the cloud. A private login and the device are
                // required; then requestSystemInfo leads to the IoT ability list, and that leads
                // to the gateway query. Other devices query the local ability tree and the
                // gateways from the device.
                if (FunSDK.GetDevAbility(this.getScreenDevId(), "OtherFunction/SupportIOTOperateWithServer") > 0) {
                    if (DataCenter.getInstance().isPrivateLogin(this)) {
                        if (DataCenter.getInstance().getDeviceByMac(getScreenDevId()) != null) {
                            abilityRequester = new AudioCloudClient(this, (result, jsonString, url, type) -> {
                                onAbilityResult(result, jsonString, url, type);
                            });
                            requestSystemInfo();
                        } else {
                            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(this, FunSDK.TS("TR_No_account_not_support_tip"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // The ability callback may arrive after the gateway list, and until it does
                    // isEmergencyGateWay returns false.
                    gateWayLoader.queryAbility(getScreenDevId(), ability -> {
                        setAbility(ability);
                    });
                    gateWayLoader.queryGateway(getScreenDevId(), this);
                }
            } else {
                // Its setLoading hook shows and hides the same LoadingDialog used elsewhere on
                // this screen.
                new DeviceLoader(new DeviceLoader.LoadCallback() {
                    @Override
                    public void onLoginResult(String devId, boolean success, int errCode) {
                        if (getScreenDevId().equals(devId) && success) {
                            loadIntentData();
                        }
                    }

                    @Override
                    public void setLoading(boolean isLoading) {
                        if (isLoading) {
                            LoadingDialog.getInstance(IOTAddSceneActivity.this).show();
                        } else {
                            LoadingDialog.getInstance(IOTAddSceneActivity.this).dismiss();
                        }
                    }

                    @Override
                    public Context getContext() {
                        return IOTAddSceneActivity.this;
                    }
                }).reload(getScreenDevId(), true);
            }
        } else {
            finish();
        }
    }

    private void setAbility(IOTAbility ability) {
        this.ability = ability;
    }

    /**
     * Fetches SystemInfo first if it is missing, and the reply comes back here through
     * waitingSystemInfo. With systemInfo known, it asks the cloud for the IoT ability list by pid,
     * so abilityRequester must be set.
     */
    public final void requestSystemInfo() {
        waitingSystemInfo = true;
        if (systemInfo == null) {
            // 2.请求获取SystemInfo
            FunSDK.DevGetConfigByJson(initFunSdkId(), device.getSN(), "SystemInfo", 1024, -1, 1000 * 8, 0);
        } else {
            abilityRequester.getIotAbility(getScreenDevId(), systemInfo.getPid());
        }
    }

    /**
     * Same two-step pattern for the audio list: without systemInfo only SystemInfo is requested,
     * and its reply calls back here. The request needs a selected gateway and the cloud client.
     * The five gateway numbers go as one-element arrays, read as Integer or parsed from String
     * according to ConType.
     */
    public final void requestAbility() {
        waitingSystemInfo = false;
        // 1.请求获取SystemInfo
        if (systemInfo == null) {
            FunSDK.DevGetConfigByJson(initFunSdkId(), device.getSN(), "SystemInfo", 1024, -1, 1000 * 8, 0);
        } else {
            if (selectedGateWay != null && abilityRequester != null) {
                if (selectedGateWay.getConType() instanceof Integer) {
                    abilityRequester.getAudioList(device.getSN(), systemInfo.getPid(), new Integer[]{(Integer) selectedGateWay.getConType()}, new Integer[]{(Integer) selectedGateWay.getManu()},
                            new Integer[]{(Integer) selectedGateWay.getMainType()}, new Integer[]{(Integer) selectedGateWay.getSubType()}, new Integer[]{(Integer) selectedGateWay.getModel()});
                } else if (selectedGateWay.getConType() instanceof String) {
                    abilityRequester.getAudioList(device.getSN(), systemInfo.getPid(), new Integer[]{BytesUtils.stringToInt((String) selectedGateWay.getConType())},
                            new Integer[]{BytesUtils.stringToInt((String) selectedGateWay.getManu())},
                            new Integer[]{BytesUtils.stringToInt((String) selectedGateWay.getMainType())},
                            new Integer[]{BytesUtils.stringToInt((String) selectedGateWay.getSubType())},
                            new Integer[]{BytesUtils.stringToInt((String) selectedGateWay.getModel())});
                }
            }
        }
    }

    /**
     * For a gateway with MainType 203 and SubType 1, only events coded IOTEmergency are kept. The
     * loop runs backwards so that removals do not shift entries not yet visited. Example: codes
     * [A, IOTEmergency, B] become [IOTEmergency]. eventInfos must be non-null, which
     * onAbilityResult ensures before calling.
     */
    public final void filterEmergencyEvents() {
        if (selectedGateWay != null) {
            // 2.获取网关的主类型与子类型
            int mainType = 0;
            int subType = 0;
            if (selectedGateWay.getMainType() instanceof Integer) {
                mainType = (int) selectedGateWay.getMainType();
                subType = (int) selectedGateWay.getSubType();
            } else if (selectedGateWay.getMainType() instanceof String) {
                mainType = BytesUtils.stringToInt((String) selectedGateWay.getMainType());
                subType = BytesUtils.stringToInt((String) selectedGateWay.getSubType());
            }

            // 3.判断是否为紧急按钮类型
            if (mainType == 203 && subType == 1) {
                // 4.移除除了紧急事件的其它事件
                for (int i = eventInfos.size() - 1; i >= 0; i--) {
                    if (!"IOTEmergency".equals(eventInfos.get(i).getCode())) {
                        eventInfos.remove(i);
                    }
                }
            }

            // 5.刷新界面
            if (eventAdapter != null) {
                // The adapter and the voice row are refreshed for every gateway, filtered or not.
                eventAdapter.setEventInfos(eventInfos);
            }

            // 6.语音提示显示处理
            refreshVoiceVisibility();
        }
    }


    /**
     * Starts three independent device requests, for voice tips, LED tips and timers, whose replies
     * are matched by name in OnFunSDKResult. voiceTipLoaded keeps the audio-list callback from
     * starting them again.
     */
    public final void loadAbilities() {
        voiceTipLoaded = true;
        // 加载语音列表
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Ability.LocalVoiceTipType", 1024, -1, 1000 * 8, 0);
        // 加载灯光列表
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1042, "Ability.LocalLedType", -1, 1000 * 8, null, -1, 0);
        // 加载定时器列表
        FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 1042, "IOT.Timer", -1, 1000 * 8, null, -1, 0);
    }

    /**
     * Handles both cloud callbacks. A failed or empty IoT ability list closes the screen, since
     * the gateway query is then never started. The first audio-list reply also starts
     * loadAbilities and leaves the loading dialog up for it, and later replies dismiss it. A
     * failed audio list leaves eventInfos unchanged.
     */
    private void onAbilityResult(boolean result, String jsonString, String url, AudioCloudClient.RequestType type) {
        if (type == AudioCloudClient.RequestType.GET_IOT_ABILITY) {
            if (result && !StringUtils.isStringNULL(jsonString)) {
                abilityList = JSON.parseArray(jsonString, IOTAbilityNew.class);
                gateWayLoader.queryGateway(getScreenDevId(), this);
            } else {
                LoadingDialog.getInstance(this).dismiss();
                Toast.makeText(this, FunSDK.TS("TR_Get_F"), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (type == AudioCloudClient.RequestType.GET_AUDIO_LIST) {
            if (!voiceTipLoaded) {
                loadAbilities();
            } else {
                LoadingDialog.getInstance(this).dismiss();
            }
            if (result && !StringUtils.isStringNULL(jsonString)) {
                eventInfos = JSON.parseArray(jsonString, IOTEventInfo.class);
                filterEmergencyEvents();
            }
        }
    }

    /**
     * Any event row opens the per-event voice screen; the position is not used.
     */
    @Override
    public void onEventItemClick(int position) {
        openAlarmVoice();
    }

    /**
     * True when the gateway with this DevID has a model whose events include IOTEmergency. It
     * walks the ability tree level by level, ConType, Manu, MainType, SubType and Model, matching
     * each gateway field. It is false when devId is empty, no gateway list or ability source is
     * known, or no gateway matches; the last gateway with that DevID is used.
     */
    public final boolean isEmergencyGateWay(String devId) {
        boolean isEmergency = false;
        if (!StringUtils.isStringNULL(devId) && gateWays != null && (ability != null || abilityList != null)) {
            IOTGateWay gateWay = null;
            for (IOTGateWay g : this.gateWays) {
                if (g.getDevID().equals(devId)) {
                    gateWay = g;
                }
            }
            if (gateWay != null) {
                try {
                    // The local tree stores numbers as strings and is compared after stringToInt
                    // on both sides, with the gateway fields read as String. The cloud list
                    // compares ints. Exceptions from either walk are printed and leave the flag at
                    // whatever value it had reached.
                    if (ability != null) {
                        for (IOTAbility.IOTGateWay iotGateWay : ability.IOTGateWays) {
                            if (BytesUtils.stringToInt(iotGateWay.ConType) == BytesUtils.stringToInt((String) gateWay.getConType())) {
                                for (IOTAbility.IOTGateWay.Manu manu : iotGateWay.Manus) {
                                    if (BytesUtils.stringToInt(manu.Value) == BytesUtils.stringToInt((String) gateWay.getManu())) {
                                        for (IOTAbility.IOTGateWay.Manu.MainType mainType : manu.MainTypes) {
                                            if (BytesUtils.stringToInt(mainType.Value) == BytesUtils.stringToInt((String) gateWay.getMainType())) {
                                                for (IOTAbility.IOTGateWay.Manu.MainType.SubType subType : mainType.SubTypes) {
                                                    if (BytesUtils.stringToInt(subType.Value) == BytesUtils.stringToInt((String) gateWay.getSubType())) {
                                                        for (IOTAbility.IOTGateWay.Manu.MainType.SubType.Model model : subType.Models) {
                                                            if (BytesUtils.stringToInt(model.Value) == BytesUtils.stringToInt((String) gateWay.getModel())) {
                                                                for (String event : model.Event) {
                                                                    if ("IOTEmergency".equals(event)) {
                                                                        isEmergency = true;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    } else if (abilityList != null) {
                        try {
                            for (IOTAbilityNew abilityNew : abilityList) {
                                if (abilityNew.cn == (int) gateWay.getConType()) {
                                    for (IOTAbilityNew.Manu manu : abilityNew.Manus) {
                                        if (manu.manu == (int) gateWay.getManu()) {
                                            for (IOTAbilityNew.Manu.MainType mainType : manu.MainTypes) {
                                                if (mainType.mainType == (int) gateWay.getMainType()) {
                                                    for (IOTAbilityNew.Manu.MainType.SubType subType : mainType.SubTypes) {
                                                        if (subType.subType == (int) gateWay.getSubType()) {
                                                            for (IOTAbilityNew.Manu.MainType.SubType.Model model : subType.Models) {
                                                                if (model.model == (int) gateWay.getModel()) {
                                                                    for (String event : model.Event) {
                                                                        if ("IOTEmergency".equals(event)) {
                                                                            isEmergency = true;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return isEmergency;
    }

    /**
     * Runs only after validateSave, which may send a timer command instead. A hidden mode row
     * sends modes {0, 1, 2}. Otherwise both checks send {1, 2}, one check sends {1} or {2}, and
     * none sends {0}. Each selected channel sets bit chnId of the record mask: channels 0 and 2
     * give 1 + 4 = 5.
     */
    public final void saveScene() {
        if (validateSave()) {
            LoadingDialog.getInstance(this).show();

            IOTCtrlScene cmd = new IOTCtrlScene();
            int[] modes;
            if (modeLayout.getVisibility() == View.GONE) {
                modes = new int[]{0, 1, 2};
            } else {
                if (leaveHomeCheck.getBtnValue() == 1 && atHomeCheck.getBtnValue() == 1) {
                    modes = new int[]{1, 2};
                } else if (leaveHomeCheck.getBtnValue() == 1) {
                    modes = new int[]{1};
                } else if (atHomeCheck.getBtnValue() == 1) {
                    modes = new int[]{2};
                } else {
                    modes = new int[]{0};
                }
            }
            cmd.setModes(modes);
            long recordMask = 0;
            for (ChannelInfoBean info : selectedChannels) {
                recordMask += 1L << info.getChnId();
            }

            // A stored scene is sent as a Mod with MODIFY_SEQ and a new one as an Add with
            // ADD_SEQ; OnFunSDKResult shows a toast by seq and closes the screen.
            if (gateWayScene != null) {
                buildModifiedScene(cmd, recordMask);
            } else {
                buildNewScene(cmd, recordMask);
            }

            FunSDK.DevCmdGeneral(initFunSdkId(), getScreenDevId(), 4000, "OPRemoteCtrl", -1, 1000 * 8, HandleConfigData.getSendData("OPRemoteCtrl", "0x1", cmd).getBytes(), -1, gateWayScene != null ? IOTSceneSetActivity.MODIFY_SEQ : IOTSceneSetActivity.ADD_SEQ);
        }
    }

    /**
     * A Mod keeps DevType, DevID and the IOT event handlers of the stored scene. Record mask, LED
     * mode and alarm latch are overwritten on every handler. The voice is taken from the single
     * spinner only; for a handler list, only while the per-event list is hidden. That way
     * per-event voices chosen in IOTLordaLioActivity are kept.
     */
    public final void buildModifiedScene(IOTCtrlScene cmd, long recordMask) {
        // The Type carries the stored position sceneIndex, as in deleteScene.
        cmd.setType(DeviceBaseActivity.appendIndexSuffix("IOTCtrl.CtrlScene", sceneIndex)); // 修改
        cmd.setAction("Mod");
        cmd.setDevType(gateWayScene.getDevType());
        cmd.setDevID(gateWayScene.getDevID());
        cmd.setIotEventHandlers(gateWayScene.getIotEventHandlers());
        cmd.setSmartEventHandler(gateWayScene.getSmartEventHandler());
        // A single stored handler is sent as the handler for all events.
        if (singleHandler != null) {
            cmd.setEvents(new String[]{"all"});
            singleHandler.setRecordMask(BytesUtils.maskFromLong(recordMask));
            if (voiceItem.getVisibility() == View.VISIBLE && voiceSpinner != null) {
                singleHandler.setVoiceType(voiceSpinner.getSelectedValue());
            }
            if (lightItem.getVisibility() == View.VISIBLE) {
                singleHandler.setAlarmLedMode(lightSpinner.getSelectedValue());
            }
            // The latch follows the mode row, not the duration row: with the modes hidden it is
            // -1.
            if (modeLayout.getVisibility() == View.VISIBLE) {
                singleHandler.setAlarmOutLatch(durationSpinner.getSelectedValue());
            } else {
                singleHandler.setAlarmOutLatch(-1);
            }
            cmd.setSmartEventHandler(singleHandler);
        } else if (eventHandlers != null) {
            for (SmartEventHandler handler : eventHandlers) {
                handler.setRecordMask(BytesUtils.maskFromLong(recordMask));
                if (voiceItem.getVisibility() == View.VISIBLE && eventList.getVisibility() != View.VISIBLE) {
                    handler.setVoiceType(voiceSpinner.getSelectedValue());
                }
                if (lightItem.getVisibility() == View.VISIBLE) {
                    handler.setAlarmLedMode(lightSpinner.getSelectedValue());
                }
                if (modeLayout.getVisibility() == View.VISIBLE) {
                    handler.setAlarmOutLatch(durationSpinner.getSelectedValue());
                } else {
                    handler.setAlarmOutLatch(-1);
                }
            }
            cmd.setSmartEventHandler(eventHandlers);
        }
    }

    /**
     * An Add's Type has no index suffix. devId and sceneType, set by the condition choice, become
     * DevID and DevType; for a timer scene, devId is the timer ID set after the timer reply. New
     * handlers start with snapshot mask 0, voice interval 0, GUI tip on and beep off.
     */
    public final void buildNewScene(IOTCtrlScene cmd, long recordMask) {
        cmd.setType("IOTCtrl.CtrlScene"); // 第一次配置
        cmd.setAction("Add");
        cmd.setDevID(devId);
        cmd.setDevType(sceneType);

        // A cloud linkage scene gets one handler per event. Without returned handlers, each event
        // info gets a new handler with VoiceType -1. Otherwise the handlers returned by
        // IOTLordaLioActivity are reused with their voices kept. Every other scene gets one
        // handler for all events.
        if (abilityList != null && sceneType == 1) {
            // An empty returned handler list counts as none.
            if (eventHandlers == null || eventHandlers.size() == 0) {
                List<SmartEventHandler> handlers = new ArrayList<>();
                // Without cloud events the loop has nothing to do, and the Add carries an empty
                // handler list.
                for (IOTEventInfo eventInfo : eventInfos != null ? eventInfos : new ArrayList<IOTEventInfo>()) {
                    SmartEventHandler sh = new SmartEventHandler();
                    sh.setSnapShotMask(BytesUtils.maskFromLong(0));
                    sh.setVoiceTipInterval(0);
                    sh.setGUIMsgTip(true);
                    sh.setBeepTip(false);
                    sh.setRecordMask(BytesUtils.maskFromLong(recordMask));
                    if (lightItem.getVisibility() == View.VISIBLE) {
                        sh.setAlarmLedMode(lightSpinner.getSelectedValue());
                    }
                    if (modeLayout.getVisibility() == View.VISIBLE) {
                        sh.setAlarmOutLatch(durationSpinner.getSelectedValue());
                    } else {
                        sh.setAlarmOutLatch(-1);
                    }
                    // Voices start at -1 here; per-event voices come only through the handlers
                    // returned by IOTLordaLioActivity.
                    sh.setVoiceType(-1);
                    sh.setEvents(eventInfo.getCode());
                    handlers.add(sh);
                }
                cmd.setSmartEventHandler(handlers);
            } else {
                for (SmartEventHandler sh : eventHandlers) {
                    sh.setSnapShotMask(BytesUtils.maskFromLong(0));
                    sh.setVoiceTipInterval(0);
                    sh.setGUIMsgTip(true);
                    sh.setBeepTip(false);
                    sh.setRecordMask(BytesUtils.maskFromLong(recordMask));
                    if (lightItem.getVisibility() == View.VISIBLE) {
                        sh.setAlarmLedMode(lightSpinner.getSelectedValue());
                    }
                    if (modeLayout.getVisibility() == View.VISIBLE) {
                        sh.setAlarmOutLatch(durationSpinner.getSelectedValue());
                    } else {
                        sh.setAlarmOutLatch(-1);
                    }
                }
                cmd.setSmartEventHandler(eventHandlers);
            }
        } else {
            SmartEventHandler sh = new SmartEventHandler();
            sh.setSnapShotMask(BytesUtils.maskFromLong(0));
            sh.setVoiceTipInterval(0);
            sh.setGUIMsgTip(true);
            sh.setBeepTip(false);
            sh.setRecordMask(BytesUtils.maskFromLong(recordMask));
            if (voiceItem.getVisibility() == View.VISIBLE) {
                sh.setVoiceType(voiceSpinner.getSelectedValue());
            }
            if (lightItem.getVisibility() == View.VISIBLE) {
                sh.setAlarmLedMode(lightSpinner.getSelectedValue());
            }
            // Unlike the linkage path, this latch follows the duration row. The manual alarm hides
            // only the mode row, so it keeps its chosen duration.
            if (durationItem.getVisibility() == View.VISIBLE) {
                sh.setAlarmOutLatch(durationSpinner.getSelectedValue());
            } else {
                sh.setAlarmOutLatch(-1);
            }
            cmd.setEvents(new String[]{"all"});
            cmd.setSmartEventHandler(sh);
        }
    }

    /**
     * Returns true only when a scene command can go out now. A new scene without devId needs a
     * condition when sceneType is 1 or no timer exists. If a timer exists, at least one mode must
     * be checked, and then the timer Add is sent and its reply calls saveScene again. An edited
     * timer scene without devId does the same with a timer Mod. Otherwise, a visible mode row
     * needs a checked mode.
     */
    public final boolean validateSave() {
        if (StringUtils.isStringNULL(devId)) {
            if (!modifyScene) {
                if (sceneType == 1 || timer == null) {
                    Toast.makeText(this, FunSDK.TS("TR_Select_a_condition"), Toast.LENGTH_SHORT).show();
                } else {
                    if (leaveHomeCheck.getBtnValue() == 0 && atHomeCheck.getBtnValue() == 0) {
                        Toast.makeText(this, FunSDK.TS("TR_select_at_least_one_scene"), Toast.LENGTH_SHORT).show();
                    } else {
                        LoadingDialog.getInstance(this).show();
                        sendAddTimer();
                    }
                }
                // Returns false even after sending, since the scene command waits for the timer
                // reply.
                return false;
            } else {
                if (gateWayScene != null && gateWayScene.getDevType() == 2) {
                    if (timer == null) {
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (leaveHomeCheck.getBtnValue() == 0 && atHomeCheck.getBtnValue() == 0) {
                            Toast.makeText(this, FunSDK.TS("TR_select_at_least_one_scene"), Toast.LENGTH_SHORT).show();
                        } else {
                            LoadingDialog.getInstance(this).show();
                            sendModifyTimer();
                        }
                    }
                    return false;
                }
            }
        }

        if (modeLayout.getVisibility() == View.VISIBLE) {
            if (leaveHomeCheck.getBtnValue() == 0 && atHomeCheck.getBtnValue() == 0) {
                Toast.makeText(this, FunSDK.TS("TR_select_at_least_one_scene"), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
