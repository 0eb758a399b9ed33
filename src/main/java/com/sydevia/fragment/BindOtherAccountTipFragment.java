/*
 * Shown when a third-party login has no app account linked yet. It lets the user register a new
 * account, bind an existing one, or go on with the authorized login. The host activity has to be
 * BindOtherAccount, because two of the click branches cast getActivity() to that type. The integer
 * argument "Login_type" chooses the provider label, icon and button text, and the register link is
 * styled so that only the text after its first '?' stands out.
 */
package com.sydevia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.BtnColorBK;
import com.sydevia.activity.account.BindOtherAccount;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;

import app.util.PreferenceHelper;

public class BindOtherAccountTipFragment extends Fragment implements View.OnClickListener {
    /**
     * Register link; its text is replaced in onCreateView by a styled copy of "Register_Directly".
     */
    public TextView registerText;
    /**
     * Provider label, with the provider icon drawn above the text.
     */
    public TextView loginTypeText;
    public BtnColorBK authorizedLoginButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bind_account_register:
                Intent RegisterAccount = new Intent(getActivity(), RegisterAccountActivity.class);
                // 设置从微信授权登陆过来的
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity());
                // The flag is stored before the register screen opens, so that screen can tell it
                // was reached from this flow.
                preferenceHelper.putBoolean("is_register_from_wechat", true);
                // Request code 1001; onActivityResult only passes the result to super, so nothing
                // here acts on it.
                startActivityForResult(RegisterAccount, 1001);
                break;

            // Hands over to the host, which shows the fragment for binding an existing account.
            case R.id.bind_account:
                ((BindOtherAccount)getActivity()).showAccountFragment();
                break;

            // The host decides what happens when the user skips binding and keeps the authorized
            // login.
            case R.id.authorized_login:
                ((BindOtherAccount)getActivity()).returnJumpOverResult();
                break;
            default:
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.activity_bind_account_tip, (ViewGroup) null);
        registerText = view.findViewById(R.id.bind_account_register);
        registerText.setOnClickListener(this);
        authorizedLoginButton = view.findViewById(R.id.authorized_login);
        authorizedLoginButton.setOnClickListener(this);
        view.findViewById(R.id.bind_account).setOnClickListener(this);
        loginTypeText = view.findViewById(R.id.txt_login_type);
        DeviceBaseActivity.translateTexts((ViewGroup) view);
        //设置直接注册的i字符串颜色
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(FunSDK.TS("Register_Directly"));
        String regex = "?";
        // Finds the first '?' in the translated text. For "Abc?Def" start is 3, so the span covers
        // 4..7, that is "Def". With no '?', indexOf returns -1 and the span starts at 0, so the
        // whole text is styled.
        int start = ssb.toString().indexOf(regex.charAt(0));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#13b5b1"));
        // EXCLUSIVE_INCLUSIVE makes text appended at the end also pick up the color; the underline
        // below covers the same range.
        ssb.setSpan(colorSpan, start + 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        ssb.setSpan(underlineSpan, start + 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        registerText.setText(ssb);
        // When the argument is missing the value defaults to 5, which gives the WeChat appearance.
        int loginType = getArguments().getInt("Login_type", 5);
        updateLoginType(loginType);
        return view;
    }

    /**
     * Sets the label, icon and button text for type 7, 5 or 8. Any other value leaves the texts
     * from the layout and adds no icon.
     */
    public final void updateLoginType(int type){
        Drawable draw = null;
        if (type == 7){
            draw = getActivity().getResources().getDrawable(2131232520);
            loginTypeText.setText("Facebook");
            authorizedLoginButton.setText(FunSDK.TS("TR_Facebook_Authorized_Login"));
        } else if (type == 5){
            draw = getActivity().getResources().getDrawable(2131232534);
            loginTypeText.setText(FunSDK.TS("WeChat"));
            authorizedLoginButton.setText(FunSDK.TS("TR_WeChat_Authorized_Login"));
        } else if (type == 8){
            draw = getActivity().getResources().getDrawable(2131232528);
            loginTypeText.setText("Line");
            authorizedLoginButton.setText(FunSDK.TS("TR_Line_Authorized_Login"));
        }
        if (draw != null){
            // setCompoundDrawables needs explicit bounds; the drawable's minimum size is used
            // here.
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
            // The icon goes in the top slot, above the provider name.
            loginTypeText.setCompoundDrawables(null, draw, null, null);
        }
    }
}
