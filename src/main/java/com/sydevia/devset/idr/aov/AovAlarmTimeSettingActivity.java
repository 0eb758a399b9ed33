/*
 * Presents a fixed list of alarm durations of 5, 10, 15 and 20 seconds with the current one
 * marked, and returns the tapped value to the caller. initTimeOptions reads the caller's duration
 * from the curTime extra before attaching the adapter. A tap stores the choice, sets RESULT_OK
 * with the same curTime key and closes the screen.
 */
package com.sydevia.devset.idr.aov;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AovAlarmTimeSettingActivity extends DeviceBaseActivity {
    public XTitleBar titleBar;
    public RecyclerView timeList;
    public List<Integer> timeOptions = new ArrayList<>();
    public int selectedTime;

    /**
     * Rows are bound against timeOptions, which initTimeOptions fills before this adapter is
     * attached to the list.
     */
    public BaseQuickAdapter<Integer, BaseViewHolder> timeAdapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.fps_select_item_layout, timeOptions) {
        @Override
        public void convert(@NonNull BaseViewHolder helper, Integer item) {
            TextView title = (TextView) helper.findView(R.id.tvTitle);
            ImageView select = (ImageView) helper.findView(R.id.ivSelect);
            title.setText(item.toString() + FunSDK.TS("s"));
            // Selected / unselected check icon
            if (selectedTime == item) {
                select.setImageDrawable(getDrawable(2131231423));
            } else {
                select.setImageDrawable(getDrawable(2131231421));
            }
            // The separator is hidden only on the last row. indexOf finds the first equal value,
            // which is enough because the options are distinct.
            if (timeOptions.indexOf(item) == timeOptions.size() - 1) {
                helper.findView(R.id.spilt_view).setVisibility(View.GONE);
            } else {
                helper.findView(R.id.spilt_view).setVisibility(View.VISIBLE);
            }
            helper.findView(R.id.layoutRoot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedTime = item;
                    timeAdapter.notifyDataSetChanged();
                    // The choice goes back under curTime, the key the caller reads. Leaving
                    // through the title bar finishes without setting a result.
                    Intent intent = new Intent();
                    intent.putExtra("curTime", selectedTime);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    };

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.aov_alarm_time_setting_layout);

        initViews();
        initTimeOptions();
    }

    private void closeActivity() {
        finish();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.AovTimeSettingTitle);
        titleBar.setLeftClick(this::closeActivity);

        timeList = findViewById(R.id.rlTimeSetting);
        timeList.setLayoutManager(new LinearLayoutManager(this));
    }

    public final void initTimeOptions() {
        timeOptions.add(5);
        timeOptions.add(10);
        timeOptions.add(15);
        timeOptions.add(20);
        if (getIntent() != null) {
            // A duration not in the list, or the default 0 when the extra is missing, leaves no
            // row marked.
            selectedTime = getIntent().getIntExtra("curTime", 0);
        }
        timeList.setAdapter(timeAdapter);
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStatusChanged(int arg0) {

    }
}
