/*
 * Shows a centered dialog that cannot be cancelled and offers to open, or install, one of two
 * companion apps identified by PACKAGE_JLINK and PACKAGE_JLINK_IOT. showDialog inflates the
 * layout, shows the dialog, styles its window, builds a message with the chosen app label in the
 * theme color, and wires the two buttons. The binding, activity and dialog fields hold the state
 * that the static click handlers later use to dismiss. getBrandLabel and onInstallClick use the
 * same precedence rules, so the highlighted label matches the app that gets opened.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.binding.LayoutIcseehomePopBinding;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.utils.AppConfig;

import kotlin.text.StringsKt;

import app.util.AppUtils;

/**
 * JLink 打开 / 安装引导 dialog
 */
public final class JlinkInstallDialog {
    public static final Companion Companion = new Companion();
    public static final String PACKAGE_JLINK_IOT = "com.jf.jlinkiot";
    public static final String PACKAGE_JLINK = "com.jf.jlink";

    /**
     * These three fields are set only by showDialog and stay null until it runs.
     */
    public LayoutIcseehomePopBinding binding;
    public Activity activity;
    public AlertDialog dialog;

    public final void showDialog(FragmentActivity host) {
        if (host == null) return;
        this.activity = host;



        AlertDialog.Builder builder = new AlertDialog.Builder(host);

        binding = LayoutIcseehomePopBinding.inflate(LayoutInflater.from(host));

        builder.setView(binding != null ? binding.getRoot() : null);


        DeviceBaseActivity.translateTexts(binding != null ? binding.getRoot() : null);


        dialog = builder.create();
        if (dialog != null) {
            // With cancel disabled, Back and touches outside do not close the dialog, so it closes
            // only through the two buttons.
            dialog.setCancelable(false);
        }
        if (dialog != null) {
            dialog.show();
        }
        // Window styling runs after show(): 40% dim behind the dialog, full width, height wrapping
        // the content, and a transparent drawable so the layout's own shape is visible.
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.4f);
            window.setBackgroundDrawable(host.getResources().getDrawable(R.drawable.shape_tran));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // The install state is captured once here and reused by the click lambda, so the action
        // matches the button text that was shown even if apps are installed or removed while the
        // dialog is open.
        boolean hasJlink = AppUtils.isAppInstalled(host, PACKAGE_JLINK);
        boolean hasJlinkIot = AppUtils.isAppInstalled(host, PACKAGE_JLINK_IOT);

        // getBrandLabel checks the install state again on its own. The "TR_LinkJlink_title"
        // template receives the label as its format argument.
        String logicArg = getBrandLabel(host);
        // 2) 格式化字符串
        String fullText = String.format(FunSDK.TS("TR_LinkJlink_title"), logicArg);

        // 3) 构造 SpannableString
        SpannableString spannableString = new SpannableString(fullText);

        // 4) 找到 logicArg 在 fullText 中的区间
        int start = StringsKt.indexOf(fullText, logicArg, 0, false);
        // start..end covers exactly the label's characters. For example, a 12-character label
        // found at index 5 is colored over 5..17.
        int end = start + logicArg.length();

        // 5) 设置前景色 span
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(host.getColor(R.color.theme_color));
        spannableString.setSpan(
                colorSpan,
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // 6) 设置到 TextView
        if (binding != null) {
            binding.tvContent.setText(spannableString);

            // The button reads "TR_Install" only when neither app is installed; otherwise it reads
            // "open".
            binding.tvOpen.setText(FunSDK.TS(!hasJlink && !hasJlinkIot ? "TR_Install" : "open"));
            binding.llOpenICSeeHome.setOnClickListener(
                    v -> onInstallClick(host, hasJlink, hasJlinkIot, this, v)
            );

            binding.tvCancel.setOnClickListener(
                    v -> onCloseClick(this, v)
            );

        }


    }

    /**
     * Picks the bracketed label with this precedence. With SUPPORT_GOOGLE_AD enabled, the
     * PACKAGE_JLINK label wins, and the IOT label appears only when the IOT app alone is
     * installed. Without the flag, the IOT label wins, and the PACKAGE_JLINK label appears only
     * when that app alone is installed. When neither app is installed, the flag decides the same
     * way.
     */
    public final String getBrandLabel(Context activity) {
        boolean hasJlink = AppUtils.isAppInstalled(activity, JlinkInstallDialog.PACKAGE_JLINK);
        boolean hasJlinkIot = AppUtils.isAppInstalled(activity, JlinkInstallDialog.PACKAGE_JLINK_IOT);
        boolean supportGoogleAd = AppConfig.isKeyEnabled(activity, "SUPPORT_GOOGLE_AD");
        String label;
        if (supportGoogleAd) {
            if (hasJlink) {
                label = "【iCSee Home】";
            } else if (hasJlinkIot) {
                label = "【小峰管家】";
            } else {
                label = "【iCSee Home】";
            }
        } else if (hasJlinkIot) {
            label = "【小峰管家】";
        } else if (hasJlink) {
            label = "【iCSee Home】";
        } else {
            label = "【小峰管家】";
        }

        return label;
    }


    /**
     * 点击打开 / 安装 JLink
     */
    public static void onInstallClick(FragmentActivity activity, boolean hasJlink, boolean hasJlinkIot, JlinkInstallDialog installDialog, View view) {
        // This mirrors getBrandLabel case by case, so the opened package matches the highlighted
        // label. The flag is read fresh, while the install booleans are the ones captured when the
        // dialog was shown.
        if (AppConfig.isKeyEnabled(activity, "SUPPORT_GOOGLE_AD")) {
            if (hasJlink) {
                AppUtils.openOrInstallApp(activity, JlinkInstallDialog.PACKAGE_JLINK);
            } else if (hasJlinkIot) {
                AppUtils.openOrInstallApp(activity, JlinkInstallDialog.PACKAGE_JLINK_IOT);
            } else {
                AppUtils.openOrInstallApp(activity, JlinkInstallDialog.PACKAGE_JLINK);
            }
        } else if (hasJlinkIot) {
            AppUtils.openOrInstallApp(activity, JlinkInstallDialog.PACKAGE_JLINK_IOT);
        } else if (hasJlink) {
            AppUtils.openOrInstallApp(activity, JlinkInstallDialog.PACKAGE_JLINK);
        } else {
            AppUtils.openOrInstallApp(activity, JlinkInstallDialog.PACKAGE_JLINK_IOT);
        }


        // The dialog closes after the launch or install request is made.
        if (installDialog.dialog != null) {
            installDialog.dialog.dismiss();
        }
    }

    /**
     * Cancel only dismisses the dialog and records nothing, so a later showDialog call shows the
     * dialog again.
     */
    public static void onCloseClick(JlinkInstallDialog installDialog, View view) {
        if (installDialog.dialog != null) {
            installDialog.dialog.dismiss();
        }
    }

    public static final class Companion {

    }
}
