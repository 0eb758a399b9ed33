/*
 * Drives a device's detect-tracking screen: it reads and saves the Detect.PriveVio settings, keeps
 * preset point 100 as the watch point, and checks and clears the PTZ tour. Results arrive by three
 * routes: ConfigManager calls onConfigResult and onMessageResult, FunSDK replies reach
 * OnFunSDKResult through sdkHandle, and tourManager calls the inner callbacks. The shared fields
 * devSn, channel, detectTrack and presetList are set by startRecord and by those results, and the
 * enable, return time and sensitivity setters do nothing until release has loaded detectTrack.
 * startPlayback unregisters every route and so must come last.
 */
package app.privevio;

import android.content.Context;
import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.ConfigGetPreset;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.lib.sdk.bean.tour.TourState;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.utils.DeviceUtils;

import app.ptz.PtzTourManager;
import app.storage.FileStorage;
import common.BytesUtils;
import listener.MessageListener;
import errors.ErrorHandler;
import app.device3.AbilityManager;
import playback.DeviceEventListener;
import playback.PlaybackController;
import playback.SdkRequester;
import push.ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DetectTrackPresenter implements PlaybackController, MessageListener, IFunSDKResult {
    public SdkRequester tourManager;
    public String devSn;
    public List<ConfigGetPreset> presetList;
    public DeviceEventListener view;
    public int channel;
    public DetectTrackBean detectTrack;
    public ConfigManager configManager;
    public Context context;
    public int sdkHandle;
    public AbilityManager capabilityChecker;
    public boolean bypassMode; // detect bypass
    public TourState tourState = TourState.IDLE;

    public DetectTrackPresenter(Context context, DeviceEventListener view, String devSn) {
        this.context = context;
        this.view = view;
        this.devSn = devSn;
        this.tourManager = new PtzTourManager();
        // Registered under the class name, which startPlayback uses again to unregister;
        // startRecord replaces this manager when the device or channel changes.
        this.configManager = ConfigManager.obtainWithMessageListener(context, getClass().getName(), devSn, this);
        SDBDeviceInfo deviceByMac = DataCenter.getInstance().getDeviceByMac(devSn);
        if (deviceByMac != null && deviceByMac.getChnCount() > 1 && !DeviceUtils.isA9Device(context, devSn)) {
            this.bypassMode = true;
        }
        // Receives the direct replies, such as the preset list requested by stopRecord.
        this.sdkHandle = FunSDK.RegUser(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Errors from every request on this handle land here; for Uart.PTZPreset,
        // EE_DEV_CONFIG_NOT_SUPPORT or -400009 means no preset list is available, so the cached
        // watch point image is deleted.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            if (StringUtils.contrast("Uart.PTZPreset", msgContent.str)) {
                switch (msg.arg1) {
                    case EFUN_ERROR.EE_DEV_CONFIG_NOT_SUPPORT:
                    case -400009:
                        deleteWatchPoint();
                        break;
                }
            }
        } else {
            try {
                switch (msg.what) {
                    case 5128:
                        if (StringUtils.contrast("Uart.PTZPreset", msgContent.str)) {
                            HandleConfigData<ArrayList<ConfigGetPreset>> data = new HandleConfigData<>();
                            // The payload bytes become a string that is parsed as a list of
                            // ConfigGetPreset; if parsing fails, presetList and the view stay as
                            // they were.
                            if (data.getDataObj(BytesUtils.bytesToString(msgContent.pData), ConfigGetPreset.class)) {
                                presetList = data.getObj();

                                // Without preset 100 the stored watch point image no longer
                                // matches the device, so it is removed before the view resets.
                                if (!hasPreset100()) {
                                    deleteWatchPoint();
                                }

                                if (view.isActive()) {
                                    view.onReset();
                                }
                            }
                        }
                        break;
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Returns true when the Ids never decrease, so repeated Ids and empty or one-element lists
     * pass; for Ids 1, 3, 2 the step from 3 to 2 returns false.
     */
    public final boolean isListSorted(List<TourBean> list) {
        int prePstId = 0;
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                prePstId = list.get(i).Id;
            } else {
                if (prePstId > list.get(i).Id) {
                    return false;
                }
                prePstId = list.get(i).Id;
            }
        }
        return true;
    }

    /**
     * Sends every failure message to forwardResult, so each subclass only has to supply onSuccess.
     */
    public abstract class BaseCallback<T> implements SdkRequester.ResultCallback<T> {
        @Override
        public void onMessage(Message msg, MsgContent msgContent, String devSn) {
            forwardResult(msg, msgContent, devSn);
        }
    }

    public class PresetListCallback extends BaseCallback<List<PTZTourBean>> {
        @Override
        public void onSuccess(@Nullable List<PTZTourBean> message) {
            // An empty list is turned into null, so both cases reach the view as no tour.
            if (message != null && message.isEmpty()) {
                message = null;
            }
            // Only the first tour is examined; for example a four-point tour, or one with Ids 2
            // then 1, is cleared, and the view then hears from TourClearCallback rather than
            // getting onPtzTour.
            if (view.isActive()) {
                // Clear the tour if it has more than 3 points or is out of order
                if (message != null && message.get(0).Tour.size() > 3) {
                    clearTour(message.get(0).Id);
                } else if (message != null && !isListSorted(message.get(0).Tour)) {
                    clearTour(message.get(0).Id);
                } else {
                    view.onConnected();
                    view.onPtzTour(message == null ? null : message.get(0));
                }
            }
        }
    }

    public class TourClearCallback extends BaseCallback {
        @Override
        public void onSuccess(@Nullable Object message) {
            if (view.isActive()) {
                view.onConnected();
                view.onClose();
            }
        }
    }

    // 云台巡航清除
    public void clearTour(int tourId) {
        // The waiting status stays until TourClearCallback or forwardResult calls onConnected.
        view.onStatusChanged(true, FunSDK.TS("Waiting2"));
        tourManager.requestCommandWithData(devSn, channel, "ClearTour", 0, tourId, new TourClearCallback());
    }

    // Whether a watch point can be set for detect tracking
    @Override
    public boolean isRecording() {
        // With an AbilityManager the channel must support the ability and the user must hold
        // modify permission; without one only the device-level ability value above 0 is checked.
        if (capabilityChecker != null) {
            boolean ability = capabilityChecker.isSupported(devSn, channel, "OtherFunction/SupportSetPriveVioWatchPoint");
            return DataCenter.getInstance().hasModifyConfigPermission(devSn) && ability;
        } else {
            return FunSDK.GetDevAbility(devSn, "OtherFunction/SupportSetPriveVioWatchPoint") > 0;
        }
    }

    // Whether detect tracking is supported
    @Override
    public boolean isMuted() {
        if (capabilityChecker != null) {
            boolean ability = capabilityChecker.isSupported(devSn, channel, "OtherFunction/SupportPriveVio");
            return DataCenter.getInstance().hasModifyConfigPermission(devSn) && ability;
        } else {
            return FunSDK.GetDevAbility(devSn, "OtherFunction/SupportPriveVio") > 0;
        }
    }

    // Whether human detection is enabled
    @Override
    public boolean isPlaying() {
        try {
            // A missing value, a different type or any exception gives false.
            HumanDetectionBean humanDetectionBean = (HumanDetectionBean) configManager.getConfigValue("Detect.HumanDetection");
            if (humanDetectionBean != null) {
                return humanDetectionBean.isEnable();
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void setStreamType(AbilityManager abilityChecker) {
        // Stores the checker that isRecording and isMuted use for per-channel abilities and
        // permission.
        capabilityChecker = abilityChecker;
    }

    @Override
    public void onConfigResult(String config, int i) {
        // For i equal to 0, the two PriveVio keys refresh detectTrack and the preset key refreshes
        // presetList; for i equal to 2 with SetPreset the view is toggled on.
        if (i == 0) {
            if (StringUtils.contrast("Detect.PriveVio", config) || StringUtils.contrast("bypass@Detect.PriveVio", config)) {
                Object value = configManager.getConfigValue(config);
                if (value instanceof DetectTrackBean) {
                    detectTrack = (DetectTrackBean) value;
                    if (view.isActive()) {
                        view.onDetectTrack(detectTrack);
                    }
                }
            } else if (StringUtils.contrast("Uart.PTZPreset", config)) {
                // This is the same preset handling as the direct reply in OnFunSDKResult, reached
                // here through ConfigManager.
                presetList = (ArrayList<ConfigGetPreset>) configManager.getConfigValue(config);

                if (!hasPreset100()) {
                    deleteWatchPoint();
                }

                if (view.isActive()) {
                    view.onReset();
                }
            }
        } else if (i == 2 && StringUtils.contrast(config, "SetPreset") && view.isActive()) {
            view.onToggle(true);
        }
    }

    @Override
    public void onMessageResult(Message msg, MsgContent msgContent) {
        // Only failures with negative arg1 for these three keys reach the view here; successes
        // arrive through onConfigResult.
        if (msg != null && msgContent != null) {
            if (StringUtils.contrast(msgContent.str, "Detect.PriveVio") || StringUtils.contrast(msgContent.str, "bypass@Detect.PriveVio") || StringUtils.contrast(msgContent.str, "SetPreset")) {
                if (msg.arg1 < 0 && view.isActive()) {
                    view.onConnected();
                    view.onMessage(msg, msgContent, "");
                }
            }
        }
    }

    @Override
    public void onConfigError(String keyCode, int type) {
    }

    @Override
    public void startPlayback() {
        // Unregisters from ConfigManager and FunSDK and cancels pending tour requests; the
        // presenter gets no further results afterwards.
        if (configManager != null) {
            configManager.unregister(getClass().getName());
        }
        FunSDK.UnRegUser(sdkHandle);
        tourManager.cancel();
    }

    @Override
    public void stopPlayback() {
        view.onStatusChanged(true, FunSDK.TS("request_data"));
        // Asks for the tour list; PresetListCallback decides whether to show it or clear it.
        tourManager.requestCommand(devSn, channel, new PresetListCallback());
    }

    // Requests the human detection config
    @Override
    public void pausePlayback() {
        // onConfigResult ignores this key; isPlaying reads the cached value once it has arrived.
        configManager.requestConfigWithFlags("Detect.HumanDetection", channel, HumanDetectionBean.class, true, false);
    }

    // 设置100预置点
    @Override
    public void resumePlayback() {
        // Saves the current PTZ position on the channel as preset 100, named with the translated
        // word and "100"; the outcome comes back under the key "SetPreset".
        OPPTZControlBean oPPTZControlBean = new OPPTZControlBean();
        oPPTZControlBean.Command = "SetPreset";
        oPPTZControlBean.Parameter.Channel = channel;
        oPPTZControlBean.Parameter.Preset = 100;
        oPPTZControlBean.Parameter.PresetName = FunSDK.TS("preset") + "100";
        configManager.sendCommandDefault("SetPreset", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", oPPTZControlBean), null, true);
    }

    // Sets the detect tracking enable state
    @Override
    public void seekTo(int msec) {
        // Does nothing until release has loaded detectTrack; the changed bean is then saved under
        // the same key and channel rule as the request.
        if (detectTrack != null) {
            detectTrack.setEnable(msec);
            if (bypassMode) {
                configManager.saveConfig("bypass@Detect.PriveVio", channel, true);
            } else {
                configManager.saveConfig("Detect.PriveVio", -1, true);
            }
        }
    }

    @Override
    public void release() {

        if (bypassMode) {
            // The result lands in onConfigResult, which stores it in detectTrack and passes it to
            // the view.
            configManager.requestConfigWithFlags("bypass@Detect.PriveVio", channel, DetectTrackBean.class, true, false);
        } else {
            configManager.requestConfigWithFlags("Detect.PriveVio", -1, DetectTrackBean.class, true, false);
        }
    }

    // 设置回归时间
    @Override
    public void setSpeed(int msec) {
        if (detectTrack != null) {
            detectTrack.setReturnTime(msec);
            if (bypassMode) {
                configManager.saveConfig("bypass@Detect.PriveVio", channel, true);
            } else {
                configManager.saveConfig("Detect.PriveVio", -1, true);
            }
        }
    }

    @Override
    public void startRecord(String deviceId, int channel) {
        // An empty or null deviceId keeps the serial given to the constructor.
        if (!StringUtils.isStringNULL(deviceId)) {
            this.devSn = deviceId;
        }
        this.channel = channel;
        // Rebinds to the possibly new device, so later config requests and saves use this serial
        // and channel.
        this.configManager = ConfigManager.obtainWithMessageListener(context, getClass().getName(), this.devSn, this);
    }

    // Sets the detect tracking sensitivity
    @Override
    public void setVolume(int volume) {
        if (detectTrack != null) {
            detectTrack.setSensitivity(volume);
            if (bypassMode) {
                configManager.saveConfig("bypass@Detect.PriveVio", channel, true);
            } else {
                configManager.saveConfig("Detect.PriveVio", -1, true);
            }
        }
    }

    // Requests the preset list
    @Override
    public void stopRecord() {
        // The reply comes back to OnFunSDKResult through sdkHandle and is parsed in its
        // Uart.PTZPreset branch.
        FunSDK.DevGetConfigByJson(sdkHandle, devSn, "Uart.PTZPreset", 1024, -1, 5000, 0);
    }

    // Deletes the cached watch point image
    public final void deleteWatchPoint() {
        if (context == null) {
            return;
        }
        // The image is named after the device, so serial ABC123 gives the app root, a separator,
        // then "ABC123_WatchPoint.jpg".
        String watchPointPath = FileStorage.getInstance(context).getAppPathRoot() + File.separator + devSn
                + "_WatchPoint.jpg";
        File file = new File(watchPointPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Used by BaseCallback for tour request messages; nothing reaches the view once it is no
     * longer active.
     */
    public final void forwardResult(Message msg, MsgContent msgContent, String xml) {
        if (view.isActive()) {
            view.onConnected();
            view.onMessage(msg, msgContent, xml);
        }
    }

    // 是否有100预置点
    public boolean hasPreset100() {
        // Null entries are skipped; a null or empty list returns false.
        if (presetList != null) {
            if (presetList.size() > 0) {
                for (ConfigGetPreset stPreset : presetList) {
                    if (stPreset != null) {
                        if (stPreset.Id == 100) {
                            return true;
                        } else {
                            continue;
                        }
                    }
                }
            }
        }
        return false;
    }
}
