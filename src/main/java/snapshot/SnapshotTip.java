/*
 * Shows a short toast with the SDK-translated "Snapshot_Success" text through one shared instance,
 * made on first use.
 */
package snapshot;

import android.content.Context;
import android.widget.Toast;

import com.lib.FunSDK;

/**
 * Tells the user that a snapshot of the live view was saved.
 */
public class SnapshotTip {
    private static SnapshotTip instance;
    private final Context context;

    private SnapshotTip(Context context) {
        // Only the application context is kept, so the shared instance does not hold on to the
        // caller's own context.
        this.context = context.getApplicationContext();
    }

    public static synchronized SnapshotTip getInstance(Context context) {
        if (instance == null) {
            instance = new SnapshotTip(context);
        }
        return instance;
    }

    public void show() {
        Toast.makeText(context, FunSDK.TS("Snapshot_Success"), Toast.LENGTH_SHORT).show();
    }
}
