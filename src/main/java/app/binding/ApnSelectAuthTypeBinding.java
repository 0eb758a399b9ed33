/*
 * Binds the apn_select_authrntication_type_layout layout. The inflate overloads build the tree and
 * pass its root to bind, which finds the child views by id and, with the root, constructs the
 * binding, or throws naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;

public final class ApnSelectAuthTypeBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final RecyclerView rlSetting;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds the views exactly as passed; only bind checks that they exist.
   */
  public ApnSelectAuthTypeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCancel,
      @NonNull RecyclerView rlSetting, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.rlSetting = rlSetting;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApnSelectAuthTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApnSelectAuthTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent so the root gets layout params, but attaches by hand; with
    // attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.apn_select_authrntication_type_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApnSelectAuthTypeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups stop at the first missing view, leaving id set to it for the message below. The root
    // cast on return throws ClassCastException if the root is not a ConstraintLayout.
    missingId: {
      id = R.id.ivCancel;
      ImageView ivCancel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.rlSetting;
      RecyclerView rlSetting = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rlSetting == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ApnSelectAuthTypeBinding((ConstraintLayout) rootView, ivCancel, rlSetting, tvTitle);
    }
    // The message carries the full resource name of the absent id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
