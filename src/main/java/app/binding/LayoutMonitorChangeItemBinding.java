/*
 * Binds the layout_monitor_change_item layout to typed fields: inflate builds the tree, and bind
 * looks up its child views by id, then constructs the binding. contentLayout is not looked up but
 * is the root cast to ConstraintLayout, so contentLayout and rootView are the same object. A
 * missing id ends in a NullPointerException naming it.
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

import com.connect.cofeonline.smart.R;

public final class LayoutMonitorChangeItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View aiViewTop;

  /**
   * Same object as rootView; bind fills it from the root, not by id.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView itemDragRv;

  @NonNull
  public final TextView tvClickLongDrag;

  @NonNull
  public final TextView tvDone;

  public LayoutMonitorChangeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View aiViewTop, @NonNull ConstraintLayout contentLayout,
      @NonNull RecyclerView itemDragRv, @NonNull TextView tvClickLongDrag, @NonNull TextView tvDone) {
    this.rootView = rootView;
    this.aiViewTop = aiViewTop;
    this.contentLayout = contentLayout;
    this.itemDragRv = itemDragRv;
    this.tvClickLongDrag = tvClickLongDrag;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMonitorChangeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMonitorChangeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then attaches by hand; attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_monitor_change_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMonitorChangeItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.aiViewTop;
      View aiViewTop = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (aiViewTop == null) {
        break missingId;
      }

      // The root is cast after the aiViewTop lookup, so an absent aiViewTop is reported first even
      // when the root is of another type. Otherwise a non-ConstraintLayout root throws
      // ClassCastException here.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.itemDragRv;
      RecyclerView itemDragRv = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (itemDragRv == null) {
        break missingId;
      }

      id = R.id.tvClickLongDrag;
      TextView tvClickLongDrag = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvClickLongDrag == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      return new LayoutMonitorChangeItemBinding((ConstraintLayout) rootView, aiViewTop,
          contentLayout, itemDragRv, tvClickLongDrag, tvDone);
    }
    // Only the first absent id reaches this point, since each break leaves the later lookups
    // unrun.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
