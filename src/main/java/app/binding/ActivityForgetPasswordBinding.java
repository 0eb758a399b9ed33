/*
 * Gives typed access to the ten views of the password-recovery layout: the root and nine named
 * children. inflate creates the layout and hands its root to bind. bind finds each child by id in
 * a fixed order and fails with NullPointerException naming the first id it cannot find. Only after
 * all nine lookups succeed does bind cast the root and build the binding. The class keeps no other
 * state, and each field is final.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;

public final class ActivityForgetPasswordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout clSelectCountry;

  @NonNull
  public final EditText etInputUsername;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final TextView tvAreaCode;

  @NonNull
  public final TextView tvCountryName;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final TextView tvRetrievePassword;

  @NonNull
  public final AppCompatButton tvToNext;

  public ActivityForgetPasswordBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout clSelectCountry, @NonNull EditText etInputUsername,
      @NonNull ImageView ivBack, @NonNull ImageView ivClear, @NonNull TextView tvAreaCode,
      @NonNull TextView tvCountryName, @NonNull TextView tvErrorMsg,
      @NonNull TextView tvRetrievePassword, @NonNull AppCompatButton tvToNext) {
    this.root = root;
    this.clSelectCountry = clSelectCountry;
    this.etInputUsername = etInputUsername;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.tvAreaCode = tvAreaCode;
    this.tvCountryName = tvCountryName;
    this.tvErrorMsg = tvErrorMsg;
    this.tvRetrievePassword = tvRetrievePassword;
    this.tvToNext = tvToNext;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root, which is what bind
    // expects. The parent is still passed so that it can supply layout params.
    View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
    if (attachToParent) {
      // Attaching happens only on request, and it needs a non-null parent; a null parent here
      // throws NullPointerException from addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPasswordBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The checks run in field order and stop at the first miss. If clSelectCountry and tvToNext
      // are both absent, only clSelectCountry is reported.
      id = R.id.clSelectCountry;
      ConstraintLayout clSelectCountry = ViewBindings.findChildViewById(rootView, id);
      if (clSelectCountry == null) {
        break missingId;
      }

      id = R.id.etInputUsername;
      EditText etInputUsername = ViewBindings.findChildViewById(rootView, id);
      if (etInputUsername == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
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

      id = R.id.tvRetrievePassword;
      TextView tvRetrievePassword = ViewBindings.findChildViewById(rootView, id);
      if (tvRetrievePassword == null) {
        break missingId;
      }

      id = R.id.tvToNext;
      AppCompatButton tvToNext = ViewBindings.findChildViewById(rootView, id);
      if (tvToNext == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after all nine lookups have passed. A root
      // of any other type throws ClassCastException rather than the missing-view error.
      return new ActivityForgetPasswordBinding((ConstraintLayout) rootView, clSelectCountry,
          etInputUsername, ivBack, ivClear, tvAreaCode, tvCountryName, tvErrorMsg, tvRetrievePassword,
          tvToNext);
    }
    // Reached only by a break, so id is the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
