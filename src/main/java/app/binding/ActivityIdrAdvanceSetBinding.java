/*
 * Gives typed access to the views of the advanced-settings layout: a title bar, a list item and
 * the root. inflate creates the layout and passes the root to bind. bind looks up the two children
 * by id and fails on the first one missing. clBody is not looked up; it is the root view itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

public final class ActivityIdrAdvanceSetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final XTitleBar idrAdvanceTitle;

  @NonNull
  public final ConstraintLayout clBody;

  @NonNull
  public final ListSelectItem lsiNetWorkSwitch;

  public ActivityIdrAdvanceSetBinding(@NonNull ConstraintLayout root,
      @NonNull XTitleBar idrAdvanceTitle, @NonNull ConstraintLayout clBody,
      @NonNull ListSelectItem lsiNetWorkSwitch) {
    this.root = root;
    this.idrAdvanceTitle = idrAdvanceTitle;
    this.clBody = clBody;
    this.lsiNetWorkSwitch = lsiNetWorkSwitch;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityIdrAdvanceSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIdrAdvanceSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root; attaching, if asked for, is
    // done on the next lines.
    View root = inflater.inflate(R.layout.activity_idr_advance_set, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIdrAdvanceSetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.idrAdvanceTitle;
      XTitleBar idrAdvanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (idrAdvanceTitle == null) {
        break missingId;
      }

      // clBody is the root view cast, so clBody and root end up as the same object. A
      // non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout clBody = (ConstraintLayout) rootView;

      id = R.id.lsiNetWorkSwitch;
      ListSelectItem lsiNetWorkSwitch = ViewBindings.findChildViewById(rootView, id);
      if (lsiNetWorkSwitch == null) {
        break missingId;
      }

      // Reached only when both lookups found their views.
      return new ActivityIdrAdvanceSetBinding((ConstraintLayout) rootView, idrAdvanceTitle, clBody,
          lsiNetWorkSwitch);
    }
    // id holds the id of whichever lookup failed: idrAdvanceTitle if the first one missed,
    // otherwise lsiNetWorkSwitch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
