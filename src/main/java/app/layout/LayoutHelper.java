/*
 * Defines what a gallery layout over a RecyclerView must expose: child lookup, visibility, layout,
 * measuring, scrolling by index or offset, and the backing div, view and binding context. The
 * nested AlignmentMapper turns horizontal or vertical div alignment into one cross-axis alignment
 * and turns that into a pixel offset, so callers can place a child the same way on either axis.
 */
package app.layout;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.div.core.view2.BindingContext;

import java.util.List;
import java.util.Set;

import com.yandex.div2.Div;
import com.yandex.div2.DivAlignmentHorizontal;
import com.yandex.div2.DivAlignmentVertical;
import com.yandex.div2.DivGallery;

import kotlin.NoWhenBranchMatchedException;

public interface LayoutHelper {

    View getChildAt(int index);

    int getChildCount();

    int getChildPosition(@NonNull View view);

    void setChildVisibility(@NonNull View view, boolean visible);

    void layoutChild(@NonNull View view, int l, int t, int r, int b, boolean alignForced);

    void scrollBy(int scrollAlignment, ScrollAlignment position, int offset);

    void scrollToPositionWithOffset(int index, int offset, ScrollAlignment position);

    int getScrollOffset();

    void scrollToPosition(int index, ScrollAlignment position);

    int getMainAxisSize();

    void measureChild(View view, int parentWidthSpec, int parentHeightSpec, int widthUsed, int heightUsed);

    Set<View> getVisibleViews();

    @NonNull
    List<Div> getChildren();

    int getFirstVisibleIndex();

    int getLastVisibleIndex();

    BindingContext getBindingContext();

    RecyclerView getView();

    RecyclerView.LayoutManager getLayoutManager();

    DivGallery getDiv();

    /**
     * Interface fields are implicitly public static final, so every implementer and caller shares
     * this single mapper.
     */
    AlignmentMapper helper = AlignmentMapper.INSTANCE;

    final class AlignmentMapper {
        public static final AlignmentMapper INSTANCE = new AlignmentMapper();

        /**
         * Maps both absolute and relative values: LEFT and START both give START, and RIGHT and
         * END both give END.
         */
        public final DivGallery.CrossContentAlignment toHorizontalAlignment(@NonNull DivAlignmentHorizontal alignment) {
            switch (alignment) {
                case LEFT:
                    return DivGallery.CrossContentAlignment.START;
                case CENTER:
                    return DivGallery.CrossContentAlignment.CENTER;
                case RIGHT:
                    return DivGallery.CrossContentAlignment.END;
                case START:
                    return DivGallery.CrossContentAlignment.START;
                case END:
                    return DivGallery.CrossContentAlignment.END;
                default:
                    // Reached only by an enum constant that is not listed above.
                    throw new NoWhenBranchMatchedException();
            }
        }

        public final DivGallery.CrossContentAlignment toVerticalAlignment(@NonNull DivAlignmentVertical alignment) {
            switch (alignment) {
                case TOP:
                // BASELINE falls through to TOP, so both give START.
                case BASELINE:
                    return DivGallery.CrossContentAlignment.START;
                case CENTER:
                    return DivGallery.CrossContentAlignment.CENTER;
                case BOTTOM:
                    return DivGallery.CrossContentAlignment.END;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Takes the free space left by the child along the cross axis. For size 100 and childSize
         * 40, START gives 0, CENTER gives 30 and END gives 60. CENTER truncates, so size 101 also
         * gives 30. A child larger than the space gives a negative offset: size 40 and childSize
         * 100 give -30 for CENTER.
         */
        public final int computeOffset(int size, int childSize, @NonNull DivGallery.CrossContentAlignment alignment) {
            switch (alignment) {
                case CENTER:
                    return (size - childSize) / 2;
                case START:
                    return 0;
                case END:
                    return size - childSize;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * These static forwarders take the mapper explicitly and return the same results as the
         * instance methods.
         */
        public static final DivGallery.CrossContentAlignment horizontalAlignmentOf(
                @NonNull AlignmentMapper receiver,
                @NonNull DivAlignmentHorizontal alignment) {
            return receiver.toHorizontalAlignment(alignment);
        }

        public static final DivGallery.CrossContentAlignment verticalAlignmentOf(
                @NonNull AlignmentMapper receiver,
                @NonNull DivAlignmentVertical alignment) {
            return receiver.toVerticalAlignment(alignment);
        }

        public static final int offsetOf(
                @NonNull AlignmentMapper receiver,
                int size,
                int childSize,
                @NonNull DivGallery.CrossContentAlignment alignment) {
            return receiver.computeOffset(size, childSize, alignment);
        }
    }
}
