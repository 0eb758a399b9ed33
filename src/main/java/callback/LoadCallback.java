package callback;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import tuple.DataPair;

/**
 * Asked by the playback list to load the thumbnail of a record file: its list position and the
 * file.
 */
public interface LoadCallback {
    void onLoad(DataPair<Integer, H264_DVR_FILE_DATA> item);
}
