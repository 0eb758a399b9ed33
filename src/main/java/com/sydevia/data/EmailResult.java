/*
 * Pairs a data string with a userId; both stay null until set.
 */
package com.sydevia.data;

public class EmailResult {
    private String data;
    private String userId;

    public String getData() {
        return data;
    }

    public String getUserId() {
        return userId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
