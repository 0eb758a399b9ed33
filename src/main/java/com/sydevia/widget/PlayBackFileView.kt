/*
 * Shows a day's recorded video files as a scrolling list and keeps the list's scroll position in
 * step with a playback time given in minutes. Records go into listFile. The adapter reads
 * adapterList, which holds the same records plus ten blank padding items, behind one blank header
 * view; this header is why indexOffset is added to a record index to get an adapter position. A
 * tap on a thumbnail either makes that record the current playing item or toggles it in
 * selectItemSet, depending on selectState. Rows with no cached thumbnail report themselves through
 * loadCallback, and refreshThumbnail later draws the image into the visible row.
 */
package com.sydevia.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.connect.cofeonline.smart.R
import com.lib.sdk.struct.H264_DVR_FILE_DATA
import com.sydevia.utils.DebugLog
import com.sydevia.utils.FileDataSearch
import com.sydevia.utils.dipToPx
import com.sydevia.utils.dpToPx
import com.sydevia.utils.loadImage
import com.sydevia.utils.setVisibleOrGone
import com.sydevia.utils.setVisibleOrInvisible
import event.ItemPosition
import callback.LoadCallback
import callback.PlayingItemChangeListener
import app.util.DateUtil
import java.util.Calendar
import kotlin.math.abs

class PlayBackFileView : RecyclerView {

    companion object {


        /**
         * Handles taps on a row's thumbnail or checkbox, reading the record at the reported
         * position from the adapter's own list.
         */
        private fun onItemChildClick(
            playBackFileView: PlayBackFileView,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            val h264DvrFileData = playBackFileView.mAdapter.getItem(position)
            // Trailing placeholder items have no begin time
            if (h264DvrFileData.st_3_beginTime.st_0_year == 0) {
                return
            }
            when (view.id) {
                R.id.ivSelect -> {
                    // The checkbox's selected flag and selectItemSet are flipped together, so the
                    // checkmark and the set stay in step.
                    view.isSelected = !view.isSelected
                    if (view.isSelected) {
                        playBackFileView.selectItemSet.add(h264DvrFileData)
                    } else {
                        playBackFileView.selectItemSet.remove(h264DvrFileData)
                    }
                }

                R.id.ivVideoRecord -> {
                    // Outside select mode a thumbnail tap tells callBack first, then makes the
                    // record current with linked set, so playingItemChangeListener also hears of
                    // it with fromClick true.
                    if (!playBackFileView.selectState) {
                        playBackFileView.callBack?.onItemClick(h264DvrFileData)
                        playBackFileView.setCurrentItem(h264DvrFileData, true, fromClick = true)
                    } else {
                        // In select mode the thumbnail acts as a second checkbox, so the row's
                        // ivSelect is found through the shared parent and toggled; if no such view
                        // is found, the tap does nothing.
                        val findViewById =
                            (view.parent as ViewGroup?)?.findViewById<View>(R.id.ivSelect)
                        findViewById?.apply {
                            isSelected = !isSelected
                            if (isSelected) {
                                playBackFileView.selectItemSet.add(h264DvrFileData)
                            } else {
                                playBackFileView.selectItemSet.remove(h264DvrFileData)
                            }
                        }
                    }
                }
            }
        }
    }


    var extraKey: String? = null

    var extraValue: Int? = null


