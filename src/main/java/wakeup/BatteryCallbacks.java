package wakeup;

/** Reports of a battery device's state, as BatteryConfigHelper reads them while a page listens. */
public final class BatteryCallbacks {

    private BatteryCallbacks() {
    }

    /**
     * storageState: -2 no storage function, -1/0 no card, 1 card ready, 2 card loading.
     * chargeState: 0 on battery, 1 charging, 3 unknown (the battery fields are then not valid).
     * temperature in °C, percent 0-100 (-1 unknown), lowThreshold the low-power alarm level.
     */
    public interface BatteryListener {
        void onBatteryChanged(int storageState, int chargeState, int temperature, int percent, int lowThreshold);
    }
}
