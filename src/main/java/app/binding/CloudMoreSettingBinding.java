/*
 * Gives typed access to the views of the activity_cloud_more_setting layout: a switch image, two
 * tip texts, a background view, a title bar and the root ConstraintLayout. Inflation goes through
 * inflateAttached, which hands the new tree to bind. bind looks up the five child views by id and
 * builds the binding only if all are found; otherwise it throws with the missing id's resource
 * name. root and container are both filled with the inflated root view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;
import com.ui.controls.XTitleBar;

/**
 * View binding for the activity_cloud_more_setting layout.
 */
public final class CloudMoreSettingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView ivSwitch;

    /**
     * Holds the root layout itself, the same object as root, not a separate child.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView tvSaveTips;

    @NonNull
    public final TextView tvSaveTips2;

    /**
     * Typed as plain View, so any kind of view carrying this id is accepted without a cast
     * failure.
     */
    @NonNull
    public final View viewBg;

    @NonNull
    public final XTitleBar xTitleBar;

    public CloudMoreSettingBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView ivSwitch,
            @NonNull ConstraintLayout container,
            @NonNull TextView tvSaveTips,
            @NonNull TextView tvSaveTips2,
            @NonNull View viewBg,
            @NonNull XTitleBar xTitleBar) {
        this.root = root;
        this.ivSwitch = ivSwitch;
        this.container = container;
        this.tvSaveTips = tvSaveTips;
        this.tvSaveTips2 = tvSaveTips2;
        this.viewBg = viewBg;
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
     * Lookups run in a fixed order and stop at the first absent id. If several views are missing,
     * only the earliest of ivSwitch, tvSaveTips, tvSaveTips2, viewBg and xTitleBar is reported.
     */
    @NonNull
    public static CloudMoreSettingBinding bind(@NonNull View view) {
        // id of the view currently being looked up, reported if it is missing
        int id;
        final ImageView ivSwitch;
        final ConstraintLayout container;
        final TextView tvSaveTips;
        final TextView tvSaveTips2;
        final View viewBg;
        final XTitleBar xTitleBar;
        missingId:
        {
            // Attaching view: ivSwitch, childId: ivSwitch
            id = R.id.ivSwitch;
            // ivSwitch is looked up before the root cast below. So a missing ivSwitch is reported
            // as a missing view even when view is not a ConstraintLayout.
            ivSwitch = ViewBindings.findChildViewById(view, R.id.ivSwitch);
            if(ivSwitch == null) break missingId;
            // Attaching view: container, the root view itself
            container = (ConstraintLayout) view;
            // Attaching view: tvSaveTips, childId: tvSaveTips
            id = R.id.tvSaveTips;
            tvSaveTips = ViewBindings.findChildViewById(view, R.id.tvSaveTips);
            if(tvSaveTips == null) break missingId;
            // Attaching view: tvSaveTips2, childId: tvSaveTips2
            id = R.id.tvSaveTips2;
            tvSaveTips2 = ViewBindings.findChildViewById(view, R.id.tvSaveTips2);
            if(tvSaveTips2 == null) break missingId;
            // Attaching view: viewBg, childId: viewBg
            id = R.id.viewBg;
            viewBg = ViewBindings.findChildViewById(view, R.id.viewBg);
            if(viewBg == null) break missingId;
            // Attaching view: xTitleBar, childId: xTitleBar
            id = R.id.xTitleBar;
            xTitleBar = ViewBindings.findChildViewById(view, R.id.xTitleBar);
            if(xTitleBar == null) break missingId;
            // Attach end, class: CloudMoreSettingBinding
            return new CloudMoreSettingBinding(
                    container,
                    ivSwitch,
                    container,
                    tvSaveTips,
                    tvSaveTips2,
                    viewBg,
                    xTitleBar
            );
        }
        // Reached only through a break, when id still holds the id that was not found; for
        // example, a missing viewBg leaves id at R.id.viewBg.
        final String viewName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(viewName));
    }

    @NonNull
    public static CloudMoreSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflateAttached with a null parent and attached false: the root gets no parent
        // layout params and is not added to any container.
        return inflateAttached(inflater, null, false);
    }

    @NonNull
    public static CloudMoreSettingBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attached) {
        // Inflating with attachToRoot false uses parent only for layout params. When attached is
        // true the view is added on the next line, which requires a non-null parent.
        final View view = inflater.inflate(R.layout.activity_cloud_more_setting, parent, false);
        if(attached) parent.addView(view);
        return bind(view);
    }
}
