/*
 * Holds the views of the verification-code input layout. inflate creates the layout and passes it
 * to bind, which looks up each required child by id in a fixed order and only then builds the
 * binding. A missing child stops the lookup and ends in an exception that names its resource id,
 * so every field of a built binding is non-null. Callers reach the whole layout through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * View binding of layout activity_input_vf_code.
 */
public final class ActivityInputVfCodeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView sendHintView;

  @NonNull
  public final MyInputView passwordInput;

  @NonNull
  public final TextView tvReSend;

  @NonNull
  public final EditText etInputPassword;

  @NonNull
  public final ImageView passwordToggle;

  @NonNull
  public final ImageView lengthIcon;

  @NonNull
  public final TextView lengthText;

  @NonNull
  public final ImageView mixIcon;

  @NonNull
  public final TextView mixText;

  @NonNull
  public final TextView specialText;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final TextView submitButton;

  /**
   * Stores the views as given. Only bind checks them for null, so a caller using the constructor
   * directly must keep that rule itself.
   */
  public ActivityInputVfCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull TextView sendHintView, @NonNull MyInputView passwordInput, @NonNull TextView tvReSend, @NonNull EditText etInputPassword, @NonNull ImageView passwordToggle, @NonNull ImageView lengthIcon, @NonNull TextView lengthText, @NonNull ImageView mixIcon, @NonNull TextView mixText, @NonNull TextView specialText, @NonNull TextView tvErrorMsg, @NonNull TextView submitButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.sendHintView = sendHintView;
    this.passwordInput = passwordInput;
    this.tvReSend = tvReSend;
    this.etInputPassword = etInputPassword;
    this.passwordToggle = passwordToggle;
    this.lengthIcon = lengthIcon;
    this.lengthText = lengthText;
    this.mixIcon = mixIcon;
    this.mixText = mixText;
    this.specialText = specialText;
    this.tvErrorMsg = tvErrorMsg;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInputVfCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and false, so the layout gets default layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInputVfCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params, and attaching is done by hand below. A
    // true flag with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_input_vf_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks any of the thirteen required children.
    return bind(root);
  }

  @NonNull
  public static ActivityInputVfCodeBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block. Each failed lookup breaks out with id still holding the id just searched
    // for, and the success path returns from inside, so the lines after the block run only on a
    // miss.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.sendHintView;
      TextView sendHintView = ViewBindings.findChildViewById(rootView, id);
      if (sendHintView == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      MyInputView passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.tvReSend;
      TextView tvReSend = ViewBindings.findChildViewById(rootView, id);
      if (tvReSend == null) {
        break missingId;
      }

      id = R.id.etInputPassword;
      EditText etInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (etInputPassword == null) {
        break missingId;
      }

      id = R.id.passwordToggle;
      ImageView passwordToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordToggle == null) {
        break missingId;
      }

      id = R.id.lengthIcon;
      ImageView lengthIcon = ViewBindings.findChildViewById(rootView, id);
      if (lengthIcon == null) {
        break missingId;
      }

      id = R.id.lengthText;
      TextView lengthText = ViewBindings.findChildViewById(rootView, id);
      if (lengthText == null) {
        break missingId;
      }

      id = R.id.mixIcon;
      ImageView mixIcon = ViewBindings.findChildViewById(rootView, id);
      if (mixIcon == null) {
        break missingId;
      }

      id = R.id.mixText;
      TextView mixText = ViewBindings.findChildViewById(rootView, id);
      if (mixText == null) {
        break missingId;
      }

      id = R.id.specialText;
      TextView specialText = ViewBindings.findChildViewById(rootView, id);
      if (specialText == null) {
        break missingId;
      }

      id = R.id.tvErrorMsg;
      TextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      id = R.id.submitButton;
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ActivityInputVfCodeBinding((LinearLayout) rootView, backButton, sendHintView, passwordInput, tvReSend, etInputPassword, passwordToggle, lengthIcon, lengthText, mixIcon, mixText, specialText, tvErrorMsg, submitButton);
    }
    // Turns the id into its full resource name, of the form package:id/entry, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without submitButton ends here with a message ending in
    // id/submitButton.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
