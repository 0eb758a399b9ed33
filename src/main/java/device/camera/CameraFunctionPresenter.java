/*
 * Presenter behind a camera channel settings page: it sends device requests through FunSDK and
 * receives every reply in OnFunSDKResult, which branches on msg.what and the config or command
 * name in msgContent.str. Capability flags from AbilityManager arrive separately in
 * onAbilityResult. Several steps chain through replies: loading the video widget config requests
 * the channel titles, and a saved video widget triggers saving the title list. Results and
 * progress always go to the attached view. A firmware upgrade runs across replies 5163, 5164 and
 * 5103, which share lightMode and awaitingSave.
 */
package device.camera;

import android.content.Context;
import android.os.Message;

import app.device3.AbilityManager;

import contract.ChannelSettingView;
import presenter.WbsSmartAlertPresenterContract;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPVersionRep;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;

import common.BytesUtils;

import errors.ErrorHandler;

import java.util.List;

import org.json.JSONException;

import presenter.BasePresenter;

/**
 * Camera Equipment Capacity
 */
public class CameraFunctionPresenter extends BasePresenter implements AbilityManager.AbilityListener, WbsSmartAlertPresenterContract {
    /**
     * Shared AbilityManager singleton; this presenter registers itself in the constructor and
     * unregisters in release, so release must be called when the page closes to end the
     * registration.
     */
    public AbilityManager deviceManager;
    public ChannelSettingView view;
    /** The device the page is for; the current device of DataCenter until set. */
    public String devId;