    fun setExtra(key: String?, value: Int?) {
        extraKey = key
        extraValue = value
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var playingItemChangeListener: PlayingItemChangeListener? = null


    var loadCallback: LoadCallback? = null

    var callBack: ItemClickCallback? = null

    var currentPlayItem: H264_DVR_FILE_DATA? = null

    val currentItem: H264_DVR_FILE_DATA?
        get() = currentPlayItem

    var selectState = false

    /**
     * Real records only; a record's index here plus indexOffset is its adapter position.
     */
    var listFile = ArrayList<H264_DVR_FILE_DATA>()

    /**
     * Backs the adapter directly, so changing it and calling notifyDataSetChanged is how the rows
     * are updated.
     */
    var adapterList = ArrayList<H264_DVR_FILE_DATA>()

    private val calender = Calendar.getInstance()

    /**
     * Replaced in init by resources.dpToPx(66f); scrollToTime uses it as the height of each row.
     */
    var itemHeight = 66.dipToPx()

    // Height of the blank header placed before the records
    private val paddingHeight = 66.dipToPx()

    // Number of header views ahead of the records in the adapter
    private var indexOffset = 1


    /**
     * Counts the header and the real records but not the blank trailing items; for example, if
     * 66dp converts to 198px, five records give 198 + 5 × 198 = 1188.
     */
    fun getCanScrollHeight(): Int {
        return paddingHeight + listFile.size * itemHeight
    }


    fun exitSelectState() {
        selectItemSet.clear()
        selectState = false
        mAdapter.notifyDataSetChanged()
    }

    fun enterSelectState() {
        selectState = true
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Works as a toggle: when every record is already selected the selection is cleared, otherwise
     * every record is added, and select mode is switched on in both cases.
     */
    fun selectAll() {
        if (isAllSelected()) {
            selectState = true
            selectItemSet.clear()
            mAdapter.notifyDataSetChanged()
        } else {
            selectState = true
            selectItemSet.addAll(listFile)
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun isAllSelected(): Boolean {
        // Compares sizes only; with an empty list both sizes are zero, so selectAll takes the
        // clearing branch.
        return selectItemSet.size == listFile.size
    }


    /**
     * Returns -1 when no record matches, and scrollToTime relies on this value.
     */
    fun findIndexBinary(time: Float): Int {
        return FileDataSearch.companion.findFileIndex(time, listFile)
    }

    fun findItemAt(time: Float): H264_DVR_FILE_DATA? {
        return FileDataSearch.companion.findFileData(time, listFile)
    }


    /**
     * A HashSet, so membership and checkbox state depend on the record type's equals and hashCode.
     */
    var selectItemSet = HashSet<H264_DVR_FILE_DATA>()


    /**
     * While first is false and second is a time in milliseconds no more than 1000 ms from now,
     * rows skip thumbnail loading and show only the placeholder.
     */
    var canBindItemPair: Pair<Boolean, Long> = Pair(true, 0L)

    var mAdapter: BaseQuickAdapter<H264_DVR_FILE_DATA, BaseViewHolder>

    init {

        // The adapter is built over adapterList itself, not a copy, which is why setData and
        // resetItems can refill that list in place.
        mAdapter =
            object : BaseQuickAdapter<H264_DVR_FILE_DATA, BaseViewHolder>(
                R.layout.item_playback_video_record,
                adapterList
            ) {
                override fun convert(
                    baseViewHolder: BaseViewHolder,
                    h264DvrFileData: H264_DVR_FILE_DATA
                ) {
                    convertItemView(baseViewHolder, h264DvrFileData)
                }


            }

        itemHeight = resources.dpToPx(66f)
        layoutManager = LinearLayoutManager(context)
        // A one-pixel-wide blank header of paddingHeight; it is the one view that indexOffset = 1
        // accounts for.
        mAdapter.addHeaderView(View(context).apply {
            layoutParams = LayoutParams(1, paddingHeight)
        })
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(this, adapter, view, position)
        }
        // Child clicks are reported only for these two ids.
        mAdapter.addChildClickViewIds(
            R.id.ivVideoRecord,
            R.id.ivSelect
        )
        setAdapter(mAdapter)


    }

    fun setData(data: List<H264_DVR_FILE_DATA>?) {
        // A null list is ignored and the old data stays shown; an empty list leaves only the ten
        // blank items.
        data ?: return
        selectItemSet.clear()
        listFile.clear()
        listFile.addAll(data)
        adapterList.clear()
        adapterList.addAll(data)
        // Blank trailing items so the last records can be scrolled up
        for (i in 1..10) {
            adapterList.add(H264_DVR_FILE_DATA())
        }
        mAdapter.notifyDataSetChanged()
    }


    fun refreshThumbnail(it: ItemPosition) {
        try {
            // First trusts the given position if the record there still matches. Otherwise it
            // scans the whole list, where the last match wins and -1 means not found. Either way
            // the header offset is added to give an adapter position.
            val index1 = if (
                (listFile.size > it.position)
                && (it.item == listFile[it.position])
            ) it.position + indexOffset else {
                var found = -1
                listFile.forEachIndexed { index, data ->
                    if (it.item == data) {
                        found = indexOffset + index
                    }
                }
                found
            }
            if (index1 != -1) {
                val localFirstPicPath = it.item.getLocalFirstPicPath()
                // Null when that row is not currently bound on screen; the row then picks up the
                // cached path the next time it is bound.
                val imageView = mAdapter.getViewByPosition(index1, R.id.ivVideoRecord) as ImageView?
                imageView?.loadImage(
                    localFirstPicPath,
                    10,
                    placeHolder = R.drawable.ic_default_play
                )

            }
        } catch (e: Exception) {
            // Any failure while finding or loading is printed and otherwise dropped.
            e.printStackTrace()
        }
    }


    private fun convertItemView(holder: BaseViewHolder, data: H264_DVR_FILE_DATA) {

        val tvRecordTime = holder.getView<TextView>(R.id.tvRecordTime)
        val ivVideoRecord = holder.getView<ImageView>(R.id.ivVideoRecord)
        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        val tvVideoTime = holder.getView<TextView>(R.id.tvVideoTime)
        val ivPlaying = holder.getView<ImageView>(R.id.ivPlaying)
        val viewPlayingBg = holder.getView<View>(R.id.viewPlayingBg)
        val viewPlayingShape = holder.getView<View>(R.id.viewPlayingShape)
        val itemRoot = holder.getView<View>(R.id.itemRoot)
        val ivHuman = holder.getView<View>(R.id.ivHuman)
        val ivCar = holder.getView<View>(R.id.ivCar)
        val ivPackage = holder.getView<View>(R.id.ivPackage)
        val ivPet = holder.getView<View>(R.id.ivPet)

        if (data.st_3_beginTime.st_0_year == 0) {
            // Invisible rather than gone, so blank padding rows keep their height and the scroll
            // arithmetic still holds.
            itemRoot.setVisibleOrInvisible(false)
            return
        }
        itemRoot.setVisibleOrInvisible(true)


        val beginCa = FileTimeUtils.getBeginTime(data)
        val endCa = FileTimeUtils.getEndTime(data)
        tvRecordTime.text = DateUtil.formatCalendar(beginCa, "HH:mm:ss")
        // For example, 10:00:00 to 10:02:05 is 125 s, which gives min 2 and sec 5, shown as 2'05".
        var sec = (endCa.timeInMillis - beginCa.timeInMillis) / 1000
        val min = sec / 60
        sec %= 60
        var s = "$sec"
        if (sec < 10) {
            s = "0$sec"
        }
        tvVideoTime.text = "$min'$s\""

        // Use the cached thumbnail if there is one, otherwise show the placeholder and request it
        val canBind = if (!canBindItemPair.first && abs(
                System.currentTimeMillis() - canBindItemPair.second
            ) <= 1000
        ) {
            ivVideoRecord.setImageResource(R.drawable.ic_default_play)
            true
        } else {
            val localFirstPicPath = data.getLocalFirstPicPath()
            if (!TextUtils.isEmpty(localFirstPicPath)) {
                ivVideoRecord.loadImage(
                    localFirstPicPath,
                    10,
                    placeHolder = R.drawable.ic_default_play
                )
                true
            } else {
                ivVideoRecord.setImageResource(R.drawable.ic_default_play)
                // The position passed on has the header offset removed, so it matches the listFile
                // index that refreshThumbnail checks first.
                loadCallback?.onLoad(
                    Pair(
                        holder.absoluteAdapterPosition - indexOffset,
                        data
                    )
                )
                true
            }
        }

        // The playing highlight is drawn only on the row whose record equals currentPlayItem;
        // every other row hides it.
        ivPlaying.setVisibleOrGone((data == currentPlayItem))
        viewPlayingBg.setVisibleOrGone((data == currentPlayItem))
        viewPlayingShape.setVisibleOrGone((data == currentPlayItem))
        ivSelect.setVisibleOrGone(selectState)
        ivSelect.isSelected = selectItemSet.contains(data)
        val label = data.label
        var foundPerson = false
        var foundPet = false
        var foundPackage = false
        var foundCar = false
        // Detection icons show only for rows with labels and only outside select mode. They are at
        // full opacity on the playing row and half opacity elsewhere.
        if (label != null && label.isNotEmpty()) {
            if (data == currentPlayItem) {
                ivHuman.alpha = 1f
                ivCar.alpha = 1f
                ivPackage.alpha = 1f
                ivPet.alpha = 1f
            } else {
                ivHuman.alpha = 0.5f
                ivCar.alpha = 0.5f
                ivPackage.alpha = 0.5f
                ivPet.alpha = 0.5f
            }
            // The labels are joined into one string and searched by substring.
            label.joinToString().run {
                foundPerson = contains("person") && !selectState
                foundPet = contains("pet") && !selectState
                foundPackage = contains("package") && !selectState
                foundCar = contains("car") && !selectState && canBind
            }
        }
        ivHuman.setVisibleOrGone(foundPerson)
        ivCar.setVisibleOrGone(foundCar)
        ivPackage.setVisibleOrGone(foundPackage)
        ivPet.setVisibleOrGone(foundPet)
    }


    /**
     * @return null if no record is near the given time
     */
    fun findNearestIndex(curMinutes: Float): Int? {
        // Null comes back only for an empty list, and a single record is returned whatever the
        // time. For each record the distance is the smaller gap from curMinutes to its begin or
        // end. The loop stops at the first distance that does not shrink and returns the previous
        // index. For example, with 10:00–10:05, 11:00–11:05 and 12:00–12:05 and curMinutes 662,
        // the distances are 57, 2 and 58, so the result is 1.
        if (listFile.size == 1) {
            return 0
        }
        var pos = -1
        var min = -1f

        for (i in listFile.indices) {
            val fileData = listFile[i]
            // Despite the names, start1 holds the end minute and end2 the begin minute.
            val start1 = FileTimeUtils.toMinutes(FileTimeUtils.getEndCalendar(fileData, calender))
            val end2 = FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(fileData, calender))
            // A record running past midnight ends at the end of the day
            var end1 = if (start1 < end2) {
                24 * 60f
            } else start1

            if (min == -1f) {
                min = minOf(abs(curMinutes - end1), abs(curMinutes - end2)).also {
                    pos = i
                }
                continue
            }
            end1 = minOf(abs(curMinutes - end1), abs(curMinutes - end2))
            if (min <= end1) {
                return i - 1
            } else {
                min = end1
                pos = i
            }
        }
        return if (min != -1f) pos else null
    }

    private var lastIndex = -1

    fun scrollToTime(curMinutes: Float) {
        // Try the last matched record before searching the whole list
        var index = -1
        // The cached index is used only if it is still inside the list and its record covers
        // curMinutes.
        if (lastIndex != -1 && lastIndex < listFile.size) {
            val temp = listFile[lastIndex]
            val start = FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(temp, calender))
            val end = FileTimeUtils.toMinutes(FileTimeUtils.getEndCalendar(temp, calender)).let {
                if (it < start) 24 * 60f else it
            }
            if (curMinutes in start..end) {
                index = lastIndex
            }
        }
        if (index == -1) {
            index = findIndexBinary(curMinutes)
            // The search result is cached even when it is -1.
            lastIndex = index
        }
        if (index != -1) {
            val fileData = listFile[index]
            val start = FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(fileData, calender))
            val end = FileTimeUtils.toMinutes(FileTimeUtils.getEndCalendar(fileData, calender)).let {
                // A record whose end falls before its begin is taken to run to minute 1440.
                if (it < start) 24 * 60f else it
            }
            if (curMinutes in start..end) {
                val top = computeVerticalScrollOffset()
                // The offset moves from (index + 1) row heights at the record's begin to index row
                // heights at its end. For example, with index 2, 600–610 and curMinutes 604 the
                // fraction is 0.4, giving 2.6 × 198 = 514.8 px for 198-px rows.
                val t = (index - (curMinutes - start) / (end - start) + 1) * itemHeight
                val dy = t - top
                if (dy == 0.0f) {
                    return
                }
                // The difference is truncated to whole pixels; nothing scrolls if curMinutes lies
                // outside the found record.
                smoothScrollBy(0, dy.toInt())
            }
        }

    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun clearCurrentItem() {
        // Every row is rebound so that the playing highlight disappears everywhere.
        currentPlayItem = null
        mAdapter.notifyDataSetChanged()
    }

    /** Empties the list: the records, the selection and the playing record. */
    fun resetItems() {
        selectItemSet.clear()
        listFile.clear()
        // The blank trailing items go too, so the adapter is left with only its header until
        // setData runs again.
        adapterList.clear()
        currentPlayItem = null
        mAdapter.notifyDataSetChanged()
    }

    private var position = 0

    fun setCurrentItem(
        item: H264_DVR_FILE_DATA?,
        linked: Boolean = false,
        absolute: Float? = null,
        fromClick: Boolean = false
    ) {
        // A null item is ignored and the current item is kept.
        item ?: return
        currentPlayItem = item

        // A full rebind is used because both the old and the new playing rows must redraw.
        mAdapter.notifyDataSetChanged()
        // Only linked calls reach playingItemChangeListener, passing on absolute and fromClick;
        // the default call only updates the list.
        if (linked) {
            DebugLog.logDebug("tag1", "setCurrentItem")
            playingItemChangeListener?.onSelectionChanged(item, absolute, fromClick)
        }
    }

}
