package app.layout;

import androidx.annotation.NonNull;

import lr.s8_2;

import qs.UnmatchedBranchException;

public final class ScrollModeKt {

    @NonNull
    public static final ScrollAlignment toScrollAlignment(@NonNull s8_2.l_2 receiver) {

        // PAGING scrolls to CENTER. Any value not listed throws UnmatchedBranchException.
        switch (receiver) {
            case DEFAULT:
                return ScrollAlignment.DEFAULT;
            case PAGING:
                return ScrollAlignment.CENTER;
            default:
                throw new UnmatchedBranchException();
        }

    }
}
