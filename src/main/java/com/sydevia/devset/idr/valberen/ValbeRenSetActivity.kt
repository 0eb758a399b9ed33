/*
 * Shows and edits the road-lamp settings for one device channel. initView asks the view model for
 * two things: the lamp's abilities (brightness ranges, supported modes, whether brightness can be
 * controlled) and its current config. The activity then observes both LiveData streams plus a
 * loading flag. Most user actions change the config object inside cameraRoadLampLiveData in place
 * and then call saveRoadLampConfig. Each save shows barHelper, and loadingLiveData later dismisses
 * it or closes the screen on failure. Time settings are edited in ValbeRenTimeSettingActivity, and
 * the edited config comes back through onActivityResult, which replaces the LiveData value and so
 * redraws the screen.
 */
package com.sydevia.devset.idr.valberen

import android.content.Intent
import android.widget.SeekBar
import app.base.BaseVbActivity
import com.lib.FunSDK
import app.binding.ValbeRenSetBinding
import com.sydevia.data.CameraRoadLampConfig
import com.sydevia.data.RoadLampBean
import com.sydevia.utils.ToastUtils
import com.sydevia.utils.setVisibleOrGone
import com.sydevia.widget.MySeekBar
import valberen.RoadLampViewModel

/**
 * The base class supplies binding, viewModel and barHelper, which every method below uses.
 */
