/*
 * Wraps an AlertDialog holding a user name field, a password field with a visibility toggle, a
 * title, a message and an optional extra button, configured through setters before show(). The
 * user name can be shown masked: setUserName stores the real name and displays masked text. The
 * user field's watcher drops the mask on the first edit made while that field has focus, and
 * getInputValue returns the real name until then. dismiss(boolean) records whether the close
 * counts as confirmed, and onDismiss passes that flag to the DismissCallback.
 */
package app.ui.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.controls.ButtonCheck;

import app.util.AppUtils;

import demo.xm.com.libxmfunsdk.R;

public class PasswordInputDialog implements DialogInterface.OnDismissListener {
    /**
     * True while the user field shows maskedName in place of originalName; cleared by the first
     * edit made while that field has focus.
     */
    public boolean masking;
    public String maskedName;
    public String originalName;
    public EditText passwordInput;
    public TextView tipText;
    public TextView titleText;
    public AlertDialog dialog;
    public Button confirmButton;
    public Button cancelButton;
    public TextView messageText;
    public EditText userInput; // 输入用户名
    public ButtonCheck eyeToggle;
    public Button extraButton;
    public LinearLayout secondaryButtonRow;
    public DismissCallback dismissCallback;
    /**
     * Set by dismiss(boolean) and read in onDismiss; a back-press close reports the last stored
     * value, or false if dismiss(boolean) was never called.
     */
    public boolean confirmed;
    public String savedPassword;

    public interface DismissCallback {
        void onDismissed(final DialogInterface dialogInterface, boolean confirmAction);
    }

