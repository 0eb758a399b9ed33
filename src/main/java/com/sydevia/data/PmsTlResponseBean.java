/*
 * Holds a response with an integer code, a message and st, app and icvs strings. It also holds a
 * tlvs map of strings and an ifs map from keys to lists of PmsTranslateBean. Fields are exposed
 * through plain getters and setters, and maps are stored and returned as given, not copied.
 */
package com.sydevia.data;

import java.util.List;
import java.util.Map;

public class PmsTlResponseBean {

    private int code;
    private String msg;
    private String st;
    private String app;
    private Map<String, String> tlvs;
    /**
     * Each key maps to a whole list, so one key can carry several PmsTranslateBean entries; the
     * map is null if never set.
     */
    private Map<String, List<PmsTranslateBean>> ifs;
    private String icvs;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public Map<String, String> getTlvs() {
        return tlvs;
    }

    public void setTlvs(Map<String, String> tlvs) {
        this.tlvs = tlvs;
    }

    public Map<String, List<PmsTranslateBean>> getIfs() {
        return ifs;
    }

    public void setIfs(Map<String, List<PmsTranslateBean>> ifs) {
        this.ifs = ifs;
    }

    public String getIcvs() {
        return icvs;
    }

    public void setIcvs(String icvs) {
        this.icvs = icvs;
    }
}
