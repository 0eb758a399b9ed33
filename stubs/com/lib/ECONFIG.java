// Stand-in for the maker's SDK config names for packed-struct configs (com.lib.ECONFIG), used with
// FunSDK.DevSetConfig.
package com.lib;

public class ECONFIG {
    public static final String CFG_TIME_ZONE = "System.TimeZone";
    public static final String SYS_TIME = "OPTimeSetting";
}