    /**
     * The dialog is shown here, then its window content is set to the layout, and only then does
     * initViews look each view up through the dialog. Outside touches do not close it.
     */
    public PasswordInputDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        View rootView = LayoutInflater.from(context).inflate(R.layout.b, null);
        dialog.setView(rootView);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.b);
        window.setBackgroundDrawableResource(R.color.t);
        initViews();
    }

    public final void initViews() {
        cancelButton = dialog.findViewById(R.id.b); // 获取取消按钮
        confirmButton = dialog.findViewById(R.id.c); // 获取确认按钮
        passwordInput = dialog.findViewById(R.id.l); // 获取密码输入框
        titleText = dialog.findViewById(R.id.j); // 标题
        messageText = dialog.findViewById(R.id.U0); // 消息内容
        tipText = dialog.findViewById(R.id.v0); // 提示消息
        tipText.setText(R.string.g); // 设置提示消息
        userInput = dialog.findViewById(R.id.o); // 用户名输入框
        eyeToggle = dialog.findViewById(R.id.f); // 密码可见切换
        extraButton = dialog.findViewById(R.id.e); // 额外按钮
        secondaryButtonRow = dialog.findViewById(R.id.h0); // 额外按钮行
        passwordInput.requestFocus(); // 请求密码输入框焦点
        userInput.addTextChangedListener(new TextWatcher() { // 用户名输入框文本监听
            public void afterTextChanged(Editable editable) {
                Log.e("lmy", "afterTextChanged s:" + editable.toString());
                // Any change to the user name, including the masked text set by setUserName,
                // empties the password field.
                passwordInput.setText(""); // 用户名变化时清空密码
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.e("lmy", "beforeTextChanged  s:" + charSequence.toString() + " start:" + start + " after:" + after + " count:" + count);
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.e("lmy", "onTextChanged  s:" + charSequence.toString() + " start:" + start + " before:" + before + " count:" + count);
                // The first edit made while masked and focused ends masking before any setText, so
                // the setText calls below re-enter this watcher with masking false and do nothing
                // more. A deletion (before > 0, count 0) clears the whole field. Otherwise the
                // masked text is cut out so only the new input stays: masked text M plus a typed x
                // leaves x.
                if (PasswordInputDialog.this.masking && PasswordInputDialog.this.userInput.hasFocus()) {
                    PasswordInputDialog.this.masking = false; // 当输入框有焦点时，取消掩码状态
                    if (before > 0 && count == 0) {
                        userInput.setText(""); // 如果删除了字符，清空输入框
                    } else if (PasswordInputDialog.this.maskedName != null) {
                        // 移除掩码字符，只保留新输入的部分
                        String remainingText = charSequence.toString().replace(PasswordInputDialog.this.maskedName, "");
                        userInput.setText(remainingText);
                        userInput.setSelection(userInput.getText().length());
                    }
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() { // 密码输入框文本监听
            public void afterTextChanged(Editable editable) {
                // The visibility toggle reappears once the password is empty; setDefaultPassword
                // hides it while a prefilled password is shown.
                if (passwordInput.getText().toString().length() == 0) {
                    eyeToggle.setVisibility(View.VISIBLE); // 如果密码框为空，显示眼睛图标
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        eyeToggle.setOnButtonClick(new ButtonCheck.OnButtonClickListener() { // 切换密码可见性
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean z) {
                // A null transformation shows plain text, so each click flips between hidden and
                // visible; the cursor is then moved to the end of the text.
                if (PasswordInputDialog.this.passwordInput.getTransformationMethod() == null) {
                    passwordInput.setTransformationMethod(new PasswordTransformationMethod()); // 设置密码不可见
                } else {
                    passwordInput.setTransformationMethod(null); // 设置密码可见
                }
                passwordInput.setSelection(passwordInput.getText().toString().length()); // 设置光标在末尾
                return true;
            }
        });
    }

    // 设置取消按钮的监听器
    public PasswordInputDialog setCancelListener(View.OnClickListener onClickListener) {
        this.cancelButton.setOnClickListener(onClickListener);
        return this;
    }
    // 设置确认按钮的点击监听器
    public PasswordInputDialog setConfirmListener(View.OnClickListener onClickListener) {
        this.confirmButton.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * onDismiss is registered only here, so without this call dismissals report nothing.
     */
    public PasswordInputDialog setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        this.dialog.setOnDismissListener(this);
        return this;
    }

    public void setDefaultPassword(String defaultPassword) {
        // An empty or null value only sets the hint; a non-empty one fills the field, is kept in
        // savedPassword and hides the toggle.
        passwordInput.setHint(R.string.e);
        // 如果密码字符串非空，将其设置为初始密码
        if (!TextUtils.isEmpty(defaultPassword)) {
            this.savedPassword = defaultPassword;
            this.passwordInput.setText(defaultPassword);
            this.eyeToggle.setVisibility(View.GONE); // 如果密码框非空，隐藏眼睛图标
        }
    }

    public void setExtraButton(View.OnClickListener onClickListener, String str) {
        // A null listener hides the extra button row; the text is set either way.
        if (onClickListener != null) {
            extraButton.setOnClickListener(onClickListener); // 设置额外按钮的点击监听器
            secondaryButtonRow.setVisibility(View.VISIBLE); // 设置额外按钮行可见
            this.extraButton.setText(str); // 设置额外按钮文本
        } else {
            secondaryButtonRow.setVisibility(View.GONE); // 设置额外按钮行不可见
            extraButton.setText(str); // 设置额外按钮文本
        }
    }

    public void setMessage(String str) {
        messageText.setText(str); // 设置消息文本
    }

    public void setUserName(String userName) {
        userInput.setHint(R.string.f);
        // Masking happens only when the field is visible and the name is non-empty, so
        // setUserInputVisible must run first. masking is set before setText, so if the user field
        // had focus the watcher would treat this as a user edit and drop the mask at once.
        if (userInput.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(userName)) {
            masking = true;
            originalName = userName;
            maskedName = AppUtils.maskText(userName);
            userInput.setText(maskedName);
        }
    }
    // 设置对话框标题
    public void setTitle(String title) {
        titleText.setText(title); // 设置标题文本 
    }
    // 判断对话框是否显示
    public boolean isShowing() {
        try {
            AlertDialog alertDialog = this.dialog;
            if (alertDialog != null) {
                return alertDialog.isShowing();
            }
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    public void setFocusMode(int mode) {

        // Mode 1 focuses the user field; 2 and every other value focus the password field.
        if (mode == 1) {
            userInput.requestFocus();
            passwordInput.clearFocus();
        } else if (mode == 2) {
            passwordInput.requestFocus();
            userInput.clearFocus();
        } else {
            userInput.clearFocus();
            passwordInput.requestFocus();
        }
    }

    public String getInputValue() {
        String userInputText = this.userInput.getText().toString();
        // Returns the real name while the prefilled masked name is untouched, otherwise the
        // field's current text.
        return (!this.masking || TextUtils.isEmpty(this.originalName)) ? userInputText : this.originalName;
    }

    public void setUserInputVisible(boolean z) {
        this.userInput.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    public String getPassword() {
        return passwordInput.getText().toString(); // 获取密码文本
    }

    public void setPassword(String str) {
        passwordInput.setText(str);
    }

    public void show() {
        try {
            // Shows the dialog only when it is not already visible, because the constructor has
            // already shown it; errors are printed, not thrown.
            if (!isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss(boolean z) {
        // The flag is stored before dismiss() so that onDismiss reads the value for this close.
        this.confirmed = z;
        dialog.dismiss();

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (this.dismissCallback != null) {
            this.dismissCallback.onDismissed(dialogInterface, this.confirmed);
        }
    }

    public PasswordInputDialog setCancelable(boolean z) {
        dialog.setCancelable(z);
        return this;
    }

}
