/*
 * Binds a layout that has a FrameLayout slot, an image, a progress bar and two text views under a
 * ConstraintLayout root. Only the three-argument inflate exists here, so callers always state the
 * parent and whether to attach. That method inflates the layout, optionally attaches it, then
 * calls bind. bind checks five views in order and builds the binding from them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;

/**
 * ViewBinding类，用于在代码中访问XML中的视图。
 */
public final class EmptyViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flCustomView;

  @NonNull
  public final ImageView ivEmptyImage;

  @NonNull
  public final ProgressBar progressEmpty;

  @NonNull
  public final TextView tvEmptyBtn;

  @NonNull
  public final TextView tvEmptyText;

  /**
   * Keeps the references exactly as passed; non-null arguments are assured only when this is
   * reached through bind.
   */
  public EmptyViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flCustomView, @NonNull ImageView ivEmptyImage,
      @NonNull ProgressBar progressEmpty, @NonNull TextView tvEmptyBtn,
      @NonNull TextView tvEmptyText) {
    this.rootView = rootView;
    this.flCustomView = flCustomView;
    this.ivEmptyImage = ivEmptyImage;
    this.progressEmpty = progressEmpty;
    this.tvEmptyBtn = tvEmptyBtn;
    this.tvEmptyText = tvEmptyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so that bind always receives the layout root. parent may be
   * null only when attachToParent is false, because addView is called on it otherwise.
   */
  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_my_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported below.
    int id;
    // Example: if progressEmpty is absent, the first two lookups pass, the third breaks out with
    // id set to the progressEmpty id, and the exception names that view.
    missingId: {
      id = R.id.flCustomView;
      FrameLayout flCustomView = ViewBindings.findChildViewById(rootView, id);
      if (flCustomView == null) {
        break missingId;
      }

      id = R.id.ivEmptyImage;
      ImageView ivEmptyImage = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyImage == null) {
        break missingId;
      }

      id = R.id.progressEmpty;
      ProgressBar progressEmpty = ViewBindings.findChildViewById(rootView, id);
      if (progressEmpty == null) {
        break missingId;
      }

      id = R.id.tvEmptyBtn;
      TextView tvEmptyBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyBtn == null) {
        break missingId;
      }

      id = R.id.tvEmptyText;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new EmptyViewBinding((ConstraintLayout) rootView, flCustomView, ivEmptyImage,
          progressEmpty, tvEmptyBtn, tvEmptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
