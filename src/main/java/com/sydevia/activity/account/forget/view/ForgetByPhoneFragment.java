/*
 * Collects a phone number for password recovery, with an optional country prefix picked from a
 * popup list, and asks ForgetByPhonePresenter to send a verification code. Creating the presenter
 * shows an initialising dialog that onListSelected or onRefresh closes. onListSelected builds the
 * country spinner and its popup, so until it runs the prefix tap does nothing and the default
 * prefix +86 is used. Submitting checks connectivity and the number before it shows a loading
 * dialog. onItemChecked closes that dialog and, on success, passes the value to the
 * SettingsCallback.
 */
package com.sydevia.activity.account.forget.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.LocaleUtils;
import com.sydevia.utils.NetworkUtils;
import com.sydevia.widget.CountrySpinnerPopup;
import com.sydevia.widget.SimpleTextWatcher;

import app.event.AppEvent;
import app.event.EventTracker;

import app.loading.LoadingDialog;

import app.select.SelectListAdapter;

import app.ui.dialog.ListContextCallback;
import app.ui.dialog.SettingsCallback;

import presenter.ForgetByPhonePresenter;

public class ForgetByPhoneFragment extends BaseFragment implements ListContextCallback {
    public TextView phonePrefixText;
    public EditText phoneEdit;
    public BtnColorBK registerButton;
    public ForgetByPhonePresenter presenter;
    /**
     * Built in onListSelected and null until then, which the prefix and submit handlers check.
     */
    public ExtraSpinner<Integer> countrySpinner;
    public CountrySpinnerPopup spinnerPopup;
    public SettingsCallback listener;
    public TextView switchToEmailText;
    public ImageView clearButton;

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_forget_by_phone, null);
        initViews();
        initListeners();
        initPresenter();

        return rootView;
    }

    public final void initPresenter() {
        // This dialog stays up until onListSelected or onRefresh dismisses it.
        LoadingDialog.getInstance(getActivity()).showWithMessage(FunSDK.TS("TR_Initializing"));
        presenter = new ForgetByPhonePresenter(this);
    }

    public final void initListeners() {
        phonePrefixText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the list marks the prefix text selected; resetPrefixSelection clears
                // that mark when the popup closes.
                if (null != spinnerPopup) {
                    spinnerPopup.show(view);
                    phonePrefixText.setSelected(true);
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断网路是否连接
                int isNetworkConnected = NetworkUtils.getNetworkType(getContext());
                // No request is attempted without a network; the user sees the translated
                // net_disabled message instead.
                if (isNetworkConnected == NetworkUtils.NETWORK_NONE) {
                    String str = FunSDK.TS("net_disabled");
                    CommonDialogs.showFeedbackDialog(getActivity(), str, false);
                    return;
                }

                try {
                    String phone = phoneEdit.getText().toString().trim();
                    // Default prefix, replaced by the presenter's area code for the spinner's
                    // selected value when area codes are required and the spinner exists.
                    String customPrefix = "+86";
                    if (presenter.isAreaCodeRequired() && countrySpinner != null) {
                        customPrefix = presenter.getAreaCode(countrySpinner.getSelectedValue());
                    }

                    if (!presenter.isPhoneValid(phone)) {
                        // 手机号码错误
                        String reason = presenter.isAreaCodeRequired() ? String.format(FunSDK.TS("TR_Phone_Number_Error"), customPrefix) : FunSDK.TS("TR_Input_Correct_Phone_Num");
                        if (TextUtils.isEmpty(phone)) {
                            reason = FunSDK.TS("TR_Input_Correct_Phone_Num");
                        }
                        new EventTracker(AppEvent.FORGET_PHONE_PASSWORD_VF_CODE_ERROR).addParam("reason", reason).report();
                        CommonDialogs.showFeedbackDialog(getActivity(), reason, false);
                        return;
                    }

                    LoadingDialog.getInstance(getContext()).show();
                    if (presenter.isAreaCodeRequired()) {
                        // Area code and number are joined with a colon, e.g. prefix "+86" and
                        // number "12345" give "+86:12345".
                        String format = String.format("%s:%s", customPrefix, phone);
                        presenter.sendVerifyCode(format);
                    } else {
                        presenter.sendVerifyCode(phone);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        clearButton.setOnClickListener(this::onClearClick);
        switchToEmailText.setOnClickListener(this::onSwitchToEmailClick);
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(@Nullable String s) {
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void onSwitchToEmailClick(View v) {
        Activity activity = getActivity();
        // Only a ForgetPwdActivity host is asked to reload the email page; other hosts ignore the
        // tap.
        if (activity instanceof ForgetPwdActivity) {
            ((ForgetPwdActivity) activity).reloadEmailPage();
        }
    }

    private void onClearClick(View v) {
        phoneEdit.setText("");
    }

    public final void initViews() {
        phonePrefixText = rootView.findViewById(R.id.tvPhoneStart);
        switchToEmailText = rootView.findViewById(R.id.tvToEmail);
        registerButton = rootView.findViewById(R.id.register_ok_btn);
        phoneEdit = rootView.findViewById(R.id.etInput);
        clearButton = rootView.findViewById(R.id.ivClear);
        // The phone input type brings up a numeric keypad.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void onItemChecked(String itemName, boolean isSuccess) {
        // Closes the loading dialog from submit regardless of the outcome.
        LoadingDialog.getInstance(getContext()).dismiss();
        if (isSuccess) {
            listener.onAccountChecked(itemName);
        }
    }

    @Override
    public void onListSelected(String[] items, String defaultValue) {
        LoadingDialog.getInstance(getActivity()).dismiss();

        // Each item's value is its own index, and selectValue ends on the last item equal to
        // defaultValue, or 0 if none match. For items {"A","B","C"} with default "B", the values
        // are 0, 1, 2 and selectValue is 1.
        int selectValue = 0;
        Integer[] index = new Integer[items.length];
        for (int j = 0; j < items.length; j++) {
            index[j] = j;
            String item = items[j];
            if (StringUtils.contrast(item, defaultValue)) {
                selectValue = j;
            }
        }

        // Each call of this callback replaces any earlier spinner and popup with new ones.
        countrySpinner = new ExtraSpinner<>(getContext());
        countrySpinner.setData(items, index);
        countrySpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String data, Object extra) {
                // Keeps the presenter's area index in step with the chosen row, then closes the
                // list and shows the chosen text as the prefix.
                presenter.setAreaIndex(position);
                if (null != spinnerPopup) {
                    spinnerPopup.dismiss();
                }
                phonePrefixText.setText(data);
            }
        });

        spinnerPopup = new CountrySpinnerPopup.PopupBuilder(getContext())
                .setContentView(countrySpinner)
                .setOnDismissListener(this::resetPrefixSelection)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .build();
        // Applied after the popup is built so the spinner starts on the default entry.
        countrySpinner.setValue(selectValue);
    }

    private void resetPrefixSelection() {
        phonePrefixText.setSelected(false);
    }

    @Override
    public void onRefresh() {
        LoadingDialog.getInstance(getContext()).dismiss();
        // Unless LocaleUtils reports a Chinese carrier, the host is asked to show the email page,
        // with the argument false.
        if (null != listener && !LocaleUtils.isChineseCarrier(getContext())) {
            listener.showEmailPage(false);
        }
    }

    public ForgetByPhoneFragment() {
    }

    public ForgetByPhoneFragment(SettingsCallback listener) {
        this.listener = listener;
    }

}
