package workmode;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;

/**
 * The work mode screen of a battery device as its presenter fills it.
 */
public interface BatteryWorkModeView {

    /** The mode read (or just set); null when the device sent none. */
    void onWorkModeLoaded(WorkModeBean bean);

    /** A read or a write failed. */
    void handleResult(Message msg, MsgContent arg, String json);

    /** A request has ended: the waiting bar goes. */
    void reloadData();

    /** A write was answered: json is the config sent. */
    void onConfigResult(boolean success, String json);
}
