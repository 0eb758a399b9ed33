package callback;

/**
 * The playback screen as its file and time-line fragments ask and tell it.
 */
public interface PlayBackCallback {
    /** Whether the user changed the play speed (the list then keeps still). */
    boolean isSpeedAdjusted();

    /** A fragment picked a time (seconds of the day) to play from. */
    void onFragmentSeek(Class<?> fragment, int seconds);

    /** The fragment's loading state changed; the sound follows it. */
    void onAudioChanged(boolean loading);

    /** Whether the screen plays the list's files itself after a search. */
    boolean isSupported();

    /** After a search: play the newest file. */
    boolean shouldSearch();

    /** After a search: play from the earliest file of the chosen date. */
    boolean isDateFound();
}
