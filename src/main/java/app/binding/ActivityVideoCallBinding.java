/*
 * Inflates the activity_video_call layout, or takes an already inflated one, and exposes its views
 * as final typed fields behind the ViewBinding interface. Both inflate overloads build the view
 * tree and hand its root to bind. bind finds each child view by id in a fixed order and passes
 * them, with the root, to the constructor. Two fields, rootView and rootContainer, are not looked
 * up; both come from the root itself. bind either returns a binding with every field set or
 * throws, naming the first id it could not find, so a caller never holds a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.connect.cofeonline.smart.R;
import com.sydevia.widget.CallDownTimeView;
import com.sydevia.widget.DraggableLayout;
import com.sydevia.widget.MultiWinLayout;

public final class ActivityVideoCallBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The root handed to bind; getRoot returns it, and rootContainer refers to the same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CallDownTimeView callDownTimeView;

  @NonNull
  public final TextureView cameraSelf;

  @NonNull
  public final ConstraintLayout clPtz;

  /**
   * Filled by casting the root rather than by an id lookup, so it is never a different view from
   * rootView.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final ImageView icCallUp;

  @NonNull
  public final ImageView ivCallDown;

  /**
   * Declared as LottieAnimationView, so bind's lookup for this id expects that class and fails
   * with ClassCastException if the layout holds a plain ImageView there.
   */
  @NonNull
  public final LottieAnimationView ivCallImage;

  @NonNull
  public final ImageView ivShadowCamera;

  @NonNull
  public final ImageView ivVideoDefaultImg;

  @NonNull
  public final MultiWinLayout multiWinView;

  @NonNull
  public final MultiWinLayout multiWinViewBullet1;

  @NonNull
  public final ImageView ptzDownArrow;

  @NonNull
  public final ImageView ptzLeftArrow;

  @NonNull
  public final ImageView ptzRightArrow;

  @NonNull
  public final ImageView ptzUpArrow;

  @NonNull
  public final DraggableLayout rlCameraLayout;

  @NonNull
  public final TextView tvCallingTime;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvDevName;

  @NonNull
  public final TextView tvDevNameHint;

  @NonNull
  public final TextView tvMicrophone;

  @NonNull
  public final TextView tvOpenCamera;

  @NonNull
  public final TextView tvShadowClickOpenCamera;

  @NonNull
  public final TextView tvShadowIKnow;

  @NonNull
  public final TextView tvSpeaker;

  @NonNull
  public final View viewBg;

  @NonNull
  public final View viewShadowBg;

  @NonNull
  public final ImageView viewShadowLine;

  public ActivityVideoCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull CallDownTimeView callDownTimeView, @NonNull TextureView cameraSelf,
      @NonNull ConstraintLayout clPtz, @NonNull ConstraintLayout rootContainer,
      @NonNull ImageView icCallUp, @NonNull ImageView ivCallDown,
      @NonNull LottieAnimationView ivCallImage, @NonNull ImageView ivShadowCamera,
      @NonNull ImageView ivVideoDefaultImg, @NonNull MultiWinLayout multiWinView,
      @NonNull MultiWinLayout multiWinViewBullet1, @NonNull ImageView ptzDownArrow,
      @NonNull ImageView ptzLeftArrow, @NonNull ImageView ptzRightArrow,
      @NonNull ImageView ptzUpArrow, @NonNull DraggableLayout rlCameraLayout,
      @NonNull TextView tvCallingTime, @NonNull TextView tvCamera, @NonNull TextView tvDevName,
      @NonNull TextView tvDevNameHint, @NonNull TextView tvMicrophone,
      @NonNull TextView tvOpenCamera, @NonNull TextView tvShadowClickOpenCamera,
      @NonNull TextView tvShadowIKnow, @NonNull TextView tvSpeaker, @NonNull View viewBg,
      @NonNull View viewShadowBg, @NonNull ImageView viewShadowLine) {
    this.rootView = rootView;
    this.callDownTimeView = callDownTimeView;
    this.cameraSelf = cameraSelf;
    this.clPtz = clPtz;
    this.rootContainer = rootContainer;
    this.icCallUp = icCallUp;
    this.ivCallDown = ivCallDown;
    this.ivCallImage = ivCallImage;
    this.ivShadowCamera = ivShadowCamera;
    this.ivVideoDefaultImg = ivVideoDefaultImg;
    this.multiWinView = multiWinView;
    this.multiWinViewBullet1 = multiWinViewBullet1;
    this.ptzDownArrow = ptzDownArrow;
    this.ptzLeftArrow = ptzLeftArrow;
    this.ptzRightArrow = ptzRightArrow;
    this.ptzUpArrow = ptzUpArrow;
    this.rlCameraLayout = rlCameraLayout;
    this.tvCallingTime = tvCallingTime;
    this.tvCamera = tvCamera;
    this.tvDevName = tvDevName;
    this.tvDevNameHint = tvDevNameHint;
    this.tvMicrophone = tvMicrophone;
    this.tvOpenCamera = tvOpenCamera;
    this.tvShadowClickOpenCamera = tvShadowClickOpenCamera;
    this.tvShadowIKnow = tvShadowIKnow;
    this.tvSpeaker = tvSpeaker;
    this.viewBg = viewBg;
    this.viewShadowBg = viewShadowBg;
    this.viewShadowLine = viewShadowLine;
  }

  /**
   * Returns the ConstraintLayout root that bind received, which is the view to attach or show.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes get no params from a container and
   * the returned tree is not attached anywhere.
   */
  @NonNull
  public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Passing parent still lets the inflater make layout params
    // for the root from it, and the attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_video_call, parent, false);
    // A true attachToParent needs a non-null parent; with null, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is added, so if a lookup fails the root is already in parent when
    // the exception propagates.
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry the expected ids, whether it came from inflate or
   * from a layout inflated elsewhere. The root must be a ConstraintLayout because it is cast for
   * rootContainer and rootView.
   */
  @NonNull
  public static ActivityVideoCallBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Every failed lookup breaks out of this block with id still set to the view that was absent;
    // only a pass that finds all of them reaches the return inside.
    missingId: {
      id = R.id.callDownTimeView;
      // findChildViewById searches the root's descendants, and its generic result is cast to the
      // declared type on assignment. A view with this id but another class therefore throws
      // ClassCastException rather than taking the missing-id path.
      CallDownTimeView callDownTimeView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (callDownTimeView == null) {
        break missingId;
      }

      id = R.id.cameraSelf;
      TextureView cameraSelf = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cameraSelf == null) {
        break missingId;
      }

      id = R.id.clPtz;
      ConstraintLayout clPtz = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (clPtz == null) {
        break missingId;
      }

      // No lookup here; the root is cast instead, after three lookups. If one of those three is
      // absent, the missing-id error comes first even for a root of another type; otherwise a
      // non-ConstraintLayout root throws ClassCastException at this line.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.icCallUp;
      ImageView icCallUp = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icCallUp == null) {
        break missingId;
      }

      id = R.id.ivCallDown;
      ImageView ivCallDown = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivCallDown == null) {
        break missingId;
      }

      id = R.id.ivCallImage;
      LottieAnimationView ivCallImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivCallImage == null) {
        break missingId;
      }

      id = R.id.ivShadowCamera;
      ImageView ivShadowCamera = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivShadowCamera == null) {
        break missingId;
      }

      id = R.id.ivVideoDefaultImg;
      ImageView ivVideoDefaultImg = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivVideoDefaultImg == null) {
        break missingId;
      }

      id = R.id.multiWinView;
      MultiWinLayout multiWinView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (multiWinView == null) {
        break missingId;
      }

      id = R.id.multiWinViewBullet1;
      MultiWinLayout multiWinViewBullet1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (multiWinViewBullet1 == null) {
        break missingId;
      }

      id = R.id.ptzDownArrow;
      ImageView ptzDownArrow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ptzDownArrow == null) {
        break missingId;
      }

      id = R.id.ptzLeftArrow;
      ImageView ptzLeftArrow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ptzLeftArrow == null) {
        break missingId;
      }

      id = R.id.ptzRightArrow;
      ImageView ptzRightArrow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ptzRightArrow == null) {
        break missingId;
      }

      id = R.id.ptzUpArrow;
      ImageView ptzUpArrow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ptzUpArrow == null) {
        break missingId;
      }

      id = R.id.rlCameraLayout;
      DraggableLayout rlCameraLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (rlCameraLayout == null) {
        break missingId;
      }

      id = R.id.tvCallingTime;
      TextView tvCallingTime = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvCallingTime == null) {
        break missingId;
      }

      // Lookups stop at the first miss, so their order decides what is reported: if tvCamera and
      // tvSpeaker were both absent, the message names tvCamera, and tvSpeaker surfaces only after
      // tvCamera is restored.
      id = R.id.tvCamera;
      TextView tvCamera = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.tvDevName;
      TextView tvDevName = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvDevName == null) {
        break missingId;
      }

      id = R.id.tvDevNameHint;
      TextView tvDevNameHint = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvDevNameHint == null) {
        break missingId;
      }

      id = R.id.tvMicrophone;
      TextView tvMicrophone = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvMicrophone == null) {
        break missingId;
      }

      id = R.id.tvOpenCamera;
      TextView tvOpenCamera = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvOpenCamera == null) {
        break missingId;
      }

      id = R.id.tvShadowClickOpenCamera;
      TextView tvShadowClickOpenCamera = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvShadowClickOpenCamera == null) {
        break missingId;
      }

      id = R.id.tvShadowIKnow;
      TextView tvShadowIKnow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvShadowIKnow == null) {
        break missingId;
      }

      id = R.id.tvSpeaker;
      TextView tvSpeaker = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvSpeaker == null) {
        break missingId;
      }

      id = R.id.viewBg;
      View viewBg = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.viewShadowBg;
      View viewShadowBg = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewShadowBg == null) {
        break missingId;
      }

      id = R.id.viewShadowLine;
      ImageView viewShadowLine = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewShadowLine == null) {
        break missingId;
      }

      // The root is cast once more for the rootView argument, so rootView and rootContainer end up
      // as the same object.
      return new ActivityVideoCallBinding((ConstraintLayout) rootView, callDownTimeView, cameraSelf,
          clPtz, rootContainer, icCallUp, ivCallDown, ivCallImage, ivShadowCamera, ivVideoDefaultImg,
          multiWinView, multiWinViewBullet1, ptzDownArrow, ptzLeftArrow, ptzRightArrow, ptzUpArrow,
          rlCameraLayout, tvCallingTime, tvCamera, tvDevName, tvDevNameHint, tvMicrophone,
          tvOpenCamera, tvShadowClickOpenCamera, tvShadowIKnow, tvSpeaker, viewBg, viewShadowBg,
          viewShadowLine);
    }
    // getResourceName turns the stored id into its full name in package:type/entry form, so a
    // failed tvCamera lookup yields a message ending in id/tvCamera.
    String missingId = rootView.getResources().getResourceName(id);
    // Any absent view ends here as a NullPointerException; no binding object is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
