/*
 * Runs the phone-side confirmation step for a QR-code login on another device. onDataLoaded reads
 * the "loginOs" and "code" extras, picks a device icon and label from the OS string, and wires the
 * buttons and the privacy checkbox. A login tap goes straight to loginWithQrCode when the checkbox
 * is ticked. Otherwise it first shows the agreement dialog, whose agree button ticks the box and
 * then continues the login. The verification call sends the stored qrCode and closes the screen
 * when the server answers.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.base.OkHttpManager;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.WebViewDlg;
import com.sydevia.utils.PermissionHelper;
import com.sydevia.utils.PrivacyUtils;

import app.util.AppUtils;
import push.QrLoginManager;

public class LoginConfirmActivity extends DeviceBaseActivity {

    public final String LOG_TAG = "LoginConfirmActivity";
    /**
     * Index into both deviceIconResIds and deviceNames, so the two arrays must keep the same
     * order: 0 mobile, 1 PC, 2 TV.
     */
    public int deviceIndex;
    /**
     * 二维码信息
     */
    public String qrCode;
    public int[] deviceIconResIds = {R.drawable.qrcode_confire_mobile,
            R.drawable.qrcode_confire_pc, R.drawable.qrcode_confire_tv
    };
    /**
     * Translated through FunSDK.TS when the activity object is constructed, not when the screen is
     * shown.
     */
    public String[] deviceNames = {FunSDK.TS("qrcode_confire_mobile"),
            FunSDK.TS("qrcode_confire_pc"), FunSDK.TS("qrcode_confire_tv")
    };
    public ImageView qrCodeIcon;
    public TextView iconDescText;
    public BtnColorBK loginButton;
    public Button cancelButton;
    public TextView privacyText;
    public ImageView privacySelectIcon;

    public LoginConfirmActivity() {
    }

    @Override
    public void onDataLoaded(Bundle extras) {
        setContentView(R.layout.activity_login_confirm);
        qrCodeIcon = findViewById(R.id.iv_qrcode_icon);
        iconDescText = findViewById(R.id.tv_icon_desc);
        loginButton = findViewById(R.id.btn_login);
        cancelButton = findViewById(R.id.btn_concel);
        XTitleBar titleBar = findViewById(R.id.device_title);
        Intent intent = getIntent();
        String loginOs = "";
        // Both extras are assigned inside the condition below. With short-circuiting, an empty
        // loginOs leaves qrCode as "".
        qrCode = "";
        // Both extras must be non-empty. Otherwise the activity shows a toast and finishes before
        // any listener is wired, so no login can start.
        if (intent == null || TextUtils.isEmpty(loginOs = intent.getStringExtra("loginOs"))
                || TextUtils.isEmpty(qrCode = intent.getStringExtra("code"))) {
            Toast.makeText(this, "codeParsingException", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Maps the OS string to a device slot. For example, "macOS" gives 1 and the PC icon, "aTV"
        // gives 2 and the TV icon, and any other string gives 0 and the mobile icon.
        switch (loginOs) {
            case "win":
            case "macOS":
                deviceIndex = 1;
                break;
            case "iTV":
            case "aTV":
                deviceIndex = 2;
                break;
            default:
                deviceIndex = 0;
        }
        qrCodeIcon.setImageResource(deviceIconResIds[deviceIndex]);
        // The device name is appended directly to the translated prefix, with no separator added
        // here.
        iconDescText.setText(FunSDK.TS("authorize_login_with_current_account") + deviceNames[deviceIndex]);
        loginButton.setOnClickListener(this::onLoginClick);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        cancelButton.setOnClickListener(this::onCancelClick);

        this.privacyText = findViewById(R.id.tvReadPrivate);
        privacySelectIcon = findViewById(R.id.ivSelectPrivate);
        privacySelectIcon.setOnClickListener(this::onPrivacyCheckClick);
        // Posting defers building the spannable text to the view's message queue, after the
        // current setup pass finishes.
        privacyText.post(this::showPrivacyText);
    }

    /**
     * When the checkbox is unticked, the login is not sent here. It runs only if the user presses
     * agree in the dialog, which also ticks the box.
     */
    private void onLoginClick(View v) {
        if (privacySelectIcon.isSelected()) {
            loginWithQrCode();
        } else showAgreementDialog(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithQrCode();
            }
        });
    }

    private void onCancelClick(View v) {
        finish();
    }

    /**
     * Plain toggle of the selected state. The state is the only record of consent that
     * onLoginClick checks.
     */
    private void onPrivacyCheckClick(View v) {
        if (privacySelectIcon.isSelected()) {
            privacySelectIcon.setSelected(false);
        } else privacySelectIcon.setSelected(true);
    }

    private void showPrivacyText() {
        setAgreementText();
    }

    private void openServiceAgreement(View v) {
        WebViewDlg serviceAgreement = new WebViewDlg(PermissionHelper.getProtocolUrl(this), FunSDK.TS("TR_Service_Agreement"));
        serviceAgreement.show(getSupportFragmentManager(), "Service_Agreement");
    }

    private void openPrivacyPolicy(View v) {
        WebViewDlg privacyPolicy = new WebViewDlg(PermissionHelper.getPrivacyPolicyUrl(this), FunSDK.TS("TR_Privacy_Policy"));
        privacyPolicy.show(getSupportFragmentManager(), "Privacy_Policy");
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int viewId) {

    }

    /**
     * Builds prefix + service + "and" + privacy, then colours the two link words and makes them
     * clickable, with no underline. Ranges come from indexOf. For example, a 10-char prefix, a
     * 4-char service word and a 1-char "and" give service span [10,14) and privacy span [15,19).
     * The privacy span ends at fullText.length() because it is the last segment.
     */
    public final void setAgreementText() {
        String prefix = FunSDK.TS("TR_LOGIN_read_and_agree");
        String serviceAgreement = FunSDK.TS("TR_LOGIN_service_agreement");
        String and = FunSDK.TS("TR_And");
        String privacyAgreement = FunSDK.TS("TR_LOGIN_privacy_agreement");

        // 拼接完整文本
        String fullText = prefix + serviceAgreement + and + privacyAgreement;
        SpannableString spannableString = new SpannableString(fullText);
        // 设置用户协议颜色
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                fullText.indexOf(serviceAgreement),
                fullText.indexOf(serviceAgreement) + serviceAgreement.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // 设置用户协议点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 显示用户协议对话框
                WebViewDlg serviceAgreement = new WebViewDlg(PermissionHelper.getProtocolUrl(LoginConfirmActivity.this), FunSDK.TS("TR_Service_Agreement"));
                serviceAgreement.show(getSupportFragmentManager(), "Service_Agreement");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, fullText.indexOf(serviceAgreement), fullText.indexOf(serviceAgreement) + serviceAgreement.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置隐私协议颜色
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                fullText.indexOf(privacyAgreement),
                fullText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // 设置隐私协议点击事件
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 显示隐私协议对话框
                WebViewDlg privacyPolicy = new WebViewDlg(PermissionHelper.getPrivacyPolicyUrl(LoginConfirmActivity.this), FunSDK.TS("TR_Privacy_Policy"));
                privacyPolicy.show(getSupportFragmentManager(), "Privacy_Policy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, fullText.indexOf(privacyAgreement), fullText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyText.setText(spannableString);
        // A transparent highlight hides the tap background. LinkMovementMethod is what routes taps
        // to the ClickableSpans; without it the links do nothing.
        privacyText.setHighlightColor(getResources().getColor(R.color.transparent));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows a two-button dialog whose message embeds clickable links to both agreements through
     * ListenerClickableSpan. The left button stores privacy as not agreed and leaves the checkbox
     * untouched. The right button reports the agreement and marks it agreed if it was not yet.
     * Then, when clickListener is non-null, it ticks the checkbox and runs the listener.
     */
    public final void showAgreementDialog(View.OnClickListener clickListener) {
        String serviceAgreement = FunSDK.TS("TR_LOGIN_service_agreement");
        String privacyAgreement = FunSDK.TS("TR_LOGIN_privacy_agreement");
        // The link words must appear verbatim in this message, because the spans below locate them
        // by indexOf.
        String context = FunSDK.TS("TR_LOGIN_welcome_use") + " " + AppUtils.getAppName(this) + "\n" + FunSDK.TS("TR_Login_read_careful") + serviceAgreement + FunSDK.TS("TR_And") + privacyAgreement + FunSDK.TS("TR_Login_privacy_rule_content");
        SpannableString contentSpan = new SpannableString(context);
        contentSpan.setSpan(new ListenerClickableSpan(this::openServiceAgreement), context.indexOf(serviceAgreement), (context).indexOf(serviceAgreement) + serviceAgreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ListenerClickableSpan(this::openPrivacyPolicy), context.indexOf(privacyAgreement), (context).indexOf(privacyAgreement) + privacyAgreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        CommonDialogs.showStyledDialog(this,
                FunSDK.TS("TR_LOGIN_service_and_privacy"),
                contentSpan,
                FunSDK.TS("Disagree"), //取消Button的名字
                FunSDK.TS("TR_LOGIN_agree_go_on"), //确定Button的名字
                new View.OnClickListener() {//最左面的Button监听
                    @Override
                    public void onClick(View view) {
                        PermissionHelper.setPrivacyAgreed(LoginConfirmActivity.this, false);
                    }
                },
                new View.OnClickListener() {//右面的Button监听
                    @Override
                    public void onClick(View view) {
                        PrivacyUtils.reportAgreement(false);
                        if (!PermissionHelper.isPrivacyAgreed(LoginConfirmActivity.this)) {
                            // The agreed flag is stored only when the application instance exists.
                            if (!(MyApplication.getInstance() == null)) {
                                PermissionHelper.setPrivacyAgreed(LoginConfirmActivity.this, true);
                            }
                        }
                        // The checkbox is ticked before the callback runs, so later login taps
                        // skip this dialog.
                        if (clickListener != null) {
                            privacySelectIcon.setSelected(true);
                            clickListener.onClick(view);
                        }
                    }
                }, false);
    }

    /**
     * Sends qrCode to QrLoginManager for verification. On success with true, the screen just
     * finishes. With false, it toasts "login failed / out of date" and then finishes. onFailed
     * only logs, so the screen stays open and the user can tap login again.
     */
    public final void loginWithQrCode() {
        QrLoginManager.getInstance().verifyQrLogin(LoginConfirmActivity.this, qrCode, new OkHttpManager.OnOkHttpListener<Boolean>() {
            @Override
            public void onSuccess(String s, Boolean aBoolean) {
                Log.i(LOG_TAG, "onSuccess| s: " + s + ", aBoolean:" + aBoolean);
                if (!aBoolean) {
                    Toast.makeText(LoginConfirmActivity.this, FunSDK.TS("login_failed") + "\n" + FunSDK.TS("out_of_date"), Toast.LENGTH_LONG).show();
                }
                finish();
            }

            @Override
            public void onFailed(int code, String s) {
                Log.e(LOG_TAG, "checkQrCodeForPcLogin.onFailed| i:" + code + ", s:" + s);
            }
        });
    }

    /**
     * ClickableSpan that forwards taps to a View.OnClickListener, doing nothing when the listener
     * is null, and draws without an underline.
     */
    public class ListenerClickableSpan extends ClickableSpan {
        public View.OnClickListener listener;

        public ListenerClickableSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // 去掉下划线
        }
    }
}
