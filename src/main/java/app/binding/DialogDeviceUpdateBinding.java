/*
 * Binds the views of the device update dialog layout to typed fields so callers can reach them
 * without repeated id lookups. A binding comes either from inflate, which inflates the layout and
 * hands its root to bind, or from bind on a root that is already inflated. bind resolves each
 * required child by id. It either builds the binding with all of them or throws, naming the first
 * id it could not find, so a binding it returns never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.ui.controls.ScrollForeverTextView;
import com.sydevia.widget.CircleProgressBar;

public final class DialogDeviceUpdateBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clUpdateInfo;

  @NonNull
  public final ConstraintLayout clUpdateProgress;

  /**
   * This field is looked up by the id progress rather than by an id matching its own name, so
   * renaming that id in the layout changes this lookup.
   */
  @NonNull
  public final CircleProgressBar progressBar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDevName;

  @NonNull
  public final TextView tvNeverShow;

  @NonNull
  public final TextView tvNewVersion;

  @NonNull
  public final TextView tvOK;

  @NonNull
  public final TextView tvProgressTitle;

  @NonNull
  public final TextView tvToUpdate;

  @NonNull
  public final TextView tvUpdateHint;

  @NonNull
  public final TextView tvUpdateSubtitle;

  @NonNull
  public final ScrollForeverTextView tvUpdateTitle;

  /**
   * Each view is stored exactly as given; every argument is expected to be non-null, which bind
   * ensures by checking each lookup before calling this.
   */
  public DialogDeviceUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clUpdateInfo, @NonNull ConstraintLayout clUpdateProgress,
      @NonNull CircleProgressBar progressBar, @NonNull TextView tvCancel,
      @NonNull TextView tvDevName, @NonNull TextView tvNeverShow, @NonNull TextView tvNewVersion,
      @NonNull TextView tvOK, @NonNull TextView tvProgressTitle, @NonNull TextView tvToUpdate,
      @NonNull TextView tvUpdateHint, @NonNull TextView tvUpdateSubtitle,
      @NonNull ScrollForeverTextView tvUpdateTitle) {
    this.rootView = rootView;
    this.clUpdateInfo = clUpdateInfo;
    this.clUpdateProgress = clUpdateProgress;
    this.progressBar = progressBar;
    this.tvCancel = tvCancel;
    this.tvDevName = tvDevName;
    this.tvNeverShow = tvNeverShow;
    this.tvNewVersion = tvNewVersion;
    this.tvOK = tvOK;
    this.tvProgressTitle = tvProgressTitle;
    this.tvToUpdate = tvToUpdate;
    this.tvUpdateHint = tvUpdateHint;
    this.tvUpdateSubtitle = tvUpdateSubtitle;
    this.tvUpdateTitle = tvUpdateTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static DialogDeviceUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so that inflate returns the layout root itself
    // rather than the parent; attaching is then done by addView, which needs a parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_device_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built from the root the same way whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static DialogDeviceUpdateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.clUpdateInfo;
      ConstraintLayout clUpdateInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUpdateInfo == null) {
        break missingId;
      }

      id = R.id.clUpdateProgress;
      ConstraintLayout clUpdateProgress = ViewBindings.findChildViewById(rootView, id);
      if (clUpdateProgress == null) {
        break missingId;
      }

      id = R.id.progress;
      CircleProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDevName;
      TextView tvDevName = ViewBindings.findChildViewById(rootView, id);
      if (tvDevName == null) {
        break missingId;
      }

      id = R.id.tvNeverShow;
      TextView tvNeverShow = ViewBindings.findChildViewById(rootView, id);
      if (tvNeverShow == null) {
        break missingId;
      }

      id = R.id.tvNewVersion;
      TextView tvNewVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVersion == null) {
        break missingId;
      }

      id = R.id.tvOK;
      TextView tvOK = ViewBindings.findChildViewById(rootView, id);
      if (tvOK == null) {
        break missingId;
      }

      id = R.id.tvProgressTitle;
      TextView tvProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressTitle == null) {
        break missingId;
      }

      id = R.id.tvToUpdate;
      TextView tvToUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvToUpdate == null) {
        break missingId;
      }

      id = R.id.tvUpdateHint;
      TextView tvUpdateHint = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateHint == null) {
        break missingId;
      }

      id = R.id.tvUpdateSubtitle;
      TextView tvUpdateSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateSubtitle == null) {
        break missingId;
      }

      id = R.id.tvUpdateTitle;
      ScrollForeverTextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root itself is cast here, so it must
      // be a ConstraintLayout.
      return new DialogDeviceUpdateBinding((ConstraintLayout) rootView, clUpdateInfo,
          clUpdateProgress, progressBar, tvCancel, tvDevName, tvNeverShow, tvNewVersion, tvOK,
          tvProgressTitle, tvToUpdate, tvUpdateHint, tvUpdateSubtitle, tvUpdateTitle);
    }
    // getResourceName turns the numeric id into a full resource name of the form
    // package:type/entry, so the message names the missing view even though the exception type is
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