class ValbeRenSetActivity : BaseVbActivity<ValbeRenSetBinding, RoadLampViewModel>(
    ValbeRenSetBinding::inflate,
    RoadLampViewModel::class.java
) {

    override fun initView() {
        // Requesting before observing loses nothing, because LiveData hands its latest value to an
        // observer as soon as it is registered on an active lifecycle.
        requestConfig()
        observeData()
    }

    /**
     * Receives the config edited by ValbeRenTimeSettingActivity. The request code must match the
     * one used when launching it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Setting a new value here, rather than mutating the old object, makes the
        // cameraRoadLampLiveData observer run again and rebuild the whole screen from the returned
        // config.
        if (requestCode == 0x11 && resultCode == RESULT_OK) {
            viewModel?.cameraRoadLampLiveData?.value = data?.getSerializableExtra("data") as CameraRoadLampConfig
        }
    }

    /**
     * The seek bars run from 0 to max minus min, so a brightness is stored on them shifted down by
     * the range minimum. For example, brightness 40 with min 10 puts the bar at 30. The low-light
     * and no-people bars always show the same value, and both arguments must be non-null.
     */
    private fun setLowProgress(progress: Int?, min: Int?) {
        binding.apply {
            sbLowLightModeTime.setProgress(progress!! - min!!)
            sbNoPeopleLightModeTime.setProgress(progress - min)
        }
    }

    /**
     * High-range counterpart of setLowProgress. It drives the high-light and have-people bars with
     * brightness minus highLuminanceRange.min.
     */
    private fun setHighProgress(progress: Int?, min: Int?) {
        binding.apply {
            sbHighLightModeTime.setProgress(progress!! - min!!)
            sbHavePeopleLightTime.setProgress(progress - min)
        }
    }

    // 显示支持的智能灯光模式
    private fun updateSupportedModes(bean: RoadLampBean) {
        // Matching is an exact string test against supportModes, so a mode the device does not
        // list has its whole row removed.
        if (bean.supportModes.contains("LowLight")) {
            binding.llLowLight.setVisibleOrGone(true)
        } else {
            binding.llLowLight.setVisibleOrGone(false)
        }
        if (bean.supportModes.contains("HighLight")) {
            binding.llHighLight.setVisibleOrGone(true)
        } else {
            binding.llHighLight.setVisibleOrGone(false)
        }
        if (bean.supportModes.contains("Intelligent")) {
            binding.llIntelligent.setVisibleOrGone(true)
        } else {
            binding.llIntelligent.setVisibleOrGone(false)
        }
    }

    /**
     * Shifts the low range so the bar starts at zero while the end labels keep the real
     * percentages. For example, min 10 and max 80 give a bar maximum of 70 labelled "10%" and
     * "80%". The same min is passed to setSeekBarIncreaseScope on both bars.
     */
    private fun setLowRange(min: Int, max: Int) {
        binding.apply {
            sbLowLightModeTime.setMax(max - min)
            sbLowLightModeTime.setLeftText("${min}%")
            sbLowLightModeTime.setRightText("${max}%")
            sbLowLightModeTime.setTopTipUnit("%")

            sbLowLightModeTime.setSeekBarIncreaseScope(min)

            sbNoPeopleLightModeTime.setMax(max - min)
            sbNoPeopleLightModeTime.setLeftText("${min}%")
            sbNoPeopleLightModeTime.setRightText("${max}%")
            sbNoPeopleLightModeTime.setTopTipUnit("%")

            sbNoPeopleLightModeTime.setSeekBarIncreaseScope(min)
        }
    }

    /**
     * Same layout as setLowRange, applied to the high-light and have-people bars with the high
     * luminance range.
     */
    private fun setHighRange(min: Int, max: Int) {
        binding.apply {
            sbHighLightModeTime.setMax(max - min)
            sbHighLightModeTime.setLeftText("${min}%")
            sbHighLightModeTime.setRightText("${max}%")
            sbHighLightModeTime.setTopTipUnit("%")

            sbHighLightModeTime.setSeekBarIncreaseScope(min)

            sbHavePeopleLightTime.setMax(max - min)
            sbHavePeopleLightTime.setLeftText("${min}%")
            sbHavePeopleLightTime.setRightText("${max}%")
            sbHavePeopleLightTime.setTopTipUnit("%")

            sbHavePeopleLightTime.setSeekBarIncreaseScope(min)
        }
    }

    // 更新界面显示
    private fun updateVisibility(config: CameraRoadLampConfig?) {
        // A null config falls through to the else branch, where the enable test also fails, so
        // both setting sections are hidden.
        if (config?.workState == 1) { // 开启报错
            binding.llError.setVisibleOrGone(true)
            binding.lisLampOpen.setVisibleOrGone(false)
            binding.lisLampTimeSet.setVisibleOrGone(false)
            binding.llValbeRenLightSet.setVisibleOrGone(false)
        } else {
            if (config?.enable == 1) { //开启路灯
                binding.lisLampTimeSet.setVisibleOrGone(true)
                binding.llValbeRenLightSet.setVisibleOrGone(true)
            } else {
                binding.llValbeRenLightSet.setVisibleOrGone(false)
                binding.lisLampTimeSet.setVisibleOrGone(false)
            }
        }
    }

    private fun requestConfig() {
        // The progress bar stays up until loadingLiveData reports a result.
        barHelper.show()
        viewModel?.apply {
            requestRoadLampAbility(devId, currentChannel)
            requestRoadLamp(devId, currentChannel)
        }
    }

    private fun observeData() {
        viewModel?.apply {
            // Ranges are set before any progress so the bar maximum is known first. Progress is
            // applied here only if the config has already arrived. If the config comes later, its
            // own observer applies the progress instead, so either arrival order ends with both
            // bars positioned.
            roadLampLiveData?.observe(this@ValbeRenSetActivity) {
                setLowRange(it.lowLuminanceRange.min, it.lowLuminanceRange.max)
                setHighRange(it.highLuminanceRange.min, it.highLuminanceRange.max)
                val value = cameraRoadLampLiveData?.value
                if (value != null) {
                    setLowProgress(value.lowBrightness, roadLampLiveData?.value?.lowLuminanceRange?.min)
                    setHighProgress(value.highBrightness, roadLampLiveData?.value?.highLuminanceRange?.min)
                }
                updateSupportedModes(it)
                // Both tip texts use the same translated format string, filled with the high
                // range's min and max as percentages.
                binding.tvHighLightTip.text =
                    String.format(
                        FunSDK.TS("TR_Setting_Highlight_Mode_Tips"),
                        "${it.highLuminanceRange.min}%",
                        "${it.highLuminanceRange.max}%"
                    )
                binding.tvHavePeopleLightTip.text =
                    String.format(
                        FunSDK.TS("TR_Setting_Highlight_Mode_Tips"),
                        "${it.highLuminanceRange.min}%",
                        "${it.highLuminanceRange.max}%"
                    )
            }

            cameraRoadLampLiveData?.observe(this@ValbeRenSetActivity) {
                // workMode decides which settings panel is shown and which mode row gets the
                // selected image (1) and bottom line. A workMode outside these three strings
                // leaves the panels and rows as they were.
                when (it.workMode) {
                    // 补光灯模式。LowLight：低亮度模式；HighLight：高亮度模式；Intelligent：智能模式
                    "HighLight" -> {
                        binding.llLowLightSet.setVisibleOrGone(false)
                        binding.llHighLightSet.setVisibleOrGone(true)
                        binding.llIntelligentSet.setVisibleOrGone(false)

                        binding.lisLowLightMode.setShowBottomLine(false)
                        binding.lisLowLightMode.setRightImage(0)
                        binding.lisHighLightMode.setShowBottomLine(true)
                        binding.lisHighLightMode.setRightImage(1)
                        binding.lisSmartLightMode.setShowBottomLine(false)
                        binding.lisSmartLightMode.setRightImage(0)
                    }

                    "Intelligent" -> {
                        binding.llLowLightSet.setVisibleOrGone(false)
                        binding.llHighLightSet.setVisibleOrGone(false)
                        binding.llIntelligentSet.setVisibleOrGone(true)

                        binding.lisLowLightMode.setShowBottomLine(false)
                        binding.lisLowLightMode.setRightImage(0)
                        binding.lisHighLightMode.setShowBottomLine(false)
                        binding.lisHighLightMode.setRightImage(0)
                        binding.lisSmartLightMode.setShowBottomLine(true)
                        binding.lisSmartLightMode.setRightImage(1)
                    }

                    "LowLight" -> {
                        binding.llLowLightSet.setVisibleOrGone(true)
                        binding.llHighLightSet.setVisibleOrGone(false)
                        binding.llIntelligentSet.setVisibleOrGone(false)

                        binding.lisLowLightMode.setShowBottomLine(true)
                        binding.lisLowLightMode.setRightImage(1)
                        binding.lisHighLightMode.setShowBottomLine(false)
                        binding.lisHighLightMode.setRightImage(0)
                        binding.lisSmartLightMode.setShowBottomLine(false)
                        binding.lisSmartLightMode.setRightImage(0)
                    }
                }
                // The enable row shows image 1 only when enable is exactly 1.
                binding.lisLampOpen.setRightImage(if (it.enable == 1) 1 else 0)

                // Labels show the real stored brightness, not the shifted bar position.
                binding.tvLowLight.text = "${FunSDK.TS("Bright")}(${it.lowBrightness}%)"
                binding.tvNoPeopelLight.text = "${FunSDK.TS("TR_Setting_No_Light")}(${it.lowBrightness}%)"
                binding.tvHighLight.text = "${FunSDK.TS("Bright")}(${it.highBrightness}%)"
                binding.tvHavePeopleLight.text = "${FunSDK.TS("TR_Setting_Human_Brightness")}(${it.highBrightness}%)"

                // The mode panels chosen above are overridden next. When the ability says
                // brightness cannot be controlled, all three panels are hidden. That check only
                // runs once the ability has arrived.
                updateVisibility(it)
                var bean = roadLampLiveData?.value
                bean?.let { ability ->
                    setLowProgress(it.lowBrightness, ability.lowLuminanceRange.min)
                    setHighProgress(it.highBrightness, ability.highLuminanceRange.min)
                    if (!ability.isBrightnessControl) {
                        binding.llIntelligentSet.setVisibleOrGone(false)
                        binding.llLowLightSet.setVisibleOrGone(false)
                        binding.llHighLightSet.setVisibleOrGone(false)
                    }
                }
            }
            // true means a request finished, so the progress bar is dismissed. false is treated as
            // a failure: a toast is shown and the activity finishes. Every save goes through this
            // same observer.
            loadingLiveData?.observe(this@ValbeRenSetActivity) {
                if (it) {
                    barHelper.dismiss()
                } else {
                    ToastUtils.showToast(FunSDK.TS("Data_exception"))
                    finish()
                }
            }
        }

        // Moving either low bar updates both low labels, adding the range min back to the bar
        // position, and moves the paired no-people bar to match.
        binding.sbLowLightModeTime.setMySeekBarOnSeekBarChangeListener(object :
            MySeekBar.SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.tvLowLight.text =
                    "${FunSDK.TS("Bright")}(${progress + viewModel?.roadLampLiveData?.value?.lowLuminanceRange?.min!!}%)"
                binding.tvNoPeopelLight.text =
                    "${FunSDK.TS("TR_Setting_No_Light")}(${progress + viewModel?.roadLampLiveData?.value?.lowLuminanceRange?.min!!}%)"
                binding.sbNoPeopleLightModeTime.setProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // The brightness is written only when the finger lifts, so a drag triggers one save.
            // For example, position 30 with min 10 stores lowBrightness 40. The write mutates the
            // object held by the LiveData without setting a new value, so the config observer does
            // not run again.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel?.apply {
                    cameraRoadLampLiveData?.value?.lowBrightness =
                        seekBar.progress + roadLampLiveData?.value?.lowLuminanceRange?.min!!
                }
                barHelper.show()
                viewModel?.saveRoadLampConfig(viewModel?.devId, currentChannel)
            }
        })

        // High-light bar. It mirrors the low-light listener, using highLuminanceRange.min and
        // keeping sbHavePeopleLightTime in step.
        binding.sbHighLightModeTime.setMySeekBarOnSeekBarChangeListener(object :
            MySeekBar.SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.tvHighLight.text =
                    "${FunSDK.TS("Bright")}(${progress + viewModel?.roadLampLiveData?.value?.highLuminanceRange?.min!!}%)"
                binding.tvHavePeopleLight.text =
                    "${FunSDK.TS("TR_Setting_Human_Brightness")}(${progress + viewModel?.roadLampLiveData?.value?.highLuminanceRange?.min!!}%)"
                binding.sbHavePeopleLightTime.setProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Stores position plus the high range min as highBrightness, then saves. For example,
            // position 50 with min 20 stores 70.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel?.apply {
                    cameraRoadLampLiveData?.value?.highBrightness =
                        seekBar.progress + roadLampLiveData?.value?.highLuminanceRange?.min!!
                }
                barHelper.show()
                viewModel?.saveRoadLampConfig(viewModel?.devId, currentChannel)
            }
        })

        // This bar is the low-light bar's twin. It updates the same two labels, moves
        // sbLowLightModeTime, and on release writes the same lowBrightness field.
        binding.sbNoPeopleLightModeTime.setMySeekBarOnSeekBarChangeListener(object :
            MySeekBar.SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.tvLowLight.text =
                    "${FunSDK.TS("Bright")}(${progress + viewModel?.roadLampLiveData?.value?.lowLuminanceRange?.min!!}%)"
                binding.tvNoPeopelLight.text =
                    "${FunSDK.TS("TR_Setting_No_Light")}(${progress + viewModel?.roadLampLiveData?.value?.lowLuminanceRange?.min!!}%)"
                binding.sbLowLightModeTime.setProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel?.apply {
                    cameraRoadLampLiveData?.value?.lowBrightness =
                        seekBar.progress + roadLampLiveData?.value?.lowLuminanceRange?.min!!
                }
                barHelper.show()
                viewModel?.saveRoadLampConfig(viewModel?.devId, currentChannel)
            }
        })

        // Twin of the high-light bar. On release it writes highBrightness and drives
        // sbHighLightModeTime while dragging.
        binding.sbHavePeopleLightTime.setMySeekBarOnSeekBarChangeListener(object :
            MySeekBar.SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.tvHighLight.text =
                    "${FunSDK.TS("Bright")}(${progress + viewModel?.roadLampLiveData?.value?.highLuminanceRange?.min!!}%)"
                binding.tvHavePeopleLight.text =
                    "${FunSDK.TS("TR_Setting_Human_Brightness")}(${progress + viewModel?.roadLampLiveData?.value?.highLuminanceRange?.min!!}%)"
                binding.sbHighLightModeTime.setProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel?.apply {
                    cameraRoadLampLiveData?.value?.highBrightness =
                        seekBar.progress + roadLampLiveData?.value?.highLuminanceRange?.min!!
                }
                barHelper.show()
                viewModel?.saveRoadLampConfig(viewModel?.devId, currentChannel)
            }
        })

        // Only 0 becomes 1; any other value, including 1, becomes 0. Because the object is changed
        // in place, no observer runs, so the switch image and section visibility are refreshed by
        // hand here.
        binding.lisLampOpen.setOnClickListener {
            viewModel?.let {
                it.cameraRoadLampLiveData?.value?.enable =
                    if (it.cameraRoadLampLiveData?.value?.enable == 0) {
                        1
                    } else {
                        0
                    }
            }
            binding.lisLampOpen.setRightImage(if (viewModel?.cameraRoadLampLiveData?.value?.enable == 1) 1 else 0)

            barHelper.show()
            viewModel?.saveRoadLampConfig(viewModel?.devId, currentChannel)
            updateVisibility(viewModel?.cameraRoadLampLiveData?.value)
        }

        // The panel and row highlighting change right away, before the save finishes. workMode is
        // then set in place and saved. Afterwards the panel is hidden again unless the ability
        // explicitly allows brightness control, which also hides it while the ability is still
        // unknown.
        binding.lisLowLightMode.setOnClickListener {
            binding.llLowLightSet.setVisibleOrGone(true)
            binding.llHighLightSet.setVisibleOrGone(false)
            binding.llIntelligentSet.setVisibleOrGone(false)

            binding.lisLowLightMode.setShowBottomLine(true)
            binding.lisLowLightMode.setRightImage(1)
            binding.lisHighLightMode.setShowBottomLine(false)
            binding.lisHighLightMode.setRightImage(0)
            binding.lisSmartLightMode.setShowBottomLine(false)
            binding.lisSmartLightMode.setRightImage(0)

            viewModel?.let {
                it.cameraRoadLampLiveData?.value?.workMode = "LowLight"
            }
            barHelper.show()
            viewModel?.saveRoadLampConfig(viewModel?.devId, currentChannel)
            if (viewModel?.roadLampLiveData?.value?.isBrightnessControl != true) binding.llLowLightSet.setVisibleOrGone(false)
        }

        // Same sequence as the low-light row, selecting "HighLight" and its settings panel.
        binding.lisHighLightMode.setOnClickListener {
            binding.llLowLightSet.setVisibleOrGone(false)
            binding.llHighLightSet.setVisibleOrGone(true)
            binding.llIntelligentSet.setVisibleOrGone(false)

            binding.lisLowLightMode.setShowBottomLine(false)
            binding.lisLowLightMode.setRightImage(0)
            binding.lisHighLightMode.setShowBottomLine(true)
            binding.lisHighLightMode.setRightImage(1)
            binding.lisSmartLightMode.setShowBottomLine(false)
            binding.lisSmartLightMode.setRightImage(0)

            viewModel?.let {
                it.cameraRoadLampLiveData?.value?.workMode = "HighLight"
            }
            barHelper.show()
            viewModel?.saveRoadLampConfig(viewModel?.devId, currentChannel)
            if (viewModel?.roadLampLiveData?.value?.isBrightnessControl != true) binding.llHighLightSet.setVisibleOrGone(false)
        }

        // Same sequence as the low-light row, selecting "Intelligent" and its settings panel.
        binding.lisSmartLightMode.setOnClickListener {
            binding.llLowLightSet.setVisibleOrGone(false)
            binding.llHighLightSet.setVisibleOrGone(false)
            binding.llIntelligentSet.setVisibleOrGone(true)

            binding.lisLowLightMode.setShowBottomLine(false)
            binding.lisLowLightMode.setRightImage(0)
            binding.lisHighLightMode.setShowBottomLine(false)
            binding.lisHighLightMode.setRightImage(0)
            binding.lisSmartLightMode.setShowBottomLine(true)
            binding.lisSmartLightMode.setRightImage(1)

            viewModel?.let {
                it.cameraRoadLampLiveData?.value?.workMode = "Intelligent"
            }
            barHelper.show()
            viewModel?.saveRoadLampConfig(viewModel?.devId, currentChannel)
            if (viewModel?.roadLampLiveData?.value?.isBrightnessControl != true) binding.llIntelligentSet.setVisibleOrGone(false)
        }

        binding.lisLampTimeSet.setOnClickListener {
            // The current config is passed as a serializable "data" extra. The edited copy returns
            // under request code 0x11, which onActivityResult checks.
            var intent = Intent(this, ValbeRenTimeSettingActivity::class.java)
            intent.putExtra("data", viewModel?.cameraRoadLampLiveData?.value)
            startActivityForResult(intent, 0x11)
        }

        // 标题栏
        binding.xbValbeRenSet.setLeftClick { finish() }
    }
}
