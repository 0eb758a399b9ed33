package listener;

import com.lib.MsgContent;

/**
 * Told by a player when its buffering ends and the picture shows (reply 5516 of the stream).
 */
public interface GeometryListener {
    void onBufferEnd(MsgContent ex);
}
