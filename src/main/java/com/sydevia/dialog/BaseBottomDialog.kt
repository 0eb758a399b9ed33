/*
 * Hosts a view-binding layout in a bottom sheet dialog: the binding is inflated when the dialog is
 * created, then the bind block and the onDialogReady hook run against it, and the dismiss block
 * receives that same binding. Subclasses choose the theme through useDefaultTheme.
 */
package com.sydevia.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.connect.cofeonline.smart.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mobile.base.DeviceBaseActivity

open class BaseBottomDialog<VB : ViewBinding>(
    private val inflaterBlock: (LayoutInflater) -> VB,
    val onDismissBlock: (VB?) -> Unit,
    private val onBindBlock: (Dialog, VB?) -> Unit
) : BottomSheetDialogFragment() {

    /**
     * Null until onCreateDialog inflates it, and nothing here clears it, so onDismissBlock can
     * still read it.
     */
    open var binding: VB? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the dialog is built, so the chosen style applies to it; returning false
        // selects the alternate theme.
        if (useDefaultTheme()) {
            setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        } else {
            setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogNoBgDimTheme)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        binding = inflaterBlock(layoutInflater)
        dialog.setContentView(binding!!.root)
        if (binding!!.root is ViewGroup) {
            // Apply translated texts to the inflated view tree
            DeviceBaseActivity.translateTexts(binding!!.root as ViewGroup)
        }
        // The binding is assigned and set as content before these hooks, so both can use its
        // views.
        onBindBlock(dialog, binding)
        onDialogReady(dialog)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissBlock(binding)
    }

    open fun onDialogReady(dialog: Dialog) {}

    open fun useDefaultTheme(): Boolean {
        return true
    }
}
