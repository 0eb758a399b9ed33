/*
 * Builds and shows the popup that lets the user pick a device list sort order or switch between
 * large and small picture mode, passing each choice to a SortMenuListener. showPopup inflates the
 * layout, looks up the five option views, attaches this object as their click handler, plays a
 * scale-in animation and dims the activity window until dismissal. highlightSortOption and
 * updateModeLabel change those same views, so they work only after showPopup has run. onClick
 * forwards a tap to the listener and then closes the popup.
 */
package com.sydevia.fragment.device;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.dialog.BaseWifiDialog;

import app.util.AppUtils;

/**
 * 设备列表排序/模式选择弹窗
 * 封装弹窗的UI、显示逻辑和动画
 * 点击选项后通过回调传递事件给 Activity
 */
public class SortMenuPopup extends BaseWifiDialog {

    /**
     * Created anew on each showPopup call; null until the first one.
     */
    public PopupWindow popupWindow;
    public SortMenuListener sortListener;
    public TextView modeText, sortDefaultText, sortAddTimeText, sortOnlineOffsetText, sortSelfText;
    /**
     * Last value passed to highlightSortOption; it is stored but not read in this class.
     */
    public int currentSortType = 0;

    /**
     * 弹窗点击事件回调接口
     */
    public interface SortMenuListener {
        void onDefaultSort(View view);
        void onAddTimeSort(View view);
        void onOnlineSort(View view);
        void onSelfSort(View view);
        void onModeClick(View view);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // This popup issues no FunSDK requests, so replies are ignored.
        return 0;
    }

    public SortMenuPopup(FragmentActivity activity) {
        super();
        // Sets the activity field inherited from BaseWifiDialog, which every view lookup and
        // window change here depends on.
        this.activity = activity;
    }

    /**
     * 设置当前排序类型（高亮对应项）
     * @param sortType 排序类型
     */
    public void highlightSortOption(int sortType) {
        // Only the selected option is coloured and given an icon; the others are not reset, so a
        // different choice made within the same popup keeps the earlier highlight.
        currentSortType = sortType;

        // Only 0, 5, 2 and 3 are recognized; any other value is recorded without changing the
        // views.
        switch (sortType) {
            case 0:
                sortDefaultText.setTextColor(activity.getColor(R.color.theme_color));
                Drawable drawableDefault = activity.getDrawable(2131231910);
                drawableDefault.setBounds(0, 0, drawableDefault.getMinimumWidth(), drawableDefault.getMinimumHeight());
                sortDefaultText.setCompoundDrawables(drawableDefault, null, null, null);
                break;
            case 5:
                sortAddTimeText.setTextColor(activity.getColor(R.color.theme_color));
                Drawable drawableAddTime = activity.getDrawable(2131231918);
                drawableAddTime.setBounds(0, 0, drawableAddTime.getMinimumWidth(), drawableAddTime.getMinimumHeight());
                sortAddTimeText.setCompoundDrawables(drawableAddTime, null, null, null);
                break;
            case 2:
                sortOnlineOffsetText.setTextColor(activity.getColor(R.color.theme_color));
                Drawable drawableOnline = activity.getDrawable(2131231914);
                drawableOnline.setBounds(0, 0, drawableOnline.getMinimumWidth(), drawableOnline.getMinimumHeight());
                sortOnlineOffsetText.setCompoundDrawables(drawableOnline, null, null, null);
                break;
            case 3:
                sortSelfText.setTextColor(activity.getColor(R.color.theme_color));
                Drawable drawableSelf = activity.getDrawable(2131231912);
                drawableSelf.setBounds(0, 0, drawableSelf.getMinimumWidth(), drawableSelf.getMinimumHeight());
                sortSelfText.setCompoundDrawables(drawableSelf, null, null, null);
                break;
        }
    }

    /**
     * 更新模式文本（大图/小图）
     */
    public void updateModeLabel(boolean isLargePic) {
        // Each branch sets both the label and the left icon; setBounds is required because
        // setCompoundDrawables draws nothing for a drawable without bounds.
        if (!isLargePic) {
            modeText.setText(FunSDK.TS("TR_Small_Picture_Mode"));
            Drawable drawable = activity.getDrawable(2131231915);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            modeText.setCompoundDrawables(drawable, null, null, null);
        } else {
            modeText.setText(FunSDK.TS("TR_Large_Picture_Mode"));
            Drawable drawable = activity.getDrawable(2131231908);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            modeText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 为各选项设置点击监听
     */
    public final void initListeners() {
        // Every option routes to onClick, which tells them apart by view id.
        modeText.setOnClickListener(this);
        sortDefaultText.setOnClickListener(this);
        sortAddTimeText.setOnClickListener(this);
        sortOnlineOffsetText.setOnClickListener(this);
        sortSelfText.setOnClickListener(this);
    }

    /**
     * 显示弹窗
     * @param anchorView 锚点View（如排序按钮）
     */
    public void showPopup(View anchorView) {
        // A fresh layout is inflated on every call, so earlier view references and highlights are
        // replaced.
        rootView = LayoutInflater.from(activity).inflate(R.layout.pop_sort_menu_layout, null);
        DeviceBaseActivity.translateTexts(findRootGroup(rootView));

        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The option fields are assigned only here, so the highlight and label methods need
        // showPopup to have run first.
        modeText = rootView.findViewById(R.id.tv_dev_main_mode);
        sortDefaultText = rootView.findViewById(R.id.tv_sort_default);
        sortAddTimeText = rootView.findViewById(R.id.tv_sort_add_time);
        sortOnlineOffsetText = rootView.findViewById(R.id.tv_sort_online_offline);
        sortSelfText = rootView.findViewById(R.id.tv_sort_self);

        initListeners();

        View containView = rootView;
        // Measuring with unspecified size gives the content width before display, which the
        // animation pivot depends on.
        containView.measure(0, 0);
        int w = containView.getMeasuredWidth();
        // The scale pivot sits at 1 - leftMargin / w of the width; for example, a leftMargin of
        // 150 px and a width of 300 px puts the pivot at 0.5, with the top edge as the vertical
        // pivot.
        int leftMargin = AppUtils.dp2px(activity, 56);
        // 缩放动画
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 1f - (float) leftMargin / w,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(200);
        containView.startAnimation(animation);

        // A background drawable together with focusable and outside touchable lets taps outside
        // the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchorView);

        // Halves the activity window's alpha while the popup is open.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        activity.getWindow().setAttributes(lp);
        // Runs on every dismissal, including outside taps, and restores alpha to 1.
        popupWindow.setOnDismissListener(() -> {
            // 恢复背景
            WindowManager.LayoutParams lp1 = activity.getWindow().getAttributes();
            lp1.alpha = 1f;
            lp1.dimAmount = 1f;
            activity.getWindow().setAttributes(lp1);
        });
    }

    /**
     * 设置点击事件监听
     */
    public void setSortListener(SortMenuListener listener) {
        this.sortListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the tap is ignored and the popup stays open.
        if (sortListener == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_dev_main_mode) {
            sortListener.onModeClick(view);
        } else if (id == R.id.tv_sort_default) {
            sortListener.onDefaultSort(view);
        } else if (id == R.id.tv_sort_add_time) {
            sortListener.onAddTimeSort(view);
        } else if (id == R.id.tv_sort_online_offline) {
            sortListener.onOnlineSort(view);
        } else if (id == R.id.tv_sort_self) {
            sortListener.onSelfSort(view);
        }
        // The popup closes after any tap handled here, after the listener has run.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 是否正在显示中（用于外部判断）
     */
    public boolean isShowing() {
        // False before the first showPopup call and after dismissal.
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
