/*
 * Binds the R.layout.humidity_set_layout hierarchy to ten typed final fields: two
 * ConstraintLayout, two ListSelectItem, two LinearLayout, two MySeekBar and two plain View fields.
 * inflate creates the hierarchy and hands it to bind, which resolves the children in a fixed order
 * and builds the binding only when every one is present. The root view is stored twice, as
 * rootView and as clTitle, so both fields refer to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.ui.controls.ListSelectItem;
import com.sydevia.widget.MySeekBar;

public final class HumiditySetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View aiViewTop;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ListSelectItem lisHighDry;

  @NonNull
  public final ListSelectItem lisLowDry;

  @NonNull
  public final LinearLayout llDryAlarm;

  @NonNull
  public final LinearLayout llLowDryAlarm;

  @NonNull
  public final MySeekBar seekbarHighDry;

  @NonNull
  public final MySeekBar seekbarLowDry;

  @NonNull
  public final View spiltView;

  public HumiditySetBinding(@NonNull ConstraintLayout rootView, @NonNull View aiViewTop,
      @NonNull ConstraintLayout clTitle, @NonNull ListSelectItem lisHighDry,
      @NonNull ListSelectItem lisLowDry, @NonNull LinearLayout llDryAlarm,
      @NonNull LinearLayout llLowDryAlarm, @NonNull MySeekBar seekbarHighDry,
      @NonNull MySeekBar seekbarLowDry, @NonNull View spiltView) {
    this.rootView = rootView;
    this.aiViewTop = aiViewTop;
    this.clTitle = clTitle;
    this.lisHighDry = lisHighDry;
    this.lisLowDry = lisLowDry;
    this.llDryAlarm = llDryAlarm;
    this.llLowDryAlarm = llLowDryAlarm;
    this.seekbarHighDry = seekbarHighDry;
    this.seekbarLowDry = seekbarLowDry;
    this.spiltView = spiltView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HumiditySetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HumiditySetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build LayoutParams from the parent
    // without adding the view; addView below does the attaching, and a null parent with
    // attachToParent true fails there.
    View root = inflater.inflate(R.layout.humidity_set_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HumiditySetBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the exception names only the
      // first, starting with aiViewTop; later lookups are skipped once one fails.
      id = R.id.aiViewTop;
      View aiViewTop = ViewBindings.findChildViewById(rootView, id);
      if (aiViewTop == null) {
        break missingId;
      }

      // clTitle is the root itself, cast rather than searched for; since this follows the
      // aiViewTop lookup, a missing aiViewTop is reported before a root of the wrong type raises
      // ClassCastException.
      ConstraintLayout clTitle = (ConstraintLayout) rootView;

      id = R.id.lisHighDry;
      ListSelectItem lisHighDry = ViewBindings.findChildViewById(rootView, id);
      if (lisHighDry == null) {
        break missingId;
      }

      id = R.id.lisLowDry;
      ListSelectItem lisLowDry = ViewBindings.findChildViewById(rootView, id);
      if (lisLowDry == null) {
        break missingId;
      }

      id = R.id.llDryAlarm;
      LinearLayout llDryAlarm = ViewBindings.findChildViewById(rootView, id);
      if (llDryAlarm == null) {
        break missingId;
      }

      id = R.id.llLowDryAlarm;
      LinearLayout llLowDryAlarm = ViewBindings.findChildViewById(rootView, id);
      if (llLowDryAlarm == null) {
        break missingId;
      }

      id = R.id.seekbarHighDry;
      MySeekBar seekbarHighDry = ViewBindings.findChildViewById(rootView, id);
      if (seekbarHighDry == null) {
        break missingId;
      }

      id = R.id.seekbarLowDry;
      MySeekBar seekbarLowDry = ViewBindings.findChildViewById(rootView, id);
      if (seekbarLowDry == null) {
        break missingId;
      }

      id = R.id.spilt_view;
      View spiltView = ViewBindings.findChildViewById(rootView, id);
      if (spiltView == null) {
        break missingId;
      }

      // clTitle is passed twice, filling both rootView and clTitle, so getRoot returns the same
      // view as the clTitle field.
      return new HumiditySetBinding(clTitle, aiViewTop, clTitle, lisHighDry,
          lisLowDry, llDryAlarm, llLowDryAlarm, seekbarHighDry, seekbarLowDry, spiltView);
    }
    // id still holds the ID that failed, for example R.id.spilt_view when every earlier child was
    // found, and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
