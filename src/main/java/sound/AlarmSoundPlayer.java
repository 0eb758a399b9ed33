package sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.mobile.main.MyApplication;

/**
 * Plays the alarm notification sound: the ring chosen in the settings (kept under "RingTongUri"
 * in the "ringtong" preferences, which MyApplication reads at start), else the app's own ring.
 * One sound plays at a time.
 */
public class AlarmSoundPlayer {
    private static final String PREFS = "ringtong";
    private static final String KEY_URI = "RingTongUri";

    private static AlarmSoundPlayer instance;

    private final Context context;
    private Ringtone current;

    private AlarmSoundPlayer(Context context) {
        this.context = context;
    }

    public static synchronized AlarmSoundPlayer getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new AlarmSoundPlayer(app);
        }
        return instance;
    }

    /** Makes uri the alarm sound from now on (null: back to the app's own ring). */
    public void setRingUri(Uri uri) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (uri == null) {
            editor.remove(KEY_URI);
            MyApplication.ringtoneUri = defaultUri();
        } else {
            editor.putString(KEY_URI, uri.toString());
            MyApplication.ringtoneUri = uri.toString();
        }
        editor.apply();
    }

    private String defaultUri() {
        return "android.resource://" + context.getPackageName() + "/" + com.connect.cofeonline.smart.R.raw.ring;
    }

    private Uri ringUri() {
        String uri = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_URI, null);
        return Uri.parse(TextUtils.isEmpty(uri) ? defaultUri() : uri);
    }

    /** A ringtone for the sound at uri (text form), or null when none can be made. */
    public Ringtone getRingtone(String uri) {
        return TextUtils.isEmpty(uri) ? null : getRingtone(Uri.parse(uri));
    }

    public Ringtone getRingtone(Uri uri) {
        if (uri == null) {
            return null;
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone != null) {
            ringtone.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
        }
        return ringtone;
    }

    /** Plays the chosen alarm sound. */
    public void play() {
        play(ringUri());
    }

    public void play(String uri) {
        play(TextUtils.isEmpty(uri) ? ringUri() : Uri.parse(uri));
    }

    /** Plays the sound at uri, stopping the one playing. */
    public synchronized void play(Uri uri) {
        stop();
        current = getRingtone(uri);
        if (current != null) {
            current.play();
        }
    }

    public synchronized void stop() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }
}
