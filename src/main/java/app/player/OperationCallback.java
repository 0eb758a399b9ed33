/*
 * Reports whether a named operation succeeded, with a second form that also carries a device
 * result code.
 */
package app.player;

public interface OperationCallback {

    void onResult(String operation, boolean success);

    void onDeviceResult(String operation, int resultCode, boolean success);

}
