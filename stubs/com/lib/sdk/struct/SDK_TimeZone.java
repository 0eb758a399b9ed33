// Stands in for the device SDK's time zone struct (com.lib.sdk.struct.SDK_TimeZone): minutes west
// of UTC, packed in st_N_ order.
package com.lib.sdk.struct;

public class SDK_TimeZone {
    public int st_0_minuteswest;
}
