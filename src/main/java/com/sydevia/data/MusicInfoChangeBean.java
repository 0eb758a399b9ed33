/*
 * Pairs a dateType string with a MusicInfo in ExtData; setDateType stores its Action argument into
 * dateType.
 */
package com.sydevia.data;

public class MusicInfoChangeBean {

    private String dateType;
    private MusicInfo ExtData;

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String Action) {
        this.dateType = Action;
    }

    public MusicInfo getExtData() {
        return ExtData;
    }

    public void setExtData(MusicInfo ExtData) {
        this.ExtData = ExtData;
    }

}
