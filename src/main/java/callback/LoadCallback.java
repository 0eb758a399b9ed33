package callback;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import kotlin.Pair;

/**
 * Asked by the playback list to load the thumbnail of a record file: its list position and the
 * file.
 */
public interface LoadCallback {
    void onLoad(Pair<Integer, H264_DVR_FILE_DATA> item);
}
