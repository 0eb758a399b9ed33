/*
 * Binds the pop_list_view layout, a ConstraintLayout root holding one RecyclerView, to final
 * fields. Both inflate overloads end in bind, which finds the RecyclerView by id and throws
 * NullPointerException naming recyclerViewPop if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PopListViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewPop;

  public PopListViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewPop) {
    this.rootView = rootView;
    this.recyclerViewPop = recyclerViewPop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent only sets layout params and addView attaches
    // afterwards, so true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.pop_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopListViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    // With a single lookup, a break always means recyclerViewPop was absent.
    missingId: {
      id = R.id.recyclerViewPop;
      // A view under this id that is not a RecyclerView throws ClassCastException rather than the
      // missing-view error.
      RecyclerView recyclerViewPop = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPop == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new PopListViewBinding((ConstraintLayout) rootView, recyclerViewPop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
