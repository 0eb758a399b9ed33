// Stands in for the device SDK's "Storage.Snapshot" entry (com.lib.sdk.bean.StorageSnapshot).
package com.lib.sdk.bean;

import java.io.Serializable;

public class StorageSnapshot implements Serializable {
    public String SnapMode;
}
