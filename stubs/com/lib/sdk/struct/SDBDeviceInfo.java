// Stands in for the device SDK's device record struct (com.lib.sdk.struct.SDBDeviceInfo): one
// device of the list (serial/address, name, login, port, type), packed by common.BytesUtils in
// st_N_ order, plus what the app keeps beside it (online state, channels, sharing, AI service).
package com.lib.sdk.struct;

import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.bean.share.Permission;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SDBDeviceInfo implements Cloneable {
    /** Serial number, or "ip:port" for a device added by address. */
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_4_loginName = new byte[32];
    public byte[] st_5_loginPsw = new byte[80];
    public int st_6_nDMZTcpPort;
    public int st_7_nType;

    public boolean isOnline;

    private SDK_ChannelNameConfigAll channel;
    private ArrayList<ChannelInfoBean> chnInfos = new ArrayList<>();
    private OtherShareDevUserBean otherShareDevUserBean;
    private int aiServiceState;
    private String aiServiceTag;

    public String getSN() {
        return text(st_0_Devmac);
    }

    /** The device name, or the serial number when it has none. */
    public String getDevName() {
        String name = text(st_1_Devname);
        return name.length() > 0 ? name : getSN();
    }

    public SDK_ChannelNameConfigAll getChannel() {
        return channel;
    }

    /** Keeps the channel config and rebuilds the channel list from it. */
    public void setChannel(SDK_ChannelNameConfigAll channel) {
        this.channel = channel;
        chnInfos.clear();
        if (channel != null) {
            for (int i = 0; i < channel.nChnCount; i++) {
                ChannelInfoBean info = new ChannelInfoBean();
                info.setChnId(i);
                info.setChannelName(channel.getChannelTitle(i));
                chnInfos.add(info);
            }
        }
    }

    public int getChnCount() {
        return channel != null ? channel.nChnCount : 0;
    }

    public ArrayList<ChannelInfoBean> getChnInfos() {
        return chnInfos;
    }

    public ChannelInfoBean getChnInfo(int chn) {
        return chn >= 0 && chn < chnInfos.size() ? chnInfos.get(chn) : null;
    }

    /** The name of channel chn: its title, or "CAM" and its 1-based number when it has none. */
    public String getChnName(int chn) {
        ChannelInfoBean info = getChnInfo(chn);
        if (info != null && info.getChannelName() != null && info.getChannelName().length() > 0) {
            return info.getChannelName();
        }
        return "CAM" + (chn + 1);
    }

    public OtherShareDevUserBean getOtherShareDevUserBean() {
        return otherShareDevUserBean;
    }

    /** Set by the device list for a device another account shared with this one. */
    public void setOtherShareDevUserBean(OtherShareDevUserBean bean) {
        this.otherShareDevUserBean = bean;
    }

    public boolean isSharedDev() {
        return otherShareDevUserBean != null;
    }

    public boolean hasPermissionModifyConfig() {
        return hasPermission(Permission.DEVICE_PERMISSION_MODIFY_CONFIG);
    }

    public boolean hasPermissionAlarmPush() {
        return hasPermission(Permission.DEVICE_PERMISSION_ALARM_PUSH);
    }

    public boolean hasPermissionViewCloudWeb() {
        return hasPermission(Permission.DEVICE_PERMISSION_VIEW_CLOUD_VIDEO);
    }

    /** Only the owner changes the device password or deletes its alarm messages. */
    public boolean hasPermissionModifyPwd() {
        return !isSharedDev();
    }

    public boolean hasPermissionDeleteAlarmInfo() {
        return !isSharedDev();
    }

    private boolean hasPermission(String key) {
        return !isSharedDev() || otherShareDevUserBean.hasPermission(key);
    }

    public int getAiServiceState() {
        return aiServiceState;
    }

    public void setAiServiceState(int aiServiceState) {
        this.aiServiceState = aiServiceState;
    }

    public String getAiServiceTag() {
        return aiServiceTag;
    }

    public void setAiServiceTag(String aiServiceTag) {
        this.aiServiceTag = aiServiceTag;
    }

    /** A copy with its own byte arrays and channel list. */
    @Override
    public SDBDeviceInfo clone() {
        try {
            SDBDeviceInfo copy = (SDBDeviceInfo) super.clone();
            copy.st_0_Devmac = st_0_Devmac.clone();
            copy.st_1_Devname = st_1_Devname.clone();
            copy.st_4_loginName = st_4_loginName.clone();
            copy.st_5_loginPsw = st_5_loginPsw.clone();
            copy.chnInfos = new ArrayList<>(chnInfos);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(byte[] data) {
        if (data == null) {
            return "";
        }
        int n = 0;
        while (n < data.length && data[n] != 0) {
            n++;
        }
        return new String(data, 0, n, StandardCharsets.UTF_8).trim();
    }
}
