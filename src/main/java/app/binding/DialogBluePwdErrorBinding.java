/*
 * Binds the dialog_blue_pwd_error layout to final fields: an EditText, two ImageViews, five
 * TextViews, two plain Views and a nested ConstraintLayout under a ConstraintLayout root. The
 * inflate overloads defer to bind, which resolves the children by id in a fixed order. It builds
 * the binding only if all are found, and otherwise throws NullPointerException naming the first
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.connect.cofeonline.smart.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogBluePwdErrorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDialog;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final ImageView ivPwdClear;

  @NonNull
  public final ImageView ivPwdVisible;

  @NonNull
  public final View lineBottomCenter;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOK;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvWifiName;

  @NonNull
  public final TextView tvWifiPWDErrorHint;

  @NonNull
  public final View viewLineCenter;

  /**
   * Parameter order differs from field order: rootLayout comes second here though it is declared
   * after lineBottomCenter, so callers must follow this signature, not the field list.
   */
  public DialogBluePwdErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout clDialog,
      @NonNull EditText etPwd, @NonNull ImageView ivPwdClear, @NonNull ImageView ivPwdVisible,
      @NonNull View lineBottomCenter, @NonNull TextView tvCancel, @NonNull TextView tvOK,
      @NonNull TextView tvTips, @NonNull TextView tvWifiName,
      @NonNull TextView tvWifiPWDErrorHint, @NonNull View viewLineCenter) {
    this.rootView = rootView;
    this.clDialog = clDialog;
    this.etPwd = etPwd;
    this.ivPwdClear = ivPwdClear;
    this.ivPwdVisible = ivPwdVisible;
    this.lineBottomCenter = lineBottomCenter;
    this.rootLayout = rootLayout;
    this.tvCancel = tvCancel;
    this.tvOK = tvOK;
    this.tvTips = tvTips;
    this.tvWifiName = tvWifiName;
    this.tvWifiPWDErrorHint = tvWifiPWDErrorHint;
    this.viewLineCenter = viewLineCenter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBluePwdErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBluePwdErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; when attachToParent is true it is added by addView
    // afterwards, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.dialog_blue_pwd_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBluePwdErrorBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    // Lookups follow the order below, so the error names the first absent view in that order; e.g.
    // if etPwd and tvOK are both absent, only the resource name of etPwd appears.
    missingId: {
      // rootLayout is the root view itself, cast rather than looked up, so it equals rootView and
      // throws ClassCastException at once if the root is not a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.clDialog;
      ConstraintLayout clDialog = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clDialog == null) {
        break missingId;
      }

      id = R.id.etPwd;
      // The cast throws ClassCastException if the view with this id is not an EditText; a missing
      // view returns null and takes the break instead.
      EditText etPwd = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.ivPwdClear;
      ImageView ivPwdClear = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPwdClear == null) {
        break missingId;
      }

      id = R.id.ivPwdVisible;
      ImageView ivPwdVisible = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPwdVisible == null) {
        break missingId;
      }

      id = R.id.lineBottomCenter;
      // Divider views are kept as plain View with no cast, so any view type under these ids is
      // accepted.
      View lineBottomCenter = ViewBindings.findChildViewById(rootView, id);
      if (lineBottomCenter == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvOK;
      TextView tvOK = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOK == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvWifiName;
      TextView tvWifiName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWifiName == null) {
        break missingId;
      }

      id = R.id.tvWifiPWDErrorHint;
      TextView tvWifiPWDErrorHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWifiPWDErrorHint == null) {
        break missingId;
      }

      id = R.id.viewLineCenter;
      View viewLineCenter = ViewBindings.findChildViewById(rootView, id);
      if (viewLineCenter == null) {
        break missingId;
      }

      // rootView and rootLayout receive the same object.
      return new DialogBluePwdErrorBinding((ConstraintLayout) rootView, rootLayout, clDialog,
          etPwd, ivPwdClear, ivPwdVisible, lineBottomCenter, tvCancel, tvOK, tvTips, tvWifiName,
          tvWifiPWDErrorHint, viewLineCenter);
    }
    // Reached only through a break, so id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
