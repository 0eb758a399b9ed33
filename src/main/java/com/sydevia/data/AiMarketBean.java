/*
 * Describes one entry of an AI feature list. Its type string, display name, drawable id and state
 * come from the constructor. Its status, corner-mark text and colour, picture URL, and the pre and
 * after URLs are filled in later through setters.
 */
package com.sydevia.data;

public class AiMarketBean {

    private String afterUrl;
    private int aiStatus;
    private String cornerMark;
    private String cornerMarkColor;
    private int drawableId;
    private String aiType;
    private String name;
    /**
     * Starts true, so an entry counts as started until setStart(false) is called.
     */
    private boolean isStart = true;
    private String picUrl;
    private String preUrl;
    /**
     * Set by the constructor and kept apart from aiStatus; the two ints are stored and returned
     * independently.
     */
    private int state;

    /**
     * The only constructor; afterUrl, preUrl, picUrl and the corner-mark strings stay null, and
     * aiStatus stays 0, until their setters run.
     */
    public AiMarketBean(String aiType, String name, int drawableId, int state) {
        this.aiType = aiType;
        this.name = name;
        this.drawableId = drawableId;
        this.state = state;
    }

    public String getAfterUrl() {
        return afterUrl;
    }

    public int getAiStatus() {
        return aiStatus;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public boolean isStart() {
        return isStart;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public String getCornerMarkColor() {
        return cornerMarkColor;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public void setAfterUrl(String afterUrl) {
        this.afterUrl = afterUrl;
    }

    public void setAiStatus(int aiStatus) {
        this.aiStatus = aiStatus;
    }

    public void setCornerMarkColor(String cornerMarkColor) {
        this.cornerMarkColor = cornerMarkColor;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    public String getAiType() {
        return aiType;
    }

    public void setAiType(String aiType) {
        this.aiType = aiType;
    }

    public int getDrawableId() {
        return drawableId;
    }


    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
