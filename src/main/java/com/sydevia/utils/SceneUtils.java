/*
 * Drives the in-app rating flow: a comment dialog asks the user to rate the app or give feedback,
 * and rating opens a store review page chosen by app config and phone ROM. The dialogs' click
 * handlers call the shared static helper, so onRateClick leads to openCommentPage and
 * onFeedbackClick leads to showFeedbackDialog. Stores are tried in a fixed order: Google Play when
 * the SUPPORT_GOOGLE_AD feature is on, else the vivo store on vivo ROMs, else the OPPO market on
 * OPPO ROMs. Other devices get no dialog and no store. Store jumps and comment-dialog displays are
 * reported through EventTracker.
 */
package com.sydevia.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.widget.SimpleTextWatcher;

import app.binding.FeedbackCommentBinding;
import app.binding.LocalFeedbackDialogBinding;
import app.dialog2.BaseBindingDialog;
import app.event.AppEvent;
import app.event.EventTracker;
import app.util.AppUtils;

import kotlin.jvm.functions.Function1;

import java.util.Arrays;

public final class SceneUtils {

    /**
     * Holds the store, dialog and click-handling logic; one instance is shared through the outer
     * helper field.
     */
    public static final class CommentHelper {
        public CommentHelper() {
        }

        /**
         * Static bridge that lets static handlers reach the instance method.
         */
        public static final void callOpenCommentPage(CommentHelper commentHelper, Activity activity) {
            commentHelper.openCommentPage(activity);
        }

        /**
         * Returns the installed version of package s, read as the long version code from Android 9
         * on and the int code before. A package that is not installed gives -1, which stays below
         * the 84000 threshold used by openOppoStore.
         */
        public final long getVersionCode(Context context, String s) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(s, 128);
                if (packageInfo != null) {
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode()
                            : (long) packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return -1L;
        }

        /**
         * Opens uri only in the given package. Starting it for result with request code 100 sends
         * the outcome back to the activity's onActivityResult. Any failure, such as no matching
         * activity, is logged and reported as false.
         */
        public final boolean startViewIntent(Activity context, Uri uri, String s) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setPackage(s);
                intent.setData(uri);
                context.startActivityForResult(intent, 100);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Uses the same checks, in the same order, as showCommentDialog, so rating from that
         * dialog reaches the same store. The tracking event is sent after the store is launched
         * and names the chosen platform.
         */
        public final void openCommentPage(Activity context) {
            if (context == null) {
                return;
            }

            if (AppConfig.isSupported(context, "SUPPORT_GOOGLE_AD")) {
                openGoogleStore(context);
                new EventTracker(AppEvent.CLICK_JUMP_COMMENT)
                        .addParam("comment_platform", "google")
                        .send();
            } else if (RomUtils.getRomType() == RomUtils.RomType.VIVO) {
                openVivoStore(context);
                new EventTracker(AppEvent.CLICK_JUMP_COMMENT)
                        .addParam("comment_platform", "vivo")
                        .send();
            } else if (RomUtils.getRomType() == RomUtils.RomType.OPPO) {
                openOppoStore(context);
                new EventTracker(AppEvent.CLICK_JUMP_COMMENT)
                        .addParam("comment_platform", "oppo")
                        .send();
            }
        }

        /**
         * Opens the Play listing for this app's own package name by web URL, so Android can route
         * it to the Play Store or a browser. With no handler, the error is logged and nothing
         * opens.
         */
        public final void openGoogleStore(Activity context) {
            String th = context.getPackageName();
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + th)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }

        public final boolean openOppoStore(Activity context) {
            // The oaps link targets the comment page for this app's package.
            String th = context.getPackageName();
            String str = "oaps://mk/developer/comment?pkg=" + th;
            boolean result = false;
            long versionCode = getVersionCode(context, "com.heytap.market");
            // The heytap market package is tried first and the oppo market package second, each
            // only at version 84000 or above; the -1 that getVersionCode gives for a missing
            // package fails the check. The result is false when neither package qualifies or the
            // launch fails.
            if (versionCode >= 84000) {
                Uri uri = Uri.parse(str);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "parse(url)");
                result = startViewIntent(context, uri, "com.heytap.market");
            } else if (getVersionCode(context, "com.oppo.market") >= 84000) {
                Uri uri = Uri.parse(str);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "parse(url)");
                result = startViewIntent(context, uri, "com.oppo.market");
            }
            return result;
        }

        public final void openVivoStore(Context context) {
            // The market link for this package is sent only to the vivo store package.
            Uri parse = Uri.parse("market://details?id=" + context.getPackageName() + "&th_name=need_comment");
            Intent intent = new Intent("android.intent.action.VIEW", parse);
            intent.setPackage("com.bbk.appstore");
            context.startActivity(intent);
        }

        public final void showCommentDialog(DeviceBaseActivity context) {
            // A destroyed activity cannot host a dialog, so the call is ignored in that case.
            if (context == null || context.isDestroyed()) {
                return;
            }

            if (AppConfig.isSupported(context, "SUPPORT_GOOGLE_AD") ||
                    RomUtils.getRomType() == RomUtils.RomType.VIVO ||
                    RomUtils.getRomType() == RomUtils.RomType.OPPO) {

                new CommentDialog(context, CommentDialogFactory.INSTANCE).show(context);

                new EventTracker(AppEvent.SHOW_COMMENT_DIALOG)
                        .send();
            }
        }

        public final void showFeedbackDialog(DeviceBaseActivity baseActivity) {
            if (baseActivity == null || baseActivity.isDestroyed()) {
                return;
            }

            new FeedbackDialog(baseActivity, FeedbackDialogFactory.INSTANCE).show(baseActivity);
        }

        /**
         * Lets the outer class build the shared helper; the marker argument is ignored and may be
         * null.
         */
        public CommentHelper(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Opens the store review page through the shared helper, then closes the comment dialog.
         */
        public static final void onRateClick(DeviceBaseActivity activity, androidx.appcompat.app.AlertDialog dialog, View it) {
            callOpenCommentPage(helper, activity);
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Replaces the comment dialog with the feedback dialog and records the choice; the new
         * dialog is shown before this one is dismissed.
         */
        public static final void onFeedbackClick(DeviceBaseActivity activity, androidx.appcompat.app.AlertDialog dialog, View it) {
            helper.showFeedbackDialog(activity);

            new EventTracker(AppEvent.CLICK_COMMENT_FEEDBACK)
                    .send();

            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public static final void dismissDialog(androidx.appcompat.app.AlertDialog dialog, View it) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Rating prompt with close, feedback and rate actions. It keeps the activity so the
         * handlers can open the store or the feedback dialog from it.
         */
        public static final class CommentDialog extends BaseBindingDialog<FeedbackCommentBinding> {
            private final DeviceBaseActivity baseActivity;

            public CommentDialog(DeviceBaseActivity baseActivity, CommentDialogFactory factory) {
                super(factory, false, 2, null);
                this.baseActivity = baseActivity;
            }

            /**
             * The binding may be null, and then no listener or title is set.
             */
            @Override
            public void bindContent(FeedbackCommentBinding binding, androidx.appcompat.app.AlertDialog dialog) {
                if (binding != null) {
                    ImageView imageView = binding.ivClose;
                    if (imageView != null) {
                        imageView.setOnClickListener(it -> {
                            dismissDialog(dialog, it);
                        });
                    }
                }

                if (binding != null) {
                    TextView textView = binding.tvFeed;
                    if (textView != null) {
                        textView.setOnClickListener(it -> {
                            onFeedbackClick(baseActivity, dialog, it);
                        });
                    }
                }

                if (binding != null) {
                    TextView textView = binding.tvConfirm;
                    if (textView != null) {
                        textView.setOnClickListener(it -> {
                            onRateClick(baseActivity, dialog, it);
                        });
                    }
                }

                // The title is the localized "TR_Feedback_Dialog_Tips1" text with the app name
                // filled into its format placeholder.
                TextView textView = binding != null ? binding.tvTitle : null;
                if (textView != null) {
                    kotlin.jvm.internal.StringCompanionObject stringCompanion = kotlin.jvm.internal.StringCompanionObject.INSTANCE;
                    String feedbackTip = FunSDK.TS("TR_Feedback_Dialog_Tips1");
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(feedbackTip, "TS(\"TR_Feedback_Dialog_Tips1\")");
                    String string = String.format(feedbackTip, Arrays.copyOf(new Object[]{AppUtils.getAppName(baseActivity)}, 1));
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "format(format, *args)");
                    textView.setText(string);
                }
            }
        }

        /**
         * Tells BaseBindingDialog how to inflate the comment layout; the single INSTANCE is reused
         * for every dialog.
         */
        public static final class CommentDialogFactory implements Function1<LayoutInflater, FeedbackCommentBinding> {
            public static final CommentDialogFactory INSTANCE = new CommentDialogFactory();

            @Override
            public final FeedbackCommentBinding invoke(LayoutInflater p0) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p0, "p0");
                return FeedbackCommentBinding.inflate(p0);
            }

            public CommentDialogFactory() {
            }
        }

        /**
         * Free-text feedback form with a close button, a live character counter and a send button.
         */
        public static final class FeedbackDialog extends BaseBindingDialog<LocalFeedbackDialogBinding> {
            private final DeviceBaseActivity baseActivity;

            public FeedbackDialog(DeviceBaseActivity baseActivity, FeedbackDialogFactory factory) {
                super(factory, false, 2, null);
                this.baseActivity = baseActivity;
            }

            @Override
            public void bindContent(LocalFeedbackDialogBinding binding, androidx.appcompat.app.AlertDialog dialog) {
                if (binding != null) {
                    ImageView imageView = binding.ivClose;
                    if (imageView != null) {
                        imageView.setOnClickListener(it -> {
                            onCloseClick(dialog, it);
                        });
                    }
                }

                if (binding != null) {
                    EditText editText = binding.etComment;
                    if (editText != null) {
                        editText.addTextChangedListener(new FeedbackTextWatcher(binding));
                    }
                }

                if (binding != null) {
                    TextView textView = binding.tvConfirm;
                    if (textView != null) {
                        textView.setOnClickListener(it -> {
                            onSendClick(binding, baseActivity, dialog, it);
                        });
                    }
                }
            }

            /**
             * Checks run in order: empty text shows a content prompt, no network shows a
             * network-disabled prompt, and otherwise a success toast appears and the dialog
             * closes. The dialog stays open in both failure cases.
             */
            public static final void onSendClick(LocalFeedbackDialogBinding binding, DeviceBaseActivity activity, androidx.appcompat.app.AlertDialog dialog, View it) {
                if (TextUtils.isEmpty(binding.etComment.getText())) {
                    ToastUtils.showToast("content_is_null");
                } else if (NetworkUtils.getNetworkType(activity) == NetworkUtils.NETWORK_NONE) {
                    ToastUtils.showToast(FunSDK.TS("network_disabled"));
                } else {
                    ToastUtils.showToast("feedback_send_success");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }

            public static final void onCloseClick(androidx.appcompat.app.AlertDialog dialog, View it) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            /**
             * Updates the counter below the input after each change, so 12 typed characters show
             * "12/200". It only displays the count and does not cut the text.
             */
            public static final class FeedbackTextWatcher extends SimpleTextWatcher {
                private final LocalFeedbackDialogBinding binding;

                public FeedbackTextWatcher(LocalFeedbackDialogBinding binding) {
                    super();
                    this.binding = binding;
                }

                @Override
                public void onTextChanged(String text) {
                    binding.tvInputIndex.setText((text != null ? text.length() : 0) + "/200");
                }
            }
        }

        /**
         * Inflates the feedback layout for BaseBindingDialog; it is shared through INSTANCE.
         */
        public static final class FeedbackDialogFactory implements Function1<LayoutInflater, LocalFeedbackDialogBinding> {
            public static final FeedbackDialogFactory INSTANCE = new FeedbackDialogFactory();

            @Override
            public final LocalFeedbackDialogBinding invoke(LayoutInflater p0) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p0, "p0");
                return LocalFeedbackDialogBinding.inflate(p0);
            }

            public FeedbackDialogFactory() {
            }
        }
    }

    /**
     * Shared instance used by the static click handlers and by the callOpenCommentPage bridge.
     */
    public static final CommentHelper helper = new CommentHelper(null);
}
