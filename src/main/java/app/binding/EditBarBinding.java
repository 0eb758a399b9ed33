/*
 * Wraps an already inflated tree whose root is a RelativeLayout, exposing three ButtonCheck
 * children and one plain View found by id. It offers no inflate method, so a caller inflates the
 * tree elsewhere and passes it to bind or to the public constructor.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.connect.cofeonline.smart.R;
import com.ui.controls.ButtonCheck;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EditBarBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ButtonCheck editCancel;

  @NonNull
  public final ButtonCheck editDelete;

  @NonNull
  public final View editLi;

  @NonNull
  public final ButtonCheck editSelect;

  public EditBarBinding(@NonNull RelativeLayout rootView, @NonNull ButtonCheck editCancel,
      @NonNull ButtonCheck editDelete, @NonNull View editLi, @NonNull ButtonCheck editSelect) {
    this.rootView = rootView;
    this.editCancel = editCancel;
    this.editDelete = editDelete;
    this.editLi = editLi;
    this.editSelect = editSelect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditBarBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.editCancel;
      ButtonCheck editCancel = (ButtonCheck) ViewBindings.findChildViewById(rootView, id);
      if (editCancel == null) {
        break missingId;
      }

      id = R.id.editDelete;
      ButtonCheck editDelete = (ButtonCheck) ViewBindings.findChildViewById(rootView, id);
      if (editDelete == null) {
        break missingId;
      }

      // Resource id edit_li feeds field editLi, so the layout must declare edit_li, not editLi.
      id = R.id.edit_li;
      View editLi = ViewBindings.findChildViewById(rootView, id);
      if (editLi == null) {
        break missingId;
      }

      id = R.id.editSelect;
      ButtonCheck editSelect = (ButtonCheck) ViewBindings.findChildViewById(rootView, id);
      if (editSelect == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root throws ClassCastException here after all
      // children are found.
      return new EditBarBinding((RelativeLayout) rootView, editCancel, editDelete, editLi,
          editSelect);
    }
    // id holds the last lookup tried, which is the one that failed, e.g. editDelete if only that
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
