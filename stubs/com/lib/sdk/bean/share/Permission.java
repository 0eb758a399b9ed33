// Stands in for the cloud SDK's share permission keys (com.lib.sdk.bean.share.Permission), the
// keys a shared device's comma-separated permission list holds.
package com.lib.sdk.bean.share;

public class Permission {
    public static final String DEVICE_PERMISSION_INTERCOM = "DP_Intercom";
    public static final String DEVICE_PERMISSION_MODIFY_CONFIG = "DP_ModifyConfig";
    public static final String DEVICE_PERMISSION_ALARM_PUSH = "DP_AlarmPush";
    public static final String DEVICE_PERMISSION_VIEW_CLOUD_VIDEO = "DP_ViewCloudVideo";
}
