/*
 * Classifies devices for the UI from three sources: bit tests on the integer device type,
 * per-device values cached in PreferenceHelper (channel count, portrait and split-window flags),
 * and device records held by DataCenter. Many public methods are thin aliases that forward to one
 * core test, so isKnownType, hasMultipleChannels, isA9Device, isGatewayDevice and isChannelType
 * decide most answers. It also maps a 20-digit card number to a carrier by its six-digit prefix.
 * It detects an upgrade over an existing install once and caches that answer. It holds a shared
 * error-code list and two URL format strings.
 */
package com.sydevia.utils;

import devtype.DeviceTypes;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.sydevia.base.BaseH5Activity;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {

    /**
     * String.format fills the twelve %s slots by position in the order of the query keys shown.
     * The trailing id is the fixed text null, not a slot, so arguments must not be supplied for
     * it.
     */
    public static final String h5AppUrlFormat = BaseH5Activity.bossApiUrl + "?appKey=%s&authorization=%s&classifyId=%s&sn=%s&channel=%s&lang=%s&routing=%s&appScheme=%s&appVer=%s&id=null&startTime=%s&endTime=%s&messageId=%s";


    public static final boolean isValidSerial(String serial) {
        // Accepts a serial only when DeviceNameProvider reports a length of exactly 8, 15 or 18. A
        // reported length of 16, for example, returns false.
        int len = DeviceNameProvider.getSerialLength(serial);
        return len == 8 || len == 15 || len == 18;
    }
    /**
     * Public and mutable. The static initializer below fills it once when the class loads, and any
     * code can add to it afterwards.
     */
    public static List<Integer> errorCodes = new ArrayList<>();

    static {
        errorCodes.add(EFUN_ERROR.EE_DEV_NOT_ONLINE);
        errorCodes.add(-99993);
        errorCodes.add(-99991);
        errorCodes.add(-99988);
        errorCodes.add(-99987);
        errorCodes.add(-1600000);
        errorCodes.add(-1600001);
        errorCodes.add(-1600002);
        errorCodes.add(-11307);
        errorCodes.add(-10000);
        errorCodes.add(EFUN_ERROR.EE_DVR_SDK_TIMEOUT);
        errorCodes.add(-11200);
        errorCodes.add(-11202);
        errorCodes.add(-11203);
        errorCodes.add(-79001);
        errorCodes.add(-79002);
        errorCodes.add(-79003);
        errorCodes.add(-79004);
        errorCodes.add(-79005);
        errorCodes.add(-79006);
        errorCodes.add(-79008);
        errorCodes.add(-79020);
        errorCodes.add(-79021);
        errorCodes.add(-79023);
        errorCodes.add(-79024);
        errorCodes.add(-79025);
        errorCodes.add(-79026);
        errorCodes.add(-79027);
        errorCodes.add(-810001);
        errorCodes.add(-810504);
        errorCodes.add(-10009);
    }

    /**
     * 根据 20 位卡号的前 6 位判断运营商
     * 898600, 898602, 898604, 898607, 898608: China Mobile
     * 898601, 898606, 898609: China Unicom
     * 898603, 898611: China Telecom
     *
     * @param serial 卡号
     * @return OperatorType
     */
    public static OperatorType getOperator (String serial){
        // A null input and any length other than 20 both return Unknown before substring is
        // reached, so substring(0, 6) cannot throw here.
        if (serial == null) {
            return OperatorType.Unknown;
        }
        if (serial.length() != 20) {
            return OperatorType.Unknown;
        }

        // Only the first six characters decide the carrier. The other 14 are not checked, not even
        // for being digits. For example, a number starting 898601 falls into the second group and
        // returns China_Unicom.
        String operatorID = serial.substring(0, 6);
        if (operatorID.equals("898600") || operatorID.equals("898602") || operatorID.equals("898604")
                || operatorID.equals("898607") || operatorID.equals("898608")) {
            return OperatorType.China_Mobile;
        } else if (operatorID.equals("898601") || operatorID.equals("898606") || operatorID.equals("898609")) {
            return OperatorType.China_Unicom;
        } else if (operatorID.equals("898603") || operatorID.equals("898611")) {
            return OperatorType.China_Telecom;
        } else {
            return OperatorType.Unknown;
        }

    }

    public static String getOperatorName (String serial){
        // Goes through getOperator, so null or non-20-character input yields the localized
        // TR_Unknow text instead of failing.
        OperatorType type = getOperator(serial);
        String value;
        switch (type) {
            case China_Mobile:
                value = FunSDK.TS("TR_Setting_China_Mobile");
                break;

            case China_Unicom:
                value = FunSDK.TS("TR_Setting_China_Unicom");
                break;

            case China_Telecom:
                value = FunSDK.TS("TR_Setting_China_Telecom");
                break;
            default:
                value = FunSDK.TS("TR_Unknow");
                break;
        }
        return value;
    }

    /**
     * * 运营商类型
     */
    public enum OperatorType {
        /**
         * 中国移动
         */
        China_Mobile,
        /**
         * 中国联通
         */
        China_Unicom,
        /**
         * 中国电信
         */
        China_Telecom,
        /**
         * 未知
         */
        Unknown
    }

    public static boolean isUpgradeCoverInstall(Context context) {
        // IS_FIRST_MORE_704 defaults to true, so only the very first call clears it and decides
        // from existing local data. Every later call just returns the stored IS_704_COVER_INSTALL
        // result.
        boolean isFirstMoreV704 = PreferenceHelper.getInstance(context).getBoolean("IS_FIRST_MORE_704", true);
        if (isFirstMoreV704) {
            // 第一次判断是否是覆盖安装
            PreferenceHelper.getInstance(context).putBoolean("IS_FIRST_MORE_704", false);
            // Any one of three values left by a previous install is enough: privacy consent given,
            // a non-empty UserAgentInfo, or a non-empty local_pwd_secret_key. A fresh install has
            // none of them, so the result is false.
            boolean isUpgradeCoverInstall = /*已有本地数据 证明升级覆盖安装*/
                    PreferenceHelper.getInstance(context).getBoolean("is_agree_app_privacy", false)
                            || !TextUtils.isEmpty(PreferenceHelper.getInstance(context).getString("UserAgentInfo", ""))
                            || !TextUtils.isEmpty(PreferenceHelper.getInstance(context).getString("local_pwd_secret_key", ""));
            // Only a positive answer is written. A negative answer relies on the getBoolean
            // default of false in later calls.
            if (isUpgradeCoverInstall) {
                PreferenceHelper.getInstance(context).putBoolean("IS_704_COVER_INSTALL", true);
            }
            return isUpgradeCoverInstall;
        } else {
            return PreferenceHelper.getInstance(context).getBoolean("IS_704_COVER_INSTALL", false);
        }
    }

    /**
     * 判断设备是否是A9系列
     *
     * @param context  上下文环境
     * @param deviceId 设备Id
     * @return 是否是A9系列
     */
    public static boolean isA9Device(Context context, String deviceId) {
        if (context == null) return false;
        // The device type string comes from AppUtils and is matched by prefix, so any type
        // beginning with A9 counts.
        final String deviceType = AppUtils.getDeviceType(context, deviceId);
        return deviceType.startsWith("A9");
    }

    public static boolean hasMultipleChannels(Context context, String deviceId) {
        if (context == null) return false;
        // The channel count is cached per device under device_chn_count plus the id. An absent
        // entry reads as 0, so a device with no stored count is neither multi-channel here nor
        // single-channel in isSingleChannel.
        int k = PreferenceHelper.getInstance(context).getInt("device_chn_count" + deviceId, 0);
        return k > 1;
    }

    /**
     * 是否是竖屏视频
     */
    public static final boolean isPortraitVideo(Context context, String sn) {
        // The flag is stored per serial. A null context or serial returns false without reading
        // preferences.
        if (context == null || sn == null) return false;
        return PreferenceHelper.getInstance(context).getBoolean("is_portrait_video" + sn, false);
    }

    /**
     * 是否多通道分屏
     */
    public static boolean isMultiChnSplit(Context context, String sn) {
        if (context == null) return false;
        return PreferenceHelper
                .getInstance(context)
                .getBoolean("MultiChnSplitWindows" + sn, false);
    }

    /**
     * 是否是特殊码或者是其他标示
     *
     * @param type 设备类型
     * @return true：是，
     * false：否
     */
    public static boolean isSpecialCode(int type) {
        // TYPE_WBS is matched directly. Every other type falls through to isSpecialDeviceType.
        switch (type) {
            case DeviceTypes.TYPE_WBS:
                return true;

            default:
                if (DeviceUtils.isSpecialDeviceType(type)) return true;
                return false;
        }
    }

    public static boolean isSpecialDeviceType(int type) {
        if (type == DeviceTypes.TYPE_IOT_BASE) {
            return true;
        } else {
            // Requires two things: a known base type in bits 24-27 and a nonzero sub-type in bits
            // 8-15. For example, 0x2000100 masks to 0x2000000, which is known, and 0x2000100 &
            // 0xFF00 is 0x100, so the result is true. 0x2000001 has 0 in that byte and returns
            // false.
            return DeviceUtils.isKnownType(type) && (type & 0xFF00) > 0;
        }
    }

    /**
     * 是否是子设备
     *
     * @param type 设备类型
     * @return true：是子设备，
     * false：不是子设备
     */
    public static boolean isChannelType(int type) {
        switch (type) {
            // Only the raw values 20, 21, 212 and 22 count as sub-devices. No masking is applied,
            // so any extra bits make the match fail.
            case 20:
            case 21:
            case 212:
            case 22:
                return true;

            default:
                return false;
        }
    }

    /**
     * 是否为已知类型的设备
     *
     * @param type 设备类型
     * @return true：已知类型
     * false: 不是已知类型
     */
    public static boolean isKnownType(int type) {
        // TYPE_WBS is accepted before masking. Otherwise only bits 24-27 are kept, and the type is
        // known when they equal 0x2000000 (33554432) or 0x3000000 (50331648). For example,
        // 0x3001234 masks to 0x3000000 and is known, while 0x1001234 is not.
        if (type == DeviceTypes.TYPE_WBS) return true;
        type &= 0xF000000;
        return type == 33554432 || type == 50331648;
    }


    public static String faceInfoPathFormat = "/aisvr/v2/gateway/api/face/real/time/face/info/%s/%s.ais";


    public static boolean supportFlag = true;

    public static boolean isMultiChannel(Context context, String deviceId) {
        return hasMultipleChannels(context, deviceId);
    }

    public static boolean isA9Series(Context context, String deviceId) {
        return isA9Device(context, deviceId);
    }

    /**
     * 是否多通道设备类型（录像机、基站）
     */
    public static boolean isMultiChannelType(int type) {
        return isKnownType(type);
    }

    /**
     * 是否录像机类型
     */
    public static boolean isRecorderType(int type) {
        // Applies the same mask test as isKnownType but does not accept TYPE_WBS up front.
        type &= 0xF000000;
        return type == 33554432 || type == 50331648;
    }

    /**
     * 是否多目设备类型（子类型位标示）
     */
    public static boolean isMultiLensType(int type) {
        return isSpecialDeviceType(type);
    }

    /**
     * 是否网关（基站）设备
     */
    public static boolean isGatewayDevice(int type) {
        // Exact matches against three DeviceTypes constants only; no masking.
        return type == DeviceTypes.TYPE_WBS || type == DeviceTypes.TYPE_WBS_2G || type == DeviceTypes.TYPE_IOT_BASE;
    }

    private static int typeOf(String deviceId) {
        // Looks the type up by device id in the DataCenter singleton. The Context-taking wrappers
        // below use it for their type tests.
        return com.mobile.main.DataCenter.getInstance().getDeviceType(deviceId);
    }

    /**
     * 设备是否已知为单通道（通道数缓存为 1；未知时不算）
     */
    public static boolean isSingleChannel(Context context, String deviceId) {
        if (context == null) return false;
        // Reads the same device_chn_count key as hasMultipleChannels, so at most one of the two is
        // true for a device. Both are false while the count is 0.
        return PreferenceHelper.getInstance(context).getInt("device_chn_count" + deviceId, 0) == 1;
    }

    public static boolean isSingleChnDevice(Context context, String deviceId) {
        return isSingleChannel(context, deviceId);
    }

    public static boolean isMultiChannelDev(Context context, String deviceId) {
        return hasMultipleChannels(context, deviceId);
    }

    public static boolean isMultiChnDevice(Context context, String deviceId) {
        return hasMultipleChannels(context, deviceId);
    }

    public static boolean isMultiChannelDevice(Context context, String deviceId) {
        return hasMultipleChannels(context, deviceId);
    }

    public static boolean isMultiChnType(int type) {
        return isMultiChannelType(type);
    }

    /**
     * 是否按多通道（录像机、基站）方式预览：已知多通道类型或缓存的通道数大于 1
     */
    public static boolean isWbsDevice(Context context, String deviceId) {
        // Either test is enough: a known type from DataCenter, or a cached channel count above 1.
        // A device whose type is not known therefore still qualifies once a count of 2 or more has
        // been stored.
        return isKnownType(typeOf(deviceId)) || hasMultipleChannels(context, deviceId);
    }

    public static boolean isWbsDevice(int type) {
        return isKnownType(type);
    }

    public static boolean isWbsDevType(int type) {
        return isKnownType(type);
    }

    /**
     * A9 系列虽是多通道，但不走多通道预览
     */
    public static boolean isSpecialWbsDevice(Context context, String deviceId) {
        return isA9Device(context, deviceId);
    }

    public static boolean isExcludedFromWbsMonitor(Context context, String deviceId) {
        return isA9Device(context, deviceId);
    }

    public static boolean isBaseStation(int type) {
        return isGatewayDevice(type);
    }

    public static boolean isIotGateway(int type) {
        return isGatewayDevice(type);
    }

    /**
     * 是否蓝牙门锁类设备
     */
    public static boolean isBleType(int type) {
        return DeviceTypes.isDoorLock(type);
    }

    /**
     * 是否子设备（按设备类型或序列号）
     */
    public static boolean isChannelDeviceType(int type) {
        return isChannelType(type);
    }

    public static boolean isChannelDevice(Context context, String deviceId) {
        return isChannelType(typeOf(deviceId));
    }

    public static boolean isPortraitDevice(Context context, String deviceId) {
        return isPortraitVideo(context, deviceId);
    }

    public static com.lib.sdk.struct.SDBDeviceInfo getDeviceInfo(Context context, String deviceId) {
        // Resolves the record through DataCenter.getDeviceByMac, using the id as the key.
        return com.mobile.main.DataCenter.getInstance().getDeviceByMac(deviceId);
    }

    /**
     * 当前设备在 channel 之外是否还有第三个镜头通道（多目设备的通道 2）
     */
    public static boolean hasExtraLensChannel(int channel) {
        com.lib.sdk.struct.SDBDeviceInfo info = com.mobile.main.DataCenter.getInstance().getCurrentDevice();
        // Uses DataCenter's current device rather than an id, and returns false when there is
        // none. For channel 0, a count above 2 is needed, so a 3-channel device returns true and a
        // 2-channel one returns false.
        return info != null && info.getChnCount() > channel + 2;
    }

    /**
     * 是否会上报"存储不存在"状态的设备（低功耗设备，或门铃子类型）
     */
    public static boolean isStorageNotExistType(int type) {
        // Delegates entirely to DeviceTypes.isLowPowerDevice. The sub-type variant below delegates
        // to DeviceTypes.isIdrType.
        return DeviceTypes.isLowPowerDevice(type);
    }

    public static boolean isStorageNotExistSubType(int type) {
        return DeviceTypes.isIdrType(type);
    }
}
