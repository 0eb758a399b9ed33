/*
 * Shows the screen where the user enters a verification code, with a 120-second countdown before a
 * resend is offered. After the layout is inflated, the views are bound, then listeners are wired,
 * then the countdown starts, because the listeners and the countdown use the view fields. A code
 * typed into the input enables and clicks the confirm button, which passes sendTarget and the code
 * to the RegisterAccountView callback. setSendTarget restarts the countdown while the fragment is
 * attached, and hiding or destroying the fragment cancels the timer.
 */
package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.StringMaskUtils;
import com.sydevia.widget.MyInputView;

import ui.views.RegisterAccountView;

/**
 * @Description: 注册界面-输入验证码 fragment
 */
public class RegisterSetVerificationFragment extends BaseFragment
{
    public MyInputView codeInput;
    public Button sureButton;
    public TextView retryView;
    public TextView tipView;
    public RegisterAccountView callback;
    public CountDownTimer countDownTimer;
    public String sendTarget;

    public RegisterSetVerificationFragment(RegisterAccountView callback)
    {
        this.callback = callback;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_register_set_verification, null);
        // The order matters: both setListeners and startCountDown dereference the view fields that
        // initViews assigns.
        initViews();
        setListeners();
        startCountDown();
        return rootView;
    }

    public final void startCountDown()
    {
        // Only the displayed text is masked; the raw target is still used for verification
        String maskedTarget = StringMaskUtils.maskValueAfterColon(sendTarget);
        tipView.setText(FunSDK.TS("RegCode_Send_To") + maskedTarget);
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        // 120000 ms in steps of 1000 ms gives about 120 ticks before onFinish runs.
        countDownTimer = new CountDownTimer(120000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Integer division drops the fraction, so 119500 ms remaining is shown as 119
                // seconds.
                String restTimeString = String.format(FunSDK.TS("TR_After_Time_Try_Again"), millisUntilFinished / 1000);
                retryView.setText(restTimeString);
            }

            @Override
            public void onFinish()
            {
                // When the timer ends, retry becomes clickable and a dialog opens whose confirm
                // action only calls callback.showLoading; no cancel action is passed.
                retryView.setText(FunSDK.TS("TR_Send_Verification_Again"));
                retryView.setEnabled(true);
                CommonDialogs.showConfirmCancelDialog(getContext(), FunSDK.TS("TR_Not_Received_Code_Tip"), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (callback != null)
                        {
                            callback.showLoading();
                        }
                    }
                }, null);
            }
        };
        countDownTimer.start();
        // Confirm stays disabled until the input listener reports a usable code.
        sureButton.setEnabled(false);
        retryView.setVisibility(View.VISIBLE);
        retryView.setEnabled(false);
        codeInput.requestFocus();
        // Clears any code left from an earlier countdown when the countdown restarts.
        codeInput.setText("");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            }
        }, 500);
    }

    public final void setListeners()
    {
        codeInput.setPasswordListener(new MyInputView.PasswordListener()
        {
            @Override
            public void onTextChanged(String text)
            {
                // Typing a code enables confirm and clicks it in code, so the code is submitted
                // without the user tapping.
                sureButton.setEnabled(true);
                sureButton.performClick();
            }

            @Override
            public void onPasswordUpdated(String password, boolean enabled)
            {
                sureButton.setEnabled(enabled);
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String text = codeInput.getPassword();
                // An empty code shows a toast and goes no further.
                if (StringUtils.isStringNULL(text))
                {
                    Toast.makeText(getContext(), FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (callback == null)
                {
                    return;
                }
                // The unmasked target is passed here; only tipView shows the masked form.
                callback.setDeviceInfo(sendTarget, text);
            }
        });
        retryView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Like the dialog's confirm action, the retry text only calls
                // callback.showLoading.
                if (callback != null)
                {
                    callback.showLoading();
                }
            }
        });
    }

    public final void initViews()
    {
        retryView = rootView.findViewById(R.id.tv_after_try_again);
        tipView = rootView.findViewById(R.id.tv_send_to_tip);
        sureButton = rootView.findViewById(R.id.btn_sure_enter_code);
        codeInput = rootView.findViewById(R.id.code_view);
    }

    /**
     * This constructor leaves callback null, which is why every callback use is null-checked.
     */
    public RegisterSetVerificationFragment()
    {
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * retryView must already be bound, so call this only after the view has been created.
     */
    public void cancelCountDown()
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        retryView.setVisibility(View.GONE);
    }

    public void setSendTarget(String destination)
    {
        // A null or empty destination is ignored and the earlier target is kept.
        if (!StringUtils.isStringNULL(destination))
        {
            sendTarget = destination;
            // Before the fragment is attached, the target is only stored; createContentView starts
            // the countdown with it later.
            if (isAdded())
            {
                startCountDown();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling here keeps ticks from updating views after the fragment is destroyed.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Showing the fragment again does not restart the timer; only startCountDown does that.
        if (hidden)
        {
            if (countDownTimer != null)
            {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            retryView.setVisibility(View.GONE);
        }
    }

}
