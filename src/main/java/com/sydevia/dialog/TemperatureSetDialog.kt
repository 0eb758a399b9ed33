/*
 * Shows a bottom-sheet dialog where the user picks a temperature unit, toggles high and low
 * temperature alarms and drags two sliders to set alarm thresholds for the current device. All
 * state lives in one DevTemperatureBean held by TemperatureSetViewModel. Each click or finished
 * drag edits that bean in place, calls updateViews to redraw, then calls saveTemperature to push
 * it to the device. onDialogReady binds the observers before calling loadTemperature, and the bean
 * observer redraws the views whenever a new bean arrives. The view model is created in
 * onCreateDialog, and the sheet is resized to sheetHeight once it is shown.
 */
package com.sydevia.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.content.Context
import android.widget.FrameLayout
import android.widget.SeekBar
import app.binding.TemperatureSetBinding
import app.loading.LoadingDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lib.FunSDK
import com.mobile.main.DataCenter
import com.xm.eventlogaws.R
import com.sydevia.data.DevTemperatureBean
import com.sydevia.utils.ToastUtils
import com.sydevia.widget.MySeekBar
import viewmodel.TemperatureSetViewModel

/**
 * 温度预警设置弹窗：
 * - 摄氏/华氏温度单位切换
 * - 高低温阈值 SeekBar
 * - 高低温报警开关
 * - 温度参数保存到设备
 */
