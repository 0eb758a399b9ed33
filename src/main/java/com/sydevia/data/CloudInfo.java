/*
 * Carries a user's cloud-storage status: the uid, an expiry date string, total and used memory
 * sizes as longs, and three integer flags for expiry, sync and 4G download. syncIs and expireIs
 * turn two of those flags into booleans.
 */
package com.sydevia.data;

public class CloudInfo {

    private String uid;
    private String expiry_date;
    private long memory_size;
    private long memory_size_used;
    private int is_expire;
    private int is_sync;
    private int is_4G_download;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public long getMemory_size() {
        return memory_size;
    }

    public void setMemory_size(long memory_size) {
        this.memory_size = memory_size;
    }

    public long getMemory_size_used() {
        return memory_size_used;
    }

    public void setMemory_size_used(long memory_size_used) {
        this.memory_size_used = memory_size_used;
    }

    public int getIs_expire() {
        return is_expire;
    }

    public void setIs_expire(int is_expire) {
        this.is_expire = is_expire;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }

    public int getIs_4G_download() {
        return is_4G_download;
    }

    public void setIs_4G_download(int is_4G_download) {
        this.is_4G_download = is_4G_download;
    }

    /**
     * Only the value 1 counts as true; 0, 2 or any other value gives false, and expireIs below
     * follows the same rule.
     */
    public boolean syncIs() {
        return is_sync == 1;
    }

    public boolean expireIs() {
        return is_expire == 1;
    }
}
