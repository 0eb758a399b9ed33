package interval;

/**
 * Host of the interval list: told which wake-up interval was picked.
 */
public interface MediaController {

    /**
     * @param timeInterval the picked interval in minutes
     */
    void onTimeIntervalSelected(int timeInterval);
}