class TemperatureSetDialog(
    context: Context,
    private val sheetHeight: Int
) : BaseBottomDialog<TemperatureSetBinding>(
    inflaterBlock = TemperatureSetBinding::inflate,
    onDismissBlock = { _ -> },
    onBindBlock = { _, _ -> }
) {

    // Kept so the loading dialog and the toasts in the observers can be given this context.
    val dialogContext = context
    // Raw slider positions captured when a drag starts, so that a rejected threshold can put the
    // slider back where it was.
    private var highTempProgress: Int = 0
    private var lowTempProgress: Int = 0
    // Null until onCreateDialog runs. Every access is null-safe, so handlers that fire earlier do
    // nothing.
    private var viewModel: TemperatureSetViewModel? = null

    // ===== 单位切换 =====

    private fun onFahrenheitClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // Thresholds are converted only when leaving Celsius (scale 0), so tapping Fahrenheit
        // while already in it does not convert the values a second time.
        if (viewModel?.temperatureBean?.value?.tempScale == 0) {
            val temperatureBean = viewModel?.temperatureBean?.value
            if (temperatureBean != null) {
                temperatureBean.highTempThreshold = viewModel?.toFahrenheit(temperatureBean.highTempThreshold?.toDouble())
                temperatureBean.lowTempThreshold = viewModel?.toFahrenheit(temperatureBean.lowTempThreshold?.toDouble())
            }
        }
        // Scale 1 is drawn as Fahrenheit and 0 as Celsius, matching the branches in updateViews.
        viewModel?.temperatureBean?.value?.tempScale = 1
        updateViews(viewModel?.temperatureBean?.value)
        // Each change is saved right away. Every load and save call in this dialog passes -1 as
        // the second argument.
        viewModel?.saveTemperature(DataCenter.getInstance().curDevId, -1)
    }

    private fun onCelsiusClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // Mirrors the Fahrenheit handler: values are converted back only when the bean is
        // currently in Fahrenheit.
        if (viewModel?.temperatureBean?.value?.tempScale == 1) {
            val temperatureBean = viewModel?.temperatureBean?.value
            if (temperatureBean != null) {
                temperatureBean.highTempThreshold =
                    viewModel?.toCelsius(temperatureBean.highTempThreshold?.toDouble())
                temperatureBean.lowTempThreshold =
                    viewModel?.toCelsius(temperatureBean.lowTempThreshold?.toDouble())
            }
        }
        viewModel?.temperatureBean?.value?.tempScale = 0
        updateViews(viewModel?.temperatureBean?.value)
        viewModel?.saveTemperature(DataCenter.getInstance().curDevId, -1)
    }

    // ===== 报警开关 =====

    private fun onHighTempToggleClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // Flips the flag on the shared bean object itself, so the redraw below shows it before the
        // save is sent.
        viewModel?.temperatureBean?.value?.apply {
            isHighTempEnable = !isHighTempEnable
        }
        updateViews(viewModel?.temperatureBean?.value)
        viewModel?.saveTemperature(DataCenter.getInstance().curDevId, -1)
    }

    private fun onLowTempToggleClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        viewModel?.temperatureBean?.value?.apply {
            isLowTempEnable = !isLowTempEnable
        }
        updateViews(viewModel?.temperatureBean?.value)
        viewModel?.saveTemperature(DataCenter.getInstance().curDevId, -1)
    }

    // ===== UI 设置 =====

    private fun onDialogShow(di: DialogInterface?) {
        // The cast holds because onCreateDialog returns the base dialog cast to BottomSheetDialog.
        val dialog = di as BottomSheetDialog
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // Posting defers the resize until the sheet view has been laid out, so its layoutParams
        // are in place.
        bottomSheet?.post {
            setSheetHeight(bottomSheet)
        }
    }

    // Overrides only the height, using the pixel value given to the constructor. Reassigning
    // layoutParams makes the view request a new layout.
    private fun setSheetHeight(bottomSheet: FrameLayout) {
        // 设置高度
        val parent = bottomSheet.layoutParams
        parent.height = sheetHeight
        bottomSheet.layoutParams = parent

    }

    override fun useDefaultTheme(): Boolean {
        return false
    }

    // Titles are set first. Observers are then bound before loadTemperature, so the loaded bean
    // and the loading state reach the views.
    override fun onDialogReady(dialog: Dialog) {
        binding?.lisCelsius?.setTitle(FunSDK.TS("TR_Celsius") + "(℃)")
        binding?.lisFahrenheit?.setTitle(FunSDK.TS("TR_Fahrenheit") + "(℉)")

        // 绑定 ViewModel 观察者
        bindObservers()

        // 请求温度数据
        viewModel?.loadTemperature(DataCenter.getInstance().curDevId, -1)
    }

    /**
     * 绑定 ViewModel 观察者和 UI 事件监听器。
     */
    fun bindObservers() {
        // 监听加载状态
        viewModel?.isLoading?.observe(this) { isLoading ->
            if (isLoading) {
                // The LoadingDialog instance for this context is shown and dismissed as isLoading
                // changes.
                LoadingDialog.getInstance(dialogContext).show()
            } else {
                LoadingDialog.getInstance(dialogContext).dismiss()
            }
        }

        // 监听温度数据变化
        viewModel?.temperatureBean?.observe(this) { bean ->
            if (bean != null) {
                updateViews(bean)
            }
        }

        // 监听保存成功
        viewModel?.saveSuccess?.observe(this) {
            // A toast appears each time saveSuccess emits a value.
            ToastUtils.showToast(dialogContext, FunSDK.TS("Save_Success"), true)
        }

        // 华氏/摄氏切换点击事件
        binding?.lisFahrenheit?.setOnClickListener { v -> onFahrenheitClick(v) }
        binding?.lisCelsius?.setOnClickListener { v -> onCelsiusClick(v) }

        // 高温/低温开关点击事件
        binding?.lisHighTemperature?.setOnClickListener { v -> onHighTempToggleClick(v) }
        binding?.lisLowTemperature?.setOnClickListener { v -> onLowTempToggleClick(v) }

        // 高温 SeekBar
        binding?.seekbarHighTemperature?.setMySeekBarOnSeekBarChangeListener(object :
            MySeekBar.SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            // Stores the raw position before dragging, so onStopTrackingTouch can restore it.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                highTempProgress = seekBar.progress
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The slider counts from zero, so 32 is added back in Fahrenheit. For example, a
                // position of 68 becomes 100 ℉.
                val progress = if (viewModel?.temperatureBean?.value?.tempScale == 0) {
                    seekBar.progress
                } else {
                    seekBar.progress + 32
                }
                // The high threshold must be strictly above the low one. With the low threshold at
                // 20, dropping the high slider on 20 is rejected and the slider returns to
                // highTempProgress. This line requires a loaded bean with a non-null low
                // threshold.
                if (viewModel?.temperatureBean?.value?.lowTempThreshold?.compareTo(progress)!! >= 0) {
                    binding?.seekbarHighTemperature?.setProgress(highTempProgress)
                    ToastUtils.showToast(FunSDK.TS("TR_High_Temperature_Set_Error_Tip"))
                } else {
                    // Only an accepted value is written into the bean, which is then saved and
                    // redrawn.
                    viewModel?.temperatureBean?.value?.highTempThreshold = progress
                    val deviceSn = DataCenter.getInstance().curDevId
                    viewModel?.saveTemperature(deviceSn, -1)
                    updateViews(viewModel?.temperatureBean?.value)
                }
            }
        })

        // 低温 SeekBar
        binding?.seekbarLowTemperature?.setMySeekBarOnSeekBarChangeListener(object :
            MySeekBar.SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            // Stores the raw position before dragging so that a rejected value can be rolled back.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                lowTempProgress = seekBar.progress
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = if (viewModel?.temperatureBean?.value?.tempScale == 0) {
                    seekBar.progress
                } else {
                    seekBar.progress + 32
                }
                // The low threshold must stay strictly below the high one. Equal or higher values
                // restore lowTempProgress and show the error toast. This line requires a non-null
                // high threshold.
                if (viewModel?.temperatureBean?.value?.highTempThreshold?.compareTo(progress)!! <= 0) {
                    binding?.seekbarLowTemperature?.setProgress(lowTempProgress)
                    ToastUtils.showToast(FunSDK.TS("TR_LowTemperature_Set_Error_Tip"))
                } else {
                    viewModel?.temperatureBean?.value?.lowTempThreshold = progress
                    val deviceSn = DataCenter.getInstance().curDevId
                    viewModel?.saveTemperature(deviceSn, -1)
                    updateViews(viewModel?.temperatureBean?.value)
                }
            }
        })
    }

    /**
     * 根据温度数据更新所有 UI 元素。
     */
    fun updateViews(bean: DevTemperatureBean?) {
        // Nothing is drawn until a bean exists.
        if (bean == null) return

        // Each list item is passed 1 when its option is active and 0 otherwise.
        binding?.lisCelsius?.setRightImage(if (bean.tempScale == 0) 1 else 0)
        binding?.lisFahrenheit?.setRightImage(if (bean.tempScale == 1) 1 else 0)
        binding?.lisHighTemperature?.setRightImage(if (bean.isHighTempEnable) 1 else 0)
        binding?.lisLowTemperature?.setRightImage(if (bean.isLowTempEnable) 1 else 0)

        // Any scale other than 0 is drawn as Fahrenheit.
        if (bean.tempScale != 0) {
            binding?.seekbarLowTemperature?.setLeftText("32 ℉")
            binding?.seekbarLowTemperature?.setRightText("122 ℉")
            // Fahrenheit sliders span 90 steps, from 32 to 122 ℉, and both are given 32 as their
            // increase scope.
            binding?.seekbarLowTemperature?.setMax(90)
            binding?.seekbarHighTemperature?.setLeftText("32 ℉")
            binding?.seekbarHighTemperature?.setRightText("122 ℉")
            binding?.seekbarHighTemperature?.setMax(90)
            binding?.seekbarHighTemperature?.setSeekBarIncreaseScope(32)
            binding?.seekbarLowTemperature?.setSeekBarIncreaseScope(32)
            binding?.seekbarHighTemperature?.setTopTipUnit("℉")
            binding?.seekbarLowTemperature?.setTopTipUnit("℉")
            // Thresholds are shifted down by 32 to get slider positions, so 100 ℉ sits at position
            // 68. Both thresholds must be non-null here.
            binding?.seekbarLowTemperature?.setProgress(bean.lowTempThreshold!! - 32)
            binding?.seekbarHighTemperature?.setProgress(bean.highTempThreshold!! - 32)
            binding?.lisHighTemperature?.setTitle(
                FunSDK.TS("TR_highTemperatureAlarm") + "(" + bean.highTempThreshold + "℉)"
            )
            binding?.lisLowTemperature?.setTitle(
                FunSDK.TS("TR_LowTemperatureAlarm") + "(" + bean.lowTempThreshold + "℉)"
            )
        } else {
            binding?.seekbarLowTemperature?.setLeftText("0 ℃")
            binding?.seekbarLowTemperature?.setRightText("50 ℃")
            // Celsius sliders run from 0 to 50 ℃, one step per degree, with no offset.
            binding?.seekbarLowTemperature?.setMax(50)
            binding?.seekbarHighTemperature?.setLeftText("0 ℃")
            binding?.seekbarHighTemperature?.setRightText("50 ℃")
            binding?.seekbarHighTemperature?.setMax(50)
            binding?.seekbarHighTemperature?.setSeekBarIncreaseScope(0)
            binding?.seekbarLowTemperature?.setSeekBarIncreaseScope(0)
            binding?.seekbarHighTemperature?.setTopTipUnit("℃")
            binding?.seekbarLowTemperature?.setTopTipUnit("℃")
            // With no offset in Celsius, the thresholds are used directly as slider positions.
            binding?.seekbarLowTemperature?.setProgress(bean.lowTempThreshold!!)
            binding?.seekbarHighTemperature?.setProgress(bean.highTempThreshold!!)
            binding?.lisHighTemperature?.setTitle(
                FunSDK.TS("TR_highTemperatureAlarm") + "(" + bean.highTempThreshold + "℃)"
            )
            binding?.lisLowTemperature?.setTitle(
                FunSDK.TS("TR_LowTemperatureAlarm") + "(" + bean.lowTempThreshold + "℃)"
            )
        }
    }

    // Builds the view model before the base dialog so it exists for later callbacks, and hooks
    // onDialogShow to resize the sheet.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view model is constructed directly, so its state belongs to this dialog instance.
        viewModel = TemperatureSetViewModel()
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { di -> onDialogShow(di) }
        return dialog
    }
}
