/*
 * Base for list screens. onCreateView has the subclass build the content view, then applies status
 * bar styling and runs DeviceBaseActivity.translateTexts over the root layout.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

import com.sydevia.utils.StatusBarUtils;

import sg.bigo.ads.R;

public abstract class BaseListFragment extends ListFragment {
    public View contentView;

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * On API 23 and above, sets the status bar mode and makes the bar transparent; older versions
     * get a black bar. Any exception is printed and the remaining styling is skipped.
     */
    private void applyStatusBarStyle() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.applyStatusBarMode(this.getActivity(), true);
                StatusBarUtils.setTransparentStatusBar(this.getActivity());
            } else {
                StatusBarUtils.setStatusBarColor(this.getActivity(), R.color.black);
            }
            StatusBarUtils.fitContentToStatusBar((ViewGroup) contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 找不到 layoutRoot 时，取当前焦点视图最外层的父布局
    public ViewGroup findRootLayout(View rootView) {
        ViewGroup root = rootView.findViewById(com.connect.cofeonline.smart.R.id.layoutRoot);
        if (root == null) {
            View view = this.getActivity().getCurrentFocus();
            if (view != null) {
                ViewGroup vg = null;
                // Climbs from the focused view's parent to the topmost ViewGroup ancestor. A
                // focused view without a parent is itself cast to ViewGroup, and the result is
                // null when nothing has focus.
                if ((vg = (ViewGroup) view.getParent()) != null) {
                    root = vg;
                    while (vg.getParent() instanceof ViewGroup) {
                        vg = (ViewGroup) vg.getParent();
                        root = vg;
                    }
                } else {
                    root = (ViewGroup) view;
                }
            }
        }
        return root;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ListFragment's own view is created and then replaced; contentView must be set before
        // applyStatusBarStyle, which casts it to ViewGroup.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentView = createContentView(inflater, container, savedInstanceState);
        applyStatusBarStyle();
        DeviceBaseActivity.translateTexts(findRootLayout(contentView));
        return contentView;
    }
}
