/*
 * Collects a username, password and confirmation for the last registration step and submits them
 * with the account name and code carried in the intent. onDataLoaded sets the layout and then
 * calls findViews, bindListeners and initIntentData, so every view field exists before listeners
 * or intent handling use it. The submit handler validates the input in a fixed order and then
 * calls the presenter's phone or email registration, depending on isRegisterByPhoneNum. The
 * presenter's answer arrives in onStatusChanged(boolean, int), which dismisses the loading dialog
 * and then either opens the login page or shows an error.
 */
package com.sydevia.activity.account.register.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.utils.PasswordValidator;
import com.sydevia.widget.PasswordLevelView;
import com.sydevia.widget.SimpleTextWatcher;

import ui.views.StatusListener;
import app.loading.LoadingDialog;
import app.register.EmailRegisterPresenter;
import app.util.PreferenceHelper;

public class RegisterSetPwdActivity extends DeviceBaseActivity implements StatusListener{

    public XTitleBar titleBar;
    public Button submitButton;

    public ScrollView scrollView;
    public EditText usernameInput;
    public EditText passwordInput;
    public EditText confirmInput;
    public ImageView usernameClear;
    public ImageView passwordVisible;
    public ImageView confirmVisible;
    public TextView errorMessage;
    public PasswordLevelView passwordLevelView;

    /**
     * Created in initIntentData with this activity as listener; its results come back through
     * onStatusChanged.
     */
    public EmailRegisterPresenter presenter;
    /**
     * accountName and code come from the intent and are passed unchanged to whichever registration
     * call the flag selects.
     */
    public String accountName;
    public String code;
    public boolean isRegisterByPhoneNum;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onStatusChanged(int loginResultCode) {

    }

