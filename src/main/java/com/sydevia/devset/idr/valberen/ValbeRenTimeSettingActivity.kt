/*
 * The activity shows a weekly road-lamp schedule taken from the CameraRoadLampConfig in the "data"
 * extra. It stores that config in the view model's live data and turns each day's time-section
 * strings into a RoadTimeBean holding a 24-hour boolean array. An observer rebuilds those rows
 * whenever the config changes, for example when TimeSelectedActivity returns an edited config for
 * request 16. Tapping a row opens that editor for the day, and both back and the title bar's left
 * click hand back the current config with RESULT_OK.
 */
package com.sydevia.devset.idr.valberen

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.cofeonline.smart.R
import com.lib.FunSDK
import com.sydevia.data.CameraRoadLampConfig
import com.sydevia.data.RoadTimeBean

import valberen.RoadLampViewModel
import valberen.RoadTimeAdapter

import app.base.BaseVbActivity

import app.binding.ValbeRenTimeSetBinding

import app.util.AppUtils

class ValbeRenTimeSettingActivity : BaseVbActivity<ValbeRenTimeSetBinding, RoadLampViewModel>(
    BindingInflater, RoadLampViewModel::class.java) {

    private var timeAdapter: RoadTimeAdapter? = null

    override fun initView() {
        // The non-null cast throws if the "data" extra is absent or of another type.
        val config = intent.getSerializableExtra("data") as CameraRoadLampConfig
        viewModel?.cameraRoadLampLiveData?.value = config

        observeConfig()

        setupRecyclerView()

        // 没有时间数据就直接结束
        if (viewModel?.roadTimeList?.size == 0)
            // A null view model or list makes the size check compare null with 0, so the screen
            // then stays open.
            finish()
    }

    /**
     * 将时间段字符串列表转换为布尔数组
     *
     * @param timeRanges 时间段字符串列表，每个元素代表一个时间区间，格式为 "<使能> HH:mm-HH:mm"
     * @return 一个布尔数组，大小为24（每小时一个元素），如果该时间段被选中则为true，否则为false
     */
    fun parseTimeSlots(timeRanges: List<String>): BooleanArray {
        // 创建一个长度为24的布尔数组，初始化为false
        val timeSlotsSelected = BooleanArray(24)
        // 遍历每个时间段字符串
        for (timeRange in timeRanges) {
            // For example, "1 22:00-06:00" splits into "1" and "22:00-06:00".
            val temp = timeRange.split(" ".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // A non-numeric flag makes toInt throw NumberFormatException.
            val enable = temp[0].toInt()
            val splitResult = temp[1].split("-".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // 获取时间段的开始、结束时间
            val startHour = parseHour(splitResult[0])
            // Only the hour is used, so "08:30-18:45" covers hours 8 through 17.
            val endHour = parseHour(splitResult[1])

            // 判断是否有效，为1则时间段被选中，否则为0
            if (enable == 1) {
                // 处理跨天的情况
                if (startHour < endHour) {
                    // 如果开始时间小于结束时间，按顺序设置为true
                    for (i in startHour until endHour) {
                        timeSlotsSelected[i] = true
                    }
                } else {
                    // 如果开始时间不小于结束时间，即跨天的情况
                    // 设置从开始时间到午夜的时间段为true
                    for (i in startHour until 24) {
                        // For "1 22:00-06:00", hours 22 and 23 are set here and hours 0 to 5
                        // below. Equal hours such as "08:00-08:00" mark all 24 hours.
                        timeSlotsSelected[i] = true
                    }
                    // 设置从午夜到结束时间的时间段为true
                    for (i in 0 until endHour) {
                        timeSlotsSelected[i] = true
                    }
                }
            }
        }
        // 返回结果
        return timeSlotsSelected
    }


    fun getTimeAdapter(): RoadTimeAdapter? {
        return timeAdapter
    }

    fun observeConfig() {
        // Each config change rebuilds every row. The list is cleared first so rows are not
        // appended twice.
        viewModel?.cameraRoadLampLiveData?.observe(this, Observer<CameraRoadLampConfig> {
            viewModel?.roadTimeList?.clear()
            viewModel?.cameraRoadLampLiveData?.value?.timeSections?.forEachIndexed { index, timeInfo ->
                val roadTimeBean = RoadTimeBean()
                // Index 0 is Sunday and index 6 is Saturday. Any later index leaves day unset.
                when (index) {
                    0 -> roadTimeBean.day = FunSDK.TS("Sunday")
                    1 -> roadTimeBean.day = FunSDK.TS("Monday")
                    2 -> roadTimeBean.day = FunSDK.TS("Tuesday")
                    3 -> roadTimeBean.day = FunSDK.TS("Wednesday")
                    4 -> roadTimeBean.day = FunSDK.TS("Thursday")
                    5 -> roadTimeBean.day = FunSDK.TS("Friday")
                    6 -> roadTimeBean.day = FunSDK.TS("Saturday")
                }
                roadTimeBean.timeSlotsSelected = parseTimeSlots(timeInfo)
                viewModel?.roadTimeList?.add(roadTimeBean)
            }
            // The call is null-safe because timeAdapter stays null until setupRecyclerView creates
            // it.
            timeAdapter?.notifyDataSetChanged()
        })
        // The left click returns the edited config in the same way as onBackPressed.
        binding.xbValbeRenTimeSet.setLeftClick {
            val intent = Intent()
            intent.putExtra("data", viewModel?.cameraRoadLampLiveData?.value)
            setResult(RESULT_OK, intent)
            finish()
        }
        adjustListHeight()
    }

    fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        binding.rlTime.layoutManager = layoutManager
        // This builds the same rows as the observer so the list has data before the adapter is
        // attached.
        viewModel?.roadTimeList?.clear()
        viewModel?.cameraRoadLampLiveData?.value?.timeSections?.forEachIndexed { index, timeInfo ->
            val roadTimeBean = RoadTimeBean()
            when (index) {
                0 -> roadTimeBean.day = FunSDK.TS("Sunday")
                1 -> roadTimeBean.day = FunSDK.TS("Monday")
                2 -> roadTimeBean.day = FunSDK.TS("Tuesday")
                3 -> roadTimeBean.day = FunSDK.TS("Wednesday")
                4 -> roadTimeBean.day = FunSDK.TS("Thursday")
                5 -> roadTimeBean.day = FunSDK.TS("Friday")
                6 -> roadTimeBean.day = FunSDK.TS("Saturday")
            }
            roadTimeBean.timeSlotsSelected = parseTimeSlots(timeInfo)
            viewModel?.roadTimeList?.add(roadTimeBean)
            // 禁止嵌套滑动
            binding.rlTime.isNestedScrollingEnabled = false
            // 禁止列表回弹
            binding.rlTime.overScrollMode = View.OVER_SCROLL_NEVER
        }
        // The adapter wraps the view model's list instance, so the observer's clear and add calls
        // change what it shows.
        timeAdapter = RoadTimeAdapter(R.layout.road_lamp_time_item, viewModel?.roadTimeList)
        binding.rlTime.adapter = timeAdapter
        timeAdapter?.setOnItemClickListener { adapter, view, i ->
            val intent = Intent(this@ValbeRenTimeSettingActivity, TimeSelectedActivity::class.java)
            intent.putExtra("data", viewModel?.cameraRoadLampLiveData?.value)
            // The row position works as the day index because rows are added in timeSections
            // order.
            intent.putExtra("curDay", i)
            startActivityForResult(intent, 16)
        }
    }

    /**
     * "08:30" gives 8, and any minutes are discarded.
     */
    fun parseHour(time: String): Int = time.split(":".toRegex())
        .dropLastWhile { it.isEmpty() }
        .toTypedArray()[0].toInt()

    fun adjustListHeight() {
        // Three dp offsets are subtracted from the screen height and the rest is scaled by 1.6. If
        // the offsets total 300 px on a 2000 px screen, the height is (2000 - 300) * 1.6 = 2720
        // px.
        val timerListHeight = (AppUtils.screenHeight(this) -
                AppUtils.dip2px(this, 30f) -
                AppUtils.dip2px(this, 60f) -
                AppUtils.dip2px(this, 10f)) * 1.6f
        binding.timeSlotView.getLayoutParams().height = timerListHeight.toInt()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 如果是从时间选择界面回来 则通知时间表刷新数据
        if (requestCode == 16 && resultCode == RESULT_OK) {
            // Setting the value fires the observer, which rebuilds the rows. A null intent or a
            // missing extra makes the cast throw.
            viewModel?.cameraRoadLampLiveData?.value = (data?.getSerializableExtra("data") as CameraRoadLampConfig)
        }
    }

    /**
     * The current config is returned even if nothing changed.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("data", viewModel?.cameraRoadLampLiveData?.value)
        setResult(RESULT_OK, intent)
        finish()
    }

}
