/*
 * Gives typed access to the views of the playback-filter dialog layout: three image views, a list
 * and five text views. inflate creates the layout from dialog_playback_filter and passes its root
 * to bind. bind resolves the nine children by id in a fixed order. At the first id it cannot find,
 * it throws NullPointerException with that id's resource name. Only after all nine are found is
 * the root cast and the binding returned. The class holds only these final view references and no
 * other state.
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

public final class DialogPlaybackFilterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView ivCardRight;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTimeRight;

  @NonNull
  public final RecyclerView rlPlayBackFilter;

  @NonNull
  public final TextView tvFilterConfirm;

  @NonNull
  public final TextView tvPlayBackContent;

  @NonNull
  public final TextView tvShowStyle;

  @NonNull
  public final TextView tvStyleCard;

  @NonNull
  public final TextView tvStyleTime;

  /**
   * Assigns the views as given without checking them, so null safety holds only for instances that
   * come from bind.
   */
  public DialogPlaybackFilterBinding(@NonNull ConstraintLayout root, @NonNull ImageView ivCardRight,
      @NonNull ImageView ivClose, @NonNull ImageView ivTimeRight,
      @NonNull RecyclerView rlPlayBackFilter, @NonNull TextView tvFilterConfirm,
      @NonNull TextView tvPlayBackContent, @NonNull TextView tvShowStyle,
      @NonNull TextView tvStyleCard, @NonNull TextView tvStyleTime) {
    this.root = root;
    this.ivCardRight = ivCardRight;
    this.ivClose = ivClose;
    this.ivTimeRight = ivTimeRight;
    this.rlPlayBackFilter = rlPlayBackFilter;
    this.tvFilterConfirm = tvFilterConfirm;
    this.tvPlayBackContent = tvPlayBackContent;
    this.tvShowStyle = tvShowStyle;
    this.tvStyleCard = tvStyleCard;
    this.tvStyleTime = tvStyleTime;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogPlaybackFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlaybackFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToRoot stays false, so the returned view
    // is the dialog root.
    View root = inflater.inflate(R.layout.dialog_playback_filter, parent, false);
    if (attachToParent) {
      // Attaching is optional and needs a non-null parent; a null parent with attachToParent true
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaybackFilterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The order of the lookups sets which id is reported. When several children are missing, the
      // earliest in this sequence wins; for example, ivClose is reported before tvStyleTime.
      id = R.id.ivCardRight;
      ImageView ivCardRight = ViewBindings.findChildViewById(rootView, id);
      if (ivCardRight == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivTimeRight;
      ImageView ivTimeRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeRight == null) {
        break missingId;
      }

      id = R.id.rlPlayBackFilter;
      RecyclerView rlPlayBackFilter = ViewBindings.findChildViewById(rootView, id);
      if (rlPlayBackFilter == null) {
        break missingId;
      }

      id = R.id.tvFilterConfirm;
      TextView tvFilterConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterConfirm == null) {
        break missingId;
      }

      id = R.id.tvPlayBackContent;
      TextView tvPlayBackContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBackContent == null) {
        break missingId;
      }

      id = R.id.tvShowStyle;
      TextView tvShowStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvShowStyle == null) {
        break missingId;
      }

      id = R.id.tvStyleCard;
      TextView tvStyleCard = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleCard == null) {
        break missingId;
      }

      id = R.id.tvStyleTime;
      TextView tvStyleTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleTime == null) {
        break missingId;
      }

      // All nine lookups succeeded. The cast here throws ClassCastException if the layout root is
      // not a ConstraintLayout.
      return new DialogPlaybackFilterBinding((ConstraintLayout) rootView, ivCardRight, ivClose,
          ivTimeRight, rlPlayBackFilter, tvFilterConfirm, tvPlayBackContent, tvShowStyle,
          tvStyleCard, tvStyleTime);
    }
    // Reached only through a break, so id is the failed lookup's id, and getResourceName turns it
    // into a readable package:id/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
