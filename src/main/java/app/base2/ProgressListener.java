package app.base2;

/**
 * Shows and hides the page's loading dialog while a light settings view reads or saves a device
 * config.
 */
public interface ProgressListener {
    void showProgress();

    void dismissProgress();
}
