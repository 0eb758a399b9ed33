/*
 * Runs a device's alarm settings page. loadAlarmSettings checks the device's abilities and
 * requests the local tip switch, intelligent alert and volume configs. Their asynchronous replies
 * arrive in OnFunSDKResult, which caches them in public fields and passes values to the
 * DeviceSettingsView. Each setter edits a cached bean and writes the whole bean back to the
 * device, so it does nothing until the matching read has filled its field. Push is toggled through
 * MpsLinkManager, and successful replies are saved to preferences keyed by device id.
 * querySubStatus compares the device's subscribed tokens with the locally stored ones and re-links
 * push when they differ.
 */
package app.alarm2;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.AbilityLocalVoiceTipType;
import com.lib.sdk.bean.AlarmLocalTipSwitch;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.mobile.main.DataCenter;

import events.AlarmTipEvent;
import common.BytesUtils;
import devicesettings.DeviceSettingsView;
import errors.ErrorHandler;
import org.greenrobot.eventbus.EventBus;
import app.util.PreferenceHelper;
import presenter.BasePresenter;
import presenter.WbsSmartAlertPresenterContract;
import push.MpsLinkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 管理设备报警设置与推送状态
 */
public class AlarmSettingsPresenter extends BasePresenter implements WbsSmartAlertPresenterContract {

    /**
     * Page that receives results; the config branches skip UI updates when it is null.
     */
    public DeviceSettingsView            view;
    /**
     * Token string taken from the SMC init info by querySubStatus and split on "&&" when the
     * subscription status reply arrives; it stays null until querySubStatus has run with init info
     * present.
     */
    public String                        tokens;
    public MpsLinkManager                pushManager;
    /**
     * Cached Alarm.IntellAlertAlarm config, filled by a successful read; the duration, enable and
     * voice-type setters edit it in place and resend it, and do nothing while it is null.
     */
    public IntelliAlertAlarmBean         intelliAlertBean;
    /**
     * Volume config; when the device returns a list, volumeList holds it and volumeBean is its
     * first element, otherwise volumeList stays null and only volumeBean is set.
     */
    public DevVolumeBean                 volumeBean;
    public List<DevVolumeBean>           volumeList;
    /**
     * Voice tips from Ability.LocalVoiceTipType, narrowed to the ones the intelligent alert
     * supports when the ability lists them.
     */
    public List<VoiceTipBean>            voiceTips;
    public AlarmLocalTipSwitch           localTipSwitch;
    /**
     * Requested push state, set from MpsLinkManager.isLinked on load and by updatePushState; the
     * push reply handlers save this value on success, so it must keep the requested value until
     * that reply arrives.
     */
    public boolean                       pushEnabled;
    /** The device the page is for; the current device of DataCenter until set. */
    public String devId;

    /**
     * Keeps the view and creates one MpsLinkManager for this presenter.
     */
    public AlarmSettingsPresenter(DeviceSettingsView view) {
        this.view        = view;
        this.pushManager = new MpsLinkManager(this);
    }

    /**
     * While this is null, getDevId falls back to the superclass value.
     */
    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public String getDevId() {
        return devId != null ? devId : super.getDevId();
    }

