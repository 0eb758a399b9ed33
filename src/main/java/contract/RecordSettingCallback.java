package contract;

/**
 * Results of the record setup of the add-device guide: each with success and the SDK's code.
 */
public interface RecordSettingCallback {
    void onRecordSaveResult(boolean success, int code);

    void onStorageInfo(boolean success, int code);
}
