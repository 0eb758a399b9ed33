/*
 * Plain public fields with no accessors, so callers set and read them directly.
 */
package com.sydevia.data;

/**
 * 描述：同步给第三方语音平台（Alexa / Google Home）的设备信息：名称、序列号，以及登录令牌或用户名密码
 */
public class LinkThirdPlaIotDevInfo {
    public String devName;
    public String devId;
    public String u;
    public String p;
    public String adminToken;
}
