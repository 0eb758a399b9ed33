/*
 * Keeps a group of views that are shown and hidden together, each optionally with its own
 * animation, and hides them after a delay. showAll makes the views visible and, when auto-hide is
 * on, arms a java.util.Timer whose task posts a message to the handler, which then hides the views
 * and notifies the listener. Animations are stored under the view's hashCode plus a suffix, so a
 * view with hashCode 123 has its show animation under "123showAnimationId".
 */
package push;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AutoHideManager {
    /**
     * The pending hide timer, or null; every method that replaces or stops it cancels the old one
     * first.
     */
    public Timer timer;
    public boolean autoHideEnabled = true;
    
    public int hideDelayMs = 15000;

    public VisibilityListener listener;
    public ArrayList<View> views = new ArrayList<>();
    public HashMap<String, Animation> animations = new HashMap<>();
    /**
     * The no-argument constructor binds this handler to the looper of the thread that built the
     * manager; Timer tasks run on their own thread and post here so the views change on that
     * looper.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            for (View view : views) {
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                    Animation animation = animations.get(view.hashCode() + "hideAnimationId");
                    if (animation != null) {
                        view.startAnimation(animation);
                    }
                }
            }
            if (listener != null)
                listener.onHidden();
            super.handleMessage(msg);
        }
    };

    public void addView(View view) {
        // Equal views are registered once; a null is accepted, and every loop skips nulls.
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void addViewWithAnimations(View view, int showAnimationResId, int hideAnimationResId) {
        // Both animation ids must be non-zero, otherwise no animation is stored, but the view is
        // still registered.
        if (showAnimationResId != 0 && hideAnimationResId != 0 && view != null) {
            animations.put(view.hashCode() + "showAnimationId", AnimationUtils.loadAnimation(view.getContext(), showAnimationResId));
            animations.put(view.hashCode() + "hideAnimationId", AnimationUtils.loadAnimation(view.getContext(), hideAnimationResId));
        }
        addView(view);
    }

    /**
     * The listener is notified before the views change, and INVISIBLE views are also switched to
     * GONE.
     */
    public void hideAll() {
        if(listener!=null){
            listener.onHidden();
        }
        for (View view : views) {
            if (view != null && view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
                Animation animation = animations.get(view.hashCode() + "hideAnimationId");
                if (animation != null) {
                    view.startAnimation(animation);
                }
            }
        }
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Only the first registered view is inspected; an empty list reports false.
     */
    public boolean isAnyVisible(){
        return views.size()!=0&&views.get(0).getVisibility()==View.VISIBLE;
    }

    /**
     * Stops the countdown and drops any hide message already posted, without changing visibility.
     */
    public void cancelAll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void removeView(View view) {
        // Animation keys are removed even for a view that was never registered, since they depend
        // only on its hashCode.
        if (views.contains(view)) {
            views.remove(view);
        }
        if(view!=null){
            animations.remove(view.hashCode() + "showAnimationId");
            animations.remove(view.hashCode() + "hideAnimationId");
        }
    }

    public void setAutoHideEnabled(boolean enabled) {
        // Passing the current state returns without restarting the timer; enabling starts a fresh
        // countdown even if the views are hidden.
        if (enabled == autoHideEnabled) {
            return;
        }
        autoHideEnabled = enabled;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (autoHideEnabled) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, hideDelayMs);
        }
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public void setHideDelay(int seconds) {
        // Example: 20 seconds gives 20000 ms, computed in int. When auto-hide is on, the countdown
        // restarts from now.
        hideDelayMs = seconds * 1000;
        if (autoHideEnabled) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, hideDelayMs);
        }
    }

    /**
     * The countdown is armed before the views are shown, so each call pushes the hide back by a
     * full hideDelayMs.
     */
    public void showAll() {
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(autoHideEnabled){
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, hideDelayMs);
        }
        for (View view : views) {
            if (view != null && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
                Animation animation = animations.get(view.hashCode() + "showAnimationId");
                if (animation != null) {
                    view.startAnimation(animation);
                }
            }
        }
        if (listener != null) {
            listener.onShown();
        }
    }

    public interface VisibilityListener {

        void onShown();

        void onHidden();
    }
}
