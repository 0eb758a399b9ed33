/*
 * Describes one device: its identifiers, name, MAC, a network type, credentials, a type code and a
 * support flag. It implements Serializable so a whole object can be passed or stored. It also
 * implements MultiItemEntity, so a multi-item list adapter can call getItemType to pick a row
 * layout from ITEM_TYPE_NORMAL, ITEM_TYPE_SINGLE or ITEM_TYPE_MORE.
 */
package com.sydevia.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class DevicePojo implements Serializable, MultiItemEntity {
    /**
     * Values meant for netWorkType. The field is a plain int, so nothing rejects other numbers,
     * and an object built with the no-argument constructor holds 0, which matches neither.
     */
    public static final int WIFI_NET_TYPE = 1;
    public static final int BLE_NET_TYPE = 2;

    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_SINGLE = 1;
    public static final int ITEM_TYPE_MORE = 2;
    /**
     * deviceId, deviceName and mac are public, so they can be written directly as well as through
     * their setters.
     */
    public String deviceId;
    public String deviceName;
    public String mac;
    private int netWorkType;
    /**
     * Starts as ITEM_TYPE_NORMAL, so a device shows as a normal row unless setItemType changes it;
     * no constructor touches it.
     */
    private int itemType = ITEM_TYPE_NORMAL;
    private String token;
    private boolean isSupport;
    private String pid;
    private int devType;
    /**
     * Neither password nor token is transient, so Java serialization writes them along with
     * everything else.
     */
    private String password;
    private String username;

    public int getDevType() {
        return devType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getMac() {
        return mac;
    }

    public int getNetWorkType() {
        return netWorkType;
    }

    public String getOemId() {
        return oemId;
    }

    public String getPassword() {
        return password;
    }

    public String getPid() {
        return pid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNetWorkType(int netWorkType) {
        this.netWorkType = netWorkType;
    }

    public void setOemId(String oemId) {
        this.oemId = oemId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String oemId;

    public DevicePojo() {
    }

    /**
     * Sets only identity, pid and network type; token, credentials, devType, oemId and isSupport
     * keep their defaults of null, 0 or false.
     */
    public DevicePojo(String deviceId, String deviceName, String mac, String pid, int netWorkType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.mac = mac;
        this.pid = pid;
        this.netWorkType = netWorkType;
    }

    /**
     * Also fills username, password and devType. Both credentials are Strings and password comes
     * before username, so swapping the two arguments still compiles. token, oemId and isSupport
     * still keep their defaults.
     */
    public DevicePojo(String deviceId, String deviceName, String mac, String pid, int netWorkType, String password, String username,int devType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.mac = mac;
        this.pid = pid;
        this.netWorkType = netWorkType;
        this.username = username;
        this.password = password;
        this.devType = devType;

    }

}
