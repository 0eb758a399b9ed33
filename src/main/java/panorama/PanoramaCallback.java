package panorama;

import android.graphics.Bitmap;
import android.view.ViewGroup;

/**
 * What the live-view page does for its fragments and controllers: playback windows and speed,
 * PTZ and lens control, zoom, talk and tab changes, lights, cloud service, and the panorama
 * picture (shown, touched, previewed).
 */
public interface PanoramaCallback {
    // ---- windows and playback
    int getWindowCount();

    void setWindowCount(int count);

    boolean isPlaying();

    /** True while a command is running and further input must wait. */
    boolean isBusy();

    int getPlaySpeed();

    void setPlaySpeed(int speed);

    // ---- PTZ, lens and zoom
    void onPtzControl(int direction, boolean stop);

    void lensControl(int command, boolean stop);

    void zoomIn();

    void onZoomInClick();

    void setUartSupport(boolean supported);

    // ---- panels, tabs and talk
    void onFunctionPanelHidden();

    void onFunctionViewChanged();

    void onTabChanged();

    void onTalkModeChanged();

    void onMonitorPageSelected(String devId);

    void showLight(boolean show);

    void setLightViewShown(ViewGroup lightLayout, boolean shown);

    void openCloudService();

    // ---- panorama picture
    void showPanorama(boolean show, Bitmap panorama, int horizontalSteps, int horizontalNow);

    void showPreview(String picturePath);

    void onPanoramaTouchDown();

    void onPanoramaTouchUp();
}
