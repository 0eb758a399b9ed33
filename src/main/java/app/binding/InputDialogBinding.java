/*
 * Binds the dialog_input layout's title, edit field, OK text and inner clUpdateInfo layout into
 * final fields reachable from one object. inflate delegates to inflateAttached, which inflates the
 * layout and calls bind. bind finds each child by id and either returns a binding whose root is
 * the inflated view or throws, naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.connect.cofeonline.smart.R;

/**
 * View binding for the dialog_input layout.
 */
public final class InputDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * An inner layout found under the root by its own id, so it is a different view from root.
     */
    @NonNull
    public final ConstraintLayout clUpdateInfo;

    @NonNull
    public final EditText etInput;

    @NonNull
    public final TextView tvOk;

    @NonNull
    public final TextView tvTitle;

    public InputDialogBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout clUpdateInfo,
            @NonNull EditText etInput,
            @NonNull TextView tvOk,
            @NonNull TextView tvTitle) {
        this.root = root;
        this.clUpdateInfo = clUpdateInfo;
        this.etInput = etInput;
        this.tvOk = tvOk;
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
     * Children are searched below view only; view itself is never matched, so the root's own id
     * plays no part here.
     */
    @NonNull
    public static InputDialogBinding bind(@NonNull View view) {
        // id of the view currently being looked up, reported if it is missing
        int id;
        final ConstraintLayout clUpdateInfo;
        final EditText etInput;
        final TextView tvOk;
        final TextView tvTitle;
        // The order of checks decides which id is reported: clUpdateInfo, then etInput, tvOk and
        // tvTitle.
        missingId:
        {
            // Attaching view: clUpdateInfo, childId: clUpdateInfo
            id = R.id.clUpdateInfo;
            clUpdateInfo = ViewBindings.findChildViewById(view, R.id.clUpdateInfo);
            if(clUpdateInfo == null) break missingId;
            // Attaching view: etInput, childId: etInput
            id = R.id.etInput;
            etInput = ViewBindings.findChildViewById(view, R.id.etInput);
            if(etInput == null) break missingId;
            // Attaching view: tvOk, childId: tvOk
            id = R.id.tvOk;
            tvOk = ViewBindings.findChildViewById(view, R.id.tvOk);
            if(tvOk == null) break missingId;
            // Attaching view: tvTitle, childId: tvTitle
            id = R.id.tvTitle;
            tvTitle = ViewBindings.findChildViewById(view, R.id.tvTitle);
            // After this last check the return casts view to ConstraintLayout. A root of another
            // type throws ClassCastException there, only after all four children were found.
            if(tvTitle == null) break missingId;
            // Attach end, class: InputDialogBinding
            return new InputDialogBinding(
                    (ConstraintLayout) view,
                    clUpdateInfo,
                    etInput,
                    tvOk,
                    tvTitle
            );
        }
        // For example, with etInput absent the block breaks right after id was set to
        // R.id.etInput, so the message ends in id/etInput.
        final String viewName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(viewName));
    }

    @NonNull
    public static InputDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout params are not generated from any container, and
        // nothing is attached.
        return inflateAttached(inflater, null, false);
    }

    @NonNull
    public static InputDialogBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attached) {
        // attachToRoot stays false so the binding's root is the inflated view itself. Adding it is
        // done separately and needs a non-null parent whenever attached is true.
        final View view = inflater.inflate(R.layout.dialog_input, parent, false);
        if(attached) parent.addView(view);
        return bind(view);
    }
}
