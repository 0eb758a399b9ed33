/*
 * Binds the views of the temperature settings layout to typed fields, which cover the unit choice,
 * high and low alarm items and two seek bars. inflate inflates the layout and passes its root to
 * bind, and bind can also be called on a root that is already inflated. bind looks up each
 * required child by id and builds the binding only when all of them are found; otherwise it
 * throws, naming the first missing id. The container field is not looked up but is the root
 * itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.ui.controls.ListSelectItem;
import com.sydevia.widget.MySeekBar;

public final class TemperatureSetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Kept as a plain View, so callers need a cast to reach any subtype-specific methods.
   */
  @NonNull
  public final View aiViewTop;

  /**
   * Always the same object as rootView, because bind casts the root for this field instead of
   * searching for it, so it can never be reported as missing.
   */
  @NonNull
  public final LinearLayout container;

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
  public final TextView tvTemperatureUnit;

  /**
   * When built by bind, rootView and container arrive as the same instance.
   */
  public TemperatureSetBinding(@NonNull LinearLayout rootView, @NonNull View aiViewTop,
      @NonNull LinearLayout container, @NonNull ListSelectItem lisCelsius,
      @NonNull ListSelectItem lisFahrenheit, @NonNull ListSelectItem lisHighTemperature,
      @NonNull ListSelectItem lisLowTemperature, @NonNull LinearLayout llHighTemperatureAlarm,
      @NonNull LinearLayout llLowTemperatureAlarm, @NonNull LinearLayout llTemperatureUnit,
      @NonNull MySeekBar seekbarHighTemperature, @NonNull MySeekBar seekbarLowTemperature,
      @NonNull TextView tvTemperatureUnit) {
    this.rootView = rootView;
    this.aiViewTop = aiViewTop;
    this.container = container;
    this.lisCelsius = lisCelsius;
    this.lisFahrenheit = lisFahrenheit;
    this.lisHighTemperature = lisHighTemperature;
    this.lisLowTemperature = lisLowTemperature;
    this.llHighTemperatureAlarm = llHighTemperatureAlarm;
    this.llLowTemperatureAlarm = llLowTemperatureAlarm;
    this.llTemperatureUnit = llTemperatureUnit;
    this.seekbarHighTemperature = seekbarHighTemperature;
    this.seekbarLowTemperature = seekbarLowTemperature;
    this.tvTemperatureUnit = tvTemperatureUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemperatureSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemperatureSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the returned view is the layout root rather than the parent;
    // attaching is done separately by addView, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.temperature_set_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemperatureSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.aiViewTop;
      View aiViewTop = ViewBindings.findChildViewById(rootView, id);
      if (aiViewTop == null) {
        break missingId;
      }

      // This cast runs only after aiViewTop is found. A root that is not a LinearLayout and also
      // lacks aiViewTop therefore reports the missing id rather than a ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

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

      id = R.id.tvTemperatureUnit;
      TextView tvTemperatureUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureUnit == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the same root is passed as both rootView
      // and container.
      return new TemperatureSetBinding((LinearLayout) rootView, aiViewTop, container, lisCelsius,
          lisFahrenheit, lisHighTemperature, lisLowTemperature, llHighTemperatureAlarm,
          llLowTemperatureAlarm, llTemperatureUnit, seekbarHighTemperature, seekbarLowTemperature,
          tvTemperatureUnit);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message
    // says which view is absent; the error is raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
