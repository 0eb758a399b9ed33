package playlistener;

import com.lib.MsgContent;

/** Told when the player has buffered enough to show video. */
public interface BufferListener {
    void onVideoBufferEnd(MsgContent msgContent);
}
