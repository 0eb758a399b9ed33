/*
 * Binds the R.layout.activity_select_country hierarchy: a ConstraintLayout root plus nine children
 * found by ID, among them an AppBarLayout, a CoordinatorLayout, an EditText, two ImageView, a
 * RecyclerView and two TextView. Control runs from inflate to bind to the constructor; bind checks
 * each child in turn and throws with the first missing ID, so a returned binding always has every
 * field set. The root is not looked up but cast, only at the end, after all nine children are
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.google.android.material.appbar.AppBarLayout;

public final class SelectCountryBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view handed to bind, so after inflate it is the layout's
   * top-level view, never the parent passed in.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final EditText etInputSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSearchIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvSelectCountryTitle;

  @NonNull
  public final TextView tvTextHint;

  @NonNull
  public final View viewLine;

  public SelectCountryBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull EditText etInputSearch,
      @NonNull ImageView ivBack, @NonNull ImageView ivSearchIcon,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvSelectCountryTitle,
      @NonNull TextView tvTextHint, @NonNull View viewLine) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.coordinatorLayout = coordinatorLayout;
    this.etInputSearch = etInputSearch;
    this.ivBack = ivBack;
    this.ivSearchIcon = ivSearchIcon;
    this.recyclerView = recyclerView;
    this.tvSelectCountryTitle = tvSelectCountryTitle;
    this.tvTextHint = tvTextHint;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here because attach is false; the view is added
    // afterwards by addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectCountryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      // Each of the nine IDs is tried in turn, and the first null jumps out of the block with id
      // left on that ID. For example, if etInputSearch is absent, appbar and coordinatorLayout
      // have been found, ivBack onward are never looked up, and the message names etInputSearch.
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.etInputSearch;
      EditText etInputSearch = ViewBindings.findChildViewById(rootView, id);
      if (etInputSearch == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSearchIcon;
      ImageView ivSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchIcon == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvSelectCountryTitle;
      TextView tvSelectCountryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectCountryTitle == null) {
        break missingId;
      }

      id = R.id.tvTextHint;
      TextView tvTextHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTextHint == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root is cast only here, after all nine lookups succeed, so a missing child is reported
      // before a root of the wrong type raises ClassCastException.
      return new SelectCountryBinding((ConstraintLayout) rootView, appbar, coordinatorLayout,
          etInputSearch, ivBack, ivSearchIcon, recyclerView, tvSelectCountryTitle, tvTextHint,
          viewLine);
    }
    // Only the break paths reach this point; getResourceName converts the failing numeric id into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
