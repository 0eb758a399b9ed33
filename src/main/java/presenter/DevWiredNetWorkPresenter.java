package presenter;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import java.util.Locale;

import address.AddressUtils;
import common.BytesUtils;

/**
 * Reads and writes a device's wired network: address, mask and gateway and MAC
 * ("NetWork.NetCommon"), the two DNS servers ("NetWork.NetDNS") and whether the wired interface
 * takes its address by DHCP ("NetWork.NetDHCP"). Loading and saving run the three configs one
 * after the other; the listener hears once, at the end or at the first failure. Addresses are
 * shown dotted (192.168.1.1) and kept in the device's form (see AddressUtils).
 */
public class DevWiredNetWorkPresenter implements IFunSDKResult, WbsSmartAlertPresenterContract {

    public static final String NET_COMMON = "NetWork.NetCommon";
    public static final String NET_DNS = "NetWork.NetDNS";
    public static final String NET_DHCP = "NetWork.NetDHCP";
    /** The wired interface's name in the DHCP list. */
    public static final String WIRED_INTERFACE = "eth0";

    /** What the wired network screen is told. */
    public interface DeviceStateListener {
        /** Loading ended: true when all three configs were read. */
        void onConfigResult(boolean isEnable);

        /** Saving ended: true when the device took all three configs. */
        void onSaveResult(boolean isSucceed);
    }

    public DeviceStateListener listener;
    public int userId;
    public String devId;
    public JSONObject netCommon;
    public JSONObject netDns;
    public JSONArray netDhcp;
    /** True while saving, so that replies are read as set results. */
    public boolean saving;

