/*
 * Binds the layout_icseehome_pop layout. The inflate overloads build its view tree and pass the
 * root to bind, which takes the root as rootContainer and finds the other views by id before
 * constructing the binding. rootView and rootContainer therefore hold the same object. If any id
 * is absent, bind throws a NullPointerException naming the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.connect.cofeonline.smart.R;

public final class LayoutIcseehomePopBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final LinearLayout llOpenICSeeHome;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvOpen;

  public LayoutIcseehomePopBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootContainer, @NonNull LinearLayout llOpenICSeeHome,
      @NonNull TextView tips, @NonNull TextView tvCancel, @NonNull TextView tvContent,
      @NonNull TextView tvOpen) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.llOpenICSeeHome = llOpenICSeeHome;
    this.tips = tips;
    this.tvCancel = tvCancel;
    this.tvContent = tvContent;
    this.tvOpen = tvOpen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIcseehomePopBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout attributes get no params from a container and the
    // result is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIcseehomePopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_icseehome_pop, parent, false);
    // Attaching needs a non-null parent; true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIcseehomePopBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when every id is present.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      // From here, lookups run in a fixed order and the first miss breaks out with id naming it;
      // for example, if tips and tvOpen are both absent, only tips is reported.
      id = R.id.llOpenICSeeHome;
      LinearLayout llOpenICSeeHome = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (llOpenICSeeHome == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvOpen;
      TextView tvOpen = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      return new LayoutIcseehomePopBinding((ConstraintLayout) rootView, rootContainer,
          llOpenICSeeHome, tips, tvCancel, tvContent, tvOpen);
    }
    // The id is resolved to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
