package ui.views;

/**
 * listener for state change
 */
public interface StatusListener {

    /**
     * state change
     */
    void onStatusChanged(boolean state, int errorCode);

}
