/*
 * Lets the user pick a date and time for a call, kept in a five-int array of year, month, day,
 * hour and minute. The array must be assigned before the fragment starts, since onStart and both
 * row clicks throw when it is null. Tapping a row opens a bottom picker prefilled from the array;
 * the picker reports back through onDateSelected, which treats tag 1 as a date and tag 2 as a
 * time, updates the matching slots, redraws both texts and passes the whole array to a
 * ModeChangeListener host.
 */
package com.sydevia.devset.doorlock.notice.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback4.ModeChangeListener;
import com.connect.cofeonline.smart.R;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.dialog.DatePickBottomDialog;
import com.sydevia.dialog.TimePickBottomDialog;

public class CallTimeFragment extends BaseFragment implements DateNumberPickDialog.DateSelectListener{
    public ListSelectItem dateItem, timeItem;
    public View contentView;

    // year, month, day, hour, minute
    public int []selectedDateTime;
    /**
     * Both pickers are created on their first tap and reused, with their callback and tag set only
     * once.
     */
    public DatePickBottomDialog datePickDialog;
    public TimePickBottomDialog timePickDialog;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.idr_call_time_set_fra, container, false);

        initViews();

        return contentView;
    }

    public final void initViews() {
        XTitleBar call_title = contentView.findViewById(R.id.dev_set_title);
        call_title.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getFragmentManager().popBackStack();
            }
        });

        dateItem = contentView.findViewById(R.id.call_set_date);
        timeItem = contentView.findViewById(R.id.call_set_time);


        dateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedDateTime == null) {
                    throw new RuntimeException("先调用updateTime来初始化时间");
                }
                if (datePickDialog == null) {
                    datePickDialog = new DatePickBottomDialog();
                    // Result type 1 here and request tag 2 for the time picker match the two cases
                    // in onDateSelected.
                    datePickDialog.setResultType(1);
                    datePickDialog.setCallback(CallTimeFragment.this);
                }
                // Defaults are set on every open, so the picker always starts at the current
                // selection.
                datePickDialog.setDefaultValues(selectedDateTime[0], selectedDateTime[1], selectedDateTime[2]);
                datePickDialog.show(getChildFragmentManager(), "date");
            }
        });
        timeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedDateTime == null) {
                    throw new RuntimeException("先调用updateTime来初始化时间");
                }
                if (timePickDialog == null) {
                    timePickDialog = new TimePickBottomDialog();
                    timePickDialog.setRequestTag(2);
                    timePickDialog.setPickListener(CallTimeFragment.this);
                }
                timePickDialog.setInitialTime(selectedDateTime[3], selectedDateTime[4]);
                timePickDialog.show(getChildFragmentManager(), "date");
            }
        });

        timeItem.setOnRightClick(itemRightClickListener);
        dateItem.setOnRightClick(itemRightClickListener);
    }

    public ListSelectItem.OnRightClickListener itemRightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View v) {
            // Tapping the right side of a row acts like tapping the row itself, opening its
            // picker.
            item.performClick();
        }
    };

    public final void refreshTimeText() {
        // Month, day, hour and minute get a leading zero below 10, the year is used as is; month 3
        // and day 7 give "03" and "07", hour 9 and minute 5 give "09:05".
        dateItem.setRightText(selectedDateTime[0] + "-" + (selectedDateTime[1] < 10 ? ("0" + selectedDateTime[1]) : selectedDateTime[1]) + "-" + (selectedDateTime[2] < 10 ? ("0" + selectedDateTime[2]) : selectedDateTime[2]));
        timeItem.setRightText((selectedDateTime[3] < 10 ? ("0" + selectedDateTime[3]) : selectedDateTime[3]) + ":"  + (selectedDateTime[4] < 10 ? ("0" + selectedDateTime[4]) : selectedDateTime[4]));
    }

    @Override
    public void onStart() {
        super.onStart();
        // This check is what enforces that the array is set before the fragment is shown;
        // refreshTimeText would otherwise fail on a null array.
        if (selectedDateTime == null) {
            throw new RuntimeException("先调用updateTime来初始化时间");
        }
        refreshTimeText();
    }

    @Override
    public void onDateSelected(String year, String month, String day, String hour, String minute, int requestTag) {
        switch (requestTag){
            // date picked
            case 1:
                // Integer.parseInt throws on a non-numeric string; parsed values are stored
                // without range checks.
                selectedDateTime[0] = Integer.parseInt(year);
                selectedDateTime[1] = Integer.parseInt(month);
                selectedDateTime[2] = Integer.parseInt(day);
                break;
            // time picked
            case 2:
                selectedDateTime[3] = Integer.parseInt(hour);
                selectedDateTime[4] = Integer.parseInt(minute);
                break;
            default:
                // An unknown tag changes no slot but still redraws the texts and notifies the
                // host.
                break;
        }

        refreshTimeText();
        // The listener receives the fragment's own array, not a copy, so later picks change the
        // same array it holds.
        if (activity  instanceof ModeChangeListener) {
            ((ModeChangeListener)activity).onItemsSelected(selectedDateTime);
        }
    }
}
