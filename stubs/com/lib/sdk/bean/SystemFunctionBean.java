// Stands in for the device SDK's "SystemFunction" ability bean (com.lib.sdk.bean.SystemFunctionBean):
// what a device supports, by group; AbilityManager reads the groups' fields by name.
package com.lib.sdk.bean;

import java.io.Serializable;

/**
 * Groups what a device can do as five nested beans of boolean flags. Each group is built together
 * with the bean, and each flag stays false until set, so an ability the reply leaves out reads as
 * unsupported. getByPassJsonName adds the prefix "bypass@" to the name that
 * HandleConfigData.getFullName gives for "SystemFunction" and channel chn, so the channel form is
 * whatever that method produces.
 */
public class SystemFunctionBean implements Serializable {
    public AlarmFunction AlarmFunction = new AlarmFunction();
    public EncodeFunction EncodeFunction = new EncodeFunction();
    public NetServerFunction NetServerFunction = new NetServerFunction();
    public OtherFunction OtherFunction = new OtherFunction();
    public PreviewFunction PreviewFunction = new PreviewFunction();

    /** The bypass command that fetches the abilities of channel chn of a base station. */
    public static String getByPassJsonName(int chn) {
        return "bypass@" + HandleConfigData.getFullName("SystemFunction", chn);
    }

    public static class AlarmFunction implements Serializable {
        public boolean CarShapeDetection;
        public boolean ConsumerRemote;
        public boolean CryDetection;
        public boolean HumanBasedPetDetect;
        public boolean HumanPedDetection;
        public boolean IntellAlertAlarm;
        public boolean ManuIntellAlertAlarm;
        public boolean MotionHumanDection;
        public boolean MultiAlgoCombinePed;
        public boolean PEAInHumanPed;
        public boolean SensorAlarmCenter;
    }

    public static class EncodeFunction implements Serializable {
        public boolean MultiChannel;
    }

    public static class NetServerFunction implements Serializable {
        public boolean Net4GDualSim;
        public boolean Net4GSignalLevel;
        public boolean WifiModeSwitch;
        public boolean WifiRouteSignalLevel;
    }

    public static class OtherFunction implements Serializable {
        public boolean AlarmOutUsedAsLed;
        public boolean AovAlarmHold;
        public boolean AovMode;
        public boolean AovWorkModeIndieControl;
        public boolean BabyMonitor;
        public boolean BatteryManager;
        public boolean ConsumerLightMode;
        public boolean CryDetect;
        public boolean FeedPlan;
        public boolean GetRandomUserInfo;
        public boolean HumidityDetect;
        public boolean KeyWordDetect;
        public boolean LP4GSupportDoubleLightSwitch;
        public boolean MicroFillLight;
        public boolean MultiChnSplitWindows;
        public boolean MultiLensThreeSensor;
        public boolean MultiLensTwoSensor;
        public boolean MusicPlay;
        public boolean NightEnhance;
        public boolean SetScreenLuminance;
        public boolean SetScreenSwitch;
        public boolean SupManualSwitchDayNight;
        public boolean SupportAPPCtrlWifiNVRPairIPC;
        public boolean SupportAPPDeleteDigitalChannel;
        public boolean SupportAPPGetCameraVersion;
        public boolean SupportAlarmRemoteCall;
        public boolean SupportAppBindFlag;
        public boolean SupportBT;
        public boolean SupportBallTelescopic;
        public boolean SupportBleButtonManager;
        public boolean SupportCameraInfraredLight;
        public boolean SupportCameraWhiteLight;
        public boolean SupportCapturePriority;
        public boolean SupportCloseVoiceTip;
        public boolean SupportConsSensorAlarmLink;
        public boolean SupportControlWhiteLightDuration;
        public boolean SupportCorridorMode;
        public boolean SupportDNChangeByImage;
        public boolean SupportDevRingControl;
        public boolean SupportDoorLock;
        public boolean SupportDoubleLightBoxCamera;
        public boolean SupportDoubleLightBulb;
        public boolean SupportElectronicPTZ;
        public boolean SupportForceDismantleSwitch;
        public boolean SupportFullColorLightWorkPeriod;
        public boolean SupportFullColorManualAdjustLightBrightness;
        public boolean SupportGetMcuVersion;
        public boolean SupportGetSecondaryVersion;
        public boolean SupportGunBallTwoSensorPtzLocate;
        public boolean SupportHidePictureFlip;
        public boolean SupportHidePictureMirror;
        public boolean SupportHidePirCheckTime;
        public boolean SupportIOTOperateWithServer;
        public boolean SupportIntervalWakeUp;
        public boolean SupportKeySwitchManager;
        public boolean SupportLP4GSupportDoubleLightSwitch;
        public boolean SupportLPDoubleLightAlert;
        public boolean SupportLPWorkModeSwitch;
        public boolean SupportLPWorkModeSwitchV2;
        public boolean SupportListCameraDayLightModes;
        public boolean SupportLocalTipSwitch;
        public boolean SupportLordaLioTipInterval;
        public boolean SupportLordaLioTips;
        public boolean SupportLordaLioTipsType;
        public boolean SupportLowLuxMode;
        public boolean SupportLowPowerDoubleLightToLightingSwitch;
        public boolean SupportLowPowerLongAlarmRecord;
        public boolean SupportLowPowerSetAlarmLed;
        public boolean SupportLowPowerSetBrightness;
        public boolean SupportMultiLensLinkageSplitScreen;
        public boolean SupportMultiLensSplicingWfsRecordStream;
        public boolean SupportMusicLightBulb;
        public boolean SupportNoDisturbing;
        public boolean SupportNotifyLight;
        public boolean SupportOneKeySellaFen;
        public boolean SupportPIRMicrowaveAlarm;
        public boolean SupportPTZDirectionControl;
        public boolean SupportPTZDirectionHorizontalControl;
        public boolean SupportPTZDirectionVerticalControl;
        public boolean SupportPTZTour;
        public boolean SupportPirAlarm;
        public boolean SupportPirSensitive;
        public boolean SupportPirTimeSection;
        public boolean SupportPriveVio;
        public boolean SupportPriveVioInvertDirection;
        public boolean SupportPtzAutoAdjust;
        public boolean SupportPushLowBatteryMsg;
        public boolean SupportRecMainOrExtUseMainType;
        public boolean SupportReserveWakeUp;
        public boolean SupportScaleThreeLens;
        public boolean SupportScaleTwoLens;
        public boolean SupportSetPTZPresetAttribute;
        public boolean SupportSetPriveVioWatchPoint;
        public boolean SupportSetScreenWorkTime;
        public boolean SupportSetSnapFormat;
        public boolean SupportSetVolume;
        public boolean SupportStatusLed;
        public boolean SupportSuspiciousDetection;
        public boolean SupportTimingSleep;
        public boolean SupportTwoWayVoiceTalk;
        public boolean SupportUartPTZ;
        public boolean SupportVideoTalkV2;
        public boolean SupportVolumeDetect;
        public boolean SupportWifiSmartWakeup;
        public boolean SupprotBaseStationModeChange;
        public boolean TemperatureDetect;
        public boolean ValbeRen;
    }

    public static class PreviewFunction implements Serializable {
        public boolean StorageSpaceUsePercent;
    }
}
