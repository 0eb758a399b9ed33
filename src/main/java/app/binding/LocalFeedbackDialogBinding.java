/*
 * Collects the views of the dialog_local_feedback layout into one object: a title, a subtitle, a
 * comment field, an input index text, a close image, a confirm text and the inner clUpdateInfo
 * layout. Callers obtain it through inflate or inflateAttached, which both end in bind. bind
 * resolves the seven children by id in a fixed order and casts the inflated view to
 * ConstraintLayout as root. The first missing id is turned into a NullPointerException carrying
 * that id's resource name.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;

/**
 * View binding for the dialog_local_feedback layout.
 */
public final class LocalFeedbackDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * A child layout located by id, distinct from root; the root is the inflated view passed to
     * bind.
     */
    @NonNull
    public final ConstraintLayout clUpdateInfo;

    @NonNull
    public final EditText etComment;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvInputIndex;

    @NonNull
    public final TextView tvSubTitle;

    @NonNull
    public final TextView tvTitle;

    public LocalFeedbackDialogBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout clUpdateInfo,
            @NonNull EditText etComment,
            @NonNull ImageView ivClose,
            @NonNull TextView tvConfirm,
            @NonNull TextView tvInputIndex,
            @NonNull TextView tvSubTitle,
            @NonNull TextView tvTitle) {
        this.root = root;
        this.clUpdateInfo = clUpdateInfo;
        this.etComment = etComment;
        this.ivClose = ivClose;
        this.tvConfirm = tvConfirm;
        this.tvInputIndex = tvInputIndex;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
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
     * Requires view to be the inflated dialog root. Each child must exist somewhere beneath it
     * with the right class, since each lookup result is cast to its field's type.
     */
    @NonNull
    public static LocalFeedbackDialogBinding bind(@NonNull View view) {
        // id of the view currently being looked up, reported if it is missing
        int id;
        final ConstraintLayout clUpdateInfo;
        final EditText etComment;
        final ImageView ivClose;
        final TextView tvConfirm;
        final TextView tvInputIndex;
        final TextView tvSubTitle;
        final TextView tvTitle;
        // Leaving this block is only possible by a break after a failed lookup. id was assigned
        // just before each lookup, so it always matches the view that was not found.
        missingId:
        {
            // Attaching view: clUpdateInfo, childId: clUpdateInfo
            id = R.id.clUpdateInfo;
            clUpdateInfo = ViewBindings.findChildViewById(view, R.id.clUpdateInfo);
            if(clUpdateInfo == null) break missingId;
            // Attaching view: etComment, childId: etComment
            id = R.id.etComment;
            etComment = ViewBindings.findChildViewById(view, R.id.etComment);
            if(etComment == null) break missingId;
            // Attaching view: ivClose, childId: ivClose
            id = R.id.ivClose;
            ivClose = ViewBindings.findChildViewById(view, R.id.ivClose);
            if(ivClose == null) break missingId;
            // Attaching view: tvConfirm, childId: tvConfirm
            id = R.id.tvConfirm;
            tvConfirm = ViewBindings.findChildViewById(view, R.id.tvConfirm);
            if(tvConfirm == null) break missingId;
            // Attaching view: tvInputIndex, childId: tvInputIndex
            id = R.id.tvInputIndex;
            tvInputIndex = ViewBindings.findChildViewById(view, R.id.tvInputIndex);
            if(tvInputIndex == null) break missingId;
            // Attaching view: tvSubTitle, childId: tvSubTitle
            id = R.id.tvSubTitle;
            tvSubTitle = ViewBindings.findChildViewById(view, R.id.tvSubTitle);
            if(tvSubTitle == null) break missingId;
            // Attaching view: tvTitle, childId: tvTitle
            id = R.id.tvTitle;
            tvTitle = ViewBindings.findChildViewById(view, R.id.tvTitle);
            // tvTitle is the last lookup. Passing this check means all seven children exist, and
            // the return then casts the root, which throws ClassCastException if it is not a
            // ConstraintLayout.
            if(tvTitle == null) break missingId;
            // Attach end, class: LocalFeedbackDialogBinding
            return new LocalFeedbackDialogBinding(
                    (ConstraintLayout) view,
                    clUpdateInfo,
                    etComment,
                    ivClose,
                    tvConfirm,
                    tvInputIndex,
                    tvSubTitle,
                    tvTitle
            );
        }
        // For example, if both tvInputIndex and tvTitle are absent, the break happens at
        // tvInputIndex first, so only id/tvInputIndex appears in the message.
        final String viewName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(viewName));
    }

    @NonNull
    public static LocalFeedbackDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached inflation: no parent, no layout params from a container, nothing
        // added.
        return inflateAttached(inflater, null, false);
    }

    @NonNull
    public static LocalFeedbackDialogBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attached) {
        // The parent only supplies layout params here because attachToRoot is false. With attached
        // true it must be non-null for addView on the next line.
        final View view = inflater.inflate(R.layout.dialog_local_feedback, parent, false);
        if(attached) parent.addView(view);
        return bind(view);
    }
}
