package com.sydevia.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Bottom sheet content that follows a downward drag; let go past a third of its height it
 * slides away (GONE), otherwise it springs back.
 */
public class BottomSheetDragView extends LinearLayout {
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    /** Set by setBottomSheetBehavior: the drag moves this content and a far drag closes the dialog. */
    private Dialog sheetDialog;
    private View sheetContent;

    public BottomSheetDragView(Context context) {
        this(context, null);
    }

    public BottomSheetDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Makes this view the handle of a sheet: dragging it moves content, let go far enough it closes dialog. */
    public void setBottomSheetBehavior(Dialog dialog, View content) {
        sheetDialog = dialog;
        sheetContent = content;
    }

    private View dragTarget() {
        return sheetContent != null ? sheetContent : this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getRawY() - downY > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTarget().setTranslationY(Math.max(0, event.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                final View target = dragTarget();
                if (target.getTranslationY() > target.getHeight() / 3f) {
                    target.animate().translationY(target.getHeight()).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (sheetDialog != null) {
                                sheetDialog.dismiss();
                            } else {
                                setVisibility(GONE);
                            }
                            target.setTranslationY(0);
                        }
                    }).start();
                } else {
                    target.animate().translationY(0).start();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
