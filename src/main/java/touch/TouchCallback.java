/*
 * Callback with three methods: a touch point with its view and event, an x/y pair, and two flags.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

public interface TouchCallback {
    void onTouchAt(float x, float y, View view, MotionEvent motionEvent);

    void onScrollBy(float x, float y);

    void onToggle(boolean isSmallGap, boolean isCombine);
}
