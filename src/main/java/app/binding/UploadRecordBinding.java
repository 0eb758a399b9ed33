/*
 * Binds the R.layout.activity_upload_record hierarchy: a ConstraintLayout root plus six children
 * found by ID, namely two ImageView, two TextView, a ViewPager2 and an XTitleBar. inflate creates
 * the views and passes them to bind, which looks up each child in order and either throws with the
 * first missing ID or calls the constructor. The root is stored as both rootView and layoutIndex.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.connect.cofeonline.smart.R;
import com.ui.controls.XTitleBar;

public final class UploadRecordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIndexLeft;

  @NonNull
  public final ImageView ivIndexRight;

  /**
   * Set by bind to the root view itself, so it is the same object as rootView rather than a
   * separate child.
   */
  @NonNull
  public final ConstraintLayout layoutIndex;

  @NonNull
  public final TextView tvUploaded;

  @NonNull
  public final TextView tvUploading;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final XTitleBar xTitleBar;

  public UploadRecordBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIndexLeft,
      @NonNull ImageView ivIndexRight, @NonNull ConstraintLayout layoutIndex,
      @NonNull TextView tvUploaded, @NonNull TextView tvUploading, @NonNull ViewPager2 viewPager,
      @NonNull XTitleBar xTitleBar) {
    this.rootView = rootView;
    this.ivIndexLeft = ivIndexLeft;
    this.ivIndexRight = ivIndexRight;
    this.layoutIndex = layoutIndex;
    this.tvUploaded = tvUploaded;
    this.tvUploading = tvUploading;
    this.viewPager = viewPager;
    this.xTitleBar = xTitleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching is left to addView, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_upload_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadRecordBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order and the first null ends them; with ivIndexLeft missing, nothing
      // else is checked and the message names ivIndexLeft.
      id = R.id.ivIndexLeft;
      ImageView ivIndexLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivIndexLeft == null) {
        break missingId;
      }

      id = R.id.ivIndexRight;
      ImageView ivIndexRight = ViewBindings.findChildViewById(rootView, id);
      if (ivIndexRight == null) {
        break missingId;
      }

      // The cast sits after the two ImageView lookups, so a missing ivIndexLeft or ivIndexRight is
      // reported before a root of the wrong type raises ClassCastException, while any later
      // missing child is reported only after the cast succeeds.
      ConstraintLayout layoutIndex = (ConstraintLayout) rootView;

      id = R.id.tvUploaded;
      TextView tvUploaded = ViewBindings.findChildViewById(rootView, id);
      if (tvUploaded == null) {
        break missingId;
      }

      id = R.id.tvUploading;
      TextView tvUploading = ViewBindings.findChildViewById(rootView, id);
      if (tvUploading == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.xTitleBar;
      XTitleBar xTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (xTitleBar == null) {
        break missingId;
      }

      // layoutIndex is passed twice, filling both rootView and layoutIndex with the same root.
      return new UploadRecordBinding(layoutIndex, ivIndexLeft, ivIndexRight,
          layoutIndex, tvUploaded, tvUploading, viewPager, xTitleBar);
    }
    // id still holds the ID that failed, and getResourceName converts it into the resource name
    // shown in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
