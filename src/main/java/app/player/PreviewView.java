package app.player;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import app.monitor.play.RealPlayPresenter;

/**
 * Live preview view. It exposes the play presenter and the current channel, stream and window
 * mode, and receives playback, recording, snapshot and thumbnail events.
 */
public interface PreviewView {
    RealPlayPresenter getPlayerState();

    boolean isMuted();

    boolean isTalking();

    boolean isRecording();

    boolean isFullScreen();

    void refreshView();

    void setAudioOn(boolean audio);

    void setStreamType(int type);

    void setQualityMode(int windowMode, boolean full);

    void setPtzMode(boolean full);

    void hideControls();

    void setDirection(int direction);

    void setZoom(int zoom);

    int getSelectedIndex();

    int getChannel();

    int getStreamType();

    int getWindowMode();

    void onThumbnail(boolean online, Bitmap bitmap, int index, int type);

    void onDeviceReady();

    void attachSurface(ViewGroup parent, boolean oneWindow);

    void showTip(String text, boolean voiceTalk);

    void showLoading();

    void hideLoading();

    void onPlayStarted();

    void onPlayStopped();

    void onRecordStarted();

    void onRecordStopped();

    void setStreamChannel(int streamChannel, boolean friendly);

    void onSnapshotDone();

    void setSnapEnabled(boolean b);

    void setRecordEnabled(boolean b);

    boolean isPtzEnabled();

    boolean isOnline();

    boolean isPlaying();

    void showError(String message);

    void showTitle(String text);

    void hideTitle();

    void dismissDialog();

    /** Height of the preview area, which the bottom panel's drag resizes. */
    int getPreviewHeight();

    /** Puts the light controls into container, or takes them out. */
    void toggleLightView(ViewGroup container, boolean show);

    /** The bottom panel opened or closed a function view. */
    void onFunctionViewChanged();

    int getAlarmTabIndex();

    /** Playback speed -2 .. 2 (-4x .. 4x), set through setDirection. */
    int getPlaySpeed();

    /** Picture-in-picture sensor: 0 near, 1 far, -1 closed. */
    void switchPipSensor(int sensor);

}
