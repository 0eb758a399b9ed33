/*
 * Gives typed access to the register screen's views: the close and register buttons, the email and
 * password fields, the rule icons and texts, the country row and the error text. inflate builds
 * the layout and passes it to bind. bind must find all fifteen children before the constructor
 * runs, so a built binding never holds null. A missing child ends in a NullPointerException naming
 * its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;

/**
 * ViewBinding类，用于在代码中访问XML中的视图（activity_register）。
 */
public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnRegister;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etInputPassword;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivRuleLength;

  @NonNull
  public final ImageView ivRuleLetters;

  @NonNull
  public final ImageView ivShowPassword;

  @NonNull
  public final LinearLayout layoutCountry;

  @NonNull
  public final TextView tvAreaCode;

  @NonNull
  public final TextView tvCountryName;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final TextView tvRuleLength;

  @NonNull
  public final TextView tvRuleLetters;

  @NonNull
  public final TextView tvRuleSpecial;

  /**
   * Stores the views as given, with no null check. Only bind guarantees they are all present.
   */
  public ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnRegister, @NonNull EditText etEmail, @NonNull EditText etInputPassword,
      @NonNull ImageView ivClear, @NonNull ImageView ivRuleLength, @NonNull ImageView ivRuleLetters,
      @NonNull ImageView ivShowPassword, @NonNull LinearLayout layoutCountry,
      @NonNull TextView tvAreaCode, @NonNull TextView tvCountryName, @NonNull TextView tvErrorMsg,
      @NonNull TextView tvRuleLength, @NonNull TextView tvRuleLetters,
      @NonNull TextView tvRuleSpecial) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnRegister = btnRegister;
    this.etEmail = etEmail;
    this.etInputPassword = etInputPassword;
    this.ivClear = ivClear;
    this.ivRuleLength = ivRuleLength;
    this.ivRuleLetters = ivRuleLetters;
    this.ivShowPassword = ivShowPassword;
    this.layoutCountry = layoutCountry;
    this.tvAreaCode = tvAreaCode;
    this.tvCountryName = tvCountryName;
    this.tvErrorMsg = tvErrorMsg;
    this.tvRuleLength = tvRuleLength;
    this.tvRuleLetters = tvRuleLetters;
    this.tvRuleSpecial = tvRuleSpecial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the layout gets default layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a break leaves id naming the first child that is absent.
    int id;
    // The block ends only by a break, because the success path returns from inside it; the lines
    // after the block therefore run only when a child is missing.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      TextView btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etInputPassword;
      EditText etInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (etInputPassword == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivRuleLength;
      ImageView ivRuleLength = ViewBindings.findChildViewById(rootView, id);
      if (ivRuleLength == null) {
        break missingId;
      }

      id = R.id.ivRuleLetters;
      ImageView ivRuleLetters = ViewBindings.findChildViewById(rootView, id);
      if (ivRuleLetters == null) {
        break missingId;
      }

      id = R.id.ivShowPassword;
      ImageView ivShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivShowPassword == null) {
        break missingId;
      }

      id = R.id.layoutCountry;
      // The result is cast to LinearLayout when it is assigned. A view of another type under this
      // id therefore throws ClassCastException here instead of reaching the missing-id path.
      LinearLayout layoutCountry = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountry == null) {
        break missingId;
      }

      id = R.id.tvAreaCode;
      TextView tvAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (tvAreaCode == null) {
        break missingId;
      }

      id = R.id.tvCountryName;
      TextView tvCountryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryName == null) {
        break missingId;
      }

      id = R.id.tvErrorMsg;
      TextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      id = R.id.tvRuleLength;
      TextView tvRuleLength = ViewBindings.findChildViewById(rootView, id);
      if (tvRuleLength == null) {
        break missingId;
      }

      id = R.id.tvRuleLetters;
      TextView tvRuleLetters = ViewBindings.findChildViewById(rootView, id);
      if (tvRuleLetters == null) {
        break missingId;
      }

      id = R.id.tvRuleSpecial;
      TextView tvRuleSpecial = ViewBindings.findChildViewById(rootView, id);
      if (tvRuleSpecial == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The arguments follow the constructor's
      // parameter order, and the cast needs the root to be a LinearLayout.
      return new ActivityRegisterBinding((LinearLayout) rootView, btnClose, btnRegister, etEmail,
          etInputPassword, ivClear, ivRuleLength, ivRuleLetters, ivShowPassword, layoutCountry,
          tvAreaCode, tvCountryName, tvErrorMsg, tvRuleLength, tvRuleLetters, tvRuleSpecial);
    }
    // For example, if etEmail is absent, id still holds R.id.etEmail and the message ends in
    // id/etEmail.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception signals a layout that does not match this binding; it does not come from a
    // null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
