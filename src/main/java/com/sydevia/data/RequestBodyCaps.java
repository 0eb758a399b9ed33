/*
 * Request body holding two strings, ver and sn, and a list of capability names in caps, built
 * either through setters or through the three-argument constructor.
 */
package com.sydevia.data;

import java.util.List;

public class RequestBodyCaps {

    private String ver;
    private String sn;
    private List<String> caps;

    public List<String> getCaps() {
        return caps;
    }

    public void setCaps(List<String> caps) {
        this.caps = caps;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public RequestBodyCaps() {
    }

    /**
     * Keeps the list reference that was passed in, so later changes to the caller's list show up
     * here.
     */
    public RequestBodyCaps(String ver, String sn, List<String> caps) {
        this.ver = ver;
        this.sn = sn;
        this.caps = caps;
    }
}
