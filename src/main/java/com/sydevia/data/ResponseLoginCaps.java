/*
 * Wraps one list of strings, thd, which is stored and returned as the same reference.
 */
package com.sydevia.data;

import java.util.List;

public class ResponseLoginCaps {


    private List<String> thd;

    public List<String> getThd() {
        return thd;
    }

    public void setThd(List<String> thd) {
        this.thd = thd;
    }
}
