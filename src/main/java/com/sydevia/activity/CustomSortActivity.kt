/*
 * Lets the user drag the device list into a custom order and saves that order as a list of MAC
 * strings. At start it reads any cached order into the companion field savedOrder, copies the
 * devices from DataCenter into the adapter's list and turns on dragging. Saving writes the current
 * order back to the cache and to savedOrder. It then hands the list to DataCenter, sorts
 * DataCenter's list with DeviceOrderComparator, posts a CustomSortEvent and closes. The comparator
 * reads savedOrder statically, so the order must be saved before the sort runs.
 */
package com.sydevia.activity

import android.os.Build
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DeviceSortAdapter
import app.base.BaseVbActivity
import app.base.BaseViewModel
import app.binding.CustomSortBinding
import app.util.AppUtils
import com.chad.library.adapter.base.listener.OnItemDragListener
import app.util.PreferenceHelper
import com.lib.sdk.struct.SDBDeviceInfo
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication
import common.BytesUtils
import org.greenrobot.eventbus.EventBus
import java.io.Serializable
import java.util.Collections

class CustomSortActivity : BaseVbActivity<CustomSortBinding, BaseViewModel>(CustomSortBinding::inflate, BaseViewModel::class.java),
    OnItemDragListener
{

    // The adapter is built on this same list object, so reordering it by drag is what
    // saveSortOrder later reads.
    private val devices = arrayListOf<SDBDeviceInfo>()
    private val adapter: DeviceSortAdapter = DeviceSortAdapter(devices)

    override fun initView() {
        // From API 23 on, the top spacer is given the status bar's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val dm = MyApplication.getInstance()
            val statusHeight = AppUtils.getStatusBarHeight(dm)
            val textParams2 = binding.viewTop.layoutParams
            textParams2.height = statusHeight
            binding.viewTop.layoutParams = textParams2
        }
        bindClickListeners()
        try {
            // If nothing is cached, the null cast to a non-null list throws and is caught.
            // savedOrder then keeps whatever it held before, possibly from an earlier instance,
            // because it lives in the companion.
            val o: Any? = com.sydevia.utils.ObjectCache.readObject(
                this,
                com.sydevia.utils.DeviceListCache.getSortKey(this),
            )
            savedOrder = o as MutableList<String>
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setupRecyclerView()
    }

    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener { onCancelClick() }
        binding.ivOK.setOnClickListener { onSaveClick() }
    }

    private fun setupRecyclerView() {
        // Clearing first keeps the list from holding duplicates if this runs again.
        devices.clear()
        devices.addAll(DataCenter.getInstance().getDeviceList())
        adapter.draggableModule.isDragEnabled = true
        adapter.draggableModule.setOnItemDragListener(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    // Rebuilds savedOrder in place from the on-screen order. For example, devices A, B, C with C
    // dragged to the top give ["C", "A", "B"], written under the per-list sort key.
    private fun saveSortOrder() {
        val sortKey = com.sydevia.utils.DeviceListCache.getSortKey(this)
        if (savedOrder == null)
            savedOrder = arrayListOf()
        savedOrder?.clear()
        for (item in devices) {
            savedOrder?.add(BytesUtils.ToString(item.st_0_Devmac))
        }
        com.sydevia.utils.ObjectCache.writeObject(this, savedOrder as Serializable?, sortKey)
    }

    private fun onCancelClick() {
        finish()
    }

    private fun onSaveClick() {
        // Repeated quick taps are dropped so the save runs only once.
        if (AppUtils.isFastClick()) {
            return
        }
        PreferenceHelper
            .getInstance(this)
            .putInt("Sort_mode", 3)
        // This must run before the sort below, because DeviceOrderComparator and the event both
        // read the savedOrder it fills.
        saveSortOrder()
        DataCenter.getInstance().setDeviceList(devices)
        val myComparator = DeviceOrderComparator()
        Collections.sort(DataCenter.getInstance().getDeviceList(), myComparator)
        val task = com.sydevia.data.eventbusbean.CustomSortEvent(savedOrder)
        EventBus.getDefault().post(task)
        finish()
    }

    // The drag callbacks do nothing; the order is only read from the list when Save is tapped.
    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, position: Int) {
    }

    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder?,
        sourcePosition: Int,
        target: RecyclerView.ViewHolder?,
        targetPosition: Int
    ) {
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, position: Int) {
    }

    // Devices in the saved order come first; the rest are sorted online first, then by MAC
    class DeviceOrderComparator : java.util.Comparator<Any> {
        /**
         * Returns the device's position in savedOrder by MAC string, or -1 if its MAC is absent or
         * no order is held.
         */
        private fun getSavedIndex(item: SDBDeviceInfo): Int {
            return if (CustomSortActivity.savedOrder != null) {
                CustomSortActivity.savedOrder!!.indexOf(BytesUtils.ToString(item.st_0_Devmac))
            } else {
                -1
            }
        }

        /**
         * Example with savedOrder ["C", "A"]: C (0) sorts before A (1), and both come before an
         * unsaved B. Two unsaved devices put the online one first, then compare by MAC string.
         */
        override fun compare(lhs: Any, rhs: Any): Int {
            val source = lhs as SDBDeviceInfo
            val target = rhs as SDBDeviceInfo
            val sourceIndex = getSavedIndex(source)
            val targetIndex = getSavedIndex(target)

            if (sourceIndex < 0 && targetIndex < 0) {
                if (source.isOnline && !target.isOnline) {
                    return -1
                }
                if (!source.isOnline && target.isOnline) {
                    return 1
                }
                return BytesUtils.ToString(source.st_0_Devmac).compareTo(BytesUtils.ToString(target.st_0_Devmac))
            } else if (sourceIndex >= 0 && targetIndex < 0) {
                return -1
            } else if (sourceIndex < 0 && targetIndex >= 0) {
                return 1
            } else if (sourceIndex < targetIndex) {
                return -1
            } else if (sourceIndex <= targetIndex) {
                return 0
            }
            return 1
        }
    }

    // Kept in the companion so the nested comparator can read it without an activity reference. As
    // a result, the value outlives each activity instance.
    companion object {
        // MAC addresses in the order the user saved
        private var savedOrder: MutableList<String>? = null
    }
}
