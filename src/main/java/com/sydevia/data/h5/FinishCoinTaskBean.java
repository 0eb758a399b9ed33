/*
 * Pairs a task type code with a finish count for claiming coins; both are plain ints that stay 0
 * when the no-argument constructor is used and no setter is called.
 */
package com.sydevia.data.h5;

/**
 * 完成任务后 【领取金币】
 */
public class FinishCoinTaskBean {
    private int type;
    private int finishCount;

    public FinishCoinTaskBean() {
    }

    public int getFinishCount() {
        return finishCount;
    }

    public int getType() {
        return type;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FinishCoinTaskBean(int type, int finishCount) {
        this.type = type;
        this.finishCount = finishCount;
    }
}
