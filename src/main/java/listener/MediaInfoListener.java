package listener;

import com.lib.MsgContent;

/**
 * Receives the media information (size, codec) a player reports for its stream.
 */
public interface MediaInfoListener {
    void onMediaInfo(MsgContent content);
}
