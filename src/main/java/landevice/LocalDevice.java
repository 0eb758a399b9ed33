/*
 * Holds one device found on the LAN as values the constructor sets once, read back through
 * getters. toString lists every field for logs.
 */
package landevice;

/**
 * A device found on the phone's LAN by a local search (DeviceManager.search): its serial number,
 * name, MAC, product id, address, sub type and port.
 */
public class LocalDevice {
    private final String deviceId;
    private final String name;
    private final String mac;
    private final String pid;
    private final String ip;
    private final String subType;
    private final int port;

    /**
     * Stores the arguments as given, with no checks, so any string may be null and the port is
     * whatever the caller passed.
     */
    public LocalDevice(String deviceId, String name, String mac, String pid, String ip, String subType, int port) {
        this.deviceId = deviceId;
        this.name = name;
        this.mac = mac;
        this.pid = pid;
        this.ip = ip;
        this.subType = subType;
        this.port = port;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getPid() {
        return pid;
    }

    public String getIp() {
        return ip;
    }

    public String getSubType() {
        return subType;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation instead of throwing.
        return "LocalDevice{deviceId=" + deviceId + ", name=" + name + ", mac=" + mac + ", pid=" + pid
                + ", ip=" + ip + ", subType=" + subType + ", port=" + port + "}";
    }
}
