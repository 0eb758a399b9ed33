/*
 * Records a single touch-down: its x and y coordinates and the time it happened, with setters to
 * change them later.
 */
package com.sydevia.data;

public class ClickItem {
    private float downX = 0.0f;
    private float downY = 0.0f;

    private long downTime = 0L;

    /**
     * The only constructor, so the zero defaults on the fields are always overwritten.
     */
    public ClickItem(float downX, float downY, long downTime) {
        this.downX = downX;
        this.downY = downY;
        this.downTime = downTime;
    }

    public long getDownTime() {
        return downTime;
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
    }

    public void setDownX(float downX) {
        this.downX = downX;
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }
}
