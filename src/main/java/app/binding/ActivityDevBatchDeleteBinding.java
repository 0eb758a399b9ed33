/*
 * Gives typed access to the views of the batch device-delete layout. Callers either inflate the
 * layout through one of the two inflate overloads, which both end in bind, or pass an already
 * inflated tree straight to bind. bind looks up each required child by id and throws with the
 * missing resource name at the first one it cannot find. A binding returned by bind therefore has
 * every looked-up field set. The rootLayout field is not looked up at all: it is the root view
 * itself, so it and root hold the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

public final class ActivityDevBatchDeleteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final BtnColorBK btnDeleteDev;

  @NonNull
  public final CardView clBottomMenuTip;

  @NonNull
  public final XTitleBar deleteDevTitle;

  @NonNull
  public final RecyclerView devRecycle;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvSelectNum;

  public ActivityDevBatchDeleteBinding(@NonNull ConstraintLayout root,
      @NonNull BtnColorBK btnDeleteDev, @NonNull CardView clBottomMenuTip,
      @NonNull XTitleBar deleteDevTitle, @NonNull RecyclerView devRecycle,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView tvSelectNum) {
    this.root = root;
    this.btnDeleteDev = btnDeleteDev;
    this.clBottomMenuTip = clBottomMenuTip;
    this.deleteDevTitle = deleteDevTitle;
    this.devRecycle = devRecycle;
    this.rootLayout = rootLayout;
    this.tvSelectNum = tvSelectNum;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityDevBatchDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevBatchDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent; the view is attached by hand below, and bind always receives the inflated root.
    View root = inflater.inflate(R.layout.activity_dev_batch_delete_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent calls addView on null and throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevBatchDeleteBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnDeleteDev;
      BtnColorBK btnDeleteDev = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteDev == null) {
        break missingId;
      }

      id = R.id.clBottomMenuTip;
      CardView clBottomMenuTip = ViewBindings.findChildViewById(rootView, id);
      if (clBottomMenuTip == null) {
        break missingId;
      }

      id = R.id.deleteDevTitle;
      XTitleBar deleteDevTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteDevTitle == null) {
        break missingId;
      }

      id = R.id.devRecycle;
      RecyclerView devRecycle = ViewBindings.findChildViewById(rootView, id);
      if (devRecycle == null) {
        break missingId;
      }

      // rootLayout is the root view itself, cast rather than found by id. A root that is not a
      // ConstraintLayout throws ClassCastException here, before tvSelectNum is ever checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tvSelectNum;
      TextView tvSelectNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectNum == null) {
        break missingId;
      }

      return new ActivityDevBatchDeleteBinding((ConstraintLayout) rootView, btnDeleteDev,
          clBottomMenuTip, deleteDevTitle, devRecycle, root, tvSelectNum);
    }
    // id still holds the last id tried, so the message names the first child that was missing.
    // getResourceName gives the package:type/entry form, for example ending in id/btnDeleteDev.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
