package com.xm.device.idr.entity;

/** Event with the storage (SD card) state of a battery device, as its settings screen shows it. */
public class BatteryStorageResult {
    public final int storage;

    public BatteryStorageResult(int storage) {
        this.storage = storage;
    }
}
