/*
 * Holds the fields of one push message (content, title, type, URL, alarm id, and the source and
 * message type strings), each read and written through a plain accessor pair. The static isURLPush
 * check stands alone and compares a push type string against the two class-level constants.
 */
package com.sydevia.data;

/**
 * 透传解析的通道类
 */
public class CustomPushBean {

    public static String PUSH_TYPE = "ISPS";
    public static String PUSH_WEEK_REPORT = "WEEK_REPORT";
    private String Content;
    private String FromType;
    private String MessageType;
    private String PushAlarmType;
    private String alarmId;
    private String Title;
    private int type;
    private String url;

    /**
     * URL云推送判断
     * @return true ： URL云透传
     */
    public static boolean isURLPush(String pushType) {
        String type1 = PUSH_TYPE;
        String type2 = PUSH_WEEK_REPORT;
        return type1.equals(pushType) || type2.equals(pushType);
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getContent() {
        return Content;
    }

    public String getFromType() {
        return FromType;
    }

    public String getMessageType() {
        return MessageType;
    }

    public String getPushAlarmType() {
        return PushAlarmType;
    }

    public String getTitle() {
        return Title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setFromType(String fromType) {
        FromType = fromType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    public void setPushAlarmType(String pushAlarmType) {
        PushAlarmType = pushAlarmType;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
