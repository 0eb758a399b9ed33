/*
 * Shows a modal spinner with an optional line of text in a themed Dialog, with the layout inflated
 * once per instance. Callers either build their own instance with create or share one static
 * instance through getInstance. getInstance keeps that instance only while its dialog belongs to
 * the same context, and otherwise releases it and builds another. show and showWithMessage differ
 * in what they do to the text line, and release drops every view reference, after which the
 * null-checked setters do nothing.
 */
package app.loading;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ui.controls.CircularProgressView;
import com.ui.libs.R;

/**
 * 弹出加载框
 */
@SuppressLint("NewApi")
public class LoadingDialog {
    /**
     * The dialog and the three view fields are set together in initDialog and cleared together in
     * release, so they are either all present or all null.
     */
    public Dialog dialog;
    public View view;

    public CircularProgressView progressView;
    public TextView messageView;
    /**
     * Shared instance handed out by getInstance and read by isContextShowing; it is replaced
     * whenever a different context asks for it.
     */
    public static LoadingDialog instance;

    public LoadingDialog(Context ctx) {
        initDialog(ctx);
    }

    /**
     * Reuses the shared instance only when the base context of its dialog's context equals ctx; a
     * different context releases the old instance first, so its window is dismissed. A released
     * instance has a null dialog, so the lookup throws and the catch builds a fresh instance, as
     * it does for any other failure.
     */
    public static LoadingDialog getInstance(Context ctx) {
        try {
            LoadingDialog ctxDia;
            if (instance == null) {
                instance = new LoadingDialog(ctx);
                return instance;
            }
            ctxDia = instance;
            Context dialogCtx = ctxDia.getDialog().getContext();
            Context ctox = ((ContextWrapper) dialogCtx).getBaseContext();
            if (ctox.equals(ctx)) {
                return instance;
            } else {
                instance.release();
                instance = new LoadingDialog(ctx);
            }
        } catch (Exception e) {
            e.printStackTrace();
            instance = new LoadingDialog(ctx);
        }
        return instance;
    }

    /**
     * Unlike getInstance this never touches the shared instance; a failure while building is
     * printed and reported as null.
     */
    public static LoadingDialog create(Context ctx) {
        try {
            return new LoadingDialog(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True when the shared instance's dialog was built on the given context, whether or not it is
     * on screen; no instance, no dialog or any exception gives false.
     */
    public static boolean isContextShowing(Context activity) {
        try {
            if ( instance != null && instance.getDialog() != null ) {
                Context dialogCtx = instance.getDialog().getContext();
                Context ctox = ((ContextWrapper) dialogCtx).getBaseContext();

                if ( ctox.equals(activity)) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Dismisses first when visible, then drops the references; afterwards getInstance rebuilds
     * rather than reusing this object.
     */
    public void release() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    System.out.println(getClass().getSimpleName() + "发生异常！！！！");
                    e.printStackTrace();
                }
            }
            dialog = null;
            view = null;
            progressView = null;
            messageView = null;
        }
    }

    /**
     * 隐藏提示框
     */
    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Dialog对象
     *
     * @return Dialog dialog
     */
    public Dialog getDialog() {
        return this.dialog;
    }

    /**
     * 对话框初始化
     */
    public final void initDialog(Context ctx) {
        // A null context leaves every field null, so the null-checked setters become no-ops.
        if (ctx == null) {
            return;
        }
        this.dialog = new Dialog(ctx, R.style.b);
        this.view = LayoutInflater.from(ctx).inflate(R.layout.n,
                null);
        this.progressView = view.findViewById(R.id.k0);
        this.messageView = view.findViewById(R.id.v0);
        this.dialog.setContentView(this.view);

        // The back key may close the dialog but a tap outside it may not, until setCancelable or
        // setCanceledOnTouchOutside changes this.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(true);

        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        // 设置dialog大小
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity here, since its window manager supplies the screen size
        // used for the width.
        Activity activity = (Activity) ctx;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The dialog is 40 percent of the screen width, for example 1080 px gives (int) 432.0 =
        // 432 px; the height keeps whatever the window attributes held.
        params.width = (int) (dm.widthPixels * 0.4);
        mWindow.setAttributes(params);
    }

    /** Tints the spinner. */
    public void setColor(int color) {
        if (progressView != null) {
            progressView.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }

    /** Sets the text under the spinner (show() puts the default text back). */
    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setCancelable(boolean isCanCancel) {
        this.dialog.setCancelable(isCanCancel);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouch) {
        this.dialog.setCanceledOnTouchOutside(canceledOnTouch);
    }

    /**
     * 对话框显示
     */
    public void show() {
        try {
            // Always replaces any earlier text with the default string, and shows the text again
            // if showWithMessage hid it.
            this.messageView.setText(R.string.c);
            this.messageView.setVisibility(View.VISIBLE);
            // The isShowing guard makes repeated show calls only refresh the text.
            if (dialog != null && !dialog.isShowing()) {
                this.dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示提示框
     *
     * @param message 提示文本
     */
    public void showWithMessage(String message) {
        try {
            if (message == null || message.length() <= 0
                    || message.trim().equals("") || messageView == null) {
                // Once hidden here, messageView stays GONE until show or a later call with a real
                // message makes it visible again.
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
            // Unlike show, this calls dialog.show without checking isShowing first.
            this.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
