/*
 * Runs the forgot-password screen: the user picks a country, types a phone number or email, and
 * asks the view model to send a reset code. initView attaches every listener and LiveData observer
 * first, then starts region loading and restores a cached country. The view model's LiveData
 * fields are the shared state, and the observers turn changes in them into UI updates. A country
 * picked in SelectCountryActivity returns through onActivityResult into selectedCountry, and its
 * observer updates the labels and localPhoneInfo, which in turn drive the hint and text color.
 * After onNextClicked, a TRUE requestError opens the code-entry screen and a non-empty userId
 * opens the email-link screen, each given the typed username and the current area code head.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.utils.ViewUtilsKt;
import com.sydevia.widget.SimpleTextWatcher;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import app.base.BaseVbActivity;

import app.binding.ActivityForgetPasswordBinding;

import app.event.AppEvent;
import app.event.EventTracker;

import app.loading.LoadingDialog;

import register.RegisterViewModel;

/**
 * 忘记密码
 */
public final class ForgetPasswordActivity extends BaseVbActivity<ActivityForgetPasswordBinding, RegisterViewModel> {
    /**
     * 邮箱输入框是否有焦点
     */
    public boolean emailFocused;

    public ForgetPasswordActivity() {
        // Passes the base class the shared binding inflater singleton and the view model class
        // that this screen works with.
        super(ForgetPasswordInflater.INSTANCE, RegisterViewModel.class);
    }

    //更新输入框hint
    public static void refreshEmailHint(ForgetPasswordActivity forgetPasswordActivity) {
        // These static forwarders let the watcher and anonymous observers built in
        // observeViewModel call the instance update methods with this activity.
        forgetPasswordActivity.updateHint();
    }

    //更新输入框颜色
    public static void refreshInputColor(ForgetPasswordActivity forgetPasswordActivity) {
        forgetPasswordActivity.updateInputColor();
    }

    //更新清除按钮可见性
    public static void refreshClearVisibility(ForgetPasswordActivity forgetPasswordActivity) {
        forgetPasswordActivity.updateClearVisibility();
    }

    //返回按钮点击
    public static void onBackClicked(ForgetPasswordActivity forgetPasswordActivity, View view) {
        Intrinsics.checkNotNullParameter(forgetPasswordActivity, "this$0");
        // Only closes the screen; the keyboard leak fix runs later in onDestroy.
        forgetPasswordActivity.finish();
    }

    //清除按钮点击
    public static void onClearClicked(ForgetPasswordActivity forgetPasswordActivity, View view) {
        Intrinsics.checkNotNullParameter(forgetPasswordActivity, "this$0");
        // Emptying the text fires the text watcher from observeViewModel, which then hides this
        // clear button and recomputes the text color.
        forgetPasswordActivity.getBinding().etInputUsername.setText("");
    }

    //输入框焦点变化
    public static void onFocusChanged(ForgetPasswordActivity forgetPasswordActivity, View view, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(forgetPasswordActivity, "this$0");
        // The flag is set only when the username field itself gains focus; losing focus, or a
        // focus event from any other view, clears it. Example: hasFocus true on etInputUsername
        // gives true, and the next event with hasFocus false gives false.
        forgetPasswordActivity.emailFocused = Intrinsics.areEqual(view, forgetPasswordActivity.getBinding().etInputUsername) && hasFocus;
        forgetPasswordActivity.updateClearVisibility();
    }

    //选择国家点击
    public static void onSelectCountryClicked(ForgetPasswordActivity forgetPasswordActivity, View view) {
        CountryItem countryItem;
        LiveData<CountryItem> selectedCountry;
        Intrinsics.checkNotNullParameter(forgetPasswordActivity, "this$0");
        Intent intent = new Intent(forgetPasswordActivity, SelectCountryActivity.class);
        RegisterViewModel viewModel = forgetPasswordActivity.getViewModel();
        // The current selection is passed to the picker only when the view model, its
        // selectedCountry and that value all exist; otherwise the picker opens with no extra.
        if (!(viewModel == null || (selectedCountry = viewModel.getSelectedCountry()) == null || (countryItem = selectedCountry.getValue()) == null)) {
            intent.putExtra("countryItem", countryItem);
        }
        // Request code 200 must match the check in onActivityResult, or the picked country is
        // dropped.
        forgetPasswordActivity.startActivityForResult(intent, 200);
        new EventTracker(AppEvent.CLICK_FORGET_PASSWORD_SELECT_COUNTRY).send();
    }

