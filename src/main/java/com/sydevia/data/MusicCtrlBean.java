/*
 * Plain holder for a music control result: the MusicCtrlContent payload plus Name, Ret and
 * SessionID values. Each field has an unchecked getter and setter.
 */
package com.sydevia.data;

public class MusicCtrlBean {

    private MusicCtrlContent MusicCtrl;
    private String Name;
    private int Ret;
    private String SessionID;

    public MusicCtrlContent getMusicCtrl() {
        return MusicCtrl;
    }

    public void setMusicCtrl(MusicCtrlContent MusicCtrl) {
        this.MusicCtrl = MusicCtrl;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getRet() {
        return Ret;
    }

    public void setRet(int Ret) {
        this.Ret = Ret;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String SessionID) {
        this.SessionID = SessionID;
    }

}