    /**
     * Dispatches SDK replies by msg.what. The config cases treat a negative arg1 as failure, while
     * the push cases judge success by msgContent.seq being 0. It always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // 获取设备智能报警相关配置
            case 5128:
                if (msg.arg1 < 0) {
                    if (null != view) {
                        view.setRecordEnabled(false);
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    // Config-read replies are told apart by the config name in msgContent.str; the
                    // payload in pData is JSON bytes turned into a string.
                    if (StringUtils.contrast(msgContent.str,
                            "Alarm.IntellAlertAlarm")) {
                        HandleConfigData<IntelliAlertAlarmBean> result = new HandleConfigData<>();
                        if (result.getDataObj(BytesUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                            intelliAlertBean = result.getObj();
                            if (null != view) {
                                view.setRecordEnabled(true);
                            }
                            // Voice tip abilities are queried only after the intelligent alert
                            // config is cached, because the tip branch below reads
                            // intelliAlertBean.EventHandler to pick the current tip text.
                            queryLocalVoiceTip();
                        } else {
                            if (null != view) {
                                view.setRecordEnabled(false);
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str,
                            "fVideo.Volume")) {
                        HandleConfigData result = new HandleConfigData<>();
                        if (result.getDataObj(BytesUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                            // The volume config may arrive as a list or as a single object; for a
                            // list only element 0 is shown and later edited, and the view gets the
                            // left volume.
                            if (result.getObj() instanceof ArrayList){
                                volumeList = (List<DevVolumeBean>) result.getObj();
                                volumeBean = volumeList.get(0);
                            }else {
                                volumeBean = (DevVolumeBean) result.getObj();
                            }
                            if (null != view) {
                                view.setChannel(volumeBean.getLeftVolume());
                            }
                        }
                    }else if (StringUtils.contrast(msgContent.str,
                            "Ability.LocalVoiceTipType")) {
                        HandleConfigData<AbilityLocalVoiceTipType> result = new HandleConfigData<>();
                        if (result.getDataObj(BytesUtils.bytesToString(msgContent.pData), AbilityLocalVoiceTipType.class)) {
                            AbilityLocalVoiceTipType abilityTip = result.getObj();
                            //智能报警支持几种提示音
                            if (null != view &&
                                    null != (voiceTips = abilityTip.VoiceTip)){
                                // When the ability lists the tip enums the intelligent alert
                                // supports, voiceTips is rebuilt in that order, taking the first
                                // tip that matches each enum; e.g. supported [3, 1] with tips 1,
                                // 2, 3 gives tip 3 then tip 1, and enums with no matching tip add
                                // nothing.
                                if(abilityTip.AlarmIntellAlertAlarm != null){
                                    List<VoiceTipBean> data = new ArrayList<>();

                                    for (int i = 0;i<abilityTip.AlarmIntellAlertAlarm.length;i++){
                                        for (VoiceTipBean tip : voiceTips){
                                            if(tip.getVoiceEnum() == abilityTip.AlarmIntellAlertAlarm[i]){
                                                data.add(tip);
                                                break;
                                            }
                                        }
                                    }
                                    voiceTips = data;
                                }
                                // The last tip whose enum equals the configured VoiceType supplies
                                // the text; msg2 stays null when none matches or EventHandler is
                                // null, and showMessage still receives it.
                                String msg2 = null;
                                for (VoiceTipBean tip : voiceTips){
                                    if (intelliAlertBean.EventHandler != null &&
                                            tip.getVoiceEnum() == intelliAlertBean.EventHandler.VoiceType) {
                                        msg2 = tip.getVoiceText();
                                    }
                                }
                                view.showMessage(msg2);
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str,
                            "Alarm.LocalTipSwitch")) {
                        HandleConfigData<AlarmLocalTipSwitch> result = new HandleConfigData<>();
                        if (result.getDataObj(BytesUtils.bytesToString(msgContent.pData), AlarmLocalTipSwitch.class)) {
                            localTipSwitch = result.getObj();
                            // A parsed but null switch ends the whole case, so no event is posted
                            // and no view update happens.
                            if (localTipSwitch == null){
                                break;
                            }

                            if (null != view) {
                                // Other listeners get the device id and switch through EventBus,
                                // but only while a view is attached.
                                EventBus.getDefault().post(new AlarmTipEvent(getDevId(), localTipSwitch));
                                view.updateSwitches(localTipSwitch.isVoiceTip(),localTipSwitch.isLedTip());
                            }
                        }
                    }
                }
                break;

            //设置设备智能报警相关配置
            case 5129:
                // Write replies: failure disables the alarm controls and reports the error, and
                // success re-enables them.
                if (msg.arg1 < 0) {
                    if (null != view) {
                        view.setAlarmEnabled(false);
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)
                        || StringUtils.contrast("fVideo.Volume", msgContent.str)) {
                    if (null != view) {
                        view.setAlarmEnabled(true);
                    }
                } else if (StringUtils.contrast("Alarm.LocalTipSwitch", msgContent.str)) {
                    // A successful tip switch write re-broadcasts the cached switch as edited by
                    // setLedTip or setVoiceTip, without reading it again from the device.
                    EventBus.getDefault().post(new AlarmTipEvent(getDevId(), localTipSwitch));
                    if (null != view) {
                        view.setAlarmEnabled(true);
                    }
                }
                break;

            case 6000:
                // This arg1 code takes its own path, which disables push through MpsLinkManager
                // and saves nothing.
                if (msg.arg1 == -221202) {
                    MpsLinkManager.disableGooglePush(view.getContext());
                } else {
                    if (msgContent.seq == 0) {
                        // On success the requested pushEnabled is saved as a boolean and as a
                        // status int, 2 when enabled and 1 when disabled, both keyed by device id.
                        PreferenceHelper.getInstance(view.getContext()).setBoolean(
                                "device_push_" + getDevId(),
                                pushEnabled);
                        PreferenceHelper.getInstance(view.getContext()).setInt(
                                "device_subscribe_status_" + getDevId(),
                                pushEnabled?2:1);
                        if (null != view) {
                            view.setAlarmEnabled(true);
                        }
                    } else {
                        if (null != view) {
                            view.setAlarmEnabled(false);
                        }
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    }
                }
                break;

            case 6001:
                // Same success and failure handling as the previous case, but without the special
                // arg1 code.
                if (msgContent.seq == 0) {
                    PreferenceHelper.getInstance(view.getContext()).setBoolean(
                            "device_push_" + getDevId(),
                            pushEnabled);
                    PreferenceHelper.getInstance(view.getContext()).setInt(
                            "device_subscribe_status_" + getDevId(),
                            pushEnabled?2:1);
                    if (null != view) {
                        view.setAlarmEnabled(true);
                    }
                } else {
                    if (null != view) {
                        view.setAlarmEnabled(false);
                    }
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;

            // 获取设备报警订阅状态
            case 6022:
                // Reads AlarmCenter.Body[0].Token from the reply; any exception thrown while
                // parsing or comparing is caught and printed, which leaves the push state
                // unchanged.
                try {
                    JSONArray tokenArray = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData)).getJSONObject(
                            "AlarmCenter")
                            .getJSONArray("Body")
                            .getJSONObject(0)
                            .getJSONArray("Token");
                    int length = tokenArray.size();
                    String[] tokenStrs = new String[length];
                    // The locally stored tokens are joined with "&&", so splitting gives one entry
                    // per token.
                    String[] saveTokens = tokens.split("&&");

                    for (int i = 0; i < tokenArray.size(); i++) {
                        tokenStrs[i] = tokenArray.getString(i);
                    }

                    // Only on channel 0, push is re-linked when the device lists no tokens, a
                    // different number of tokens, or a token missing from the local list; e.g.
                    // local "a&&b" against device ["a"] gives counts 2 and 1, so
                    // updatePushState(true) runs.
                    if (view.getSelectedChannel() == 0) {
                        if (length == 0 || length != saveTokens.length) {
                            updatePushState(true);
                        } else {
                            for (int j = 0; j < length; j++) {
                                String tokenStr = tokenStrs[j];
                                boolean isContains = Arrays.asList(saveTokens).contains(tokenStr);
                                if (!isContains) {
                                    updatePushState(true);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return 0;
    }

    //查询设备智能报警提示音
    public final void queryLocalVoiceTip(){
        // The reply is handled in OnFunSDKResult under the Ability.LocalVoiceTipType name.
        FunSDK.DevGetConfigByJson(userId, getDevId(),
                "Ability.LocalVoiceTipType", 1024, -1, 8000, 0);
    }

    // 加载设备报警设置信息
    public void loadAlarmSettings() {
        // A request is sent only when the device reports the ability as positive. Volume is read
        // only on devices that also support intelligent alert, and without intelligent alert the
        // record controls are disabled.
        pushEnabled = MpsLinkManager.isLinked(getDevId());

        int localTip =FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportLocalTipSwitch");
        if (localTip>0){
            FunSDK.DevGetConfigByJson(userId, getDevId(),
                    "Alarm.LocalTipSwitch", 1024, -1, 8000, 0);
        }
        int value = FunSDK.GetDevAbility(getDevId(), "AlarmFunction/IntellAlertAlarm");
        if (value > 0) {
            FunSDK.DevGetConfigByJson(userId, getDevId(),
                    "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
            int volumeAbility = FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetVolume");
            if (volumeAbility>0){
                queryVolume();
            }
        } else {
            if (null != view) {
                view.setRecordEnabled(false);
            }
        }

    }

    //查询音量
    public final void queryVolume(){
        FunSDK.DevGetConfigByJson(userId, getDevId(),
                "fVideo.Volume", 1024, -1, 8000, 0);
    }
    /**
     * Reflects the last requested state, not one the server has confirmed.
     */
    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * False until the intelligent alert config has been read.
     */
    public boolean isIntelliAlertEnabled() {
        return intelliAlertBean == null ? false : intelliAlertBean.Enable;
    }



