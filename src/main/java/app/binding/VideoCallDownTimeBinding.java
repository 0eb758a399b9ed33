/*
 * Binds the view_video_call_down_time layout's two text views and its root ConstraintLayout into
 * one object. inflateAttached inflates the layout and passes it to bind, which finds both texts by
 * id and returns the binding, or throws naming the first missing id.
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
 * View binding for the view_video_call_down_time layout.
 */
public final class VideoCallDownTimeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView tvCallDownTitle;

    @NonNull
    public final TextView tvCallLongTime;

    /**
     * Keeps the references exactly as passed; only bind checks that the views exist.
     */
    public VideoCallDownTimeBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView tvCallDownTitle,
            @NonNull TextView tvCallLongTime) {
        this.root = root;
        this.tvCallDownTitle = tvCallDownTitle;
        this.tvCallLongTime = tvCallLongTime;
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
     * Looks up tvCallDownTitle and then tvCallLongTime under view. The root cast to
     * ConstraintLayout happens in the return, after both are found.
     */
    @NonNull
    public static VideoCallDownTimeBinding bind(@NonNull View view) {
        // id of the view currently being looked up, reported if it is missing
        int id;
        final TextView tvCallDownTitle;
        final TextView tvCallLongTime;
        missingId:
        {
            // Attaching view: tvCallDownTitle, childId: tvCallDownTitle
            id = R.id.tvCallDownTitle;
            tvCallDownTitle = ViewBindings.findChildViewById(view, R.id.tvCallDownTitle);
            if(tvCallDownTitle == null) break missingId;
            // Attaching view: tvCallLongTime, childId: tvCallLongTime
            id = R.id.tvCallLongTime;
            tvCallLongTime = ViewBindings.findChildViewById(view, R.id.tvCallLongTime);
            // Passing this check means both children exist, so the block returns and never reaches
            // the throw.
            if(tvCallLongTime == null) break missingId;
            // Attach end, class: VideoCallDownTimeBinding
            return new VideoCallDownTimeBinding(
                    (ConstraintLayout) view,
                    tvCallDownTitle,
                    tvCallLongTime
            );
        }
        // id is the failed lookup; if both texts are missing, tvCallDownTitle is checked first, so
        // its name is the one reported.
        final String viewName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(viewName));
    }

    /**
     * No single-argument inflate exists here; pass null and false for a detached view.
     */
    @NonNull
    public static VideoCallDownTimeBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attached) {
        final View view = inflater.inflate(R.layout.view_video_call_down_time, parent, false);
        // attached true requires a non-null parent, since the view is added here after inflation
        // with attachToRoot false.
        if(attached) parent.addView(view);
        return bind(view);
    }
}
