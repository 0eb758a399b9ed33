package basicset;

import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import common.BytesUtils;

/**
 * Created with the screen: it reads SystemFunction at once and tells the view whether the device
 * talks both ways; the view then asks for the rest (loadConfig), read one config after the other.
 * A save sends each changed part in turn and reports success after the last one.
 */
public class BasicSetPresenterImpl implements BasicSetPresenter, IFunSDKResult {

    public static final String CAMERA_PARAM = "Camera.Param";
    public static final String AUDIO_VOLUME = "fVideo.Volume";
    public static final String MIC_VOLUME = "fVideo.InVolume";
    public static final String BREATH_LAMP = "System.OpenBreathLamp";
    public static final String WORK_TIME = "System.LowPowerWorkTime";
    public static final String LANGUAGES = "MultiLanguage";
    public static final String LANGUAGE = "General.Location.Language";
    public static final String LIGHT = "Dev.LP4GLedParameter";

    private BasicSetView view;
    private int userId;
    private String devId;
    private int channel = -1;
    private HandleConfigData<Object> configData = new HandleConfigData<>();
    private SystemFunctionBean systemFunction;
    private final LinkedList<String> reads = new LinkedList<>();
    /** Writes still to send: {name, data} or {name, null} for the name and title steps. */
    private final LinkedList<String[]> writes = new LinkedList<>();
    private SDK_TitleDot titleDot;
    private String newName;

    private CameraParamBean cameraParam;
    private DevVolumeBean audioVolume;
    private DevVolumeBean micVolume;
    private JSONObject workTime;
    private JSONObject light;
    private List<String> languages;
    private String language;
    private boolean lampOn;

    public BasicSetPresenterImpl(BasicSetView view) {
        this.view = view;
        userId = FunSDK.RegUser(this);
        devId = view.getDevId2();
        FunSDK.DevGetConfigByJson(userId, devId, "SystemFunction", 1024, -1, 8000, 0);
    }

    @Override
    public void loadConfig(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
        view.setLoadingState(true, null);
        reads.clear();
        reads.add(CAMERA_PARAM);
        reads.add(AUDIO_VOLUME);
        reads.add(MIC_VOLUME);
        reads.add(BREATH_LAMP);
        reads.add(WORK_TIME);
        reads.add(LANGUAGES);
        reads.add(LANGUAGE);
        if (systemFunction != null && (systemFunction.OtherFunction.LP4GSupportDoubleLightSwitch
                || systemFunction.OtherFunction.SupportLP4GSupportDoubleLightSwitch)) {
            reads.add(LIGHT);
        }
        if (systemFunction != null && systemFunction.OtherFunction.SupportPTZDirectionControl) {
            view.setupSpeedSpinner();
        }
        readNext();
    }

    private void readNext() {
        if (reads.isEmpty()) {
            view.reload();
            return;
        }
        String name = reads.peek();
        int chn = CAMERA_PARAM.equals(name) ? channel : -1;
        FunSDK.DevGetConfigByJson(userId, devId, name, 4096, chn, 8000, 0);
    }

