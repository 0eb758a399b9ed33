/*
 * Binds the crydetect_dev_set layout to typed view fields, either by inflating it or by wrapping
 * an existing view tree. Both inflate overloads finish in bind, which looks up three children by
 * id and builds the binding only when every one is found, otherwise throwing with the first
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.ui.controls.ListSelectItem;
import com.sydevia.widget.MySeekBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CryDetectDevSetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View aiViewTop;

  @NonNull
  public final ListSelectItem lisCryDetect;

  @NonNull
  public final MySeekBar seekbarSensitivity;

  public CryDetectDevSetBinding(@NonNull LinearLayout rootView, @NonNull View aiViewTop,
      @NonNull ListSelectItem lisCryDetect, @NonNull MySeekBar seekbarSensitivity) {
    this.rootView = rootView;
    this.aiViewTop = aiViewTop;
    this.lisCryDetect = lisCryDetect;
    this.seekbarSensitivity = seekbarSensitivity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CryDetectDevSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CryDetectDevSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the parent only supplies layout params; attaching is
    // done by hand below, so passing true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.crydetect_dev_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CryDetectDevSetBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    // Since id is set before each lookup, a break leaves it naming the first absent view; e.g.
    // with lisCryDetect absent the message ends in its resource name, such as
    // package:id/lisCryDetect.
    missingId: {
      id = R.id.aiViewTop;
      View aiViewTop = ViewBindings.findChildViewById(rootView, id);
      if (aiViewTop == null) {
        break missingId;
      }

      id = R.id.lisCryDetect;
      ListSelectItem lisCryDetect = (ListSelectItem) ViewBindings.findChildViewById(rootView, id);
      if (lisCryDetect == null) {
        break missingId;
      }

      id = R.id.seekbar_sensitivity;
      MySeekBar seekbarSensitivity = (MySeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekbarSensitivity == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new CryDetectDevSetBinding((LinearLayout) rootView, aiViewTop, lisCryDetect,
          seekbarSensitivity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
