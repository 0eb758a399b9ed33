/*
 * Builds an AlertDialog in the constructor, shows it at once, then puts the alert_dialog layout in
 * its window and caches the views that every setter writes to. The setters return this so title,
 * message and buttons can be chained after construction; they change a dialog that is already on
 * screen. The divider appears only when both side buttons are visible. startCountdown disables the
 * positive button and drives a Timer whose ticks are posted to the main looper. The timer is
 * cancelled by the listener installed in setDismissListener, and onShow picks the positive
 * button's background from which buttons are visible.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.BaseWifiDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 普通的dialog的view的控制
 */
public class ConfirmDialog extends BaseWifiDialog implements ButtonCheck.OnButtonClickListener, DialogInterface.OnShowListener {

    private TextView tipView, titleView;
    private RelativeLayout positiveLayout, negativeLayout, centerLayout;
    private TextView positiveText, negativeText, centerText;
    private View divider;
    private TextView cancelCountdownText, confirmCountdownText;
    /**
     * Replaced by each startCountdown call; cancelled and cleared by the dismiss wrapper, or
     * cancelled when the countdown reaches zero.
     */
    private Timer timer;
    /**
     * Seconds still to wait; decremented only inside the main-thread runnable, so the timer thread
     * never writes it.
     */
    private long countdown;
    private ButtonCheck notAgainCheck;
    private Context mContext;

    /**
     * Only shrinks to 12sp, never grows back: a 16-character label becomes 12sp, while labels of
     * 15 characters or fewer keep whatever size the view already has.
     */
    public final void adjustTextSize(TextView textView, String text) {
        if (!TextUtils.isEmpty(text) && text.length() > 15) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    public ConfirmDialog(Context context) {
        this.mContext = context;
        // setContentView runs after show() so the custom layout replaces the content AlertDialog
        // builds when it is first created.
        dialog = new AlertDialog.Builder(context).create();
        dialog.setOnShowListener(this);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_dialog);
        window.setBackgroundDrawableResource(R.color.transparent);
        // bindViews hides both side buttons and the divider, so each button stays hidden until its
        // setter runs.
        bindViews(window);
    }

    @Override
    public void onClick(View v) {
    }

    public ConfirmDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public void setTipGravity(int gravity) {
        tipView.setGravity(gravity);
    }

    /**
     * The divider test runs after this button is made visible, so the divider appears when the
     * second side button is added, whichever order the setters are called in.
     */
    public ConfirmDialog setNegativeButton(SpannableString text, View.OnClickListener clickListener) {
        negativeLayout.setVisibility(View.VISIBLE);

        if (positiveLayout.getVisibility() == View.VISIBLE && negativeLayout.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }

        negativeText.setText(text);
        adjustTextSize(negativeText, text.toString());
        negativeLayout.setOnClickListener(clickListener);
        return this;
    }

