/*
 * Fills and saves a doorbell's basic settings screen through a queued config presenter. The
 * constructor asks for SystemFunction, and its reply sets the talk mode and decides whether
 * loadConfig adds the light read and the speed row. onConfig keeps each parsed config in a field
 * and pushes it to the view. saveConfig builds one write per part from those fields, so the
 * volumes, language and light are written only if they were read, while the breath lamp is always
 * written.
 */
package basicset;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDK_TitleDot;

import java.util.ArrayList;
import java.util.List;

import app.presenter.ConfigQueuePresenter;
import common.BytesUtils;

/**
 * Created with the screen: it reads SystemFunction at once and tells the view whether the device
 * talks both ways; the view then asks for the rest (loadConfig), read one config after the other.
 * A save sends each changed part in turn and reports success after the last one.
 */
public class BasicSetPresenterImpl extends ConfigQueuePresenter<BasicSetView> implements BasicSetPresenter {

    /**
     * Config names serve both as read queue entries and as the first element of each write pair,
     * and onConfig matches replies against them.
     */
    public static final String AUDIO_VOLUME = "fVideo.Volume";
    public static final String MIC_VOLUME = "fVideo.InVolume";
    public static final String BREATH_LAMP = "System.OpenBreathLamp";
    public static final String LANGUAGES = "MultiLanguage";
    public static final String LANGUAGE = "General.Location.Language";
    public static final String LIGHT = "Dev.LP4GLedParameter";

    private SystemFunctionBean systemFunction;

    /**
     * Each of these stays null until its read parses, and saveConfig reuses them as the bodies of
     * its writes.
     */
    private CameraParamBean cameraParam;
    private DevVolumeBean audioVolume;
    private DevVolumeBean micVolume;
    private JSONObject workTime;
    private JSONObject light;
    private List<String> languages;
    private String language;
    private boolean lampOn;

    public BasicSetPresenterImpl(BasicSetView view) {
        super(view);
        channel = -1;
        devId = view.getScreenDevId();
        // The request goes out before any read is queued, so OnFunSDKResult can tell its reply
        // apart by the empty read queue.
        FunSDK.DevGetConfigByJson(userId, devId, "SystemFunction", 1024, -1, 8000, 0);
    }

    @Override
    public void loadConfig(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
        view.setLoadingState(true, null);
        // Clearing drops reads left from an earlier call, so loading again restarts the queue
        // instead of appending duplicates.
        reads.clear();
        reads.add(CAMERA_PARAM);
        reads.add(AUDIO_VOLUME);
        reads.add(MIC_VOLUME);
        reads.add(BREATH_LAMP);
        reads.add(WORK_TIME);
        // The language list is queued before the current language because onConfig can map the
        // language to an index only once the list is stored.
        reads.add(LANGUAGES);
        reads.add(LANGUAGE);
        // If loadConfig runs before the SystemFunction reply arrives, neither the light read nor
        // the speed row is set up for this load.
        if (systemFunction != null && (systemFunction.OtherFunction.LP4GSupportDoubleLightSwitch
                || systemFunction.OtherFunction.SupportLP4GSupportDoubleLightSwitch)) {
            reads.add(LIGHT);
        }
        if (systemFunction != null && systemFunction.OtherFunction.SupportPTZDirectionControl) {
            view.setupSpeedSpinner();
        }
        readNext();
    }

