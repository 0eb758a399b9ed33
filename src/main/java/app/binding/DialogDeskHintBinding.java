/*
 * Binds the dialog_desk_hint layout, five TextViews and two plain Views under a ConstraintLayout
 * root, to final fields. The single-argument inflate passes a null parent and no attachment to the
 * three-argument one, which inflates and then calls bind. bind looks up each child by id and
 * throws NullPointerException with the name of the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.connect.cofeonline.smart.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogDeskHintBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDeskDialogBack;

  @NonNull
  public final TextView tvDeskDialogContext;

  @NonNull
  public final TextView tvDeskDialogMore;

  @NonNull
  public final TextView tvDeskDialogNoHint;

  @NonNull
  public final TextView tvDeskDialogTitle;

  @NonNull
  public final View viewLineHor;

  @NonNull
  public final View viewLineVer;

  public DialogDeskHintBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvDeskDialogBack, @NonNull TextView tvDeskDialogContext,
      @NonNull TextView tvDeskDialogMore, @NonNull TextView tvDeskDialogNoHint,
      @NonNull TextView tvDeskDialogTitle, @NonNull View viewLineHor, @NonNull View viewLineVer) {
    this.rootView = rootView;
    this.tvDeskDialogBack = tvDeskDialogBack;
    this.tvDeskDialogContext = tvDeskDialogContext;
    this.tvDeskDialogMore = tvDeskDialogMore;
    this.tvDeskDialogNoHint = tvDeskDialogNoHint;
    this.tvDeskDialogTitle = tvDeskDialogTitle;
    this.viewLineHor = viewLineHor;
    this.viewLineVer = viewLineVer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeskHintBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to take layout params from, so whoever
    // adds the root later supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeskHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the view is attached by addView afterwards,
    // so true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_desk_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeskHintBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    // The break skips the construction below, and a missing view stops all later lookups, so a
    // layout lacking tvDeskDialogMore reports that id even if viewLineVer is also gone.
    missingId: {
      id = R.id.tvDeskDialogBack;
      TextView tvDeskDialogBack = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeskDialogBack == null) {
        break missingId;
      }

      id = R.id.tvDeskDialogContext;
      TextView tvDeskDialogContext = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeskDialogContext == null) {
        break missingId;
      }

      id = R.id.tvDeskDialogMore;
      TextView tvDeskDialogMore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeskDialogMore == null) {
        break missingId;
      }

      id = R.id.tvDeskDialogNoHint;
      TextView tvDeskDialogNoHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeskDialogNoHint == null) {
        break missingId;
      }

      id = R.id.tvDeskDialogTitle;
      TextView tvDeskDialogTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeskDialogTitle == null) {
        break missingId;
      }

      id = R.id.viewLineHor;
      // viewLineHor and viewLineVer are not cast, so their ids may belong to any view type.
      View viewLineHor = ViewBindings.findChildViewById(rootView, id);
      if (viewLineHor == null) {
        break missingId;
      }

      id = R.id.viewLineVer;
      View viewLineVer = ViewBindings.findChildViewById(rootView, id);
      if (viewLineVer == null) {
        break missingId;
      }

      // Only this cast checks the root type; a root that is not a ConstraintLayout throws
      // ClassCastException after all lookups succeed.
      return new DialogDeskHintBinding((ConstraintLayout) rootView, tvDeskDialogBack,
          tvDeskDialogContext, tvDeskDialogMore, tvDeskDialogNoHint, tvDeskDialogTitle, viewLineHor,
          viewLineVer);
    }
    // The name comes from the root's Resources in the form package:type/entry, e.g. ending in
    // id/tvDeskDialogBack when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
