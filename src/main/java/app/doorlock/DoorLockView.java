/*
 * View contract for door lock settings: a PresenterView bound to DoorLockListener whose setters
 * each take one int or boolean setting value, plus hideLoading.
 */
package app.doorlock;

import app.presenter.PresenterView;

public interface DoorLockView extends PresenterView<DoorLockListener> {
    void setDelayTime(int delay);
    void setVolume(int doorBellVolume);
    void setPassMode(int mode);
    void setAlarmMode(int alarmMode);
    void setRingMode(int ringMode);
    void hideLoading();
    void setAutoLock(boolean autoLock);
    void setVoiceEnabled(boolean enable);
    void setCountdown(int countdown);
    void setRecordMode(int recordMode);
    void setUnlockMode(int unlockMode);
    void setNotifyEnabled(boolean enabled);
}
