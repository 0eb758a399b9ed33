// Stands in for the device SDK's "StorageInfo" entry (com.lib.sdk.bean.StorageInfoBean): one disk and its partitions.
package com.lib.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StorageInfoBean implements Serializable {
    public int PartNumber;
    public int PlysicalNo;
    public List<Partition> Partition = new ArrayList<>();

    /** One partition; sizes hex text in MB. */
    public static class Partition implements Serializable {
        public String TotalSpace = "0x00000000";
        public String RemainSpace = "0x00000000";
        public int DirverType;
        public boolean IsCurrent;
        public int LogicSerialNo;
        public String OldStartTime;
        public String OldEndTime;
        public String NewStartTime;
        public String NewEndTime;
        public int Status;
    }
}
