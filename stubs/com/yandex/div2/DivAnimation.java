// Stand-in for Yandex DivKit's DivAnimation: one animation of a DivKit layout (kind, duration in
// ms, easing, start and end values, and the parts of a SET).
package com.yandex.div2;

import com.yandex.div.json.expressions.Expression;

import java.util.List;

public class DivAnimation {
    public enum Name {
        FADE, TRANSLATE, SCALE, NATIVE, SET, NO_ANIMATION
    }

    public final Expression<Long> duration;
    public final Expression<DivAnimationInterpolator> interpolator;
    public final Expression<Name> name;
    public final Expression<Double> startValue;
    public final Expression<Double> endValue;
    public final List<DivAnimation> items;

    public DivAnimation(Expression<Long> duration, Expression<DivAnimationInterpolator> interpolator, Expression<Name> name,
                        Expression<Double> startValue, Expression<Double> endValue, List<DivAnimation> items) {
        this.duration = duration;
        this.interpolator = interpolator;
        this.name = name;
        this.startValue = startValue;
        this.endValue = endValue;
        this.items = items;
    }
}
