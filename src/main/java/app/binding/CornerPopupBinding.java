/*
 * Inflates or wraps the R.layout.item_corner_popup hierarchy and exposes its LinearLayout root and
 * four TextView children as final fields. Both inflate overloads end in bind, which looks up each
 * child by ID and either throws at the first one absent or calls the constructor. Callers may also
 * call bind directly on a view inflated elsewhere. The binding keeps only these references, so it
 * stays usable as long as the views do.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;

public final class CornerPopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView popItem1;

  @NonNull
  public final TextView popItem2;

  @NonNull
  public final TextView popItem3;

  @NonNull
  public final TextView popItem4;

  public CornerPopupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootContainer,
      @NonNull TextView popItem1, @NonNull TextView popItem2, @NonNull TextView popItem3,
      @NonNull TextView popItem4) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.popItem1 = popItem1;
    this.popItem2 = popItem2;
    this.popItem3 = popItem3;
    this.popItem4 = popItem4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CornerPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CornerPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to inflate with attach set to false, so it only supplies LayoutParams
    // for root, and attaching happens afterwards through addView; with attachToParent true, a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_corner_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CornerPopupBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      // The root view is itself the container, so it is cast rather than looked up; a root that is
      // not a LinearLayout throws ClassCastException before any child lookup.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.pop_item_1;
      TextView popItem1 = ViewBindings.findChildViewById(rootView, id);
      if (popItem1 == null) {
        break missingId;
      }

      id = R.id.pop_item_2;
      TextView popItem2 = ViewBindings.findChildViewById(rootView, id);
      if (popItem2 == null) {
        break missingId;
      }

      id = R.id.pop_item_3;
      TextView popItem3 = ViewBindings.findChildViewById(rootView, id);
      if (popItem3 == null) {
        break missingId;
      }

      id = R.id.pop_item_4;
      TextView popItem4 = ViewBindings.findChildViewById(rootView, id);
      if (popItem4 == null) {
        break missingId;
      }

      return new CornerPopupBinding(rootContainer, rootContainer, popItem1, popItem2,
          popItem3, popItem4);
    }
    // Reached only through break, so id holds the first ID that was not found, and getResourceName
    // turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
