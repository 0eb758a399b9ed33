package detection;

import com.alibaba.fastjson.JSONObject;

/**
 * The human/face/motion detection settings screen as HumanDetectionController reports to it.
 */
public interface HumanDetectListener {
    /** The human detection config was saved (false: any request of the chain failed). */
    void onHumanDetectionLoaded(boolean success);

    /** The human detection config was read. */
    void onHumanDetectionResult(boolean success);

    /** The face detection config was read: the config's JSON. */
    void onFaceDetectResult(boolean success, JSONObject faceDetect);

    /** The motion alarm config was read: enabled, record, snapshot, message (twice: push and
     * sound) and sensitivity level. */
    void onMotionDetectResult(boolean enable, boolean record, boolean snap, boolean message,
            boolean sound, int level);

    /** The motion or face detection config was saved. */
    void onMotionFaceDetectChanged(boolean success);
}
