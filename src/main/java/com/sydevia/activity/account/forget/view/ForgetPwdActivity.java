/*
 * Runs the forgotten-password flow as one screen that swaps four fragments in the same container:
 * an email account page, a phone account page, a code page and a new-password page. The fragments
 * report back through SettingsCallback methods such as onPhoneBindChecked, onAccountChecked,
 * onEditConfirmed and onClose, and each handler hides the current page and shows the next one.
 * Each show method records its page in currentStep, and handleBackPressed reads that value to step
 * back one page. phoneMode is set by the account-page show methods and passed on to the later
 * pages, so it must be set before the code page is shown.
 */
package com.sydevia.activity.account.forget.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.LocaleUtils;

import app.ui.dialog.SettingsCallback;

import presenter.ForgetPwdPresenter;

public class ForgetPwdActivity extends DeviceBaseActivity implements SettingsCallback {
    public XTitleBar titleBar;

    public ForgetByEmailFragment emailFragment;
    public ForgetByPhoneFragment phoneFragment;
    public ForgetSetVerificationFragment verificationFragment;
    public ForgetSetPasswordFragment setPasswordFragment;

    public ForgetPwdPresenter presenter;

    /**
     * True after the phone page was last shown and false after the email page. The code and
     * password pages receive it to choose between the phone and email presenter calls.
     */
    public boolean phoneMode;
    /**
     * Set only by the show methods: 0 for the email or phone page, 1 for the code page, 2 for the
     * password page.
     */
    public int currentStep;
    /**
     * Set from onPhoneBindChecked and passed to the email page, where it decides whether the
     * switch to the phone page is visible. reloadEmailPage reuses it.
     */
    public boolean isVerified;

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    /**
     * The order matters: the layout must be set before findViews looks up the title bar, and the
     * title bar must be found before initTitleBar attaches its listener. No page is shown here;
     * the first one appears from onPhoneBindChecked or showEmailPage.
     */
    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        // 加载布局
        setContentView(R.layout.activity_account_forget);

