/*
 * Binds the dialog_notfiy_open layout: title and subtitle texts, cancel, open and no-hint texts, a
 * point view and an inner layout. Inflation through inflate or inflateAttached ends in bind, which
 * looks up the seven children by id, casts the inflated view to ConstraintLayout for root and
 * builds the binding. It throws with the resource name of the first id it cannot find. Unlike some
 * layouts, container here is a child found by the clUpdateInfo id, not the root view.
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
 * View binding for the dialog_notfiy_open layout.
 */
public final class NotifyOpenDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * Filled from the child with id clUpdateInfo, so it is a different view from root.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvNoHint;

    @NonNull
    public final TextView tvOpen;

    @NonNull
    public final TextView tvSubTitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Declared as plain View, so the viewPoint lookup accepts a view of any class.
     */
    @NonNull
    public final View viewPoint;

    public NotifyOpenDialogBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout container,
            @NonNull TextView tvCancel,
            @NonNull TextView tvNoHint,
            @NonNull TextView tvOpen,
            @NonNull TextView tvSubTitle,
            @NonNull TextView tvTitle,
            @NonNull View viewPoint) {
        this.root = root;
        this.container = container;
        this.tvCancel = tvCancel;
        this.tvNoHint = tvNoHint;
        this.tvOpen = tvOpen;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
        this.viewPoint = viewPoint;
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
     * Children are searched under view, never view itself. The root cast happens only after every
     * lookup has succeeded.
     */
    @NonNull
    public static NotifyOpenDialogBinding bind(@NonNull View view) {
        // id of the view currently being looked up, reported if it is missing
        int id;
        final ConstraintLayout container;
        final TextView tvCancel;
        final TextView tvNoHint;
        final TextView tvOpen;
        final TextView tvSubTitle;
        final TextView tvTitle;
        final View viewPoint;
        missingId:
        {
            // Attaching view: container, childId: clUpdateInfo
            id = R.id.clUpdateInfo;
            // The result is cast to ConstraintLayout on assignment, so a clUpdateInfo view of
            // another class throws ClassCastException instead of breaking out.
            container = ViewBindings.findChildViewById(view, R.id.clUpdateInfo);
            if(container == null) break missingId;
            // Attaching view: tvCancel, childId: tvCancel
            id = R.id.tvCancel;
            tvCancel = ViewBindings.findChildViewById(view, R.id.tvCancel);
            if(tvCancel == null) break missingId;
            // Attaching view: tvNoHint, childId: tvNoHint
            id = R.id.tvNoHint;
            tvNoHint = ViewBindings.findChildViewById(view, R.id.tvNoHint);
            if(tvNoHint == null) break missingId;
            // Attaching view: tvOpen, childId: tvOpen
            id = R.id.tvOpen;
            tvOpen = ViewBindings.findChildViewById(view, R.id.tvOpen);
            if(tvOpen == null) break missingId;
            // Attaching view: tvSubTitle, childId: tvSubTitle
            id = R.id.tvSubTitle;
            tvSubTitle = ViewBindings.findChildViewById(view, R.id.tvSubTitle);
            if(tvSubTitle == null) break missingId;
            // Attaching view: tvTitle, childId: tvTitle
            id = R.id.tvTitle;
            tvTitle = ViewBindings.findChildViewById(view, R.id.tvTitle);
            if(tvTitle == null) break missingId;
            // Attaching view: viewPoint, childId: viewPoint
            id = R.id.viewPoint;
            viewPoint = ViewBindings.findChildViewById(view, R.id.viewPoint);
            // viewPoint is the final lookup; when it passes, all seven children are present and
            // the block returns.
            if(viewPoint == null) break missingId;
            // Attach end, class: NotifyOpenDialogBinding
            return new NotifyOpenDialogBinding(
                    (ConstraintLayout) view,
                    container,
                    tvCancel,
                    tvNoHint,
                    tvOpen,
                    tvSubTitle,
                    tvTitle,
                    viewPoint
            );
        }
        // At this point id holds the failed lookup; for example, a missing tvOpen gives a message
        // ending in id/tvOpen.
        final String viewName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(viewName));
    }

    @NonNull
    public static NotifyOpenDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no container layout params and stays
        // detached.
        return inflateAttached(inflater, null, false);
    }

    @NonNull
    public static NotifyOpenDialogBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attached) {
        // attachToRoot is false, so parent is used for layout params only. The view is added on
        // the next line when attached is true, which then needs a non-null parent.
        final View view = inflater.inflate(R.layout.dialog_notfiy_open, parent, false);
        if(attached) parent.addView(view);
        return bind(view);
    }
}
