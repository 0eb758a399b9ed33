// Stands in for the device SDK's gateway mode entry (com.lib.sdk.bean.GetAllModeListBean).
package com.lib.sdk.bean;

import java.io.Serializable;

public class GetAllModeListBean implements Serializable {
    public int Index;
    public String DefineName;
}
