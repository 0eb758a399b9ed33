/*
 * Holds one container's animation state: an AnimatorSet preset to 300 ms with a linear
 * interpolator, the target ViewGroup, a listener slot and a size that is recorded once.
 */
package push;

import android.animation.AnimatorSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public class AnimatorHolder {

    public Listener listener;
    public ViewGroup container;
    public AnimatorSet animatorSet;
    public int width;
    public int height;

    public AnimatorHolder(ViewGroup container) {
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        LinearInterpolator interpolator = new LinearInterpolator();
        animatorSet.setInterpolator(interpolator);
        this.container = container;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each dimension is taken only while it is still zero, so the first non-zero value sticks; for
     * example setSize(100, 0) then setSize(50, 80) leaves width 100 and height 80.
     */
    public void setSize(int width, int height) {
        if (this.width == 0) {
            this.width = width;
        }
        if (this.height == 0) {
            this.height = height;
        }
    }

    public interface Listener {
    }
}
