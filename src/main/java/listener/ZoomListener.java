package listener;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import media.PlayInfo;

/**
 * Receives the fish-eye / multi-lens frame parameters a player reads from the stream.
 */
public interface ZoomListener {
    void onFrame(PlayInfo playInfo, SDK_FishEyeFrame frame);
}
