/*
 * Holds the views of the activity_network_check layout: a ConstraintLayout root with a nested
 * ConstraintLayout, an ImageView, three TextViews and a title bar. inflate builds the tree and
 * passes it to bind. bind looks up each child by id, then casts the root and hands everything to
 * the constructor. The object only keeps references to those views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.ui.controls.XTitleBar;

public final class ActivityNetworkCheckBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCheck;

  /**
   * Filled from the view whose id is iv_arrow, not ivArrow.
   */
  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView tvClickCheck;

  @NonNull
  public final TextView tvNetResult;

  @NonNull
  public final TextView tvSettingDNS;

  @NonNull
  public final XTitleBar xTitleBar;

  public ActivityNetworkCheckBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCheck, @NonNull ImageView ivArrow, @NonNull TextView tvClickCheck,
      @NonNull TextView tvNetResult, @NonNull TextView tvSettingDNS,
      @NonNull XTitleBar xTitleBar) {
    this.rootView = rootView;
    this.clCheck = clCheck;
    this.ivArrow = ivArrow;
    this.tvClickCheck = tvClickCheck;
    this.tvNetResult = tvNetResult;
    this.tvSettingDNS = tvSettingDNS;
    this.xTitleBar = xTitleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNetworkCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach; the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, and the parent only supplies layout params. Attaching
    // happens in the next step only when asked for, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.activity_network_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetworkCheckBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Lookups run in this order and id keeps the last one tried, so only the first missing child
    // is named. The root's cast to ConstraintLayout comes after all of them, so a missing child is
    // reported before a wrong root type.
    missingId: {
      id = R.id.clCheck;
      ConstraintLayout clCheck = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clCheck == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tvClickCheck;
      TextView tvClickCheck = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvClickCheck == null) {
        break missingId;
      }

      id = R.id.tvNetResult;
      TextView tvNetResult = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNetResult == null) {
        break missingId;
      }

      id = R.id.tvSettingDNS;
      TextView tvSettingDNS = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSettingDNS == null) {
        break missingId;
      }

      id = R.id.xTitleBar;
      XTitleBar xTitleBar = (XTitleBar) ViewBindings.findChildViewById(rootView, id);
      if (xTitleBar == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityNetworkCheckBinding((ConstraintLayout) rootView, clCheck, ivArrow,
          tvClickCheck, tvNetResult, tvSettingDNS, xTitleBar);
    }
    // getResourceName turns the stored id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
