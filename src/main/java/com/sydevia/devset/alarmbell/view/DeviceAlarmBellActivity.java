/*
 * Shows a device's voice tip list as a selectable bell list and returns the chosen voice type and
 * interval to the caller as the activity result. onDataLoaded sets the layout, then initViews
 * looks up the views and loadIntentData reads the extras, builds the adapter and the VoiceTipItem
 * model, and sets the radio mode. The activity fields selectedVoice and voiceTipInterval are
 * shared by the adapter and every listener. The title back button, the system back key, a radio
 * change and a row click each put them under "voiceType" and "voiceTipInterval", set RESULT_OK and
 * finish.
 */
package com.sydevia.devset.alarmbell.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bellcontract.VoiceTipListener;
import app.lordalio.VoiceTipItem;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.VoiceTipBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.List;

public class DeviceAlarmBellActivity extends DeviceBaseActivity implements VoiceTipListener {

    public LinearLayout timeSettingLayout;
    public RadioGroup modeGroup;

    public VoiceTipAdapter adapter;
    public RecyclerView bellList;
    /**
     * Voice enum that the adapter highlights and that exit paths return as "voiceType"; it starts
     * from the "selected" extra, which defaults to 0.
     */
    public int selectedVoice;
    public VoiceTipItem voiceTipModel;

    /**
     * Zero means one-time mode and a positive value means repeat; a radio change sets it to 0 or 5
     * before it is returned.
     */
    public int voiceTipInterval;

    /**
     * Static accessor that the adapter and the anonymous listeners use to read the selection.
     */
    public static int getSelectedVoice(DeviceAlarmBellActivity activity) {
        return activity.selectedVoice;
    }

    /**
     * Returns the value it just stored.
     */
    public static int setSelectedVoice(DeviceAlarmBellActivity activity, int voice) {
        activity.selectedVoice = voice;
        return voice;
    }

