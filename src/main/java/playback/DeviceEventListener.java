/*
 * Callbacks for a device session: connection, active check, status changes with a message,
 * detection tracking, PTZ tour data that may be null, toggle results, reset, close and raw SDK
 * messages with a token.
 */
package playback;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;

public interface DeviceEventListener {
    void onConnected();

    boolean isActive();

    void onStatusChanged(boolean success, String msg);

    void onDetectTrack(DetectTrackBean detectTrackBean);

    void onPtzTour(@Nullable PTZTourBean ptzTourBean);

    void onToggle(boolean success);

    void onReset();

    void  onClose();

    void onMessage(Message msg, MsgContent ex, String token);
}
