/*
 * Lays a full-screen guide page over an activity's decor view, with two guide blocks positioned
 * vertically against target views passed by the caller. The first block is aligned to the first
 * target's Y. The second is aligned to the second target's Y plus an offset, then shifted by a
 * fixed dp amount chosen by useChildHeight. Tapping anywhere on the page removes it and, for a
 * DeviceBaseActivity, asks HomePopManager for a banner.
 */
package com.sydevia.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.connect.cofeonline.smart.R;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.dialog.HomePopManager;
import com.sydevia.utils.DensityUtils;

public class DeviceGuideOverlay {
    public Context context;
    public Activity activity;
    public LayoutInflater inflater;
    public View guideView;
    public FrameLayout decorView;
    public View[] targetViews;
    public boolean useChildHeight;

    /**
     * views must hold at least two entries, which initView indexes directly. They should already
     * be laid out, or getHeight returns 0.
     */
    public DeviceGuideOverlay(Activity activity, boolean useChildH, View... views) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.targetViews = views;
        this.useChildHeight = useChildH;
        inflater = LayoutInflater.from(context);
        initView();
    }

    public final void initView() {
        decorView = (FrameLayout) activity.getWindow().getDecorView();
        guideView = inflater.inflate(R.layout.device_guide_page, null);
        RelativeLayout guide1 = guideView.findViewById(R.id.device_guide1);
        LinearLayout guide2 = guideView.findViewById(R.id.device_guide2);
        ImageView addDeviceNow = guideView.findViewById(R.id.device_guide_add);
        ImageView addDeviceDes = guideView.findViewById(R.id.device_guide_add_des);
        // The casts require guide1 and guide2 to sit inside an AbsoluteLayout in
        // device_guide_page, so their y can be set directly.
        AbsoluteLayout.LayoutParams layoutParams1 = (AbsoluteLayout.LayoutParams) guide1.getLayoutParams();
        layoutParams1.y = DensityUtils.getViewY(targetViews[0]);
        AbsoluteLayout.LayoutParams layoutParams2 = (AbsoluteLayout.LayoutParams) guide2.getLayoutParams();
        int targetY = DensityUtils.getViewY(targetViews[1]);
        // Defaults to half the second target's height. In the useChildHeight branch this is kept
        // if the target is not a ViewGroup or has no second child.
        int offset = targetViews[1].getHeight() / 2;
        if (useChildHeight) {
            try {
                offset = ((ViewGroup) targetViews[1]).getChildAt(1).getHeight();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Subtracting dp2px(-10) moves the block 10dp further down. For example, targetY 400
            // plus a 60px child height gives 460 plus 10dp.
            layoutParams2.y = targetY
                    + offset
                    - DensityUtils.dp2px(context, -10);
        } else {
            // Here the block is lifted 130dp above the target's midpoint. A 100px-tall target at Y
            // 400 gives 450 minus 130dp.
            layoutParams2.y = targetY
                    + offset
                    - DensityUtils.dp2px(context, 130);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        guideView.setLayoutParams(layoutParams);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeGuide();
                if (activity instanceof DeviceBaseActivity)
                    new HomePopManager().requestBanner((DeviceBaseActivity) activity);
            }
        });
    }

    /**
     * Call once per removeGuide; adding a view that already has a parent throws.
     */
    public void addGuide() {
        decorView.addView(guideView);
    }

    public void removeGuide() {
        decorView.removeView(guideView);
    }
}
