/*
 * Gives typed access to the activity_regsiter_email_link view tree: two image views, the
 * llOtherLogin layout with five ButtonCheck controls, and the text views for the email wait and
 * resend state. inflate produces the tree and hands its root to bind. bind looks up thirteen ids
 * in a fixed order and either builds the binding from all of them or throws a NullPointerException
 * naming the first id not found. Fields are final and set once, so the binding never queries the
 * tree again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.ui.controls.ButtonCheck;

public final class RegisterEmailLinkBinding implements ViewBinding {
  /**
   * Root of the tree. bind casts the given view to ConstraintLayout only at its final return, so
   * any other root type fails with a ClassCastException after all lookups have succeeded.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEmail;

  @NonNull
  public final LinearLayout llOtherLogin;

  /**
   * Field names drop the m prefix of their ids, so this field is bound from
   * R.id.mBtnLoginByFacebook; the other four ButtonCheck fields follow the same pattern.
   */
  @NonNull
  public final ButtonCheck btnLoginByFacebook;

  @NonNull
  public final ButtonCheck btnLoginByGoogle;

  @NonNull
  public final ButtonCheck btnLoginByLine;

  @NonNull
  public final ButtonCheck btnLoginByPhone;

  @NonNull
  public final ButtonCheck btnLoginByWeChat;

  /**
   * Bound from R.id.quick_login, whose name differs from the field's.
   */
  @NonNull
  public final TextView tvQuickLogin;

  @NonNull
  public final TextView tvEmailHint;

  @NonNull
  public final TextView tvReSend;

  @NonNull
  public final TextView tvResendText;

  @NonNull
  public final TextView tvWaitEmailText;

  /**
   * Stores each reference as given, with no null checks; bind is the path that guarantees all of
   * them are present.
   */
  public RegisterEmailLinkBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivEmail, @NonNull LinearLayout llOtherLogin,
      @NonNull ButtonCheck btnLoginByFacebook, @NonNull ButtonCheck btnLoginByGoogle,
      @NonNull ButtonCheck btnLoginByLine, @NonNull ButtonCheck btnLoginByPhone,
      @NonNull ButtonCheck btnLoginByWeChat, @NonNull TextView tvQuickLogin,
      @NonNull TextView tvEmailHint, @NonNull TextView tvReSend, @NonNull TextView tvResendText,
      @NonNull TextView tvWaitEmailText) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivEmail = ivEmail;
    this.llOtherLogin = llOtherLogin;
    this.btnLoginByFacebook = btnLoginByFacebook;
    this.btnLoginByGoogle = btnLoginByGoogle;
    this.btnLoginByLine = btnLoginByLine;
    this.btnLoginByPhone = btnLoginByPhone;
    this.btnLoginByWeChat = btnLoginByWeChat;
    this.tvQuickLogin = tvQuickLogin;
    this.tvEmailHint = tvEmailHint;
    this.tvReSend = tvReSend;
    this.tvResendText = tvResendText;
    this.tvWaitEmailText = tvWaitEmailText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterEmailLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so layout params declared on the layout's root are not applied and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterEmailLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The resource name is spelled regsiter and must match the layout file exactly. attachToRoot
    // is false here; when attachToParent is true the view is added afterwards, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_regsiter_email_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterEmailLinkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is updated before every search, so whichever break fires leaves id naming the missing
    // view. For example, with tvReSend absent, the ten earlier lookups succeed and id is
    // R.id.tvReSend at the throw.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEmail;
      ImageView ivEmail = ViewBindings.findChildViewById(rootView, id);
      if (ivEmail == null) {
        break missingId;
      }

      id = R.id.llOtherLogin;
      LinearLayout llOtherLogin = ViewBindings.findChildViewById(rootView, id);
      if (llOtherLogin == null) {
        break missingId;
      }

      id = R.id.mBtnLoginByFacebook;
      ButtonCheck btnLoginByFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginByFacebook == null) {
        break missingId;
      }

      id = R.id.mBtnLoginByGoogle;
      ButtonCheck btnLoginByGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginByGoogle == null) {
        break missingId;
      }

      id = R.id.mBtnLoginByLine;
      ButtonCheck btnLoginByLine = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginByLine == null) {
        break missingId;
      }

      id = R.id.mBtnLoginByPhone;
      ButtonCheck btnLoginByPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginByPhone == null) {
        break missingId;
      }

      id = R.id.mBtnLoginByWeChat;
      ButtonCheck btnLoginByWeChat = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginByWeChat == null) {
        break missingId;
      }

      id = R.id.quick_login;
      TextView tvQuickLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickLogin == null) {
        break missingId;
      }

      id = R.id.tvEmailHint;
      TextView tvEmailHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailHint == null) {
        break missingId;
      }

      id = R.id.tvReSend;
      TextView tvReSend = ViewBindings.findChildViewById(rootView, id);
      if (tvReSend == null) {
        break missingId;
      }

      id = R.id.tvResendText;
      TextView tvResendText = ViewBindings.findChildViewById(rootView, id);
      if (tvResendText == null) {
        break missingId;
      }

      id = R.id.tvWaitEmailText;
      TextView tvWaitEmailText = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitEmailText == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list. Neighbouring ButtonCheck and
      // TextView parameters share types, so a swap would still compile.
      return new RegisterEmailLinkBinding((ConstraintLayout) rootView, ivBack, ivEmail,
          llOtherLogin, btnLoginByFacebook, btnLoginByGoogle, btnLoginByLine, btnLoginByPhone,
          btnLoginByWeChat, tvQuickLogin, tvEmailHint, tvReSend, tvResendText, tvWaitEmailText);
    }
    // getResourceName yields the full resource name for the message; the views already found are
    // discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
