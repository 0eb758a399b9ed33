/*
 * Callback pair reporting when audio or video is switched on or off.
 */
package app.callback5;

public interface StateListener {
    public void onAudioChanged(boolean enabled);

    public void onVideoChanged(boolean enabled);
}
