/*
 * Wraps the working-mode screen layout in an object whose final fields point at its root and at 22
 * required descendant views, so callers reach those views without repeating id lookups. Control
 * runs from either inflate overload into bind. bind looks each view up by id in a fixed order and
 * passes all of them to the constructor, which only stores the references. The root must be a
 * ConstraintLayout, and it is held twice, as rootView and as rootContainer. Bindings share no
 * state beyond the one view tree each wraps, and the final fields cannot be reassigned after
 * construction.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

/**
 * ViewBinding类，用于在代码中访问XML中的视图。
 */
public final class AovWorkingModeBinding implements ViewBinding {
  /**
   * Root of the wrapped tree and the same object as rootContainer, so a change made through either
   * field shows through the other.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final XTitleBar aovWorkingModeTitle;

  @NonNull
  public final BtnColorBK aovHelpBtn;

  @NonNull
  public final ConstraintLayout clCustomMode;

  @NonNull
  public final ConstraintLayout clPerformanceMode;

  @NonNull
  public final ConstraintLayout clPowerSaveing;

  @NonNull
  public final ImageView ivCustomModeSelect;

  @NonNull
  public final ImageView ivPerformanceModeSelect;

  @NonNull
  public final ImageView ivPowerSaveingSelect;

  /**
   * Not found by id: bind casts the root itself into this field, so it is always the same view as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  /**
   * This item and lisNewAovAlarmTimeInterval are both required, so a layout that keeps only one of
   * them makes bind throw.
   */
  @NonNull
  public final ListSelectItem lisAovAlarmTimeInterval;

  @NonNull
  public final ListSelectItem lisFpsSetting;

  @NonNull
  public final ListSelectItem lisMaxRecordLength;

  @NonNull
  public final ListSelectItem lisNewAovAlarmTimeInterval;

  @NonNull
  public final ListSelectItem lisRecordSetting;

  @NonNull
  public final LinearLayout llCustomModeSetting;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final TextView tvCustomModeTip;

  @NonNull
  public final TextView tvCustomModeTitle;

  @NonNull
  public final TextView tvPerformanceModeTip;

  @NonNull
  public final TextView tvPerformanceModeTitle;

  @NonNull
  public final TextView tvPowerSaveingTip;

  @NonNull
  public final TextView tvPowerSaveingTitle;

  @NonNull
  public final TextView tvTips;

