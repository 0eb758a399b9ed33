/*
 * Asks for a device password, and optionally a user name, in an AlertDialog that is shown as soon
 * as it is constructed. initViews looks up every view in the window content, and the setters
 * assume those lookups succeeded. A prefilled user name is displayed in formatted form, while the
 * original is kept for getUserNameText. The first edit of that field drops the prefilled text, and
 * any user-name change empties the password. Callers either attach click listeners to the buttons,
 * or register a ResultListener and close through dismissWithResult, whose flag onDismiss passes
 * on.
 */
package app.loading;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;

import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.ui.libs.R;

/**
 * 密码输入dialog
 */
public class PasswordDialog implements DialogInterface.OnDismissListener {

    public AlertDialog dialog;
    public Button cancelButton;
    public Button okButton;
    public TextView errorTip;
    public TextView messageText;
    public TextView titleText;
    public EditText passwordInput;
    public EditText userInput;
    public Button extraButton;
    public ButtonCheck passwordToggle;
    public LinearLayout extraButtonLayout;

    /**
     * Reported by onDismiss; it starts false and only dismissWithResult changes it, so it keeps
     * its last value across dismissals.
     */
    public boolean confirmed;
    public ResultListener resultListener;
    public String defaultPassword;       // passwordInput由defaultPassword赋值，则passwordToggle要隐藏
    public String userName;                // 原来的账号
    /**
     * Set by setDefaultUserName and cleared by the first change the user makes in the focused name
     * field.
     */
    public boolean userNameSet;        // 是否显示默认账号
    public String displayedUser;       // 当前显示账号

    /**
     * The dialog is shown here, before any setter runs, and the window content is then replaced by
     * layout c; initViews looks its views up in whatever content the window holds at that point.
     */
    public PasswordDialog(Context ctx) {
        dialog = new AlertDialog.Builder(ctx).create();
        dialog.setView(LayoutInflater.from(ctx).inflate(R.layout.c, null));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.c);
        window.setBackgroundDrawableResource(R.color.r);

