/*
 * Binds the R.layout.activity_temperatrue_dev_set hierarchy: a ConstraintLayout root and thirteen
 * children found by ID, namely four ListSelectItem, three LinearLayout, two MySeekBar, three
 * TextView and one XTitleBar. inflate builds the hierarchy and hands it to bind, which resolves
 * the children in declaration order and calls the constructor only when all thirteen are present;
 * otherwise it throws naming the first missing ID. The root fills both rootView and clTitle, so
 * those two fields are the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.MySeekBar;

public final class TemperatureDevSetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Not a child view: bind assigns the root itself here, so clTitle and rootView are one object
   * and anything changed through either affects the whole layout.
   */
  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ListSelectItem lisCelsius;

  @NonNull
  public final ListSelectItem lisFahrenheit;

  @NonNull
  public final ListSelectItem lisHighTemperature;

  @NonNull
  public final ListSelectItem lisLowTemperature;

  @NonNull
  public final LinearLayout llHighTemperatureAlarm;

  @NonNull
  public final LinearLayout llLowTemperatureAlarm;

  @NonNull
  public final LinearLayout llTemperatureUnit;

  @NonNull
  public final MySeekBar seekbarHighTemperature;

  @NonNull
  public final MySeekBar seekbarLowTemperature;

  @NonNull
  public final TextView tvHighTempNum;

  @NonNull
  public final TextView tvLowTempNum;

  @NonNull
  public final TextView tvTemperatureUnit;

  @NonNull
  public final XTitleBar xtbTemperatureSet;

  public TemperatureDevSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitle, @NonNull ListSelectItem lisCelsius,
      @NonNull ListSelectItem lisFahrenheit, @NonNull ListSelectItem lisHighTemperature,
      @NonNull ListSelectItem lisLowTemperature, @NonNull LinearLayout llHighTemperatureAlarm,
      @NonNull LinearLayout llLowTemperatureAlarm, @NonNull LinearLayout llTemperatureUnit,
      @NonNull MySeekBar seekbarHighTemperature, @NonNull MySeekBar seekbarLowTemperature,
      @NonNull TextView tvHighTempNum, @NonNull TextView tvLowTempNum,
      @NonNull TextView tvTemperatureUnit, @NonNull XTitleBar xtbTemperatureSet) {
    this.rootView = rootView;
    this.clTitle = clTitle;
    this.lisCelsius = lisCelsius;
    this.lisFahrenheit = lisFahrenheit;
    this.lisHighTemperature = lisHighTemperature;
    this.lisLowTemperature = lisLowTemperature;
    this.llHighTemperatureAlarm = llHighTemperatureAlarm;
    this.llLowTemperatureAlarm = llLowTemperatureAlarm;
    this.llTemperatureUnit = llTemperatureUnit;
    this.seekbarHighTemperature = seekbarHighTemperature;
    this.seekbarLowTemperature = seekbarLowTemperature;
    this.tvHighTempNum = tvHighTempNum;
    this.tvLowTempNum = tvLowTempNum;
    this.tvTemperatureUnit = tvTemperatureUnit;
    this.xtbTemperatureSet = xtbTemperatureSet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, so the inflater gets no parent to build
   * LayoutParams from and the caller must add the returned root to a container.
   */
  @NonNull
  public static TemperatureDevSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemperatureDevSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the parent only supplies LayoutParams; attaching is done afterwards by
    // addView, which throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_temperatrue_dev_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemperatureDevSetBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException at once; no break can happen before id is first assigned below, which
      // keeps id definitely assigned for the message.
      ConstraintLayout clTitle = (ConstraintLayout) rootView;

      // Lookups stop at the first failure. If both lisFahrenheit and tvLowTempNum are missing,
      // bind stops at lisFahrenheit and names only it; tvLowTempNum is reported only after the
      // first is present.
      id = R.id.lisCelsius;
      ListSelectItem lisCelsius = ViewBindings.findChildViewById(rootView, id);
      if (lisCelsius == null) {
        break missingId;
      }

      id = R.id.lisFahrenheit;
      ListSelectItem lisFahrenheit = ViewBindings.findChildViewById(rootView, id);
      if (lisFahrenheit == null) {
        break missingId;
      }

      id = R.id.lisHighTemperature;
      ListSelectItem lisHighTemperature = ViewBindings.findChildViewById(rootView, id);
      if (lisHighTemperature == null) {
        break missingId;
      }

      id = R.id.lisLowTemperature;
      ListSelectItem lisLowTemperature = ViewBindings.findChildViewById(rootView, id);
      if (lisLowTemperature == null) {
        break missingId;
      }

      id = R.id.llHighTemperatureAlarm;
      LinearLayout llHighTemperatureAlarm = ViewBindings.findChildViewById(rootView, id);
      if (llHighTemperatureAlarm == null) {
        break missingId;
      }

      id = R.id.llLowTemperatureAlarm;
      LinearLayout llLowTemperatureAlarm = ViewBindings.findChildViewById(rootView, id);
      if (llLowTemperatureAlarm == null) {
        break missingId;
      }

      id = R.id.llTemperatureUnit;
      LinearLayout llTemperatureUnit = ViewBindings.findChildViewById(rootView, id);
      if (llTemperatureUnit == null) {
        break missingId;
      }

      id = R.id.seekbarHighTemperature;
      MySeekBar seekbarHighTemperature = ViewBindings.findChildViewById(rootView, id);
      if (seekbarHighTemperature == null) {
        break missingId;
      }

      id = R.id.seekbarLowTemperature;
      MySeekBar seekbarLowTemperature = ViewBindings.findChildViewById(rootView, id);
      if (seekbarLowTemperature == null) {
        break missingId;
      }

      id = R.id.tvHighTempNum;
      TextView tvHighTempNum = ViewBindings.findChildViewById(rootView, id);
      if (tvHighTempNum == null) {
        break missingId;
      }

      id = R.id.tvLowTempNum;
      TextView tvLowTempNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLowTempNum == null) {
        break missingId;
      }

      id = R.id.tvTemperatureUnit;
      TextView tvTemperatureUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureUnit == null) {
        break missingId;
      }

      id = R.id.xtbTemperatureSet;
      XTitleBar xtbTemperatureSet = ViewBindings.findChildViewById(rootView, id);
      if (xtbTemperatureSet == null) {
        break missingId;
      }

      // clTitle is passed as both the first and second argument, so rootView and clTitle receive
      // the same cast root.
      return new TemperatureDevSetBinding(clTitle, clTitle, lisCelsius,
          lisFahrenheit, lisHighTemperature, lisLowTemperature, llHighTemperatureAlarm,
          llLowTemperatureAlarm, llTemperatureUnit, seekbarHighTemperature, seekbarLowTemperature,
          tvHighTempNum, tvLowTempNum, tvTemperatureUnit, xtbTemperatureSet);
    }
    // Reached only through break; id holds the failing ID and getResourceName turns it into the
    // name shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
