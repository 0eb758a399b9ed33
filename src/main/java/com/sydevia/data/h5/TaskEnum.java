/*
 * Gives each reward task a fixed integer code from 0 to 3, read back through type().
 */
package com.sydevia.data.h5;

public enum  TaskEnum {

    viewRewardedAd(0),             //观看激励广告
    shareCloudVideo(1),            //分享云视频
    playBackCloudVideo(2),         //回放云视频
    buyCloudService(3);            //购买云服务

    private final int type;
    TaskEnum(int i) {
        this.type = i;
    }
    public int type(){
        return type;
    }
}