    /**
     * A null listener is allowed; the timer is cancelled and cleared on dismiss whether or not the
     * caller passed one.
     */
    public ConfirmDialog setDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
                // This is the code that stops the countdown when the dialog closes, so it only
                // takes effect after setDismissListener has been called.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });
        return this;
    }

    public ConfirmDialog setPositiveButton(SpannableString text, View.OnClickListener clickListener) {
        positiveLayout.setVisibility(View.VISIBLE);

        if (positiveLayout.getVisibility() == View.VISIBLE && negativeLayout.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }

        positiveText.setText(text);
        adjustTextSize(positiveText, text.toString());
        positiveLayout.setOnClickListener(clickListener);
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener clickListener) {
        negativeLayout.setVisibility(View.VISIBLE);

        if (positiveLayout.getVisibility() == View.VISIBLE && negativeLayout.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }

        negativeText.setText(text);
        adjustTextSize(negativeText, text);
        negativeLayout.setOnClickListener(clickListener);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener clickListener) {
        positiveLayout.setVisibility(View.VISIBLE);

        if (positiveLayout.getVisibility() == View.VISIBLE && negativeLayout.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }

        positiveText.setText(text);
        adjustTextSize(positiveText, text);
        positiveLayout.setOnClickListener(clickListener);
        return this;
    }

    public ConfirmDialog setTitle(String text) {
        // The title view is revealed only when a title is set.
        if (titleView.getVisibility() == View.GONE) {
            titleView.setVisibility(View.VISIBLE);
        }

        titleView.setText(text);
        return this;
    }

    public ConfirmDialog setMessage(String text) {
        tipView.setText(text);
        return this;
    }

    /**
     * Spanned overload: LinkMovementMethod makes link spans in the message clickable, and the
     * transparent highlight hides the tap highlight.
     */
    public ConfirmDialog setMessage(Spanned text) {
        tipView.setText(text);
        tipView.setHighlightColor(mContext.getColor(R.color.transparent)); // 高亮色
        tipView.setMovementMethod(LinkMovementMethod.getInstance()); // 点击事件
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Looks views up by id in the window content; the center button keeps the visibility declared
     * in the layout.
     */
    public final void bindViews(Window window) {
        tipView = window.findViewById(R.id.tv_dialog_tip);
        titleView = window.findViewById(R.id.tv_title);

        positiveLayout = window.findViewById(R.id.rl_dialog_positive);
        negativeLayout = window.findViewById(R.id.rl_dialog_negative);

        positiveText = window.findViewById(R.id.tv_dialog_positive);
        negativeText = window.findViewById(R.id.tv_dialog_negative);

        divider = window.findViewById(R.id.iv_dialog_divider);

        // 取消和确定按钮的倒计时文本视图
        cancelCountdownText = window.findViewById(R.id.tv_cancel_countdown);
        confirmCountdownText = window.findViewById(R.id.tv_confirm_countdown);

        notAgainCheck = window.findViewById(R.id.cbNotAgain);  // 不再显示复选框

        centerLayout = window.findViewById(R.id.rl_dialog_center);
        centerText = window.findViewById(R.id.tv_dialog_center);

        // 初始化隐藏分割线和左右按钮
        divider.setVisibility(View.GONE);
        positiveLayout.setVisibility(View.GONE);
        negativeLayout.setVisibility(View.GONE);

        // 设置不再显示复选框点击监听
        notAgainCheck.setOnButtonClick(this);
    }

    // 外部设置按钮文字颜色
    public void setButtonTextColors(int cancelColor, int confirmColor) {
        negativeText.setTextColor(cancelColor);
        positiveText.setTextColor(confirmColor);
    }

    /**
     * Example: startCountdown(3) shows "(3s)", then after one, two and three seconds shows 2, 1
     * and 0. At 0 it re-enables the positive button in theme_color, not in any colour set earlier,
     * stops the timer and hides the countdown text.
     */
    public void startCountdown(long seconds) {
        this.countdown = seconds;
        // 显示确定按钮的倒计时
        confirmCountdownText.setText("(" + seconds + FunSDK.TS("s") + ")");
        confirmCountdownText.setVisibility(View.VISIBLE);

        // 禁用确定按钮并设置颜色
        positiveLayout.setEnabled(false);
        positiveText.setEnabled(false);
        positiveText.setTextColor(Color.GRAY);

        // Cancels any earlier timer so two timers cannot both decrement countdown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread; the view updates and the decrement are
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 更新确定按钮的倒计时
                        confirmCountdownText.setText("(" + --countdown + FunSDK.TS("s") + ")");
                        if (countdown == 0) {
                            // 倒计时结束，启用确定按钮
                            if (negativeLayout != null) {
                                positiveLayout.setEnabled(true);
                                positiveText.setEnabled(true);
                                positiveText.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                                timer.cancel();
                                confirmCountdownText.setVisibility(View.GONE); // 倒计时结束后隐藏倒计时文本
                            }
                        }
                    }
                });
            }
        }, 1000, 1000); // 从1秒开始执行，每秒执行一次
    }


    // ButtonCheck的点击监听
    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
        // Claims only clicks on the not-again checkbox; the checked state is not stored here.
        return button.getId() == R.id.cbNotAgain;
    }


    @Override
    public void onShow(DialogInterface dialog) {
        // Guards against the show callback arriving before bindViews has assigned the layouts.
        if (negativeLayout == null || positiveLayout == null) {
            return;
        }

        // A positive button shown alone gets the centered-corner background; in every other case
        // it gets the right-side one.
        if (negativeLayout.getVisibility() == View.GONE && positiveLayout.getVisibility() == View.VISIBLE) {
            positiveLayout.setBackgroundResource(R.drawable.btn_dlg_error_center_corner);
        } else {
            positiveLayout.setBackgroundResource(R.drawable.btn_dlg_error_right);
        }
    }

    /**
     * Hides the positive button but leaves the negative button and the divider as they were.
     */
    public ConfirmDialog setCenterButton(String text, View.OnClickListener clickListener) {
        centerLayout.setVisibility(View.VISIBLE);
        centerText.setText(text);
        adjustTextSize(centerText, text);
        centerLayout.setOnClickListener(clickListener);

        positiveLayout.setVisibility(View.GONE);
        return this;
    }

    public void setCenterVisible(boolean isVisible) {
        if (centerLayout != null) {
            centerLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * No SDK results are handled; it always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
