package event;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

/**
 * A record file of the playback list and the list position it was shown at, so that its loaded
 * thumbnail goes to the right item.
 */
public class ItemPosition {
    private final int position;
    private final H264_DVR_FILE_DATA data;

    public ItemPosition(int position, H264_DVR_FILE_DATA data) {
        this.position = position;
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public H264_DVR_FILE_DATA getData() {
        return data;
    }

    public H264_DVR_FILE_DATA getItem() {
        return data;
    }
}