    //下一步点击
    public static void onNextClicked(ForgetPasswordActivity forgetPasswordActivity, View view) {
        MutableLiveData<String> errorMsg;
        Intrinsics.checkNotNullParameter(forgetPasswordActivity, "this$0");
        // The event is sent before anything else, so each tap is counted even when no view model
        // is present to send a request.
        new EventTracker(AppEvent.CLICK_FORGET_PASSWORD_TO_NEXT).send();
        // The text goes to the view model exactly as typed, with no trimming or checks in this
        // method.
        String username = forgetPasswordActivity.getBinding().etInputUsername.getText().toString();
        RegisterViewModel viewModel = forgetPasswordActivity.getViewModel();
        if (viewModel != null && (errorMsg = viewModel.getErrorMsg()) != null) {
            // Clearing errorMsg first makes its observer hide tvErrorMsg, so an old message does
            // not stay visible while the new request runs.
            errorMsg.setValue("");
        }
        RegisterViewModel viewModelForSendForgetPasswordCode = forgetPasswordActivity.getViewModel();
        if (viewModelForSendForgetPasswordCode != null) {
            // Nothing is returned here; the screen reacts only through the loading, errorMsg,
            // requestError and userId observers registered in observeViewModel.
            viewModelForSendForgetPasswordCode.sendForgetPasswordCode(forgetPasswordActivity, username);
        }
    }

    public static void hideKeyboard(ForgetPasswordActivity forgetPasswordActivity) {
        Intrinsics.checkNotNullParameter(forgetPasswordActivity, "this$0");
        KeyboardUtils.showSoftInput(forgetPasswordActivity.getBinding().etInputUsername);
    }

    //初始化视图
    @Override
    public void initView() {
        //监听ViewModel
        observeViewModel();
        //恢复选择的国家信息
        restoreCountryState();
        // Looper.myLooper() is null on a thread without a looper, and then the delayed keyboard
        // call is skipped; otherwise it runs 500 ms later on this same thread, after the observers
        // and restored country set up just above.
        Looper myLooper = Looper.myLooper();
        if (myLooper != null) {
            new Handler(myLooper).postDelayed(() -> hideKeyboard(ForgetPasswordActivity.this), 500L);
        }
    }

    @Override
    public boolean useStatusBarPadding() {
        return true;
    }

    //更新hint
    public final void updateHint() {
        // The phone-or-email hint is used only when hasRegionList holds TRUE and localPhoneInfo
        // holds an entry with a non-empty head. A missing view model, a null or FALSE flag, a null
        // entry or an empty head all fall back to the email hint. Example: flag TRUE but
        // localPhoneInfo set to null by an unmatched country gives the email hint.
        boolean hasRegions;
        String hint;
        EditText editText = getBinding().etInputUsername;
        RegisterViewModel viewModel = getViewModel();
        LiveData<Boolean> hasRegionList;
        if (viewModel != null && (hasRegionList = viewModel.getHasRegionList()) != null) {
            hasRegions = Intrinsics.areEqual(Boolean.TRUE, hasRegionList.getValue());
        } else {
            hasRegions = false;
        }
        if (hasRegions) {
            RegisterViewModel viewModelForLocalPhoneInfo = getViewModel();
            LiveData<PhoneLocalResp> localPhoneInfo;
            PhoneLocalResp phoneLocalResp;
            String head;
            if (viewModelForLocalPhoneInfo != null && (localPhoneInfo = viewModelForLocalPhoneInfo.getLocalPhoneInfo()) != null && (phoneLocalResp = localPhoneInfo.getValue()) != null) {
                head = phoneLocalResp.getHead();
            } else {
                head = null;
            }
            if (!TextUtils.isEmpty(head)) {
                hint = FunSDK.TS("TR_REGISTER_Input_Phone_Email");
            } else {
                hint = FunSDK.TS("TR_Input_Email");
            }
        } else {
            hint = FunSDK.TS("TR_Input_Email");
        }
        editText.setHint(hint);
    }

