package listener;

/**
 * Receives the playback time: dates (year, month, day) and times (hour, minute, second) as text;
 * both empty when the time is unknown.
 */
public interface PlayInfoListener {
    void onPlayInfo(String[] dates, String[] times);
}
