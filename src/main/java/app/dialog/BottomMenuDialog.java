/*
 * Bottom-anchored pop-up menu with three text items, each given its own text, colour and click
 * handler. The constructor inflates the binding, builds a cancelable AlertDialog around its root,
 * and styles the window: bottom gravity, 0.4 dim, no animation, the shape_tran background, full
 * width and content height. Callers fill the items through the set methods and then call
 * showDialog. Showing and dismissing do nothing when activity is null.
 */
package app.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.connect.cofeonline.smart.R;
import com.mobile.base.DeviceBaseActivity;

import app.binding.CornerPopupBinding;

public final class BottomMenuDialog {
    public Activity activity;
    public AlertDialog dialog;
    public CornerPopupBinding binding;

    public BottomMenuDialog(Activity activity) {
        this.activity = activity;
        // The FullScreenAlertDialog style, together with the window settings below, places the
        // menu across the bottom of the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.FullScreenAlertDialog);
        binding = CornerPopupBinding.inflate(LayoutInflater.from(activity));
        builder.setView(binding == null ? null : binding.getRoot());
        DeviceBaseActivity.translateTexts(binding == null ? null : binding.getRoot());
        dialog = builder.create();
        if (dialog != null) {
            dialog.setCancelable(true);
        }
        // Each window setting below is guarded, so a missing dialog or window skips the styling
        // instead of failing.
        Window dialogWindow = dialog == null ? null : dialog.getWindow();
        if(dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        if(dialogWindow != null) {
            dialogWindow.setDimAmount(0.4f);
        }
        WindowManager.LayoutParams wl = dialogWindow == null ? null : dialogWindow.getAttributes();
        if(wl != null) {
            wl.windowAnimations = R.anim.no_animation;
        }
        if(dialogWindow != null) {
            Resources resources = activity == null ? null : activity.getResources();
            dialogWindow.setBackgroundDrawable(resources == null ? null : resources.getDrawable(R.drawable.shape_tran));
        }
        if(dialogWindow != null) {
            // MATCH_PARENT width stretches the menu edge to edge; WRAP_CONTENT height keeps it
            // only as tall as its items.
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    public final void dismissDialog() {
        // Without an activity there is nothing to attach to, so the call does nothing.
        if (activity == null) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The default colour is read from whitebg_text; with no activity or resources, the colour
     * stays null.
     */
    public final void setFirstItemDefaultColor(String str, View.OnClickListener onClickListener) {
        Resources resources;
        Integer color = null;
        if (activity != null && (resources = activity.getResources()) != null) {
            color = resources.getColor(R.color.whitebg_text);
        }
        setFirstItem(str, color, onClickListener);
    }

    /**
     * Sets the top item's text, colour and click handler; each step is skipped when the binding or
     * popItem1 is missing. num is a colour value as returned by getColor, not a resource id.
     */
    public final void setFirstItem(String str, Integer num, View.OnClickListener onClickListener) {
        if (binding != null) {
            TextView textView = binding.popItem1;
            if (textView != null) {
                textView.setText(str);
            }
        }
        if (binding != null) {
            TextView textView = binding.popItem1;
            if (textView != null) {
                textView.setTextColor(num);
            }
        }
        if (binding != null) {
            TextView textView = binding.popItem1;
            if (textView != null) {
                textView.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Same steps as setFirstItem, applied to popItem2.
     */
    public final void setSecondItem(String str, Integer num, View.OnClickListener onClickListener) {
        if (binding != null) {
            TextView textView = binding.popItem2;
            if (textView != null) {
                textView.setText(str);
            }
        }
        if (binding != null) {
            TextView textView = binding.popItem2;
            if (textView != null) {
                textView.setTextColor(num);
            }
        }
        if (binding != null) {
            TextView textView = binding.popItem2;
            if (textView != null) {
                textView.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Same steps as setFirstItem, applied to popItem3; an item that is never set keeps what the
     * layout gives it.
     */
    public final void setThirdItem(String str, Integer num, View.OnClickListener onClickListener) {
        if (binding != null) {
            TextView textView = binding.popItem3;
            if (textView != null) {
                textView.setText(str);
            }
        }
        if (binding != null) {
            TextView textView = binding.popItem3;
            if (textView != null) {
                textView.setTextColor(num);
            }
        }
        if (binding != null) {
            TextView textView = binding.popItem3;
            if (textView != null) {
                textView.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Does nothing when activity is null, so a menu built without an activity never appears.
     */
    public final void showDialog() {
        if (activity == null) {
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
    }
}
