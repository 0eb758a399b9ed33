// Stands in for the device SDK's "NetWork.SetEnableVideo" config bean (com.lib.sdk.bean.NetWorkSetEnableVideo).
package com.lib.sdk.bean;

import java.io.Serializable;

public class NetWorkSetEnableVideo implements Serializable {
    public boolean Enable;
}
