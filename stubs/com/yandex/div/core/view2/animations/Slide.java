// Stand-in for Yandex DivKit's tooltip slide transition: a tooltip moves out from its anchor as it
// appears and back towards it as it disappears, on the side its position names. distance is in
// pixels; null slides by the tooltip's own width or height.
package com.yandex.div.core.view2.animations;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewGroup;

import com.yandex.div2.DivTooltip;

public class Slide extends Visibility {
    private final DivTooltip.Position position;
    private final Float distance;

    public Slide(DivTooltip.Position position, Float distance) {
        this.position = position;
        this.distance = distance;
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return translate(view, offsetX(view), offsetY(view), 0f, 0f);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return translate(view, 0f, 0f, offsetX(view), offsetY(view));
    }

    /** The anchor lies right of a tooltip placed LEFT of it, so that one starts shifted right. */
    private float offsetX(View view) {
        float dx = distance != null ? distance : view.getWidth();
        switch (position) {
            case LEFT:
            case TOP_LEFT:
            case BOTTOM_LEFT:
                return dx;
            case RIGHT:
            case TOP_RIGHT:
            case BOTTOM_RIGHT:
                return -dx;
            default:
                return 0f;
        }
    }

    private float offsetY(View view) {
        float dy = distance != null ? distance : view.getHeight();
        switch (position) {
            case TOP:
            case TOP_LEFT:
            case TOP_RIGHT:
                return dy;
            case BOTTOM:
            case BOTTOM_LEFT:
            case BOTTOM_RIGHT:
                return -dy;
            default:
                return 0f;
        }
    }

    private static Animator translate(View view, float fromX, float fromY, float toX, float toY) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, fromX, toX),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, fromY, toY));
    }
}
