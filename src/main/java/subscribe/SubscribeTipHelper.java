package subscribe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.FunSDK;

import app.util.PreferenceHelper;

/**
 * The tip over the main page that invites the user to subscribe to a device's messages: shown once
 * per device until it is closed, and taken away once the device is subscribed.
 */
public class SubscribeTipHelper {
    public static final SubscribeTipHelper INSTANCE = new SubscribeTipHelper();

    private static final String TAG_TIP = "subscribe_tip";

    private SubscribeTipHelper() {
    }

    public void showSubscribeTip(Context context, ViewGroup container, String devId, boolean subscribed) {
        if (container == null) {
            return;
        }
        View old = container.findViewWithTag(TAG_TIP);
        if (subscribed || PreferenceHelper.getInstance(context).getBoolean("subscribe_tip_closed_" + devId, false)) {
            if (old != null) {
                container.removeView(old);
            }
            return;
        }
        if (old != null) {
            return;
        }
        TextView tip = new TextView(context);
        tip.setTag(TAG_TIP);
        tip.setGravity(Gravity.CENTER);
        tip.setText(FunSDK.TS("TR_Subscribe_Device_Tip"));
        // A tap closes the tip for good for this device.
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.getInstance(context).putBoolean("subscribe_tip_closed_" + devId, true);
                container.removeView(v);
            }
        });
        container.addView(tip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
