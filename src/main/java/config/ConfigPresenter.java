package config;

/**
 * The screen behind the QR code config dialog (ShowQRCodeDlg): the dialog starts the config with
 * the screen bright enough for the camera to read the code, and on leaving gives the brightness
 * back and tells whether the user cancelled.
 */
public interface ConfigPresenter {
    /** Starts the config and the search for the device, with its countdown. */
    void onStartSearch();

    /** The code is shown: the screen goes to full brightness. */
    void setBrightnessMax();

    /** The user stopped the config. */
    void onUserCancel();

    /** The code is no longer shown: the screen's own brightness comes back. */
    void restoreBrightness();
}
