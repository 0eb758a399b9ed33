/*
 * Shows upload progress and upload history as two pages of a ViewPager2 with swiping turned off,
 * so tapping the tab labels is the only way to switch pages. Each page change moves the selected
 * state between the label and indicator pairs and sets the title text. Choosing the history page
 * makes the UploadedFragment reset and reload. The title bar's right icon opens the cloud settings
 * screen.
 */
package com.sydevia.activity.cloud_store

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseVbActivity
import app.binding.UploadRecordBinding
import com.lib.FunSDK
import com.sydevia.activity.cloud_store.fragment.UploadFragment
import com.sydevia.activity.cloud_store.fragment.UploadedFragment
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel
import java.util.ArrayList

class UploadRecordActivity :
    BaseVbActivity<UploadRecordBinding, UploadRecordViewModel>(UploadRecordBinding::inflate, UploadRecordViewModel::class.java) {

    /**
     * Built once and handed back by createFragment; after recreation the pager restores its own
     * instances, so page 1 is looked up in the fragment manager first.
     */
    val fragments = ArrayList<Fragment>()

    override fun initView() {
        binding.xTitleBar.setRightIvClick { onSettingsClick() }
        binding.xTitleBar.leftBtn.setOnClickListener { onBackClick(it) }
        setupViewPager()
    }

    private fun setupViewPager() {
        // Filled only here, and initView calls this once, so the list holds exactly two pages:
        // index 0 for uploading and index 1 for uploaded.
        fragments.add(UploadFragment())
        fragments.add(UploadedFragment())
        val pagerAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

        }
        binding.viewPager.adapter = pagerAdapter
        // Swiping is off, so only the two tab clicks below change the page.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        binding.tvUploading.isSelected = true
                        binding.ivIndexLeft.isSelected = true
                        binding.tvUploaded.isSelected = false
                        binding.ivIndexRight.isSelected = false
                        binding.xTitleBar.setTitleText((FunSDK.TS("TR_CLOUD_Cloud_Disk_File_Transfer")))
                    }
                    1 -> {
                        binding.tvUploading.isSelected = false
                        binding.ivIndexLeft.isSelected = false
                        binding.tvUploaded.isSelected = true
                        binding.ivIndexRight.isSelected = true
                        binding.xTitleBar.setTitleText((FunSDK.TS("TR_CLOUD_Cloud_Disk_Upload_Record")))
                        // Takes the first attached UploadedFragment. If none is attached yet, it
                        // falls back to list index 1, and the type check skips the reload if
                        // neither exists.
                        val uploaded = supportFragmentManager.fragments.firstOrNull { it is UploadedFragment }
                            ?: fragments.getOrNull(1)
                        if (uploaded is UploadedFragment) {
                            uploaded.resetAndReload()
                        }
                    }
                }
            }
        })
        binding.tvUploading.setOnClickListener {
            // Only the page moves here; the tab highlighting is done by the page change callback
            // above.
            binding.viewPager.setCurrentItem(0, true)
        }
        binding.tvUploaded.setOnClickListener {
            binding.viewPager.setCurrentItem(1, true)
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onSettingsClick() {
        startActivity(Intent(this, CloudMoreSettingActivity::class.java))
    }
}
