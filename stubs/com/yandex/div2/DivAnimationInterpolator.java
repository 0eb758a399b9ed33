// Stand-in for Yandex DivKit's DivAnimationInterpolator: the easing of a DivKit animation.
package com.yandex.div2;

public enum DivAnimationInterpolator {
    LINEAR, EASE, EASE_IN, EASE_OUT, EASE_IN_OUT, SPRING
}
