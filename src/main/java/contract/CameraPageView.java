package contract;

import android.content.Context;

import com.lib.sdk.bean.DetectTrackBean;

/**
 * The camera page of the monitor as CameraController drives it.
 */
public interface CameraPageView {
    Context getContext();

    /** Whether the page is shown and can take results. */
    boolean isActive();

    /** Whether the picture is shown in VR (fish-eye) mode. */
    boolean isVrMode();

    /** An alarm search ended: the day of the alarms found (null for none), whether the device
     * type shows them, and the search's seq. */
    void onAlarmSearchResult(String date, boolean supported, int seq);

    void onPresetSaved(boolean success);

    /** The detect-track (Detect.PriveVio) config was read or changed; null when cleared. */
    void onDetectTrackChanged(DetectTrackBean detectTrack);
}
