/*
 * Holds one channel's encoding capability and current stream settings and works out what
 * resolutions and frame loads fit the channel's encode power. Pixel counts come from a 32-entry
 * table indexed like the resolution names, and a stream's cost is its pixel count times a
 * per-second factor. maxMainIndex and maxExtraIndex subtract one stream's cost from the channel's
 * maximum power, then ask maxIndexForPower for the largest factor that still fits. The capability
 * and settings fields must be filled and channel set before these methods are called, since they
 * index into them directly.
 */
package app.playback;

import com.lib.DevSDK;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.entity.ResolutionInfo;
import com.mobile.main.DataCenter;

import common.BytesUtils;

import java.util.List;

public class EncodeConfig {
    /**
     * Upper bound for the downward search in maxIndexForPower; the search starts here and steps
     * down by one.
     */
    public int maxPowerIndex = 25;
    public List<SimplifyEncodeBean> simplifyEncodes;
    public EncodeCapabilityBean encodeCapability;
    public SimplifyEncodeBean simplifyEncode;
    public List<RecordParamBean> recordParams;
    public RecordParamBean recordParam;
    public NetCommon netCommon;
    public SystemInfoBean systemInfo;
    /**
     * Index used for every per-channel array and list lookup in the methods below.
     */
    public int channel = 0;