        initViews();
    }

    public final void initViews() {
        cancelButton = dialog.findViewById(R.id.e);
        okButton = dialog.findViewById(R.id.f);
        passwordInput = dialog.findViewById(R.id.v);
        titleText = dialog.findViewById(R.id.p);
        messageText = dialog.findViewById(R.id.p1);

        errorTip = dialog.findViewById(R.id.q0);
        errorTip.setText(FunSDK.TS("Password_Error_Tip"));
        cancelButton.setText(FunSDK.TS("cancel"));
        okButton.setText(FunSDK.TS("ok"));

        userInput = dialog.findViewById(R.id.w);

        passwordToggle = dialog.findViewById(R.id.k);

        extraButton = dialog.findViewById(R.id.j);
        extraButtonLayout = dialog.findViewById(R.id.i0);
        // The password field starts with focus; setFocusedInput can move it later.
        passwordInput.requestFocus();

        userInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first change to a prefilled, focused name field is handled; clearing
                // userNameSet first means the setText calls below re-enter this watcher without
                // acting again.
                if (userNameSet && userInput.hasFocus()) {
                    userNameSet = false;
                    // A pure deletion (characters removed, none added) empties the field.
                    // Otherwise the prefilled text is cut out so only what was typed remains:
                    // displayedUser "abc" plus a typed "x" gives "abcx", then "x", with the cursor
                    // moved to its end.
                    if (before > 0 && count == 0) {
                        userInput.setText("");
                    } else {
                        if (displayedUser != null) {
                            s = s.toString().replace(displayedUser, "");
                            userInput.setText(s);
                            userInput.setSelection(s.length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every user-name change, including the prefill in setDefaultUserName, empties the
                // password, so setDefaultPassword must come after setDefaultUserName to keep its
                // value; the emptying also brings the reveal toggle back through the password
                // watcher.
                passwordInput.setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = passwordInput.getText().toString().length();
                // Once the field is empty the toggle shows again, even if setDefaultPassword had
                // hidden it.
                if (length == 0) {
                    passwordToggle.setVisibility(View.VISIBLE);
                }
            }
        });

        passwordToggle.setOnButtonClick(this::togglePasswordVisibility);
    }

    /**
     * Ignores checked and flips on the current transformation: a null method masks the text, any
     * other method unmasks it; the cursor is then put back at the end of the text.
     */
    private boolean togglePasswordVisibility(ButtonCheck view, boolean checked) {
        TransformationMethod method = passwordInput.getTransformationMethod();
        if (method == null) {
            passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            passwordInput.setTransformationMethod(null);
        }
        passwordInput.setSelection(passwordInput.getText().toString().length());
        return true;
    }

    public boolean isShowing() {
        try {
            if (dialog != null) {
                return dialog.isShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public PasswordDialog setCancelable(boolean arg) {
        dialog.setCancelable(arg);
        return this;
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

    public PasswordDialog setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        return this;
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

    /**
     * While the prefilled name is untouched, the original userName is returned rather than the
     * formatted text on screen; after any edit, or with no default, the field text is returned.
     */
    public String getUserNameText() {
        String userNmae = userInput.getText().toString();
        if (userNameSet && !TextUtils.isEmpty(userName)) {
            return userName;
        }
        return userNmae;
    }

    public PasswordDialog setOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Registers this object as the dismiss listener, so onDismiss can forward confirmed to
     * resultListener.
     */
    public PasswordDialog setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        dialog.setOnDismissListener(this);
        return this;
    }

    /**
     * confirmed is set before dismiss so the dismiss callback already sees the new value.
     */
    public void dismissWithResult(boolean result) {
        confirmed = result;
        dialog.dismiss();
    }

    public void setUserInputVisible(boolean visible) {
        userInput.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setPassword(String password) {
        passwordInput.setText(password);
    }

    /**
     * A null listener hides the whole extra-button row; the text is applied in both cases.
     */
    public void setExtraButton(View.OnClickListener listener, String buttonText) {
        if (listener != null) {
            extraButton.setOnClickListener(listener);
            extraButtonLayout.setVisibility(View.VISIBLE);
            extraButton.setText(buttonText);
        } else {
            extraButtonLayout.setVisibility(View.GONE);
            extraButton.setText(buttonText);
        }
    }

    /**
     * The hint is set even for an empty value. A non-empty value fills the field and hides the
     * reveal toggle, so a prefilled password cannot be unmasked until the field is emptied.
     */
    public void setDefaultPassword(String defaultPsd) {
        passwordInput.setHint(FunSDK.TS("DevPwdInputTip"));
        if (!TextUtils.isEmpty(defaultPsd)) {
            defaultPassword = defaultPsd;
            passwordInput.setText(defaultPsd);
            passwordToggle.setVisibility(View.GONE);
        }
    }

    /**
     * Has effect only when the user field is visible, so setUserInputVisible(true) must come
     * first; the field shows AppUtils.formatUserName of the name, while the name itself is kept in
     * userName.
     */
    public void setDefaultUserName(String defaultUserName) {
        userInput.setHint(FunSDK.TS("TR_Dev_User_Input_Tip"));
        if (userInput.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(defaultUserName)) {
            userNameSet = true;
            userName = defaultUserName;
            displayedUser = AppUtils.formatUserName(defaultUserName);
            userInput.setText(displayedUser);
        }
    }

    /**
     * Type 1 focuses the user field and gives its hint the highlight colour, and 2 does the same
     * for the password field. Any other value focuses the password field with both hints in the
     * neutral colour.
     */
    public void setFocusedInput(int type) {
        if (type == 1) {
            userInput.requestFocus();
            passwordInput.clearFocus();
            userInput.setHintTextColor(Color.parseColor("#F68B8B"));
            passwordInput.setHintTextColor(Color.parseColor("#dddddd"));
        } else if (type == 2) {
            passwordInput.requestFocus();
            userInput.clearFocus();
            passwordInput.setHintTextColor(Color.parseColor("#F68B8B"));
            userInput.setHintTextColor(Color.parseColor("#dddddd"));
        } else {
            userInput.clearFocus();
            passwordInput.requestFocus();
            passwordInput.setHintTextColor(Color.parseColor("#dddddd"));
            userInput.setHintTextColor(Color.parseColor("#dddddd"));
        }
    }

    /**
     * The constructor already shows the dialog, so this mainly reopens it after a dismissal; an
     * open dialog is left alone.
     */
    public void showDialog() {
        try {
            if (!isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (resultListener != null) {
            resultListener.onResult(dialog, confirmed);
        }
    }

    /**
     * Called on each dismissal once a listener is registered, with the dialog and the confirmed
     * flag.
     */
    public interface ResultListener {
        void onResult(DialogInterface dialog, boolean confirmed);
    }


}
