/*
 * Builds a full-width bottom sheet of up to four text items in a PopupWindow. The caller fills
 * each item's text, colour and click handler through the setItem methods, then calls show. show
 * dims the host activity's window to half opacity. The dismiss listener restores full opacity
 * whenever the popup closes, by any route.
 */
package com.sydevia.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.mobile.base.DeviceBaseActivity;

public class CornerPopup {
    public Activity activity;
    public PopupWindow popupWindow;
    public View contentView;
    public TextView item1, item2, item3, item4;

    public CornerPopup(Activity activity) {
        this.activity = activity;
        initView();
    }

    /**
     * Runs once from the constructor; every other method relies on the views and popupWindow
     * assigned here.
     */
    public final void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.item_corner_popup, null);
        DeviceBaseActivity.translateTexts((ViewGroup) contentView);
        item1 = contentView.findViewById(R.id.pop_item_1);
        item2 = contentView.findViewById(R.id.pop_item_2);
        item3 = contentView.findViewById(R.id.pop_item_3);
        item4 = contentView.findViewById(R.id.pop_item_4);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.corner_popwindow_anim_style);
        // onDismissListener is a field initializer, so it is already assigned before the
        // constructor body calls initView, and a non-null listener is installed here.
        popupWindow.setOnDismissListener(onDismissListener);//监听弹窗关闭事件，主要是为了在窗口关闭时，让醒目的窗口又亮起来
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public TextView getItem2() {
        return item2;
    }

    public void setItem1(String text, int color, View.OnClickListener l) {
        item1.setText(text);
        item1.setTextColor(color);
        item1.setOnClickListener(l);
    }

    public void setItem1Default(String text, View.OnClickListener l) {
        // The Default variants only fix the colour to the whitebg_text resource and delegate to
        // the coloured setter.
        setItem1(text, activity.getResources().getColor(R.color.whitebg_text), l);
    }

    public void setItem2(String text, int color, View.OnClickListener l) {
        item2.setText(text);
        item2.setTextColor(color);
        item2.setOnClickListener(l);
    }

    public void setItem2Default(String text, View.OnClickListener l) {
        setItem2(text, activity.getResources().getColor(R.color.whitebg_text), l);
    }

    public void setItem3(String text, int color, View.OnClickListener l) {
        item3.setText(text);
        item3.setTextColor(color);
        item3.setOnClickListener(l);
    }

    public void setItem3Default(String text, View.OnClickListener l) {
        setItem3(text, activity.getResources().getColor(R.color.whitebg_text), l);
    }

    public void setItem4(String text, int color, View.OnClickListener l) {
        item4.setText(text);
        item4.setTextColor(color);
        item4.setOnClickListener(l);
    }

    /**
     * GONE also removes the item's space, so the sheet shrinks to three rows.
     */
    public void setItem4Visible(boolean visible) {
        item4.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // Returning early avoids re-applying the dim and showing the same window twice.
        if (popupWindow.isShowing()) {
            return;
        }
        //设置背景颜色变暗
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        // Both values are reset to 1.0 in onDismissListener; without that the activity would stay
        // dimmed after the popup closes.
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        activity.getWindow().setAttributes(lp);
        //在底部显示
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    public PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Guards against a null activity, since the window attributes cannot be reached
            // without it.
            if (activity == null)
                return;
            //弹窗消失时，恢复成正常透明度
            WindowManager.LayoutParams lp = activity.getWindow()
                    .getAttributes();
            lp.alpha = 1.0f;
            lp.dimAmount = 1.0f;
            activity.getWindow().setAttributes(lp);
        }
    };
}
