/*
 * Shows a bottom sheet for editing a device's humidity alarm, which has high and low enable flags
 * and a percentage threshold for each. On open, it asks FunSDK for the "Dev.HumidityAlarm" JSON of
 * the current device. OnFunSDKResult parses the reply into a HumidityBean and publishes it through
 * humidityData, which redraws the views. Every toggle or accepted slider move changes that bean in
 * place and sends the whole bean back to the device with saveConfig. A loading indicator is shown
 * while any request is pending, and each SDK reply clears it.
 */
package com.sydevia.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Message
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lib.FunSDK
import com.lib.IFunSDKResult
import com.lib.MsgContent
import com.lib.sdk.bean.HandleConfigData
import com.lib.sdk.bean.StringUtils
import com.mobile.main.DataCenter
import app.binding.HumiditySetBinding
import com.xm.eventlogaws.R
import com.sydevia.data.HumidityBean
import com.sydevia.utils.DebugLog
import com.sydevia.utils.ToastUtils
import com.sydevia.widget.MySeekBar
import app.loading.LoadingDialog
import common.BytesUtils
import errors.ErrorHandler

/**
 * 湿度报警设置
 */
class HumidityDevSetDialog(val mContext: Context, var height: Int) :
    BaseBottomDialog<HumiditySetBinding>(HumiditySetBinding::inflate, {}, { _, _ -> }), IFunSDKResult {
    // Holds the bean the views show. Listeners change this same object directly, and that does not
    // trigger the observers; only setValue in OnFunSDKResult does.
    private val humidityData = MutableLiveData<HumidityBean>()
    private val loadingState = MutableLiveData<Boolean>()
    // Any value posted here makes the observer show a success toast; the value itself is never
    // checked.
    private val saveSuccess = MutableLiveData<Boolean>()
    // Registering here routes SDK replies to OnFunSDKResult; onDestroy releases the handle.
    private val sdkHandle = FunSDK.RegUser(this)

    override fun onDialogReady(dialog: Dialog) {
        super.onDialogReady(dialog)
        binding?.seekbarLowDry?.setLeftText("0%")
        binding?.seekbarLowDry?.setRightText("100%")
        binding?.seekbarHighDry?.setLeftText("0%")
        binding?.seekbarHighDry?.setRightText("100%")
        // Observers and listeners are attached before the request is sent, so the reply and the
        // loading flag reach views that are ready.
        observeData()
        loadingState.value = true
        requestConfig(DataCenter.getInstance().curDevId, -1)
    }

    override fun OnFunSDKResult(message: Message, ex: MsgContent): Int {
        // Cleared on every reply, success or failure, so a request that gets an answer never
        // leaves the loading dialog up.
        loadingState.value = false
        // A negative arg1 marks a failed call. After a failed save the config is requested again,
        // so the views return to the device's values.
        if (message.arg1 < 0) {
            ErrorHandler.getInstance().handleError(message.what, message.arg1, ex.str, false)
            if (message.what == 5129) requestConfig(DataCenter.getInstance().curDevId, -1)
            return 0
        }
        when (message.what) {
            // 获取配置结果
            5128 -> if (StringUtils.contrast(ex.str, "Dev.HumidityAlarm")) {
                DebugLog.logDebugMessage(
                    "xyz", "what:" + BytesUtils.bytesToString(
                        ex.pData
                    )
                )
                // The reply wraps the settings under a "Dev.HumidityAlarm" key. The inner object
                // is taken out and serialized again so that Gson can map it onto HumidityBean.
                var jsonData: String? = BytesUtils.bytesToString(ex.pData)
                val jsonObject =
                    Gson().fromJson(jsonData, JsonObject::class.java).getAsJsonObject("Dev.HumidityAlarm")
                jsonData = Gson().toJson(jsonObject)
                val bean = Gson().fromJson(jsonData, HumidityBean::class.java)
                humidityData.setValue(bean)
            }

            // 保存配置结果
            5129 -> if (StringUtils.contrast(ex.str, "Dev.HumidityAlarm")) {
                saveSuccess.setValue(true)
            }
        }
        return 0
    }

    fun requestConfig(devId: String, channel: Int) {
        FunSDK.DevGetConfigByJson(sdkHandle, devId, "Dev.HumidityAlarm", 1042, -1, 8000, 0)
    }

    // Does nothing until a config has arrived. Titles add the threshold, e.g. a high threshold of
    // 70 gives the humidity alarm title plus "(70%)".
    private fun updateViews() {
        if (humidityData.value == null) return
        val bean = humidityData.value!!
        binding?.lisHighDry?.setRightImage(if ((bean.isHighHumEnable())) 1 else 0)
        binding?.lisLowDry?.setRightImage(if (bean.isLowHumEnable()) 1 else 0)
        binding?.seekbarHighDry?.setProgress(bean.getHighHumThreshold())
        binding?.seekbarLowDry?.setProgress(bean.getLowHumThreshold())

        binding?.lisHighDry?.setTitle(
            FunSDK.TS("TR_Humidity_Alarm") + "(" + bean.getHighHumThreshold() + "%)"
        )
        binding?.lisLowDry?.setTitle(
            FunSDK.TS("TR_Dryness_Alarm") + "(" + bean.getLowHumThreshold() + "%)"
        )
    }

    private fun observeData() {
        // Drives one shared LoadingDialog for this context, shown on true and dismissed on false.
        loadingState.observe(this) { isLoading: Boolean ->
            if (isLoading) LoadingDialog.getInstance(mContext).show()
            else LoadingDialog.getInstance(mContext).dismiss()
        }
        saveSuccess.observe(this) { isSuccess: Boolean? ->
            ToastUtils.show(
                mContext, FunSDK.TS("Save_Success"), true
            )
        }
        humidityData.observe(this) { updateViews() }
        // Flips the bean flag only when data exists, but flips the row's image in any case, then
        // saves the current bean.
        binding?.lisHighDry?.setOnClickListener {
            if (humidityData.value != null) {
                humidityData.value!!.setHighHumEnable(if ((humidityData.value == null)) false else !humidityData.value!!.isHighHumEnable())
            }
            binding?.lisHighDry?.setRightImage(if (binding?.lisHighDry?.getRightValue() == 0) 1 else 0)
            saveConfig(DataCenter.getInstance().curDevId, -1)
        }
        binding?.lisLowDry?.setOnClickListener {
            if (humidityData.value != null) {
                humidityData.value!!.setLowHumEnable(if ((humidityData.value == null)) false else !humidityData.value!!.isLowHumEnable())
            }
            binding?.lisLowDry?.setRightImage(if (binding?.lisLowDry?.getRightValue() == 0) 1 else 0)
            saveConfig(DataCenter.getInstance().curDevId, -1)
        }
        binding?.seekbarHighDry?.setMySeekBarOnSeekBarChangeListener(object : MySeekBar.SeekBarChangeListener {
            override fun onStopTrackingTouch(s: SeekBar?) {
                if (humidityData.value == null) return
                // Keeps high above low. With low 30 and high 70, dropping the high bar at 25 snaps
                // it back to 70 and shows a tip; dropping it at 80 stores 80, saves, and retitles
                // the row.
                if (s?.progress!! <= humidityData.value?.getLowHumThreshold()!!) {
                    s?.progress = humidityData.value?.getHighHumThreshold()!!
                    ToastUtils.show(mContext, FunSDK.TS("TR_Humidity_Alarm_Tip"), true)
                } else {
                    humidityData.value?.setHighHumThreshold(s!!.progress)
                    saveConfig(DataCenter.getInstance().curDevId, -1)
                    binding?.lisHighDry?.setTitle(
                        FunSDK.TS("TR_Humidity_Alarm") + "(" + s.progress.toString() + "%)"
                    )
                }
            }

            override fun onProgressChanged(s: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(s: SeekBar?) {
            }
        })
        binding?.seekbarLowDry?.setMySeekBarOnSeekBarChangeListener(object : MySeekBar.SeekBarChangeListener {
            override fun onStopTrackingTouch(s: SeekBar?) {
                if (humidityData.value == null) return
                // The mirror rule for the low bar: any value at or above the high threshold is
                // rejected. With high 70, releasing at 70 snaps it back to the stored low value.
                if (s?.progress!! >= humidityData.value?.getHighHumThreshold()!!) {
                    s?.progress = humidityData.value?.getLowHumThreshold()!!
                    ToastUtils.show(mContext, FunSDK.TS("TR_Dryness_Alarm_Tip"), true)
                } else {
                    humidityData.value?.setLowHumThreshold(s?.progress)
                    saveConfig(DataCenter.getInstance().curDevId, -1)
                    binding?.lisLowDry?.setTitle(
                        FunSDK.TS("TR_Dryness_Alarm") + "(" + s!!.progress.toString() + "%)"
                    )
                }
            }

            override fun onProgressChanged(s: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(s: SeekBar?) {}
        })
    }

    // Sends the whole current bean, not just the changed field. Success is reported by a reply for
    // the set request, and failure triggers a reload.
    fun saveConfig(devId: String, channel: Int) {
        loadingState.setValue(true)
        DebugLog.logDebugMessage(
            "saveHumidityConfig",
            "-------->" + HandleConfigData.getSendData(
                "Dev.HumidityAlarm", "0x00000008",
                humidityData.value
            )
        )
        // The same payload is built twice, once for the log and once for this send, so both come
        // from the bean's state at the moment of the call.
        FunSDK.DevSetConfigByJson(
            sdkHandle, devId, "Dev.HumidityAlarm",
            HandleConfigData.getSendData(
                "Dev.HumidityAlarm", "0x00000008",
                humidityData.value
            ),
            channel, 8000, 0
        )
    }
    // Unregisters before the parent teardown, so no SDK reply reaches this dialog after it is
    // gone.
    override fun onDestroy() {
        FunSDK.UnRegUser(sdkHandle)
        super.onDestroy()
    }

    override fun useDefaultTheme(): Boolean {
        return false
    }

    // Applies the height given to the constructor to the sheet's container once it is shown.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { di: DialogInterface ->
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)

            bottomSheet?.let {
                // Posting defers the change until the container has been laid out, so its
                // layoutParams are set when they are read.
                it.post {
                    val layoutParams = it.layoutParams
                    layoutParams.height = height
                    it.layoutParams = layoutParams
                }
            }
        }
        return dialog
    }
}
