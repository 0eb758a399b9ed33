/*
 * Gives typed access to the activity_valberen_set screen: an XTitleBar, five ListSelectItem views,
 * nine LinearLayouts, four MySeekBar views and eight TextViews, all held in final fields beside
 * the root. inflate builds the tree and passes its root to bind, which casts the root first and
 * then runs 27 id lookups in a fixed order. The first lookup that finds nothing ends the search
 * and becomes a NullPointerException naming that id. Otherwise every reference goes into the
 * constructor in one call. getRoot and container both give back the same root ConstraintLayout.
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

/**
 * Holds the 28 child views of activity_valberen_set plus the root. The container field is the root
 * itself, not a separate child. Names such as tvNoPeopelLight match their ids exactly as spelled,
 * so a rename must change both.
 */
public final class ValbeRenSetBinding implements ViewBinding {
  /**
   * Root of the tree. getRoot returns it, and bind requires the view passed in to be a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  /**
   * The five ListSelectItem fields are the first lookups after the root cast; a missing one ends
   * bind before any LinearLayout is checked.
   */
  @NonNull
  public final ListSelectItem lisHighLightMode;

  @NonNull
  public final ListSelectItem lisLampOpen;

  @NonNull
  public final ListSelectItem lisLampTimeSet;

  @NonNull
  public final ListSelectItem lisLowLightMode;

  @NonNull
  public final ListSelectItem lisSmartLightMode;

  /**
   * Each of the nine LinearLayout fields comes from an id of the same name. bind checks them in
   * field order, llError first and llValbeRenLightSet last.
   */
  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final LinearLayout llHighLight;

  @NonNull
  public final LinearLayout llHighLightSet;

  @NonNull
  public final LinearLayout llIntelligent;

  @NonNull
  public final LinearLayout llIntelligentSet;

  @NonNull
  public final LinearLayout llLampSet;

  @NonNull
  public final LinearLayout llLowLight;

  @NonNull
  public final LinearLayout llLowLightSet;

  @NonNull
  public final LinearLayout llValbeRenLightSet;

  /**
   * The four MySeekBar fields are checked after all the LinearLayouts, so a missing
   * sbHavePeopleLightTime is reported only when all fourteen earlier lookups have succeeded.
   */
  @NonNull
  public final MySeekBar sbHavePeopleLightTime;

  @NonNull
  public final MySeekBar sbHighLightModeTime;

  @NonNull
  public final MySeekBar sbLowLightModeTime;

  @NonNull
  public final MySeekBar sbNoPeopleLightModeTime;

  /**
   * The eight TextView fields come in pairs named X and XTip. Each is looked up separately, so
   * either half of a pair can be the one reported missing.
   */
  @NonNull
  public final TextView tvHavePeopleLight;

  @NonNull
  public final TextView tvHavePeopleLightTip;

  @NonNull
  public final TextView tvHighLight;

  @NonNull
  public final TextView tvHighLightTip;

  @NonNull
  public final TextView tvLowLight;

  @NonNull
  public final TextView tvLowLightTip;

  @NonNull
  public final TextView tvNoPeopelLight;

  @NonNull
  public final TextView tvNoPeopelLightTip;

  /**
   * Looked up last; if only this view is absent, all 26 earlier lookups have run before the throw.
   */
  @NonNull
  public final XTitleBar xbValbeRenSet;

