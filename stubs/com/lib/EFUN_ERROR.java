// Stand-in for the maker's SDK error codes (com.lib.EFUN_ERROR): the negative arg1 values the
// stand-in answers with, each linked to the language key of its message.
package com.lib;

public class EFUN_ERROR {
    @ErrorLink(resId = "EE_DVR_SDK_TIMEOUT")
    public static final int EE_DVR_SDK_TIMEOUT = -10005;
    @ErrorLink(resId = "EE_DVR_PASSWORD_NOT_VALID")
    public static final int EE_DVR_PASSWORD_NOT_VALID = -11301;
    @ErrorLink(resId = "EE_DEV_CONFIG_NOT_SUPPORT")
    public static final int EE_DEV_CONFIG_NOT_SUPPORT = -11406;
    @ErrorLink(resId = "EE_DATA_FORMAT_ERROR")
    public static final int EE_DATA_FORMAT_ERROR = -11407;
    @ErrorLink(resId = "EE_FILE_NOT_FOUND")
    public static final int EE_FILE_NOT_FOUND = -90001;
    @ErrorLink(resId = "EE_ADD_DEVICE_EXSIT_ERROR")
    public static final int EE_DEV_EXIST = -99992;
    @ErrorLink(resId = "Device_not_online2")
    public static final int EE_DEV_NOT_ONLINE = -100000;
    @ErrorLink(resId = "User_not_exist")
    public static final int EE_USER_NOT_EXIST = -200001;
    @ErrorLink(resId = "EE_DEV_NOT_EXIST")
    public static final int EE_DEV_NOT_EXIST = -200005;
    @ErrorLink(resId = "already_register_username")
    public static final int EE_USER_EXISTED = -213706;
    @ErrorLink(resId = "EE_ACCOUNT_PASSWORD_NOT_VALID")
    public static final int EE_PASSWORD_NOT_VALID = -604000;
    @ErrorLink(resId = "EE_VERIFICATION_CODE_ERROR")
    public static final int EE_VERIFICATION_CODE_ERROR = -604021;
    @ErrorLink(resId = "forget_mobile_non")
    public static final int EE_ACCOUNT_NOT_FOUND = -604022;
    @ErrorLink(resId = "EE_ACCOUNT_NOT_ACTIVATED")
    public static final int EE_NOT_ACTIVATED = -604030;
    @ErrorLink(resId = "EE_ACCOUNT_NOT_LOGIN")
    public static final int EE_NOT_LOGGED_IN = -604040;
    @ErrorLink(resId = "EE_DEV_BOUND_BY_OTHER")
    public static final int EE_DEV_BOUND_BY_OTHER = -604101;
    @ErrorLink(resId = "TR_Device_Sharing_Has_Expired")
    public static final int EE_SHARE_EXPIRED = -605017;
    @ErrorLink(resId = "TR_Share_Device_Sharing_Has_Been_Used")
    public static final int EE_SHARE_USED = -619021;
}
