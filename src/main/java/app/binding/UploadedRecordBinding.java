/*
 * Binds fragment_uploaded_record, whose ConstraintLayout root holds a RecyclerView and a child
 * view wrapped in a nested EditBarBinding. Only the three-argument inflate exists, so callers pass
 * the parent and the attach flag explicitly. bind checks two ids and throws a NullPointerException
 * naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;

public final class UploadedRecordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Holds the nested binding created from the uploadBottom view, not the raw View.
   */
  @NonNull
  public final EditBarBinding uploadBottom;

  public UploadedRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull RecyclerView recyclerView,
      @NonNull EditBarBinding uploadBottom) {
    this.rootView = rootView;
    this.container = container;
    this.recyclerView = recyclerView;
    this.uploadBottom = uploadBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadedRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; addView attaches the view afterwards and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_uploaded_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadedRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type throws a ClassCastException first;
      // container and rootView are the same object.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.uploadBottom;
      View uploadBottom = ViewBindings.findChildViewById(rootView, id);
      if (uploadBottom == null) {
        break missingId;
      }
      // Runs only after the view is found, so EditBarBinding.bind never receives null here.
      EditBarBinding binding_uploadBottom = EditBarBinding.bind(uploadBottom);

      return new UploadedRecordBinding((ConstraintLayout) rootView, container, recyclerView,
          binding_uploadBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
