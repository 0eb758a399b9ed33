// Stand-in for Yandex DivKit's Expression: a value of a DivKit layout, evaluated against a
// resolver. Only constant expressions exist here.
package com.yandex.div.json.expressions;

public abstract class Expression<T> {

    public abstract T evaluate(ExpressionResolver resolver);

    public static class ConstantExpression<T> extends Expression<T> {
        public final T value;

        public ConstantExpression(T value) {
            this.value = value;
        }

        @Override
        public T evaluate(ExpressionResolver resolver) {
            return value;
        }
    }
}
