package camera;

/**
 * A channel's camera settings screen, told by CameraFunctionPresenter what the camera supports
 * and how its settings stand.
 */
public interface CameraView {

    /** The camera has a PIR (body heat) sensor. */
    void onSupportPir();

    /** The camera detects people. */
    void onSupportHumanDetection();

    void onSupportDayLightModes(boolean supported);

    /** An IPC control command ended; name empty when it failed. */
    void onIpcControlResult(String name);

    void showChannelTitle(String title);

    void onChannelTitleLoaded(boolean success);

    void onChannelTitleSaved(boolean success);

    /** The channel's camera version was checked: whether an update is being made, whether it is the latest. */
    void onCameraVersionResult(boolean checked, boolean latest);

    /** Whether the channel is a digital (network camera) channel. */
    void onDigitalChannel(boolean digital);

    void showDayNightMode(String mode);

    /** The channel title the user typed. */
    String getInputChannelTitle();

    void hideWaiting();

    /** The light mode (1, 2, 3 or 10) and its value. */
    void onLightModeResult(int mode, int value);

    void onLightBrightness(int brightness);
}
