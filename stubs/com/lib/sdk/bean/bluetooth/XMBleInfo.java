// Stands in for the device SDK's Bluetooth scan result (com.lib.sdk.bean.bluetooth.XMBleInfo).
package com.lib.sdk.bean.bluetooth;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class XMBleInfo implements Serializable {
    private String mac;
    private String name;
    private String productId;
    private boolean active;

    @JSONField(name = "Mac")
    public String getMac() {
        return mac;
    }

    @JSONField(name = "Mac")
    public void setMac(String mac) {
        this.mac = mac;
    }

    @JSONField(name = "Name")
    public String getName() {
        return name;
    }

    @JSONField(name = "Name")
    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "ProductId")
    public String getProductId() {
        return productId;
    }

    @JSONField(name = "ProductId")
    public void setProductId(String productId) {
        this.productId = productId;
    }

    @JSONField(name = "Active")
    public boolean isActive() {
        return active;
    }

    @JSONField(name = "Active")
    public void setActive(boolean active) {
        this.active = active;
    }
}
