// Stands in for the device SDK's gateway mode config (com.lib.sdk.bean.GetModeConfigBean).
package com.lib.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class GetModeConfigBean implements Serializable {
    public int CurMode;
    public List<GetAllDevListBean> SensorDevCfgList;
}
