/*
 * Wraps the guide_scan_4g_qrcode_layout view tree in typed final fields, so callers reach its two
 * buttons, the QR image view, the title layout and the text views without doing their own lookups.
 * Both inflate overloads build the tree and pass its root to bind. bind resolves each required id
 * in a fixed order and throws a NullPointerException naming the first one it cannot find. The
 * instance holds no other state, and getRoot returns the root ConstraintLayout, which is also
 * exposed as container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;

public final class GuideScan4gQrcodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final ConstraintLayout clDevInfo;

  @NonNull
  public final ImageView ivQrcode;

  /**
   * Same object as rootView rather than a child found by id, because bind fills it by casting the
   * root.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView tvAboutTitle;

  @NonNull
  public final TextView tvTextDevId;

  @NonNull
  public final TextView tvTextName;

  @NonNull
  public final TextView tvTextNameTitle;

  /**
   * Assigns the references without checking them; only bind ensures that none of them is null.
   */
  public GuideScan4gQrcodeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull ConstraintLayout clDevInfo, @NonNull ImageView ivQrcode,
      @NonNull ConstraintLayout container, @NonNull LinearLayout llTitle,
      @NonNull TextView tvAboutTitle, @NonNull TextView tvTextDevId, @NonNull TextView tvTextName,
      @NonNull TextView tvTextNameTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.clDevInfo = clDevInfo;
    this.ivQrcode = ivQrcode;
    this.container = container;
    this.llTitle = llTitle;
    this.tvAboutTitle = tvAboutTitle;
    this.tvTextDevId = tvTextDevId;
    this.tvTextName = tvTextName;
    this.tvTextNameTitle = tvTextNameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideScan4gQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideScan4gQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater uses parent only to build layout params and
    // addView attaches the view afterwards. parent must be non-null when attachToParent is true,
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.guide_scan_4g_qrcode_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideScan4gQrcodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that
    // failed. For example, if btnConfirm is absent, control skips the return with id equal to
    // R.id.btnConfirm.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cl_devInfo;
      ConstraintLayout clDevInfo = ViewBindings.findChildViewById(rootView, id);
      if (clDevInfo == null) {
        break missingId;
      }

      id = R.id.iv_qrcode;
      ImageView ivQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrcode == null) {
        break missingId;
      }

      // This cast comes after four lookups, so a missing btnCancel is reported before a root that
      // is not a ConstraintLayout fails with a ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tv_about_title;
      TextView tvAboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutTitle == null) {
        break missingId;
      }

      id = R.id.tv_text_devId;
      TextView tvTextDevId = ViewBindings.findChildViewById(rootView, id);
      if (tvTextDevId == null) {
        break missingId;
      }

      id = R.id.tv_text_name;
      TextView tvTextName = ViewBindings.findChildViewById(rootView, id);
      if (tvTextName == null) {
        break missingId;
      }

      id = R.id.tv_text_name_title;
      TextView tvTextNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTextNameTitle == null) {
        break missingId;
      }

      return new GuideScan4gQrcodeBinding((ConstraintLayout) rootView, btnCancel, btnConfirm,
          clDevInfo, ivQrcode, container, llTitle, tvAboutTitle, tvTextDevId, tvTextName,
          tvTextNameTitle);
    }
    // Reached only by a break; getResourceName turns the numeric id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
