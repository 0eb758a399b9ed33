/*
 * Generic reply holder: the type parameter fixes the class of stat, and ret and stat keep their
 * defaults (0 and null) until set.
 */
package com.sydevia.data;

/**
 * 描述：应用能力服务（appCaps）的返回：ret 为结果码（200 成功），stat 为能力内容
 */
public class BaseCapsBean<T> {

    private int ret;
    private T stat;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public T getStat() {
        return stat;
    }

    public void setStat(T stat) {
        this.stat = stat;
    }
}
