/*
 * Shows a bottom sheet listing feeding times for the current device, where each time is backed by
 * a system calendar event, and lets the user add, delete and toggle reminders on them. When the
 * dialog is ready, it attaches the adapter and loads the saved list. That list is keyed by the
 * device serial and checked against the calendar's events. The add button is wired last. Rows are
 * added or removed, and reminder flags changed, only when the calendar helper call succeeds.
 * setCalendarGranted must be called before the dialog becomes ready, since loadEvents reads the
 * flag only then.
 */
package com.sydevia.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lib.FunSDK
import com.lib.sdk.bean.StringUtils
import com.mobile.base.DeviceBaseActivity
import com.mobile.main.DataCenter
import com.ui.controls.BtnColorBK
import app.binding.FeedingPlanDevSetBinding
import com.xm.eventlogaws.R
import com.ui.controls.ButtonCheck
import com.sydevia.data.CalendarEventBean
import com.sydevia.utils.HttpResponse
import com.sydevia.utils.RuntimePermissionHelper
import com.sydevia.utils.ToastUtils
import app.util.PreferenceHelper
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class FeedingPlanDevSetDialog(mContext: FragmentActivity, height: Int) :
    BaseBottomDialog<FeedingPlanDevSetBinding>(
        FeedingPlanDevSetBinding::inflate,
        {},
        { _, _ -> }
    ) {

    var fragmentActivity: FragmentActivity = mContext
    private var height = height
    private var bottomSheetLayout: FrameLayout? = null
    // The adapter below is built on this same list object, so every change is made in place and
    // then shown through notifyDataSetChanged.
    private var eventList: ArrayList<CalendarEventBean> = arrayListOf()

    // Declared after eventList so that its initializer receives the list already created above.
    private val adapter = EventAdapter(this, eventList)
    // The recycler must have its adapter before loadEvents runs, because loading notifies through
    // binding.recyclerView.adapter and may add the footer to this adapter.
    override fun onDialogReady(dialog: Dialog) {
        super.onDialogReady(dialog)

        setupRecycler()

        loadEvents()

        bindAddButton()
    }

    // The time picker opens only after WRITE_CALENDAR is granted. The picked time is checked
    // against existing rows, turned into a calendar event and then added, sorted and saved.
    private fun addEvent() {
        RuntimePermissionHelper(object : RuntimePermissionHelper.PermissionCallback {
            override fun onGranted() {
                val mTimePickerDialog: TimePickBottomDialog = TimePickBottomDialog()
                mTimePickerDialog.setTopMode(true)
                mTimePickerDialog.setDarkText(true)
                mTimePickerDialog.setPickListener { tag, _, _, hour, minute, isNextDay ->
                    val selectedCalendar = Calendar.getInstance()
                    // Only hour and minute are replaced, so the date, seconds and milliseconds
                    // come from now. For example, picking 08:30 at 14:05:17 gives today at
                    // 08:30:17, even though that time has already passed.
                    selectedCalendar[Calendar.HOUR_OF_DAY] = hour!!.toInt()
                    selectedCalendar[Calendar.MINUTE] = minute!!.toInt()
                    // Any existing row with the same hour and minute blocks the new one, whatever
                    // its day.
                    for (bean in eventList) {
                        // Kiểm tra nếu giờ và phút của lịch mới trùng khớp với bất kỳ sự kiện hiện có nào
                        if (matchesEventTime(
                                selectedCalendar.timeInMillis,
                                bean.startTime
                            )
                        ) {
                            ToastUtils.showToast(FunSDK.TS("TR_Already_Exist_FeedingPlan"))
                            return@setPickListener // Thoát nếu đã tồn tại feed plan cùng giờ
                        }
                    }
                    // A null result means no calendar event was made. The list then stays the
                    // same, but it is still sorted, saved and re-checked for the empty state
                    // below.
                    val event: CalendarEventBean? = HttpResponse.addCalendarEvent(
                        fragmentActivity,
                        FunSDK.TS("TR_Feeding_Plan"),
                        FunSDK.TS("TR_Calendar_Event_Tips"),
                        selectedCalendar.timeInMillis,
                        0
                    )

                    if (event != null) {
                        eventList.add(event)
                        binding?.recyclerView?.adapter?.notifyDataSetChanged()
                    }

                    // Sắp xếp lịch trình sau khi thêm
                    eventList.sort()
                    // Writes the whole list, so it also runs when creation failed and just
                    // rewrites the unchanged data.
                    persistEvents()
                    updateEmptyState()
                }

                // The picker opens on the current hour and minute.
                mTimePickerDialog.setRequestTag(0)
                val calendar = Calendar.getInstance()
                val currentHour = calendar[Calendar.HOUR_OF_DAY]
                val currentMinute = calendar[Calendar.MINUTE]
                mTimePickerDialog.setInitialTime(currentHour, currentMinute)
                mTimePickerDialog.show(
                    fragmentActivity.supportFragmentManager,
                    "startTime"
                )

            }


            // When permission is denied, nothing is added and the sheet stays as it is.
            override fun onDenied() {
                // Đã từ chối
            }
        }).checkAndRequestList(
            fragmentActivity,
            FunSDK.TS("TR_Open_Calendar_Permission_Tips"),
            android.Manifest.permission.WRITE_CALENDAR
        )
    }


    // Both times are read in the default time zone and compared on hour and minute only. For
    // example, 08:30:17 today matches 08:30:00 on any other day.
    private fun matchesEventTime(selectedTime: Long, existingEventTime: Long): Boolean {
        val selectedCalendar = Calendar.getInstance()
        val existingCalendar = Calendar.getInstance()

        selectedCalendar.timeInMillis = selectedTime
        existingCalendar.timeInMillis = existingEventTime

        return selectedCalendar[Calendar.HOUR_OF_DAY] == existingCalendar[Calendar.HOUR_OF_DAY] &&
                selectedCalendar[Calendar.MINUTE] == existingCalendar[Calendar.MINUTE]
    }

    // The calendar event is deleted first, and only a positive result removes the row and saves
    // the list. On failure the row stays, but the empty state is still refreshed.
    private fun deleteEvent(selectedEvent: CalendarEventBean): Unit {
        val reminderId = HttpResponse.deleteCalendarEvent(
            fragmentActivity,
            selectedEvent.id
        ) // Xóa lịch trong calendar

        if (reminderId > 0) {
            eventList.remove(selectedEvent)
            binding?.recyclerView?.adapter?.notifyDataSetChanged()
            ToastUtils.showToast(FunSDK.TS("Delete_dev_s"))
            persistEvents() // Lưu lại danh sách lịch trình
        }

        updateEmptyState() // Cập nhật trạng thái UI
    }


    private fun loadEventsFromPrefs() {
        // The key is the current device serial plus a fixed suffix, so each device keeps its own
        // list.
        val json = PreferenceHelper.getInstance(fragmentActivity).getString(
            DataCenter.getInstance()
                .getCurrentDeviceSn() + "_dev_calendar_event", ""
        )
        // An empty or missing value skips loading, but the reminder lookup below still runs over
        // whatever eventList already holds.
        if (!StringUtils.isStringNULL(json)) {
            val type: Type =
                object : TypeToken<ArrayList<CalendarEventBean>?>() {}.type
            val loadedList = Gson().fromJson<ArrayList<CalendarEventBean>>(json, type)
            // The current rows are replaced only when the JSON parses to a non-null list.
            if (loadedList != null) {
                eventList.clear() // Xóa danh sách hiện tại
                eventList.addAll(loadedList) // Thêm các sự kiện được tải
                eventList.sort() // Sắp xếp lại danh sách
                binding?.recyclerView?.adapter?.notifyDataSetChanged() // Cập nhật RecyclerView
            }
            binding?.recyclerView?.adapter?.notifyDataSetChanged()
        }
        // Reminder state is rebuilt from the calendar on every load. A positive id marks the row
        // as having a reminder and stores that id. Otherwise only the flag is cleared and the old
        // reminderId stays.
        for (item in eventList) {
            val reminderId = HttpResponse.getReminderId(fragmentActivity, item.id)
            if (reminderId > 0) {
                item.isReminderAble = true
                item.reminderId = reminderId
            } else {
                item.isReminderAble = false
            }
        }
    }

    // Runs only when calendarGranted is set. The saved rows are matched to calendar events by id.
    // Matched rows take the calendar's times and texts, and rows missing from the calendar are
    // dropped. Calendar events that were never saved are not added, and the result is not written
    // back.
    private fun loadEvents() {
        if (calendarGranted) {
            // Lấy danh sách sự kiện từ lịch hệ thống
            val eventsFromCalendar = HttpResponse.getCalendarEvents(fragmentActivity)
            loadEventsFromPrefs()
            // If the calendar returns two events with the same id, the later one wins.
            val eventMap = eventsFromCalendar.associateBy { it.id }
            // The explicit iterator lets rows be removed while looping without a
            // ConcurrentModificationException.
            val iterator = eventList.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
                val calendarEvent = eventMap[event.id]
                if (calendarEvent != null) {
                    // Đồng bộ các trường dữ liệu với sự kiện từ lịch
                    event.startTime = calendarEvent.startTime
                    event.endTime = calendarEvent.endTime
                    event.title = calendarEvent.title
                    event.description = calendarEvent.description
                } else {
                    // Nếu sự kiện trong danh sách hiện tại không tồn tại trong lịch, xóa khỏi danh sách
                    iterator.remove()
                }
            }

            updateEmptyState()
            binding?.recyclerView?.adapter?.notifyDataSetChanged()
        } else {
            // Without permission nothing is loaded, so the empty view shows.
            updateEmptyState()
        }
    }

    // Only the empty-state button is wired here. The footer's add button is wired when
    // updateEmptyState inflates it.
    private fun bindAddButton() {
        binding?.btnAddEventEmpty?.setOnClickListener {
            addEvent()
        }
    }

    private fun setupRecycler() {
        binding?.recyclerView?.layoutManager = LinearLayoutManager(fragmentActivity)
        binding?.recyclerView?.isNestedScrollingEnabled = true
        binding?.recyclerView?.adapter = adapter
    }

    // Stores the full list as JSON under the same per-device key that loadEventsFromPrefs reads.
    // The adapter also calls this after a reminder change.
    private fun persistEvents() {
        if (eventList != null) {
            val type: Type =
                object :
                    TypeToken<List<CalendarEventBean>>() {}.type
            val json = Gson().toJson(eventList, type)
            PreferenceHelper.getInstance(fragmentActivity).putString(
                DataCenter.getInstance()
                    .getCurrentDeviceSn() + "_dev_calendar_event", json
            )
        }
    }

    // Stays false unless set, and then loadEvents shows an empty list.
    private var calendarGranted = false
    fun setCalendarGranted(granted: Boolean) {
        this.calendarGranted = granted
    }

    // Switches between the empty view and the list. With rows present, it also manages the footer
    // that holds the second add button.
    private fun updateEmptyState() {
        if (eventList.size == 0) {
            binding?.recyclerView?.visibility = View.GONE
            binding?.btnAddEventEmpty?.visibility = View.VISIBLE
            binding?.ivEmpty?.visibility = View.VISIBLE
            binding?.tvTipsEmpty?.visibility = View.VISIBLE
        } else {
            binding?.recyclerView?.visibility = View.VISIBLE
            binding?.ivEmpty?.visibility = View.GONE
            binding?.btnAddEventEmpty?.visibility = View.GONE
            binding?.tvTipsEmpty?.visibility = View.GONE
            // At 20 or more rows the footer is removed, and with the empty button hidden no add
            // button is left on screen.
            if (eventList.size >= 20) {
                adapter.removeAllFooterView()
            } else {
                // No new footer is inflated while adapter.hasFooterLayout() is true.
                if (adapter.hasFooterLayout()) {
                    return
                }
                // Thêm lại footer nếu cần
                val footerView = LayoutInflater.from(context)
                    .inflate(com.connect.cofeonline.smart.R.layout.add_feeding_footview_layout, null)
                DeviceBaseActivity.translateTexts(footerView as ViewGroup)
                val btnAddEvent: BtnColorBK =
                    footerView.findViewById<BtnColorBK>(com.connect.cofeonline.smart.R.id.btnAddEvent)!!
                btnAddEvent.setOnClickListener { addEvent() }
                adapter.addFooterView(footerView)
            }

        }
    }

    // When the sheet is shown, dragging of the sheet itself is turned off, and the dialog and root
    // view are passed to bottomSheetDragView.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetDialog.setOnShowListener { dialog ->
            bottomSheetLayout =
                (dialog as BottomSheetDialog).findViewById(R.id.design_bottom_sheet)
            bottomSheetLayout?.let { bottomSheet ->
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.setDraggable(false)

                // Gắn behavior vào drag view nếu cần
                binding?.bottomSheetDragView?.setBottomSheetBehavior(bottomSheetDialog, binding?.root)
            }


            // Đặt chiều cao sau khi layout
            bottomSheetLayout?.post {
                val layoutParams = bottomSheetLayout!!.layoutParams
                // Layout params are in pixels, so the constructor's height is used as a pixel
                // value.
                layoutParams.height = this.height
                bottomSheetLayout!!.layoutParams = layoutParams
            }
        }


        return bottomSheetDialog
    }

    override fun useDefaultTheme(): Boolean {
        return false
    }

    // Binds one calendar event per row. It keeps the dialog so rows can call deleteEvent and
    // persistEvents.
    class EventAdapter(
        private val dialog: FeedingPlanDevSetDialog,
        data: ArrayList<CalendarEventBean>
    ) : BaseQuickAdapter<CalendarEventBean, BaseViewHolder>(
        com.connect.cofeonline.smart.R.layout.calendar_event_item,
        data
    ) {

        override fun convert(holder: BaseViewHolder, item: CalendarEventBean) {
            val timeTextView =
                holder.getView<TextView>(com.connect.cofeonline.smart.R.id.timeTextView)
            val btnDelete = holder.getView<Button>(com.connect.cofeonline.smart.R.id.buttonDelete)
            val btnReminder =
                holder.getView<ButtonCheck>(com.connect.cofeonline.smart.R.id.alarmSwitch)

            DeviceBaseActivity.translateTexts(holder.itemView as ViewGroup)

            // The time is formatted as 24-hour in the default time zone, so 8:05 pm shows as
            // 20:05.
            val formattedTime =
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(item.startTime))
            timeTextView.setText(formattedTime)

            // Thiết lập sự kiện xóa
            btnDelete.setOnClickListener { view -> dialog.deleteEvent(item) }

            // The switch starts at 0 when isReminderAble is true, and at 1 when it is false.
            btnReminder.setBtnValue(if (item.isReminderAble) 0 else 1)
            btnReminder.setOnButtonClick(object : ButtonCheck.OnButtonClickListener {
                override fun onButtonClick(buttonCheck: ButtonCheck?, b: Boolean): Boolean {
                    // When b is false, the reminder stored in item.reminderId is removed. When b
                    // is true, a reminder is added for item.id. The item and the saved list change
                    // only when the helper returns a positive id, and the row is not rebound in
                    // either case.
                    if (!b) {
                        val reminderId = HttpResponse.deleteReminder(context, item.reminderId)
                        if(reminderId > 0){
                            item.isReminderAble = false
                            dialog.persistEvents()
                        }
                    } else {
                        val reminderId = HttpResponse.addReminder(context, item.id)
                        if(reminderId > 0){
                            item.reminderId = reminderId
                            item.isReminderAble = true
                            dialog.persistEvents()
                        }
                    }
                    return true
                }
            })
        }
    }
}
