/*
 * Converts a gallery's scroll mode into the ScrollAlignment that the layout helper's scroll
 * methods take, with DEFAULT mapping to DEFAULT.
 */
package app.layout;

import androidx.annotation.NonNull;

import com.yandex.div2.DivGallery;

import kotlin.NoWhenBranchMatchedException;

public final class ScrollModeKt {

    @NonNull
    public static final ScrollAlignment toScrollAlignment(@NonNull DivGallery.ScrollMode receiver) {

        // PAGING scrolls to CENTER. Any value not listed throws NoWhenBranchMatchedException.
        switch (receiver) {
            case DEFAULT:
                return ScrollAlignment.DEFAULT;
            case PAGING:
                return ScrollAlignment.CENTER;
            default:
                throw new NoWhenBranchMatchedException();
        }

    }
}
