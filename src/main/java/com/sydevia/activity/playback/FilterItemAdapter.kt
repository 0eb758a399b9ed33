/*
 * Shows the playback filter options as a list and makes a tapped option the only selected one. The
 * adapter and its caller share one list through an object holder. Each click rewrites the isSelect
 * flags in that list and then redraws every row from them.
 */
package com.sydevia.activity.playback

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.connect.cofeonline.smart.R
import com.sydevia.data.PlayBackFilterBean
import kotlin.jvm.internal.Ref

/**
 * The click handler reads list.element, so it must still hold the list given to the superclass, or
 * the flags changed would not be the rows shown.
 */
class FilterItemAdapter(private val list: Ref.ObjectRef<ArrayList<PlayBackFilterBean>>
) :
    BaseQuickAdapter<PlayBackFilterBean, BaseViewHolder>(R.layout.playback_filter_item,
        list.element) {
    override fun convert(holder: BaseViewHolder, item: PlayBackFilterBean) {
        val tv = holder.getView<TextView>(R.id.tvPlayBackTypeTitle)
        val iv = holder.getView<ImageView>(R.id.ivVideoRight)
        val cl = holder.getView<ConstraintLayout>(R.id.clPlayBackVideo)

        tv.text = item.title
        // The check icon and the container's selected state both follow the same isSelect flag, so
        // they always agree.
        iv.visibility = if (item.isSelect) View.VISIBLE else View.GONE
        cl.isSelected = item.isSelect
        // A drawable only shows here if its bounds were set beforehand.
        tv.setCompoundDrawables(item.playBackTypeLeftDrawable, null, null, null)
        cl.setOnClickListener {
            // The position is looked up when the click happens instead of being captured here,
            // because view holders are reused for other items.
            val clickPos = getItemPosition(item)
            for (i in 0 until list.element.size) {
                // For example, a click on index 2 of 4 leaves the flags false, false, true, false.
                list.element[i].isSelect = i == clickPos
            }
            // All rows are redrawn because both the old and the new selection change.
            notifyDataSetChanged()
        }
    }
}
