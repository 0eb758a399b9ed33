package wakeup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.IDRStateResult;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Puts battery devices back to sleep once the app is done with them: each serial number started
 * here is logged out after a short grace period (so that a page opened right after can still use
 * the connection), which lets the device sleep. Each device that goes to sleep is announced as an
 * IDRStateResult of 10003; when none is left, "IDRSleepService_QUEUE_EMPTY" is posted.
 */
public class IdrSleepController implements IFunSDKResult {
    /** Grace period between a page closing and the device being sent to sleep. */
    static final long SLEEP_DELAY_MS = 10 * 1000L;
    static final int STATE_SLEEPING = 10003;
    static final String QUEUE_EMPTY = "IDRSleepService_QUEUE_EMPTY";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Devices waiting to be sent to sleep, with the task that will do it. */
    private final Map<String, Runnable> pending = new LinkedHashMap<>();
    private int userId;

    public IdrSleepController() {
        userId = FunSDK.GetId(userId, this);
    }

    /** Schedules the device to sleep; a device already waiting starts its grace period again. */
    public void start(final String sn) {
        if (sn == null) {
            return;
        }
        stop(sn);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                pending.remove(sn);
                FunSDK.DevLogout(userId, sn, 0);
                BatteryConfigHelper.setState(sn, STATE_SLEEPING);
                EventBus.getDefault().post(new IDRStateResult(sn, STATE_SLEEPING));
                if (pending.isEmpty()) {
                    EventBus.getDefault().post(QUEUE_EMPTY);
                }
            }
        };
        pending.put(sn, task);
        handler.postDelayed(task, SLEEP_DELAY_MS);
    }

    /** Keeps the device awake: it leaves the queue. */
    public void stop(String sn) {
        Runnable task = pending.remove(sn);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /** Drops every waiting device (the service is stopping). */
    public void release() {
        for (Runnable task : pending.values()) {
            handler.removeCallbacks(task);
        }
        pending.clear();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
