/*
 * Holds the views of the view_password_level layout: a level text, three level views and the root
 * ConstraintLayout, which is stored both as root and as container. inflateAttached is the only
 * factory that inflates; it passes the tree to bind. bind takes the root by cast, looks up the
 * four children by id and either returns the binding or throws with the name of the first missing
 * id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;

/**
 * View binding for the view_password_level layout.
 */
public final class PasswordLevelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * The root layout again, not a child: bind passes the same view for root and container.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView tvPasswordLevel;

    /**
     * viewLevel1 to viewLevel3 come from the ids view1, view2 and view3, so each field's number
     * matches its id's suffix.
     */
    @NonNull
    public final View viewLevel1;

    @NonNull
    public final View viewLevel2;

    @NonNull
    public final View viewLevel3;

    public PasswordLevelBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout container,
            @NonNull TextView tvPasswordLevel,
            @NonNull View viewLevel1,
            @NonNull View viewLevel2,
            @NonNull View viewLevel3) {
        this.root = root;
        this.container = container;
        this.tvPasswordLevel = tvPasswordLevel;
        this.viewLevel1 = viewLevel1;
        this.viewLevel2 = viewLevel2;
        this.viewLevel3 = viewLevel3;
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
     * view must be the root ConstraintLayout. The cast runs first, so any other type fails with
     * ClassCastException before a missing child can be reported.
     */
    @NonNull
    public static PasswordLevelBinding bind(@NonNull View view) {
        // id of the view currently being looked up, reported if it is missing
        int id;
        final ConstraintLayout container;
        final TextView tvPasswordLevel;
        final View viewLevel1;
        final View viewLevel2;
        final View viewLevel3;
        // Each failed lookup breaks out of this block with id naming it. If all four lookups
        // succeed, the block returns, so the throw below is never reached.
        missingId:
        {
            // Attaching view: container, the root view itself
            container = (ConstraintLayout) view;
            // Attaching view: tvPasswordLevel, childId: tvPasswordLevel
            id = R.id.tvPasswordLevel;
            tvPasswordLevel = ViewBindings.findChildViewById(view, R.id.tvPasswordLevel);
            if(tvPasswordLevel == null) break missingId;
            // Attaching view: viewLevel1, childId: view1
            id = R.id.view1;
            viewLevel1 = ViewBindings.findChildViewById(view, R.id.view1);
            if(viewLevel1 == null) break missingId;
            // Attaching view: viewLevel2, childId: view2
            id = R.id.view2;
            viewLevel2 = ViewBindings.findChildViewById(view, R.id.view2);
            if(viewLevel2 == null) break missingId;
            // Attaching view: viewLevel3, childId: view3
            id = R.id.view3;
            viewLevel3 = ViewBindings.findChildViewById(view, R.id.view3);
            // view3 is the last lookup; if only it is missing, the error names view3 even though
            // the field is viewLevel3.
            if(viewLevel3 == null) break missingId;
            // Attach end, class: PasswordLevelBinding
            return new PasswordLevelBinding(
                    container,
                    container,
                    tvPasswordLevel,
                    viewLevel1,
                    viewLevel2,
                    viewLevel3
            );
        }
        // getResourceName reports the layout id, not the field name, so a missing viewLevel2
        // appears as id/view2.
        final String viewName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(viewName));
    }

    /**
     * There is no single-argument inflate here. Callers wanting a detached view pass null and
     * false.
     */
    @NonNull
    public static PasswordLevelBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attached) {
        // With attachToRoot false, the parent only supplies layout params. If attached is true,
        // parent must be non-null for addView.
        final View view = inflater.inflate(R.layout.view_password_level, parent, false);
        if(attached) parent.addView(view);
        return bind(view);
    }
}
