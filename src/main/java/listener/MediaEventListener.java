package listener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Receives the media replies of a live player that the player does not handle itself.
 */
public interface MediaEventListener {
    void onMediaResult(Message msg, MsgContent ex);
}
