/*
 * Binds the road_lamp_time_set_layout resource to fields for a RecyclerView, a TimeSlotView and an
 * XTitleBar under a ConstraintLayout root. The inflate overloads feed bind, which checks the three
 * children in order and throws NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.TimeSlotView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ValbeRenTimeSetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, since bind fills it from the root instead of from a lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rlTime;

  @NonNull
  public final TimeSlotView timeSlotView;

  @NonNull
  public final XTitleBar xbValbeRenTimeSet;

  public ValbeRenTimeSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView rlTime,
      @NonNull TimeSlotView timeSlotView, @NonNull XTitleBar xbValbeRenTimeSet) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.rlTime = rlTime;
    this.timeSlotView = timeSlotView;
    this.xbValbeRenTimeSet = xbValbeRenTimeSet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValbeRenTimeSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValbeRenTimeSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below, not by the inflater, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.road_lamp_time_set_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValbeRenTimeSetBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    // Lookups stop at the first null; if rlTime is absent, timeSlotView and xbValbeRenTimeSet are
    // not checked and the name of rlTime is reported.
    missingId: {
      // Casting the root first means a root that is not a ConstraintLayout throws
      // ClassCastException before any child is looked up.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rlTime;
      RecyclerView rlTime = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rlTime == null) {
        break missingId;
      }

      id = R.id.timeSlotView;
      TimeSlotView timeSlotView = (TimeSlotView) ViewBindings.findChildViewById(rootView, id);
      if (timeSlotView == null) {
        break missingId;
      }

      id = R.id.xbValbeRenTimeSet;
      XTitleBar xbValbeRenTimeSet = (XTitleBar) ViewBindings.findChildViewById(rootView, id);
      if (xbValbeRenTimeSet == null) {
        break missingId;
      }

      return new ValbeRenTimeSetBinding((ConstraintLayout) rootView, rootLayout, rlTime,
          timeSlotView, xbValbeRenTimeSet);
    }
    // Reached only by a break, with id still set to the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
