package listener;

/**
 * The screen that controls a live player: besides its media replies, it tells whether the
 * device login dialog the player shows on a wrong password stays open (keep).
 */
public interface ControlListener extends MediaEventListener {
    boolean getLoginCallback();
}
