/*
 * Holds the result of finishing a coin task: the task code and name, the day it ran, its exec and
 * task counts, and the coins awarded in the normal and VIP cases. It is Serializable, and all its
 * fields are ints or Strings.
 */
package com.sydevia.data;

import java.io.Serializable;

public class CoinTaskFinishBean implements Serializable {

    /**
     * awardCoins and vipAwardCoins are separate values; neither is derived from the other here.
     */
    private int awardCoins;

    private String execDay;

    private int execTimes;

    private String taskCode;

    private String taskName;

    private int taskTimes;

    private int vipAwardCoins;

    public int getAwardCoins() {
        return awardCoins;
    }

    public String getExecDay() {
        return execDay;
    }

    public int getExecTimes() {
        return execTimes;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskTimes() {
        return taskTimes;
    }

    public int getVipAwardCoins() {
        return vipAwardCoins;
    }

    public void setAwardCoins(int awardCoins) {
        this.awardCoins = awardCoins;
    }

    public void setExecDay(String execDay) {
        this.execDay = execDay;
    }

    public void setExecTimes(int execTimes) {
        this.execTimes = execTimes;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskTimes(int taskTimes) {
        this.taskTimes = taskTimes;
    }

    public void setVipAwardCoins(int vipAwardCoins) {
        this.vipAwardCoins = vipAwardCoins;
    }
}
