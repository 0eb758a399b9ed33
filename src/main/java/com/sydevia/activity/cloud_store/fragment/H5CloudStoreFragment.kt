/*
 * Web-based cloud store screen built on BaseH5Fragment. When the host restarts and a pending
 * reload event targets this class, the web view is reloaded. The title bar switches between store
 * icons on the cloud home page and close-mode icons on other pages. The page's script can open the
 * upload record screen.
 */
package com.sydevia.activity.cloud_store.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import com.lib.sdk.entity.H5TitleBean
import com.sydevia.activity.cloud_store.UploadRecordActivity
import com.sydevia.base.BaseH5Fragment

/**
 * 云商城
 */
class H5CloudStoreFragment : BaseH5Fragment() {


    override fun onHostRestart() {
        super.onHostRestart()
        // Copied into a local so the null check smart-casts. The event is cleared after use so
        // later restarts do not reload again.
        val eventReload = eventReload
        if (webView != null && eventReload != null &&
            H5CloudStoreFragment::class.java.simpleName == eventReload.target
        ) {
            webView!!.reload()
            this.eventReload = null
        }
    }

    override fun initTitleBar() {
        super.initTitleBar()
        applyDefaultStyle()
    }

    override fun updateRightMoreButtons(h5TitleBean: H5TitleBean?) {
        super.updateRightMoreButtons(h5TitleBean)

        // The comparison with true sends a null bean or a null flag to the close-mode branch.
        if (h5TitleBean?.isCloudHomePage == true) {
            applyDefaultStyle()
        } else {
            //重新设置更多按钮位置
            val mlp = moreButton.getLayoutParams() as ViewGroup.MarginLayoutParams
            // Zeroes only the right margin, keeping the other three.
            mlp.setMargins(mlp.leftMargin, mlp.topMargin, 0, mlp.bottomMargin)

            //换图
            val closeModeMoreIcon: Int = closeModeMoreIcon
            moreButton.setImageResource(closeModeMoreIcon)
            closeButton.setImageResource(closeButtonIcon)
            splitLine.setVisibility(View.VISIBLE)
        }
        // The second right icon is hidden in both branches.
        titleBar.setSecondRightIvVisible(View.GONE)
    }

    // Cloud store icons for the more and close buttons
    private fun applyDefaultStyle() {
        moreButton.setImageResource(2131233247)
        closeButton.setImageResource(2131233245)
        splitLine.setVisibility(View.GONE)
    }

    @JavascriptInterface
    fun toUploadRecord() {
        activity?.runOnUiThread {
            startActivity(Intent(activity, UploadRecordActivity::class.java))
        }
    }

}
