/*
 * Shows a modal text-input prompt and hands the typed text to a caller-supplied callback.
 * Companion.showInputDialog builds an InputDialogHolder from the initial text, the callback and
 * the shared InputDialogInflater, then shows it on the activity. The base dialog inflates the
 * layout and calls bindContent, which pre-fills the field and wires the OK button. Pressing OK
 * reads the field at that moment, calls the callback and then dismisses.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.binding.InputDialogBinding;
import app.dialog2.BaseBindingDialog;

import com.mobile.base.DeviceBaseActivity;

import kotlin.jvm.functions.Function1;

public final class InputDialog {

    public static final Companion Companion = new Companion();

    public static final class Companion {


        /**
         * 展示一个带输入框的提示
         *
         * @param activity     Activity 上下文
         * @param initialText  初始文本，可为空
         * @param callback     点击“确定”后回调，传出用户输入的字符串（可判空）
         */
        public final void showInputDialog(
                DeviceBaseActivity activity,
                String initialText,
                InputCallback callback) {


            // 1. 构建 Dialog
            new InputDialog.Companion.InputDialogHolder(initialText, callback, InputDialogInflater.INSTANCE).show(activity);
        }

        /**
         * Holds the initial text and callback until bindContent runs; one instance backs one shown
         * dialog.
         */
        private static final class InputDialogHolder extends BaseBindingDialog<InputDialogBinding> {

            private final String initialText;
            private final InputCallback callback;

            public InputDialogHolder(String initialText, InputCallback callback, InputDialogInflater inflater) {
                // 第二个参数取默认值
                super(inflater, false, 2, null);
                this.initialText = initialText;
                this.callback = callback;
            }

            @Override
            public void bindContent(InputDialogBinding binding, AlertDialog dialog) {
                // Pre-fills only when initialText is neither null nor empty, so a null or ""
                // argument leaves the layout's own default content.
                if (!TextUtils.isEmpty(initialText) && binding != null) {
                    binding.etInput.setText(initialText);
                }

                if (binding != null) {
                    // The lambda captures binding and dialog so the text is read at click time,
                    // not at bind time.
                    binding.tvOk.setOnClickListener(v -> onConfirmClick(callback, binding, dialog, v));
                }
            }

            private static void onConfirmClick(InputCallback callback, InputDialogBinding binding, AlertDialog dialog, View v) {
                if (callback != null) {
                    Editable text = binding.etInput.getText();
                    // The callback runs before the dismiss. An empty field passes "" and only a
                    // null Editable passes null, so callers must handle both.
                    callback.onInput(text != null ? text.toString() : null);
                }
                // Dismisses even when no callback was given.
                if (dialog != null) dialog.dismiss();
            }
        }

        /**
         * 输入框布局的 inflate 函数引用
         */
        private static final class InputDialogInflater implements Function1<LayoutInflater, InputDialogBinding> {
            /**
             * Stateless shared instance; it only forwards the LayoutInflater to the generated
             * binding's inflate.
             */
            public static final InputDialogInflater INSTANCE = new InputDialogInflater();

            private InputDialogInflater() {
            }

            @Override
            public InputDialogBinding invoke(LayoutInflater p1) {
                return InputDialogBinding.inflate(p1);
            }
        }
    }

    /**
     * 输入完成回调接口，返回用户在输入框中填写的文本
     */
    public interface InputCallback {
        void onInput(String inputText);
    }
}
