/*
 * Plain data holder grouping record, capture and device settings. AdvancedActivity.saveSettings
 * fills one from the screen's widgets and passes it to presenter.saveConfig.
 */
package com.sydevia.devset.idr.advanced;

import androidx.annotation.NonNull;

public class AdvancedConfig {

    // 录像设置
    @NonNull public RecordSettings recordSettings;
    // 抓拍设置
    @NonNull public CaptureSettings captureSettings;
    // 设备设置
    @NonNull public DeviceSettings deviceSettings;

    /**
     * quality is a qualityOptions position (0 to 5), type is a spinner position, and length is in
     * seconds (5, 10 or 15).
     */
    public static class RecordSettings {
        // 画质
        public int quality;
        // 录像方式: 0-常规/1-智能
        public int type;
        // 智能录像时长
        public int length;
        // 本地录像
        public boolean localSave;
    }

    /**
     * quality and priority are spinner positions; priority 0 means close and 1 means auto.
     */
    public static class CaptureSettings {
        // 画质
        public int quality;
        // 抓拍方式/优先级: 0-关闭/1-自动
        public int priority;
        // 本地抓拍
        public boolean localSave;
    }

    /**
     * pushInterval is in seconds (10, 30 or 120) and forceShutdownMode in minutes, where 0 means
     * never. chargingSleep is true when the switch's right value is 0.
     */
    public static class DeviceSettings {
        // 携帯wifi
        public int wifiWake;
        // 外接电源模式
        public int externalPower;
        // 休眠唤醒间隔
        public int pushInterval;
        // 低电量推送
        public boolean lowBatteryPush;
        // 强制关机模式
        public int forceShutdownMode;
        // 呼吸灯
        public boolean breathLamp;
        // 充电休眠
        public boolean chargingSleep;
    }
}
