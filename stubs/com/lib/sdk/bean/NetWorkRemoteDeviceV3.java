// Stands in for the device SDK's "NetWork.RemoteDeviceV3" entry (com.lib.sdk.bean.NetWorkRemoteDeviceV3).
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

public class NetWorkRemoteDeviceV3 implements Serializable {
    private List<Decoder> decoderList;

    @JSONField(name = "Decoder")
    public List<Decoder> getDecoderList() {
        return decoderList;
    }

    @JSONField(name = "Decoder")
    public void setDecoderList(List<Decoder> decoderList) {
        this.decoderList = decoderList;
    }
}
