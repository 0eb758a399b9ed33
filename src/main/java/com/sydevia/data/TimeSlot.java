/*
 * Describes a time slot by its time string and two display flags, special and bold, which are set
 * through its constructors or setters.
 */
package com.sydevia.data;

public class TimeSlot {
    private String time;
    private boolean isSpecialTime;
    private boolean isBoldTime;

    /**
     * The two-argument form leaves isBoldTime false.
     */
    public TimeSlot(String time, boolean isSpecialTime) {
        this.time = time;
        this.isSpecialTime = isSpecialTime;
    }
    public TimeSlot(String time, boolean isSpecialTime, boolean isBoldTime) {
        this.time = time;
        this.isSpecialTime = isSpecialTime;
        this.isBoldTime = isBoldTime;
    }

    public String getTime() {
        return time;
    }

    public boolean isSpecialTime() {
        return isSpecialTime;
    }

    public boolean isBoldTime() {
        return isBoldTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The setter and the getter drop the is prefix of the field, following the bean naming for
     * boolean properties.
     */
    public void setSpecialTime(boolean specialTime) {
        isSpecialTime = specialTime;
    }

    public void setBoldTime(boolean boldTime) {
        isBoldTime = boldTime;
    }
}
