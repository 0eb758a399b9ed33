/*
 * Declares the calls a WebView page can make on the native side, each marked @JavascriptInterface
 * so it is exposed once an implementing object is added to the WebView. Parameters and results
 * that are strings carry JSON text. BaseJsFragment implements them and leaves playTimeAlbumVideo
 * abstract.
 */
package com.mobile.base;

import android.webkit.JavascriptInterface;

public interface BaseJsInterface {
    /**
     * 设置是否允许刷新
     */
    @JavascriptInterface
    void setEnableRefresh(boolean isRefresh);

    @JavascriptInterface
    void openAlarmSettings(String jsonStr);

    @JavascriptInterface
    void openCloudMessage(String jsonStr);

    /**
     * Takes JSON with devId and optional chnId and isEnableUserId.
     */
    @JavascriptInterface
    void openSytaTo(String jsonStr);

    @JavascriptInterface
    void openPhoneSysSettings(String jsonStr);

    /**
     * 支持云服务的设备列表
     */
    @JavascriptInterface
    String getSupportCloudServerDevList();

    /**
     * 应用的基本信息 uuid、appKey、secret、moveCard
     */
    @JavascriptInterface
    String getAppBaseMessage();


    @JavascriptInterface
    void openQRScan();

    /**
     * 通知下单结果
     */
    @JavascriptInterface
    void notifyOrderResult(String jsonStr);

    @JavascriptInterface
    void payPalCard(int type);

    /**
     * 是否能登录设备
     */
    @JavascriptInterface
    int checkDevLogin(String devId);

    /**
     * 获取设备账号信息
     *
     * @param devId
     * @return u：加密的用户名  p：加密的登录密码  adminToken：设备令牌（可选）
     */
    @JavascriptInterface
    String getDeviceBySn(String devId);

    @JavascriptInterface
    String getDevInfo(String devId);

    /**
     * 关闭
     */
    @JavascriptInterface
    void closeWindow();

    @JavascriptInterface
    void back();

    @JavascriptInterface
    void setTopBottomBar(String json);

    /**
     * 通知登录信息过期
     */
    @JavascriptInterface
    void accessTokenError(int errorId);

    /**
     * 获取手机推送通知权限状态
     */
    @JavascriptInterface
    String getAlarmPushInfo(String params);

    @JavascriptInterface
    void openDetectionArea(String data);


    /**
     * 播放时光相册视频
     */
    @JavascriptInterface
    void playTimeAlbumVideo(String data);
}
