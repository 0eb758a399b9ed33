/*
 * Collects a username and password for binding another account, with an optional country-code
 * prefix for phone numbers. onCreateView inflates the layout, wires the listeners and asks the
 * region cache for countries. Its callback builds the country popup and preselects the current
 * region. On confirm the input is validated and, when global phone numbers are enabled and the
 * username matches the region's rule, it is prefixed with the country code. It is then encoded and
 * handed to the host's bindAccount. The host also calls shouldShowPhoneError on a password error,
 * clearInputs on back, and setPendingCredentials for an automatic submit on the next resume.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.PasswordValidator;
import com.sydevia.widget.CountrySpinnerPopup;

import java.util.List;

import app.login.CountryAdapter;
import app.login.PhoneLocalListener;
import app.region.PhoneCountryCache;
import common.BytesUtils;
import app.util.AppUtils;

public class BindOtherAccountFragment extends Fragment
        implements View.OnClickListener , PhoneLocalListener {

    public View rootView;
    public EditText usernameEdit;
    public EditText passwordEdit;
    public BtnColorBK confirmButton;
    public LinearLayout countryLayout;
    public TextView countryCodeText;
    public ButtonCheck countryToggle;
    public RecyclerView countryList;
    public CountrySpinnerPopup countryPopup;
    public CountryAdapter countryAdapter;
    public PhoneCountryCache regionManager;
    /**
     * Set by the region-loader callback and then by each country picked in the popup; a null
     * selection never replaces it.
     */
    public PhoneLocalResp selectedRegion;
    /**
     * Filled by the host and consumed once in onResume, together with pendingPassword.
     */
    public String pendingUsername;
    public String pendingPassword;


    private void resetCountryToggle(){
        // The toggle holds 1 while the popup is open and goes back to 0 when the popup is
        // dismissed.
        countryToggle.setBtnValue(0);
    }

    private void onRegionsLoaded(List countries,
                                 PhoneLocalResp currentRegion,
                                 List regionGroups,
                                 RegionBean localRegionGroup) {
        // The current region is stored before the popup is built, so a confirm press right after
        // loading already uses its code.
        selectedRegion = currentRegion;
        showCountryPopup(countries, currentRegion);
    }

    private void onCountryLayoutClick(View v){
        // Until the regions have loaded there is no popup, so tapping the country row does
        // nothing.
        if (null == countryPopup) return;
        countryPopup.showAsDropDown(countryLayout, 0, 20);
        countryToggle.setBtnValue(1);
    }

    public final void initCountryList(View contentView) {
        countryList = contentView.findViewById(R.id.recycle_register_country);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        countryList.setLayoutManager(manager);
    }

    public final void showCountryPopup(List<PhoneLocalResp> countries, PhoneLocalResp currentRegion) {
        // A new popup, list and adapter are built each time regions arrive; the previous popup is
        // simply replaced.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_register_pop, null);
        initCountryList(contentView);
        countryPopup = new CountrySpinnerPopup.PopupBuilder(getContext())
                .setContentView(contentView)
                .setOnDismissListener(() -> resetCountryToggle())
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .build();

        // Passing this fragment as the listener routes picks back through onCountrySelected and
        // closes the popup through onSelectionDone.
        countryAdapter=new CountryAdapter(getContext(), countries, this);
        countryAdapter.notifyDataSetChanged();
        countryList.setAdapter(countryAdapter);
        // The toggle is revealed only once region data exists to pick from.
        countryToggle.setVisibility(View.VISIBLE);
        // Shows the current region's code as the default; a null region leaves the code text
        // unchanged.
        onCountrySelected(currentRegion);
    }

    @Override
    public void onSelectionDone() {
        if (countryPopup != null) {
            countryPopup.dismiss();
        }
    }

    public final void initRegionManager(){//初始化地区数据
        // A shared cache instance; the same object later answers isGlobalTelEnabled in onClick and
        // shouldShowPhoneError.
        regionManager = PhoneCountryCache.getInstance(getContext());//实例化地区对象
        regionManager.requestRegions((countries, currentRegion, regionGroups, localRegionGroup)->
                onRegionsLoaded(countries, currentRegion, regionGroups, localRegionGroup));
    }

    public final void bindListeners() {//绑定监听器
        confirmButton.setOnClickListener(this);
        countryLayout.setOnClickListener(v->
                onCountryLayoutClick(v)
        );
    }

    public final void findViews() {
        usernameEdit = rootView.findViewById(R.id.username);
        passwordEdit = rootView.findViewById(R.id.password);
        confirmButton = rootView.findViewById(R.id.confirm);
        countryCodeText = rootView.findViewById(R.id.tv_country_tel);
        countryToggle = rootView.findViewById(R.id.btn_country_tel_click);
        countryLayout = rootView.findViewById(R.id.layout_bind_account_country);
    }

    public final boolean validateInput() {//输入验证
        // Checks use a copy with every space removed, so a field holding only spaces counts as
        // empty and shows the empty-field message.
        String username = usernameEdit.getText().toString().trim().replace(" ", "");
        String password = passwordEdit.getText().toString().trim().replace(" ", "");
        if (AppUtils.isEmpty(username)) {
            showError(FunSDK.TS("noempty_username"));
            return false;
        }
        if (AppUtils.isEmpty(password)) {
            showError(FunSDK.TS("password_error2"));
            return false;
        }
        // Once both fields are non-empty, the password validator's answer alone decides whether
        // binding goes ahead.
        return PasswordValidator.checkUserPassword(this.getContext(), password, true);

    }

    public boolean shouldShowPhoneError() {
        // Only a phone-like username with global phone support enabled returns true. In that case
        // the function also shows the error dialog and reveals the country row, so the user can
        // pick a code before retrying.
        String name = usernameEdit.getText().toString().trim();
        if(regionManager.isGlobalTelEnabled()
                && AppUtils.isPhoneNumber(name)){
            CommonDialogs.showConfirmDialog(this.getContext(),
                    FunSDK.TS("TR_Phone_Number_Or_Password_Error"), null);
            countryLayout.setVisibility(View.VISIBLE);

            return true;
        }
        return false;
    }

    public void clearInputs() {//清空账号和密码
        usernameEdit.setText("");
        passwordEdit.setText("");
    }

    public void setPendingCredentials(String username, String password) {
        pendingUsername = username;
        pendingPassword = password;
    }

    public final void showError(String msg) {
        // The error text stays visible until a later confirm passes validation and hides it.
        rootView.findViewById(R.id.showError).setVisibility(View.VISIBLE);
        ((TextView)rootView.findViewById(R.id.showError)).setText(msg);
    }

    @Override
    public void onCountrySelected(PhoneLocalResp selectedRegion) {
        // A null pick keeps the previous region and code text.
        if (null == selectedRegion){
            return;
        }

        this.selectedRegion = selectedRegion;
        countryCodeText.setText(selectedRegion.getCountryNum());
    }

    @Override
    public void onClick(View v) {// 点击事件
        if (v.getId() == R.id.confirm) {
            if (validateInput()) {
                rootView.findViewById(R.id.showError).setVisibility(View.GONE);
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // For example, if getCountryNum gives "44" and "7700900000" matches the region's
                // rule, the username becomes "44:7700900000". Otherwise it is sent unprefixed.
                // Only the username is encoded before sending; the password goes as typed.
                if(regionManager.isGlobalTelEnabled()){
                    if(null != selectedRegion
                            && AppUtils.matchesRule(username,selectedRegion.getPhoneNumberRule())){
                        username = String.format("%s:%s",selectedRegion.getCountryNum(), username);//xxx:xxx
                    }
                }

                ((BindOtherAccount) getActivity()).bindAccount(BytesUtils.encode(username), password);//把获取到的用户输入的密码和账户传递过去
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters come from the container when
        // the fragment is attached.
        rootView = inflater.inflate(R.layout.bind_account_wechat, null);
        findViews();
        bindListeners();
        initRegionManager();
        // Runs after the views exist so their texts are translated in place.
        DeviceBaseActivity.translateTexts((ViewGroup)rootView);

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both values must be set. The click runs the normal confirm path, including validation,
        // and the pending values are cleared afterwards, so the automatic submit happens at most
        // once even if validation fails.
        if (pendingUsername != null && pendingPassword != null) {
            usernameEdit.setText(pendingUsername);
            passwordEdit.setText(pendingPassword);
            confirmButton.callOnClick();
            pendingPassword = null;
            pendingUsername = null;
        }
    }

}
