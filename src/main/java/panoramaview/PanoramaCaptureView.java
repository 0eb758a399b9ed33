package panoramaview;

import java.util.ArrayList;

/**
 * The screen of a panorama capture: the PTZ turns through the steps and a snapshot is taken at
 * each one.
 */
public interface PanoramaCaptureView {

    /** The PTZ is turning to the step. */
    void onStepStarted(int step);

    /** The snapshot of the step, imagePath null when it failed. */
    void onStepCaptured(int step, String imagePath);

    /** Every step is captured: the snapshots in step order. */
    void onPanoramaFinished(ArrayList<String> imageList);
}
