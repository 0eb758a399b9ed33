package ring;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceHelper;

/**
 * The rings a user can choose for alarm notifications and door bell calls: the app's own ring
 * first (number 0), then the phone's notification sounds (1, 2, ...). An item's number is its
 * id, index, type and ring id alike.
 */
public class RingListResponse {
    /** Preference of the chosen notification ring (its number, -1 none chosen). */
    private static final String KEY_NOTIFY_RING = "XM_NOTIFY_RING";

    public static class RingItem {
        private final int number;
        private final String name;
        private final String uri;

        private RingItem(int number, String name, String uri) {
            this.number = number;
            this.name = name;
            this.uri = uri;
        }

        public int getId() {
            return number;
        }

        public int getIndex() {
            return number;
        }

        public int getType() {
            return number;
        }

        public int getRingId() {
            return number;
        }

        public String getName() {
            return name;
        }

        public String getRingName() {
            return name;
        }

        public String getUri() {
            return uri;
        }
    }

    private RingListResponse() {
    }

    private static String appRingUri(Context context) {
        return "android.resource://" + context.getPackageName() + "/" + R.raw.ring;
    }

    /** The app's ring, then the phone's notification sounds. */
    public static List<RingItem> getRingList(Context context) {
        List<RingItem> items = new ArrayList<>();
        items.add(new RingItem(0, FunSDK.TS("TR_Ring_Default"), appRingUri(context)));
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        try {
            Cursor cursor = manager.getCursor();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Uri uri = manager.getRingtoneUri(cursor.getPosition());
                    String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    if (uri != null) {
                        items.add(new RingItem(items.size(), title, uri.toString()));
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return items;
    }

    public static List<RingItem> getRingItems(Context context) {
        return getRingList(context);
    }

    /**
     * The sound of ring number position; none chosen (-1) follows the system's notification sound,
     * and a number past the list gives the app's ring.
     */
    public static Uri getRingUri(Context context, int position) {
        if (position < 0) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        List<RingItem> items = getRingList(context);
        if (position >= 0 && position < items.size()) {
            return Uri.parse(items.get(position).getUri());
        }
        return Uri.parse(appRingUri(context));
    }

    /** A ringtone of ring number index. */
    public static Ringtone getRingtone(Context context, int index) {
        return RingtoneManager.getRingtone(context, getRingUri(context, index));
    }

    public static Ringtone getRingtoneOfType(Context context, int type) {
        return getRingtone(context, type);
    }

    /** The ringtone of the chosen notification ring, the system's sound when none is chosen. */
    public static Ringtone getRingtone(Context context) {
        return getRingtone(context, PreferenceHelper.getInstance(context).getInt(KEY_NOTIFY_RING, -1));
    }

    /** The app's own ring. */
    public static Ringtone getDefaultRingtone(Context context) {
        return getRingtone(context, 0);
    }
}
