/*
 * Recording-mode step of the guide: three mutually exclusive ButtonCheck options whose positions
 * in checkButtons are the record mode indexes exchanged with a StorageRecordPresenter.
 * initPresenter must run before the view is created, since findViews uses the presenter to show
 * either the close or the always option and createContentView requests the storage info.
 * onStorageInfo selects the device's current mode and shows the storage card state, and
 * saveRecordSetting sends the selected index. A failed info request and a finished save both move
 * the host to the alarm step through the listener.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.loading.LoadingDialog;

import contract.AddDevGuideListener;
import contract.RecordSettingCallback;

import presenter.StorageRecordPresenter;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ButtonCheck;

import java.util.Locale;

public class DevRecordSetGuideFragment extends BaseFragment implements ButtonCheck.OnButtonClickListener, RecordSettingCallback {
    public ButtonCheck alarmButton;
    public ButtonCheck alwaysButton;
    public ButtonCheck closeButton;
    /**
     * Fixed order always, alarm, close: indexes 0, 1 and 2 are the values passed to saveRecordMode
     * and read back through getRecordModeIndex, so reordering changes the saved mode.
     */
    public ButtonCheck[] checkButtons;
    public AddDevGuideListener listener;
    public TextView memoryFullTips;
    public StorageRecordPresenter storagePresenter;
    public LinearLayout storageStateLayout;
    public TextView storageStateText;
    public TextView buyCloudTips;
    public ImageView storageErrorIcon;

    public DevRecordSetGuideFragment() {
    }

    public final void bindListeners() {
        this.alwaysButton.setOnButtonClick(this);
        this.closeButton.setOnButtonClick(this);
        this.alarmButton.setOnButtonClick(this);
    }

    public final void findViews() {
        this.alarmButton = this.rootView.findViewById(R.id.btn_record_alarm);
        this.alwaysButton = this.rootView.findViewById(R.id.btn_record_always);
        this.closeButton = this.rootView.findViewById(R.id.btn_record_close);
        this.storageStateLayout = this.rootView.findViewById(R.id.ll_storage_state);
        this.storageStateText = this.rootView.findViewById(R.id.tv_storage_state);
        this.storageErrorIcon = this.rootView.findViewById(R.id.iv_storage_error);
        this.memoryFullTips = this.rootView.findViewById(R.id.memory_full_tips);
        this.buyCloudTips = this.rootView.findViewById(R.id.device_buy_cloud_tips);
        this.checkButtons = new ButtonCheck[3];
        ButtonCheck[] buttonCheckArr = this.checkButtons;
        buttonCheckArr[0] = this.alwaysButton;
        buttonCheckArr[1] = this.alarmButton;
        buttonCheckArr[2] = this.closeButton;
        StorageRecordPresenter storageRecordPresenter = this.storagePresenter;
        // Only one of always and close is made visible, but both stay in checkButtons so the index
        // mapping does not change.
        if (storageRecordPresenter != null && storageRecordPresenter.shouldShowCloseOption()) {
            this.closeButton.setVisibility(View.VISIBLE);
            this.alwaysButton.setVisibility(View.GONE);
            return;
        }
        this.alwaysButton.setVisibility(View.VISIBLE);
        this.closeButton.setVisibility(View.GONE);
    }

    /**
     * Returns the index of the first button whose value is 1, or 0 when none is; e.g. always 0,
     * alarm 1, close 0 returns 1.
     */
    public final int getSelectedIndex() {
        int i = 0;
        while (true) {
            ButtonCheck[] buttonCheckArr = this.checkButtons;
            if (i >= buttonCheckArr.length) {
                return 0;
            }
            if (buttonCheckArr[i].getBtnValue() != 1) {
                i++;
            } else {
                return i;
            }
        }
    }

    /**
     * Turns every other button off and sets the target to checked. If none of the others still reports
     * checked, the target is forced on, so tapping the selected option again cannot leave the
     * group empty.
     */
    public final void selectCheck(ButtonCheck buttonCheck, boolean checked) {
        boolean otherChecked = false;
        for (ButtonCheck button : this.checkButtons) {
            if (buttonCheck == button) {
                button.setBtnValue(checked ? 1 : 0);
            } else {
                button.setBtnValue(0);
                if (button.isChecked()) {
                    otherChecked = true;
                }
            }
        }
        if (!otherChecked) {
            buttonCheck.setBtnValue(1);
        }
    }

    /**
     * Delegates to the presenter, so initPresenter must have run; the host activity reads this to
     * pick the confirmation message.
     */
    public int getStorageState() {
        return this.storagePresenter.getStorageState();
    }

    public void initPresenter(String str) {
        this.storagePresenter = new StorageRecordPresenter(this);
        this.storagePresenter.setDevId(str);
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean z) {
        // Selection goes through selectCheck with the inverse of the reported flag, and false is
        // handed back to ButtonCheck.
        selectCheck(buttonCheck, !z);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.storagePresenter != null) {
            this.storagePresenter.release();
        }
    }

    /**
     * Shows the loading dialog that onRecordSaveResult dismisses and sends the selected index,
     * e.g. 2 when close is checked.
     */
    public void saveRecordSetting() {
        LoadingDialog.getInstance(getActivity()).show();
        this.storagePresenter.saveRecordMode(getSelectedIndex());
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_after_add_dev_record_set_guide, null);
        findViews();
        bindListeners();
        // Without a presenter no storage info is requested, and the buttons keep their inflated
        // state.
        StorageRecordPresenter storageRecordPresenter = this.storagePresenter;
        if (storageRecordPresenter != null) {
            LoadingDialog.getInstance(getActivity()).show();
            storageRecordPresenter.requestStorageInfo();
        }
        return this.rootView;
    }

    // Shows the storage keywords in the tips bold and black for Chinese locales
    public final void highlightStorageTips() {
        // Only the default locale's country picks a branch, CN or else TW and HK; other countries
        // leave both texts unchanged. In each branch a keyword is found with indexOf, and its
        // three characters, from the index to index + 3, get a bold span and a black color span. A
        // text without the keyword is left as it is.
        String country = Locale.getDefault().getCountry();
        SpannableString spannableString = null;
        if (country.equalsIgnoreCase("CN")) {
            // The memory tip is rebuilt from its plain string, so spans already on it are dropped
            // before the new ones are set.
            String charSequence = this.memoryFullTips.getText().toString();
            int indexOf = charSequence.indexOf("存储卡");
            if (indexOf > -1) {
                SpannableString spannableString2 = new SpannableString(charSequence);
                spannableString2.setSpan(new StyleSpan(Typeface.BOLD), indexOf, indexOf + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new ForegroundColorSpan(Color.BLACK), indexOf, indexOf + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.memoryFullTips.setText(spannableString2);
            }
            int indexOf2 = this.buyCloudTips.getText().toString().indexOf("云存储");
            if (indexOf2 > -1) {
                // Here the SpannableString copies the TextView's text together with its current
                // spans, not the plain string.
                spannableString = new SpannableString(this.buyCloudTips.getText());
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexOf2, indexOf2 + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), indexOf2, indexOf2 + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.buyCloudTips.setText(spannableString);
            }
        }
        if (country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK")) {
            String charSequence2 = this.memoryFullTips.getText().toString();
            int indexOf3 = charSequence2.indexOf("記憶卡");
            if (indexOf3 > -1) {
                spannableString = new SpannableString(charSequence2);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexOf3, indexOf3 + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), indexOf3, indexOf3 + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.memoryFullTips.setText(spannableString);
            }
            int indexOf4 = this.buyCloudTips.getText().toString().indexOf("云存儲");
            if (indexOf4 > -1) {
                spannableString = new SpannableString(this.buyCloudTips.getText());
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexOf4, indexOf4 + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), indexOf4, indexOf4 + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.buyCloudTips.setText(spannableString);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        highlightStorageTips();
    }

    @Override
    public void onRecordSaveResult(boolean z, int i) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        AddDevGuideListener guideListener = this.listener;
        if (guideListener != null) {
            guideListener.showAlarmSetOnly();
        }
    }

    @Override
    public void onStorageInfo(boolean z, int i) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        // On success the current mode's button is selected, e.g. a mode index of 1 checks alarm.
        // Then state 1 shows the no-card text, 2 the abnormal text with the error icon, 0 the
        // card-present text and icon, and any other value hides the state row. On failure the
        // alarm step is shown instead.
        if (z) {
            selectCheck(this.checkButtons[this.storagePresenter.getRecordModeIndex()], true);
            if (this.storagePresenter.getStorageState() == 1) {
                this.storageStateLayout.setVisibility(View.VISIBLE);
                this.storageErrorIcon.setVisibility(View.VISIBLE);
                // State 1 sets no icon image, so the icon keeps whatever image it already has from
                // the layout or an earlier call.
                this.storageStateText.setText(FunSDK.TS("No_SDcard"));
            } else if (this.storagePresenter.getStorageState() == 2) {
                this.storageStateLayout.setVisibility(View.VISIBLE);
                this.storageErrorIcon.setVisibility(View.VISIBLE);
                this.storageErrorIcon.setImageResource(R.drawable.ic_error);
                this.storageStateText.setText(FunSDK.TS("TR_SD_Abnormal"));
            } else if (this.storagePresenter.getStorageState() == 0) {
                this.storageStateLayout.setVisibility(View.VISIBLE);
                this.storageErrorIcon.setVisibility(View.VISIBLE);
                this.storageErrorIcon.setImageResource(R.drawable.ic_sd_exist);
                this.storageStateText.setText(FunSDK.TS("TR_SD_CARD_EXIST"));
            } else {
                this.storageStateLayout.setVisibility(View.GONE);
            }
        } else {
            AddDevGuideListener guideListener = this.listener;
            if (guideListener != null) {
                guideListener.showAlarmSetOnly();
            }
        }
    }

    public DevRecordSetGuideFragment(@NonNull AddDevGuideListener guideListener) {
        this.listener = guideListener;
    }
}
