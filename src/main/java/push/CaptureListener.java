package push;

/**
 * Told when the device login dialog (user name / password) has been answered: the page retries
 * what needed the login. result is the login result the dialog was opened for.
 */
public interface CaptureListener {
    void onCaptureResult(int result);
}
