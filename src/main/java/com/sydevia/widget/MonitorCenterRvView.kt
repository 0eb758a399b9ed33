/*
 * Shows a horizontal strip of service banners, one row per MonitorBannerItemBean, and reports taps
 * through MonitorBannerItemListener. updateItems fills the private items list and asks the adapter
 * to rebind. convert then picks a layout by serviceType (1 to 6), reads each service's enable flag
 * and expiration time in seconds from the item's getIsSupport() map or from CloudMemberData, and
 * sets the title, status label, expiry text and click handler. Each tap passes the item and a
 * code: 0 for an active or undetermined service, 1 with the "out_of_date" label and 2 with
 * "not_opened". A non-empty cornerMark with a color then overrides the status label.
 */
package com.sydevia.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.connect.cofeonline.smart.R
import com.lib.FunSDK
import com.mobile.base.DeviceBaseActivity
import com.sydevia.activity.cloud_store.CloudMemberData
import com.sydevia.data.MonitorBannerItemBean
import com.sydevia.utils.AppConfig
import com.sydevia.utils.loadImage
import com.sydevia.utils.setVisibleOrGone
import app.util.DateUtil
import cloud.DeviceCapabilityManager
import kotlin.math.ceil

class MonitorCenterRvView : RecyclerView {

    /**
     * This is the list given to the adapter, and convert uses it to find the last position.
     * updateItems only changes its contents in place; the field is never reassigned.
     */
    private val items = ArrayList<MonitorBannerItemBean>()

