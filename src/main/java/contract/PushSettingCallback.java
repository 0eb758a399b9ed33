package contract;

/**
 * Results of the alarm push setup of the add-device guide: each with success and the SDK's code.
 */
public interface PushSettingCallback {
    void onPushError(boolean success, int code);

    void onPushSettingDone(boolean success, int code);

    void onPushSubscribed(boolean success, int code);
}
