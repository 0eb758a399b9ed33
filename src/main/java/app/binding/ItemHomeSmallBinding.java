/*
 * Binds the item_home_small layout to typed fields through one inflate overload that takes a
 * parent, plus bind. inflate builds the view tree and hands it to bind, which looks up each child
 * by id in a fixed order and constructs the binding from them and the root. rootContainer is not
 * searched for: it is the root view itself, so it and rootView are one object. A lookup that finds
 * nothing ends in a NullPointerException naming that id.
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

import com.airbnb.lottie.LottieAnimationView;
import com.connect.cofeonline.smart.R;
import com.xm.ui.widget.XCRoundRectImageView;

public final class ItemHomeSmallBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returned by getRoot; it is also what rootContainer refers to.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLoading;

  @NonNull
  public final ConstraintLayout clNormalContent;

  @NonNull
  public final ConstraintLayout clOffline;

  @NonNull
  public final XCRoundRectImageView ivDevImage;

  @NonNull
  public final ImageView ivMorePoint;

  @NonNull
  public final ImageView ivOffline;

  @NonNull
  public final LottieAnimationView ivOnline;

  @NonNull
  public final ImageView ivPlayImage;

  /**
   * Set from a cast of the root, not a lookup, so it never differs from rootView.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final XCRoundRectImageView mCoverImageView;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvOffline;

  public ItemHomeSmallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLoading, @NonNull ConstraintLayout clNormalContent,
      @NonNull ConstraintLayout clOffline, @NonNull XCRoundRectImageView ivDevImage,
      @NonNull ImageView ivMorePoint, @NonNull ImageView ivOffline,
      @NonNull LottieAnimationView ivOnline, @NonNull ImageView ivPlayImage,
      @NonNull ConstraintLayout rootContainer, @NonNull LottieAnimationView loadingView,
      @NonNull XCRoundRectImageView mCoverImageView, @NonNull TextView tvDeviceName,
      @NonNull TextView tvLoading, @NonNull TextView tvOffline) {
    this.rootView = rootView;
    this.clLoading = clLoading;
    this.clNormalContent = clNormalContent;
    this.clOffline = clOffline;
    this.ivDevImage = ivDevImage;
    this.ivMorePoint = ivMorePoint;
    this.ivOffline = ivOffline;
    this.ivOnline = ivOnline;
    this.ivPlayImage = ivPlayImage;
    this.rootContainer = rootContainer;
    this.loadingView = loadingView;
    this.mCoverImageView = mCoverImageView;
    this.tvDeviceName = tvDeviceName;
    this.tvLoading = tvLoading;
    this.tvOffline = tvOffline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With parent null and attachToParent false, the root is built without layout params from any
   * container. Passing true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static ItemHomeSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attaching happens afterwards, so bind sees the same tree
    // either way.
    View root = inflater.inflate(R.layout.item_home_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeSmallBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each failed lookup breaks out here with id set to the absent view; only a full pass returns.
    missingId: {
      id = R.id.clLoading;
      ConstraintLayout clLoading = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clLoading == null) {
        break missingId;
      }

      id = R.id.clNormalContent;
      ConstraintLayout clNormalContent = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clNormalContent == null) {
        break missingId;
      }

      id = R.id.clOffline;
      ConstraintLayout clOffline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clOffline == null) {
        break missingId;
      }

      id = R.id.ivDevImage;
      // The generic lookup result is cast to XCRoundRectImageView on assignment, so a view of
      // another class under this id throws ClassCastException rather than the missing-id error.
      XCRoundRectImageView ivDevImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivDevImage == null) {
        break missingId;
      }

      id = R.id.ivMorePoint;
      ImageView ivMorePoint = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivMorePoint == null) {
        break missingId;
      }

      id = R.id.ivOffline;
      ImageView ivOffline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivOffline == null) {
        break missingId;
      }

      id = R.id.ivOnline;
      LottieAnimationView ivOnline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivOnline == null) {
        break missingId;
      }

      id = R.id.ivPlayImage;
      ImageView ivPlayImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivPlayImage == null) {
        break missingId;
      }

      // The root is cast here, after eight lookups. If it is not a ConstraintLayout this throws
      // ClassCastException, but only when all of those earlier lookups succeed.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.loadingView;
      LottieAnimationView loadingView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.mCoverImageView;
      XCRoundRectImageView mCoverImageView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (mCoverImageView == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvOffline;
      TextView tvOffline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvOffline == null) {
        break missingId;
      }

      return new ItemHomeSmallBinding((ConstraintLayout) rootView, clLoading, clNormalContent,
          clOffline, ivDevImage, ivMorePoint, ivOffline, ivOnline, ivPlayImage, rootContainer,
          loadingView, mCoverImageView, tvDeviceName, tvLoading, tvOffline);
    }
    // getResourceName gives the id's full name in package:type/entry form, for example ending in
    // id/tvLoading when that lookup is the first to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
