// Stands in for the device SDK's "MultiChannel" config bean (com.lib.sdk.bean.multi.MultiChannel).
package com.lib.sdk.bean.multi;

import java.io.Serializable;

public class MultiChannel implements Serializable {
    public int ChannelNum;
}
