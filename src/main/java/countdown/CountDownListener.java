package countdown;

/**
 * Told by a count-down button (the verification code button) as it counts: start, each second
 * left, and the end.
 */
public interface CountDownListener {
    void onCountdownStart();

    void onCountdownTick(int seconds);

    void onCountdownFinished();
}