    /**
     * Binds one item_monitor_banner_item row per item. Rows are recycled, so each serviceType
     * branch sets its own visibility, texts and click listener. Any view a branch does not touch
     * keeps what an earlier item left there.
     */
    private val adapter = object : BaseQuickAdapter<MonitorBannerItemBean, BaseViewHolder>(
        R.layout.item_monitor_banner_item, items) {

        // The steps run in a fixed order: shared visibility by serviceType and status, then the
        // per-type branch, then the corner-mark override. The override must stay last so it wins
        // over the status label that the branch set.
        override fun convert(holder: BaseViewHolder, item: MonitorBannerItemBean) {
            val itemRoot = holder.getView<ConstraintLayout>(R.id.itemRoot)
            val ivBg = holder.getView<ImageView>(R.id.ivBg)
            val ivBg2 = holder.getView<ImageView>(R.id.ivBg2)
            val tvTitle = holder.getView<TextView>(R.id.tvTitle)
            val tvStateTime = holder.getView<TextView>(R.id.tvStateTime)
            val tvState = holder.getView<TextView>(R.id.tvState)
            // mutate gives this view its own drawable state. The later setColor calls on tvState's
            // GradientDrawable then recolor only this label, not other views that share the same
            // background resource.
            tvState.background?.mutate()
            val tvTitleCenter = holder.getView<TextView>(R.id.tvTitleCenter)
            val ivShape = holder.getView<View>(R.id.viewShape)

            val ivFooter = holder.getView<View>(R.id.viewFooter)
            // The footer shows only on the row at items.lastIndex. With three items only position
            // 2 shows it; an empty list binds no rows at all.
            ivFooter.setVisibleOrGone(holder.layoutPosition == items.lastIndex)

            // Runs on the whole row root before the branches below assign their own texts.
            DeviceBaseActivity.translateTexts(itemRoot)
            // Type 6 uses a centered title over ivBg2, and every other type uses ivBg with the top
            // title. These four calls always leave exactly one title and one background visible.
            tvTitleCenter.setVisibleOrGone(6 == item.serviceType)
            ivBg2.setVisibleOrGone(6 == item.serviceType)
            ivBg.setVisibleOrGone(6 != item.serviceType)
            tvTitle.setVisibleOrGone(6 != item.serviceType)
            // viewShape depends only on status being 4, whatever the serviceType.
            ivShape.setVisibleOrGone(item.status == 4)
            when (item.serviceType) {
                1 -> {
                    // An empty icon sets the bundled drawable directly; otherwise loadImage gets
                    // the same drawable as its fallback.
                    if (TextUtils.isEmpty(item.icon)) {
                        ivBg.setImageResource(R.drawable.item_banner_monitor_bg)
                    } else {
                        ivBg.loadImage(
                            item.icon,
                            10,
                            false,
                            R.drawable.item_banner_monitor_bg
                        )
                    }

                    // With no item title, the FunSDK.TS result for TR_Cloud_Storage is shown
                    // instead.
                    if (TextUtils.isEmpty(item.getTitle())) {
                        tvTitle.setText(FunSDK.TS("TR_Cloud_Storage"))
                    } else {
                        tvTitle.setText(item.getTitle())
                    }

                    // NVR items look up the state for their channel chn; other items use a single
                    // state. Both lookups read the same getIsSupport() map.
                    val nState = if (item.isNVR)
                        DeviceCapabilityManager.getInstance().getVidStatusAt(item.getIsSupport(), item.chn)
                    else
                        DeviceCapabilityManager.getInstance().getVidStatusOf(item.getIsSupport())

                    when (nState) {
                        // expired
                        2 -> {
                            tvStateTime.setVisibleOrGone(true)
                            tvState.setVisibleOrGone(true)
                            // tvState's background from the layout must be a GradientDrawable,
                            // because this cast is not inside a try block.
                            val drawable = tvState.background as GradientDrawable
                            drawable.setColor(Color.parseColor("#F05656"))
                            tvState.background = drawable
                            tvStateTime.setTextColor(resources.getColor(R.color.color_f05656))
                            tvStateTime.text = FunSDK.TS("TR_Cloud_Extended_Use")
                            tvState.text = FunSDK.TS("out_of_date")

                            // The listener is read when the row is tapped, so a listener set after
                            // binding still gets the tap. Code 1 goes with the out_of_date label.
                            itemRoot.setOnClickListener {
                                listener?.onItemSelected(item, 1)
                            }
                        }

                        // not opened
                        3 -> {
                            tvStateTime.setVisibleOrGone(true)
                            tvState.setVisibleOrGone(true)
                            val drawable = tvState.background as GradientDrawable
                            drawable.setColor(Color.parseColor("#ff9122"))
                            tvState.background = drawable
                            tvStateTime.setTextColor(resources.getColor(R.color.white))
                            // The expiry text depends on the SUPPORT_GOOGLE_AD flag: disabled
                            // shows TR_Cloud_Cant_Lost_Cant_Smash, enabled shows
                            // TR_Cloud_Cant_Lost.
                            if (!AppConfig.isFeatureEnabled(this@MonitorCenterRvView.context, "SUPPORT_GOOGLE_AD")) {
                                tvStateTime.text = FunSDK.TS("TR_Cloud_Cant_Lost_Cant_Smash")
                            } else {
                                tvStateTime.text = FunSDK.TS("TR_Cloud_Cant_Lost")
                            }
                            tvState.text = FunSDK.TS("not_opened")

                            itemRoot.setOnClickListener {
                                listener?.onItemSelected(item, 2)
                            }
                        }

                        else -> {
                            // Any state other than 2 or 3 is handled as active: no status label,
                            // white expiry text and tap code 0.
                            tvStateTime.setVisibleOrGone(true)
                            tvState.setVisibleOrGone(false)
                            tvStateTime.setTextColor(resources.getColor(R.color.white))
                            itemRoot.setOnClickListener {
                                listener?.onItemSelected(item, 0)
                            }
                            // A missing channel index, a non-numeric time or any other parse
                            // failure lands in the catch. The catch hides the expiry text instead
                            // of failing the bind.
                            try {
                                // NVR devices keep one expiration time per channel, separated by "_"
                                val time = if(item.isNVR) item.getIsSupport().get("xmc.css.vid.expirationtime.channels").toString().split("_")[item.chn] else item.getIsSupport().get("xmc.css.vid.expirationtime")
                                // Only the non-NVR lookup can be null here. On the NVR path a
                                // missing key becomes the text "null" through toString(), so chn 0
                                // gives "null", which then fails at toLong.
                                if (time != null) {
                                    // Expiration times are stored in seconds. Multiplying by 1000
                                    // gives epoch milliseconds to compare with
                                    // System.currentTimeMillis().
                                    val currentTime = time.toString().toLong() * 1000
                                    val diffMillis = currentTime - System.currentTimeMillis()
                                    // Under 31 days left shows a day count; otherwise the expiry
                                    // date is formatted. Example: 10 days and 5 hours is
                                    // 882,000,000 ms, below 2,678,400,000, and integer division by
                                    // 86,400,000 gives 10.
                                    if (diffMillis < monthMillis) {
                                        val day = diffMillis / (24 * 3600 * 1000);
                                        tvStateTime.text =
                                            String.format(FunSDK.TS("TR_Cloud_Day_Exprie_Tips"), day)
                                    } else {
                                        tvStateTime.text =
                                            DateUtil.formatDateMillis(currentTime) + FunSDK.TS("TR_Cloud_Exprie_Tips")
                                    }
                                } else {
                                    tvStateTime.setVisibleOrGone(false)
                                }
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                                tvStateTime.setVisibleOrGone(false)
                            }
                        }
                    }

                }

                // Type 2 builds its capability keys from item.key, so a key "abc" reads
                // "abc.enable" and "abc.expirationtime". The icon goes to loadImage without an
                // empty check, and the title comes from item.title rather than getTitle().
                2 -> {
                    tvStateTime.setVisibleOrGone(true)
                    tvState.setVisibleOrGone(true)
                    ivBg.loadImage(item.icon, 10, false, R.drawable.item_banner_monitor_bg)
                    tvTitle.text = item.title


                    try {
                        // The as Boolean? cast throws for a value that is not a Boolean, and the
                        // catch below handles that. Null or false goes to the not-opened branch.
                        if (item.getIsSupport()
                                .get((item.key + ".enable")) as Boolean? == true
                        ) {
                            val time = item.getIsSupport().get((item.key + ".expirationtime"))
                                .toString().toLong()

                            val currentTime = time * 1000
                            val diffMillis = currentTime - System.currentTimeMillis()
                            // A positive difference means the expiry is still ahead. Zero or
                            // negative shows the out_of_date state with tap code 1.
                            if (diffMillis > 0) {
                                itemRoot.setOnClickListener {
                                    listener?.onItemSelected(item, 0)
                                }
                                tvStateTime.setVisibleOrGone(true)
                                tvState.setVisibleOrGone(false)
                                tvStateTime.setTextColor(resources.getColor(R.color.white))
                                if (diffMillis < monthMillis) {
                                    val day = diffMillis / (24 * 3600 * 1000);
                                    tvStateTime.text =
                                        String.format(FunSDK.TS("TR_Cloud_Day_Exprie_Tips"), day)
                                } else {
                                    tvStateTime.text =
                                        DateUtil.formatDateMillis(currentTime) + FunSDK.TS("TR_Cloud_Exprie_Tips")
                                }

                            } else {
                                itemRoot.setOnClickListener {
                                    listener?.onItemSelected(item, 1)
                                }
                                tvStateTime.setVisibleOrGone(true)
                                tvState.setVisibleOrGone(true)
                                val drawable = tvState.background as GradientDrawable
                                drawable.setColor(Color.parseColor("#F05656"))
                                tvState.background = drawable
                                tvStateTime.setTextColor(resources.getColor(R.color.color_f05656))
                                tvStateTime.text = FunSDK.TS("TR_Cloud_Extended_Use")
                                tvState.text = FunSDK.TS("out_of_date")

                            }
                        } else {
                            // A disabled service shows the TR_Cloud_Free_Cloud_Service text in the
                            // expiry line. Types 3 to 5 leave that line empty instead.
                            itemRoot.setOnClickListener {
                                listener?.onItemSelected(item, 2)
                            }
                            tvStateTime.setVisibleOrGone(true)
                            tvState.setVisibleOrGone(true)
                            val drawable = tvState.background as GradientDrawable
                            drawable.setColor(Color.parseColor("#ff9122"))
                            tvState.background = drawable
                            tvStateTime.setTextColor(resources.getColor(R.color.white))
                            tvStateTime.text = FunSDK.TS("TR_Cloud_Free_Cloud_Service")
                            tvState.text = FunSDK.TS("not_opened")
                        }
                    } catch (exception: Exception) {
                        // On any failure the expiry text is cleared but stays visible, the status
                        // label is hidden and taps send code 0.
                        exception.printStackTrace()
                        tvStateTime.text = ""
                        tvState.setVisibleOrGone(false)
                        itemRoot.setOnClickListener {
                            listener?.onItemSelected(item, 0)
                        }
                    }

                }

                // Type 3 takes its state from CloudMemberData rather than the item's map. Every
                // type-3 row therefore shows the same expiry, whatever the item.
                3 -> {
                    tvStateTime.setVisibleOrGone(true)
                    tvState.setVisibleOrGone(true)
                    if (TextUtils.isEmpty(item.icon)) {
                        ivBg.setImageResource(R.drawable.item_banner_cloud_disk)
                    } else {
                        ivBg.loadImage(item.icon, 10, false, R.drawable.item_banner_cloud_disk)
                    }
                    if (TextUtils.isEmpty(item.getTitle())) {
                        tvTitle.setText(FunSDK.TS("TR_CLOUD_CLOUD_Disk"))
                    } else {
                        tvTitle.setText(item.getTitle())
                    }
                    try {
                        if (CloudMemberData.isCloudEnabled()) {
                            // expiry_date is parsed as seconds; a non-numeric value throws into
                            // the catch below.
                            val time =
                                CloudMemberData.cloudInfo.expiry_date.toLong()

                            val currentTime = time * 1000
                            val diffMillis = currentTime - System.currentTimeMillis()
                            if (diffMillis > 0) {
                                itemRoot.setOnClickListener {
                                    listener?.onItemSelected(item, 0)
                                }
                                tvStateTime.setVisibleOrGone(true)
                                tvState.setVisibleOrGone(false)
                                tvStateTime.setTextColor(resources.getColor(R.color.white))
                                if (diffMillis < monthMillis) {
                                    val day = diffMillis / (24 * 3600 * 1000);
                                    tvStateTime.text =
                                        String.format(
                                            FunSDK.TS("TR_Cloud_Day_Exprie_Tips"),
                                            day
                                        )
                                } else {
                                    tvStateTime.text =
                                        DateUtil.formatDateMillis(currentTime) + FunSDK.TS("TR_Cloud_Exprie_Tips")
                                }

                            } else {
                                itemRoot.setOnClickListener {
                                    listener?.onItemSelected(item, 1)
                                }
                                tvStateTime.setVisibleOrGone(true)
                                tvState.setVisibleOrGone(true)
                                val drawable = tvState.background as GradientDrawable
                                drawable.setColor(Color.parseColor("#f05656"))
                                tvState.background = drawable
                                tvStateTime.setTextColor(resources.getColor(R.color.color_f05656))
                                tvStateTime.text = FunSDK.TS("TR_Cloud_Extended_Use")
                                tvState.text = FunSDK.TS("out_of_date")
                            }
                        } else {
                            itemRoot.setOnClickListener {
                                listener?.onItemSelected(item, 2)
                            }
                            tvStateTime.setVisibleOrGone(true)
                            tvState.setVisibleOrGone(true)
                            val drawable = tvState.background as GradientDrawable
                            drawable.setColor(Color.parseColor("#ff9122"))
                            tvState.background = drawable
                            tvStateTime.setTextColor(resources.getColor(R.color.white))
                            tvStateTime.text = ""
                            tvState.text = FunSDK.TS("not_opened")
                        }

                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        tvStateTime.text = ""
                        tvState.setVisibleOrGone(false)
                        itemRoot.setOnClickListener {
                            listener?.onItemSelected(item, 0)
                        }
                    }

                }

                // Type 4 reads the cellular keys. Unlike the other types, its day count rounds up
                // instead of down, and very long remaining times show TR_4GUnlimitedFlow.
                4 -> {
                    tvStateTime.setVisibleOrGone(true)
                    tvState.setVisibleOrGone(true)
                    if (TextUtils.isEmpty(item.icon)) {
                        ivBg.setImageResource(R.drawable.item_banner_4g)
                    } else {
                        ivBg.loadImage(item.icon, 10, false, R.drawable.item_banner_4g)
                    }
                    if (TextUtils.isEmpty(item.getTitle())) {
                        tvTitle.setText(FunSDK.TS("TR_CLOUD_4G"))
                    } else {
                        tvTitle.setText(item.getTitle())
                    }
                    try {
                        val nProvider = item.getIsSupport().get("net.cellular.provider")
                        // Only an Int provider value counts. A missing key or a value of another
                        // type, such as a Long 1 or a String "1", falls back to 0.
                        val nState = if (item.getIsSupport().containsKey("net.cellular.provider") && nProvider is Int) {
                            item.getIsSupport().getValue("net.cellular.provider") as Int
                        } else {
                            0
                        }
                        // Providers 0 and 1 go through the enable flag and the expiry. Any other
                        // provider shows no status label, empty expiry text and tap code 0.
                        if (nState == 0 || nState == 1) {
                            if (item.getIsSupport().get("net.cellular.enable") as Boolean? == true) {
                                val time = item.getIsSupport().get("net.cellular.expirationtime").toString().toLong()
                                val currentTime = time * 1000
                                val diffMillis = currentTime - System.currentTimeMillis()
                                if (diffMillis > 0) {
                                    itemRoot.setOnClickListener {
                                        listener?.onItemSelected(item, 0)
                                    }
                                    tvStateTime.setVisibleOrGone(true)
                                    tvState.setVisibleOrGone(false)
                                    tvStateTime.setTextColor(resources.getColor(R.color.white))
                                    if (diffMillis < monthMillis) {
                                        // Float division followed by ceil rounds partial days up.
                                        // For example, 36 hours left is 1.5 days and shows 2,
                                        // where types 1, 2, 3 and 5 would show 1.
                                        val day = ceil((diffMillis / (24 * 3600 * 1000f))).toInt()
                                        tvStateTime.text =
                                            String.format(
                                                FunSDK.TS("TR_Cloud_Day_Exprie_Tips"),
                                                day
                                            )
                                    } else {
                                        // This is only reached with 31 days or more left. Above
                                        // foreverTime, 1,892,160,000,000 ms, the date is replaced
                                        // by the TR_4GUnlimitedFlow text.
                                        if(diffMillis > foreverTime) {
                                            tvStateTime.text =
                                                FunSDK.TS("TR_4GUnlimitedFlow")
                                        } else {
                                            tvStateTime.text =
                                                DateUtil.formatDateMillis(currentTime) + FunSDK.TS("TR_Cloud_Exprie_Tips")
                                        }
                                    }

                                } else {
                                    itemRoot.setOnClickListener {
                                        listener?.onItemSelected(item, 1)
                                    }
                                    tvStateTime.setVisibleOrGone(true)
                                    tvState.setVisibleOrGone(true)
                                    val drawable = tvState.background as GradientDrawable
                                    drawable.setColor(Color.parseColor("#f05656"))
                                    tvState.background = drawable
                                    tvStateTime.setTextColor(resources.getColor(R.color.color_f05656))
                                    tvStateTime.text = FunSDK.TS("TR_Cloud_Extended_Use")
                                    tvState.text = FunSDK.TS("out_of_date")

                                }
                            } else {
                                itemRoot.setOnClickListener {
                                    listener?.onItemSelected(item, 2)
                                }
                                tvStateTime.setVisibleOrGone(true)
                                tvState.setVisibleOrGone(true)
                                val drawable = tvState.background as GradientDrawable
                                drawable.setColor(Color.parseColor("#ff9122"))
                                tvState.background = drawable
                                tvStateTime.setTextColor(resources.getColor(R.color.white))
                                tvStateTime.text = ""
                                tvState.text = FunSDK.TS("not_opened")
                            }
                        } else {
                            tvStateTime.text = ""
                            tvState.setVisibleOrGone(false)
                            itemRoot.setOnClickListener {
                                listener?.onItemSelected(item, 0)
                            }
                        }
                    } catch (exception: Exception) {
                        // Any throw, including a non-numeric net.cellular.expirationtime or a
                        // non-Boolean enable value, clears the expiry text, hides the label and
                        // sends code 0.
                        exception.printStackTrace()
                        tvStateTime.text = ""
                        tvState.setVisibleOrGone(false)
                        itemRoot.setOnClickListener {
                            listener?.onItemSelected(item, 0)
                        }
                    }

                }

                // Type 5 follows the type 2 pattern with the fixed keys pms.voes.enable and
                // pms.voes.expirationtime. It adds the same empty-icon and empty-title fallbacks
                // as types 3 and 4.
                5 -> {
                    tvStateTime.setVisibleOrGone(true)
                    tvState.setVisibleOrGone(true)
                    if (TextUtils.isEmpty(item.icon)) {
                        ivBg.setImageResource(R.drawable.monitor_banner_callings)
                    } else {
                        ivBg.loadImage(item.icon, 10, false, R.drawable.monitor_banner_callings)
                    }
                    if (TextUtils.isEmpty(item.getTitle())) {
                        tvTitle.setText(FunSDK.TS("TR_PhoneReminder"))
                    } else {
                        tvTitle.setText(item.getTitle())
                    }
                    try {
                        if (item.getIsSupport()
                                .get("pms.voes.enable") as Boolean? == true
                        ) {
                            val time = item.getIsSupport().get("pms.voes.expirationtime")
                                .toString().toLong()

                            val currentTime = time * 1000
                            val diffMillis = currentTime - System.currentTimeMillis()
                            // A positive difference shows the active layout with tap code 0. An
                            // expiry at or before now shows out_of_date with code 1.
                            if (diffMillis > 0) {
                                itemRoot.setOnClickListener {
                                    listener?.onItemSelected(item, 0)
                                }
                                tvStateTime.setVisibleOrGone(true)
                                tvState.setVisibleOrGone(false)
                                tvStateTime.setTextColor(resources.getColor(R.color.white))
                                if (diffMillis < monthMillis) {
                                    val day = diffMillis / (24 * 3600 * 1000);
                                    tvStateTime.text =
                                        String.format(FunSDK.TS("TR_Cloud_Day_Exprie_Tips"), day)
                                } else {
                                    tvStateTime.text =
                                        DateUtil.formatDateMillis(currentTime) + FunSDK.TS("TR_Cloud_Exprie_Tips")
                                }

                            } else {
                                itemRoot.setOnClickListener {
                                    listener?.onItemSelected(item, 1)
                                }
                                tvStateTime.setVisibleOrGone(true)
                                tvState.setVisibleOrGone(true)
                                val drawable = tvState.background as GradientDrawable
                                drawable.setColor(Color.parseColor("#f05656"))
                                tvState.background = drawable
                                tvStateTime.setTextColor(resources.getColor(R.color.color_f05656))
                                tvStateTime.text = FunSDK.TS("TR_Cloud_Extended_Use")
                                tvState.text = FunSDK.TS("out_of_date")

                            }
                        } else {
                            itemRoot.setOnClickListener {
                                listener?.onItemSelected(item, 2)
                            }
                            tvStateTime.setVisibleOrGone(true)
                            tvState.setVisibleOrGone(true)
                            val drawable = tvState.background as GradientDrawable
                            drawable.setColor(Color.parseColor("#ff9122"))
                            tvState.background = drawable
                            tvStateTime.setTextColor(resources.getColor(R.color.white))
                            tvStateTime.text = ""
                            tvState.text = FunSDK.TS("not_opened")
                        }
                    } catch (exception: Exception) {
                        // A missing expiration key makes toString() produce "null", and toLong
                        // then throws into this catch.
                        exception.printStackTrace()
                        tvStateTime.text = ""
                        tvState.setVisibleOrGone(false)
                        itemRoot.setOnClickListener {
                            listener?.onItemSelected(item, 0)
                        }
                    }

                }

                // Type 6 hides both status views and shows only the ivBg2 image with a centered
                // title. Taps always send code 0.
                6 -> {
                    itemRoot.setOnClickListener {
                        listener?.onItemSelected(item, 0)
                    }
                    tvStateTime.setVisibleOrGone(false)
                    tvState.setVisibleOrGone(false)
                    ivBg2.setImageResource(R.drawable.item_banner_all)
                    if (TextUtils.isEmpty(item.getTitle())) {
                        tvTitleCenter.setText(FunSDK.TS("more"))
                    } else {
                        tvTitleCenter.setText(item.getTitle())
                    }
                }

                else -> {

                }
            }

            // Runs after every branch, including type 6 and the active states that hid tvState.
            // When both cornerMark and its color are non-empty, the label is shown with that text
            // and color.
            if (!TextUtils.isEmpty(item.cornerMark) && !TextUtils.isEmpty(item.getCornerMarkColor())) {
                // If Color.parseColor rejects the color string, it throws
                // IllegalArgumentException. The text is already set by then, but the color and the
                // visibility call after it are skipped.
                try {
                    tvState.text = item.cornerMark
                    val drawable = tvState.background as GradientDrawable
                    drawable.setColor(Color.parseColor(item.getCornerMarkColor()))
                    tvState.background = drawable
                    tvState.setVisibleOrGone(true)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Rows are laid out horizontally, with reverseLayout false.
        layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // Property initializers, including adapter and monthMillis, run before this body. The
        // adapter therefore exists here, and convert can read monthMillis on its first bind.
        setAdapter(this.adapter)
    }


    /**
     * Replaces the contents of items in place, copying the caller's elements, so later changes to
     * data do not reach the banner until the next call. An empty list empties the strip.
     * notifyDataSetChanged rebinds every row, which also moves the footer to the new last item.
     */
    fun updateItems(data: List<MonitorBannerItemBean>) {
        items.clear()
        items.addAll(data)
        this.adapter.notifyDataSetChanged()
    }


    /**
     * Null means taps do nothing, because every click handler calls it with ?.
     */
    private var listener: MonitorBannerItemListener? = null

    // 31 days
    private val monthMillis = 1000 * 60 * 60 * 24 * 31.toLong()
    // 60 years, treated as unlimited
    private val foreverTime = 1000L * 60 * 60 * 24 * 365 * 60

    /**
     * Passing null clears the listener. Rows already bound see the change, because their lambdas
     * read listener when tapped.
     */
    fun setMonitorBannerItemListener(callback: MonitorBannerItemListener?) {
        this.listener = callback
    }


}