    @Override
    public void saveConfig(String devId, int channel, String name, int sleepTime, SDK_TitleDot titleDot,
                           int lampState, int languageIndex, int doubleLight, int flipLr, int flipUd) {
        this.devId = devId;
        writes.clear();
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device != null && !StringUtils.isStringNULL(name) && !StringUtils.contrast(name, device.getDevName())) {
            newName = name;
            this.titleDot = titleDot;
            writes.add(new String[]{"ChannelTitle", null});
        }
        if (cameraParam != null) {
            cameraParam.PictureMirror = "0x" + String.format("%08X", flipLr);
            cameraParam.PictureFlip = "0x" + String.format("%08X", flipUd);
            writes.add(new String[]{CAMERA_PARAM, HandleConfigData.getSendData(HandleConfigData.getFullName(CAMERA_PARAM, channel), "0x08", cameraParam)});
        }
        if (audioVolume != null) {
            writes.add(new String[]{AUDIO_VOLUME, HandleConfigData.getSendData(AUDIO_VOLUME, "0x08", audioVolume)});
        }
        if (micVolume != null) {
            writes.add(new String[]{MIC_VOLUME, HandleConfigData.getSendData(MIC_VOLUME, "0x08", micVolume)});
        }
        if (workTime != null) {
            JSONArray times = new JSONArray();
            times.add(sleepTime);
            workTime.put("WakeupTime", times);
            writes.add(new String[]{WORK_TIME, HandleConfigData.getSendData(WORK_TIME, "0x08", workTime)});
        }
        JSONObject lamp = new JSONObject();
        lamp.put("OpenLamp", lampState == 1);
        writes.add(new String[]{BREATH_LAMP, HandleConfigData.getSendData(BREATH_LAMP, "0x08", lamp)});
        if (languages != null && languageIndex >= 0 && languageIndex < languages.size()) {
            writes.add(new String[]{LANGUAGE, HandleConfigData.getSendData(LANGUAGE, "0x08", languages.get(languageIndex))});
        }
        if (light != null && doubleLight > 0) {
            light.put("Type", doubleLight);
            writes.add(new String[]{LIGHT, HandleConfigData.getSendData(LIGHT, "0x08", light)});
        }
        view.setLoadingState(true, FunSDK.TS("Saving"));
        writeNext();
    }

    private void writeNext() {
        if (writes.isEmpty()) {
            view.reload();
            view.onSaveSuccess();
            return;
        }
        String[] write = writes.peek();
        if ("ChannelTitle".equals(write[0])) {
            JSONArray titles = new JSONArray();
            titles.add(newName);
            FunSDK.DevCmdGeneral(userId, devId, 1048, "ChannelTitle", -1, 8000,
                    HandleConfigData.getSendData("ChannelTitle", "0x08", titles).getBytes(), -1, 0);
        } else if ("TitleDot".equals(write[0])) {
            FunSDK.DevCmdGeneral(userId, devId, 1050, "TitleDot", 1024, 8000,
                    BytesUtils.structToBytes(titleDot), -1, 0);
        } else {
            int chn = CAMERA_PARAM.equals(write[0]) ? channel : -1;
            FunSDK.DevSetConfigByJson(userId, devId, write[0], write[1], chn, 8000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128:
                if (StringUtils.contrast(ex.str, "SystemFunction") && reads.isEmpty()) {
                    onSystemFunction(msg, ex);
                } else if (!reads.isEmpty() && StringUtils.contrast(ex.str, reads.peek())) {
                    String name = reads.poll();
                    // a config the device doesn't have leaves its row hidden
                    if (msg.arg1 >= 0) {
                        onConfig(name, BytesUtils.bytesToString(ex.pData));
                    }
                    readNext();
                }
                break;
            case 5129:
            case 5131:
                if (!writes.isEmpty() && StringUtils.contrast(ex.str, writes.peek()[0])) {
                    if (msg.arg1 < 0) {
                        writes.clear();
                        view.reload();
                        view.handleResult(msg, ex, null);
                        break;
                    }
                    String[] done = writes.poll();
                    if ("ChannelTitle".equals(done[0])) {
                        if (titleDot != null) {
                            writes.addFirst(new String[]{"TitleDot", null});
                        }
                        renameDevice();
                    }
                    writeNext();
                }
                break;
        }
        return 0;
    }

    /** The new name in the account's device list; the list entry takes it at once. */
    private void renameDevice() {
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device != null) {
            BytesUtils.setValue(device.st_1_Devname, newName);
            FunSDK.SysChangeDevInfo(userId, BytesUtils.objToBytes(device), "", "", 0);
            view.onNameChanged(newName);
        }
    }

    private void onSystemFunction(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            view.handleResult(msg, ex, null);
            return;
        }
        if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
            systemFunction = (SystemFunctionBean) configData.getObj();
            view.setTalkMode(systemFunction.OtherFunction.SupportTwoWayVoiceTalk);
        } else {
            view.handleResult(null, null, FunSDK.TS("get_config_f"));
        }
    }

    @SuppressWarnings("unchecked")
    private void onConfig(String name, String json) {
        if (CAMERA_PARAM.equals(name)) {
            if (configData.getDataObj(json, CameraParamBean.class)) {
                cameraParam = (CameraParamBean) configData.getObj();
                view.setFlipState(cameraParam);
            }
        } else if (AUDIO_VOLUME.equals(name)) {
            audioVolume = volumeOf(json);
            if (audioVolume != null) {
                view.setAudioVolume(audioVolume);
            }
        } else if (MIC_VOLUME.equals(name)) {
            micVolume = volumeOf(json);
            if (micVolume != null) {
                view.setMicVolume(micVolume);
            }
        } else if (BREATH_LAMP.equals(name)) {
            if (configData.getDataObj(json, JSONObject.class)) {
                lampOn = ((JSONObject) configData.getObj()).getBooleanValue("OpenLamp");
                view.setLampState(lampOn ? 1 : 0);
            }
        } else if (WORK_TIME.equals(name)) {
            if (configData.getDataObj(json, JSONObject.class)) {
                workTime = (JSONObject) configData.getObj();
                JSONArray times = workTime.getJSONArray("WakeupTime");
                view.setSleepTime(times == null || times.isEmpty() ? 0 : times.getIntValue(0));
            }
        } else if (LANGUAGES.equals(name)) {
            if (configData.getDataObj(json, String.class)) {
                languages = new ArrayList<>((List<String>) configData.getObj());
                String[] items = new String[languages.size()];
                int[] values = new int[languages.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = FunSDK.TS(languages.get(i));
                    values[i] = i;
                }
                view.setLanguageOptions(items, values);
            }
        } else if (LANGUAGE.equals(name)) {
            if (configData.getDataObj(json, String.class)) {
                language = (String) configData.getObj();
                if (languages != null && languages.contains(language)) {
                    view.setLanguage(languages.indexOf(language));
                }
            }
        } else if (LIGHT.equals(name)) {
            if (configData.getDataObj(json, JSONObject.class)) {
                light = (JSONObject) configData.getObj();
                view.setLightMode(light.getIntValue("Type"));
            }
        }
    }

    /** A volume config holds one bean, or a list with one per channel: the first is shown. */
    private DevVolumeBean volumeOf(String json) {
        if (!configData.getDataObj(json, DevVolumeBean.class)) {
            return null;
        }
        Object obj = configData.getObj();
        if (obj instanceof List) {
            List<?> list = (List<?>) obj;
            return list.isEmpty() ? null : (DevVolumeBean) list.get(0);
        }
        return (DevVolumeBean) obj;
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(userId);
        userId = -1;
    }
}
