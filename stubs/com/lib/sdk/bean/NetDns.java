// Stands in for the device SDK's "NetWork.NetDNS" config bean (com.lib.sdk.bean.NetDns).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class NetDns implements Serializable {
    private String address;
    private String spareAddress;

    @JSONField(name = "Address")
    public String getAddress() {
        return address;
    }

    @JSONField(name = "Address")
    public void setAddress(String address) {
        this.address = address;
    }

    @JSONField(name = "SpareAddress")
    public String getSpareAddress() {
        return spareAddress;
    }

    @JSONField(name = "SpareAddress")
    public void setSpareAddress(String spareAddress) {
        this.spareAddress = spareAddress;
    }
}
