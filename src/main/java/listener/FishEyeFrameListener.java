package listener;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import media.PlayInfo;

/**
 * Receives the fish-eye frame of a picture player (alarm video).
 */
public interface FishEyeFrameListener {
    void onFrame(PlayInfo playInfo, SDK_FishEyeFrame frame);
}
