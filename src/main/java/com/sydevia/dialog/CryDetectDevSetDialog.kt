/*
 * Shows a bottom sheet that reads a device's cry-detection config, lets the user toggle it and set
 * its sensitivity, and writes each change straight back. onDialogReady requests the config and
 * wires the views. Replies arrive in OnFunSDKResult, which fills cryBean and the views. The click
 * and seek-bar listeners edit cryBean and call saveCryConfig. Two LiveData flags drive the shared
 * loading dialog and the success toast, and the SDK handle registered at construction is released
 * in onDestroy.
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
import com.lib.FunSDK
import com.lib.IFunSDKResult
import com.lib.MsgContent
import com.lib.sdk.bean.HandleConfigData
import com.lib.sdk.bean.StringUtils
import com.mobile.main.DataCenter
import app.binding.CryDetectDevSetBinding
import com.xm.eventlogaws.R
import com.sydevia.data.CryDetectBean
import com.sydevia.utils.DebugLog
import com.sydevia.utils.ToastUtils
import com.sydevia.widget.MySeekBar
import common.BytesUtils
import errors.ErrorHandler
import app.loading.LoadingDialog

class CryDetectDevSetDialog(

    val mContext: Context,
    private val sheetHeight: Int

) : BaseBottomDialog<CryDetectDevSetBinding>(

    CryDetectDevSetBinding::inflate,
    {},
    { _, _ -> }

), IFunSDKResult {

    // Set true before each SDK request and false on every result, errors included; postValue lets
    // the callback set it from any thread.
    private val loading = MutableLiveData<Boolean>()
    private val saveDone = MutableLiveData<Boolean>()
    // Registers this object for SDK callbacks; the returned handle is passed with every request so
    // replies reach OnFunSDKResult.
    private val funSdkHandle = FunSDK.RegUser(this)
    // Holds the single config entry parsed from the device; it stays null until a reply parses,
    // and until then the listeners change nothing.
    var cryBean: CryDetectBean? = null
        private set

    // Called from the base onCreateDialog after the binding exists, so bindViews can reach its
    // views.
    override fun onDialogReady(dialog: Dialog) {
        requestCryConfig(DataCenter.getInstance().curDevId, -1)
        bindViews()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // The listener is added after super has already run onDialogReady; the height is
            // applied only once the sheet is shown.
            setOnShowListener { onSheetShow(it) }
        }
    }

    private fun onSheetShow(dialogInterface: DialogInterface) {
        val bottomSheet: FrameLayout? =
            (dialogInterface as BottomSheetDialog).findViewById(R.id.design_bottom_sheet)
        // Posted so the height is set after work already queued on the sheet's view, not inside
        // the show callback.
        bottomSheet?.post {
            applySheetHeight(bottomSheet)
        }
    }

    private fun applySheetHeight(sheet: FrameLayout) {
        val layoutParams = sheet.layoutParams

        layoutParams.height = sheetHeight
        sheet.layoutParams = layoutParams
    }

    override fun useDefaultTheme(): Boolean {
        return false
    }

    override fun onDestroy() {
        // Unregistering stops further callbacks into this destroyed fragment, and the loading
        // dialog is dismissed in case a request was still pending.
        FunSDK.UnRegUser(funSdkHandle)
        LoadingDialog.getInstance(mContext).dismiss()
        super.onDestroy()
    }

    fun requestCryConfig(devId: String, channel: Int) {

        loading.postValue(true)

        FunSDK.DevGetConfigByJson(

            funSdkHandle,
            devId,
            "Detect.CryDetection",
            1024 + 18,
            -1,
            8000,
            0
        )
    }

    override fun OnFunSDKResult(msg: Message, msgContent: MsgContent): Int {

        // Cleared first so the loading dialog closes whatever the reply is.
        loading.postValue(false)

        when {

            // A negative arg1 goes to the shared error handler, and neither cryBean nor the views
            // are touched.
            msg.arg1 < 0 -> {
                ErrorHandler.getInstance().handleError(
                    msg.what,
                    msg.arg1,
                    msgContent.str,
                    false
                )
            }

            else -> when (msg.what) {

                5128 -> {

                    try {
                        // Only replies naming this config are parsed; any other reply is ignored.
                        if (StringUtils.contrast(
                                msgContent.str,
                                "Detect.CryDetection"
                            )
                        ) {

                            DebugLog.logErrorMessage(

                                "dzc",
                                "what:" + BytesUtils.bytesToString(msgContent.pData)
                            )

                            BytesUtils.bytesToString(msgContent.pData)

                            HandleConfigData<CryDetectBean>().apply {

                                if (getDataObj(
                                        BytesUtils.bytesToString(msgContent.pData),
                                        CryDetectBean::class.java
                                    )
                                ) {
                                    // Only the first element of the parsed list is kept.
                                    cryBean = (obj as List<CryDetectBean>)[0]
                                }
                            }
                            if (cryBean != null) {
                                binding?.lisCryDetect?.setRightImage(if (cryBean!!.Enable) 1 else 0)
                                // A sensitivity of 1..100 maps to progress 0..99; for example, a
                                // stored 50 shows as progress 49.
                                binding?.seekbarSensitivity?.setProgress(cryBean!!.Sensitivity - 1)
                                //设置
                                binding?.lisCryDetect?.setTitle(
                                    FunSDK.TS("TR_ALARM_crySound") + '(' + cryBean?.Sensitivity + ')'
                                )


                            }
                        }
                    } catch (e: Exception) {
                        // Parsing or cast failures are only printed, and cryBean and the views
                        // stay as they were.
                        e.printStackTrace()
                    }
                }

                5129 -> {

                    if (StringUtils.contrast(
                            msgContent.str,
                            "Detect.CryDetection"
                        )
                    ) {

                        // The 5129 branch only triggers the toast; the loading flag was already
                        // cleared above.
                        saveDone.postValue(true)
                    }
                }
            }
        }

        return 0
    }

    fun bindViews() {

        // Observed with this fragment as owner, so both observers stop with its lifecycle.
        loading.observe(this) {

            if (it) {
                LoadingDialog.getInstance(mContext).show()
            } else {
                LoadingDialog.getInstance(mContext).dismiss()
            }
        }

        saveDone.observe(this) {

            ToastUtils.show(
                mContext,
                FunSDK.TS("Save_Success"),
                true
            )
        }

        binding?.lisCryDetect?.setOnClickListener {

            // Flips the switch: a right value of 0 sets Enable true, which then shows image 1; any
            // other value sets it false.
            cryBean?.Enable = binding?.lisCryDetect?.getRightValue() == 0

            if (cryBean != null) {

                binding?.lisCryDetect?.setRightImage(if (cryBean!!.Enable) 1 else 0)

                saveCryConfig(DataCenter.getInstance().curDevId, -1)
            }
        }

        binding?.seekbarSensitivity?.setMySeekBarOnSeekBarChangeListener(object : MySeekBar.SeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {

                if (cryBean != null) {
                    // Reverses the load mapping: progress 0 saves sensitivity 1, and progress 99
                    // saves 100.
                    cryBean?.Sensitivity = seekBar.progress + 1

                    saveCryConfig(DataCenter.getInstance().curDevId, -1)

                    binding?.lisCryDetect?.setTitle(
                        FunSDK.TS("TR_ALARM_crySound") + '(' + cryBean?.Sensitivity + ')'
                    )

                }

            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

        })
        binding?.seekbarSensitivity?.setLeftText("1")
        binding?.seekbarSensitivity?.setRightText("100")
        binding?.seekbarSensitivity?.setSeekBarIncreaseScope(1)
        // A max of 99 plus the +1 offset gives the 1 to 100 range shown by the end labels.
        binding?.seekbarSensitivity?.setMax(99)

    }

    fun saveCryConfig(devId: String, channel: Int) {

        loading.postValue(true)

        // Called only from listeners that checked cryBean for null; the entry is wrapped in a
        // one-item list, the same list shape parsed on load.
        val cryDetectBeans = ArrayList<CryDetectBean>().apply { add(cryBean!!) }

        FunSDK.DevSetConfigByJson(

            funSdkHandle,
            devId,
            "Detect.CryDetection",
            HandleConfigData.getSendData(
                "Detect.CryDetection",
                "0x00000008",
                cryDetectBeans
            ),
            -1,
            8000,
            0
        )
    }

}
