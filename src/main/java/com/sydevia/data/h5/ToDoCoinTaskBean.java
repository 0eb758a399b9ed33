package com.sydevia.data.h5;

/**
 * 描述：网页要求 App 去完成的金币任务（type 为 TaskEnum 的任务码）
 */
public class ToDoCoinTaskBean {

    private int type;

    public int getType() {
        return type;
    }
}
