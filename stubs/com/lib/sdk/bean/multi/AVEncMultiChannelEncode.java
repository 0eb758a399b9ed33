// Stands in for the device SDK's multi-channel encode config bean (com.lib.sdk.bean.multi.AVEncMultiChannelEncode).
package com.lib.sdk.bean.multi;

import java.io.Serializable;

public class AVEncMultiChannelEncode implements Serializable {
    public boolean Enable;
}
