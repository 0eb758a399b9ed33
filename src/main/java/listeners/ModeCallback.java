package listeners;

/**
 * A time of the light's work period was tapped: type 1 the start, 2 the end, with its current
 * minute and hour, for the host's time picker.
 */
public interface ModeCallback {
    void onPeriodTimeClick(int type, int minute, int hour);
}
