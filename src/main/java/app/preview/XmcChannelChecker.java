/*
 * Decides asynchronously whether a device channel is open or can be opened, and reports through
 * OperationCallback rather than the return value. checkChannelAccess fetches the device's supports
 * under "xmc.service". When the per-channel lists are usable, it judges the entry at index time
 * against its enabled flag, its expiry and the maxchannel limit counted by countActiveChannels.
 * Otherwise it falls back to a device-wide check on the pic support flag and expiration time.
 * Several outcomes deliver no callback at all.
 */
package app.preview;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import app.player.OperationCallback;
import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

public class XmcChannelChecker {

    public OperationCallback callback;

    public XmcChannelChecker(@NonNull OperationCallback callback) {
        this.callback = callback;
    }

    /**
     * Always returns false at once; the answer arrives later in the DataCallback. The per-channel
     * entry is read at index time, while channel is only passed through to the callback.
     */
    public boolean checkChannelAccess(Context context, String deviceId, int channel, int time) {
        DeviceCapabilityManager.getInstance().fetchConfigSupports(context, deviceId, false, new DataCallback<Map<String,Object>>() {

            @Override
            public void onSuccess(Map<String,Object> support) {
                // A null map produces no callback.
                if (support != null){
                    /*
                     * 是否支持图片
                     */
                    boolean picSupport = false;
                    /*
                     * 各通道是否开通 true 开通 false 未开通
                     */
                    String[] allChannel = null;
                    /*
                     * 各通道有效期
                     */
                    String[] vid_expirationtime_channels = null;
                    /*
                     * 最大通道数量, -1 表示未获取到
                     */
                    int validChannelNum = -1;
                    //是否支持图片
                    if (support.containsKey("xmc.css.pic.support")){
                        picSupport = (boolean) support.get("xmc.css.pic.support");
                    }
                    //获取通道开通列表
                    if (support.containsKey("xmc.css.vid.enable.channels") && support.get("xmc.css.vid.enable.channels") instanceof String){
                        String enableChannels = (String) support.get("xmc.css.vid.enable.channels");
                        if (enableChannels != null){
                            allChannel=enableChannels.split("_");
                        }
                    }
                    //获取到期时间
                    if (support.containsKey("xmc.css.vid.expirationtime.channels") && support.get("xmc.css.vid.expirationtime.channels") instanceof String){
                        String expireChannel = (String) support.get("xmc.css.vid.expirationtime.channels");
                        if (expireChannel != null){
                            vid_expirationtime_channels = expireChannel.split("_");
                        }
                    }

                    //获取最大通道数量
                    if (support.containsKey("xmc.css.maxchannel") && support.get("xmc.css.maxchannel") instanceof Integer){
                        validChannelNum = (int) support.get("xmc.css.maxchannel");
                    }
                    // The per-channel path needs both underscore-separated lists, with equal
                    // lengths and time a valid index; otherwise the device-wide fallback below
                    // runs.
                    if (allChannel != null && vid_expirationtime_channels != null && allChannel.length == vid_expirationtime_channels.length
                            && time>=0 && time<allChannel.length) {
                        // Expiry values are in seconds and are compared with the current time in
                        // seconds. Example: maxchannel is 2, two enabled channels are unexpired,
                        // and time points at a third, disabled channel; the count is 2, so
                        // hasFreeChannel is false and no callback fires.
                        try {
                            //未限制最大通道数，或已开通且未过期的通道数未达上限
                            boolean hasFreeChannel = validChannelNum<0 || validChannelNum > countActiveChannels(allChannel, vid_expirationtime_channels);
                            //当前通道是否开通
                            boolean isEnableChannel = "true".equals(allChannel[time]);
                            //到期时间
                            long expireTime = Long.parseLong(vid_expirationtime_channels[time]);
                            // An enabled, unexpired channel gives onDeviceResult with true. An
                            // expired or disabled channel gives onResult with true only when a
                            // slot is free, and nothing otherwise.
                            if (isEnableChannel) {
                                //未过期的通道
                                if (expireTime > System.currentTimeMillis() / 1000) {
                                    //当前通道时间未超期
                                    callback.onDeviceResult(deviceId, channel, true);
                                } else {
                                    //当前通道时间超期
                                    if (hasFreeChannel) {
                                        callback.onResult(deviceId, true);
                                    }
                                }
                            } else {
                                //未开通的通道
                                if (hasFreeChannel) {
                                    callback.onResult(deviceId, true);
                                }
                            }
                            // Returning here means a per-channel decision never falls through to
                            // the device-wide check; when an exception is caught, no callback is
                            // made.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    if (picSupport){
                        // This is the device-wide expiry in seconds; a positive remainder means
                        // the device period has not ended.
                        long expireTime = Long.parseLong(support.get("xmc.css.vid.expirationtime").toString());
                        long resetTime = expireTime - System.currentTimeMillis() / 1000L;
                        if (resetTime > 0) {
                            //设备有效期未过
                            callback.onDeviceResult(deviceId, channel, false);
                            return;
                        }
                        //设备有效期已过
                        callback.onResult(deviceId, false);
                    }else{
                        callback.onResult(deviceId, false);
                    }
                }
            }
        }, "xmc.service");
        return false;
    }


    /**
     * 统计已开通且未过期的通道数量
     *
     * @param enableChannels         每个通道是否开通, "true" 表示开通
     * @param expirationtimeChannels 每个通道的过期时间, 单位: 秒
     * @return 已开通且未过期的通道数量
     */
    public int countActiveChannels(String[] enableChannels, String[] expirationtimeChannels) {
        // Example: enabled flags true, false, true with expiries in the future, in the future and
        // in the past give a count of 1, since the second is disabled and the third has expired.
        int activeCount = 0;
        if (expirationtimeChannels != null && enableChannels != null) {
            try {
                // Mismatched lengths or a null array give 0; a parse failure partway stops the
                // loop and returns what was counted before it.
                if (enableChannels.length != expirationtimeChannels.length) {
                    return activeCount;
                }

                for (int i = 0; i < expirationtimeChannels.length; i++) {
                    // 解析过期时间
                    long expirationTime = Long.parseLong(expirationtimeChannels[i]);
                    // 检查通道是否激活（未过期且开通）
                    if (expirationTime > 0 && "true".equals(enableChannels[i]) && expirationTime > System.currentTimeMillis() / 1000) {
                        activeCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return activeCount;
    }
}
