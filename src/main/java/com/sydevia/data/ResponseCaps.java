/*
 * Gson-mapped capability response made of an int return code and a nested item whose only flag is
 * read from a JSON key that contains dots.
 */
package com.sydevia.data;

import com.google.gson.annotations.SerializedName;

public class ResponseCaps {

    private ResponseCapsItem caps;
    private int ret;

    public ResponseCapsItem getCaps() {
        return caps;
    }

    public void setCaps(ResponseCapsItem caps) {
        this.caps = caps;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public static class ResponseCapsItem {
        /**
         * SerializedName maps the dotted JSON key straight onto this field; when the key is
         * missing, the field stays false.
         */
        @SerializedName("xmc.cloud.disk.enable")
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }
}
