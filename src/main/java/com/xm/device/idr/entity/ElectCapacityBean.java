package com.xm.device.idr.entity;

/**
 * Battery state of a device: electable 0 on battery, 1 charging, 3 or more no battery; the
 * level in bars and the charge in percent. Filled from the device's reply through the setters.
 */
public class ElectCapacityBean {
    private int electable;
    private int level;
    private int percent;

    public int getElectable() {
        return electable;
    }

    public void setElectable(int electable) {
        this.electable = electable;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
