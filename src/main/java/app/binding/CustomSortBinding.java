/*
 * Gives typed access to the views of the custom-sort layout: two image views, a list, a text view
 * and a plain view. inflate creates the layout from activity_custom_sort and passes its root to
 * bind. bind finds the five children by id in order and stops with a NullPointerException naming
 * the first id it cannot find. Only then is the root cast and the binding built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;

public final class CustomSortBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivOK;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCustomSort;

  @NonNull
  public final View viewTop;

  public CustomSortBinding(@NonNull ConstraintLayout root, @NonNull ImageView ivBack,
      @NonNull ImageView ivOK, @NonNull RecyclerView recyclerView, @NonNull TextView tvCustomSort,
      @NonNull View viewTop) {
    this.root = root;
    this.ivBack = ivBack;
    this.ivOK = ivOK;
    this.recyclerView = recyclerView;
    this.tvCustomSort = tvCustomSort;
    this.viewTop = viewTop;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CustomSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone: there is no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root, which bind needs.
    View root = inflater.inflate(R.layout.activity_custom_sort, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSortBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivOK;
      ImageView ivOK = ViewBindings.findChildViewById(rootView, id);
      if (ivOK == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvCustomSort;
      TextView tvCustomSort = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomSort == null) {
        break missingId;
      }

      id = R.id.viewTop;
      // viewTop is typed as plain View, so a view of any class with this id passes; only its
      // presence is checked.
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed; a root of another type throws
      // ClassCastException.
      return new CustomSortBinding((ConstraintLayout) rootView, ivBack, ivOK, recyclerView,
          tvCustomSort, viewTop);
    }
    // The message uses the resource name of the id whose lookup returned null, so maintainers see
    // which layout child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
