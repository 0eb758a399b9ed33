package presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;

/**
 * Base of the device presenters: the manager (model) made on first use by createModel, an SDK
 * user id for the presenter's requests, the device (the current one of DataCenter) and channel it
 * works on, and the end of the host's lifecycle.
 */
public abstract class BasePresenter<M> implements IFunSDKResult {

    /** Lifecycle steps of the host page. */
    public enum LifecycleState {
        CREATE, START, ON_RESUME, PAUSE, STOP, DESTROY
    }

    /** The presenter's SDK user id; replies come to OnFunSDKResult. */
    public int userId;

    private M manager;
    private int channel = -1;

    public BasePresenter() {
        userId = FunSDK.GetId(userId, this);
    }

    /** Makes the manager this presenter works with; a presenter without one returns null. */
    public M createModel() {
        return null;
    }

    public M getManager() {
        if (manager == null) {
            manager = createModel();
        }
        return manager;
    }

    /** The current device. */
    public String getDevId() {
        return DataCenter.getInstance().getCurrentDevId();
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /** The channel set, else the current channel. */
    public int getChannel() {
        return channel >= 0 ? channel : DataCenter.getInstance().getCurrentChannel();
    }

    public void onLifecycleChanged(LifecycleState state) {
        if (state == LifecycleState.DESTROY) {
            release();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    /** Ends the presenter: its SDK id stops receiving replies. */
    public void release() {
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
    }
}
