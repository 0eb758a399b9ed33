/*
 * Binds the dialog_baby_music_player layout to typed fields for its ImageViews, RecyclerView,
 * nested ConstraintLayout and BottomSheetDragView, by inflating it or by wrapping an existing
 * tree. The inflate overloads defer to bind, which resolves each child by id in turn and
 * constructs the binding only once all are present. The first missing child aborts with a
 * NullPointerException that names its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.sydevia.widget.BottomSheetDragView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set once by the constructor, so a binding describes one view tree and
 * cannot be pointed at replacement views.
 */
public final class DialogBabyMusicPlayerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View aiViewTop;

  @NonNull
  public final BottomSheetDragView bottomSheetDragView;

  @NonNull
  public final ConstraintLayout clControl;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ImageView ivPlaySortType;

  @NonNull
  public final ImageView ivPlayVoice;

  @NonNull
  public final ImageView ivPlayer;

  @NonNull
  public final ImageView ivPlayerNext;

  @NonNull
  public final ImageView ivPlayerPrevious;

  @NonNull
  public final RecyclerView recyclerView;

  public DialogBabyMusicPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull View aiViewTop,
      @NonNull BottomSheetDragView bottomSheetDragView, @NonNull ConstraintLayout clControl,
      @NonNull ConstraintLayout clRoot, @NonNull ImageView ivPlaySortType,
      @NonNull ImageView ivPlayVoice, @NonNull ImageView ivPlayer,
      @NonNull ImageView ivPlayerNext, @NonNull ImageView ivPlayerPrevious,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.aiViewTop = aiViewTop;
    this.bottomSheetDragView = bottomSheetDragView;
    this.clControl = clControl;
    this.clRoot = clRoot;
    this.ivPlaySortType = ivPlaySortType;
    this.ivPlayVoice = ivPlayVoice;
    this.ivPlayer = ivPlayer;
    this.ivPlayerNext = ivPlayerNext;
    this.ivPlayerPrevious = ivPlayerPrevious;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBabyMusicPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBabyMusicPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; the parent, when given, only shapes layout params, and
    // attachToParent true with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.dialog_baby_music_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBabyMusicPlayerBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    // The order of lookups fixes which id is reported: if both clControl and ivPlayer are absent,
    // the break at clControl wins and ivPlayer is never checked.
    missingId: {
      id = R.id.aiViewTop;
      View aiViewTop = ViewBindings.findChildViewById(rootView, id);
      if (aiViewTop == null) {
        break missingId;
      }

      id = R.id.bottomSheetDragView;
      // findChildViewById returns a plain View, so each cast like this one throws
      // ClassCastException if the id belongs to a view of another type; only a null result takes
      // the break.
      BottomSheetDragView bottomSheetDragView = (BottomSheetDragView) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDragView == null) {
        break missingId;
      }

      id = R.id.clControl;
      ConstraintLayout clControl = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clControl == null) {
        break missingId;
      }

      // clRoot is not searched for; it is the root itself, so clRoot and rootView refer to the
      // same object and no missing-view error can come from it.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.ivPlaySortType;
      ImageView ivPlaySortType = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPlaySortType == null) {
        break missingId;
      }

      id = R.id.ivPlayVoice;
      ImageView ivPlayVoice = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPlayVoice == null) {
        break missingId;
      }

      id = R.id.ivPlayer;
      ImageView ivPlayer = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPlayer == null) {
        break missingId;
      }

      id = R.id.ivPlayerNext;
      ImageView ivPlayerNext = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerNext == null) {
        break missingId;
      }

      id = R.id.ivPlayerPrevious;
      ImageView ivPlayerPrevious = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerPrevious == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; a root that is not a ConstraintLayout
      // will already have failed at the clRoot cast above.
      return new DialogBabyMusicPlayerBinding((ConstraintLayout) rootView, aiViewTop,
          bottomSheetDragView, clControl, clRoot, ivPlaySortType, ivPlayVoice, ivPlayer,
          ivPlayerNext, ivPlayerPrevious, recyclerView);
    }
    // getResourceName turns the stored int id back into a name for the message; it throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
