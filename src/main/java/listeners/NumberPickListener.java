package listeners;

/** The light settings' mode item was tapped: the host opens the light mode choice. */
public interface NumberPickListener {
    void onLightModeClick();
}
