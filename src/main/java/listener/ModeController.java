package listener;

/**
 * Live-view display modes (the mode icons of the single-window player).
 */
public final class ModeController {

    private ModeController() {
    }

    /**
     * Told which mode icon to show: 0 first mode, 1 centre, 2 alarm picture, 3 last mode.
     */
    public interface Callback {
        void showModeIcon(int mode);
    }
}