    /**
     * Reads the image-size word for the instance's channel field; when that is zero it falls back
     * to the resolution mask of that channel's EncodeInfo entry. Any exception, such as an index
     * past the array, yields 0.
     */
    public long getImageSize(int channel) {
        try {
            long v = encodeCapability != null ? BytesUtils.toLong(encodeCapability.ImageSizePerChannel[this.channel]) : 0;
            if (v == 0 && encodeCapability != null) {
                v = BytesUtils.toLong(encodeCapability.EncodeInfo.get(this.channel).ResolutionMask);
            }
            return v;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * These names, resolutionPixels and aspectRatios are parallel arrays of 32 entries each, so
     * one resolution index (0 to 31) addresses all three.
     */
    public static final String[] resolutionNames = new String[]{
            "D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "ND1", "960H",
            "720P", "1_3M", "UXGA ", "1080P", "WUXGA", "2_5M", "3M", "5M", "1080N", "4M",
            "6M", "8M", "12M", "4K",
            "720N", "WSVGA", "NHD", "3M_N", "4M_N", "5M_N", "4K_N"};
    public static int maxIndex = 31;
    public static final int[] resolutionPixels = new int[]{
            704 * 576,
            352 * 576,
            352 * 576,
            352 * 288,
            176 * 144,
            640 * 480,
            320 * 240,
            480 * 480,
            160 * 128,
            46080,
            928 * 576,
            1280 * 720,
            1280 * 960,
            1600 * 1200,
            1920 * 1080,
            1920 * 1200,
            1872 * 1408,
            2048 * 1536,
            2560 * 1920,
            944 * 1080,
            2560 * 1440,
            2048 * 1536 * 2,
            3264 * 2448,
            4000 * 3000,
            3840 * 2160,
            720 * 640,
            1024 * 576,
            720 * 320,
            1024 * 1536,
            1536 * 1200,
            1536 * 1600,
            1920 * 2160};
    public static final float[] aspectRatios = new float[]{
            880f / 720,            /** D1 */
            880f / 360,            /** HD1 */
            440f / 720,            /** BCIF */
            440f / 360,            /** CIF */
            220f / 180,            /** QCIF */
            640f / 480,            /** VGA */
            320f / 240,            /** QVGA */
            480f / 480,            /** SVCD */
            200f / 160,            /** QQVGA */
            600f / 480,            /** ND1 */
            1160f / 720,            /** 960H */
            1280f / 720,            /** 720P */
            1280f / 960,            /** 1_3M */
            2000f / 1500,            /** UXGA */
            1920f / 1080,            /** 1080P */
            1920f / 1200,            /** WUXGA */
            1170f / 880,            /** 2_5M */
            2048f / 1536,            /** 3M */
            2560f / 1920,            /** 5M */
            1024f / 1152,            /** 1080N */
            1680f / 950,            /** 4M */
            3072f / 2048,            /** 6M */
            3264f / 2448,            /** 8M */
            4000f / 3000,            /** 12M */
            3840f / 2160,            /** 4K */
            1280f / 1440,            /** 720N */
            640f / 360,            /** WSVGA */
            640f / 360,            /** NHD */
            1024f / 1536,            /** 3M_N */
            1024f / 1152,            /** 4M_N */
            1280f / 1920,            /** 5M_N */
            1920f / 2160            /** 4K_N */ };

    /**
     * Walks bits 0 through 31 of supportMask and keeps a set bit only if bpf times that
     * resolution's pixel count is within filterPower. Example: bit 14 (1920*1080 = 2,073,600
     * pixels) with bpf 25 costs 51,840,000, so it survives only when filterPower is at least that.
     */
    public int filterSupportedMask(int filterPower, int bpf, long supportMask) {
        int afterFilterMask = 0;
        for(int i = 0; i <= 31; i ++) {
            if(0 != ((1 << i) & supportMask)) {
                int support = bpf * getResolutionPixels(i);
                if(support <= filterPower) {
                    afterFilterMask |= 1 << i;
                }
            }
        }
        return afterFilterMask;
    }

    public int getResolutionPixels(int index) {
        // Indexes outside 0..31 fall back to entry 0 (704*576 = 405,504) instead of throwing.
        if(index < 0 || index > 31) {
            return resolutionPixels[0];
        }
        return resolutionPixels[index];
    }

    /**
     * Counts down from maxPowerIndex and returns the first multiplier whose cost, pixels of
     * startIndex times the multiplier, fits in power. Example: startIndex 14 (2,073,600 pixels)
     * and power 30,000,000 give 14, since 14 costs 29,030,400 and 15 costs 31,104,000. A power of
     * zero returns 0; a negative power runs the loop out and returns -1.
     */
    public int maxIndexForPower(long power, int startIndex) {
        int i = maxPowerIndex;
        for(; i > -1; i--) {
            if(getResolutionPixels(startIndex) * i <= power) {
                break;
            }
        }
        return i;
    }

    public int remainingPower(int extraPower, int extraFormatIndex) {
        // Cost of the extra stream is the pixel count for extraFormatIndex times the FPS stored in
        // the current extra-format settings.
        return extraPower - getResolutionPixels(extraFormatIndex) * simplifyEncode.ExtraFormat.Video.FPS;
    }

    public int remainingPowerLong(long extraPower, int extraFormatIndex, int fpd) {
        // Same subtraction as remainingPower but with the caller's rate and a long budget,
        // narrowed to int at the end.
        return (int) (extraPower - getResolutionPixels(extraFormatIndex) * fpd);
    }

    /**
     * Reads the extra-stream size for this channel at the given index, falling back to the
     * combined-encode resolution mask when that reads as zero.
     */
    public long getExImageSize(int index) {
        long v = BytesUtils.toLong(encodeCapability.ExImageSizePerChannelEx[channel][index]);
        if(v == 0) {
            v = BytesUtils.toLong(encodeCapability.CombEncodeInfo.get(channel).ResolutionMask);
        }
        return (int) v;
    }

    public int getDefaultBitRate(int resolutionIndex, int level) {
        // The compression code (7, 8 or -1) plus the main stream's GOP and FPS and the current IPC
        // version go to the SDK along with the caller's resolution index and level.
        return DevSDK.GetDefaultBitRate(getMainCompression(simplifyEncode.MainFormat.Video.Compression),resolutionIndex, level, simplifyEncode.MainFormat.Video.GOP,simplifyEncode.MainFormat.Video.FPS,0,
                DataCenter.getInstance().getIpcVersion());
    }

    /**
     * Packs six values into arr for the SDK check: channel max power, extra-stream size at
     * exMaxResolutionIndex, that index, main FPS, current extra resolution index and extra FPS. An
     * array shorter than six, or any exception while filling it, gives false; otherwise true only
     * when the SDK returns a positive value.
     */
    public boolean checkSubStreamRate(int[] arr, int exMaxResolutionIndex){
        boolean rtn = false;
        try {
            if(null == arr || arr.length < 6) {
                return false;
            }
            arr[0] = BytesUtils.toInt(encodeCapability.MaxEncodePowerPerChannel[channel]);
            arr[1] = BytesUtils.toInt(encodeCapability.ExImageSizePerChannelEx[channel][exMaxResolutionIndex]);
            arr[2] = exMaxResolutionIndex;
            arr[3] = simplifyEncode.MainFormat.Video.FPS;
            arr[4] = ResolutionInfo.GetIndex(simplifyEncode.ExtraFormat.Video.Resolution);
            arr[5] = simplifyEncode.ExtraFormat.Video.FPS;
            rtn = (DevSDK.CheckSubResRate(arr) > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return rtn;
    }

    /**
     * Budget left after the current extra stream is charged against the channel's maximum power,
     * turned into the largest multiplier that fits the pixel count of resolution min. Negative min
     * is clamped to 0 first.
     */
    public int maxExtraIndex(int min) {
        if(min < 0) {
            min = 0;
        }

        long maxPower = BytesUtils.toInt(encodeCapability.MaxEncodePowerPerChannel[channel]);
        int extraFormatIndex = ResolutionInfo.GetIndex(simplifyEncode.ExtraFormat.Video.Resolution);
        int rPower = remainingPowerLong(maxPower, extraFormatIndex,simplifyEncode.ExtraFormat.Video.FPS);

        int maxIndex = maxIndexForPower(rPower, min);

        return maxIndex;
    }

    /**
     * Same calculation as maxExtraIndex, but the stream charged against the channel's power is the
     * main stream at its own resolution and FPS.
     */
    public int maxMainIndex(int min) {
        if(min < 0) {
            min = 0;
        }

        long maxPower = BytesUtils.toInt(encodeCapability.MaxEncodePowerPerChannel[channel]);
        int extraFormatIndex = ResolutionInfo.GetIndex(simplifyEncode.MainFormat.Video.Resolution);
        int rPower = remainingPowerLong(maxPower, extraFormatIndex,simplifyEncode.MainFormat.Video.FPS);

        int maxIndex = maxIndexForPower(rPower, min);

        return maxIndex;
    }

    /**
     * 获取编码格式
     * @return H.264为7，H.265为8，其他为-1
     */
    public int getMainCompression(String mainCompression) {
        // The decision is made from simplifyEncode's main-stream compression string, so
        // simplifyEncode must be set; the argument does not enter the comparison.
        return simplifyEncode.MainFormat.Video.Compression.equals("H.264") ? 7 : (simplifyEncode.MainFormat.Video.Compression.equals("H.265") ? 8 : -1);
    }

    public HandleConfigData<Object> handleConfig;


}
