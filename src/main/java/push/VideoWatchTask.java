/*
 * Runs once when a device's watch delay from FlowTipManager ends. It removes its own scheduling
 * entry, checks shouldWatch again, and, when the device check does not return 1, reports a timeout
 * and shows a two-button dialog whose listeners call the same callback.
 */
package push;

import android.content.Context;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.dialog.CommonDialogs;

import common.BytesUtils;

public class VideoWatchTask implements Runnable {

    /**
     * Package-private so the two click listeners can read the device id and callback.
     */
    final String devId;
    private final Context context;
    final FlowTipManager.VideoWatchCallback callback;
    private final FlowTipManager flowTipManager;

    public VideoWatchTask(FlowTipManager flowTipManager, String devId, Context context,
                          FlowTipManager.VideoWatchCallback callback) {
        this.flowTipManager = flowTipManager;
        this.devId = devId;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        flowTipManager.stopVideoWatch(devId, context);
        if (!callback.shouldWatch(devId)) {
            return;
        }
        int isSearch = FunSDK.DevIsSearched(devId, BytesUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2()));
        if (isSearch != 1) {
            callback.onWatchTimeout(devId);
            CommonDialogs.showTwoButtonDialog(context, FunSDK.TS("TR_Watch_for_a_long_time_tips"),
                    FunSDK.TS("TR_Keep_watching"), FunSDK.TS("confirm"), new KeepWatchingClick(this), new StopWatchingClick(this));
        }
    }
}
