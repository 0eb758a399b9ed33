/*
 * Collects per-channel rates and periodically reports their sum. accumulate stores one value per
 * serial and channel. A task scheduled through ExecutorManager posts a step to the main thread
 * that adds all stored values, clears them and passes the total to the listener. Both paths lock
 * on the totals map.
 */
package push;

import android.os.Handler;
import android.os.Looper;

import app.executor.ExecutorManager;

import java.util.HashMap;
import java.util.Map;

public class StatsAggregator {
    public interface TotalListener {
        void onTotal(long total);
    }

    public HashMap<String, Long> totals;
    public TotalListener listener;

    public StatsAggregator(TotalListener listener) {
        this.listener = listener;
        totals = new HashMap<>();

        // Scheduled with initial delay 0 and period 1 in the executor's time unit; each tick
        // reports the values gathered since the previous tick, and 0 when none arrived.
        ExecutorManager.getInstance().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (totals) {
                            long total = 0;
                            for (Map.Entry<String, Long> entry : totals.entrySet()) {
                                total += entry.getValue();
                            }
                            totals.clear();
                            if (StatsAggregator.this.listener != null) {
                                StatsAggregator.this.listener.onTotal(total);
                            }
                        }
                    }
                });
            }
        }, 0L, 1L);
    }

    public void accumulate(String sn, int channel, long rate) {
        synchronized (totals) {
            String key = sn + "_" + channel;
            if (totals.containsKey(key)) {
                long last = totals.get(key);
                // A repeated key keeps the integer mean of the stored value and the new rate; for
                // example, 100 then 50 gives 75, and a further 25 gives 50, so recent samples
                // weigh more than older ones.
                totals.put(key, (rate + last) / 2);
            } else {
                totals.put(key, rate);
            }
        }
    }

    /**
     * Calls the manager's shutdownScheduled, which receives no handle tied to this aggregator's
     * task.
     */
    public void stop() {
        ExecutorManager.getInstance().shutdownScheduled();
    }
}
