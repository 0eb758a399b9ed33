package ring;

import android.content.Context;

import java.util.List;

import app.util.PreferenceHelper;

/**
 * The notification ring chosen for alarm pushes: the ring list of RingListResponse and the
 * chosen ring's number, kept under XM_NOTIFY_RING (-1 when none is chosen, the system sound).
 */
public class RingtoneConfig {
    public static final String KEY_NOTIFY_RING = "XM_NOTIFY_RING";

    private static RingtoneConfig instance;

    private final Context context;

    private RingtoneConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RingtoneConfig getInstance(Context context) {
        if (instance == null) {
            instance = new RingtoneConfig(context);
        }
        return instance;
    }

    /** The number of the chosen ring, -1 when none is chosen. */
    public static int getSelectedRing(Context context) {
        return PreferenceHelper.getInstance(context).getInt(KEY_NOTIFY_RING, -1);
    }

    public List<RingListResponse.RingItem> getRingList() {
        return RingListResponse.getRingList(context);
    }

    public void saveSelectedRing(Context context, int ringId) {
        PreferenceHelper.getInstance(context).putInt(KEY_NOTIFY_RING, ringId);
    }

    /** The chosen ring's name, null when none is chosen (the system sound is followed). */
    public String getRingName(Context context) {
        int selected = getSelectedRing(context);
        if (selected < 0) {
            return null;
        }
        for (RingListResponse.RingItem item : RingListResponse.getRingList(context)) {
            if (item.getId() == selected) {
                return item.getName();
            }
        }
        return null;
    }

    public String getRingtoneName(Context context) {
        return getRingName(context);
    }
}
