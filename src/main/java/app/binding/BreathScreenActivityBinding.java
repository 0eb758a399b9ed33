/*
 * Wraps an inflated activity_breath_screen view tree in one object whose final fields point at its
 * title bar, list, time text and root layout, so callers reach them without repeated lookups.
 * inflate and inflateAttached inflate the layout and pass the new tree to bind. bind resolves each
 * child by id and either builds the binding or throws, naming the first id it could not find. The
 * root view is stored twice, as root and as container, so both fields refer to the same
 * ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.ui.controls.XTitleBar;

/**
 * View binding for the activity_breath_screen layout.
 */
public final class BreathScreenActivityBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * Not a child view: bind passes the root view for both this field and root.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvBreathScreenTimeText;

    @NonNull
    public final XTitleBar xTitleBar;

    /**
     * Stores the given views as they are, without any checks; bind is the path that guarantees
     * every field was actually found in the tree.
     */
    public BreathScreenActivityBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout container,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView tvBreathScreenTimeText,
            @NonNull XTitleBar xTitleBar) {
        this.root = root;
        this.container = container;
        this.recyclerView = recyclerView;
        this.tvBreathScreenTimeText = tvBreathScreenTimeText;
        this.xTitleBar = xTitleBar;
    }

    /**
     * @return the root ConstraintLayout instance
     * 根 ConstraintLayout 实例
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Expects view to be the layout's root ConstraintLayout. The root cast runs before any lookup,
     * so a view of another type fails with ClassCastException instead of the missing-view error.
     */
    @NonNull
    public static BreathScreenActivityBinding bind(@NonNull View view) {
        // id of the view currently being looked up, reported if it is missing
        int id;
        final ConstraintLayout container;
        final RecyclerView recyclerView;
        final TextView tvBreathScreenTimeText;
        final XTitleBar xTitleBar;
        // Every break out of this block comes right after id was set to the lookup that returned
        // null, so the code after the block can report it. When all three children are found, the
        // block returns instead.
        missingId:
        {
            // Attaching view: container, the root view itself
            container = (ConstraintLayout) view;
            // Attaching view: recyclerView, childId: recyclerView
            id = R.id.recyclerView;
            // findChildViewById searches the descendants of view, not view itself. Its result is
            // cast to the declared type, so a view with this id but another class throws
            // ClassCastException.
            recyclerView = ViewBindings.findChildViewById(view, R.id.recyclerView);
            if(recyclerView == null) break missingId;
            // Attaching view: tvBreathScreenTimeText, childId: tvBreathScreenTimeText
            id = R.id.tvBreathScreenTimeText;
            tvBreathScreenTimeText = ViewBindings.findChildViewById(view, R.id.tvBreathScreenTimeText);
            if(tvBreathScreenTimeText == null) break missingId;
            // Attaching view: xTitleBar, childId: xTitleBar
            id = R.id.xTitleBar;
            xTitleBar = ViewBindings.findChildViewById(view, R.id.xTitleBar);
            if(xTitleBar == null) break missingId;
            // Attach end, class: BreathScreenActivityBinding
            return new BreathScreenActivityBinding(
                    container,
                    container,
                    recyclerView,
                    tvBreathScreenTimeText,
                    xTitleBar
            );
        }
        // getResourceName returns the package:type/entry form, so a missing tvBreathScreenTimeText
        // gives a message ending in id/tvBreathScreenTimeText.
        final String viewName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(viewName));
    }

    @NonNull
    public static BreathScreenActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root takes no layout params from a container and is left
        // unattached.
        return inflateAttached(inflater, null, false);
    }

    @NonNull
    public static BreathScreenActivityBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attached) {
        // attachToRoot is false here, so a given parent only supplies layout params and the view
        // is added on the next line. If attached is true, parent must be non-null or addView
        // throws.
        final View view = inflater.inflate(R.layout.activity_breath_screen, parent, false);
        if(attached) parent.addView(view);
        return bind(view);
    }
}
