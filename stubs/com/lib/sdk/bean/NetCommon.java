// Stands in for the device SDK's "NetWork.NetCommon" config bean (com.lib.sdk.bean.NetCommon).
package com.lib.sdk.bean;

import java.io.Serializable;

public class NetCommon implements Serializable {
    public String HostName;
    public String HostIP;
    public String Submask;
    public String GateWay;
    public int TCPPort;
    public int HttpPort;
    public String MAC;
    public int MaxBps;
    public String TransferPlan = "AutoAdapt";
    public boolean UseHSDownLoad;
}
