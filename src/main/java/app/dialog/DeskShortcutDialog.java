/*
 * Shows, after a home-screen shortcut is added, either a short success snackbar or a centered hint
 * dialog, depending on the saved "DESK_NO_HINT" preference. showDeskDialog reads that flag. When
 * it is set, the method goes straight to showSuccessSnackbar. Otherwise it builds and shows the
 * dialog and wires its three text buttons. Both the snackbar action and the dialog's more button
 * lead to showHelpDialog, which dismisses the dialog held in the field and opens a help page
 * chosen by locale. The binding and dialog fields are replaced each time the dialog is built, and
 * the listeners read those fields when clicked.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.connect.cofeonline.smart.R;
import com.google.android.material.snackbar.Snackbar;
import com.lib.FunSDK;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.dialog.WebViewDlg;
import com.sydevia.utils.LocaleUtils;

import app.binding.DialogDeskHintBinding;
import app.util.PreferenceHelper;

import java.util.Arrays;

public final class DeskShortcutDialog {

    /**
     * View binding for the most recently inflated hint layout; the back button's listener reads
     * the no-hint toggle through this field at click time.
     */
    public DialogDeskHintBinding binding;

    /**
     * Dialog built by the last showDeskDialog call that reached the dialog path; it stays null
     * while only the snackbar path has run.
     */
    public AlertDialog dialog;

    @SuppressLint("SetTextI18n")
    public final void showDeskDialog(DeviceBaseActivity deviceBaseActivity, View view) {

        // Both arguments are required: the activity supplies preferences, resources and the
        // fragment manager, and the view anchors the snackbar.
        if (deviceBaseActivity == null || view == null) {
            return;
        }

        PreferenceHelper preferences = PreferenceHelper.getInstance(deviceBaseActivity);
        // Defaults to false, so the hint dialog keeps appearing until the back button is pressed
        // with the no-hint toggle selected.
        boolean nohint = preferences.getBoolean("DESK_NO_HINT", false);
        if (nohint) {
            showSuccessSnackbar(deviceBaseActivity, view);
            return;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(deviceBaseActivity);
        binding = DialogDeskHintBinding.inflate(LayoutInflater.from(deviceBaseActivity));
        builder.setView(binding != null ? binding.getRoot() : null);
        DeviceBaseActivity.translateTexts(binding != null ? binding.getRoot() : null);

        dialog = builder.create();
        if (dialog != null) {
            dialog.setCancelable(true);
        }

        if (dialog != null) {
            // Window gravity, dim, background and size are applied after show(), once the dialog's
            // window has been set up.
            dialog.show();
        }

        Window window = null;
        if (dialog != null) {
            window = dialog.getWindow();
        }
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        if (window != null) {
            window.setDimAmount(0.4f);
        }
        if (window != null) {
            window.setBackgroundDrawable(deviceBaseActivity.getResources().getDrawable(R.drawable.shape_tran));
        }
        if (window != null) {
            // Full screen width, with height wrapping the inflated content.
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView contentView = binding != null ? binding.tvDeskDialogContext : null;
        if (contentView != null) {
            String str = FunSDK.TS("TR_CLOUD_add_Desk_Content");
            // The translated template takes one format argument, the app name; Arrays.copyOf here
            // just yields the one-element varargs array. For example a template "Add %s to desk"
            // with app name "X" becomes "Add X to desk". A template without a specifier ignores
            // the extra argument.
            String format = String.format(str, Arrays.copyOf(new Object[]{deviceBaseActivity.getResources().getString(R.string.app_name)}, 1));
            contentView.setText(format);
        }

        TextView backView = binding != null ? binding.tvDeskDialogBack : null;
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // Remember whether the user asked not to show this hint again
                    PreferenceHelper preferences = PreferenceHelper.getInstance(deviceBaseActivity);
                    // Reads the field rather than a captured local, so the toggle of the latest
                    // inflated layout decides the stored flag.
                    DialogDeskHintBinding binding = DeskShortcutDialog.this.binding;
                    boolean noHint = binding != null && binding.tvDeskDialogNoHint != null
                            && binding.tvDeskDialogNoHint.isSelected();
                    // Only this button saves the preference; cancelling the dialog by the back key
                    // or an outside touch leaves the stored value unchanged.
                    preferences.putBoolean("DESK_NO_HINT", noHint);
                }
            });
        }

        TextView moreView = binding != null ? binding.tvDeskDialogMore : null;
        if (moreView != null) {
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // showHelpDialog dismisses this hint dialog before opening the help page.
                    showHelpDialog(deviceBaseActivity);
                }
            });
        }

        TextView noHintView = binding != null ? binding.tvDeskDialogNoHint : null;
        if (noHintView != null) {
            noHintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Flips the selected state; the back button later stores this state as the
                    // no-hint flag.
                    view.setSelected(true != view.isSelected());
                }
            });
        }
    }


    public final void showSuccessSnackbar(final DeviceBaseActivity deviceBaseActivity, View view) {
        // Anchored to the given view with a short duration; its action opens the same help page as
        // the dialog's more button.
        Snackbar snackbar = Snackbar.make(view, FunSDK.TS("add_success"), Snackbar.LENGTH_SHORT);
        snackbar.setAction(FunSDK.TS("TR_CLOUD_Get_Detail"), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showHelpDialog(deviceBaseActivity);
            }
        }).show();
    }

    public final void showHelpDialog(DeviceBaseActivity deviceBaseActivity) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // When LocaleUtils.isChinaLocale is true, the page is opened with a Chinese language
        // parameter and title. Any other locale gets the English page. Both are shown on the
        // activity's fragment manager under the tag "Desk_Top".
        if (LocaleUtils.isChinaLocale(deviceBaseActivity)) {
            new WebViewDlg("https://docs.example/developers/textInformationConfig/pre/6.html?language=zh_CN", "为什么添加到桌面后桌面上找不到设备图标")
                    .show(deviceBaseActivity.getSupportFragmentManager(), "Desk_Top");

        } else {
            new WebViewDlg("https://docs.example/developers/textInformationConfig/pre/6.html?language=en", "Why you can't find the device icon after created Home screen shortcuts")
                    .show(deviceBaseActivity.getSupportFragmentManager(), "Desk_Top");
        }
    }
}
