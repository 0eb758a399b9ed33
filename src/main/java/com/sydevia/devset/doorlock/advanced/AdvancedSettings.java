/*
 * Holds the values the advanced settings screen hands to the presenter when the user saves,
 * grouped into recording, snapshot and push sections. applySettings compares each field with the
 * bean loaded from the device and sends a write only for fields that differ.
 */
package com.sydevia.devset.doorlock.advanced;

import androidx.annotation.NonNull;

/**
 * Plain mutable holder with no logic; the three groups are not created here, so the caller must
 * fill all of them before passing the object to onConfigSaved.
 */
public class AdvancedSettings {

    // 录像设置
    @NonNull
    public RecordSettings recordSettings;

    // 抓拍设置
    @NonNull
    public SnapSettings snapSettings;

    // 推送设置
    @NonNull
    public PushSettings pushSettings;

    /**
     * 录像设置
     */
    public static class RecordSettings {
        /**
         * 主码流画质级别（从0开始）
         */
        public int mainQuality;

        public int recordType;

        /**
         * 报警录像延时（RecordLatch）
         */
        public int recordLatch;

        /**
         * 录像使能
         */
        public boolean recordEnabled;
    }

    /**
     * 抓拍设置
     */
    public static class SnapSettings {
        /**
         * 抓图画质级别（从0开始）
         */
        public int snapQuality;

        /**
         * 抓拍优先级类型
         */
        public int captureType;

        /**
         * 手动抓拍开关
         */
        public boolean manualSnap;
    }

    /**
     * 推送设置
     */
    public static class PushSettings {
        /**
         * 推送间隔
         */
        public int pushInterval;

        public int externalPower;

        /**
         * Wi-Fi智能唤醒类型
         */
        public int wifiType;

        /**
         * 低电量推送开关
         */
        public boolean batteryLowEnabled;

    }
}
