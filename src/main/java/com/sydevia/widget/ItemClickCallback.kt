package com.sydevia.widget

import com.lib.sdk.struct.H264_DVR_FILE_DATA

/** A record row of the playback file list was tapped (outside selection mode). */
interface ItemClickCallback {
    fun onItemClick(item: H264_DVR_FILE_DATA)
}
