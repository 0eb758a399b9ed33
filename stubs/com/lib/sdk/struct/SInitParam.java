// Stands in for the device SDK's start-up parameter struct (com.lib.sdk.struct.SInitParam):
// app type, source tag and language, packed in st_N_ order.
package com.lib.sdk.struct;

public class SInitParam {
    public int st_0_nAppType;
    public byte[] st_1_nSource = new byte[64];
    public byte[] st_2_language = new byte[32];
}
