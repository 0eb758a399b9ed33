/*
 * Adds two flags to the SDK's AdStatusInfo: disk reads false until set, while the boxed trc stays
 * null, so check getTrc before unboxing.
 */
package com.sydevia.data;

import com.lib.sdk.bean.ad.AdStatusInfo;

public class DiskAdStatusInfo extends AdStatusInfo {
    private boolean disk;
    private Boolean trc;

    public Boolean getTrc() {
        return trc;
    }

    public boolean isDisk() {
        return disk;
    }

    public void setDisk(boolean disk) {
        this.disk = disk;
    }

    public void setTrc(Boolean trc) {
        this.trc = trc;
    }
}
