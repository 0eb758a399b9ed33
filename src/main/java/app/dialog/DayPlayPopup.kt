/*
 * Shows a centered dialog listing the one-day-play modes that are enabled for a device, with a
 * checkmark on the current mode. `show` builds the dialog once, on the first call, with its
 * binding, close button and list. Later calls only rebuild `items` and refresh the adapter.
 * `buildItems` fills the shared `items` list in place, because the adapter reads that same list.
 * Tapping a row sends its analytics event, passes the item to the listener and dismisses the
 * dialog.
 */
package app.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import app.binding.DialogOneDayPlayBinding
import app.event.AppEvent
import app.event.EventTracker

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.connect.cofeonline.smart.R
import com.lib.FunSDK
import com.mobile.base.DeviceBaseActivity
import com.sydevia.data.PopItemOneDayPlay
import com.sydevia.utils.setVisibleOrGone

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlin.collections.reversed

import java.util.ArrayList

class DayPlayPopup(listener: OneDayPlayListener?) : PopupWindow.OnDismissListener {
    private val items: ArrayList<PopItemOneDayPlay> = ArrayList()
    private var selectedItem: PopItemOneDayPlay? = null
    private var binding: DialogOneDayPlayBinding? = null
    private var dialog: AlertDialog? = null
    private var activity: Activity? = null
    private var listener: OneDayPlayListener? = null

    /**
     * The adapter is bound to the `items` list object itself, so `items` is only cleared and
     * refilled, never replaced.
     */
    private val adapter: BaseQuickAdapter<PopItemOneDayPlay, BaseViewHolder> =
        object :
            BaseQuickAdapter<PopItemOneDayPlay, BaseViewHolder>(R.layout.item_pop_one_day_play, items) {
            override fun convert(helper: BaseViewHolder, item: PopItemOneDayPlay) {
                val ivItemImage = helper.getView<ImageView>(R.id.ivItemImage)
                val tvItemTitle = helper.getView<TextView>(R.id.tvItemTitle)
                val ivPopRight = helper.getView<ImageView>(R.id.ivPopRight)
                ivItemImage.setImageResource(item.drawableId)
                tvItemTitle.text = FunSDK.TS(item.title)
                // The checkmark appears on a row whose event name matches the item passed to the
                // last `show` call.
                ivPopRight.setVisibleOrGone(
                    item.eventNames == selectedItem?.eventNames
                )
            }
        }

    init {
        this.listener = listener
    }

    /**
     * Rows come out in a fixed order that does not depend on input order. One pass per module
     * gives normal, pet_diary, elder_care, child_care, which is then reversed. For example,
     * ["pet_diary","normal"] yields pet_diary then normal. Unknown module names are ignored, and a
     * repeated name adds the row twice.
     */
    fun buildItems(dialogModules: ArrayList<String>?) {
        // An empty list returns here and keeps the previous rows. A null list passes this check
        // (null == 0 is false), so the list is cleared and stays empty.
        if(dialogModules?.size == 0) return
        items.clear()

        // 只添加模块中存在的项
        dialogModules?.forEach { module ->
            when (module) {
                "normal" -> items.add(
                    PopItemOneDayPlay(
                        "TR_oneDayFastPlay",
                        2131230911,
                        AppEvent.ONE_DAY_PLAY_ALL,
                        "normal"
                    )
                )
            }
        }

        dialogModules?.forEach { module ->
            when (module) {
                "pet_diary" -> items.add(
                    PopItemOneDayPlay(
                        "TR_Pet_Diary",
                        2131230914,
                        AppEvent.ONE_DAY_PLAY_PET,
                        "pet_diary"
                    )
                )
            }
        }

        dialogModules?.forEach { module ->
            when (module) {
                "elder_care" -> items.add(
                    PopItemOneDayPlay(
                        "TR_family_Diary",
                        2131230912,
                        AppEvent.ONE_DAY_PLAY_FAMILY,
                        "elder_care"
                    )
                )
            }
        }

        dialogModules?.forEach { module ->
            when (module) {
                "child_care" -> items.add(
                    PopItemOneDayPlay(
                        "TR_son_Diary",
                        2131230913,
                        AppEvent.ONE_DAY_PLAY_SON,
                        "child_care"
                    )
                )
            }
        }

        // `reversed()` returns a new list, so the copy is taken before `items` is cleared and
        // refilled in reverse.
        val sortedItems = items.reversed()
        items.clear()
        items.addAll(sortedItems)
    }

    /**
     * Takes the layout manager's context from the `activity` field and wires the adapter. A tap
     * reads `items` at the tapped position, tracks the event, notifies the listener, then closes
     * the dialog.
     */
    fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(
            activity
        )
        binding?.popRecyclerView?.layoutManager = layoutManager
        binding?.popRecyclerView?.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            EventTracker(items[position].eventNames).send()
            listener?.onItemSelected(items[position])
            dialog?.dismiss()
        }
    }

    fun show(
        activity: Activity?,
        selectedItem: PopItemOneDayPlay?,
        dialogModules: ArrayList<String>?
    ) {
        activity?.let {
            this.selectedItem = selectedItem

            // The dialog, binding and list wiring are created only on the first call. Later calls
            // reuse them and only refresh the rows.
            if (dialog == null) {
                var dialogBuilder = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert)
                binding = DialogOneDayPlayBinding.inflate(LayoutInflater.from(activity))
                dialogBuilder.setView(binding!!.root)
                // Texts in the inflated layout are translated once, when the view is first
                // created.
                DeviceBaseActivity.translateTexts(binding!!.root)

                binding!!.ivPopClose.setOnClickListener {
                    dialog?.dismiss()
                }

                buildItems(dialogModules)
                setupRecyclerView()

                dialog = dialogBuilder.create()
                dialog!!.window?.let {
                    it.setGravity(Gravity.CENTER)
                    it.setDimAmount(0.4f)
                    it.setBackgroundDrawable(activity.resources.getDrawable(R.drawable.shape_tran))
                }

            }else{
                buildItems(dialogModules)
                // The list was changed in place, so the adapter must be told to redraw all rows.
                adapter.notifyDataSetChanged()
            }

            dialog?.show()
        }
    }

    /**
     * Puts the `activity` window's alpha and dim amount back to 1.0.
     */
    override fun onDismiss() {
        val layoutParams = activity?.window?.attributes
        layoutParams?.alpha = 1.0f
        layoutParams?.dimAmount = 1.0f
        activity?.window?.attributes = layoutParams
    }

    /**
     * Returns the item passed to the last `show`. A row tap does not change it.
     */
    fun getSelectedItem(): PopItemOneDayPlay? {
        return selectedItem
    }
}
