/*
 * Plain holder of one ping result: URL, Num, Lost, Avdelay, Timeout and a boolean Result, each
 * with an unchecked getter and setter.
 */
package com.sydevia.data;

public class PingInnerBean {
    private int Lost;

    private String URL;

    private int Avdelay;

    private int Num;

    /**
     * Primitive, so it reads false when never set, and the int fields read 0.
     */
    private boolean Result;

    private int Timeout;

    public int getLost() {
        return Lost;
    }

    public void setLost(int Lost) {
        this.Lost = Lost;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public int getAvdelay() {
        return Avdelay;
    }

    public void setAvdelay(int Avdelay) {
        this.Avdelay = Avdelay;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int Num) {
        this.Num = Num;
    }

    public boolean isResult() {
        return Result;
    }

    public void setResult(boolean Result) {
        this.Result = Result;
    }

    public int getTimeout() {
        return Timeout;
    }

    public void setTimeout(int Timeout) {
        this.Timeout = Timeout;
    }

}
