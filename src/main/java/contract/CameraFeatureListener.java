package contract;

/**
 * The camera features of the monitor page (its controller), as the page asks them.
 */
public interface CameraFeatureListener {
    /** The page's feature panel switched to another page. */
    void onPageSwitched(int pageIndex);

    /** Whether VR follow (PTZ tracking) can start now. */
    boolean canStartVrFollow();
}
