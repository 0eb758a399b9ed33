/*
 * Holds typed references to a layout with a nested ConstraintLayout, a close image, four text
 * views and a plain View, all under a ConstraintLayout root. Inflation goes through inflate, which
 * creates the tree, optionally attaches it, and passes the root to bind. bind resolves seven
 * required views in a fixed order and builds the binding only when every lookup succeeds.
 * Otherwise it throws, naming the first id it failed to find.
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

import com.connect.cofeonline.smart.R;

/**
 * ViewBinding类，用于在代码中访问XML中的视图。
 */
public final class FeedbackCommentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clUpdateInfo;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvFeed;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so any view class with this id satisfies bind, and callers get only the
   * base View API.
   */
  @NonNull
  public final View viewPoint;

  /**
   * Assigns each reference unchanged; bind has already checked each of them for null.
   */
  public FeedbackCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clUpdateInfo, @NonNull ImageView ivClose,
      @NonNull TextView tvConfirm, @NonNull TextView tvFeed, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle, @NonNull View viewPoint) {
    this.rootView = rootView;
    this.clUpdateInfo = clUpdateInfo;
    this.ivClose = ivClose;
    this.tvConfirm = tvConfirm;
    this.tvFeed = tvFeed;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.viewPoint = viewPoint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, so the root has no container-derived layout params until the
   * caller adds it somewhere.
   */
  @NonNull
  public static FeedbackCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params during inflation. Attachment is a separate addView
   * call, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static FeedbackCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_feedback_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackCommentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported below.
    int id;
    // The labelled block lets a failed lookup jump straight to the exception code with id still
    // set to the id it searched for.
    missingId: {
      id = R.id.clUpdateInfo;
      ConstraintLayout clUpdateInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUpdateInfo == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvFeed;
      TextView tvFeed = ViewBindings.findChildViewById(rootView, id);
      if (tvFeed == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPoint;
      View viewPoint = ViewBindings.findChildViewById(rootView, id);
      if (viewPoint == null) {
        break missingId;
      }

      // Reached only after all seven lookups return non-null; the root must be a ConstraintLayout
      // or the cast throws.
      return new FeedbackCommentBinding((ConstraintLayout) rootView, clUpdateInfo, ivClose,
          tvConfirm, tvFeed, tvSubTitle, tvTitle, viewPoint);
    }
    // Example: if tvFeed is missing, id holds the tvFeed id when the block exits, so the message
    // ends with its package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
