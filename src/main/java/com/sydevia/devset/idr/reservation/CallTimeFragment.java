/*
 * Shows and edits the date and time of a call reservation as a five-element int array: year,
 * month, day, hour and minute. The host activity supplies the array through setDateTime, and the
 * rows are filled either at once or in onStart once views exist. The date and time pickers report
 * back through onDateSelected, which writes into the same array, refreshes the rows and passes the
 * array to the host's onReserveIdsChanged. The back arrow pops this fragment off the back stack.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.connect.cofeonline.smart.R;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.dialog.DatePickBottomDialog;
import com.sydevia.dialog.TimePickBottomDialog;

import app.reserve.ReserveStateListener;

public class CallTimeFragment extends BaseFragment implements DateNumberPickDialog.DateSelectListener {
    public View contentView;
    /**
     * Indices 0 to 2 hold the date and 3 to 4 hold the time; the array is updated in place.
     */
    public int[] dateTime;
    public ListSelectItem dateItem, timeItem;
    public DatePickBottomDialog datePicker;
    public TimePickBottomDialog timePicker;

    public static CallTimeFragment newInstance() {
        return new CallTimeFragment();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.idr_call_time_set_fra, container, false);
        initViews();
        return contentView;
    }

    public final void initViews() {
        XTitleBar titleBar = contentView.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                CallTimeFragment.this.getFragmentManager().popBackStack();
            }
        });
        dateItem = contentView.findViewById(R.id.call_set_date);
        timeItem = contentView.findViewById(R.id.call_set_time);
        dateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setDateTime has supplied the array.
                if (dateTime == null) return;
                if(datePicker == null){
                    datePicker = new DatePickBottomDialog();
                    // Result code 1 marks a date result in onDateSelected.
                    datePicker.setResultType(1);
                    datePicker.setCallback(CallTimeFragment.this);
                }
                datePicker.setDefaultValues(dateTime[0], dateTime[1], dateTime[2]);
                datePicker.show(getChildFragmentManager(), "date");
            }
        });
        timeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateTime == null) return;
                if(timePicker == null){
                    timePicker = new TimePickBottomDialog();
                    // Result code 2 marks a time result in onDateSelected.
                    timePicker.setRequestTag(2);
                    timePicker.setPickListener(CallTimeFragment.this);
                }
                timePicker.setInitialTime(dateTime[3], dateTime[4]);
                timePicker.show(getChildFragmentManager(), "date");
            }
        });
        timeItem.setOnRightClick(rightClickListener);
        dateItem.setOnRightClick(rightClickListener);
    }

    /**
     * 设定当前需要编辑的时间
     */
    public void setDateTime(int[] dateTime) {
        this.dateTime = dateTime;
        // The host can call this right after committing the transaction, before views exist; in
        // that case onStart fills the rows instead.
        if (this.isAdded() && dateItem != null && timeItem != null) {
            refreshTexts();
        }
    }

    /**
     * 刷新时间和日期的item
     */
    public final void refreshTexts() {
        // Zero-pads month, day, hour and minute to two digits, so month 5 shows as "05" and 9 and
        // 7 show as "09:07".
        dateItem.setRightText(dateTime[0] + "-" + (dateTime[1] < 10 ? "0" + dateTime[1] : dateTime[1]) + "-" + (dateTime[2] < 10 ? "0" + dateTime[2] : dateTime[2]));
        timeItem.setRightText((dateTime[3] < 10 ? "0" + dateTime[3] : dateTime[3]) + ":" + (dateTime[4] < 10 ? "0" + dateTime[4] : dateTime[4]));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dateTime == null) return;
        refreshTexts();
    }

    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem listSelectItem, View view) {
            listSelectItem.performClick();
        }
    };

    @Override
    public void onDateSelected(String year, String month, String day, String hour, String minute, int requestCode) {
        // Only the fields for the picker that answered are overwritten; any other code changes
        // nothing but still refreshes and notifies.
        switch (requestCode) {
            case 1:
                dateTime[0] = Integer.parseInt(year);
                dateTime[1] = Integer.parseInt(month);
                dateTime[2] = Integer.parseInt(day);
                break;
            case 2:
                dateTime[3] = Integer.parseInt(hour);
                dateTime[4] = Integer.parseInt(minute);
                break;
            default:
                break;
        }
        refreshTexts();
        // The host is told only when it implements ReserveStateListener, and it receives the
        // mutated array itself.
        if (this.activity instanceof ReserveStateListener) {
            ((ReserveStateListener) activity).onReserveIdsChanged(dateTime);
        }
    }
}
