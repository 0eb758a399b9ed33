package sensor;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import frame.FrameInfo;

/** Told the lens (fish-eye) information of the stream being played, with its first frame. */
public interface SensorInfoListener {
    void onFishEyeFrame(FrameInfo firstFrameInfo, SDK_FishEyeFrame fishEyeFrame);
}
