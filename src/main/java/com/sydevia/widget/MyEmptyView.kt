/*
 * Inflates an empty-state layout into this FrameLayout and picks a look by state number. State 0
 * hides the whole view, 1 shows only the progress indicator, 2 shows image, text, the button when
 * enabled and any custom view, and 3 shows the same without the custom view. Setters store values
 * in fields and mostly update children at once. The button flag and custom flag are read again by
 * setState, so a later setState(2) or setState(3) reapplies them.
 */
package com.sydevia.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.binding.EmptyViewBinding
import com.mobile.base.DeviceBaseActivity
import com.sydevia.utils.setVisibleOrGone

class MyEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var binding: EmptyViewBinding? = null

    /**
     * True while flCustomView holds a view added by setCustomEmptyView and not yet cleared by
     * resetCustomView.
     */
    private var custom = false
    /**
     * Remembered button visibility, applied to the button by states 2 and 3.
     */
    private var btnVisible: Boolean = false

    /**
     * Last state passed to setState, stored even when it is none of 0 to 3.
     */
    var loadState: Int = 0
        set(value) {
            field = value
        }

    private var drawableId: Int? = null

    private var emptyText: String? = null

    var isCustom: Boolean
        get() = custom
        set(value) {
            custom = value
        }


    /**
     * Only non-null arguments are applied. The listener takes effect only together with btnText,
     * and an empty btnText keeps the current label but still sets the listener.
     */
    fun configure(
        text: String? = null,
        imageId: Int? = null, btnText: String? = null,
        onClickListener: OnClickListener? = null, btnVisible: Boolean? = null
    ) {
        text?.let { setEmptyText(it) }
        imageId?.let { setEmptyImage(it) }
        btnText?.let { setBtnClick(it, onClickListener) }
        btnVisible?.let { setBtnClickVisible(it) }
    }

    init {
        binding = EmptyViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun resetCustomView() {
        custom = false
        binding?.flCustomView?.removeAllViews()
        binding?.flCustomView?.setVisibleOrGone(false)
    }


    /**
     * An empty text keeps the current label, and a null listener keeps the current one.
     */
    fun setBtnClick(text: String? = "", onClickListener: OnClickListener?) {
        if (!TextUtils.isEmpty(text)) {
            binding?.tvEmptyBtn?.text = text
        }
        onClickListener?.let { binding?.tvEmptyBtn?.setOnClickListener(it) }
    }

    fun setBtnClickVisible(visible: Boolean) {
        btnVisible = visible
        binding?.tvEmptyBtn?.setVisibleOrGone(visible)
    }

    fun getBtnVisible(): Boolean {
        return btnVisible
    }

    /**
     * Stores the flag without touching the button. Unlike setBtnClickVisible, the change shows
     * only at the next setState(2) or setState(3).
     */
    fun setBtnVisible(btnVisible: Boolean) {
        this.btnVisible = btnVisible
    }

    fun setBtnText(text: String? = "") {
        if (!TextUtils.isEmpty(text)) {
            binding?.tvEmptyBtn?.text = text
        }
    }


    /**
     * A null view is ignored. Otherwise any earlier custom view is replaced, and the container is
     * shown at once whatever the current state.
     */
    fun setCustomEmptyView(emptyView: View?) {
        emptyView ?: return
        if (emptyView is ViewGroup) {
            DeviceBaseActivity.translateTexts(emptyView)
        }
        custom = true
        binding?.flCustomView?.removeAllViews()
        binding?.flCustomView?.addView(emptyView)
        binding?.flCustomView?.setVisibleOrGone(true)

    }


    fun getDrawableId(): Int? {
        return drawableId
    }

    /**
     * Stores the id only, while setEmptyImage also changes the image.
     */
    fun setDrawableId(drawableId: Int?) {
        this.drawableId = drawableId
    }

    fun setEmptyImage(drawableId: Int) {
        this.drawableId = drawableId
        binding?.ivEmptyImage?.setImageResource(drawableId)
    }

    /**
     * The field keeps null or empty values, but the label changes only for non-empty text.
     */
    fun setEmptyText(text: String?) {
        emptyText = text
        if (!TextUtils.isEmpty(text)) {
            binding?.tvEmptyText?.text = text
        }
    }

    fun getTextEmptyText(): String? {
        return emptyText
    }

    /**
     * Stores only, and the label stays as it is.
     */
    fun setTextEmptyText(emptyText: String?) {
        this.emptyText = emptyText
    }


    /**
     * Null changes nothing, not even loadState, and a number outside 0 to 3 updates loadState
     * only.
     */
    fun setState(state: Int?) {
        state ?: return
        loadState = state
        if (state == 0) {
            binding?.flCustomView?.setVisibleOrGone(false)
            // Only this view is hidden, so the children keep their visibility for the next state.
            setVisibleOrGone(false)
        } else if (state == 1) {
            binding?.flCustomView?.setVisibleOrGone(false)
            setVisibleOrGone(true)
            binding?.flCustomView?.setVisibleOrGone(false)
            binding?.ivEmptyImage?.setVisibleOrGone(false)
            binding?.tvEmptyText?.setVisibleOrGone(false)
            binding?.tvEmptyBtn?.setVisibleOrGone(false)
            binding?.progressEmpty?.setVisibleOrGone(true)

        } else if (state == 2) {
            setVisibleOrGone(true)
            binding?.ivEmptyImage?.setVisibleOrGone(true)
            binding?.tvEmptyText?.setVisibleOrGone(true)
            binding?.tvEmptyBtn?.setVisibleOrGone(btnVisible)
            binding?.progressEmpty?.setVisibleOrGone(false)
            // The custom container is shown only when a custom view was added and not reset since.
            if (custom && (binding?.flCustomView?.childCount ?: 0) > 0) {
                binding?.flCustomView?.setVisibleOrGone(true)
            }
        } else if (state == 3) {
            binding?.flCustomView?.setVisibleOrGone(false)
            setVisibleOrGone(true)
            binding?.ivEmptyImage?.setVisibleOrGone(true)
            binding?.tvEmptyText?.setVisibleOrGone(true)
            binding?.tvEmptyBtn?.setVisibleOrGone(btnVisible)
            binding?.progressEmpty?.setVisibleOrGone(false)
        }
    }

    companion object {
    }
}
