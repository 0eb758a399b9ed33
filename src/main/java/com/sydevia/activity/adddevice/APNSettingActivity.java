/*
 * Collects APN settings for adding a device over a cellular link and passes them to
 * QuickConfigResultActivity. initView limits the three text fields to ASCII without separator
 * characters and caps each one at 64 bytes; the confirm button is enabled only while the APN field
 * has text. Two bottom dialogs let the user pick a network type and an authentication type. Their
 * StringCallback listeners write the choice into the row's right text, and the confirm handler
 * later reads that text back, turns it into a list index and sends the resulting ApnSettingBean in
 * the intent.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseVbActivity;
import app.base.BaseViewModel;
import app.binding.ApnSettingBinding;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.data.ApnSettingBean;
import com.sydevia.dialog.BottomApnSettingDlg;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public final class APNSettingActivity extends BaseVbActivity<ApnSettingBinding, BaseViewModel> {

    /**
     * Order matters because the confirm handler stores a position in this list: IPV4V6 is 0, IPV4
     * is 1 and IPV6 is 2.
     */
    public final ArrayList<String> netTypes = new ArrayList<>(Arrays.asList("IPV4V6", "IPV4", "IPV6"));
    /**
     * Uses the same index rule as netTypes: None is 0, PAP is 1 and CHAP is 2.
     */
    public final ArrayList<String> authTypes = new ArrayList<>(Arrays.asList("None", "PAP", "CHAP"));

    /**
     * Holds only the most recently opened dialog, because each row click replaces it with a new
     * instance.
     */
    public BottomApnSettingDlg apnSettingDlg;
    public final String invalidChars = ",:;\"'";
    // Rejects non-ASCII characters and the separators in invalidChars
    public final InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
        // Checks only the inserted range. A single bad character rejects the whole insertion by
        // returning an empty replacement, so pasting "ab,c" inserts nothing, while null keeps the
        // input as typed.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c <= 127 && invalidChars.indexOf(c) < 0) {
                continue;
            } else {
                return "";
            }
        }
        return null;
    };

    public APNSettingActivity() {
        super(ApnSettingBinding::inflate, BaseViewModel.class);
    }

    @Override
    public void initView() {
        initListeners();

        // All three fields share one filter instance, which keeps no state between calls.
        getBinding().edtApn.setFilters(new InputFilter[]{inputFilter});
        getBinding().editPwd.setFilters(new InputFilter[]{inputFilter});
        getBinding().editUserName.setFilters(new InputFilter[]{inputFilter});

        getBinding().edtApn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                if (seq != null) {
                    // Byte length equals character length here because the filter admits only
                    // ASCII, so 64 bytes means 64 characters.
                    byte[] bytes = seq.toString().getBytes(StandardCharsets.UTF_8);
                    getBinding().btnApnConfirm.setEnabled(bytes.length != 0);
                    getBinding().btnApnConfirm.setSelected(bytes.length != 0);
                    // Over the limit, this drops the last character of the whole text, which is
                    // not always the one just typed. setText fires this watcher again, so the trim
                    // repeats until 64 bytes remain; for example, pasting 10 characters onto 60
                    // cuts 6 from the end.
                    if (bytes.length > 64) {
                        getBinding().edtApn.setText(seq.toString().substring(0, seq.length() - 1));
                        // Moves the cursor back to the end, since setText would otherwise reset it
                        // to the start.
                        getBinding().edtApn.setSelection(getBinding().edtApn.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getBinding().editPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                if (seq != null) {
                    byte[] bytes = seq.toString().getBytes(StandardCharsets.UTF_8);
                    // Applies the same 64-byte cap as the APN field but leaves the confirm button
                    // alone, since confirm checks only the APN.
                    if (bytes.length > 64) {
                        getBinding().editPwd.setText(seq.toString().substring(0, seq.length() - 1));
                        getBinding().editPwd.setSelection(getBinding().editPwd.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getBinding().editUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                if (seq != null) {
                    byte[] bytes = seq.toString().getBytes(StandardCharsets.UTF_8);
                    if (bytes.length > 64) {
                        getBinding().editUserName.setText(seq.toString().substring(0, seq.length() - 1));
                        getBinding().editUserName.setSelection(getBinding().editUserName.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        SpannableString spannableString = new SpannableString("APN*");
        int color = Color.parseColor("#FFE84C46");
        // Colors only the asterisk (offsets 3 to 4 of "APN*") red, marking the APN as the required
        // field.
        spannableString.setSpan(new ForegroundColorSpan(color), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getBinding().tvApn.setText(spannableString);
    }

    public final void initListeners() {
        getBinding().lisAgreement.setOnClickListener((view) -> {
            String title = FunSDK.TS("TR_Setting_Agreement");
            AgreementSelectListener agreementSelectListener = new AgreementSelectListener(this);
            // Builds a fresh dialog and listener on every click; the listener writes the picked
            // value into the right text of lisAgreement.
            apnSettingDlg = new BottomApnSettingDlg(this, title, agreementSelectListener);
            apnSettingDlg.setSettingList(netTypes);
            if (apnSettingDlg != null) {
                String selected;
                // An empty row preselects the first entry, IPV4V6; otherwise the value currently
                // shown is highlighted.
                if (StringUtils.isStringNULL(getBinding().lisAgreement.getRightText())) {
                    selected = netTypes.get(0);
                } else {
                    selected = getBinding().lisAgreement.getRightText();
                }
                apnSettingDlg.setSelectedValue(selected);
            }
            if (apnSettingDlg != null) {
                RecyclerView.Adapter adapter = apnSettingDlg.getAdapter();
                if (adapter != null) {
                    // Refreshes the list so the preselected value is drawn when the dialog
                    // appears.
                    adapter.notifyDataSetChanged();
                }
            }
            if (apnSettingDlg != null) {
                DialogFragment dialog = apnSettingDlg;
                FragmentManager fragmentManager = getSupportFragmentManager();
                dialog.show(fragmentManager, "APNSettingActivity");
            }
        });
        getBinding().lisAuthentication.setOnClickListener((view) -> {
            String title = FunSDK.TS("TR_Setting_Authentication_Type");
            AuthTypeSelectListener authTypeSelectListener = new AuthTypeSelectListener(this);
            // Same flow as the network type row, but with authTypes; the result goes to
            // lisAuthentication.
            apnSettingDlg = new BottomApnSettingDlg(this, title, authTypeSelectListener);
            apnSettingDlg.setSettingList(authTypes);
            if (apnSettingDlg != null) {
                String selected;
                if (StringUtils.isStringNULL(getBinding().lisAuthentication.getRightText())) {
                    selected = authTypes.get(0);
                } else {
                    selected = getBinding().lisAuthentication.getRightText();
                }
                apnSettingDlg.setSelectedValue(selected);
            }
            if (apnSettingDlg != null) {
                RecyclerView.Adapter adapter = apnSettingDlg.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            if (apnSettingDlg != null) {
                DialogFragment dialog = apnSettingDlg;
                FragmentManager fragmentManager = getSupportFragmentManager();
                dialog.show(fragmentManager, "APNSettingActivity");
            }
        });
        getBinding().xbApnTitle.setLeftClick(() -> {
            finish();
        });
        getBinding().btnApnConfirm.setOnClickListener(view -> {
            // An empty APN ends the handler without opening the next page.
            if (StringUtils.isStringNULL(getBinding().edtApn.getText().toString())) {
                return;
            }

            ApnSettingBean apnSettingBean = new ApnSettingBean();
            apnSettingBean.setApn(getBinding().edtApn.getText().toString());
            apnSettingBean.setUserName(getBinding().editUserName.getText().toString());
            apnSettingBean.setPassWord(getBinding().editPwd.getText().toString());
            int agreementIndex = 0;
            // An empty row and the localized "please choose" placeholder both map to index 0, the
            // first entry. Otherwise the shown text is looked up by position, and indexOf gives -1
            // for text that is not in the list.
            if (!StringUtils.isStringNULL(getBinding().lisAgreement.getRightText()) &&
                    !StringUtils.contrast(FunSDK.TS("TR_Setting_Please_Chose"),getBinding().lisAgreement.getRightText())) {
                agreementIndex = netTypes.indexOf(getBinding().lisAgreement.getRightText());
            }
            apnSettingBean.setAgreement(agreementIndex);
            int authIndex = 0;
            if (!StringUtils.isStringNULL(getBinding().lisAuthentication.getRightText()) &&
                    !StringUtils.contrast(FunSDK.TS("TR_Setting_Please_Chose"),getBinding().lisAuthentication.getRightText())) {
                // For example, a row showing "CHAP" gives authIndex 2.
                authIndex = authTypes.indexOf(getBinding().lisAuthentication.getRightText());
            }
            apnSettingBean.setAuthType(authIndex);

            Intent intent = new Intent(APNSettingActivity.this, QuickConfigResultActivity.class);
            intent.putExtra("addDevType", 10);
            // The bean travels as an intent extra under "apnSetting", so ApnSettingBean must be a
            // type that an intent can carry.
            intent.putExtra("apnSetting", apnSettingBean);
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the button's selected look with the APN field on return to the page, since the
        // watcher runs only on edits.
        getBinding().btnApnConfirm.setSelected(!StringUtils.isStringNULL(getBinding().edtApn.getText().toString()));
    }
}
