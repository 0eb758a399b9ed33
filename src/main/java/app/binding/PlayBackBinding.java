/*
 * Gives the playback tab its views. inflate creates play_back and hands it to bind, which requires
 * the eight children in field order and then wraps them together with the root. Every field of a
 * built binding is therefore non-null. A layout lacking one of the children fails with a
 * NullPointerException whose message names that id, and the root must be a LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;

/**
 * Views of play_back, the playback tab of the live screen: the card/cloud tabs, the day with its
 * previous/next buttons, the play time, the record list and its empty text.
 */
public final class PlayBackBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvPlayBackCard;

  @NonNull
  public final TextView tvPlayBackCloud;

  @NonNull
  public final TextView tvPlayBackPrevDay;

  @NonNull
  public final TextView tvPlayBackDate;

  @NonNull
  public final TextView tvPlayBackNextDay;

  @NonNull
  public final TextView tvPlayBackTime;

  @NonNull
  public final RecyclerView rvPlayBackFiles;

  @NonNull
  public final TextView tvPlayBackEmpty;

  /**
   * Stores the views unchecked. bind is the path that ensures none of them is null.
   */
  public PlayBackBinding(@NonNull LinearLayout root, @NonNull TextView tvPlayBackCard,
      @NonNull TextView tvPlayBackCloud, @NonNull TextView tvPlayBackPrevDay,
      @NonNull TextView tvPlayBackDate, @NonNull TextView tvPlayBackNextDay,
      @NonNull TextView tvPlayBackTime, @NonNull RecyclerView rvPlayBackFiles,
      @NonNull TextView tvPlayBackEmpty) {
    this.root = root;
    this.tvPlayBackCard = tvPlayBackCard;
    this.tvPlayBackCloud = tvPlayBackCloud;
    this.tvPlayBackPrevDay = tvPlayBackPrevDay;
    this.tvPlayBackDate = tvPlayBackDate;
    this.tvPlayBackNextDay = tvPlayBackNextDay;
    this.tvPlayBackTime = tvPlayBackTime;
    this.rvPlayBackFiles = rvPlayBackFiles;
    this.tvPlayBackEmpty = tvPlayBackEmpty;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PlayBackBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the layout gets default layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only. With attachToParent true, a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.play_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayBackBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id naming that view. The success path returns inside the
    // block, so the throw after it runs only on a miss.
    missingId: {
      id = R.id.tvPlayBackCard;
      TextView tvPlayBackCard = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBackCard == null) {
        break missingId;
      }
      id = R.id.tvPlayBackCloud;
      TextView tvPlayBackCloud = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBackCloud == null) {
        break missingId;
      }
      id = R.id.tvPlayBackPrevDay;
      TextView tvPlayBackPrevDay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBackPrevDay == null) {
        break missingId;
      }
      id = R.id.tvPlayBackDate;
      TextView tvPlayBackDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBackDate == null) {
        break missingId;
      }
      id = R.id.tvPlayBackNextDay;
      TextView tvPlayBackNextDay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBackNextDay == null) {
        break missingId;
      }
      id = R.id.tvPlayBackTime;
      TextView tvPlayBackTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBackTime == null) {
        break missingId;
      }
      id = R.id.rvPlayBackFiles;
      RecyclerView rvPlayBackFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvPlayBackFiles == null) {
        break missingId;
      }
      id = R.id.tvPlayBackEmpty;
      TextView tvPlayBackEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayBackEmpty == null) {
        break missingId;
      }
      // Reached only after all eight lookups succeed; the cast throws ClassCastException if
      // play_back's root is not a LinearLayout.
      return new PlayBackBinding((LinearLayout) rootView, tvPlayBackCard, tvPlayBackCloud,
          tvPlayBackPrevDay, tvPlayBackDate, tvPlayBackNextDay, tvPlayBackTime, rvPlayBackFiles,
          tvPlayBackEmpty);
    }
    // For example, a layout without rvPlayBackFiles yields a message ending in id/rvPlayBackFiles.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