        // 初始化View
        findViews();
        // 初始化头部
        initTitleBar();
        // 初始化Presenter
        initPresenter();
    }

    @Override
    public Context getContext() {
        return null;
    }

    /**
     * Shows the loading bar, which onPhoneBindChecked dismisses.
     */
    public final void initPresenter() {
        getBarHelper().show();
        presenter = new ForgetPwdPresenter(this);
    }

    public final void initTitleBar() {
        // The left title button uses the same step-back logic as the system back key and onClose.
        this.titleBar.setLeftTvClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                handleBackPressed();
            }
        });
    }

    public final void findViews() {
        this.titleBar = this.findViewById(R.id.forget_page_title);
    }

    /**
     * Steps back one page. From step 2 the verification page is shown with a null account, which
     * updateAccount ignores. The page therefore keeps its previous account; showing it again
     * restarts its countdown. Any unknown step closes the screen.
     */
    public final void handleBackPressed() {
        switch (currentStep) {
            case 0:
                finish();
                break;
            case 1: {
                hideVerificationFragment();
                if (phoneMode) {
                    showPhoneFragment();
                } else {
                    showEmailFragment();
                }
                break;
            }
            case 2: {
                hidePasswordFragment();
                showVerificationFragment(null);
                break;
            }
            default:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onCancel(int cancelType) {
    }

    @Override
    public void onClose() {
        handleBackPressed();
    }

    @Override
    public void showEmailPage(boolean isVerified) {
        this.isVerified = isVerified;
        hidePhoneFragment();
        showEmailFragment();
    }

    @Override
    public void onEditConfirmed(String userName, String account) {
        hideVerificationFragment();
        showPasswordFragment(userName, account);
    }

    @Override
    public void onAccountChecked(String account) {
        hidePhoneFragment();
        hideEmailFragment();
        showVerificationFragment(account);
    }

    /**
     * The fragment is created once and reused. The tag lookup chooses between adding it to
     * fl_forget_content and showing it again. If it is already added and visible, the transaction
     * is never committed and nothing changes. The phone-switch visibility is refreshed on every
     * call.
     */
    public final void showEmailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 设置动画
        fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (emailFragment == null) {
            emailFragment = new ForgetByEmailFragment(this);
        }
        if (fragmentManager.findFragmentByTag(ForgetByEmailFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fl_forget_content, emailFragment, ForgetByEmailFragment.class.getName()).commitAllowingStateLoss();
        } else if (emailFragment.isHidden()) {
            fragmentTransaction.show(emailFragment).commitAllowingStateLoss();
        }
        emailFragment.setPhoneSwitchVisible(isVerified);
        currentStep = 0;
        phoneMode = false;
        titleBar.setLeftTitleText("");
    }

    /**
     * Returns without doing anything if the page was never created or is already hidden, so
     * callers can call it without checking first.
     */
    public final void hideEmailFragment() {
        if (emailFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 设置动画
        fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (!emailFragment.isHidden()) {
            fragmentTransaction.hide(emailFragment).commitAllowingStateLoss();
        }
    }

    public final void showPhoneFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 设置动画
        fragmentTransaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        if (phoneFragment == null) {
            phoneFragment = new ForgetByPhoneFragment(this);
        }

        if (fragmentManager.findFragmentByTag(ForgetByPhoneFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fl_forget_content, phoneFragment, ForgetByPhoneFragment.class.getName()).commitAllowingStateLoss();
        } else if (phoneFragment.isHidden()) {
            fragmentTransaction.show(phoneFragment).commitAllowingStateLoss();
        }
        currentStep = 0;
        phoneMode = true;
        titleBar.setLeftTitleText("");
    }

    public final void hidePhoneFragment() {
        if (phoneFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 设置动画
        fragmentTransaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out);

        if (!phoneFragment.isHidden()) {
            fragmentTransaction.hide(phoneFragment).commitAllowingStateLoss();
        }
    }

    /**
     * The account is handed over after the commit. Because commitAllowingStateLoss is
     * asynchronous, on the first show the fragment may not be added yet; updateAccount then only
     * stores the value for the fragment's view setup to use. A null account leaves the stored one
     * in place.
     */
    public final void showVerificationFragment(String account) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 设置动画
        fragmentTransaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        if (verificationFragment == null) {
            verificationFragment = new ForgetSetVerificationFragment(this);
        }

        if (fragmentManager.findFragmentByTag(ForgetSetVerificationFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fl_forget_content, verificationFragment, ForgetSetVerificationFragment.class.getName()).commitAllowingStateLoss();
        } else if (verificationFragment.isHidden()) {
            fragmentTransaction.show(verificationFragment).commitAllowingStateLoss();
        }
        verificationFragment.updateAccount(account, phoneMode);
        currentStep = 1;
        titleBar.setLeftTitleText("");
    }

    public final void hideVerificationFragment() {
        if (verificationFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 设置动画
        fragmentTransaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        if (!verificationFragment.isHidden()) {
            fragmentTransaction.hide(verificationFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Follows the same pattern as the code page: setUserInfo stores the values and rebuilds the
     * page only if it is already added. Setting step 2 is what makes back return to the code page.
     */
    public final void showPasswordFragment(String userName, String account) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 设置动画
        fragmentTransaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        if (setPasswordFragment == null) {
            setPasswordFragment = new ForgetSetPasswordFragment(this);
        }

        if (fragmentManager.findFragmentByTag(ForgetSetPasswordFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fl_forget_content, setPasswordFragment, ForgetSetPasswordFragment.class.getName()).commitAllowingStateLoss();
        } else if (setPasswordFragment.isHidden()) {
            fragmentTransaction.show(setPasswordFragment).commitAllowingStateLoss();
        }
        setPasswordFragment.setUserInfo(userName, account, phoneMode);
        currentStep = 2;
        titleBar.setLeftTitleText("");
    }

    public final void hidePasswordFragment() {
        if (setPasswordFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 设置动画
        fragmentTransaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        if (!setPasswordFragment.isHidden()) {
            fragmentTransaction.hide(setPasswordFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onPhoneBindChecked(boolean hasSetPhone) {
        getBarHelper().dismiss();
        this.isVerified = hasSetPhone;
        if (hasSetPhone) {
            if (LocaleUtils.isChinaLocale(this)) {
                switchToPhone();
            } else {
                showEmailPage(true);
            }
        } else {
            showEmailPage(false);
        }
    }

    /**
     * Hides the email page first so only the phone page stays visible. showPhoneFragment also sets
     * phoneMode and step 0.
     */
    public void switchToPhone() {
        hideEmailFragment();
        showPhoneFragment();
    }

    /**
     * Shows the email page again with the phone-switch visibility that was last recorded.
     */
    public void reloadEmailPage() {
        showEmailPage(this.isVerified);
    }
}