    /**
     * Registration happens here rather than in loadDeviceSettings, so ability results can reach
     * onAbilityResult before any settings are loaded.
     */
    public CameraFunctionPresenter(ChannelSettingView view) {
        this.view = view;
        deviceManager = AbilityManager.getInstance();

        deviceManager.addListener(this);
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public String getDevId() {
        // A null devId falls back to the superclass value, so calling setDevId(null) reverts to
        // that default.
        return devId != null ? devId : super.getDevId();
    }

    /** The page that gets the results; the one given when made, until another is attached. */
    public void attachView(ChannelSettingView view) {
        this.view = view;
    }

    @Override
    public boolean onAbilityResult(String deviceId, int channelNo, Object ability, boolean bResultSuccess) {

        // Results for another device or channel are ignored; the shared manager reports to every
        // registered listener.
        if (getDevId().equals(deviceId) && getChannel() == channelNo){
            if (ability instanceof ChannelSystemFunction) {
                ChannelSystemFunction bean=(ChannelSystemFunction) ability;
                // Items are only ever shown here, never hidden, so a later unsupported result
                // leaves an earlier shown item in place.
                if (bean.isSupport("LowPowerCameraSupportPir", channelNo)){
                    view.showIdrAlarmItem();
                }

                if (bean.isSupport("SupportPeaInHumanPed", channelNo)){
                    view.showHumanDetectionItem();
                }
            }
        }
        // Returns false in every case, whether or not the result matched this page.
        return false;
    }

    /**
     * Last upgrade stage stored by case 5164 (1, 2, 3 or 10); case 5103 checks whether it equals
     * 3.
     */
    public int lightMode;
    public VideoWidgetBean videoWidget;

    /**
     * Null until a ChannelTitle read (arg3 1048) parses, then indexed by channel number; the save
     * path in case 5129 checks it before use.
     */
    public List<String> channelTitles;

    /**
     * Full Color Work Window
     */
    public boolean supportsFullColorWorkPeriod = false;

    /**
     * White Light on Duration
     */
    public boolean supportsWhiteLightDuration = false;
    public boolean awaitingSave;

    /**
     * The Day and Night Mode Settings
     */
    public boolean supportsDayLightModes = false;

    /**
     * Full Color Brightness
     */
    public boolean supportsFullColorBrightness = false;

    /**
     * Request the CameraParams for these parameters
     *
     */
    public void requestCameraParams() {
        // The reply arrives in case 5128 under "Camera.ParamEx"; this is only requested once the
        // device reports SupManualSwitchDayNight.
        FunSDK.DevGetConfigByJson(userId, getDevId(), "Camera.ParamEx", 1024, getChannel(), 8000, 0);
    }

    /**
     * load Device Settings
     */
    public void loadDeviceSettings(Context context) {
        //private password login
        if (DataCenter.getInstance().isPrivateLogin(context)) {
            // Only private-password logins ask for these two abilities and send the by-pass
            // command 1362; its reply is matched in case 5131 by the same
            // getByPassJsonName(getChannel()) name.
            deviceManager.requestAbility(getDevId(), getChannel(), "LowPowerCameraSupportPir", true);
            deviceManager.requestAbility(getDevId(), getChannel(), "SupportPeaInHumanPed", true);

            String json = SystemFunctionBean.getByPassJsonName(getChannel());
            FunSDK.DevCmdGeneral(userId, getDevId(), 1362, json, getChannel() , 5000, null, 0, 0);
        }

        //Request VideoWidgetBean
        FunSDK.DevGetConfigByJson(userId, getDevId(), "AVEnc.VideoWidget", 1024, getChannel(), 8000, 0);
        // SystemInfo is requested with channel -1, not the page's channel; its reply decides
        // whether the restart items are visible.
        FunSDK.DevGetConfigByJson(userId, getDevId(), "SystemInfo", 4096, -1, 5000, 0);
        // The version reply arrives in case 5128 under "OPVersionReq" and becomes an
        // onUpdateStatus call.
        requestOpVersion();
    }

    @Override
    public void release() {
        // Unregistering comes before super.release so no ability result reaches this presenter
        // during or after teardown.
        deviceManager.removeListener(this);
        super.release();
    }

    public VideoWidgetBean getVideoWidget() {
        return videoWidget;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Command replies: the by-pass capability reply, ChannelTitle reads and writes, and
            // OPIPCControl results all land here.
            case 5131: {
                if (msg.arg1 < 0) {
                    // In case 5131, an OPIPCControl failure is reported with an empty name passed
                    // to the view, and a ChannelTitle failure as a failed save or load. Other
                    // failures here are ignored.
                    if (StringUtils.contrast(msgContent.str, "OPIPCControl")) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        view.onRebootOrResetResult("");
                    } else if ("ChannelTitle".equals(msgContent.str)) {
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        if (msgContent.arg3 == 1046) {
                            view.onSaveResult(false);
                        } else if (msgContent.arg3 == 1048) {
                            view.onHideLoading(false);
                        }
                    }

                } else {
                    String enableApi = SystemFunctionBean.getByPassJsonName(getChannel());
                    // The expected reply name is rebuilt from the current channel, so a reply
                    // carrying another channel's name falls through to the ChannelTitle and
                    // OPIPCControl checks below.
                    if (StringUtils.contrast(enableApi, msgContent.str)) {
                        if (BytesUtils.bytesToString(msgContent.pData) == null) {
                            return 0;
                        }
                        try {
                            //parse  SupportPirAlarm
                            JSONObject jsonArray = JSON.parseObject(BytesUtils.bytesToString(msgContent.pData));
                            // Flags sit at payload, then enableApi, then OtherFunction. Each field
                            // changes only when its key is present, so a missing key keeps the
                            // earlier value, false by default.
                            if (jsonArray != null
                                    && jsonArray.containsKey(enableApi)) {
                                JSONObject mJsonObject = jsonArray.getJSONObject(enableApi);
                                if (mJsonObject != null && mJsonObject.containsKey("OtherFunction")) {
                                    JSONObject mj = mJsonObject.getJSONObject("OtherFunction");
                                    if (mj!=null && mj.containsKey("SupportPirAlarm")) {
                                        if(mj.getBoolean("SupportPirAlarm")){
                                            view.showIdrAlarmItem();
                                        }
                                    }
                                    if (mj!=null && mj.containsKey("SupportListCameraDayLightModes")) {
                                        boolean supportDayLightModes  = mj.getBoolean("SupportListCameraDayLightModes");
                                        supportsDayLightModes = supportDayLightModes;
                                        view.setNightVersionVisible(supportDayLightModes);
                                    }

                                    if (mj!=null && mj.containsKey("SupportFullColorManualAdjustLightBrightness")) {
                                        boolean supportFullColorManualAdjustLightBrightness =  mj.getBoolean("SupportFullColorManualAdjustLightBrightness");
                                        supportsFullColorBrightness = supportFullColorManualAdjustLightBrightness;
                                    }

                                    if (mj!=null && mj.containsKey("SupportControlWhiteLightDuration")) {
                                        boolean supportControlWhiteLightDuration =  mj.getBoolean("SupportControlWhiteLightDuration");
                                        supportsWhiteLightDuration = supportControlWhiteLightDuration;
                                    }

                                    if (mj!=null && mj.containsKey("SupportFullColorLightWorkPeriod")) {
                                        boolean supportFullColorLightWorkPeriod =  mj.getBoolean("SupportFullColorLightWorkPeriod");
                                        supportsFullColorWorkPeriod = supportFullColorLightWorkPeriod;
                                    }
                                }
                            }

                            // The same payload is parsed again into SystemFunctionBean; if that
                            // fails the method returns before requestCameraParams, and any
                            // exception is only logged.
                            HandleConfigData<SystemFunctionBean> funs = new HandleConfigData<>();
                            if (!funs.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                                return 0;
                            }
                            SystemFunctionBean systemFunctionBean = funs.getObj();
                            //Request the day/night mode when manual switching is supported
                            if (systemFunctionBean != null
                                    && systemFunctionBean.OtherFunction.SupManualSwitchDayNight) {
                                requestCameraParams();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                    // Get the title of the channel
                    if ("ChannelTitle".equals(msgContent.str)) {
                        // arg3 carries the command id that was sent: 1048 is the title read
                        // started after the video widget loads, 1046 the title write started by
                        // case 5129.
                        switch (msgContent.arg3) {
                            case 1048:
                                HandleConfigData stringHandleConfigData = new HandleConfigData<>();
                                if (stringHandleConfigData.getDataObj(BytesUtils.bytesToString(msgContent.pData), String.class)) {
                                    channelTitles = (List<String>) stringHandleConfigData.getObj();
                                    // The list is indexed by channel number, so on channel 2 the
                                    // third title is shown; loading hides only after this step,
                                    // ending the chain begun with AVEnc.VideoWidget.
                                    view.setChannelNameText(channelTitles.get(getChannel()));
                                    view.onHideLoading(true);
                                } else {
                                    view.onHideLoading(false);
                                }
                                break;
                            case 1046:
                                // On success the cached device info gets the new name from
                                // channelTitles, which case 5129 already updated with the view's
                                // name before sending.
                                if (msg.arg1 >= 0) {
                                    //Update Device Title
                                    view.onSaveResult(true);
                                    SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(getDevId());
                                    if (info!=null){
                                        ChannelInfoBean chnInfo = info.getChnInfo(getChannel());
                                        if (chnInfo!=null) {
                                            chnInfo.setChannelName(channelTitles.get(getChannel()));
                                        }
                                    }
                                } else {
                                    view.onSaveResult(false);
                                }
                                break;
                        }
                    } else if (StringUtils.contrast(msgContent.str, "OPIPCControl")) {
                        String name=null;
                        try {
                            // The name stays null when the reply lacks "Name" or fails to parse,
                            // while the failure branch above passes an empty string instead.
                            org.json.JSONObject jsonData = new org.json.JSONObject(BytesUtils.bytesToString(msgContent.pData));
                            if(jsonData.has("Name")){
                                name = jsonData.optString("Name");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        view.onRebootOrResetResult(name);
                    }
                }
            }
            break;
            //Get config result
            case 5128:
                if (msg.arg1 < 0) {
                    // A failed OPVersionReq is reported as onUpdateStatus(true, true) without
                    // ErrorHandler; any other failed read hides loading and goes through
                    // ErrorHandler.
                    if (StringUtils.contrast(msgContent.str, "OPVersionReq")) {
                        view.onUpdateStatus(true, true);
                    } else {
                        view.onHideLoading(false);
                        ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    //Video widget config loaded
                    if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                        HandleConfigData<VideoWidgetBean> funs = new HandleConfigData<>();
                        if (funs.getDataObj(BytesUtils.bytesToString(msgContent.pData), VideoWidgetBean.class)) {
                            // After the widget loads, the channel titles are requested with
                            // command 1048; the page's loading stays up until that reply.
                            videoWidget = funs.getObj();
                            // Get channel name
                            FunSDK.DevCmdGeneral(userId, getDevId(), 1048, "ChannelTitle",
                                -1, 8000, null, -1, 0);
                        } else {
                            view.onHideLoading(false);
                        }
                    } else if (StringUtils.contrast(msgContent.str, "SystemInfo")) {
                        HandleConfigData funs = new HandleConfigData();
                        if (funs.getDataObj(BytesUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean systemInfo = (SystemInfoBean) funs.getObj();
                            // The page's channel is compared with the last video input index: with
                            // 4 video inputs the inputs are channels 0 to 3, so channel 4 shows
                            // the restart items and channel 3 hides them.
                            if (getChannel() > (systemInfo.getVideoInChannel() - 1)) {
                                view.setRestartItemsVisible(true);
                            } else {
                                view.setRestartItemsVisible(false);
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "OPVersionReq")) {
                        HandleConfigData<OPVersionRep> funs = new HandleConfigData();
                        if (funs.getDataObj(BytesUtils.bytesToString(msgContent.pData), OPVersionRep.class)) {
                            OPVersionRep systemInfo = funs.getObj();
                            // A missing change log gives (true, true); with a change log, a false
                            // result from getDataRet also gives (true, true), and a true result
                            // gives (true, false).
                            if (systemInfo.getChangeLog() != null) {
                                if (!HandleConfigData.getDataRet(BytesUtils.bytesToString(msgContent.pData))) {
                                    view.onUpdateStatus(true, true);
                                } else {
                                    view.onUpdateStatus(true, false);
                                }
                            } else {
                                view.onUpdateStatus(true, true);
                            }
                        }
                    } else if ("Camera.ParamEx".equals(msgContent.str) ) {
                        // Load Camera Parameters Done
                        HandleConfigData<CameraParamExBean> configData = new HandleConfigData<>();
                        if (configData.getDataObj(BytesUtils.bytesToString(msgContent.pData), CameraParamExBean.class)) {
                            CameraParamExBean cameraParamExBean = configData.getObj();
                            String strSwitchMode = null;
                            if(cameraParamExBean!=null
                                    && cameraParamExBean.DayNightSwitch!=null){
                                // Modes 0 to 3 map to translated labels; any other value leaves
                                // strSwitchMode null, and the view still receives that null.
                                int switchMode = cameraParamExBean.DayNightSwitch.SwitchMode;
                                if (switchMode == 0) {
                                    strSwitchMode = FunSDK.TS("TR_Setting_Auto_Switch");
                                } else if (switchMode == 1) {
                                    strSwitchMode = FunSDK.TS("TR_Setting_Force_Day");
                                } else if (switchMode == 2) {
                                    strSwitchMode = FunSDK.TS("TR_Setting_Force_Night");
                                } else if (switchMode == 3) {
                                    strSwitchMode = FunSDK.TS("TR_Setting_Timing");
                                }
                                view.setDayNightModeValue(strSwitchMode);
                            }
                        }
                    }
                }
                break;
            //Set config result
            case 5129:
                // Config write replies; failures go only to ErrorHandler, with no view call.
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    //Video widget saved, now save the channel title
                    if ("AVEnc.VideoWidget".equals(msgContent.str) ) {
                        // The current channel's entry is replaced with the name typed in the view
                        // and the whole list is sent as command 1046, whose reply is handled in
                        // case 5131. If titles were never loaded or the list is too short, the
                        // save fails at once.
                        if(channelTitles!=null
                                && channelTitles.size()>getChannel()) {
                            channelTitles.set(getChannel(), view.getChannelName());
                            String cmd= HandleConfigData.getSendData("ChannelTitle","0x01",channelTitles);
                            FunSDK.DevCmdGeneral(userId, getDevId(), 1046, "ChannelTitle",
                                -1, 8000, cmd.getBytes(), -1, 0);
                        }else{
                            view.onSaveResult(false);
                        }

                    }
                }
                break;
            // Loading is hidden first, for success and failure alike; only failures go on to
            // ErrorHandler.
            case 5165:
                view.onHideLoading(true);
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            case 5164:
                // Upgrade progress: only stages 1, 2, 3 and 10 (done) are stored and forwarded,
                // with arg2 the stage's progress. Stage 10 also clears awaitingSave.
                switch (msg.arg1) {
                    case 2:
                        lightMode = 2;
                        view.onUpdateProgress(lightMode, msg.arg2);
                        break;
                    case 1:
                        lightMode = 1;
                        view.onUpdateProgress(lightMode, msg.arg2);
                        break;
                    case 10:
                        awaitingSave = false;
                        lightMode = 10;
                        view.onUpdateProgress(lightMode, msg.arg2);
                        break;
                    case 3:
                        lightMode = 3;
                        view.onUpdateProgress(lightMode, msg.arg2);
                        break;

                }
                break;
            case 5103:
                // Losing the device in stage 3 (writing) is reported as error -10007. Otherwise the
                // view ends the upgrade only after case 5163 has set awaitingSave.
                if(lightMode == 3) {
                    view.onHideLoading(true);
                    ErrorHandler.getInstance().handleError(msg.what, -10007, msgContent.str, true);
                }else {
                    if(awaitingSave) {
                        view.stopUpdateAndRelease();
                    }
                }
                break;
            case 5163:
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    view.onHideLoading(true);
                } else {
                    // Set after the upgrade started (5163). Case 5103 ends the upgrade only while
                    // this is true, and stage 10 clears it.
                    awaitingSave = true;
                }
                break;

            // Same pattern as case 5165: loading is hidden for every result and only failures
            // reach ErrorHandler.
            case 5121:
                view.onHideLoading(true);
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
        }
        return 0;
    }

    /**
     * Builds {"OPVersionReq":{"Channel":n},"Name":"OPVersionReq","SessionID":...} with a
     * five-second timeout; the reply comes back through case 5128.
     */
    public final void requestOpVersion() {
        JSONObject json = new JSONObject();
        try {
            json.put("Channel", getChannel());
            JSONObject config = new JSONObject();
            config.put("OPVersionReq", json);
            config.put("Name", "OPVersionReq");
            config.put("SessionID", "0x0000000005");
            FunSDK.DevGetConfigJson(userId, getDevId(), "OPVersionReq",
                    -1,
                    2250, config.toString(), 999, 5 * 1000,
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera version information supported by APP
     */
    public boolean supportsCameraVersion() {
        // A result above zero counts as supported; zero or a negative value means not supported.
        return FunSDK.GetDevAbility(getDevId(),
                "OtherFunction/SupportAPPGetCameraVersion") > 0;
    }

    /**
     * Save the video widget config
     */
    public void saveVideoWidget() {
        // Sends the videoWidget field loaded in case 5128, so the load must have succeeded first.
        // A successful reply in case 5129 then starts the channel-title save.
        FunSDK.DevSetConfigByJson(userId, getDevId(), "AVEnc.VideoWidget",
                HandleConfigData.getSendData(
                        DeviceBaseActivity.appendChannelSuffix("AVEnc.VideoWidget"),
                        "0x1", videoWidget), getChannel(), 8000, 0);
    }

    /**
     * Send the IPC to Device Action
     */
    public void sendIpcCommand(String command) {
        // The command goes under "Command", and the config name gets this channel's index suffix;
        // the device's reply returns in case 5131 as OPIPCControl.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Command", command);

        FunSDK.DevCmdGeneral(userId, getDevId(), 4010,
                "OPIPCControl",
                1024, 5000,
                HandleConfigData.getSendData(
                        DeviceBaseActivity.appendIndexSuffix("OPIPCControl", getChannel()),
                        "0x01", jsonObject)
                        .getBytes(), -1, 0);
    }

    /**
     * Upgrades The Device
     */
    public void startUpgrade() {
        // Progress comes back in this order: case 5163 reports the start and sets awaitingSave,
        // case 5164 reports stages, and case 5103 ends or fails the upgrade depending on
        // lightMode.
        FunSDK.DevStartUpgradeIPC(userId, getDevId(), getChannel(), 0, 12 * 1000, 0);
    }
}
