/*
 * Shows a web page in a bottom-anchored dialog whose height is the screen height minus 100 dp.
 * showWebPopup inflates the layout, shows the dialog, then sizes its window and root layout. It
 * also wires a close icon and a back icon, configures the WebView and loads the given URL. The
 * binding and dialog fields hold the latest instance, and both click listeners read them at click
 * time. The back icon steps through the WebView's history before it closes the dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.connect.cofeonline.smart.R;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.utils.ViewUtilsKt;

import app.binding.DialogPrivacyBinding;
import app.util.AppUtils;

public final class WebPopup {

    public DialogPrivacyBinding binding;
    public AlertDialog dialog;

    @SuppressLint({"ResourceAsColor", "SetJavaScriptEnabled"})
    public final void showWebPopup(DeviceBaseActivity deviceBaseActivity, String url) {
        // Nothing is shown for a missing activity or a null or empty URL; TextUtils.isEmpty treats
        // null and "" alike.
        if (deviceBaseActivity == null || TextUtils.isEmpty(url)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(deviceBaseActivity);
        this.binding = DialogPrivacyBinding.inflate(LayoutInflater.from(deviceBaseActivity));
        DialogPrivacyBinding dialogPrivacyBinding = this.binding;
        View view;
        if (dialogPrivacyBinding != null) {
            view = dialogPrivacyBinding.getRoot();
        } else {
            view = null;
        }

        builder.setView(view);
        this.dialog = builder.create();

        AlertDialog alertDialog;
        if (this.dialog != null) {
            alertDialog = this.dialog;
            alertDialog.setCancelable(true);
        }

        alertDialog = this.dialog;
        if (alertDialog != null) {
            // The window settings below come after show(), once the dialog's window has been set
            // up.
            alertDialog.show();
        }

        Window window = null;

        alertDialog = this.dialog;
        if (alertDialog != null) {
            window = alertDialog.getWindow();
        }
        if (window != null) {
            // Anchored to the bottom edge, full width, with a 0.4 dim over the activity behind.
            window.setGravity(Gravity.BOTTOM);
        }
        if (window != null) {
            window.setDimAmount(0.4f);
        }
        if (window != null) {
            window.setBackgroundDrawable(deviceBaseActivity.getResources().getDrawable(R.drawable.shape_tran));
        }
        if (window != null) {
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }


        ViewGroup.LayoutParams layoutParams = null;
        DialogPrivacyBinding dialogPrivacyBinding1 = binding;
        if (dialogPrivacyBinding1 != null) {
            ViewGroup rootLayout = dialogPrivacyBinding1.clRoot;
            if (rootLayout != null) {
                layoutParams = rootLayout.getLayoutParams();
            }
        }
        if (layoutParams != null) {
            // Replaces the root's height with screen height minus 100 dp converted to pixels. For
            // example, on a 2400 px screen where 100 dp is 300 px, the root becomes 2100 px tall.
            // If clRoot is null, layoutParams stays null and nothing is resized.
            layoutParams.height = AppUtils.getScreenHeight(deviceBaseActivity) - ViewUtilsKt.dipToPx(100);
        }
        DialogPrivacyBinding dialogPrivacyBinding2 = binding;
        ViewGroup rootLayout = null;
        if (dialogPrivacyBinding2 != null) {
            rootLayout = dialogPrivacyBinding2.clRoot;
        }
        if (rootLayout != null) {
            // Reassigning the params makes the root request a new layout with the changed height.
            rootLayout.setLayoutParams(layoutParams);
        }

        DialogPrivacyBinding dialogPrivacyBinding3 = binding;
        if (dialogPrivacyBinding3 != null) {
            ImageView imageView = dialogPrivacyBinding3.ivClose;
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Reads the field at click time, so it closes the dialog created by the
                        // latest call.
                        AlertDialog alertDialog2 = WebPopup.this.dialog;
                        if (alertDialog2 != null) {
                            alertDialog2.dismiss();
                        }
                    }
                });
            }
        }

        DialogPrivacyBinding dialogPrivacyBinding4 = binding;
        if (dialogPrivacyBinding4 != null) {
            ImageView imageView = dialogPrivacyBinding4.ivBack;
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Go back in the page history if possible, otherwise close the popup
                        DialogPrivacyBinding dialogPrivacyBinding4 = WebPopup.this.binding;
                        boolean z = false;
                        if (dialogPrivacyBinding4 != null) {
                            WebView webView = dialogPrivacyBinding4.webView;
                            // canGoBack is true only after the WebView has navigated past the
                            // first page it loaded. If only one page has loaded, a tap closes the
                            // popup.
                            if (webView != null && webView.canGoBack()) {
                                z = true;
                            }
                        }
                        if (z) {
                            DialogPrivacyBinding dialogPrivacyBinding5 = WebPopup.this.binding;
                            if (dialogPrivacyBinding5 != null) {
                                WebView webView2 = dialogPrivacyBinding5.webView;
                                if (webView2 != null) {
                                    webView2.goBack();
                                }
                            }
                        } else {
                            AlertDialog alertDialog2 = WebPopup.this.dialog;
                            if (alertDialog2 != null) {
                                alertDialog2.dismiss();
                            }
                        }
                    }
                });
            }
        }

        DialogPrivacyBinding dialogPrivacyBinding5 = binding;
        WebSettings settings = null;
        if (dialogPrivacyBinding5 != null) {
            WebView webView = dialogPrivacyBinding5.webView;
            if (webView != null) {
                settings = webView.getSettings();
            }
        }
        if (settings != null) {
            // JavaScript and DOM storage are enabled so that scripted pages and pages using web
            // storage can run.
            settings.setJavaScriptEnabled(true);
        }
        if (settings != null) {
            settings.setDomStorageEnabled(true);
        }
        // Remote debugging of web contents is on only when the app is built debuggable; this
        // static switch applies to every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(
                (deviceBaseActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (settings != null) {
            settings.setLoadWithOverviewMode(true);
        }
        if (settings != null) {
            // LOAD_NO_CACHE fetches every resource from the network, so the page reflects current
            // server content and does not load from cache when offline.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        DialogPrivacyBinding dialogPrivacyBinding6 = this.binding;
        if (dialogPrivacyBinding6 != null) {
            WebView webView = dialogPrivacyBinding6.webView;
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
        DialogPrivacyBinding dialogPrivacyBinding7 = this.binding;
        WebView webView = null;
        if (dialogPrivacyBinding7 != null) {
            webView = dialogPrivacyBinding7.webView;
        }

        if (webView != null) {
            // A WebViewClient keeps followed links inside this WebView, which builds the history
            // the back icon walks through.
            webView.setWebViewClient(new PopupWebViewClient());
        }

    }

}
