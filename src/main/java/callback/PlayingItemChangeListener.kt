package callback

import com.lib.sdk.struct.H264_DVR_FILE_DATA

/**
 * Told when the playback list or time bar switches to another record file: the file, the minute of
 * the day it was picked at (null: its start) and whether the user picked it (a tap, a first pick).
 */
interface PlayingItemChangeListener {
    fun onSelectionChanged(item: H264_DVR_FILE_DATA?, minute: Float? = null, byUser: Boolean = false)
}
