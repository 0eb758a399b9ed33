/*
 * Models one device entry of a device-list response that is read and written with fastjson. It
 * holds connection data, credentials, names, room and group ids, a props list and a free-form
 * property map. devType and propMap are marked serialize=false so they stay out of JSON output,
 * while the propMap helpers let callers attach extra values at run time. Most fields are public,
 * so they can be set directly as well as through the accessors.
 */
package com.sydevia.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.List;

public class GroupDeviceListResp {

    /**
     * 客户登陆下获取设备列表响应
     */
    public String adminToken;
    public String alc;
    public String connectType;
    public String connectUrl;
    public String css;
    public String cts;
    public String description;
    public String devPassWord;
    /**
     * serialize=false on the field and on both accessors keeps devType out of output. Only
     * serialize is turned off, so a devType key in parsed input can still fill it. An unset value
     * reads 0.
     */
    @JSONField(serialize = false)
    public int devType;
    public String devUserName;
    public String deviceNo;
    public String deviceName;
    public String devicePic;
    /**
     * Unlike its neighbours this field is private, so it is reached only through its getter and
     * setter.
     */
    private String deviceTypeName;
    public String dss;
    public String hintToneUrl;
    public boolean isSharable;
    public boolean localTimer;
    public String mac;
    public int maxChannelNumber;
    public String p2p;
    /**
     * parentPid and pid start as "0" rather than null, so an entry parsed from JSON without these
     * keys still yields a string.
     */
    public String parentPid="0";
    public String pid="0";
    public String pms;
    public String roomId;
    public String rps;
    public String token;
    public String tps;
    public String userId;
    public String userGroupId;
    public String roomName;
    public String uiUrl;
    /**
     * Held by reference; setProps stores the caller's list as given.
     */
    public List<String> props;
    /**
     * Created lazily by setPropValue, so it stays null until the first call.
     */
    @JSONField(serialize = false) // 不需要进行序列化
    private HashMap<String, Object> propMap;

    public String getAdminToken() {
        return adminToken;
    }

    public String getAlc() {
        return alc;
    }

    public String getConnectType() {
        return connectType;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getCss() {
        return css;
    }

    public String getCts() {
        return cts;
    }

    public String getDescription() {
        return description;
    }

    public String getDevPassWord() {
        return devPassWord;
    }

    @JSONField(serialize = false)
    public int getDevType() {
        return devType;
    }

    public String getDevUserName() {
        return devUserName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getDevicePic() {
        return devicePic;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDss() {
        return dss;
    }

    public String getHintToneUrl() {
        return hintToneUrl;
    }

    public String getMac() {
        return mac;
    }

    public int getMaxChannelNumber() {
        return maxChannelNumber;
    }

    public String getP2p() {
        return p2p;
    }

    public String getParentPid() {
        return parentPid;
    }

    public String getPid() {
        return pid;
    }

    public String getPms() {
        return pms;
    }

    /**
     * Returns the map converted by fastjson's JSON.toJSON, or null when setPropValue was never
     * called. As a public no-argument getter without serialize=false, it is picked up by
     * fastjson's bean serialization, so the map's entries can reach output under propMapToObject
     * even though propMap itself is excluded.
     */
    public Object getPropMapToObject() {
        if (propMap != null) {
            return (JSON.toJSON(propMap));
        }
        return null;
    }

    /**
     * Returns null in four cases: no map yet, a null key, an absent key, or a key stored with a
     * null value, and callers cannot tell these apart. Example: after setPropValue("a", null),
     * getPropValue("a") returns null just as getPropValue("b") does.
     */
    public Object getPropValue(String key) {
        if (propMap != null && key != null && propMap.containsKey(key)) {
            return (propMap.get(key));
        }
        return null;
    }

    public List<String> getProps() {
        return props;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRps() {
        return rps;
    }

    public String getToken() {
        return token;
    }

    public String getTps() {
        return tps;
    }

    public String getUiUrl() {
        return uiUrl;
    }

    public String getUserGroupId() {
        return userGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLocalTimer() {
        return localTimer;
    }

    public boolean isSharable() {
        return isSharable;
    }

    public void setAdminToken(String adminToken) {
        this.adminToken = adminToken;
    }

    public void setAlc(String alc) {
        this.alc = alc;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public void setCts(String cts) {
        this.cts = cts;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevPassWord(String devPassWord) {
        this.devPassWord = devPassWord;
    }

    @JSONField(serialize = false)
    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setDevUserName(String devUserName) {
        this.devUserName = devUserName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDevicePic(String devicePic) {
        this.devicePic = devicePic;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDss(String dss) {
        this.dss = dss;
    }

    public void setHintToneUrl(String hintToneUrl) {
        this.hintToneUrl = hintToneUrl;
    }

    public void setLocalTimer(boolean localTimer) {
        this.localTimer = localTimer;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMaxChannelNumber(int maxChannelNumber) {
        this.maxChannelNumber = maxChannelNumber;
    }

    public void setP2p(String p2p) {
        this.p2p = p2p;
    }

    public void setParentPid(String parentPid) {
        this.parentPid = parentPid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPms(String pms) {
        this.pms = pms;
    }

    /**
     * Creates the map on the first call even when key is null, in which case nothing is stored. A
     * repeated key overwrites the earlier value, because HashMap keeps one value per key.
     */
    public void setPropValue(String key, Object value) {
        if (propMap == null) {
            propMap = new HashMap<String, Object>();
        }
        if (key != null) {
            propMap.put(key, value);
        }

    }

    public void setProps(List<String> props) {
        this.props = props;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRps(String rps) {
        this.rps = rps;
    }

    public void setSharable(boolean sharable) {
        this.isSharable = sharable;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTps(String tps) {
        this.tps = tps;
    }

    public void setUiUrl(String uiUrl) {
        this.uiUrl = uiUrl;
    }

    public void setUserGroupId(String userGroupId) {
        this.userGroupId = userGroupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
