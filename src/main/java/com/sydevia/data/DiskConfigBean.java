/*
 * Holds the ais and spk string arrays, which are null until set, and a disk flag; the arrays are
 * stored and returned by reference, not copied.
 */
package com.sydevia.data;

public class DiskConfigBean {

    private String[] ais;
    private String[] spk;
    private boolean disk;

    public String[] getAis() {
        return ais;
    }

    public String[] getSpk() {
        return spk;
    }

    public boolean isDisk() {
        return disk;
    }

    public void setAis(String[] ais) {
        this.ais = ais;
    }

    public void setDisk(boolean disk) {
        this.disk = disk;
    }

    public void setSpk(String[] spk) {
        this.spk = spk;
    }

}
