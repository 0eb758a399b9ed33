package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.sydevia.data.DevicePojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of devices a search (Bluetooth or LAN) has found, with the time left of the search.
 * Devices are added as they are found; the user picks one or cancels; when the search time is
 * over the listener hears onFinish and the list closes.
 */
public class TimerHelper {
    /** How long a device search runs. */
    private static final long SEARCH_TIME_MS = 120 * 1000L;

    /** What the host hears from the device list. */
    public interface TimerListener {
        /** The user picked a device. */
        void onDeviceSelected(DevicePojo pojo);

        /** The user closed the list. */
        void onCancel();

        /** The list of found devices has changed. */
        default void onDevicesFound(List<? extends DevicePojo> devices) {
        }

        /** The search time is over. */
        default void onFinish() {
        }
    }

    private final boolean cancelable;
    private final boolean showTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DevicePojo> devices = new ArrayList<>();

    private TimerListener listener;
    private Activity host;
    private Dialog dialog;
    private TextView timeText;
    private ArrayAdapter<String> adapter;
    private long startTime = System.currentTimeMillis();
    private boolean showing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = SEARCH_TIME_MS - (System.currentTimeMillis() - startTime);
            if (left <= 0) {
                dismiss();
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (timeText != null) {
                timeText.setText(FunSDK.TS("TR_Searching") + " " + (left / 1000) + "s");
            }
            handler.postDelayed(this, 1000);
        }
    };

    /** cancelable: the list closes on back / outside taps; showTime: the time left is shown. */
    public TimerHelper(boolean cancelable, boolean showTime) {
        this.cancelable = cancelable;
        this.showTime = showTime;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void setTimerListener(TimerListener listener) {
        setListener(listener);
    }

    /** The page the list shows on. */
    public void attach(Activity activity) {
        if (host != activity) {
            dismiss();
            dialog = null;
        }
        host = activity;
    }

    /** Adds a found device (a device already listed is kept once). */
    public void addDevice(DevicePojo pojo) {
        if (pojo == null) {
            return;
        }
        for (DevicePojo d : devices) {
            if (d.getDeviceId() != null && d.getDeviceId().equals(pojo.getDeviceId())) {
                return;
            }
        }
        devices.add(pojo);
        if (adapter != null) {
            adapter.add(label(pojo));
        }
        if (listener != null) {
            listener.onDevicesFound(new ArrayList<>(devices));
        }
    }

    /** Counts the time left from the search's start (ms since 1970). */
    public void updateTime(long startTime) {
        this.startTime = startTime;
        if (showing) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    public void show(Activity activity) {
        attach(activity);
        setShowing(true);
    }

    /** Shows (true) or closes (false) the list on the attached page. */
    public void setShowing(boolean show) {
        if (!show) {
            dismiss();
            return;
        }
        if (host == null || host.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = build(host);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        showing = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void dismiss() {
        showing = false;
        handler.removeCallbacks(tick);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Closes the list and forgets the devices found (a new search starts empty). */
    public void cancel() {
        dismiss();
        devices.clear();
        if (adapter != null) {
            adapter.clear();
        }
    }

    /** The page is gone: nothing more is shown or reported. */
    public void release() {
        cancel();
        dialog = null;
        host = null;
        listener = null;
    }

    private static String label(DevicePojo pojo) {
        String name = pojo.getDeviceName();
        return name != null && !name.isEmpty() ? name + "  " + pojo.getDeviceId() : String.valueOf(pojo.getDeviceId());
    }

    private Dialog build(Activity activity) {
        Dialog d = new Dialog(activity);
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelable);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText(FunSDK.TS("TR_Select_Device"));
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        timeText = new TextView(activity);
        timeText.setGravity(Gravity.CENTER);
        timeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
        root.addView(timeText);

        ListView list = new ListView(activity);
        List<String> labels = new ArrayList<>();
        for (DevicePojo pojo : devices) {
            labels.add(label(pojo));
        }
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position < devices.size() && listener != null) {
                listener.onDeviceSelected(devices.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button cancel = new Button(activity);
        cancel.setText(FunSDK.TS("cancel"));
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        root.addView(cancel);
        d.setContentView(root);
        d.setOnCancelListener(dialogInterface -> {
            showing = false;
            handler.removeCallbacks(tick);
            if (listener != null) {
                listener.onCancel();
            }
        });
        return d;
    }
}
