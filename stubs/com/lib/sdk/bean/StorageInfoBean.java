// Stands in for the device SDK's "StorageInfo" entry (com.lib.sdk.bean.StorageInfoBean): one disk and its partitions.
package com.lib.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StorageInfoBean implements Serializable {
    public int PartNumber;
    public List<Partition> Partition = new ArrayList<>();

    /** One partition; sizes hex text in MB. */
    public static class Partition implements Serializable {
        public String TotalSpace = "0x00000000";
        public String RemainSpace = "0x00000000";
        /** 0 read-write, 1 read-only, ... */
        public int DirverType;
        /** 0 when the partition works. */
        public int Status;
    }
}
