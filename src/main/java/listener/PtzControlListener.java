package listener;

import com.sydevia.widget.ArrowView;

/**
 * Told of PTZ moves made on the picture: the arrow to show while dragging, and the move
 * direction when a drag goes past the picture's edge.
 */
public interface PtzControlListener {
    void onArrowDirection(ArrowView.ArrowDirection direction);

    void onMoveDirection(int direction);
}
