// Stands in for the device SDK's network record of a found device
// (com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2): host name, address, TCP port, MAC, serial number,
// type and product id of a device that a LAN, AP or Wi-Fi-config search reports, packed in st_N_ order.
package com.lib.sdk.struct;

public class SDK_CONFIG_NET_COMMON_V2 {
    public byte[] st_00_HostName = new byte[64];
    public CConfigNetIPAddress st_01_HostIP = new CConfigNetIPAddress();
    public int st_05_TCPPort;
    public byte[] st_07_sMac = new byte[32];
    public byte[] st_14_sSn = new byte[64];
    public int st_15_DeviceType;
    public byte[] st_20_sPid = new byte[32];

    /** An IPv4 address, one byte per part. */
    public static class CConfigNetIPAddress {
        public byte[] st_0_ip = new byte[4];

        /** The address in dotted form. */
        public String getIp() {
            return (st_0_ip[0] & 0xFF) + "." + (st_0_ip[1] & 0xFF) + "." + (st_0_ip[2] & 0xFF) + "." + (st_0_ip[3] & 0xFF);
        }
    }
}
