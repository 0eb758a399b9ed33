/*
 * Gives typed access to a layout holding three text inputs, two list items, a confirm button, a
 * title bar, a linear container and three text views, all under a ConstraintLayout root. Either
 * inflate overload creates the view tree and hands its root to bind. bind looks up 11 required
 * views in a fixed order and feeds them to the constructor. The fields are final references into
 * that one tree, so changing the layout's ids or view types means changing bind to match.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
public final class ApnSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BtnColorBK btnApnConfirm;

  @NonNull
  public final EditText editPwd;

  @NonNull
  public final EditText editUserName;

  @NonNull
  public final EditText edtApn;

  @NonNull
  public final ListSelectItem lisAgreement;

  @NonNull
  public final ListSelectItem lisAuthentication;

  @NonNull
  public final LinearLayout llApnSetting;

  @NonNull
  public final TextView tvApn;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTipsTitle;

  @NonNull
  public final XTitleBar xbApnTitle;

  /**
   * Stores the references without checks; only bind verifies that each one is non-null before
   * calling this.
   */
  public ApnSettingBinding(@NonNull ConstraintLayout rootView, @NonNull BtnColorBK btnApnConfirm,
      @NonNull EditText editPwd, @NonNull EditText editUserName, @NonNull EditText edtApn,
      @NonNull ListSelectItem lisAgreement, @NonNull ListSelectItem lisAuthentication,
      @NonNull LinearLayout llApnSetting, @NonNull TextView tvApn, @NonNull TextView tvTips,
      @NonNull TextView tvTipsTitle, @NonNull XTitleBar xbApnTitle) {
    this.rootView = rootView;
    this.btnApnConfirm = btnApnConfirm;
    this.editPwd = editPwd;
    this.editUserName = editUserName;
    this.edtApn = edtApn;
    this.lisAgreement = lisAgreement;
    this.lisAuthentication = lisAuthentication;
    this.llApnSetting = llApnSetting;
    this.tvApn = tvApn;
    this.tvTips = tvTips;
    this.tvTipsTitle = tvTipsTitle;
    this.xbApnTitle = xbApnTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attachment; the caller places the returned root in a
   * hierarchy.
   */
  @NonNull
  public static ApnSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is fixed at false so the inflater returns the layout root; attaching happens
   * separately. Passing true with a null parent makes addView throw a NullPointerException.
   */
  @NonNull
  public static ApnSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_apn_setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApnSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported below.
    int id;
    // Leaving the block early skips the return, and id still holds the id of the lookup that just
    // failed.
    missingId: {
      id = R.id.btnApnConfirm;
      BtnColorBK btnApnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnApnConfirm == null) {
        break missingId;
      }

      id = R.id.editPwd;
      EditText editPwd = ViewBindings.findChildViewById(rootView, id);
      if (editPwd == null) {
        break missingId;
      }

      id = R.id.editUserName;
      EditText editUserName = ViewBindings.findChildViewById(rootView, id);
      if (editUserName == null) {
        break missingId;
      }

      id = R.id.edtApn;
      EditText edtApn = ViewBindings.findChildViewById(rootView, id);
      if (edtApn == null) {
        break missingId;
      }

      id = R.id.lisAgreement;
      ListSelectItem lisAgreement = ViewBindings.findChildViewById(rootView, id);
      if (lisAgreement == null) {
        break missingId;
      }

      id = R.id.lisAuthentication;
      ListSelectItem lisAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (lisAuthentication == null) {
        break missingId;
      }

      id = R.id.llApnSetting;
      LinearLayout llApnSetting = ViewBindings.findChildViewById(rootView, id);
      if (llApnSetting == null) {
        break missingId;
      }

      id = R.id.tvApn;
      TextView tvApn = ViewBindings.findChildViewById(rootView, id);
      if (tvApn == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTipsTitle;
      TextView tvTipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsTitle == null) {
        break missingId;
      }

      // This id uses underscores while the field is camel case, so the two names differ when
      // searching the code.
      id = R.id.xb_apn_title;
      XTitleBar xbApnTitle = ViewBindings.findChildViewById(rootView, id);
      if (xbApnTitle == null) {
        break missingId;
      }

      // Every view passed here was checked non-null; the cast fails with ClassCastException if the
      // root is not a ConstraintLayout.
      return new ApnSettingBinding((ConstraintLayout) rootView, btnApnConfirm, editPwd, editUserName,
          edtApn, lisAgreement, lisAuthentication, llApnSetting, tvApn, tvTips, tvTipsTitle,
          xbApnTitle);
    }
    // Example: if editUserName is missing, the first two lookups pass, id holds editUserName's id,
    // and the message ends with its package-qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
