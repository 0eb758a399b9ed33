// Stands in for the device SDK's video size struct (com.lib.sdk.struct.ATTR_WITH_HEITH): width and
// height of a playing stream, packed in st_N_ order.
package com.lib.sdk.struct;

public class ATTR_WITH_HEITH {
    public int st_0_width;
    public int st_1_height;
}
