// Stands in for the device SDK's gateway sub-device (com.lib.sdk.bean.iot.IOTGateWay); type fields keep the form the
// device sends (number or text).
package com.lib.sdk.bean.iot;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class IOTGateWay implements Serializable {
    private String DevID;
    private String name;
    private Object mainType;
    private Object subType;
    private Object conType;
    private Object manu;
    private Object model;

    @JSONField(name = "DevID")
    public String getDevID() {
        return DevID;
    }

    @JSONField(name = "DevID")
    public void setDevID(String DevID) {
        this.DevID = DevID;
    }

    @JSONField(name = "Name")
    public String getName() {
        return name;
    }

    @JSONField(name = "Name")
    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "MainType")
    public Object getMainType() {
        return mainType;
    }

    @JSONField(name = "MainType")
    public void setMainType(Object mainType) {
        this.mainType = mainType;
    }

    @JSONField(name = "SubType")
    public Object getSubType() {
        return subType;
    }

    @JSONField(name = "SubType")
    public void setSubType(Object subType) {
        this.subType = subType;
    }

    @JSONField(name = "ConType")
    public Object getConType() {
        return conType;
    }

    @JSONField(name = "ConType")
    public void setConType(Object conType) {
        this.conType = conType;
    }

    @JSONField(name = "Manu")
    public Object getManu() {
        return manu;
    }

    @JSONField(name = "Manu")
    public void setManu(Object manu) {
        this.manu = manu;
    }

    @JSONField(name = "Model")
    public Object getModel() {
        return model;
    }

    @JSONField(name = "Model")
    public void setModel(Object model) {
        this.model = model;
    }
}
