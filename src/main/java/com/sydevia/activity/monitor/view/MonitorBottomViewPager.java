/*
 * A ViewPager that stops page swipes from taking over drags that start on certain controls.
 */
package com.sydevia.activity.monitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.lib.sdk.bean.StringUtils;
import com.xm.ui.widget.ptzview.PtzView;
import com.xm.ui.widget.RippleButton;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;

public class MonitorBottomViewPager extends ViewPager {


    public MonitorBottomViewPager(@NonNull Context context) {
        super(context);
    }

    public MonitorBottomViewPager(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        // Drags over a PTZ view, a roller radio group or a ripple button report "can scroll", so
        // ViewPager leaves the gesture to that control instead of changing pages.
        if (StringUtils.contrast(view.getClass().getName(), PtzView.class.getName())
                || StringUtils.contrast(view.getClass().getName(),
                RollerRadioGroup.class.getName())
                || StringUtils.contrast(view.getClass().getName(),
                RippleButton.class.getName()))
        {
            return true;
        } else {
            // Any other view uses ViewPager's normal child-scroll check.
            return super.canScroll(view, checkV, dx, x, y);
        }
    }
}
