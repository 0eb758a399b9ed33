/*
 * Gives typed access to the views of the one-day-play dialog layout: a close icon, a list and two
 * text views. inflate creates the layout from dialog_one_day_play and passes its root to bind.
 * bind looks up the four children by id and fails at the first one missing, naming its resource.
 * The root is cast to ConstraintLayout only once every child is found.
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

public final class DialogOneDayPlayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView ivPopClose;

  @NonNull
  public final RecyclerView popRecyclerView;

  @NonNull
  public final TextView tvPopContent;

  @NonNull
  public final TextView tvPopTitle;

  public DialogOneDayPlayBinding(@NonNull ConstraintLayout root, @NonNull ImageView ivPopClose,
      @NonNull RecyclerView popRecyclerView, @NonNull TextView tvPopContent,
      @NonNull TextView tvPopTitle) {
    this.root = root;
    this.ivPopClose = ivPopClose;
    this.popRecyclerView = popRecyclerView;
    this.tvPopContent = tvPopContent;
    this.tvPopTitle = tvPopTitle;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogOneDayPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOneDayPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the dialog layout's root instead of the
    // parent.
    View root = inflater.inflate(R.layout.dialog_one_day_play, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; otherwise addView is called on null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOneDayPlayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.ivPopClose;
      ImageView ivPopClose = ViewBindings.findChildViewById(rootView, id);
      if (ivPopClose == null) {
        break missingId;
      }

      // The checks stop at the first miss. If ivPopClose is present but popRecyclerView is not,
      // the error names popRecyclerView.
      id = R.id.popRecyclerView;
      RecyclerView popRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (popRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvPopContent;
      TextView tvPopContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPopContent == null) {
        break missingId;
      }

      id = R.id.tvPopTitle;
      TextView tvPopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPopTitle == null) {
        break missingId;
      }

      // Every looked-up field is non-null at this point. A root that is not a ConstraintLayout
      // throws ClassCastException.
      return new DialogOneDayPlayBinding((ConstraintLayout) rootView, ivPopClose, popRecyclerView,
          tvPopContent, tvPopTitle);
    }
    // id was last set by the lookup that failed, so the message names that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
