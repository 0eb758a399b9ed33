/*
 * Shows recording files in a three-column grid and inserts an hour title row whenever a file's
 * start hour differs from the previous file's. The view owns a PlaybackAdapter. A click in
 * selection mode toggles a file in selectItemSet. Any other click makes that file the adapter's
 * selected file. The playing file is kept by the adapter; this view scrolls to it, seeks between
 * files by time and passes listeners through. seekToTime searches allFiles, which only loadFiles
 * fills.
 */
package com.sydevia.widget

import app.adapter.PlaybackAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.cofeonline.smart.R
import com.lib.sdk.struct.H264_DVR_FILE_DATA
import com.sydevia.data.SortPlaybackItemBean
import com.sydevia.utils.FileDataSearch
import com.sydevia.utils.dipToPx
import com.sydevia.utils.loadImage
import java.util.Calendar
import callback.LoadCallback
import callback.PlayingItemChangeListener
import event.ItemPosition
import app.util.DateUtil

class SortPlaybackRecyclerView @JvmOverloads constructor(
    cxt: Context,
    attrs: AttributeSet? = null
) : RecyclerView(cxt, attrs) {
    /**
     * Scratch instance passed to every FileTimeUtils begin and end calendar lookup in loadFiles
     * and seekToTime.
     */
    val calendar: Calendar = Calendar.getInstance()
    private var adapter = PlaybackAdapter(ArrayList())
    /**
     * The adapter gets this same set instance as selectedFiles, so clearing adapter.selectedFiles
     * in clearSelection also empties this set.
     */
    var selectItemSet: HashSet<H264_DVR_FILE_DATA> = HashSet()
    private var allFiles = ArrayList<H264_DVR_FILE_DATA>()

    /**
     * With notify false this only scrolls; with notify true the adapter's selected file is also
     * set first, with the flag false.
     */
    fun setCurrentPlay(currentPlay: H264_DVR_FILE_DATA?, notify: Boolean = true) {
        if (notify) {
            adapter.selectFile(currentPlay, false)
        }
        selectPlayItem(currentPlay)
    }

    private fun selectPlayItem(currentPlay: H264_DVR_FILE_DATA?) {
        // Title rows carry no file and are skipped, so a null currentPlay matches nothing and
        // causes no scroll.
        adapter.data.forEachIndexed { index, bean ->
            if (bean.h264Data == null) {
                return@forEachIndexed
            }

            if (bean.h264Data == currentPlay) {
                scrollToPosition(index)
                return
            }
        }
    }

    val currentPlay: H264_DVR_FILE_DATA?
        get() = adapter.selectedFile

    val selectFiles: HashSet<H264_DVR_FILE_DATA>
        get() = selectItemSet

    init {
        val layoutManager = GridLayoutManager(cxt, 3)
        setLayoutManager(layoutManager)

        // itemType 为 0 时占 1 列，否则占满 3 列
        adapter.setGridSpanSizeLookup { _, _, position ->
            val item = adapter.getItem(position)
            if (item.itemType == 0) {
                1
            } else {
                3
            }
        }
        setAdapter(adapter)

        // A 1-pixel-wide, 70dp-tall spacer added as a header above the first row.
        val header = View(context).apply {
            layoutParams = LayoutParams(1, 70.dipToPx())
        }

        adapter.selectedFiles = selectItemSet
        adapter.addHeaderView(header)
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.isSelectionMode) {
                val bean = adapter.data[position]
                // Title rows have no file, so clicking one in selection mode changes nothing.
                val data = bean.h264Data ?: return@setOnItemClickListener
                if (selectItemSet.contains(data)) {
                    selectItemSet.remove(data)
                } else {
                    selectItemSet.add(data)
                }
                adapter.notifyItemChanged(position)
            } else {
                val bean = adapter.data[position]
                adapter.selectFile(bean.h264Data, true)
            }
        }
    }

    fun setCallBack(callback: LoadCallback) {
        adapter.setClickCallback(callback)
    }

    /**
     * 切换全选/取消全选
     */
    fun toggleSelectAll(files: List<H264_DVR_FILE_DATA>?) {
        // A null list returns before selection mode is switched on.
        val list = files ?: return
        adapter.isSelectionMode = true
        // If every file in the list is already selected, the whole set is cleared, including files
        // outside the list. Example: set {a} with list [a, b] becomes {a, b}; a second call
        // empties it.
        if (isAllSelected(list)) {
            selectItemSet.clear()
        } else {
            selectItemSet.addAll(list)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Leaves selection mode and rebinds every row.
     */
    fun clearSelection() {
        adapter.selectedFiles.clear()
        adapter.isSelectionMode = false
        adapter.notifyDataSetChanged()
    }

    /**
     * 清空当前播放项选择状态
     */
    fun clearCurrentPlay() {
        adapter.selectFile(null, false)
    }

    private fun isAllSelected(list: List<H264_DVR_FILE_DATA>): Boolean {
        return selectItemSet.containsAll(list)
    }

    fun refreshThumbnail(data: ItemPosition) {
        try {
            // The event's position is used when it is in range and that row holds the same file.
            // Otherwise the last row holding the file is used, and -1 means no row holds it.
            val position = if (adapter.data.size > data.position
                && (data.data == adapter.data[data.position].h264Data)
            ) {
                data.position
            } else {
                adapter.data.indexOfLast { data.data == it.h264Data }
            }

            if (position == -1) {
                return
            }

            val path = data.data.localFirstPicPath
            // The safe cast lets a row with no bound view skip the image load.
            val item = adapter.getViewByPosition(position, R.id.ivVideoRecord) as ImageView?
            item?.loadImage(path, 10, placeHolder = 2131233004)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 重置选择状态
     */
    fun resetSelectionState() {
        clearSelection()
    }

    /**
     * 退出选择模式
     */
    fun exitSelectMode() {
        clearSelection()
    }

    /**
     * 设置录像文件列表，按小时插入时间标题
     */
    fun loadFiles(list: List<H264_DVR_FILE_DATA>) {
        allFiles.clear()
        allFiles.addAll(list)
        adapter.selectedFile = null

        val displayList = mutableListOf<SortPlaybackItemBean>()
        // Starting at -1 makes sure the first file always gets a title.
        var lastHour = -1

        list.forEach { recordFile ->
            val startCalendar = FileTimeUtils.getBeginCalendar(recordFile, calendar)
            val currentHour = startCalendar.get(Calendar.HOUR_OF_DAY)
            // Titles depend only on the previous file, so an unsorted list with start hours 9, 10,
            // 9 gets three titles.
            if (currentHour != lastHour) {
                // Hours below 10 are zero-padded: 9 gives "09:00" and 14 gives "14:00".
                if (currentHour >= 10) {
                    val time = "$currentHour:00"
                    displayList.add(SortPlaybackItemBean(time))
                } else {
                    val time = "0$currentHour:00"
                    displayList.add(SortPlaybackItemBean(time))
                }
                lastHour = currentHour
            }
            displayList.add(SortPlaybackItemBean(recordFile))
        }

        adapter.setList(displayList)
        adapter.notifyDataSetChanged()

        // The list scrolls to the last file when the first file starts on a day other than today,
        // and to the first file otherwise. No file is selected here.
        if (list.isNotEmpty()) {
            val item = list[0]
            val calendar = FileTimeUtils.getBeginTime(item)
            val date = DateUtil.formatCalendar(calendar, "yyyy-MM-dd")
            val today = DateUtil.formatCalendar(Calendar.getInstance(), "yyyy-MM-dd")
            if (today != date) {
                selectPlayItem(list.last())
            } else {
                selectPlayItem(item)
            }
        }
    }

    fun setPlayingItemChangeListener(listener: PlayingItemChangeListener) {
        adapter.selectionListener = listener
    }

    fun updateSectionTitle(timeTitle: String?, hour: Int?) {
        adapter.setFilter(timeTitle, hour)
    }

    fun seekToTime(currentTimeSec: Float) {
        val selectedFile = adapter.selectedFile
        // If the time falls between the selected file's converted begin and end values, the search
        // is skipped.
        if (selectedFile != null) {
            val startSec = FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(selectedFile, calendar))
            val endSec = FileTimeUtils.toMinutes(FileTimeUtils.getEndCalendar(selectedFile, calendar))
            // 如果在范围内
            if (currentTimeSec in startSec..endSec) {
                // 在范围内。不查找
                return
            }
        }

        val find = FileDataSearch.companion.findFileData(currentTimeSec, allFiles)
        // selectFile is called with false here, so the listener is notified directly, and only
        // when a different file is found.
        if (find != null && find != adapter.selectedFile) {
            adapter.selectFile(find, false)
            adapter.selectionListener?.onSelectionChanged(find)
        }
    }

    fun enterSelectMode() {
        adapter.isSelectionMode = true
        adapter.notifyDataSetChanged()
    }
}