    public DevWiredNetWorkPresenter(DeviceStateListener listener) {
        this.listener = listener;
        this.userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void loadNetworkConfig() {
        saving = false;
        FunSDK.DevGetConfigByJson(userId, devId, NET_COMMON, 1024, -1, 8000, 0);
    }

    public void save() {
        if (netCommon == null || netDns == null) {
            throw new IllegalStateException("config not loaded");
        }
        saving = true;
        setConfig(NET_COMMON, netCommon);
    }

    public final void setConfig(String name, Object data) {
        FunSDK.DevSetConfigByJson(userId, devId, name, HandleConfigData.getSendData(name, "0x08", data), -1, 8000, 0);
    }

    public String getIpAddress() {
        return toDotted(netCommon == null ? null : netCommon.getString("HostIP"));
    }

    public void setIpAddress(String ip) {
        netCommon.put("HostIP", toDevice(ip));
    }

    public String getSubnetMask() {
        return toDotted(netCommon == null ? null : netCommon.getString("Submask"));
    }

    public void setSubnetMask(String mask) {
        netCommon.put("Submask", toDevice(mask));
    }

    public String getGateway() {
        return toDotted(netCommon == null ? null : netCommon.getString("GateWay"));
    }

    public void setGateway(String gateway) {
        netCommon.put("GateWay", toDevice(gateway));
    }

    public String getDns() {
        return toDotted(netDns == null ? null : netDns.getString("Address"));
    }

    public void setDns(String dns) {
        netDns.put("Address", toDevice(dns));
    }

    public String getSpareDns() {
        return toDotted(netDns == null ? null : netDns.getString("SpareAddress"));
    }

    public void setSpareDns(String dns) {
        netDns.put("SpareAddress", toDevice(dns));
    }

    public String getMac() {
        return netCommon == null ? "" : StringUtils.isStringNULL(netCommon.getString("MAC")) ? "" : netCommon.getString("MAC");
    }

    /** A MAC is six hex pairs split by colons or dashes. */
    public void setMac(String mac) {
        if (mac == null || !mac.trim().matches("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}")) {
            throw new IllegalArgumentException("invalid mac: " + mac);
        }
        netCommon.put("MAC", mac.trim());
    }

    /** The wired interface's entry of the DHCP list, null when the device lists none. */
    public final JSONObject getWiredDhcp() {
        if (netDhcp == null) {
            return null;
        }
        for (int i = 0; i < netDhcp.size(); i++) {
            JSONObject item = netDhcp.getJSONObject(i);
            if (item != null && StringUtils.contrast(item.getString("Interface"), WIRED_INTERFACE)) {
                return item;
            }
        }
        return null;
    }

    public boolean isDhcpEnabled() {
        JSONObject dhcp = getWiredDhcp();
        return dhcp != null && dhcp.getBooleanValue("Enable");
    }

    public void setDhcpEnabled(boolean enable) {
        JSONObject dhcp = getWiredDhcp();
        if (dhcp == null) {
            if (netDhcp == null) {
                netDhcp = new JSONArray();
            }
            dhcp = new JSONObject();
            dhcp.put("Interface", WIRED_INTERFACE);
            netDhcp.add(dhcp);
        }
        dhcp.put("Enable", enable);
    }

    /** The device form of a dotted address; an address that isn't one is refused. */
    public static String toDevice(String dotted) {
        String value = AddressUtils.parse(dotted);
        if (!value.startsWith("0x")) {
            throw new IllegalArgumentException("invalid address: " + dotted);
        }
        return value;
    }

    /** The dotted form of a device address ("0x0101A8C0" is 192.168.1.1); "" when unreadable. */
    public static String toDotted(String value) {
        if (value == null || !value.startsWith("0x")) {
            return value == null ? "" : value;
        }
        try {
            long number = Long.parseLong(value.substring(2), 16);
            return String.format(Locale.US, "%d.%d.%d.%d", number & 0xFF, (number >> 8) & 0xFF,
                    (number >> 16) & 0xFF, (number >> 24) & 0xFF);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || listener == null) {
            return 0;
        }
        if (msg.what == 5128 && !saving) {
            if (msg.arg1 < 0 || ex.pData == null) {
                // A device without a DHCP list still shows its addresses, with DHCP off.
                if (StringUtils.contrast(ex.str, NET_DHCP) && netCommon != null && netDns != null) {
                    listener.onConfigResult(true);
                } else {
                    listener.onConfigResult(false);
                }
                return 0;
            }
            Object value = readValue(ex.str, BytesUtils.bytesToString(ex.pData));
            if (StringUtils.contrast(ex.str, NET_COMMON)) {
                netCommon = value instanceof JSONObject ? (JSONObject) value : null;
                if (netCommon == null) {
                    listener.onConfigResult(false);
                } else {
                    FunSDK.DevGetConfigByJson(userId, devId, NET_DNS, 1024, -1, 8000, 0);
                }
            } else if (StringUtils.contrast(ex.str, NET_DNS)) {
                netDns = value instanceof JSONObject ? (JSONObject) value : null;
                if (netDns == null) {
                    listener.onConfigResult(false);
                } else {
                    FunSDK.DevGetConfigByJson(userId, devId, NET_DHCP, 1024, -1, 8000, 0);
                }
            } else if (StringUtils.contrast(ex.str, NET_DHCP)) {
                netDhcp = value instanceof JSONArray ? (JSONArray) value : null;
                listener.onConfigResult(true);
            }
        } else if (msg.what == 5129 && saving) {
            if (msg.arg1 < 0) {
                saving = false;
                listener.onSaveResult(false);
            } else if (StringUtils.contrast(ex.str, NET_COMMON)) {
                setConfig(NET_DNS, netDns);
            } else if (StringUtils.contrast(ex.str, NET_DNS) && netDhcp != null) {
                setConfig(NET_DHCP, netDhcp);
            } else {
                saving = false;
                listener.onSaveResult(true);
            }
        }
        return 0;
    }

    /** Ends the presenter: its SDK id stops receiving replies. */
    public void release() {
        FunSDK.UnRegUser(userId);
    }

    /** The value of a reply under its config name. */
    public static Object readValue(String name, String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            return root == null ? null : root.get(name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
