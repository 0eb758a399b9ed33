/*
 * Hosts the binding flow for another account in one fragment container, starting on a tip fragment
 * and switching to a credentials fragment. The credentials fragment calls bindAccount, which
 * starts the SDK binding request. OnFunSDKResult then either routes errors or, on success, returns
 * RESULT_OK with the action "BindAccountSuccessfully". Skipping returns RESULT_OK with
 * "JumpOverBindAccount", so callers tell the two apart by the intent action. Credentials returned
 * from another activity switch to the credentials fragment and are stored there to be submitted
 * when it resumes.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.fragment.BindOtherAccountTipFragment;

import app.loading.LoadingDialog;
import errors.ErrorHandler;

public class BindOtherAccount extends DeviceBaseActivity {

    public XTitleBar titleBar;
    public BindOtherAccountFragment accountFragment;
    public BindOtherAccountTipFragment tipFragment;

    private void goBack(){
        onBackPressed();
    }

    private void skipBinding(){
        returnJumpOverResult();
    }

    @Override
    public void onStatusChanged(int i) {
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_bind_wechat);
        titleBar = findViewById(R.id.page_title);
        // The title-bar back goes through onBackPressed, so it follows the same fragment-aware
        // rules as the system back key.
        titleBar.setLeftClick(() -> {
            goBack();
        });
        titleBar.setRightTvClick(() -> {
            skipBinding();
        });

        // Both fragments are created once and swapped with replace, so the credentials fragment
        // keeps its fields and region data across switches.
        accountFragment = new BindOtherAccountFragment();
        tipFragment = new BindOtherAccountTipFragment();

        Intent intent = getIntent();
        // The login type defaults to 5 when absent and is forwarded unchanged to the tip fragment
        // as its argument.
        int Login_type = intent.getIntExtra("Login_type", 5);
        Bundle tipArgs = new Bundle();
        tipArgs.putInt("Login_type",Login_type);
        tipFragment.setArguments(tipArgs);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_content , tipFragment)
                .setCustomAnimations(R.anim.quick_left_in , R.anim.quick_left_out);
        transaction.commit();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Dismissed before any branch, so the progress indicator closes on failure as well as on
        // success.
        getBarHelper().dismiss();
        if (msg.arg1 < 0) {
            // On an invalid-password error, the fragment checks whether the username looks like a
            // phone number. If it does, the fragment shows its own dialog and the generic error
            // handler is skipped. The check's side effects run only when the error code matches.
            if (msg.arg1 == EFUN_ERROR.EE_PASSWORD_NOT_VALID && accountFragment.shouldShowPhoneError()){
                return 0;
            }
            ErrorHandler.getInstance().handleError(msg.what , msg.arg1 ,msgContent.str , false);
            return 0;
        }

        switch (msg.what) {
            case 8504: {  //绑定三方账号
                Intent intent = new Intent();
                intent.setAction("BindAccountSuccessfully");
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
        }
        return 0;
    }


    public void bindAccount(String username, String password) {    //绑定账号
        LoadingDialog.getInstance(this).show();
        // Only starts the request; the outcome arrives later through OnFunSDKResult, tagged with
        // this activity's SDK id.
        FunSDK.SysBindingAccount(initFunSdkId(), username, password, 0);
    }


    /**
     * Uses RESULT_OK like a successful binding; only the action string marks the result as
     * skipped.
     */
    public void returnJumpOverResult() {
        Intent intent = new Intent();
        intent.setAction("JumpOverBindAccount");
        setResult(RESULT_OK, intent);
        finish();
    }


    public void showAccountFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace leaves a single fragment in the container, so isVisible in onBackPressed tells
        // which screen is showing.
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                .replace(R.id.fragment_content, accountFragment);
        transaction.commit();
    }

    public void showTipFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                .replace(R.id.fragment_content, tipFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data fills in credentials. The fragment's onResume
        // then writes them into the fields and presses confirm, so the binding runs without user
        // input.
        if (resultCode == RESULT_OK){
            if (data != null) {
                String userName = data.getStringExtra("username");
                String pwd = data.getStringExtra("password");
                showAccountFragment();
                accountFragment.setPendingCredentials(userName, pwd);
            }
            else {
                Log.i(getClass().getSimpleName(), "onActivityResult  data  is null");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From the credentials screen, back clears the typed account and password and returns to
        // the tip screen; from the tip screen it closes the activity.
        if (accountFragment.isVisible()){
            accountFragment.clearInputs();
            showTipFragment();
        } else {
            finish();
        }
    }
}
