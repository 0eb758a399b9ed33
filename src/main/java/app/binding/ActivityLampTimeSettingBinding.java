/*
 * Holds the views of the activity_lamp_time_setting layout: a LinearLayout root with seven
 * BtnColorBK buttons, two ImageViews around a day TextView, a TimeSlotView, an
 * OnDayTimeSelectedView, a tip LinearLayout and a title bar. A caller gets an instance from either
 * inflate method or from bind on a tree it already has. inflate builds the tree and passes it to
 * bind, which finds every child by id and hands them all to the constructor. The fields are final
 * and set once, so the object only points at views that already exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.OnDayTimeSelectedView;
import com.sydevia.widget.TimeSlotView;

public final class ActivityLampTimeSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OnDayTimeSelectedView OnDayTimeSelectedView;

  @NonNull
  public final BtnColorBK btnBkFriday;

  @NonNull
  public final BtnColorBK btnBkMonday;

  @NonNull
  public final BtnColorBK btnBkSaturday;

  @NonNull
  public final BtnColorBK btnBkSunday;

  @NonNull
  public final BtnColorBK btnBkThursday;

  @NonNull
  public final BtnColorBK btnBkTuesday;

  @NonNull
  public final BtnColorBK btnBkWednesday;

  @NonNull
  public final ImageView lastDay;

  /**
   * Same object as rootView, since bind passes the root cast to LinearLayout for both parameters;
   * changes made through either field affect one view.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout llOpenTip;

  @NonNull
  public final ImageView nextDay;

  @NonNull
  public final TimeSlotView timeSlotView;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final XTitleBar xbValbeRenTimeSet;

  public ActivityLampTimeSettingBinding(@NonNull LinearLayout rootView,
      @NonNull OnDayTimeSelectedView OnDayTimeSelectedView, @NonNull BtnColorBK btnBkFriday,
      @NonNull BtnColorBK btnBkMonday, @NonNull BtnColorBK btnBkSaturday,
      @NonNull BtnColorBK btnBkSunday, @NonNull BtnColorBK btnBkThursday,
      @NonNull BtnColorBK btnBkTuesday, @NonNull BtnColorBK btnBkWednesday,
      @NonNull ImageView lastDay, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout llOpenTip, @NonNull ImageView nextDay,
      @NonNull TimeSlotView timeSlotView, @NonNull TextView tvDay,
      @NonNull XTitleBar xbValbeRenTimeSet) {
    this.rootView = rootView;
    this.OnDayTimeSelectedView = OnDayTimeSelectedView;
    this.btnBkFriday = btnBkFriday;
    this.btnBkMonday = btnBkMonday;
    this.btnBkSaturday = btnBkSaturday;
    this.btnBkSunday = btnBkSunday;
    this.btnBkThursday = btnBkThursday;
    this.btnBkTuesday = btnBkTuesday;
    this.btnBkWednesday = btnBkWednesday;
    this.lastDay = lastDay;
    this.linearLayout = linearLayout;
    this.llOpenTip = llOpenTip;
    this.nextDay = nextDay;
    this.timeSlotView = timeSlotView;
    this.tvDay = tvDay;
    this.xbValbeRenTimeSet = xbValbeRenTimeSet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root gets no layout params from a
   * container and the caller must place getRoot itself.
   */
  @NonNull
  public static ActivityLampTimeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLampTimeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can make layout params that suit it; attaching is
    // always false here and is done by hand below, so the view is never added twice.
    View root = inflater.inflate(R.layout.activity_lamp_time_setting, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException; when it is false the parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing child still throws even though the root has already
    // been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLampTimeSettingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in this fixed order and id keeps the last id tried, so when several children
      // are missing only the first in this order is named. A view found under the right id but of
      // another class makes its cast throw ClassCastException instead of reaching the error path.
      id = R.id.OnDayTimeSelectedView;
      OnDayTimeSelectedView OnDayTimeSelectedView =
          (OnDayTimeSelectedView) ViewBindings.findChildViewById(rootView, id);
      if (OnDayTimeSelectedView == null) {
        break missingId;
      }

      id = R.id.btnBkFriday;
      BtnColorBK btnBkFriday = (BtnColorBK) ViewBindings.findChildViewById(rootView, id);
      if (btnBkFriday == null) {
        break missingId;
      }

      id = R.id.btnBkMonday;
      BtnColorBK btnBkMonday = (BtnColorBK) ViewBindings.findChildViewById(rootView, id);
      if (btnBkMonday == null) {
        break missingId;
      }

      id = R.id.btnBkSaturday;
      BtnColorBK btnBkSaturday = (BtnColorBK) ViewBindings.findChildViewById(rootView, id);
      if (btnBkSaturday == null) {
        break missingId;
      }

      id = R.id.btnBkSunday;
      BtnColorBK btnBkSunday = (BtnColorBK) ViewBindings.findChildViewById(rootView, id);
      if (btnBkSunday == null) {
        break missingId;
      }

      id = R.id.btnBkThursday;
      BtnColorBK btnBkThursday = (BtnColorBK) ViewBindings.findChildViewById(rootView, id);
      if (btnBkThursday == null) {
        break missingId;
      }

      id = R.id.btnBkTuesday;
      BtnColorBK btnBkTuesday = (BtnColorBK) ViewBindings.findChildViewById(rootView, id);
      if (btnBkTuesday == null) {
        break missingId;
      }

      id = R.id.btnBkWednesday;
      BtnColorBK btnBkWednesday = (BtnColorBK) ViewBindings.findChildViewById(rootView, id);
      if (btnBkWednesday == null) {
        break missingId;
      }

      id = R.id.lastDay;
      ImageView lastDay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (lastDay == null) {
        break missingId;
      }

      // The root fills the linearLayout slot itself. This cast throws ClassCastException if the
      // layout's root is not a LinearLayout, and it happens before llOpenTip and the later ids are
      // checked.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.llOpenTip;
      LinearLayout llOpenTip = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llOpenTip == null) {
        break missingId;
      }

      id = R.id.nextDay;
      ImageView nextDay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextDay == null) {
        break missingId;
      }

      id = R.id.timeSlotView;
      TimeSlotView timeSlotView = (TimeSlotView) ViewBindings.findChildViewById(rootView, id);
      if (timeSlotView == null) {
        break missingId;
      }

      id = R.id.tvDay;
      TextView tvDay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.xbValbeRenTimeSet;
      XTitleBar xbValbeRenTimeSet = (XTitleBar) ViewBindings.findChildViewById(rootView, id);
      if (xbValbeRenTimeSet == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null.
      return new ActivityLampTimeSettingBinding(linearLayout, OnDayTimeSelectedView,
          btnBkFriday, btnBkMonday, btnBkSaturday, btnBkSunday, btnBkThursday, btnBkTuesday,
          btnBkWednesday, lastDay, linearLayout, llOpenTip, nextDay, timeSlotView, tvDay,
          xbValbeRenTimeSet);
    }
    // Turns the numeric id of the first missing child into its resource name, in the
    // package:type/entry form, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
