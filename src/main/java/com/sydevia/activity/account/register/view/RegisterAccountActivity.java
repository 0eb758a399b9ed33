/*
 * Hosts the account registration screens by swapping three fragments in one container: email
 * entry, phone entry and code verification. On load it shows the bar helper and creates a region
 * presenter. The setEnabled callback dismisses the bar and picks phone entry for a China locale
 * when enabled, otherwise email entry. When an entry fragment reports success it calls showError,
 * which hides both entry fragments and shows verification with the returned id as send target;
 * setDeviceInfo then opens the password screen. The step and isRegisterByPhoneNum fields record
 * where the user is, so back presses and the title bar's left button retrace the flow.
 */
package com.sydevia.activity.account.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.LocaleUtils;

import app.register.RegionListPresenter;
import ui.views.RegisterAccountView;

public class RegisterAccountActivity extends DeviceBaseActivity implements RegisterAccountView {

    /**
     * Position in the flow read by handleBack: 0 on an entry fragment, 1 on verification; the show
     * methods reset it.
     */
    public int step;
    /**
     * Set by the entry show methods; decides which entry fragment handleBack returns to and is
     * passed on to the password screen.
     */
    public boolean isRegisterByPhoneNum;
    public XTitleBar titleBar;
    public RegisterSetVerificationFragment verificationFragment;//设置验证
    public RegisterByPhoneFragment phoneFragment;//手机号
    public RegisterByEmailFragment emailFragment;//邮箱号
    public RegionListPresenter presenter;
    /**
     * Whether the email fragment offers its link to phone registration; copied into it on every
     * showEmailFragment.
     */
    public boolean enabled;


    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_register);
        findTitleBar();
        setupTitleBar();
        initPresenter();
    }

    /**
     * Shows the bar helper before creating the presenter; setEnabled is the shown callback that
     * dismisses it.
     */
    public final void initPresenter() {
        getBarHelper().show();
        presenter = new RegionListPresenter(this);
    }

    /**
     * Routes the title bar's left button through the same step logic as the system back key.
     */
    public final void setupTitleBar() {
        titleBar.setLeftTvClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                handleBack();
            }
        });
    }

    public final void findTitleBar() {
        titleBar = findViewById(R.id.register_page_title);
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    /**
     * Steps back through the flow exactly as a back press does; it does not show any indicator.
     */
    @Override
    public void showLoading() {
        handleBack();
    }

    /**
     * Example: enabled with a China locale opens phone entry; enabled elsewhere opens email entry
     * with its phone link; disabled opens email entry with the link hidden.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        getBarHelper().dismiss();
        enabled = isEnabled;
        if (isEnabled) {
            if (LocaleUtils.isChinaLocale(this)) {
                showPhoneRegisterFlow();
            } else {
                showEmailRegistration(true);
            }
        } else {
            showEmailRegistration(false);
        }
    }

    @Override
    public void setDeviceInfo(String accountName, String code) {
        // The verification fragment may never have been created; when it exists, its countdown is
        // stopped before the password screen opens.
        if (verificationFragment != null) {
            verificationFragment.cancelCountDown();
        }
        // Passes the account name, the code and the registration type as extras under these string
        // keys.
        Intent intent = new Intent(this, RegisterSetPwdActivity.class);
        intent.putExtra("accountName", accountName);
        intent.putExtra("code", code);
        intent.putExtra("isRegisterByPhoneNum", isRegisterByPhoneNum);
        startActivity(intent);
    }


    public final void handleBack() {
        // Step 0 leaves the activity; step 1 hides verification and returns to the entry fragment
        // chosen earlier; step 2 reshows verification with a null send target; any other value
        // also finishes.
        switch (step) {
            case 0:
                finish();
                break;
            case 1: // 第一步跳出第二步时，判断是手机号注册还是邮箱注册。
                hideVerificationFragment();
                if (isRegisterByPhoneNum) {
                    showPhoneFragment();
                } else {
                    showEmailFragment();
                }
                break;
            case 2:
                showVerificationFragment(null);
                break;
            default:
                finish();
                break;
        }
    }


    /**
     * 隐藏 邮箱注册
     */
    public final void hideEmailFragment() {
        // There is nothing to hide before the fragment is first created; an already hidden
        // fragment gets no commit, so the transaction is left unused.
        if (emailFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (!emailFragment.isHidden()) {
            transaction.hide(emailFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 隐藏 手机注册
     */
    public final void hidePhoneFragment() {
        if (phoneFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out);
        if (!phoneFragment.isHidden()) {
            transaction.hide(phoneFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 隐藏 设置验证界面
     */
    public final void hideVerificationFragment() {
        if (verificationFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in,
                R.anim.quick_left_out);
        if (!verificationFragment.isHidden()) {
            transaction.hide(verificationFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 显示邮箱注册界面
     */
    public final void showEmailFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in,
                R.anim.quick_left_out);
        if (emailFragment == null) {
            emailFragment = new RegisterByEmailFragment(this);
        }
        // Looking up the class-name tag keeps the fragment from being added twice;
        // commitAllowingStateLoss lets this run even after the activity state has been saved.
        if (fm.findFragmentByTag(RegisterByEmailFragment.class.getName()) == null) {
            transaction.add(R.id.fl_register_content, emailFragment,
                    RegisterByEmailFragment.class.getName()).commitAllowingStateLoss();
        } else if (emailFragment.isHidden()) {
            transaction.show(emailFragment).commitAllowingStateLoss();
        }

        // Applies the current flag every time, including to a fragment whose view is not built
        // yet, which stores it for later.
        emailFragment.setShowPhoneLink(enabled);

        // A back press from here finishes the activity.
        step = 0;
        isRegisterByPhoneNum = false;
        titleBar.setLeftTitleText("");
    }

    /**
     * 显示手机注册界面
     */
    public final void showPhoneFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in,
                R.anim.quick_left_out);
        if (phoneFragment == null) {
            phoneFragment = new RegisterByPhoneFragment(this);
        }
        if (fm.findFragmentByTag(RegisterByPhoneFragment.class.getName()) == null) {
            transaction.add(R.id.fl_register_content,
                    phoneFragment, RegisterByPhoneFragment.class.getName()).commitAllowingStateLoss();
        } else {
            if (phoneFragment.isHidden()) {
                transaction.show(phoneFragment).commitAllowingStateLoss();
            }
        }
        step = 0;
        // Marks phone entry so that a back press from verification returns here.
        isRegisterByPhoneNum = true;
        titleBar.setLeftTitleText("");
    }

    /**
     * 显示验证界面
     */
    public final void showVerificationFragment(String accountName) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in,
                R.anim.quick_left_out);
        if (verificationFragment == null) {
            verificationFragment = new RegisterSetVerificationFragment(this);
        }
        if (fm.findFragmentByTag(RegisterSetVerificationFragment.class.getName()) == null) {
            transaction.add(R.id.fl_register_content, verificationFragment,
                    RegisterSetVerificationFragment.class.getName()).commitAllowingStateLoss();
        } else if (verificationFragment.isHidden()) {
            transaction.show(verificationFragment).commitAllowingStateLoss();
        }
        // Null when reached from step 2 in handleBack; otherwise the id returned by an entry
        // fragment.
        verificationFragment.setSendTarget(accountName);
        // A back press now hides verification and returns to the entry fragment.
        step = 1;
        titleBar.setLeftTitleText("");
    }


    /**
     * Both entry fragments call this from onResult on success; the id they pass becomes the
     * verification send target.
     */
    @Override
    public void showError(String error) {
        // 隐藏手机号和邮箱界面，显示验证界面
        hidePhoneFragment();
        hideEmailFragment();
        showVerificationFragment(error);
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void showEmailRegistration(boolean isChecked) {
        // Stored first so that showEmailFragment copies it into the phone link visibility.
        enabled = isChecked;
        hidePhoneFragment();//隐藏手机号
        showEmailFragment();// 显示邮箱界面
    }

    /**
     * Reshows email entry with the current link setting; the phone fragment's switch link uses it.
     */
    public void refreshChecked() {
        showEmailRegistration(this.enabled);
    }



    public void showPhoneRegisterFlow() {
        hideEmailFragment();  // 隐藏掉电子邮箱
        showPhoneFragment(); // 显示出手机号
    }

    @Override
    public Context getContext() {
        return null;
    }

   /**
    * Back presses follow the step logic instead of closing the activity directly.
    */
   @Override
    public void onBackPressed() {
        handleBack();
    }
}
