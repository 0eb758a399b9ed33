package stream;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.xmgl.vrsoft.VRSoftGLView;

/**
 * What a player window needs to draw a stream: its type (plain or fish-eye VR) and, for a
 * fish-eye stream, the lens frame the device reported.
 */
public class StreamRequest {
    public final StreamType vidType;
    /** The device's fish-eye frame, or null for a plain stream. */
    public final SDK_FishEyeFrame frame;

    public StreamRequest(StreamType vidType) {
        this.vidType = vidType;
        this.frame = null;
    }

    /** From a reported lens frame: software-dewarped lenses are VR, the rest plain video. */
    public StreamRequest(SDK_FishEyeFrame frame) {
        this.frame = frame;
        this.vidType = frame instanceof SDK_FishEyeFrameSW
                ? fromLensType(((SDK_FishEyeFrameSW) frame).st_1_lensType) : StreamType.GENERAL_VIDEO;
    }

    /** Lens type of a software fish-eye frame: 1 a 180° lens, 2 and above a 360° lens, else plain. */
    public static StreamType fromLensType(int lensType) {
        if (lensType == 1) {
            return StreamType.GENERAL_180VR;
        }
        return lensType >= 2 ? StreamType.GENERAL_360VR : StreamType.GENERAL_VIDEO;
    }

    /** True when the view already draws this kind of stream (a VR view for VR, another for plain). */
    public boolean matchesView(Object view) {
        return (view instanceof VRSoftGLView) == (vidType != StreamType.GENERAL_VIDEO);
    }
}