    // 更新推送状态
    public void updatePushState(boolean enabled) {
        // pushEnabled is set before the request so the reply handler saves the requested value;
        // linking looks up the device name in DataCenter by device id.
        pushEnabled = enabled;
        if (pushEnabled) {
            pushManager.linkDevEx(getDevId(), DataCenter.getInstance().getDeviceByMac(getDevId()).getDevName(), 0);
        } else {
            pushManager.unlinkDevCore(getDevId(), 0);
        }
    }

    /**
     * Returns 0 while the config has not been read.
     */
    public int getDuration() {
        return intelliAlertBean == null? 0 : intelliAlertBean.Duration;
    }

    /**
     * Edits only the cached bean and resends the whole intelligent alert config; it is ignored
     * until the config has been read.
     */
    public void setDuration(int value) {
        if (intelliAlertBean != null) {
            intelliAlertBean.Duration = value;

            FunSDK.DevSetConfigByJson(userId, getDevId(),
                    "Alarm.IntellAlertAlarm",
                    HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", intelliAlertBean),
                    -1, 8000, 0);
        }
    }

    /**
     * Changes the LED flag on the cached switch and writes the whole switch, voice flag included;
     * a successful write re-broadcasts it from OnFunSDKResult.
     */
    public void setLedTip(boolean checked){
        if (localTipSwitch != null){
            localTipSwitch.setLedTip(checked);

            FunSDK.DevSetConfigByJson(userId, getDevId(),
                    "Alarm.LocalTipSwitch",
                    HandleConfigData.getSendData("Alarm.LocalTipSwitch", "0x1", localTipSwitch),
                    -1, 8000, 0);
        }
    }