  public AovWorkingModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull XTitleBar aovWorkingModeTitle, @NonNull BtnColorBK aovHelpBtn,
      @NonNull ConstraintLayout clCustomMode, @NonNull ConstraintLayout clPerformanceMode,
      @NonNull ConstraintLayout clPowerSaveing, @NonNull ImageView ivCustomModeSelect,
      @NonNull ImageView ivPerformanceModeSelect, @NonNull ImageView ivPowerSaveingSelect,
      @NonNull ConstraintLayout rootContainer,
      @NonNull ListSelectItem lisAovAlarmTimeInterval, @NonNull ListSelectItem lisFpsSetting,
      @NonNull ListSelectItem lisMaxRecordLength,
      @NonNull ListSelectItem lisNewAovAlarmTimeInterval,
      @NonNull ListSelectItem lisRecordSetting, @NonNull LinearLayout llCustomModeSetting,
      @NonNull LinearLayout llMain, @NonNull TextView tvCustomModeTip,
      @NonNull TextView tvCustomModeTitle, @NonNull TextView tvPerformanceModeTip,
      @NonNull TextView tvPerformanceModeTitle, @NonNull TextView tvPowerSaveingTip,
      @NonNull TextView tvPowerSaveingTitle, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.aovWorkingModeTitle = aovWorkingModeTitle;
    this.aovHelpBtn = aovHelpBtn;
    this.clCustomMode = clCustomMode;
    this.clPerformanceMode = clPerformanceMode;
    this.clPowerSaveing = clPowerSaveing;
    this.ivCustomModeSelect = ivCustomModeSelect;
    this.ivPerformanceModeSelect = ivPerformanceModeSelect;
    this.ivPowerSaveingSelect = ivPowerSaveingSelect;
    this.rootContainer = rootContainer;
    this.lisAovAlarmTimeInterval = lisAovAlarmTimeInterval;
    this.lisFpsSetting = lisFpsSetting;
    this.lisMaxRecordLength = lisMaxRecordLength;
    this.lisNewAovAlarmTimeInterval = lisNewAovAlarmTimeInterval;
    this.lisRecordSetting = lisRecordSetting;
    this.llCustomModeSetting = llCustomModeSetting;
    this.llMain = llMain;
    this.tvCustomModeTip = tvCustomModeTip;
    this.tvCustomModeTitle = tvCustomModeTitle;
    this.tvPerformanceModeTip = tvPerformanceModeTip;
    this.tvPerformanceModeTitle = tvPerformanceModeTitle;
    this.tvPowerSaveingTip = tvPowerSaveingTip;
    this.tvPowerSaveingTitle = tvPowerSaveingTitle;
    this.tvTips = tvTips;
  }

  /**
   * Satisfies ViewBinding by returning the stored root, typed as ConstraintLayout so callers need
   * no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static AovWorkingModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater so the root's layout params can be generated from it, while
   * attachToRoot stays false. Attaching is done afterwards with addView, so bind always receives
   * the layout root rather than the parent. When attachToParent is true, parent must be non-null
   * or addView throws a NullPointerException.
   */
  @NonNull
  public static AovWorkingModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_aov_working_mode_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh root whether or not it was attached, so the lookups behave the same
    // in both cases.
    return bind(root);
  }

  @NonNull
  public static AovWorkingModeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported below.
    int id;
    // Labelled block: each failed lookup breaks out of it while id still holds the id just
    // searched, which is how the code after the block knows which view was missing.
    missingId: {
      // The id starts with a capital letter while the field does not, so search for
      // AovWorkingModeTitle when renaming it in the layout.
      id = R.id.AovWorkingModeTitle;
      XTitleBar aovWorkingModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (aovWorkingModeTitle == null) {
        break missingId;
      }

      id = R.id.aovHelpBtn;
      BtnColorBK aovHelpBtn = ViewBindings.findChildViewById(rootView, id);
      if (aovHelpBtn == null) {
        break missingId;
      }

      id = R.id.clCustomMode;
      ConstraintLayout clCustomMode = ViewBindings.findChildViewById(rootView, id);
      if (clCustomMode == null) {
        break missingId;
      }

      id = R.id.clPerformanceMode;
      ConstraintLayout clPerformanceMode = ViewBindings.findChildViewById(rootView, id);
      if (clPerformanceMode == null) {
        break missingId;
      }

      id = R.id.clPowerSaveing;
      ConstraintLayout clPowerSaveing = ViewBindings.findChildViewById(rootView, id);
      if (clPowerSaveing == null) {
        break missingId;
      }

      id = R.id.ivCustomModeSelect;
      ImageView ivCustomModeSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomModeSelect == null) {
        break missingId;
      }

      id = R.id.ivPerformanceModeSelect;
      ImageView ivPerformanceModeSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivPerformanceModeSelect == null) {
        break missingId;
      }

      id = R.id.ivPowerSaveingSelect;
      ImageView ivPowerSaveingSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivPowerSaveingSelect == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout. Because it
      // comes after the first eight lookups, a root that also lacks one of those views reports the
      // missing id instead.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.lisAovAlarmTimeInterval;
      ListSelectItem lisAovAlarmTimeInterval = ViewBindings.findChildViewById(rootView, id);
      if (lisAovAlarmTimeInterval == null) {
        break missingId;
      }

      id = R.id.lisFpsSetting;
      ListSelectItem lisFpsSetting = ViewBindings.findChildViewById(rootView, id);
      if (lisFpsSetting == null) {
        break missingId;
      }

      id = R.id.lisMaxRecordLength;
      ListSelectItem lisMaxRecordLength = ViewBindings.findChildViewById(rootView, id);
      if (lisMaxRecordLength == null) {
        break missingId;
      }

      id = R.id.lisNewAovAlarmTimeInterval;
      ListSelectItem lisNewAovAlarmTimeInterval = ViewBindings.findChildViewById(rootView, id);
      if (lisNewAovAlarmTimeInterval == null) {
        break missingId;
      }

      id = R.id.lisRecordSetting;
      ListSelectItem lisRecordSetting = ViewBindings.findChildViewById(rootView, id);
      if (lisRecordSetting == null) {
        break missingId;
      }

      id = R.id.llCustomModeSetting;
      LinearLayout llCustomModeSetting = ViewBindings.findChildViewById(rootView, id);
      if (llCustomModeSetting == null) {
        break missingId;
      }

      id = R.id.llMain;
      LinearLayout llMain = ViewBindings.findChildViewById(rootView, id);
      if (llMain == null) {
        break missingId;
      }

      id = R.id.tvCustomModeTip;
      TextView tvCustomModeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomModeTip == null) {
        break missingId;
      }

      id = R.id.tvCustomModeTitle;
      TextView tvCustomModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomModeTitle == null) {
        break missingId;
      }

      id = R.id.tvPerformanceModeTip;
      TextView tvPerformanceModeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPerformanceModeTip == null) {
        break missingId;
      }

      id = R.id.tvPerformanceModeTitle;
      TextView tvPerformanceModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPerformanceModeTitle == null) {
        break missingId;
      }

      id = R.id.tvPowerSaveingTip;
      TextView tvPowerSaveingTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerSaveingTip == null) {
        break missingId;
      }

      id = R.id.tvPowerSaveingTitle;
      TextView tvPowerSaveingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerSaveingTitle == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded, so every field of the new binding is non-null.
      // The root is cast again here for the rootView parameter.
      return new AovWorkingModeBinding((ConstraintLayout) rootView, aovWorkingModeTitle,
          aovHelpBtn, clCustomMode, clPerformanceMode, clPowerSaveing, ivCustomModeSelect,
          ivPerformanceModeSelect, ivPowerSaveingSelect, rootContainer, lisAovAlarmTimeInterval,
          lisFpsSetting, lisMaxRecordLength, lisNewAovAlarmTimeInterval, lisRecordSetting,
          llCustomModeSetting, llMain, tvCustomModeTip, tvCustomModeTitle, tvPerformanceModeTip,
          tvPerformanceModeTitle, tvPowerSaveingTip, tvPowerSaveingTitle, tvTips);
    }
    // Example: if only tvTips is absent, every earlier lookup passes and id holds the tvTips id.
    // getResourceName then yields the package-qualified name ending in id/tvTips, and that name is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind either returns a complete binding or fails,
    // with nothing partly filled in.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
