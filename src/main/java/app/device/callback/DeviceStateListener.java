/*
 * Callback through which a caller is told to change a visible state and a busy state.
 */
package app.device.callback;

public interface DeviceStateListener {
    void setVisible(boolean visible);

    void setBusy(boolean busy);
}