  /**
   * Takes 29 references in the exact field order. Many neighbouring parameters share a type, so a
   * swapped argument would still compile and store the wrong view.
   */
  public ValbeRenSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ListSelectItem lisHighLightMode,
      @NonNull ListSelectItem lisLampOpen, @NonNull ListSelectItem lisLampTimeSet,
      @NonNull ListSelectItem lisLowLightMode, @NonNull ListSelectItem lisSmartLightMode,
      @NonNull LinearLayout llError, @NonNull LinearLayout llHighLight,
      @NonNull LinearLayout llHighLightSet, @NonNull LinearLayout llIntelligent,
      @NonNull LinearLayout llIntelligentSet, @NonNull LinearLayout llLampSet,
      @NonNull LinearLayout llLowLight, @NonNull LinearLayout llLowLightSet,
      @NonNull LinearLayout llValbeRenLightSet, @NonNull MySeekBar sbHavePeopleLightTime,
      @NonNull MySeekBar sbHighLightModeTime, @NonNull MySeekBar sbLowLightModeTime,
      @NonNull MySeekBar sbNoPeopleLightModeTime, @NonNull TextView tvHavePeopleLight,
      @NonNull TextView tvHavePeopleLightTip, @NonNull TextView tvHighLight,
      @NonNull TextView tvHighLightTip, @NonNull TextView tvLowLight,
      @NonNull TextView tvLowLightTip, @NonNull TextView tvNoPeopelLight,
      @NonNull TextView tvNoPeopelLightTip, @NonNull XTitleBar xbValbeRenSet) {
    // Plain assignments in parameter order; the fields are final, so these references cannot
    // change after construction.
    this.rootView = rootView;
    this.container = container;
    this.lisHighLightMode = lisHighLightMode;
    this.lisLampOpen = lisLampOpen;
    this.lisLampTimeSet = lisLampTimeSet;
    this.lisLowLightMode = lisLowLightMode;
    this.lisSmartLightMode = lisSmartLightMode;
    this.llError = llError;
    this.llHighLight = llHighLight;
    this.llHighLightSet = llHighLightSet;
    this.llIntelligent = llIntelligent;
    this.llIntelligentSet = llIntelligentSet;
    this.llLampSet = llLampSet;
    this.llLowLight = llLowLight;
    this.llLowLightSet = llLowLightSet;
    this.llValbeRenLightSet = llValbeRenLightSet;
    this.sbHavePeopleLightTime = sbHavePeopleLightTime;
    this.sbHighLightModeTime = sbHighLightModeTime;
    this.sbLowLightModeTime = sbLowLightModeTime;
    this.sbNoPeopleLightModeTime = sbNoPeopleLightModeTime;
    this.tvHavePeopleLight = tvHavePeopleLight;
    this.tvHavePeopleLightTip = tvHavePeopleLightTip;
    this.tvHighLight = tvHighLight;
    this.tvHighLightTip = tvHighLightTip;
    this.tvLowLight = tvLowLight;
    this.tvLowLightTip = tvLowLightTip;
    this.tvNoPeopelLight = tvNoPeopelLight;
    this.tvNoPeopelLightTip = tvNoPeopelLightTip;
    this.xbValbeRenSet = xbValbeRenSet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object as the rootView and container fields, typed as ConstraintLayout,
    // which narrows the View return type of ViewBinding.getRoot.
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params on the layout's root element are not applied and the
   * view is not attached anywhere.
   */
  @NonNull
  public static ValbeRenSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValbeRenSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When attachToParent is true the view is added with
    // addView, which requires a non-null parent. A non-null parent with attachToParent false still
    // lets the inflater build layout params for the root.
    View root = inflater.inflate(R.layout.activity_valberen_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValbeRenSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Because id is assigned before each search, a break leaves it naming the view that failed.
    // For example, if llError and xbValbeRenSet are both absent, only llError is reported, since
    // the search stops at the first failure.
    missingId: {
      // Cast before any lookup, so a root of another type throws a ClassCastException without a
      // single id being checked; container then refers to the root itself.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.lisHighLightMode;
      // findChildViewById is generic, so this assignment casts the result to ListSelectItem. A
      // view of another class under this id throws a ClassCastException here instead of being
      // reported as missing.
      ListSelectItem lisHighLightMode = ViewBindings.findChildViewById(rootView, id);
      if (lisHighLightMode == null) {
        break missingId;
      }

      id = R.id.lisLampOpen;
      ListSelectItem lisLampOpen = ViewBindings.findChildViewById(rootView, id);
      if (lisLampOpen == null) {
        break missingId;
      }

      id = R.id.lisLampTimeSet;
      ListSelectItem lisLampTimeSet = ViewBindings.findChildViewById(rootView, id);
      if (lisLampTimeSet == null) {
        break missingId;
      }

      id = R.id.lisLowLightMode;
      ListSelectItem lisLowLightMode = ViewBindings.findChildViewById(rootView, id);
      if (lisLowLightMode == null) {
        break missingId;
      }

      id = R.id.lisSmartLightMode;
      ListSelectItem lisSmartLightMode = ViewBindings.findChildViewById(rootView, id);
      if (lisSmartLightMode == null) {
        break missingId;
      }

      // llError is the first LinearLayout checked; a missing one is reported only after all five
      // ListSelectItem lookups succeed.
      id = R.id.llError;
      LinearLayout llError = ViewBindings.findChildViewById(rootView, id);
      if (llError == null) {
        break missingId;
      }

      id = R.id.llHighLight;
      LinearLayout llHighLight = ViewBindings.findChildViewById(rootView, id);
      if (llHighLight == null) {
        break missingId;
      }

      id = R.id.llHighLightSet;
      LinearLayout llHighLightSet = ViewBindings.findChildViewById(rootView, id);
      if (llHighLightSet == null) {
        break missingId;
      }

      id = R.id.llIntelligent;
      LinearLayout llIntelligent = ViewBindings.findChildViewById(rootView, id);
      if (llIntelligent == null) {
        break missingId;
      }

      id = R.id.llIntelligentSet;
      LinearLayout llIntelligentSet = ViewBindings.findChildViewById(rootView, id);
      if (llIntelligentSet == null) {
        break missingId;
      }

      id = R.id.llLampSet;
      LinearLayout llLampSet = ViewBindings.findChildViewById(rootView, id);
      if (llLampSet == null) {
        break missingId;
      }

      id = R.id.llLowLight;
      LinearLayout llLowLight = ViewBindings.findChildViewById(rootView, id);
      if (llLowLight == null) {
        break missingId;
      }

      id = R.id.llLowLightSet;
      LinearLayout llLowLightSet = ViewBindings.findChildViewById(rootView, id);
      if (llLowLightSet == null) {
        break missingId;
      }

      id = R.id.llValbeRenLightSet;
      LinearLayout llValbeRenLightSet = ViewBindings.findChildViewById(rootView, id);
      if (llValbeRenLightSet == null) {
        break missingId;
      }

      id = R.id.sbHavePeopleLightTime;
      MySeekBar sbHavePeopleLightTime = ViewBindings.findChildViewById(rootView, id);
      if (sbHavePeopleLightTime == null) {
        break missingId;
      }

      id = R.id.sbHighLightModeTime;
      MySeekBar sbHighLightModeTime = ViewBindings.findChildViewById(rootView, id);
      if (sbHighLightModeTime == null) {
        break missingId;
      }

      id = R.id.sbLowLightModeTime;
      MySeekBar sbLowLightModeTime = ViewBindings.findChildViewById(rootView, id);
      if (sbLowLightModeTime == null) {
        break missingId;
      }

      id = R.id.sbNoPeopleLightModeTime;
      MySeekBar sbNoPeopleLightModeTime = ViewBindings.findChildViewById(rootView, id);
      if (sbNoPeopleLightModeTime == null) {
        break missingId;
      }

      id = R.id.tvHavePeopleLight;
      TextView tvHavePeopleLight = ViewBindings.findChildViewById(rootView, id);
      if (tvHavePeopleLight == null) {
        break missingId;
      }

      id = R.id.tvHavePeopleLightTip;
      TextView tvHavePeopleLightTip = ViewBindings.findChildViewById(rootView, id);
      if (tvHavePeopleLightTip == null) {
        break missingId;
      }

      id = R.id.tvHighLight;
      TextView tvHighLight = ViewBindings.findChildViewById(rootView, id);
      if (tvHighLight == null) {
        break missingId;
      }

      id = R.id.tvHighLightTip;
      TextView tvHighLightTip = ViewBindings.findChildViewById(rootView, id);
      if (tvHighLightTip == null) {
        break missingId;
      }

      id = R.id.tvLowLight;
      TextView tvLowLight = ViewBindings.findChildViewById(rootView, id);
      if (tvLowLight == null) {
        break missingId;
      }

      id = R.id.tvLowLightTip;
      TextView tvLowLightTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLowLightTip == null) {
        break missingId;
      }

      id = R.id.tvNoPeopelLight;
      TextView tvNoPeopelLight = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPeopelLight == null) {
        break missingId;
      }

      id = R.id.tvNoPeopelLightTip;
      TextView tvNoPeopelLightTip = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPeopelLightTip == null) {
        break missingId;
      }

      id = R.id.xbValbeRenSet;
      XTitleBar xbValbeRenSet = ViewBindings.findChildViewById(rootView, id);
      if (xbValbeRenSet == null) {
        break missingId;
      }

      // Reached only when all 27 lookups returned a view. The root is cast again for the rootView
      // parameter and is the same object already held as container.
      return new ValbeRenSetBinding((ConstraintLayout) rootView, container, lisHighLightMode,
          lisLampOpen, lisLampTimeSet, lisLowLightMode, lisSmartLightMode, llError, llHighLight,
          llHighLightSet, llIntelligent, llIntelligentSet, llLampSet, llLowLight, llLowLightSet,
          llValbeRenLightSet, sbHavePeopleLightTime, sbHighLightModeTime, sbLowLightModeTime,
          sbNoPeopleLightModeTime, tvHavePeopleLight, tvHavePeopleLightTip, tvHighLight,
          tvHighLightTip, tvLowLight, tvLowLightTip, tvNoPeopelLight, tvNoPeopelLightTip,
          xbValbeRenSet);
    }
    // Reached only by a break. getResourceName turns id into its full resource name, and the views
    // found so far are dropped with no partial binding returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
