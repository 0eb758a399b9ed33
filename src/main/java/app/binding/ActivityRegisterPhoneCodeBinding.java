/*
 * Binds the phone-registration code layout. inflate creates the layout and calls bind, which
 * requires the close icon, the sent-code hint, the code input and the resend text, in that order.
 * It throws naming the first one missing, so a built binding holds four non-null children plus its
 * root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.connect.cofeonline.smart.R;
import com.sydevia.widget.MyInputView;

/**
 * View binding of layout activity_register_phone_code.
 */
public final class ActivityRegisterPhoneCodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvCodeSendTip;

  /**
   * Typed as MyInputView from com.sydevia.widget; the view found under codeInput is cast to that
   * type when bind assigns it.
   */
  @NonNull
  public final MyInputView codeInput;

  @NonNull
  public final TextView tvReSend;

  public ActivityRegisterPhoneCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull TextView tvCodeSendTip, @NonNull MyInputView codeInput, @NonNull TextView tvReSend) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvCodeSendTip = tvCodeSendTip;
    this.codeInput = codeInput;
    this.tvReSend = tvReSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterPhoneCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterPhoneCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done by hand below, and a true flag
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_register_phone_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterPhoneCodeBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id on the missing view, and the return inside the block skips the throw after
    // it.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvCodeSendTip;
      TextView tvCodeSendTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeSendTip == null) {
        break missingId;
      }

      id = R.id.codeInput;
      MyInputView codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.tvReSend;
      TextView tvReSend = ViewBindings.findChildViewById(rootView, id);
      if (tvReSend == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivityRegisterPhoneCodeBinding((LinearLayout) rootView, ivClose, tvCodeSendTip, codeInput, tvReSend);
    }
    // For example, a layout without tvReSend gives a message ending in id/tvReSend.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
