/*
 * Binds the upload record layout: bind looks up the list and the select-all toggle under a root
 * view and throws if either is missing, and both inflate methods end in bind.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;

/**
 * Holds the views of R.layout.fragment_upload_record: the upload list and the select-all toggle.
 */
public final class FragmentUploadRecordBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvToggleAll;

  public FragmentUploadRecordBinding(@NonNull View rootView, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvToggleAll) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.tvToggleAll = tvToggleAll;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUploadRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUploadRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so that bind runs on it; it is added to parent only
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_upload_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUploadRecordBinding bind(@NonNull View rootView) {
    int id;
    // id holds the last looked-up id, so leaving the block on a null view reports exactly which
    // view is missing, checked in the order recyclerView, then tvToggleAll.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvToggleAll;
      TextView tvToggleAll = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvToggleAll == null) {
        break missingId;
      }

      return new FragmentUploadRecordBinding(rootView, recyclerView, tvToggleAll);
    }
    // The full resource name of the missing id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
