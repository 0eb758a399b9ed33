// Stand-in for Yandex DivKit's DivTooltip: a tooltip of a DivKit layout, where it stands against
// its anchor and how it comes in and goes out (null: the default transition).
package com.yandex.div2;

import com.yandex.div.json.expressions.Expression;

public class DivTooltip {
    public enum Position {
        LEFT, TOP_LEFT, TOP, TOP_RIGHT, RIGHT, BOTTOM_RIGHT, BOTTOM, BOTTOM_LEFT, CENTER
    }

    public final DivAnimation animationIn;
    public final DivAnimation animationOut;
    public final Expression<Position> position;

    public DivTooltip(DivAnimation animationIn, DivAnimation animationOut, Expression<Position> position) {
        this.animationIn = animationIn;
        this.animationOut = animationOut;
        this.position = position;
    }
}
