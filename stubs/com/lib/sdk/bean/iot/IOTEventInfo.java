// Stands in for the device SDK's gateway event entry (com.lib.sdk.bean.iot.IOTEventInfo): an event code
// and its name; entries pass between screens as parcels.
package com.lib.sdk.bean.iot;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.io.Serializable;

@JSONType(ignores = "stability")
public class IOTEventInfo implements Serializable, Parcelable {
    private String code;
    private String name;

    public IOTEventInfo() {
    }

    protected IOTEventInfo(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    @JSONField(name = "Code")
    public String getCode() {
        return code;
    }

    @JSONField(name = "Code")
    public void setCode(String code) {
        this.code = code;
    }

    @JSONField(name = "Name")
    public String getName() {
        return name;
    }

    @JSONField(name = "Name")
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IOTEventInfo> CREATOR = new Creator<IOTEventInfo>() {
        @Override
        public IOTEventInfo createFromParcel(Parcel in) {
            return new IOTEventInfo(in);
        }

        @Override
        public IOTEventInfo[] newArray(int size) {
            return new IOTEventInfo[size];
        }
    };
}
