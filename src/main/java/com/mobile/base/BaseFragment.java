/*
 * Base fragment that adds common view setup on top of visibility tracking. onAttach stores the
 * activity and the screen size in pixels. onCreateView takes the subclass's view from
 * createContentView, styles the status bar unless styling is disabled or the container is a
 * MyViewPager, and translates text under the root group. It also sets this fragment as the root
 * view's touch listener, and onTouch consumes every touch. Two helpers report whether the
 * fragment's lifecycle or its activity is gone.
 */
package com.mobile.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.sydevia.utils.StatusBarUtils;
import com.sydevia.widget.MyViewPager;

import sg.bigo.ads.R;

public abstract class BaseFragment extends BaseEventFragment implements View.OnTouchListener {
    public int screenWidth;
    public int screenHeight;
    /**
     * Assigned in onAttach. findRootGroup reads it when the layout has no `layoutRoot` view.
     */
    public Activity activity;
    public View rootView;

    /**
     * Checked in applyStatusBar, so it must be set before onCreateView to have any effect.
     */
    public boolean statusBarEnabled = true;

    /**
     * Same styling as the dialog base, but applied to the activity's window. Exceptions are
     * printed and ignored.
     */
    private void applyStatusBar() {
        if (!statusBarEnabled) return;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.applyStatusBarMode(getActivity(), true);
                StatusBarUtils.setTransparentStatusBar(getActivity());
            } else {
                StatusBarUtils.setStatusBarColor(getActivity(), R.color.black);
            }
            StatusBarUtils.fitContentToStatusBar((ViewGroup) rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the view with id `layoutRoot`. Otherwise it starts from the activity's focused view
     * and climbs to its topmost ViewGroup ancestor. If the focused view has no parent, the view
     * itself is used. If nothing has focus, the result is null.
     */
    public ViewGroup findRootGroup(View rootView) {
        ViewGroup group = rootView.findViewById(com.connect.cofeonline.smart.R.id.layoutRoot);
        if (null == group) {
            View view = activity.getCurrentFocus();
            ViewParent parent = null;
            if (null != view) {
                parent = view.getParent();
                if (parent != null) {
                    group = (ViewGroup) parent;
                    // The loop keeps the last ViewGroup it has seen while skipping parents that
                    // are not ViewGroups, so it stops at the outermost ViewGroup once getParent
                    // returns null.
                    while (true) {
                        parent = parent.getParent();
                        if (parent == null) {
                            break;
                        }
                        if (parent instanceof ViewGroup) {
                            group = (ViewGroup) parent;
                        }
                    }
                } else {
                    group = (ViewGroup) view;
                }
            }
        }
        return group;
    }

    public boolean isLifecycleDestroyed() {
        // Also returns true once the fragment has no activity, not only when the lifecycle state
        // is DESTROYED.
        if (Lifecycle.State.DESTROYED == getLifecycle().getCurrentState() || getActivity() == null)
            return true;
        return false;
    }

    public boolean isDetachedOrDestroyed() {
        // Activity.isDestroyed requires API 17, so on older versions only isDetached is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity() != null && getActivity().isDestroyed()) {
            return true;
        }
        if (isDetached())
            return true;
        return false;
    }

    /**
     * 是否给子类设置状态通知栏
     *
     * @param enabled 是否设置状态栏
     */
    public void setStatusBarEnabled(boolean enabled) {
        this.statusBarEnabled = enabled;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Screen size is taken from the default display's metrics in pixels when the fragment
        // attaches.
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses override this to supply their content. onCreateView uses the returned view
        // directly, including setting a touch listener on it.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createContentView(inflater, container, savedInstanceState);
        // Fragments placed directly in a MyViewPager skip status bar styling.
        if (!(container instanceof MyViewPager)) {
            applyStatusBar();
        }
        DeviceBaseActivity.translateTexts(findRootGroup(rootView));
        // Together with onTouch returning true, touches that reach the root view are consumed and
        // not passed on to views behind it.
        rootView.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