    /**
     * The loading dialog shown on submit is dismissed for every result. On success the input
     * fields are re-read and trimmed and passed to the login page; among failures, only -604012
     * shows a message, and others just close the dialog.
     */
    @Override
    public void onStatusChanged(boolean result, int resultCode) {
        LoadingDialog.getInstance(RegisterSetPwdActivity.this).dismiss();
        if(result){
            Toast.makeText(this, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG).show();
            String username = usernameInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();

            // Reads the same preference flag as the phone-code page and binds the account through
            // FunSDK when it is true.
            if(PreferenceHelper.getInstance(RegisterSetPwdActivity.this).getBoolean("is_register_from_wechat", false)){
                FunSDK.SysBindingAccount(initFunSdkId(),username,password,0);
            }

            Intent intent = new Intent(RegisterSetPwdActivity.this, LoginPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            startActivity(intent);
            MyApplication.getInstance().finishAllExcept(LoginPageActivity.class.getSimpleName());
            finish();
        }else if(resultCode==-604012){
            showError(FunSDK.TS("TR_UserName_Is_Registered_Need_Modify"));
        }
    }

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_set_password);
        findViews();
        bindListeners();
        initIntentData();
    }

    /**
     * Flips the tapped icon's selection and applies it to both fields; the confirm icon's handler
     * does the same, so either icon toggles both fields.
     */
    private void onPasswordVisibleClicked(View v) {
        v.setSelected(!v.isSelected());
        setPasswordVisible(v.isSelected());
    }

    private void onConfirmVisibleClicked(View v) {
        v.setSelected(!v.isSelected());
        setPasswordVisible(v.isSelected());
    }

    private void onUsernameClearClicked(View v) {
        usernameInput.setText("");
    }

    /**
     * Keeps both fields and both icons in one state, whichever icon was tapped or whether
     * validation forced them visible.
     */
    public final void setPasswordVisible(boolean visible) {
        applyPasswordVisibility(visible, passwordInput);
        applyPasswordVisibility(visible, confirmInput);
        passwordVisible.setSelected(visible);
        confirmVisible.setSelected(visible);
    }

    /**
     * Visible removes the transformation so the text shows plainly; hidden sets
     * PasswordTransformationMethod only when none is set, leaving a field that already masks
     * unchanged. Each change moves the cursor to the end of the text.
     */
    public final void applyPasswordVisibility(boolean visible, EditText editText) {
        if (editText == null) return;
        if (editText.getTransformationMethod() == null && !visible) {
            editText.setTransformationMethod(new PasswordTransformationMethod());
            editText.setSelection(editText.getText().toString().length());
        } else if (visible) {
            editText.setTransformationMethod(null);
            editText.setSelection(editText.getText().toString().length());
        }
    }

    public final void initIntentData(){
        Intent intent = getIntent();
        if(intent == null){
            finish();
        }

        // Missing extras leave accountName and code null and isRegisterByPhoneNum false, which
        // selects email registration.
        accountName = intent.getStringExtra("accountName");
        code = intent.getStringExtra("code");
        isRegisterByPhoneNum = intent.getBooleanExtra("isRegisterByPhoneNum", false);
        presenter = new EmailRegisterPresenter(this);

        // The fields and the title bar's left text start empty.
        usernameInput.setText("");
        passwordInput.setText("");
        confirmInput.setText("");
        titleBar.setLeftTitleText("");
    }

    public final void findViews(){
        titleBar = findViewById(R.id.register_page_title);
        submitButton = findViewById(R.id.btn_sure_enter_code);
        scrollView = findViewById(R.id.sv_register_set_password);
        usernameInput = findViewById(R.id.etInputUsername);
        passwordInput = findViewById(R.id.etInputPassword);
        confirmInput = findViewById(R.id.etInputPasswordConfirm);
        usernameClear = findViewById(R.id.ivUsernameClear);
        passwordVisible = findViewById(R.id.ivPasswordVisible);
        confirmVisible = findViewById(R.id.ivPasswordConfirmVisible);
        errorMessage = findViewById(R.id.tvErrorMsg);
        passwordLevelView = findViewById(R.id.passwordLevelView);
        // The password and confirmation fields are capped at the user_pwd_max_length resource; the
        // username field gets no length filter here.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.user_pwd_max_length))});
        confirmInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.user_pwd_max_length))});
    }

    public final void showError(String error){
        errorMessage.setText(error);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindListeners(){
        titleBar.setLeftTvClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values are trimmed, so leading and trailing spaces are neither
                // validated nor sent.
                String username = usernameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                String confirmPassword = confirmInput.getText().toString().trim();

                // Checks run in this order and stop at the first failure, each writing its message
                // to the error view: empty username, invalid username, empty password, mismatch,
                // password rules, then a password equal to the username.
                if(StringUtils.isStringNULL(username)){
                    showError(FunSDK.TS("noempty_username"));
                    return;
                }

                if(!PasswordValidator.isValidUsername(username)){
                    showError(FunSDK.TS("illegal_username"));
                    return;
                }

                if(StringUtils.isStringNULL(password)){
                    showError(FunSDK.TS("password_error2"));
                    return;
                }

                if(!StringUtils.contrast(password, confirmPassword)){
                    showError(FunSDK.TS("pass_notsame"));
                    // Reveals both fields so the two entries can be compared.
                    setPasswordVisible(true);
                    return;
                }

                String error = PasswordValidator.checkPassword(RegisterSetPwdActivity.this, password, true);
                if(!TextUtils.isEmpty(error)){
                    showError(error);
                    return;
                }

                if(StringUtils.contrast(username, password)){
                    showError(FunSDK.TS("pwd_same_username"));
                    setPasswordVisible(true);
                    return;
                }

                // Clears any earlier error before showing the loading dialog, which
                // onStatusChanged dismisses.
                showError("");
                LoadingDialog.getInstance(RegisterSetPwdActivity.this).show();
                // Phone registrations go through registerToXm and all others through
                // registerByEmail; both calls take the same four values.
                if (isRegisterByPhoneNum) {
                    presenter.registerToXm(accountName, code, username, password);
                } else {
                    presenter.registerByEmail(accountName, code, username, password);
                }

            }
        });

        passwordVisible.setOnClickListener(this::onPasswordVisibleClicked);
        confirmVisible.setOnClickListener(this::onConfirmVisibleClicked);
        usernameClear.setOnClickListener(this::onUsernameClearClicked);

        usernameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(@Nullable String text) {
                // The clear icon shows only while the username field has text.
                usernameClear.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });

        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(@Nullable String s) {
                // The strength view is updated on each change to the password field, not the
                // confirmation field.
                passwordLevelView.updatePasswordLevel(s);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v,event);
    }
}
