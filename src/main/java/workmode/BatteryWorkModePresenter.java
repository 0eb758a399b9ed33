package workmode;

/**
 * Reads and sets the work mode of one battery device: 1 live recording, 0 alarm recording.
 */
public interface BatteryWorkModePresenter {

    void init();

    void loadWorkMode();

    void setWorkMode(int modeType);

    /** Ends the presenter: its SDK id stops receiving replies. */
    void release();
}
