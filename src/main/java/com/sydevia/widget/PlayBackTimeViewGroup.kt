/*
 * Shows a day's recordings as a vertical time ruler (scrollView with playBackTimeView) beside a
 * file list (fileScrollView), with a clock label (tvTime) that follows whichever one the user
 * moves. Minutes from 0 to 1440 are the shared unit: the ruler maps them to scrollY, and the list
 * maps them to an item plus an offset inside it. setFileListAndSelect loads files and picks a
 * start item. setTimeMin positions both views. The two scroll listeners turn user scrolling back
 * into minutes. Flags shared across callbacks (scrollState, isSkipAlign, nestedScrollStateField,
 * timeText) stop each view's programmatic moves from feeding back into the other.
 */
package com.sydevia.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import callback.LoadCallback
import callback.PlayingItemChangeListener
import com.lib.FunSDK
import com.lib.sdk.struct.H264_DVR_FILE_DATA
import com.sydevia.utils.DebugLog
import com.sydevia.utils.dipToPx
import com.sydevia.utils.setVisibleOrGone
import app.binding.PlayBackTimeViewGroupBinding
import dateutil.DateFormatter
import app.event.AppEvent
import app.event.EventTracker
import java.util.Calendar
import kotlin.math.abs
import event.ItemPosition
import app.playback.gap.TimeInterval

/**
 * Container that keeps the time ruler, the clock text and the recording list on the same moment of
 * the day.
 */
class PlayBackTimeViewGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Stored by setDateAndIndex alongside the value passed on to the file list.
     */
    private var nestedScrollState: Int? = null
    /**
     * Latest ruler scroll state; setTimeMin and the ruler's onScrolled read it to tell user-driven
     * motion from idle.
     */
    private var nestedScrollStateField = NewNestedScrollView.ScrollState.IDLE

    private var lastMinute = -1f
    private var scrollDisabled = false
    private var isFixed = false
    private var lastTouchTime: Long = 0
    /**
     * Set to 1 while the file list is moving and back to 0 when it settles; while 1, the list
     * drives the ruler and the ruler's onScrolled is ignored.
     */
    private var scrollState = 0

    /* 是否忽略对齐 */
    private var isSkipAlign = false

    /**
     * Cleared after the first bottom-of-list event is sent, so that event fires at most once per
     * view instance.
     */
    private var isAutoScroll = true

    private var playBackState = 0

    // 滚动期间拦截另一视图的触摸事件
    val onTouchListener = View.OnTouchListener { _, _ -> true }
    private var topMarginValue = 0
    private var timeListSize = 0

    private val maxTime = "24:00:00"

    /**
     * Inflated and attached to this layout at construction; every child view is reached through
     * it.
     */
    private var binding: PlayBackTimeViewGroupBinding? = PlayBackTimeViewGroupBinding.inflateAttached(
        LayoutInflater.from(context),
        this,
        true
    )
    /**
     * Clock text captured by setGapTime before the ruler scale changes; onLayout and the ruler's
     * onScrolled re-apply it at the new scale.
     */
    private var timeText = ""
    var mTimeGapEnum: TimeInterval = TimeInterval.Companion().defaultEnum
    private val mCalendar = Calendar.getInstance()
    private var pendingDate: String? = null

    init {
        binding?.tvTime?.text = "24:00:00"
        val layoutParams = binding?.tvTime?.layoutParams as ConstraintLayout.LayoutParams
        // Aligns the clock label with the first ruler label by subtracting half of 23 dp from that
        // label's centre.
        topMarginValue = (binding?.playBackTimeView?.firstTextCenter ?: 0) - 23.dipToPx() / 2
        layoutParams.topMargin = topMarginValue
        initScrollListener()
        // List listener: while the list moves, it blocks ruler touches and updates the clock live;
        // once it settles, it snaps the current item and the ruler to the resting position.
        binding?.fileScrollView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val isIdle = newState == RecyclerView.SCROLL_STATE_IDLE
                binding?.clScaleRule?.setVisibleOrGone(isIdle && !scrollDisabled && !isFixed)
                if (isIdle) {
                    binding?.scrollView?.setOnTouchListener(null)
                } else {
                    binding?.scrollView?.setOnTouchListener(onTouchListener)
                }
                // Any state other than idle only marks the list as driving and waits for it to
                // settle.
                if (newState != 0) {
                    scrollState = 1
                    return
                }
                try {
                    val fileView = binding?.fileScrollView
                    if (fileView?.adapterList != null && fileView.adapterList.size != 0) {
                        val scrolledY = fileView.computeVerticalScrollOffset()
                        // The list offset splits into an item index and a remainder inside that
                        // item, the same way syncTimeFromScroll does.
                        val itemIndex = scrolledY / fileView.itemHeight
                        // Past the end of adapterList, the last entry of listFile is used instead.
                        var isOutOfRange = fileView.adapterList.size <= itemIndex
                        var data: H264_DVR_FILE_DATA = if (isOutOfRange) {
                            if (fileView.listFile.size == 0) return
                            fileView.listFile.last()
                        } else {
                            fileView.adapterList[itemIndex]
                        }
                        val scrolled = scrolledY % fileView.itemHeight
                        val startTime = FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(data, mCalendar))
                        val endTime = FileTimeUtils.toMinutes(FileTimeUtils.getEndCalendar(data, mCalendar))
                        val minute: Float?
                        if (startTime == 0f && endTime == 0f) {
                            if (fileView.listFile.size == 0) return
                            data = fileView.listFile.last()
                            isOutOfRange = true
                            minute = null
                        } else {
                            // Example: start 600, end 630, itemHeight 200, remainder 50 gives 600
                            // + 30 × 0.75 = 622.5. An end earlier than start (past midnight) is
                            // replaced by 1440.
                            minute = startTime +
                                ((if (endTime < startTime) 1440f else endTime) - startTime) *
                                (1f - scrolled.toFloat() / fileView.itemHeight)
                            lastMinute = minute
                        }
                        if (isOutOfRange) {
                            // Scrolls the list back onto the fallback file's begin time.
                            fileView.scrollToTime(FileTimeUtils.toMinutes(FileTimeUtils.getBeginTime(data)))
                        }
                        if (isAutoScroll) {
                            val size = binding?.fileScrollView?.adapterList?.size ?: 0
                            // 列表滚动到最后一条时上报一次
                            if (size > 10 && data == fileView.listFile.last()) {
                                isAutoScroll = false
                                EventTracker(AppEvent.SCROLL_PAGE_PLAY_BACK_BOTTOM)
                                    .addParam("playBackState", "" + playBackState).send()
                            }
                        }
                        binding?.fileScrollView?.setCurrentItem(data, true, minute)
                        // Makes the ruler skip its next onScrolled, so the settle above does not
                        // re-align the list from the ruler.
                        isSkipAlign = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs even after an early return or an exception, so the ruler's onScrolled
                    // is never left ignoring input.
                    scrollState = 0
                }
            }

            // Only runs while the list is in its moving state, so programmatic list moves do not
            // rewrite the clock.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (scrollState == 1) {
                    syncTimeFromScroll()
                }
            }
        })
    }

    fun resetFileView() {
        binding?.fileScrollView?.selectAll()
    }

    fun setDateAndIndex(dateAndIndex: String?, nestedScrollState: Int?) {
        this.pendingDate = dateAndIndex
        this.nestedScrollState = nestedScrollState
        binding?.fileScrollView?.setExtra(dateAndIndex, nestedScrollState)
    }

    /**
     * 设置录像文件列表并选出目标条目，滚动通过 post 在之后执行
     */
    fun setFileListAndSelect(
        list: List<H264_DVR_FILE_DATA>?,
        allSelect: Boolean,
        recSearchTypeZoneEnableInt: Int?,
        recSearchTypeZoneEnableInt1: Int?
    ): H264_DVR_FILE_DATA? {
        if (list == null) return null
        // Replacing a non-empty list disables item binding. setTimeMin re-enables it on its first
        // call with up = true.
        if (!allSelect) {
            val last = binding?.fileScrollView?.listFile?.size ?: 0
            if (last > 0) {
                binding?.fileScrollView?.canBindItemPair = Pair(false, System.currentTimeMillis())
                DebugLog.logErrorMessage("tag1", "设置开关")
            }
        }
        binding?.playBackTimeView?.setFileData(list, recSearchTypeZoneEnableInt)
        binding?.fileScrollView?.setData(list)
        binding?.fileScrollView?.currentPlayItem = null
        if (list.isNotEmpty()) {
            val firstItem = list[0]
            val firstDate = DateFormatter.format(FileTimeUtils.getBeginTime(firstItem), "yyyy-MM-dd")
            val nowDate = DateFormatter.format(
                Calendar.getInstance(),
                "yyyy-MM-dd"
            )
            val isToday = (nowDate == firstDate)
            var targetItem: H264_DVR_FILE_DATA? = null
            // A positive requested time picks the first file whose window, widened by 5 on each
            // side, holds it. Otherwise it picks the first file for today and the last file for
            // other days.
            if (recSearchTypeZoneEnableInt1 != null && recSearchTypeZoneEnableInt1 > 0) {
                // 查找时间段（前后各放宽 5 秒）包含指定时间的文件
                for (item in list) {
                    val st3 = item.st_3_beginTime
                    val st4 = item.st_4_endTime
                    val s = FunSDK.ToTimeType(
                        intArrayOf(
                            st3.st_0_year,
                            st3.st_1_month,
                            st3.st_2_day,
                            st3.st_4_hour,
                            st3.st_5_minute,
                            st3.st_6_second
                        )
                    )
                    val e = FunSDK.ToTimeType(
                        intArrayOf(
                            st4.st_0_year,
                            st4.st_1_month,
                            st4.st_2_day,
                            st4.st_4_hour,
                            st4.st_5_minute,
                            st4.st_6_second
                        )
                    )
                    if (e + 5 >= recSearchTypeZoneEnableInt1 && s - 5 <= recSearchTypeZoneEnableInt1) {
                        targetItem = item
                        break
                    }
                }
            } else if (isToday) {
                targetItem = firstItem
            } else {
                targetItem = list.last()
            }

            // If no file matched the requested time, it falls back to the same today/other-day
            // choice, so targetItem is non-null from here on.
            targetItem = targetItem ?: if (!isToday) list.last() else firstItem
            val time = targetItem?.let { FileTimeUtils.getBeginTime(it) }
            val date = DateFormatter.format(time, "HH:mm:ss")
            binding?.tvTime?.text = date
            DebugLog.logErrorMessage("tag1", "5 text = ${binding?.tvTime?.text}")
            lastMinute = -1f
            // The scroll is posted so it runs after the new data has been laid out. The non-select
            // path posts twice through applyTimeAndScroll.
            if (allSelect) {
                post { scrollToSelectedItem(targetItem) }
            } else {
                setCurrentPlay(targetItem, true)
                post { applyTimeAndScroll(date, targetItem) }
            }
            return targetItem
        }
        return null
    }

    /**
     * 滚动到选中 item
     */
    private fun scrollToSelectedItem(targetItem: H264_DVR_FILE_DATA?) {
        // targetItem is never null here, because setFileListAndSelect only posts this call after
        // resolving a target from a non-empty list.
        setTimeMin(FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(targetItem!!, mCalendar)))
    }

    /**
     * 设置时间文字 + 滚动到目标位置
     */
    private fun applyTimeAndScroll(timeText: String, targetItem: H264_DVR_FILE_DATA?) {
        binding?.tvTime?.text = timeText
        DebugLog.logErrorMessage("tag1", "6 text = ${binding?.tvTime?.text}")
        // The inner post runs setTimeMin after the layout this requests, so the ruler and list
        // have their new sizes before scrolling.
        requestLayout()
        post {
            setTimeMin(FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(targetItem!!, mCalendar)), false)
        }
    }

    fun clearSelectedFiles() {
        binding?.fileScrollView?.selectItemSet?.clear()
        binding?.fileScrollView?.exitSelectState()
    }

    fun refreshFileView() {
        binding?.fileScrollView?.clearCurrentItem()
    }

    fun setPlayBackState(playBackState: Int) {
        this.playBackState = playBackState
        binding?.fileScrollView?.setPosition(playBackState)
    }

    private fun syncTimeFromText() {
        // A text that cannot be parsed becomes minute 0.
        val time = parseTimeOrZero(timeText)
        setTimeMin(time, false, null)
    }

    private fun updateGapButtons() {
        // Each button is selected only while the scale is not yet at its limit in that direction.
        binding?.ivScaleAdd?.isSelected = mTimeGapEnum.gapMin != TimeInterval.Companion().minGapMin
        binding?.ivScaleSmall?.isSelected = mTimeGapEnum.gapMin != TimeInterval.Companion().maxGapMin
    }

    fun showFileTime(targetItem: H264_DVR_FILE_DATA?) {
        if (targetItem == null) return
        val time = FileTimeUtils.getBeginTime(targetItem)
        val date = DateFormatter.format(time, "HH:mm:ss")
        binding?.tvTime?.text = date
        DebugLog.logErrorMessage("tag1", "9 text = ${binding?.tvTime?.text}")
    }

    fun clearOnAttach() {
        clearSelectedFiles()
    }

    fun resetSelection() {
        clearSelectedFiles()
    }

    fun setScrollEnabled(enabled: Boolean) {
        scrollDisabled = !enabled
        // The scale controls show only when scrolling is enabled and the view is not fixed.
        binding?.clScaleRule?.setVisibleOrGone(enabled && !isFixed)
    }

    /**
     * Wires the ruler listener, the scale buttons and item clicks on the list; each ends in
     * setTimeMin or the list's own positioning.
     */
    private fun initScrollListener() {
        binding?.scrollView?.setListener(object : NewNestedScrollView.OnNestedScrollListener {
            override fun onTouchDown(event: MotionEvent?) {
                lastTouchTime = System.currentTimeMillis()
            }

            override fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int) {
                // The list is driving, so this ruler movement came from syncTimeFromScroll and
                // must not be echoed back.
                if (scrollState == 1) return
                if (isSkipAlign) {
                    isSkipAlign = false
                    DebugLog.logErrorMessage("tag1", "忽略对齐")
                    return
                }
                val itemHeight = binding?.playBackTimeView?.itemHeight
                val gapMin = binding?.playBackTimeView?.mTimeGapEnum?.gapMin
                // At or above the top, the ruler shows the end of the day.
                if (t <= 0) {
                    binding?.tvTime?.text = maxTime
                    DebugLog.logErrorMessage("tag1", "1 text = ${binding?.tvTime?.text}")
                    return
                }
                // With no captured text, the minute is derived from scrollY by the inverse of
                // setTimeMin: itemHeight 100, gapMin 10, t 8400 gives 1440 − 840 = 600.
                if (TextUtils.isEmpty(timeText) || (timeText == "null")) {
                    val min = 1440 - t.toFloat() / itemHeight!! * gapMin!!
                    // The list follows only while the ruler is in motion, which keeps programmatic
                    // settles from moving it.
                    if (nestedScrollStateField != NewNestedScrollView.ScrollState.IDLE) {
                        val date = formatMinutes(min)
                        binding?.tvTime?.text = date
                        DebugLog.logErrorMessage("tag1", "3 text = ${binding?.tvTime?.text}")
                        setFileMinute(min)
                    }
                } else {
                    binding?.tvTime?.text = timeText
                    DebugLog.logErrorMessage("tag1", "2 text = ${binding?.tvTime?.text}")
                    syncTimeFromText()
                    timeText = ""
                }
                lastMinute = -1f
            }

            override fun onTouchUp(ev: MotionEvent) {}

            override fun onScrollStateChanged(newState: NewNestedScrollView.ScrollState, isSlowEnough: Boolean) {
                if (newState == NewNestedScrollView.ScrollState.IDLE) {
                    binding?.fileScrollView?.setOnTouchListener(null)
                } else {
                    binding?.fileScrollView?.setOnTouchListener(onTouchListener)
                }
                lastMinute = -1f
                nestedScrollStateField = newState
                // Scale controls update only if the last touch-down was more than 250 ms ago.
                if (abs(System.currentTimeMillis() - lastTouchTime) > 250) {
                    binding?.clScaleRule?.setVisibleOrGone(
                        (NewNestedScrollView.ScrollState.IDLE != newState || scrollDisabled || isFixed).not()
                    )
                }
                // A slow stop reads the minute back from the clock text and snaps the list to the
                // file at that time.
                if (NewNestedScrollView.ScrollState.IDLE == newState && isSlowEnough) {
                    val timeTextStr = binding?.tvTime?.text?.toString()
                    val timeMin = parseTimeOrNull(timeTextStr)
                    if (timeMin == null) return
                    val findIndexBinary = binding?.fileScrollView?.findIndexBinary(timeMin)
                    // A non-negative index marks the file holding that minute as current. Null
                    // stops here, and -1 falls through to the nearest-file search.
                    if (findIndexBinary == null || findIndexBinary != -1) {
                        if (findIndexBinary == null) return
                        val targetItem = binding?.fileScrollView?.listFile?.get(findIndexBinary)
                        binding?.fileScrollView?.setCurrentItem(targetItem, true, timeMin)
                        return
                    }
                    val nearestIndex = binding?.fileScrollView?.findNearestIndex(timeMin)
                    if (nearestIndex != null) {
                        val targetItem = binding?.fileScrollView?.listFile?.get(nearestIndex)
                        val time = targetItem?.let { FileTimeUtils.getBeginCalendar(it, mCalendar) }
                            ?.let { FileTimeUtils.toMinutes(it) }
                        // The gap case moves the ruler to the nearest file's begin time instead of
                        // leaving it between recordings.
                        time?.let { setTimeMin(it) }
                        binding?.fileScrollView?.setCurrentItem(targetItem, true)
                    }
                }
            }
        }
        )
        binding?.ivScaleAdd?.setOnClickListener { v: View -> this.onPrevGapClick(v) }
        binding?.ivScaleSmall?.setOnClickListener { v: View -> this.onNextGapClick(v) }
        binding?.fileScrollView?.callBack = (object :
            ItemClickCallback {
            override fun onItemClick(item: H264_DVR_FILE_DATA) {
                setTimeMin(FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(item, mCalendar)))
            }
        }
        )
    }

    private fun onPrevGapClick(view: View) {
        // Does nothing when getLastEnum returns null; onNextGapClick does the same with
        // getNextEnum.
        val lastEnum = mTimeGapEnum.getLastEnum(mTimeGapEnum)
        if (lastEnum != null) {
            setGapTime(lastEnum)
        }
    }


    private fun onNextGapClick(view: View) {
        val nextEnum = mTimeGapEnum.getNextEnum(mTimeGapEnum)
        if (nextEnum != null) {
            setGapTime(nextEnum)
        }
    }

    fun isAtStartTime(): Boolean {
        val timeStr = binding?.tvTime?.text
        // True only when the clock text is exactly midnight.
        return "00:00:00" == timeStr
    }

    fun setFileData(it: ItemPosition) {
        binding?.fileScrollView?.refreshThumbnail(it)
    }

    /**
     * Builds "HH:mm:ss" from fractional minutes: 90.5 gives hours 1, minutes 30, seconds 30, so
     * "01:30:30". Seconds are truncated, not rounded.
     */
    private fun formatMinutes(minutes: Float): String {
        val seconds = (minutes % 1) * 60
        val hours = (minutes / 60).toInt()
        val mins = (minutes % 60).toInt()
        val strHour = if (mins < 10) "0$mins" else mins.toString()
        val strMin = if (hours < 10) "0$hours" else hours.toString()
        val strSecond = if (seconds < 10) "0${seconds.toInt()}" else seconds.toInt().toString()
        return "$strMin:$strHour:$strSecond"
    }

    fun postScrollToTop() {
        // Posted to the main looper, so the scroll view reaches its end after any pending layout.
        Handler(Looper.getMainLooper()).post { scrollFileViewDown() }
    }

    private fun scrollFileViewDown() {
        binding?.scrollView?.fullScroll(View.FOCUS_DOWN)
    }

    fun resetFileViewItems() {
        binding?.fileScrollView?.resetItems()
    }

    fun setFixed(isFixed: Boolean) {
        this.isFixed = isFixed
        // Same visibility rule as setScrollEnabled, applied without checking scroll state.
        binding?.clScaleRule?.setVisibleOrGone((scrollDisabled || isFixed).not())

    }

    /**
     * "01:30:30" gives 90 + 30/60 = 90.5. Too few parts or non-numeric parts give 0 rather than
     * failing.
     */
    private fun parseTimeOrZero(str: String): Float {
        return try {
            val split = str.split(":")
            val hour = split[0]
            val min = split[1]
            val second = split[2]
            val minuteVal = (hour.toInt() * 60 + min.toInt()).toFloat()
            val secMin = second.toInt() / 60.0f
            minuteVal + secMin
        } catch (e: Exception) {
            e.printStackTrace()
            0.0f
        }
    }

    /**
     * Same parsing as parseTimeOrZero, but empty or bad text gives null, so callers can skip.
     */
    private fun parseTimeOrNull(str: String?): Float? {
        if (TextUtils.isEmpty(str)) return null
        return try {
            val split = str!!.split(":")
            val hour = split[0]
            val min = split[1]
            val second = split[2]
            hour.toInt() * 60 + min.toInt() + second.toInt() / 60.0f
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    fun getCurrentPlay(): H264_DVR_FILE_DATA? {
        return binding?.fileScrollView?.currentItem
    }

    fun getSelectFiles(): HashSet<H264_DVR_FILE_DATA>? {
        return binding?.fileScrollView?.selectItemSet
    }

    private fun setFileMinute(minute: Float) {
        binding?.fileScrollView?.scrollToTime(minute)
    }

    /**
     * 根据底部列表当前滚动位置，实时更新顶部时钟文字
     * 只在列表手动滚动时（scrollState == 1）被调用
     */
    private fun syncTimeFromScroll() {
        val rv = binding?.fileScrollView ?: return
        val list = rv.adapterList
        if (list.isNullOrEmpty()) return
        val scrolledY = rv.computeVerticalScrollOffset()

        // 在当前 item 时间段内插值计算分钟数
        val itemIndex = scrolledY / rv.itemHeight
        // Past the end of adapterList, the clock is left unchanged.
        if (rv.adapterList.size <= itemIndex) return
        val currentItem = rv.adapterList[itemIndex]
        val scrolled = scrolledY % rv.itemHeight
        val startTime = FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(currentItem, mCalendar))
        val endTime = FileTimeUtils.toMinutes(FileTimeUtils.getEndCalendar(currentItem, mCalendar))

        // Same zero-time fallback as the list's settle handler, but it only shows the last file's
        // begin time.
        if (startTime == 0f && endTime == 0f) {
            if (rv.listFile.size == 0) return
            val lastFile = rv.listFile.last()
            val minutes = FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(lastFile, mCalendar))
            val formatMinutes = formatMinutes(minutes)
            binding?.tvTime?.text = formatMinutes
            DebugLog.logErrorMessage("tag1", "7 text = ${binding?.tvTime?.text}")
            return
        }

        // 已过该项的比例（0→1）
        val ratio = scrolled / rv.itemHeight.toFloat()

        // 在开始~结束之间线性插值
        val minuteFloat = startTime + ((if (endTime < startTime) 1440f else endTime) - startTime) * (1f - ratio)
        val text = formatMinutes(minuteFloat)
        binding?.tvTime?.text = text

        // 同步刻度尺背景滚动位置
        val gapMin = binding?.playBackTimeView?.mTimeGapEnum?.gapMin
        val itemHeight = binding?.playBackTimeView?.itemHeight
        // The ruler follows the interpolated minute using the same mapping as setTimeMin, and only
        // while the list is still driving.
        val targetScrollY = ((1440 - minuteFloat) / gapMin!! * itemHeight!!).toInt()
        val currentY = binding?.scrollView?.scrollY
        if ((currentY == null || currentY != targetScrollY) && scrollState == 1) {
            binding?.scrollView?.scrollY = targetScrollY
        }
    }

    override fun onLayout(
        changed: Boolean, left: Int, top: Int, right: Int, bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // Keeps re-applying the captured clock text on every layout until the ruler's onScrolled
        // clears it.
        if (!TextUtils.isEmpty(timeText)) {
            syncTimeFromText()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A zero height is skipped so the ruler footer is not set from an unmeasured size.
        if (height == 0) return
        binding?.playBackTimeView?.updateFooterHeight(height)
    }

    fun setCallBack(loadImageCallBack: LoadCallback) {
        binding?.fileScrollView?.loadCallback = loadImageCallBack
    }

    /**
     * Scrolls to the file's begin time first, then marks it current in the list.
     */
    fun setCurrentPlay(currentDownFile: H264_DVR_FILE_DATA?, isNext: Boolean = false) {
        if (currentDownFile != null) {
            setTimeMin(FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(currentDownFile, mCalendar)))
            binding?.fileScrollView?.setCurrentItem(currentDownFile, isNext)
        }
    }

    fun setGapTime(timeGapEnum: TimeInterval) {
        this.mTimeGapEnum = timeGapEnum
        val timeList: List<String?> = timeGapEnum.timeList
        binding?.playBackTimeView?.setGapTime(mTimeGapEnum)
        updateGapButtons()
        // On calls after the first, this captures the clock text so the moment shown is kept
        // across the scale change.
        if (timeListSize != 0) {
            timeText = binding?.tvTime?.text.toString()
        }
        timeListSize = timeList.size
    }

    fun setPlayingItemChangeListener(playingItemChangeListener: PlayingItemChangeListener) {
        binding?.fileScrollView?.playingItemChangeListener = playingItemChangeListener

    }

    /**
     * 设置当前时间视图的分钟数（0~1440）。
     *
     * @param minute 时间（分钟，0~1440；可浮点小数）
     * @param up        为 true 时同时检查并切换当前播放条目
     * @param timeText      附加时间文字
     */
    fun setTimeMin(minute: Float, up: Boolean = false, timeText: String? = null) {
        var currentPlay: H264_DVR_FILE_DATA? = null
        // With up, binding is re-enabled even if the call then returns early because either view
        // is still moving.
        if (up) {
            // 先刷新当前条目的"绑定状态"开关
            val canBindItemPair = binding?.fileScrollView?.canBindItemPair
            if (canBindItemPair != null && !canBindItemPair.first) {
                binding?.fileScrollView?.canBindItemPair = Pair(true, System.currentTimeMillis())
                binding?.fileScrollView?.mAdapter?.notifyDataSetChanged()
            }
        }
        // 顶部刻度尺未停止滚动时跳过
        if (up && NewNestedScrollView.ScrollState.IDLE != nestedScrollStateField) return
        // 底部列表正在滚动时跳过
        if (up && binding?.fileScrollView?.scrollState != 0) return

        if (TextUtils.isEmpty(timeText).not()) {
            binding?.tvTime?.text = timeText
        }
        // 刻度尺定位
        val gapMin = binding?.playBackTimeView?.mTimeGapEnum?.gapMin
        val itemHeight = binding?.playBackTimeView?.itemHeight
        val targetScrollY = ((1440 - minute) / gapMin!! * itemHeight!!).toInt()
        val currentY = binding?.scrollView?.scrollY
        if (currentY == null || currentY != targetScrollY) {
            binding?.scrollView?.scrollY = targetScrollY
        }
        // 底部列表定位
        binding?.fileScrollView?.scrollToTime(minute)
        lastMinute = minute

        // 判断当前播放是否需要切换到另一条文件
        if (up) {
            val currentPlayItem = binding?.fileScrollView?.currentPlayItem
            if (currentPlayItem != null) {
                val begin = FileTimeUtils.toMinutes(FileTimeUtils.getBeginCalendar(currentPlayItem, mCalendar))
                val end = FileTimeUtils.toMinutes(FileTimeUtils.getEndCalendar(currentPlayItem, mCalendar))
                // 时间仍在当前播放条目的区间内则不切换
                if (begin <= minute && minute <= end) return

            }

            val hitFile = binding?.fileScrollView?.findItemAt(minute)
            currentPlay = binding?.fileScrollView?.currentItem
            if (hitFile == null) return
            if (hitFile != currentPlay) {
                binding?.fileScrollView?.setCurrentItem(hitFile)
                binding?.fileScrollView?.playingItemChangeListener?.onSelectionChanged(hitFile)
            }
        }
    }

}
