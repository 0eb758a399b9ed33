package com.sydevia.devset.idr;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of the doorbell, base-station and IoT setting screens do by hand or ask a device. */
public final class SettingScreens {
    private SettingScreens() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the device now answers for a config: the value under the name its reply gives. */
    public static Object deviceConfig(String sn, String name, int channel) {
        Object[] out = new Object[1];
        int user = FunSDK.RegUser((msg, ex) -> {
            if (msg.arg1 >= 0 && ex.pData != null) {
                try {
                    JSONObject reply = new JSONObject(new String(ex.pData, StandardCharsets.UTF_8).trim());
                    out[0] = reply.get(reply.getString("Name"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return 0;
        });
        FunSDK.DevGetConfigByJson(user, sn, name, 1024, channel, 8000, 0);
        idle();
        return out[0];
    }

    /** Opens a spinner item's list and taps its row i, as a finger would. */
    public static void pick(ListSelectItem<?, ?> item, int i) {
        item.performClick();
        RecyclerView list = item.getExtraSpinner().recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.J).performClick();
        idle();
    }
}
