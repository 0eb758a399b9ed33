/*
 * Shows a centred popup of sign-up choices (phone, Google, Facebook, WeChat, LINE, face detection)
 * with cancel and register buttons, and reports the pick through RegisterGuideCallback. The
 * constructor must run initView before bindClickListeners, since listeners attach to the views
 * that initView looks up. show dims the host window and opens the popup. The dismiss listener
 * restores full opacity, so every way of closing, including an outside tap, undoes the dimming.
 * updateLoginOptions hides the third-party options that a supplied list or app configuration does
 * not enable.
 */
package com.sydevia.activity.account;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.BaseWifiDialog;
import com.sydevia.utils.AppConfig;

import java.util.List;

import app.util.AppUtils;

public class RegisterGuideDialog extends BaseWifiDialog implements ButtonCheck.OnButtonClickListener {

    public View contentView;
    public PopupWindow popupWindow;

    // 控件
    public ButtonCheck phoneLogin;
    public ButtonCheck googleLogin;
    public ButtonCheck facebookLogin;
    public ButtonCheck wechatLogin;
    public ButtonCheck lineLogin;
    public ButtonCheck faceDetect;
    public TextView cancelButton;
    public TextView registerButton;

    /**
     * onButtonClick calls this without a null check, so it must be set before any option is
     * tapped.
     */
    public RegisterGuideCallback listener;
    /**
     * Used to inflate the content, to read configuration and as the window that is dimmed.
     */
    public Activity hostActivity;

    public RegisterGuideDialog(Activity activity) {
        hostActivity = activity;
        // Order matters: initView creates the popup and finds the views that bindClickListeners
        // then uses.
        initView();
        initDialogWindow();
        bindClickListeners();
    }


    public final void initDialogWindow() {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public boolean onButtonClick(ButtonCheck bc, boolean isChecked) {

        int id = bc.getId();
        if (id == R.id.wechat_login) {
            listener.onLoginTypeSelected(1);

        } else if (id == R.id.line_login) {
            listener.onLoginTypeSelected(2);

        } else if (id == R.id.facebook_login) {
            listener.onLoginTypeSelected(3);

        } else if (id == R.id.face_detect) {
            listener.onLoginTypeSelected(4);

        } else if (id == R.id.phone_login) {
            listener.onLoginTypeSelected(5);
            closePopup();
        } else if (id == R.id.google_login) {
            listener.onLoginTypeSelected(6);
        }

        return false;
    }

    public void closePopup() {
        popupWindow.dismiss();
    }


    public final void bindClickListeners() {
        // 点击事件
        cancelButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        faceDetect.setOnButtonClick(this);
        wechatLogin.setOnButtonClick(this);
        facebookLogin.setOnButtonClick(this);
        lineLogin.setOnButtonClick(this);
        phoneLogin.setOnButtonClick(this);
        googleLogin.setOnButtonClick(this);
    }

    public final void initView() {
        contentView = LayoutInflater.from(hostActivity).inflate(R.layout.register_guide_dlg, null);
        DeviceBaseActivity.translateTexts(findRootGroup(contentView));
        setupDialogWindow((ViewGroup) contentView);

        // Fixed width of 320 dp converted to pixels; the height follows the content.
        int width = AppUtils.dpToPx(hostActivity, 320.0F);
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // dismissListener is a field initialiser, which Java runs before the constructor body, so
        // it is already non-null here.
        popupWindow.setOnDismissListener(dismissListener);
        int animId = R.style.corner_popwindow_anim_style;
        popupWindow.setAnimationStyle(animId);

        wechatLogin = contentView.findViewById(R.id.wechat_login);
        faceDetect = contentView.findViewById(R.id.face_detect);
        facebookLogin = contentView.findViewById(R.id.facebook_login);
        lineLogin = contentView.findViewById(R.id.line_login);
        phoneLogin = contentView.findViewById(R.id.phone_login);
        googleLogin = contentView.findViewById(R.id.google_login);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        registerButton = contentView.findViewById(R.id.btn_register);
    }


    /**
     * Only WeChat, Facebook, LINE and Google are toggled, by the codes "wx", "fb", "ln" and "gl";
     * Facebook and LINE also need their AppConfig switch. Phone and face detection are left as
     * they are, and a destroyed host makes this a no-op.
     */
    public void updateLoginOptions(List<String> loginOptions) {
        if (hostActivity.isDestroyed()) return;
        wechatLogin.setVisibility(loginOptions.contains("wx") ? View.VISIBLE : View.GONE);
        facebookLogin.setVisibility(loginOptions.contains("fb") && AppConfig.isFacebookEnabled(hostActivity) ? View.VISIBLE : View.GONE);
        lineLogin.setVisibility(loginOptions.contains("ln") && AppConfig.isLineEnabled(hostActivity) ? View.VISIBLE : View.GONE);
        googleLogin.setVisibility(loginOptions.contains("gl") ? View.VISIBLE : View.GONE);
    }


    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {

            if (null == hostActivity) {
                return;
            }
            // Undoes the dimming applied in show by resetting alpha and dimAmount to 1.
            WindowManager.LayoutParams lp = hostActivity.getWindow().getAttributes();
            lp.alpha = 1f;
            lp.dimAmount = 1.0f;
            hostActivity.getWindow().setAttributes(lp);
        }
    };


    public void setListener(RegisterGuideCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            closePopup();

        } else if (id == R.id.btn_register) {
            // Without a listener a register tap leaves the popup open.
            if (null == listener) {
                return;
            }
            listener.onRegister();
            closePopup();
        }
    }


    public void show() {
        // Repeated calls while the popup is already visible do nothing.
        if (popupWindow.isShowing()) {
            return;
        }

        WindowManager.LayoutParams lp = hostActivity.getWindow().getAttributes();
        // Dims the host window to half opacity until the popup is dismissed.
        lp.alpha = .5f;
        lp.dimAmount = .5f;
        hostActivity.getWindow().setAttributes(lp);
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        if (null == phoneLogin) {
            return;
        }

        // Phone login is visible only when the SUPPORT_GOOGLE_AD key is not enabled; this is
        // re-evaluated on every show, after the popup is already on screen.
        if (!AppConfig.isKeyEnabled(hostActivity, "SUPPORT_GOOGLE_AD")) {
            phoneLogin.setVisibility(View.VISIBLE);
        } else {
            phoneLogin.setVisibility(View.GONE);
        }
    }


    public interface RegisterGuideCallback {

        void onRegister();

        void onLoginTypeSelected(int type);
    }
}
