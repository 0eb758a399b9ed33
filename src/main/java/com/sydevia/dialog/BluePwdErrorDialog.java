/*
 * Shows a centered dialog with a Wi-Fi name label and a prefilled password field, and hands the
 * user's choice back through a ResultCallback. The constructor stores the name, password and
 * callback. The base dialog then drives setupView, which fills the views, wires the clear,
 * visibility, Cancel and OK controls, and finally focuses the field and raises the keyboard.
 * Cancel calls onCancel, OK calls onSelected with the field's current text, and both then dismiss.
 * Those three fields only ever come from the constructor, so an instance rebuilt by the system
 * closes itself in onCreate.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.dialog.base.BaseCenterDialog;
import com.sydevia.utils.ViewUtilsKt;
import com.sydevia.widget.SimpleTextWatcher;

import app.dialog.ResultCallback;

import app.binding.DialogBluePwdErrorBinding;

public final class BluePwdErrorDialog extends BaseCenterDialog<DialogBluePwdErrorBinding> {

    public String wifiName;
    public String password;
    public ResultCallback callback;

    /**
     * A no-argument constructor lets the framework re-create the dialog. Such an instance has a
     * null name, password and callback, which onCreate deals with by dismissing.
     */
    public BluePwdErrorDialog() {
        this(null, null, null);
    }

    public BluePwdErrorDialog(String wifiName, String pwd, ResultCallback callback) {
        // The shared inflater builds the view binding that getBinding returns later.
        super(BluePwdErrorDialogInflater.INSTANCE);
        this.wifiName = wifiName;
        this.password = pwd;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made again by the system (rotation, process restore): the Wi-Fi name and callback are gone.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void setupView() {
        DialogBluePwdErrorBinding binding = getBinding();
        DeviceBaseActivity.translateTexts(binding != null ? binding.getRoot() : null);
        // The binding is read again before each step, and a step is skipped when the binding or
        // its view is null.
        binding = getBinding();
        if (binding != null && binding.tvWifiName != null) {
            // The translated prefix from FunSDK.TS is joined directly to the name. For example, a
            // prefix plus "HomeNet" gives one label string.
            binding.tvWifiName.setText(FunSDK.TS("TR_wifi_name") + wifiName);
        }
        binding = getBinding();
        if (binding != null && binding.etPwd != null) {
            binding.etPwd.setText(password);
        }
        binding = getBinding();
        if (binding != null && binding.ivPwdClear != null) {
            // Emptying the field also fires the text watcher below, which then hides this clear
            // button.
            binding.ivPwdClear.setOnClickListener(v -> {
                DialogBluePwdErrorBinding current = getBinding();
                if (current != null && current.etPwd != null) {
                    current.etPwd.setText("");
                }
            });
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Hiding the keyboard here covers every way the dialog closes, not only the two
            // buttons.
            dialog.setOnDismissListener(v -> {
                DialogBluePwdErrorBinding current = getBinding();
                if (current != null && current.etPwd != null) {
                    KeyboardUtils.hideSoftInput(current.etPwd);
                }
            });
        }
        // Back presses and taps outside no longer close the dialog, so Cancel and OK are the
        // user's only ways out.
        setCancelable(false);
        binding = getBinding();
        if (binding != null && binding.ivPwdClear != null) {
            // The clear icon starts visible only for a non-empty prefilled password; the watcher
            // keeps it in step after that.
            ViewUtilsKt.setVisibleOrGone(binding.ivPwdClear, !TextUtils.isEmpty(password));
        }
        binding = getBinding();
        if (binding != null && binding.etPwd != null) {
            // Puts the cursor after the prefilled text, for example at index 3 for "abc"; a null
            // password gives index 0.
            binding.etPwd.setSelection(password != null ? password.length() : 0);
        }

        binding = getBinding();
        if (binding != null && binding.ivPwdVisible != null) {
            // The selected state is the value handed to setPasswordVisible on each tap. It starts
            // as true, so the first tap passes false. The field's masking is not changed until
            // that first tap.
            binding.ivPwdVisible.setSelected(true);
        }
        binding = getBinding();
        if (binding != null && binding.ivPwdVisible != null) {
            // Toggles whether the password is shown in plain text
            binding.ivPwdVisible.setOnClickListener(v -> {
                v.setSelected(!v.isSelected());
                DialogBluePwdErrorBinding current = getBinding();
                if (current != null && current.etPwd != null) {
                    ViewUtilsKt.setPasswordVisible(current.etPwd, v.isSelected());
                }
            });
        }
        binding = getBinding();
        if (binding != null && binding.etPwd != null) {
            // Each edit shows the clear icon while text is present and hides it once the field is
            // empty.
            binding.etPwd.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(String text) {
                    DialogBluePwdErrorBinding current = BluePwdErrorDialog.this.getBinding();
                    if (current != null && current.ivPwdClear != null) {
                        ViewUtilsKt.setVisibleOrGone(current.ivPwdClear, !TextUtils.isEmpty(text));
                    }
                }
            });
        }

        binding = getBinding();
        if (binding != null && binding.tvCancel != null) {
            binding.tvCancel.setOnClickListener(v -> {
                // The callback is optional; the dialog closes either way.
                if (callback != null){
                    callback.onCancel();
                }
                dismiss();
            });
        }

        binding = getBinding();
        if (binding != null && binding.tvOK != null) {
            binding.tvOK.setOnClickListener(v -> {
                if (callback != null){
                    DialogBluePwdErrorBinding current = getBinding();
                    Editable text = current != null && current.etPwd != null ? current.etPwd.getText() : null;
                    // String.valueOf gives the Editable's text; when the field cannot be reached,
                    // the Editable is null and this becomes the text "null".
                    callback.onSelected(String.valueOf(text));
                }
                DialogBluePwdErrorBinding current = getBinding();
                if (current != null && current.etPwd != null) {
                    KeyboardUtils.hideSoftInput(current.etPwd);
                }
                // The keyboard is hidden just before this dismiss, and the dismiss listener hides
                // it again.
                dismiss();
            });
        }
        // Runs last, so the field already holds its text and cursor position when the keyboard
        // appears.
        focusPassword();
    }

    public final void focusPassword(){
        DialogBluePwdErrorBinding binding = getBinding();
        if (binding != null && binding.etPwd != null) {
            // Focus comes first so that the keyboard shown next attaches to this field.
            binding.etPwd.requestFocus();
        }
        binding = getBinding();
        if (binding != null && binding.etPwd != null) {
            KeyboardUtils.showSoftInput(binding.etPwd);
        }
    }

}
