package contract;

/**
 * The guide shown after a device is added, as its pages (record and alarm setup) drive it.
 */
public interface AddDevGuideListener {
    /** The last page is done: the guide closes. */
    void onFinish();

    /** The record page is skipped or done: only the alarm page remains. */
    void showAlarmSetOnly();
}
