// Stand-in for Yandex DivKit's mapping of a DivKit easing to an Android interpolator.
package com.yandex.div.core.animation;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.yandex.div2.DivAnimationInterpolator;

public final class InterpolatorConverter {

    public static TimeInterpolator convert(DivAnimationInterpolator interpolator) {
        switch (interpolator) {
            case LINEAR:
                return new LinearInterpolator();
            case EASE_IN:
                return new AccelerateInterpolator();
            case EASE_OUT:
                return new DecelerateInterpolator();
            case SPRING:
                return new OvershootInterpolator();
            case EASE:
            case EASE_IN_OUT:
            default:
                return new AccelerateDecelerateInterpolator();
        }
    }
}
