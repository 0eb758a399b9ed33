/*
 * Turns a DivTooltip's animation settings into PopupWindow transitions. On API 23 and above,
 * applyTooltipTransitions sets enter and exit transitions, each built by createTransition from
 * animationIn or animationOut, or by createDefaultTransition when that animation is absent. Older
 * versions get the platform dialog animation style instead. resetWindowAnimation undoes either
 * setting through the same version check. createTransition recurses through SET animations, so
 * nested animation groups become nested TransitionSets.
 */
package app.tooltip;

import android.os.Build;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionSet;

import java.util.Iterator;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;
import com.yandex.div2.DivAnimation;
import com.yandex.div2.DivTooltip;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div.json.expressions.ExpressionResolver;
import com.yandex.div.core.animation.InterpolatorConverter;
import com.yandex.div.core.view2.animations.Scale;
import com.yandex.div.core.view2.animations.Slide;

public final class DivTransitionsKt {

    /**
     * Uses the same version split as applyTooltipTransitions, so it clears exactly what that
     * method set.
     */
    public static final void resetWindowAnimation(PopupWindow playerHelper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            clearTransitions(playerHelper);
        } else {
            playerHelper.setAnimationStyle(0);
        }
    }

    public static final void applyTooltipTransitions(PopupWindow playerHelper, DivTooltip divTooltip, ExpressionResolver expressionResolver) {
        Transition transitionCreateTransition = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The tooltip position is evaluated for each transition and is passed to Slide for the
            // translate and default cases.
            playerHelper.setEnterTransition(divTooltip.animationIn != null ? createTransition(divTooltip.animationIn, divTooltip.position.evaluate(expressionResolver), true, expressionResolver) : createDefaultTransition(divTooltip, expressionResolver));
            if (divTooltip.animationOut != null) {
                transitionCreateTransition = createTransition(divTooltip.animationOut, divTooltip.position.evaluate(expressionResolver), false, expressionResolver);
            } else {
                transitionCreateTransition = createDefaultTransition(divTooltip, expressionResolver);
            }
            playerHelper.setExitTransition(transitionCreateTransition);
            return;
        }
        playerHelper.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    public static final void clearTransitions(PopupWindow playerHelper) {
        playerHelper.setEnterTransition(null);
        playerHelper.setExitTransition(null);
    }

    public static final TransitionSet createDefaultTransition(DivTooltip divTooltip, ExpressionResolver expressionResolver) {
        // Used when the tooltip defines no animation: a fade combined with a Slide from the
        // tooltip's position with no explicit distance, eased in and out.
        return new TransitionSet().addTransition(new Fade()).addTransition(new Slide(divTooltip.position.evaluate(expressionResolver), null)).setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public static final Transition createTransition(DivAnimation divAnimation, DivTooltip.Position position, boolean isEnter, ExpressionResolver expressionResolver) {
        Expression<Double> expression;
        Transition transition;
        Transition transitionSetInterpolator = null;
        // Enter transitions read startValue and exit transitions read endValue, so one animation
        // definition yields both the in and out motion.
        switch (divAnimation.name.evaluate(expressionResolver)) {
            case FADE:
                transition = new Fade();
                break;
            case TRANSLATE:
                if (isEnter) {
                    expression = divAnimation.startValue;
                } else {
                    expression = divAnimation.endValue;
                }
                // A missing value passes null to Slide; a startValue of 0.5 on enter passes 0.5f.
                transition = new Slide(position, expression != null ? Float.valueOf((float) expression.evaluate(expressionResolver).doubleValue()) : null);
                break;
            case SCALE:
                if (isEnter) {
                    expression = divAnimation.startValue;
                } else {
                    expression = divAnimation.endValue;
                }
                // A missing value defaults to a scale of 1.0.
                transition = new Scale(expression != null ? (float) expression.evaluate(expressionResolver).doubleValue() : 1.0f);
                break;
            case SET:
                transition = new TransitionSet();
                Iterable list = divAnimation.items;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((TransitionSet) transition).addTransition(createTransition((DivAnimation) it.next(), position, isEnter, expressionResolver));
                    }
                }
                break;
            case NATIVE:
            case NO_ANIMATION:
                // Both cases yield no transition, so null is returned without setting a duration
                // or interpolator.
                transition = null;
                break;
            default:
                throw new IllegalStateException();
        }
        // The duration is evaluated as a number and taken as milliseconds, so 300 gives a 300 ms
        // transition. On a SET, the set's duration also applies to its children.
        if (transition != null) {
            Transition transitionSetDuration = transition.setDuration(((Number) divAnimation.duration.evaluate(expressionResolver)).longValue());
            if (transitionSetDuration != null) {
                transitionSetInterpolator = transitionSetDuration.setInterpolator(InterpolatorConverter.convert(divAnimation.interpolator.evaluate(expressionResolver)));
            }
        }
        return transitionSetInterpolator;
    }
}
