/*
 * Phone entry step of registration: the presenter loads a region list into showList, which builds
 * a country spinner inside a popup opened from the prefix label. On confirm the number is checked
 * for network access and validity, prefixed with the chosen country code when regions are loaded,
 * and sent through the presenter. A successful result forwards the id to the host callback to
 * reach verification. The loading dialog opened in initPresenter is closed by showList or
 * finishView, and finishView switches the host to email entry outside Chinese carriers.
 */
package com.sydevia.activity.account.register.view;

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

import app.loading.LoadingDialog;
import app.register.PhoneCodePresenter;
import app.select.SelectListAdapter;
import ui.views.RegisterAccountView;
import ui.views.DeviceView;

public class RegisterByPhoneFragment extends BaseFragment implements DeviceView {
    /**
     * Null until showList builds it, so taps on the prefix label do nothing before regions load.
     */
    public CountrySpinnerPopup popup;
    public TextView tvPhoneStart;
    public TextView tvToEmail;
    public BtnColorBK btnOk;
    public EditText etInput;
    public ImageView ivClear;
    public PhoneCodePresenter presenter;
    /**
     * Its values are list indices, which the presenter turns into country codes through
     * getCountryCode.
     */
    public ExtraSpinner<Integer> spinner;
    public RegisterAccountView callback;

    public RegisterByPhoneFragment() {
    }

    public RegisterByPhoneFragment(RegisterAccountView callback) {

        this.callback = callback;
    }


    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_by_phone, null);
        findViews();
        setListeners();
        initPresenter();
        return rootView;
    }

    public final void initPresenter() {
        // Shown before the presenter is created; showList and finishView are the callbacks that
        // dismiss it.
        LoadingDialog.getInstance(getActivity()).showWithMessage(FunSDK.TS("TR_Initializing"));
        presenter = new PhoneCodePresenter(this);
    }

    public final void setListeners() {
        tvPhoneStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null) {
                    popup.show(v);
                    // The selected state marks the label while the popup is open; the popup's
                    // dismiss listener clears it.
                    tvPhoneStart.setSelected(true);
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the user gets a dialog, and nothing is validated or sent.
                if (NetworkUtils.getNetworkState(getContext()) == NetworkUtils.NETWORK_NONE) {
                    CommonDialogs.showFeedbackDialog(getActivity(),
                            FunSDK.TS("net_disabled"), false);
                    return;
                }
                try {
                    String phone = etInput.getText().toString().trim();
                    // Default prefix, used when regions have not loaded or the spinner is missing.
                    String phoneStart = "+86";
                    if (presenter.isRegionLoaded() && spinner != null) {
                        Integer position = spinner.getSelectedValue();
                        phoneStart = presenter.getCountryCode(position);
                    }
                    if (!presenter.isValidPhone(phone)) {
                        // With regions loaded the message names the prefix; an empty number always
                        // gets the generic message instead.
                        String tip = presenter.isRegionLoaded() ? String.format(FunSDK.TS("TR_Phone_Number_Error"), phoneStart) : FunSDK.TS("TR_Input_Correct_Phone_Num");
                        if (TextUtils.isEmpty(phone)) {
                            tip = FunSDK.TS("TR_Input_Correct_Phone_Num");
                        }
                        CommonDialogs.showFeedbackDialog(getActivity(), tip, false);
                        return;
                    }
                    LoadingDialog.getInstance(getContext()).show();
                    if (presenter.isRegionLoaded()) {
                        // Example: prefix +33 and number 612345678 are sent as +33:612345678;
                        // without loaded regions the bare number is sent.
                        phone = String.format("%s:%s", phoneStart, phone);
                        presenter.sendPhoneCode(phone);  //发送手机号验证
                    } else {
                        presenter.sendPhoneCode(phone);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvToEmail.setOnClickListener(this::switchToEmail);  //页面的切换
        ivClear.setOnClickListener(this::clearInput);

        etInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(@Nullable String text) {
                ivClear.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });
    }


    private void resetPhoneStartState() {
        tvPhoneStart.setSelected(false);
    }

    private void switchToEmail(View v) {
        // Returns to email entry with the host's current link setting, but only when the host is
        // the registration activity.
        if (getActivity() instanceof RegisterAccountActivity) {
            ((RegisterAccountActivity) getActivity()).refreshChecked();
        }
    }


    private void clearInput(View view) {
        etInput.setText("");
    }

    public final void findViews() {
        tvPhoneStart = rootView.findViewById(R.id.tvPhoneStart);
        tvToEmail = rootView.findViewById(R.id.tvToEmail);
        btnOk = rootView.findViewById(R.id.register_ok_btn);
        etInput = rootView.findViewById(R.id.etInput);
        ivClear = rootView.findViewById(R.id.ivClear);
        etInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void showList(String[] listItems, String currentItem) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        // Falls back to the first entry when currentItem matches nothing; when several entries
        // match, the last one wins.
        int locationInList = 0;
        // Example: items A, B, C with current item B give values 0, 1, 2 and an initial selection
        // of 1.
        Integer[] values = new Integer[listItems.length];
        for (int i = 0; i < listItems.length; i++) {
            values[i] = i;
            if (StringUtils.contrast(listItems[i], currentItem)) {
                locationInList = i;
            }
        }
        // Each call replaces any earlier spinner and popup with new ones.
        spinner = new ExtraSpinner<>(getContext());
        spinner.setData(listItems, values);
        spinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String content, Object id) {
                // Tells the presenter which region index was chosen, closes the popup and shows
                // the chosen text as the prefix label.
                presenter.selectRegion(position);
                if (popup != null) {
                    popup.dismiss();
                }
                tvPhoneStart.setText(content);
            }
        });
        popup = new CountrySpinnerPopup.PopupBuilder(getContext())
                .setContentView(spinner)
                .setOnDismissListener(this::resetPhoneStartState)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .build();
        // The initial selection is set only after the popup has been built around the spinner.
        spinner.setValue(locationInList);
    }

    @Override
    public void onResult(String id, boolean success) {
        LoadingDialog.getInstance(getContext()).dismiss();
        // Only success moves on; the host's showError hides this fragment and opens verification
        // with the id.
        if (success) {
            if (callback != null) {
                callback.showError(id);
            }
        }
    }

    @Override
    public void finishView() {
        LoadingDialog.getInstance(getContext()).dismiss();
        // The loading dialog is closed whether or not the switch happens; passing false also hides
        // the email step's link back to phone.
        if (callback != null && !LocaleUtils.isChineseCarrier(getContext())) {
            callback.showEmailRegistration(false);  // not a Chinese carrier: fall back to email registration
        }
    }
}