    /**
     * Returns false and sends nothing when the config has not been read yet.
     */
    public boolean setIntelliAlertEnabled(boolean enabled) {
        if (intelliAlertBean != null) {
            intelliAlertBean.Enable = enabled;

            FunSDK.DevSetConfigByJson(userId, getDevId(),
                    "Alarm.IntellAlertAlarm",
                    HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", intelliAlertBean),
                    -1, 8000, 0);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when the config or its EventHandler is missing.
     */
    public int getVoiceType() {
        return intelliAlertBean == null ? 0 :
                intelliAlertBean.EventHandler == null ? 0 : intelliAlertBean.EventHandler.VoiceType;
    }

    /**
     * Changes the voice flag on the cached switch and sends the whole switch, LED flag included.
     */
    public void setVoiceTip(boolean checked) {
        if (localTipSwitch != null){
            localTipSwitch.setVoiceTip(checked);

            FunSDK.DevSetConfigByJson(userId, getDevId(),
                    "Alarm.LocalTipSwitch",
                    HandleConfigData.getSendData("Alarm.LocalTipSwitch", "0x1", localTipSwitch),
                    -1, 8000, 0);
        }
    }

    /**
     * Removes at most one tip whose enum is -2 or 550 from the shared list itself and returns that
     * list; the break right after the removal keeps the for-each from stepping through a changed
     * list, so each call can remove one more.
     */
    public List<VoiceTipBean> getVoiceTips(){
        if (voiceTips != null){
            //移除 VoiceEnum 为 -2 或 550 的提示音
            for (VoiceTipBean tip : voiceTips){
                if (tip.getVoiceEnum()==-2 ||
                        tip.getVoiceEnum()==550){
                    voiceTips.remove(tip);
                    break;
                }
            }
        }

        return voiceTips;
    }

    /**
     * Needs both the config and its EventHandler; otherwise it returns false and nothing is sent.
     */
    public boolean setVoiceType(int type) {
        if (intelliAlertBean != null &&
                intelliAlertBean.EventHandler != null) {
            intelliAlertBean.EventHandler.VoiceType = type;

            FunSDK.DevSetConfigByJson(userId, getDevId(),
                    "Alarm.IntellAlertAlarm",
                    HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", intelliAlertBean),
                    -1, 8000, 0);
            return true;
        }
        return false;
    }

    // 查询设备报警订阅状态
    public void querySubStatus() {
        // Saves the token string that the subscription reply will be compared with, then queries
        // the device's subscription by token; nothing is sent when init info is missing.
        SMCInitInfoV2 initInfo = DataCenter.getInstance().getSmcInitInfo();
        if (null != initInfo) {
            tokens = BytesUtils.bytesToString(initInfo.st_3_token);
            MpsClient.GetDevAlarmSubStatusByToken(userId, getDevId(), tokens, 1);
        }
    }

    /**
     * Sets both channels to the same value. When the device sent a list, element 0 is replaced and
     * the full list is sent; otherwise the single bean is sent. It returns false until volume has
     * been read.
     */
    public boolean setVolume(int value){

        if (volumeBean != null){
            volumeBean.setLeftVolume(value);
            volumeBean.setRightVolume(value);
            if (volumeList != null){
                volumeList.set(0,volumeBean);
                FunSDK.DevSetConfigByJson(userId, getDevId(),
                        "fVideo.Volume",
                        HandleConfigData.getSendData("fVideo.Volume", "0x01", volumeList),
                        -1, 5000, 0);
            }else {
                FunSDK.DevSetConfigByJson(userId, getDevId(),
                        "fVideo.Volume",
                        HandleConfigData.getSendData("fVideo.Volume", "0x01", volumeBean),
                        -1, 5000, 0);
            }
            return  true;
        }

        return false;
    }
    /**
     * Only delegates to the superclass; the cached beans and push manager are not cleared here.
     */
    @Override
    public void release() {
        super.release();
    }


}
