/*
 * Sends SDK commands for a device by numeric command id and reports through ResultCallback, whose
 * onSuccess may get null and whose onMessage gets the raw message; the variants add a parameter
 * string, channel, sequence and an extra int.
 */
package playback;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.MsgContent;

public interface SdkRequester {
    void cancel();

    interface ResultCallback<T> {
        void onSuccess(@Nullable T res);
        void onMessage(Message msg, MsgContent ex, String tag);
    }
    void setCallback(ResultCallback callback);

    void requestCommand(String devId, int jsonName, ResultCallback callback);

    void requestCommandWithData(String devId, int jsonName, String parameter, int channel, int seq, ResultCallback callback);
    void requestCommandWithExtra(String devId, int jsonName, String parameter, int channel, int seq, int misc, ResultCallback callback);
}
