/*
 * Pairs a display name and a listener, both fixed at construction, with a list of voice tip beans
 * that stays null until setTips stores the caller's list as is.
 */
package app.lordalio;

import com.lib.sdk.bean.VoiceTipBean;

import java.util.List;

import bellcontract.VoiceTipListener;

public class VoiceTipItem {

    public String name;
    public List<VoiceTipBean> tips;
    public VoiceTipListener listener;

    public VoiceTipItem(VoiceTipListener listener, String name) {
        this.listener = listener;
        this.name = name;
    }

    public List<VoiceTipBean> getTips() {
        return tips;
    }

    public String getName() {
        return name;
    }

    public void setTips(List<VoiceTipBean> tips) {
        this.tips = tips;
    }
}
