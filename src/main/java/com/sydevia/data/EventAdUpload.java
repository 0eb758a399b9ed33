/*
 * Builds an upload payload: app key, OS, a long t, uuid, vc, vn and userid, plus a list of adData
 * entries, each with adp, adt and its own t. The list is stored and returned by reference, so
 * entries added to a fetched list end up in the payload.
 */
package com.sydevia.data;

import java.util.List;

public class EventAdUpload {
    private String appKey;
    private String os;
    private long t;
    private String uuid;
    private String vc;
    private String vn;

    private String userid;

    public List<adData> getAdData() {
        return adData;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getOs() {
        return os;
    }

    public long getT() {
        return t;
    }

    public String getUserid() {
        return userid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVc() {
        return vc;
    }

    public String getVn() {
        return vn;
    }

    public void setAdData(List<adData> adData) {
        this.adData = adData;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setT(long t) {
        this.t = t;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVc(String vc) {
        this.vc = vc;
    }

    public void setVn(String vn) {
        this.vn = vn;
    }

    /**
     * Declared after the accessors, which has no effect on them; null until setAdData is called.
     */
    private List<adData> adData;

    /**
     * Static nested, so entries can be created without an EventAdUpload. The fields are public and
     * are also reachable through the accessors.
     */
    public static class adData{
        public String adp;
        public long adt;
        public long t;

        public String getAdp() {
            return adp;
        }

        public long getAdt() {
            return adt;
        }

        public long getT() {
            return t;
        }

        public void setAdp(String adp) {
            this.adp = adp;
        }

        public void setAdt(long adt) {
            this.adt = adt;
        }

        public void setT(long t) {
            this.t = t;
        }
    }
}
