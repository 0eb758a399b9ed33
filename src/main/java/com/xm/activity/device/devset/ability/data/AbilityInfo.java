package com.xm.activity.device.devset.ability.data;

/** One ability of a device: its group (parent), its name (child) and whether it is on. */
public class AbilityInfo {
    private String parentName;
    private String childName;
    private Boolean enable;

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    /** A missing value counts as off. */
    public boolean isEnable() {
        return enable != null && enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