    @Override
    public void saveConfig(String devId, int channel, String name, int sleepTime, SDK_TitleDot titleDot,
                           int lampState, int languageIndex, int doubleLight, int flipLr, int flipUd) {
        this.devId = devId;
        // Writes from an earlier save are dropped so that only this save's parts are sent.
        writes.clear();
        writeName(name, titleDot);
        writeFlip(cameraParam, flipLr, flipUd);
        if (audioVolume != null) {
            writes.add(new String[]{AUDIO_VOLUME, HandleConfigData.getSendData(AUDIO_VOLUME, "0x08", audioVolume)});
        }
        if (micVolume != null) {
            writes.add(new String[]{MIC_VOLUME, HandleConfigData.getSendData(MIC_VOLUME, "0x08", micVolume)});
        }
        writeSleepTime(workTime, sleepTime);
        JSONObject lamp = new JSONObject();
        // Any lampState other than 1 turns the lamp off, so 0 and -1 both send false.
        lamp.put("OpenLamp", lampState == 1);
        writes.add(new String[]{BREATH_LAMP, HandleConfigData.getSendData(BREATH_LAMP, "0x08", lamp)});
        // An index outside the read list is skipped: with three languages, index 3 or -1 writes
        // nothing.
        if (languages != null && languageIndex >= 0 && languageIndex < languages.size()) {
            writes.add(new String[]{LANGUAGE, HandleConfigData.getSendData(LANGUAGE, "0x08", languages.get(languageIndex))});
        }
        // doubleLight 0 sends nothing; otherwise Type is set on the stored config itself and the
        // whole object is sent, so its other fields go back as they were read.
        if (light != null && doubleLight > 0) {
            light.put("Type", doubleLight);
            writes.add(new String[]{LIGHT, HandleConfigData.getSendData(LIGHT, "0x08", light)});
        }
        startWrites();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // The SystemFunction reply is handled here only while no read is queued; with reads
        // pending, or for any other message, the base class handles it.
        if (msg.what == 5128 && StringUtils.contrast(ex.str, "SystemFunction") && reads.isEmpty()) {
            onSystemFunction(msg, ex);
            return 0;
        }
        return super.OnFunSDKResult(msg, ex);
    }

    @Override
    protected void onRenamed(String name) {
        view.onNameChanged(name);
    }

    @Override
    protected void onSaveSuccess() {
        view.onSaveSuccess();
    }

    private void onSystemFunction(Message msg, MsgContent ex) {
        // A negative arg1 is an SDK error, and the view builds its message from the reply itself.
        if (msg.arg1 < 0) {
            view.handleResult(msg, ex, null);
            return;
        }
        // A reply that does not parse shows the generic get-config failure text instead.
        if (configData.getDataObj(BytesUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
            systemFunction = (SystemFunctionBean) configData.getObj();
            view.setTalkMode(systemFunction.OtherFunction.SupportTwoWayVoiceTalk);
        } else {
            view.handleResult(null, null, FunSDK.TS("get_config_f"));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onConfig(String name, String json) {
        // A config that fails to parse leaves the view untouched and its field keeps the old
        // value, except the two volumes, which become null.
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
                // A missing OpenLamp key reads as false, which is shown as 0.
                lampOn = ((JSONObject) configData.getObj()).getBooleanValue("OpenLamp");
                view.setLampState(lampOn ? 1 : 0);
            }
        } else if (WORK_TIME.equals(name)) {
            if (configData.getDataObj(json, JSONObject.class)) {
                workTime = (JSONObject) configData.getObj();
                view.setSleepTime(sleepTimeOf(workTime));
            }
        } else if (LANGUAGES.equals(name)) {
            if (configData.getDataObj(json, String.class)) {
                // values[i] is i, so the index the view later passes to saveConfig picks
                // languages.get(i), while items holds the translated names in the same order.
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
                // A language missing from the list, or a list not yet read, leaves the view's
                // selection unchanged.
                if (languages != null && languages.contains(language)) {
                    view.setLanguage(languages.indexOf(language));
                }
            }
        } else if (LIGHT.equals(name)) {
            if (configData.getDataObj(json, JSONObject.class)) {
                light = (JSONObject) configData.getObj();
                // A missing Type reads as 0.
                view.setLightMode(light.getIntValue("Type"));
            }
        }
    }

    /** A volume config holds one bean, or a list with one per channel: the first is shown. */
    private DevVolumeBean volumeOf(String json) {
        // A parse failure and an empty list both give null, and saveConfig then writes no volume
        // for that entry.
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
}
