package com.xm.device.idr.entity;

/** One storage partition of a device, sizes in MB. Filled from the device's reply. */
public class StorageInfo {
    private long totalSpace;
    private long remainSpace;

    public long getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    public long getRemainSpace() {
        return remainSpace;
    }

    public void setRemainSpace(long remainSpace) {
        this.remainSpace = remainSpace;
    }
}