    public static VoiceTipItem getVoiceTipModel(DeviceAlarmBellActivity activity) {
        return activity.voiceTipModel;
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_device_bell_select);
        initViews();
        loadIntentData();
    }

    /**
     * Maps an interval to a radio button: 5 checks repeat, while 0 or a negative value checks
     * one-time.
     */
    public final void selectRadioMode(int interval) {
        if(interval > 0){
            modeGroup.check(R.id.mode_repeat);
        }else{
            modeGroup.check(R.id.mode_one_time);
        }
    }

    public final void loadIntentData() {
        Intent intent = getIntent();
        if(intent == null){
            finish();
            return;
        }
        adapter = new VoiceTipAdapter();
        bellList.setAdapter(adapter);
        String devId = intent.getStringExtra("devId");
        // The result is discarded; the visibility of the time row comes from the device ability
        // check on the next lines instead.
        intent.getBooleanExtra("isShowTimeSelect", false);
        voiceTipInterval = intent.getIntExtra("VoiceTipInterval", 0);
        timeSettingLayout.setVisibility(isIntervalSupported() ? View.VISIBLE : View.GONE);
        List<VoiceTipBean> tips = (List<VoiceTipBean>) intent.getSerializableExtra("voiceTips");
        selectedVoice = intent.getIntExtra("selected", 0);
        // Without a tip list the screen finishes with no result set, even though the adapter is
        // already attached.
        if(tips == null){
            finish();
        }else {
            voiceTipModel = new VoiceTipItem(this, devId);
            voiceTipModel.setTips(tips);
            // The initial mode is checked before the listener is attached, so this check does not
            // fire the listener and close the screen right away.
            selectRadioMode(voiceTipInterval);
            modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Any change of mode immediately returns the current selection and closes the
                    // screen.
                    int checkID = radioGroup.getCheckedRadioButtonId();
                    if (checkID == R.id.mode_one_time) {
                        voiceTipInterval = 0;
                        Intent data = new Intent();
                        data.putExtra("voiceType", getSelectedVoice(DeviceAlarmBellActivity.this));
                        data.putExtra("voiceTipInterval", voiceTipInterval);
                        setResult(RESULT_OK, data);
                        finish();
                    } else if (checkID == R.id.mode_repeat) {
                        // Repeat mode always reports 5, whatever interval came in with the intent.
                        voiceTipInterval = 5;
                        Intent data = new Intent();
                        data.putExtra("voiceType", getSelectedVoice(DeviceAlarmBellActivity.this));
                        data.putExtra("voiceTipInterval", voiceTipInterval);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            });
        }
    }

    public final void initViews() {
        bellList = findViewById(R.id.device_alarm_bell_list);
        timeSettingLayout = findViewById(R.id.ll_alarm_voice_time_setting);
        modeGroup = findViewById(R.id.rg_alarm_voice_time_type);
        XTitleBar titleBar = findViewById(R.id.device_alarm_bell_title);
        // The title back button returns the current selection and interval unchanged.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                Intent data = new Intent();
                data.putExtra("voiceType", getSelectedVoice(DeviceAlarmBellActivity.this));
                data.putExtra("voiceTipInterval", voiceTipInterval);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        bellList.setLayoutManager(new LinearLayoutManager(this));
    }

    public final boolean isIntervalSupported(){
        // A positive ability value from the SDK for the screen's device counts as supported; zero
        // or a negative value hides the time row.
        int supported = FunSDK.GetDevAbility(getScreenDevId(), "OtherFunction/SupportLordaLioTipInterval");
        return supported > 0;
    }

    @Override
    public void onStatusChanged(int subtype) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the customize screen selects the customized bell
        if(requestCode ==1 && resultCode == RESULT_OK){
            // Only the field changes; the screen stays open, and 550 reaches the caller when a
            // later exit path builds the result.
            selectedVoice = 550;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the same extras as the title back button, but reads the field directly rather
        // than through the static accessor.
        Intent intent = new Intent();
        intent.putExtra("voiceType", selectedVoice);
        intent.putExtra("voiceTipInterval", voiceTipInterval);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    /**
     * Reads the activity's voiceTipModel on every bind and count, so it relies on loadIntentData
     * having set the model before the list lays out.
     */
    public class VoiceTipAdapter extends RecyclerView.Adapter<VoiceTipAdapter.ItemViewHolder>{

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_alarm_bell, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Skips a null list or a position past the end of the list, leaving the row's old
            // contents but still leaving its divider lines unset.
            if(voiceTipModel.getTips() == null || position >= voiceTipModel.getTips().size()){
                return;
            }
            VoiceTipBean bean = voiceTipModel.getTips().get(position);
            if(bean != null) {
                holder.titleItem.setTitle(bean.getVoiceText());
                // Only the row whose enum equals the current selection gets the theme color.
                if (bean.getVoiceEnum() == getSelectedVoice(DeviceAlarmBellActivity.this)) {
                    holder.titleItem.setTitleColor(getColor(R.color.theme_color));
                } else {
                    holder.titleItem.setTitleColor(getColor(R.color.text_color));
                }
                holder.titleItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                    @Override
                    public void onRightClick(ListSelectItem item, View view) {
                        holder.titleItem.performClick();
                    }
                });

                holder.titleItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the choice and redraws the rows, then returns this bean's enum
                        // and the current interval and finishes.
                        DeviceAlarmBellActivity.setSelectedVoice(DeviceAlarmBellActivity.this, bean.getVoiceEnum());
                        notifyDataSetChanged();

                        Intent intent = new Intent();
                        intent.putExtra("voiceType", bean.getVoiceEnum());
                        intent.putExtra("voiceTipInterval", voiceTipInterval);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

                holder.titleItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                    @Override
                    public void onRightClick(ListSelectItem item, View view) {
                        openCustomize(item, view);
                    }
                });

                // The right image is shown only for enums -2 and 550; every other row hides it.
                if(bean.getVoiceEnum() == -2 || bean.getVoiceEnum() == 550){
                    holder.titleItem.setRightImageVisibility(View.VISIBLE);
                }else{
                    holder.titleItem.setRightImageVisibility(View.GONE);
                }

            }
            // Divider lines depend only on position: with 3 tips, row 0 has no top line and row 2
            // has no bottom line.
            holder.titleItem.setShowTopLine(position != 0);
            holder.titleItem.setShowBottomLine(position != getItemCount() - 1);
        }

        @Override
        public int getItemCount() {
            // A null tip list gives 0 rows, not an exception.
            return voiceTipModel.getTips() != null ? voiceTipModel.getTips().size() : 0;
        }

        /**
         * Request code 1 matches the check in onActivityResult, so a RESULT_OK return sets the
         * selection to 550.
         */
        private void openCustomize(ListSelectItem item, View view) {
            Intent intent = new Intent(DeviceAlarmBellActivity.this, BellCustomizeActivity.class);
            // Passes voiceTipModel.getName() to the customize screen under the "devId" key.
            intent.putExtra("devId", voiceTipModel.getName());
            startActivityForResult(intent, 1);
            DeviceAlarmBellActivity.this.overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public ListSelectItem titleItem;
            public ItemViewHolder(View itemView) {
                super(itemView);
                this.titleItem = itemView.findViewById(com.anythink.debug.R.id.item);
            }
        }
    }
}
