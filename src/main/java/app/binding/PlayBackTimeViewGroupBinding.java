/*
 * Binds the view_play_back_time_view_group layout, which combines a playback file view, a playback
 * time view and a nested scroll view with scale buttons, a time text, a guideline view and a scale
 * layout. inflateAttached inflates the layout and calls bind. bind looks up nine children by id in
 * field order, casting each to its field type. It returns a binding rooted at the inflated
 * ConstraintLayout, or throws with the resource name of the first id not found. Both custom widget
 * classes and plain views are resolved the same way.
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
import com.sydevia.widget.NewNestedScrollView;
import com.sydevia.widget.PlayBackFileView;
import com.sydevia.widget.PlayBackTimeView;

/**
 * View binding for the view_play_back_time_view_group layout.
 */
public final class PlayBackTimeViewGroupBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * An inner layout found by id under the root, separate from root itself.
     */
    @NonNull
    public final ConstraintLayout clScaleRule;

    @NonNull
    public final PlayBackFileView fileScrollView;

    /**
     * Typed as plain View, so whatever view class sits at guidelineIndex is accepted without a
     * cast.
     */
    @NonNull
    public final View guidelineIndex;

    @NonNull
    public final ImageView ivEditMenuGone;

    @NonNull
    public final ImageView ivScaleAdd;

    @NonNull
    public final ImageView ivScaleSmall;

    @NonNull
    public final PlayBackTimeView playBackTimeView;

    /**
     * Stored with the NewNestedScrollView type, so bind's assignment checks that the view found is
     * that class.
     */
    @NonNull
    public final NewNestedScrollView scrollView;

    @NonNull
    public final TextView tvTime;

    public PlayBackTimeViewGroupBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout clScaleRule,
            @NonNull PlayBackFileView fileScrollView,
            @NonNull View guidelineIndex,
            @NonNull ImageView ivEditMenuGone,
            @NonNull ImageView ivScaleAdd,
            @NonNull ImageView ivScaleSmall,
            @NonNull PlayBackTimeView playBackTimeView,
            @NonNull NewNestedScrollView scrollView,
            @NonNull TextView tvTime) {
        this.root = root;
        this.clScaleRule = clScaleRule;
        this.fileScrollView = fileScrollView;
        this.guidelineIndex = guidelineIndex;
        this.ivEditMenuGone = ivEditMenuGone;
        this.ivScaleAdd = ivScaleAdd;
        this.ivScaleSmall = ivScaleSmall;
        this.playBackTimeView = playBackTimeView;
        this.scrollView = scrollView;
        this.tvTime = tvTime;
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
     * Children are searched below view only. The root is cast to ConstraintLayout in the return,
     * after all nine lookups, so a wrong root type shows up only when every child exists.
     */
    @NonNull
    public static PlayBackTimeViewGroupBinding bind(@NonNull View view) {
        // id of the view currently being looked up, reported if it is missing
        int id;
        final ConstraintLayout clScaleRule;
        final PlayBackFileView fileScrollView;
        final View guidelineIndex;
        final ImageView ivEditMenuGone;
        final ImageView ivScaleAdd;
        final ImageView ivScaleSmall;
        final PlayBackTimeView playBackTimeView;
        final NewNestedScrollView scrollView;
        final TextView tvTime;
        // Each failing lookup breaks here right after setting id to it, which is what the code
        // after the block relies on to name the missing view.
        missingId:
        {
            // Attaching view: clScaleRule, childId: clScaleRule
            id = R.id.clScaleRule;
            clScaleRule = ViewBindings.findChildViewById(view, R.id.clScaleRule);
            if(clScaleRule == null) break missingId;
            // Attaching view: fileScrollView, childId: fileScrollView
            id = R.id.fileScrollView;
            fileScrollView = ViewBindings.findChildViewById(view, R.id.fileScrollView);
            if(fileScrollView == null) break missingId;
            // Attaching view: guidelineIndex, childId: guidelineIndex
            id = R.id.guidelineIndex;
            guidelineIndex = ViewBindings.findChildViewById(view, R.id.guidelineIndex);
            if(guidelineIndex == null) break missingId;
            // Attaching view: ivEditMenuGone, childId: ivEditMenuGone
            id = R.id.ivEditMenuGone;
            ivEditMenuGone = ViewBindings.findChildViewById(view, R.id.ivEditMenuGone);
            if(ivEditMenuGone == null) break missingId;
            // Attaching view: ivScaleAdd, childId: ivScaleAdd
            id = R.id.ivScaleAdd;
            ivScaleAdd = ViewBindings.findChildViewById(view, R.id.ivScaleAdd);
            if(ivScaleAdd == null) break missingId;
            // Attaching view: ivScaleSmall, childId: ivScaleSmall
            id = R.id.ivScaleSmall;
            ivScaleSmall = ViewBindings.findChildViewById(view, R.id.ivScaleSmall);
            if(ivScaleSmall == null) break missingId;
            // Attaching view: playBackTimeView, childId: playBackTimeView
            id = R.id.playBackTimeView;
            // The lookup result is cast to PlayBackTimeView on assignment. A view with this id but
            // another class throws ClassCastException rather than taking the missing-view path.
            playBackTimeView = ViewBindings.findChildViewById(view, R.id.playBackTimeView);
            if(playBackTimeView == null) break missingId;
            // Attaching view: scrollView, childId: scrollView
            id = com.facebook.login.R.id.scrollView;
            scrollView = ViewBindings.findChildViewById(view, com.facebook.login.R.id.scrollView);
            if(scrollView == null) break missingId;
            // Attaching view: tvTime, childId: tvTime
            id = R.id.tvTime;
            tvTime = ViewBindings.findChildViewById(view, R.id.tvTime);
            // tvTime is the last check; passing it means all nine children were found and the
            // binding is returned.
            if(tvTime == null) break missingId;
            // Attach end, class: PlayBackTimeViewGroupBinding
            return new PlayBackTimeViewGroupBinding(
                    (ConstraintLayout) view,
                    clScaleRule,
                    fileScrollView,
                    guidelineIndex,
                    ivEditMenuGone,
                    ivScaleAdd,
                    ivScaleSmall,
                    playBackTimeView,
                    scrollView,
                    tvTime
            );
        }
        // For example, if ivScaleAdd and ivScaleSmall are both missing, the break happens at
        // ivScaleAdd, so only its name is reported.
        final String viewName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(viewName));
    }

    /**
     * The only inflating factory here; a detached view needs a null parent and attached false.
     */
    @NonNull
    public static PlayBackTimeViewGroupBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attached) {
        // attachToRoot is false, so the parent only supplies layout params. addView runs on the
        // next line when attached is true and then needs a non-null parent.
        final View view = inflater.inflate(R.layout.view_play_back_time_view_group, parent, false);
        if(attached) parent.addView(view);
        return bind(view);
    }
}
