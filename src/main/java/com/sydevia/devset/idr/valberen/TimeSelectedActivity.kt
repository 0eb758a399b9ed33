/*
 * Edits a weekly on/off schedule for a road lamp config, one day of 24 hourly flags at a time, and
 * saves it back through RoadLampViewModel. loadFromIntent fills the view model's originalSlots
 * (the working copy) and slotSelections (the baseline) from the config's timeSections, and the
 * grid writes each edit into originalSlots for the shown day. daySelected records which weekday
 * buttons are ticked; saveCurrentDay copies the shown day's flags onto those days before any save
 * or day switch. Saving turns every day back into section strings, writes them into the live
 * config and waits for the save-result LiveData. That observer returns the config to the caller
 * and resets the baseline that confirmExit compares against.
 */
package com.sydevia.devset.idr.valberen

import android.app.Activity
import android.content.Intent
import app.base.BaseVbActivity
import app.binding.ActivityLampTimeSettingBinding
import app.util.AppUtils
import com.lib.FunSDK
import com.sydevia.data.CameraRoadLampConfig
import com.sydevia.dialog.CommonDialogs
import com.sydevia.utils.ToastUtils
import com.sydevia.widget.OnDayTimeSelectedView
import valberen.RoadLampViewModel

class TimeSelectedActivity :
    BaseVbActivity<ActivityLampTimeSettingBinding, RoadLampViewModel>(
        ActivityBindingInflater,
        RoadLampViewModel::class.java
    ) {
    /**
     * Index of the weekday shown in the grid, 0 for Sunday through 6 for Saturday; set from the
     * "curDay" extra and moved by the arrow buttons.
     */
    private var selectedDay = 0
    /**
     * One flag per loaded day; true means that day receives the shown day's schedule on the next
     * saveCurrentDay.
     */
    private var daySelected = ArrayList<Boolean>()

    /**
     * Set only by the exit dialog's save path, so the save-result observer closes the screen after
     * that save but not after a title-bar save.
     */
    private var finishOnSave = false

    override fun initView() {
        getBinding().xbValbeRenTimeSet.setRightTextNoUnderLine()
        // Loading must come first because the size check below reads the slot lists it fills.
        loadFromIntent()
        bindListeners()
        // Runs after loading and closes the screen when the config holds fewer than seven days.
        if ((getViewModel()?.getOriginalSlots()?.size ?: 7) < 7) finish()
    }

    override fun onNewIntent(intent: Intent?) {
        // Only delegates to super; the extras of a new intent are not reloaded into the schedule.
        super.onNewIntent(intent)
    }

    private fun bindListeners() {
        getBinding().xbValbeRenTimeSet.setLeftClick { confirmExit() }
        // Title-bar save: saveCurrentDay runs first so ticked days get the shown schedule, then
        // each day's flags become section strings written into the live config at the same index.
        getBinding().xbValbeRenTimeSet.setRightTvClick {
            saveCurrentDay()

            getViewModel()?.getOriginalSlots()?.indices?.forEach {
                val slot = getViewModel()?.getOriginalSlots()?.get(it)
                val berr = toTimeSections(slot!!)
                // Index it matches the timeSections entry that loadFromIntent parsed into that
                // day.
                getViewModel()?.getCameraRoadLampLiveData()?.value?.timeSections?.set(it, berr)
            }
            // The progress bar stays up until the save-result observer dismisses it.
            getBarHelper().show()
            getViewModel()?.saveRoadLampConfig(getViewModel()?.devId, getCurrentChannel())
        }
        getBinding().OnDayTimeSelectedView.setOnTimeSelectionListener(object : OnDayTimeSelectedView.TimeSelectionListener{
            override fun onSelectionChanged(year: Int, day: Int, timeSlots: BooleanArray) {
                // The year and day arguments are ignored; the edit always lands on selectedDay in
                // the working copy, which confirmExit later compares.
                getViewModel()?.getOriginalSlots()?.set(selectedDay, timeSlots)
            }

            override fun onSelectionInvalid() {
                // The 6 in the hint matches the six entries toTimeSections pads each day to.
                ToastUtils.showToast(String.format(
                    FunSDK.TS("TR_Setting_Time_Section_X_Limit_Hint"),6))
            }

        })
        // Day buttons only change which days receive the shown schedule; they never change the day
        // in the grid.
        getBinding().btnBkSunday.setOnClickListener { toggleDay(0) }
        getBinding().btnBkMonday.setOnClickListener { toggleDay(1) }
        getBinding().btnBkTuesday.setOnClickListener { toggleDay(2) }
        getBinding().btnBkWednesday.setOnClickListener { toggleDay(3) }
        getBinding().btnBkThursday.setOnClickListener { toggleDay(4) }
        getBinding().btnBkFriday.setOnClickListener { toggleDay(5) }
        getBinding().btnBkSaturday.setOnClickListener { toggleDay(6) }
        // Arrow navigation commits the current day before moving, then resets the ticks so only
        // the new day is chosen and loads its flags into the grid. Example: from Sunday (0) this
        // arrow goes to Saturday (6).
        getBinding().lastDay.setOnClickListener {
            saveCurrentDay()
            selectedDay = prevDay(selectedDay)
            updateDayTitle(selectedDay)
            selectOnlyCurrentDay()
            getBinding().OnDayTimeSelectedView.setSelectedTimeSlots(getViewModel()?.getOriginalSlots()?.get(selectedDay))
        }
        getBinding().nextDay.setOnClickListener {
            saveCurrentDay()
            selectedDay = nextDay(selectedDay)
            updateDayTitle(selectedDay)
            selectOnlyCurrentDay()
            getBinding().OnDayTimeSelectedView.setSelectedTimeSlots(getViewModel()?.getOriginalSlots()?.get(selectedDay))
        }
        // Runs on every emitted value, whatever it holds. The config goes back to the caller under
        // "data" with RESULT_OK. A shallow copy of the working list becomes the new baseline, so
        // confirmExit then sees no changes.
        getViewModel()?.getSaveResultLiveData()?.observe(this, ObserverFunctionAdapter{
            getBarHelper().dismiss()
            val intent = Intent().apply {
                putExtra("data", getViewModel()?.getCameraRoadLampLiveData()?.value)
            }
            setResult(Activity.RESULT_OK, intent)
            getViewModel()?.setSlotSelections(getViewModel()?.getOriginalSlots()?.clone()
                    as ArrayList<BooleanArray?>)
            if (finishOnSave){
                finish()
            }
        })
        layoutDayButtons()
    }

    private fun loadFromIntent() {
        // Expects a CameraRoadLampConfig under "data"; the cast fails when the extra is missing or
        // of another type.
        val data = intent.getSerializableExtra("data") as CameraRoadLampConfig
        getViewModel()?.getCameraRoadLampLiveData()?.value = data
        // When seven or more days load, this must be 0 to 6, since it indexes daySelected and the
        // slot lists.
        selectedDay = intent.getIntExtra("curDay", 0)
        getViewModel()?.getOriginalSlots()?.clear()
        getViewModel()?.getSlotSelections()?.clear()
        daySelected.clear()
        val data1 = getViewModel()?.getCameraRoadLampLiveData()?.value
        // Each timeSections entry becomes one day, and the same parsed array goes into both lists,
        // so they start equal.
        data1?.timeSections?.forEach { timeSection ->
            val day = parseTimeSections(timeSection)
            getViewModel()?.getOriginalSlots()?.add(day)
            getViewModel()?.getSlotSelections()?.add(day)
            daySelected.add(false)
        }
        // With fewer than seven days, the buttons and grid are left untouched, and initView then
        // closes the screen.
        if (daySelected.size < 7) return
        daySelected[selectedDay] = true
        refreshDayButtons()
        getBinding().OnDayTimeSelectedView.setSelectedTimeSlots(getViewModel()?.getOriginalSlots()?.get(selectedDay))
        updateDayTitle(selectedDay)
    }


    /**
     * Values outside 0 to 6 leave the title unchanged.
     */
    private fun updateDayTitle(day: Int) {
        when (day) {
            0 -> getBinding().tvDay.text = FunSDK.TS("Sunday")
            1 -> getBinding().tvDay.text = FunSDK.TS("Monday")
            2 -> getBinding().tvDay.text = FunSDK.TS("Tuesday")
            3 -> getBinding().tvDay.text = FunSDK.TS("Wednesday")
            4 -> getBinding().tvDay.text = FunSDK.TS("Thursday")
            5 -> getBinding().tvDay.text = FunSDK.TS("Friday")
            6 -> getBinding().tvDay.text = FunSDK.TS("Saturday")
        }
    }


    /**
     * Tapping another day flips whether it receives the shown schedule; tapping the shown day
     * keeps it ticked, so it cannot be unticked.
     */
    private fun toggleDay(index: Int) {
        if (selectedDay != index) {
            daySelected[index] = !daySelected[index]
            refreshDayButtons()
        } else {
            daySelected[index] = true
            refreshDayButtons()
        }
    }

    /**
     * Needs daySelected to hold at least seven entries.
     */
    private fun refreshDayButtons() {
        getBinding().btnBkSunday.isSelected = daySelected[0]
        getBinding().btnBkMonday.isSelected = daySelected[1]
        getBinding().btnBkTuesday.isSelected = daySelected[2]
        getBinding().btnBkWednesday.isSelected = daySelected[3]
        getBinding().btnBkThursday.isSelected = daySelected[4]
        getBinding().btnBkFriday.isSelected = daySelected[5]
        getBinding().btnBkSaturday.isSelected = daySelected[6]
    }

    /**
     * Wraps around the week: 6 goes to 0 here, and prevDay sends 0 to 6.
     */
    private fun nextDay(i: Int) = if (i == 6) 0 else i + 1

    private fun prevDay(i: Int) = if (i == 0) 6 else i - 1

    // Copies the schedule of the shown day to every other selected day.
    private fun saveCurrentDay() {
        // Every ticked day gets this same array object rather than a copy, so those days share one
        // array.
        val timeSlots = getViewModel()?.getOriginalSlots()?.get(selectedDay)
        daySelected.forEachIndexed { index, isChosen ->
            if (isChosen) {
                if (index>=0 && index<= getViewModel()?.getOriginalSlots()?.size!!){
                    getViewModel()?.getOriginalSlots()?.set(index, timeSlots)
                }
            }
        }
    }

    // Turns hourly flags into "1 HH:MM:SS-HH:MM:SS" ranges, padded with disabled entries up to six.
    private fun toTimeSections(timeSlots: BooleanArray ): MutableList<String> {
        val sections = mutableListOf<String>()
        var start = -1
        var sectionCount = 0

        // Example: flags on for hours 8 to 11 and 22 to 23 give "1 08:00:00-12:00:00" when hour 12
        // ends the first run. The tail check below then adds "1 22:00:00-24:00:00", followed by
        // four disabled fillers.
        for (i in timeSlots.indices) {
            if (timeSlots[i]) {
                if (start == -1) start = i
            } else if (start != -1) {
                sections.add("1 ${formatTimeRange(start, i)}")
                sectionCount++
                start = -1
            }
        }
        // A run still open at the end closes at timeSlots.size, which is 24 for a full day.
        if (start != -1) {
            sections.add("1 ${formatTimeRange(start, timeSlots.size)}")
            sectionCount++
        }
        // This only pads; a day with more than six runs keeps all of them.
        while (sectionCount < 6) {
            sections.add("0 00:00:00-24:00:00")
            sectionCount++
        }
        return sections.toMutableList()
    }

    private fun formatTimeRange(start: Int, end: Int): String {
        // An end of exactly 24 prints as 24:00:00 instead of wrapping to 00:00:00; other ends are
        // taken modulo 24.
        return "${String.format("%02d:00:00", start)}-${if (end == 24) "24:00:00" else String.format("%02d:00:00", end % 24)}"
    }


    private fun layoutDayButtons() {
        // Grid height is 1.6 times the usable width less a fixed offset. Each day button starts
        // from a quarter of the usable width, so a width of 1000 px gives 250 px before margins.
        val totalWidth = AppUtils.getScreenWidth(this) - AppUtils.dp2px(this, 30f)
        val effectiveWidth = totalWidth * 1.6f - AppUtils.dp2px(this, 120f)

        getBinding().OnDayTimeSelectedView.layoutParams.height = effectiveWidth.toInt()
        getBinding().timeSlotView.layoutParams.height = effectiveWidth.toInt()

        val segment = totalWidth / 4
        getBinding().btnBkSunday.layoutParams.width = segment - AppUtils.dp2px(this, 10f)
        getBinding().btnBkMonday.layoutParams.width = segment - AppUtils.dp2px(this, 10f)
        getBinding().btnBkTuesday.layoutParams.width = segment - AppUtils.dp2px(this, 10f)
        getBinding().btnBkWednesday.layoutParams.width = segment - AppUtils.dp2px(this, 10f)
        getBinding().btnBkThursday.layoutParams.width = segment - AppUtils.dp2px(this, 10f)
        getBinding().btnBkFriday.layoutParams.width = segment - AppUtils.dp2px(this, 10f)
        getBinding().btnBkSaturday.layoutParams.width = segment - AppUtils.dp2px(this, 10f)
        getBinding().btnBkSunday.layoutParams.height = segment - AppUtils.dp2px(this, 43f)
        getBinding().btnBkMonday.layoutParams.height = segment - AppUtils.dp2px(this, 43f)
        getBinding().btnBkTuesday.layoutParams.height = segment - AppUtils.dp2px(this, 43f)
        getBinding().btnBkWednesday.layoutParams.height = segment - AppUtils.dp2px(this, 43f)
        getBinding().btnBkThursday.layoutParams.height = segment - AppUtils.dp2px(this, 43f)
        getBinding().btnBkFriday.layoutParams.height = segment - AppUtils.dp2px(this, 43f)
        getBinding().btnBkSaturday.layoutParams.height = segment - AppUtils.dp2px(this, 43f)
    }

    override fun onBackPressed() {
        confirmExit()
    }

    private fun confirmExit() {
        // An unchanged working copy closes at once. Otherwise the dialog's confirm repeats the
        // title-bar save with finishOnSave set, so the observer closes after saving; cancel closes
        // without saving.
        val isSame = isSameSchedule(
            getViewModel()?.getOriginalSlots(),
            getViewModel()?.getSlotSelections()
        )
        if (isSame) {
            finish()
        } else {
            CommonDialogs.showConfirmCancelDialog(this,
                FunSDK.TS("TR_Setting_Time_Modified_Remind_Save"), {
                    finishOnSave = true
                    saveCurrentDay()
                    getViewModel()?.getOriginalSlots()?.indices?.forEach {
                        val slot = getViewModel()?.getOriginalSlots()?.get(it)
                        val berr = toTimeSections(slot!!)
                        getViewModel()?.getCameraRoadLampLiveData()?.value?.timeSections?.set(
                            it,
                            berr
                        )
                    }
                    getBarHelper().show()
                    getViewModel()?.saveRoadLampConfig(getViewModel()?.devId, getCurrentChannel())
            }, {
                finish()
            })
        }
    }

    private fun isSameSchedule(
        origin: ArrayList<BooleanArray?>?,
        current: ArrayList<BooleanArray?>?
    ): Boolean {
        // Null lists or a size mismatch count as changed.
        if (origin == null || current == null || origin.size != current.size) return false

        for (i in origin.indices) {
            val now = origin[i]
            val last = current[i]
            // Arrays are compared by content, and two null entries count as equal, so two separate
            // arrays holding [true, false] match.
            if (now == null && last == null) continue
            if (now == null || last == null) return false
            if (!now.contentEquals(last)) return false
        }
        return true
    }

    private fun selectOnlyCurrentDay() {
        for (i in daySelected.indices) {
            // Leaves only selectedDay ticked.
            daySelected[i] = (i == selectedDay)
        }
        refreshDayButtons()
    }

    // Each entry reads "<enabled> HH:MM:SS-HH:MM:SS"; enabled ranges mark their hours, wrapping past midnight.
    private fun parseTimeSections(timeSections: List<String>): BooleanArray {
        val timeSlots = BooleanArray(24) { false }
        for (timeSecLine in timeSections) {
            // Assumes an enabled flag and a range separated by a space, and a start and end
            // separated by a dash.
            val parts = timeSecLine.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val isEnabled = parts[0].toInt()
            val timeRangeStr = parts[1]
            val range = timeRangeStr.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val startStr = range[0]
            val endStr = range[1]

            val startHour = parseHour(startStr)
            val endHour = parseHour(endStr)

            // Disabled entries mark nothing. Example: "1 22:00:00-02:00:00" has start 22, not
            // below end 2, so hours 22, 23, 0 and 1 are set. Equal start and end mark all 24
            // hours.
            if (isEnabled == 1) {
                if (startHour < endHour) {
                    for (h in startHour until endHour) {
                        timeSlots[h] = true
                    }
                } else {
                    for (h in startHour..23) {
                        timeSlots[h] = true
                    }
                    for (h in 0 until endHour) {
                        timeSlots[h] = true
                    }
                }
            }
        }
        return timeSlots
    }

    private fun parseHour(timeStr: String): Int {
        // Reads only the hour field, so "08:30:00" counts as hour 8.
        return timeStr.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
    }
}
