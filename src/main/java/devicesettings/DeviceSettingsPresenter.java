/*
 * Declares callbacks that switch motion, sound, record and PIR settings on or off, and show a
 * message.
 */
package devicesettings;

public interface DeviceSettingsPresenter {

    void setMotionEnabled(boolean enable);

    void showMessage(String msg);

    void setSoundEnabled(boolean enable);

    void setRecordEnabled(boolean enable);

    void setPirEnabled(boolean enable);
}