    //接收页面返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        CountryItem countryItem;
        MutableLiveData<CountryItem> selectedCountry;
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker, a null intent or a missing "countryItem" extra leaves the current
        // selection unchanged.
        if (200 == requestCode && RESULT_OK == resultCode) {
            if (intent == null) {
                countryItem = null;
            } else {
                countryItem = (CountryItem) intent.getSerializableExtra("countryItem");
            }
            if (countryItem != null) {
                RegisterViewModel viewModel = getViewModel();
                if (viewModel != null && (selectedCountry = viewModel.getSelectedCountry()) != null) {
                    // postValue hands the item to the main thread later, where the selectedCountry
                    // observer updates the country labels and localPhoneInfo.
                    selectedCountry.postValue(countryItem);
                }
            }
        }
    }

    //页面销毁
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the keyboard utility release input-method references to this activity once it is
        // destroyed.
        KeyboardUtils.fixSoftInputLeaks(this);
    }

    //更新输入框颜色
    public final void updateInputColor() {
        String input = getBinding().etInputUsername.getText().toString();
        RegisterViewModel viewModel = getViewModel();
        Boolean phoneAccount = null;
        if (viewModel != null) {
            phoneAccount = Boolean.valueOf(viewModel.isPhoneAccount(input));
        }
        // The page color is used only when isPhoneAccount returns true for the current text; a
        // false result or a missing view model makes the text red. Example: if isPhoneAccount
        // returns false for what is typed, the text turns red until it returns true.
        getBinding().etInputUsername.setTextColor(Intrinsics.areEqual(Boolean.TRUE, phoneAccount) ? getResources().getColor(com.connect.cofeonline.smart.R.color.login_page_color) : Color.RED);
    }

    //根据emailFocused更新清除按钮可见性
    public final void updateClearVisibility() {
        ImageView imageView = getBinding().ivClear;
        Intrinsics.checkNotNullExpressionValue(imageView, "binding.ivClear");
        // The button shows only when the field has text and emailFocused is true, so it hides on
        // focus loss even when text remains.
        ViewUtilsKt.setVisibleOrGone(imageView, !TextUtils.isEmpty(getBinding().etInputUsername.getText().toString()) && emailFocused);
    }

    //恢复选择的国家信息
    public final void restoreCountryState() {
        RegisterViewModel viewModel = getViewModel();
        CountryItem countryItem = null;
        if (viewModel != null) {
            // Region loading starts before the register type and cached country are set, with this
            // activity passed in.
            viewModel.loadRegions(this);
        }
        RegisterViewModel viewModelForRegisterType = getViewModel();
        if (viewModelForRegisterType != null) {
            MutableLiveData<Integer> registerType = viewModelForRegisterType.getRegisterType();
            if (registerType != null) {
                // Sets register type 1 for this flow; postValue applies it on the main thread
                // later, not at once.
                registerType.postValue(1);
            }
        }
        RegisterViewModel viewModelForCachedCountry = getViewModel();
        if (viewModelForCachedCountry != null) {
            countryItem = viewModelForCachedCountry.getCachedCountry();
        }
        // A cached country is posted into selectedCountry so the labels and localPhoneInfo are
        // rebuilt as if the user had just picked it; with no cache the selection is left as it is.
        if (countryItem != null) {
            RegisterViewModel viewModelForSelectedCountry = getViewModel();
            if (viewModelForSelectedCountry != null) {
                MutableLiveData<CountryItem> selectedCountry = viewModelForSelectedCountry.getSelectedCountry();
                if (selectedCountry != null) {
                    selectedCountry.postValue(countryItem);
                }
            }
        }
    }

    //监听ViewModel
    public final void observeViewModel() {
        MutableLiveData<String> userIdState = null;
        // Listeners are attached once here; each one forwards to a static helper that receives
        // this activity.
        getBinding().ivBack.setOnClickListener(view -> onBackClicked(ForgetPasswordActivity.this, view));
        getBinding().ivClear.setOnClickListener(view -> onClearClicked(ForgetPasswordActivity.this, view));
        // Every text change recomputes both the clear button and the text color from the current
        // text.
        getBinding().etInputUsername.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                ForgetPasswordActivity.refreshClearVisibility(ForgetPasswordActivity.this);
                ForgetPasswordActivity.refreshInputColor(ForgetPasswordActivity.this);
            }
        });
        // Focus changes feed emailFocused, which the clear button's visibility depends on.
        getBinding().etInputUsername.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(ForgetPasswordActivity.this, view, hasFocus));
        getBinding().clSelectCountry.setOnClickListener(view -> onSelectCountryClicked(ForgetPasswordActivity.this, view));
        getBinding().tvToNext.setOnClickListener(view -> onNextClicked(ForgetPasswordActivity.this, view));
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<Boolean> hasRegionList = viewModel.getHasRegionList();
            if (hasRegionList != null) {
                // The hint is recomputed whenever the region flag changes; the delivered value is
                // ignored because updateHint reads the flag again itself.
                hasRegionList.observe(this, new FunctionObserver(new Function1<Boolean, Unit>() {
                    public void onUpdate(Boolean in) {
                        ForgetPasswordActivity.refreshEmailHint(ForgetPasswordActivity.this);
                    }

                    @Override
                    public Unit invoke(Boolean it) {
                        onUpdate(it);
                        return Unit.INSTANCE;
                    }
                }));
            }
        }
        RegisterViewModel viewModelForLocalPhoneInfo = getViewModel();
        if (viewModelForLocalPhoneInfo != null) {
            LiveData<PhoneLocalResp> localPhoneInfo = viewModelForLocalPhoneInfo.getLocalPhoneInfo();
            if (localPhoneInfo != null) {
                // Any new local phone entry, including null after an unmatched country, refreshes
                // both the hint and the text color.
                localPhoneInfo.observe(this, new FunctionObserver(new Function1<PhoneLocalResp, Unit>() {
                    public void onPhoneLocalLoaded(PhoneLocalResp it) {
                        ForgetPasswordActivity.refreshEmailHint(ForgetPasswordActivity.this);
                        ForgetPasswordActivity.refreshInputColor(ForgetPasswordActivity.this);
                    }

                    @Override
                    public Unit invoke(PhoneLocalResp it) {
                        onPhoneLocalLoaded(it);
                        return Unit.INSTANCE;
                    }
                }));
            }
        }
        RegisterViewModel viewModelForErrorMsg = getViewModel();
        if (viewModelForErrorMsg != null) {
            LiveData<String> errorMsg = viewModelForErrorMsg.getErrorMsg();
            if (errorMsg != null) {
                errorMsg.observe(this, new FunctionObserver(new Function1<String, Unit>() {
                    public void showError(String err) {
                        ForgetPasswordActivity.this.getBinding().tvErrorMsg.setText(err);
                        TextView textView = ForgetPasswordActivity.this.getBinding().tvErrorMsg;
                        Intrinsics.checkNotNullExpressionValue(textView, "binding.tvErrorMsg");
                        // A null or empty message hides tvErrorMsg; any other text is shown.
                        ViewUtilsKt.setVisibleOrGone(textView, !TextUtils.isEmpty(err));
                    }

                    @Override
                    public Unit invoke(String it) {
                        showError(it);
                        return Unit.INSTANCE;
                    }
                }));
            }
        }
        RegisterViewModel viewModelForLoadingReset = getViewModel();
        MutableLiveData<Boolean> loadingState = null;
        if (viewModelForLoadingReset != null) {
            loadingState = viewModelForLoadingReset.getLoading();
        }
        if (loadingState != null) {
            // Loading is reset to FALSE before it is observed because LiveData hands its current
            // value to a new observer; a leftover TRUE would otherwise open the dialog as soon as
            // the screen starts.
            loadingState.setValue(Boolean.FALSE);
        }
        //负责显示或隐藏加载弹窗
        RegisterViewModel viewModelForLoading = getViewModel();
        if (viewModelForLoading != null) {
            LiveData<Boolean> loading = viewModelForLoading.getLoading();
            if (loading != null) {
                loading.observe(this, new FunctionObserver(new Function1<Boolean, Unit>() {
                    public void toggleLoading(Boolean show) {
                        // The value must not be null; the check throws before the Boolean is
                        // unboxed.
                        Intrinsics.checkNotNullExpressionValue(show, "it");
                        if (show) {
                            LoadingDialog.getInstance(ForgetPasswordActivity.this).show();
                            return;
                        }
                        LoadingDialog.getInstance(ForgetPasswordActivity.this).dismiss();
                    }

                    @Override
                    public Unit invoke(Boolean bool) {
                        toggleLoading(bool);
                        return Unit.INSTANCE;
                    }
                }));
            }
        }
        //更新UI展示
        RegisterViewModel viewModelForSelectedCountry = getViewModel();
        if (viewModelForSelectedCountry != null) {
            LiveData<CountryItem> selectedCountry = viewModelForSelectedCountry.getSelectedCountry();
            if (selectedCountry != null) {
                selectedCountry.observe(this, new FunctionObserver(new Function1<CountryItem, Unit>() {
                    public void onCountrySelected(CountryItem item) {
                        // A null selection leaves the labels and localPhoneInfo untouched.
                        if (item == null) {
                            return;
                        }
                        RegisterViewModel regionViewModel = ForgetPasswordActivity.this.getViewModel();
                        Iterable<PhoneLocalResp> regionList;
                        PhoneLocalResp matchedRegion = null;
                        // Every region is scanned with no early exit, so the last one whose remark
                        // equals the item's index wins, and with no match matchedRegion stays
                        // null. Example: remarks A, B, B with index B select the third region.
                        if (regionViewModel != null && (regionList = regionViewModel.getRegionList()) != null) {
                            for (PhoneLocalResp region : regionList) {
                                if (Intrinsics.areEqual(item.getIndex(), region.getRemark())) {
                                    matchedRegion = region;
                                }
                            }
                        }
                        ForgetPasswordActivity.this.getBinding().tvCountryName.setText(item.getName());
                        TextView areaCodeView = ForgetPasswordActivity.this.getBinding().tvAreaCode;
                        String areaCode = item.getAreaCode();
                        if (areaCode == null) {
                            // A missing area code becomes an empty label.
                            areaCode = "";
                        }
                        areaCodeView.setText(areaCode);
                        RegisterViewModel phoneViewModel = ForgetPasswordActivity.this.getViewModel();
                        MutableLiveData<PhoneLocalResp> localPhoneInfo = phoneViewModel == null ? null : phoneViewModel.getLocalPhoneInfo();
                        if (localPhoneInfo != null) {
                            // setValue notifies observers at once, so the localPhoneInfo observer
                            // refreshes the hint and color right away; an unmatched country stores
                            // null, which makes updateHint fall back to the email hint.
                            localPhoneInfo.setValue(matchedRegion);
                        }
                    }

                    @Override
                    public Unit invoke(CountryItem countryItem) {
                        onCountrySelected(countryItem);
                        return Unit.INSTANCE;
                    }
                }));
            }
        }
        RegisterViewModel viewModelForRequestError = getViewModel();
        if (viewModelForRequestError != null) {
            LiveData<Boolean> requestError = viewModelForRequestError.getRequestError();
            if (requestError != null) {
                requestError.observe(this, new FunctionObserver(new Function1<Boolean, Unit>() {
                    public void openVFCodeInput(Boolean success) {
                        Intrinsics.checkNotNullExpressionValue(success, "it");
                        // Only TRUE opens the code screen; FALSE does nothing here, and null fails
                        // the check above.
                        if (success) {
                            ForgetPasswordActivity.this.getBinding().tvErrorMsg.setText("");
                            TextView textView = ForgetPasswordActivity.this.getBinding().tvErrorMsg;
                            Intrinsics.checkNotNullExpressionValue(textView, "binding.tvErrorMsg");
                            ViewUtilsKt.setVisibleOrGone(textView, false);
                            Intent vfCodeIntent = new Intent(ForgetPasswordActivity.this, InputVFCodeActivity.class);
                            // The username is read from the field again at this point rather than
                            // reused from onNextClicked, so edits made in the meantime are carried
                            // over.
                            vfCodeIntent.putExtra("username", ForgetPasswordActivity.this.getBinding().etInputUsername.getText().toString());
                            RegisterViewModel viewModelForAreaCode = ForgetPasswordActivity.this.getViewModel();
                            LiveData<PhoneLocalResp> localPhoneInfo;
                            PhoneLocalResp phoneLocalResp;
                            String areaCode;
                            if (viewModelForAreaCode != null && (localPhoneInfo = viewModelForAreaCode.getLocalPhoneInfo()) != null && (phoneLocalResp = localPhoneInfo.getValue()) != null) {
                                areaCode = phoneLocalResp.getHead();
                            } else {
                                areaCode = null;
                            }
                            // The area code is the head of the current localPhoneInfo, or null
                            // when no region matched the selected country.
                            vfCodeIntent.putExtra("areaCode", areaCode);
                            ForgetPasswordActivity.this.startActivity(vfCodeIntent);
                        }
                    }

                    @Override
                    public Unit invoke(Boolean it) {
                        openVFCodeInput(it);
                        return Unit.INSTANCE;
                    }
                }));
            }
        }
        RegisterViewModel viewModelForUserIdReset = getViewModel();
        if (viewModelForUserIdReset != null) {
            userIdState = viewModelForUserIdReset.getUserId();
        }
        if (userIdState != null) {
            // userIdState is set to an empty string before its observer is attached. The observer
            // below acts only on non-empty values.
            userIdState.setValue("");
        }
        RegisterViewModel viewModelForUserId = getViewModel();
        if (viewModelForUserId != null) {
            LiveData<String> linkVFCode = viewModelForUserId.getUserId();
            if (!(linkVFCode == null)) {
                linkVFCode.observe(ForgetPasswordActivity.this, new FunctionObserver(new Function1<String, Unit>() {
                    public void sendEmailLink(String vfCode) {
                        if (!TextUtils.isEmpty(vfCode)) {
                            Intent emailLinkIntent = new Intent(ForgetPasswordActivity.this, RegisterEmailLinkActivity.class);
                            // The email-link screen gets linkType 1, the email read from the field
                            // now, the received code, and an area code taken the same way as for
                            // the code screen.
                            emailLinkIntent.putExtra("linkType", 1);
                            emailLinkIntent.putExtra("email", ForgetPasswordActivity.this.getBinding().etInputUsername.getText().toString());
                            emailLinkIntent.putExtra("linkVFCode", vfCode);
                            RegisterViewModel viewModelForAreaCode = ForgetPasswordActivity.this.getViewModel();
                            String areaCode = null;
                            if (viewModelForAreaCode != null) {
                                LiveData<PhoneLocalResp> localPhoneInfo2 = viewModelForAreaCode.getLocalPhoneInfo();
                                if (localPhoneInfo2 != null) {
                                    PhoneLocalResp phoneLocalResp = localPhoneInfo2.getValue();
                                    if (phoneLocalResp != null) {
                                        areaCode = phoneLocalResp.getHead();
                                    }
                                }
                            }
                            emailLinkIntent.putExtra("areaCode", areaCode);
                            startActivity(emailLinkIntent);
                        }
                    }

                    @Override
                    public Unit invoke(String it) {
                        sendEmailLink(it);
                        return Unit.INSTANCE;
                    }
                }));
            }
        }
    }
}
