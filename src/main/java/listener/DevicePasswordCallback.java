package listener;

/**
 * Told of the outcome of the device password dialog.
 */
public interface DevicePasswordCallback {
    void onPasswordSet(int result);
}
