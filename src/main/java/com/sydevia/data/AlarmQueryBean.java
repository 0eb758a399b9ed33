/*
 * Collects the filter settings for an alarm search on one device channel and turns them into the
 * alarm_query JSON request with toQueryAlarmJSONString. Every field is set through setters, and
 * nothing is checked until that method runs, so both search times must be set before calling it.
 */
package com.sydevia.data;

import com.sydevia.utils.Logger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmQueryBean implements Serializable {
    private String devId;
    private int chnId; // 当前通道
    private Calendar startSearchTime;
    private Calendar endSearchTime;
    private int pageSize; // 每页最多容纳的条数
    /**
     * Sent unchanged as pgnum; like pageSize it defaults to 0, and no range is enforced here.
     */
    private int pageNum;
    private String event;
    private boolean isFttpOr;
    private boolean isLabelFttpOr;
    /**
     * May stay null; toQueryAlarmJSONString treats null and an empty list alike.
     */
    private List<String> labels ;
    private boolean isShowLabelDet ;

    public int getChnId() {
        return chnId;
    }

    public String getDevId() {
        return devId;
    }

    public Calendar getEndSearchTime() {
        return endSearchTime;
    }

    public String getEvent() {
        return event;
    }

    public List<String>  getLabels() {
        return labels;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Calendar getStartSearchTime() {
        return startSearchTime;
    }

    public boolean isFttpOr() {
        return isFttpOr;
    }

    public boolean isLabelFttpOr() {
        return isLabelFttpOr;
    }

    public boolean isShowLabelDet(){
        return  isShowLabelDet;
    }


    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setEndSearchTime(Calendar endSearchTime) {
        this.endSearchTime = endSearchTime;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setFttpOr(boolean fttpOr) {
        isFttpOr = fttpOr;
    }

    public void setLabelFttpOr(boolean aiLabelFttpOr) {
        isLabelFttpOr = aiLabelFttpOr;
    }

    public void setLabels(List<String>  label) {
        this.labels = label;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setShowLabelDet(boolean showLabelDet){
        isShowLabelDet = showLabelDet;
    }


    public void setStartSearchTime(Calendar startSearchTime) {
        this.startSearchTime = startSearchTime;
    }

    /**
     * Returns the request as a JSON string, or null when building it throws, which includes a null
     * startSearchTime or endSearchTime. Times are printed in the device's default time zone,
     * whatever zone the Calendar carries. A null devId or event removes that key, since org.json
     * put drops a null value. For example, labels ["a","b"] with isLabelFttpOr true add
     * "label":["a","b"] and "labelfttp":"or"; a null or empty list leaves out "label".
     */
    public String toQueryAlarmJSONString() {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            JSONObject params = new JSONObject();
            params.put("msg", "alarm_query"); // 固定消息名称
            params.put("sn", devId);
            params.put("am", 1);
            params.put("ch", chnId); // 当前通道
            params.put("st", sim.format(startSearchTime.getTime())); // 开始时间，格式为yyyy-MM-dd HH:mm:ss
            params.put("et", sim.format(endSearchTime.getTime())); // ：结束时间，格式为yyyy-MM-dd HH:mm:ss。
            params.put("pgsize", pageSize); // 每页最多容纳的条数
            params.put("pgnum", pageNum);
            params.put("event", event);
            params.put("fttp", isFttpOr ? "or" : "and"); // 过滤方式，可选项为“and”和“or”
            params.put("labelfttp", isLabelFttpOr ? "or" : "and");
            // Sent as a JSON boolean, unlike the two filter modes, which are sent as strings.
            params.put("labeldet",isShowLabelDet);
            if (labels != null && !labels.isEmpty()) {
                JSONArray array = new JSONArray();
                for (String  labelItem : labels){
                    array.put(labelItem);
                }
                params.put("label",array);
            }

            return params.toString();
        }catch(Exception e){
            Logger.log("[APP_PUSH]->","组装搜索json出现异常捕获，异常原因："+e);
            e.printStackTrace();
        }
        return null;
    }
    
    
}
