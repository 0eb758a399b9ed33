/*
 * Request payload for a batch video-clip lookup on one device: the device sn, a channel number, a
 * message string and a list of time strings, each with a plain getter and setter.
 */
package com.sydevia.data;

import java.util.List;

public class BatchSearchVideoClipInfoReqJson {
    private Integer ch;
    private String msg;
    private String sn;
    private List<String> time;

    public Integer getCh() {
        return ch;
    }

    public void setCh(Integer ch) {
        this.ch = ch;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }
    public List<String> getTime(){
        return time;
    }
}
