package contract;

import app.presenter.PresenterView;

/**
 * The advanced settings screen of a doorbell: each call enables and fills the row of a setting
 * the device reported.
 */
public interface AdvancedView extends PresenterView<AdvancedPresenterApi> {

    /** @param sdStateCode the number of storage devices; 0 or less: no card */
    void onSdCardState(int sdStateCode);

    /** 0 close, 1 auto. */
    void onCapturePriority(int captureLevel);

    void onWifiWake(int wakeupMode);

    void onLowBatteryPush(boolean isEnable);

    void onPushInterval(int wakeSeconds);

    /** 0 to 5, worst to best. */
    void onCaptureQuality(int captureQuality);

    /** 0 to 5, worst to best. */
    void onRecordQuality(int recordQuality);

    void onBreathLamp(boolean isEnable);

    void onChargingSleep(boolean isChargingSleep);

    void onRecordLocalSave(boolean isEnable);

    void onCaptureLocalSave(boolean isEnable);

    /** 0 always, 1 smart (on alarm). */
    void onRecordType(int recordType);

    /** Minutes before a forced shutdown; 0 never. */
    void onForceShutdownMode(int value);

    /** Seconds recorded when the PIR triggers. */
    void onPirRecordLength(int recordLength);

    void onSaveSuccess();
}
