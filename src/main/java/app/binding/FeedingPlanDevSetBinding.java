/*
 * Holds the views of the feeding_plan_dev_set_layout layout: a ConstraintLayout root with a plain
 * View, a BottomSheetDragView, a BtnColorBK button, two TextViews and a RecyclerView. inflate
 * builds the tree and hands it to bind. bind resolves each child by id in a fixed order and only
 * then builds the object. So every field is either set to a view in the tree, or the call throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.ui.controls.BtnColorBK;
import com.sydevia.widget.BottomSheetDragView;

public final class FeedingPlanDevSetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so bind stores whatever class sits under the aiViewTop id with no cast,
   * and this lookup cannot fail with ClassCastException.
   */
  @NonNull
  public final View aiViewTop;

  @NonNull
  public final BottomSheetDragView bottomSheetDragView;

  @NonNull
  public final BtnColorBK btnAddEventEmpty;

  /**
   * Bound as a TextView; bind casts to TextView, so a view of another class under this id would
   * make binding throw ClassCastException.
   */
  @NonNull
  public final TextView ivEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvTipsEmpty;

  public FeedingPlanDevSetBinding(@NonNull ConstraintLayout rootView, @NonNull View aiViewTop,
      @NonNull BottomSheetDragView bottomSheetDragView, @NonNull BtnColorBK btnAddEventEmpty,
      @NonNull TextView ivEmpty, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvTipsEmpty) {
    this.rootView = rootView;
    this.aiViewTop = aiViewTop;
    this.bottomSheetDragView = bottomSheetDragView;
    this.btnAddEventEmpty = btnAddEventEmpty;
    this.ivEmpty = ivEmpty;
    this.recyclerView = recyclerView;
    this.tvTipsEmpty = tvTipsEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedingPlanDevSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller must add getRoot somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedingPlanDevSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach; the parent is passed only for layout params, and the next
    // step adds the view when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.feeding_plan_dev_set_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedingPlanDevSetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Order matters only for the error: id keeps the last lookup tried, so the first missing child
    // in this sequence is the one reported.
    missingId: {
      id = R.id.aiViewTop;
      View aiViewTop = ViewBindings.findChildViewById(rootView, id);
      if (aiViewTop == null) {
        break missingId;
      }

      id = R.id.bottomSheetDragView;
      BottomSheetDragView bottomSheetDragView =
          (BottomSheetDragView) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDragView == null) {
        break missingId;
      }

      id = R.id.btnAddEventEmpty;
      BtnColorBK btnAddEventEmpty = (BtnColorBK) ViewBindings.findChildViewById(rootView, id);
      if (btnAddEventEmpty == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      TextView ivEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvTipsEmpty;
      TextView tvTipsEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTipsEmpty == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout runs only after all six lookups succeed, and throws
      // ClassCastException if the root has another class.
      return new FeedingPlanDevSetBinding((ConstraintLayout) rootView, aiViewTop,
          bottomSheetDragView, btnAddEventEmpty, ivEmpty, recyclerView, tvTipsEmpty);
    }
    // getResourceName turns the failed id into its package:type/entry name, so the
    // NullPointerException message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
