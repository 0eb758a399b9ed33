// Stand-in for Yandex DivKit's ExpressionResolver: what an Expression is evaluated against.
// The stand-in expressions are constants, so it holds nothing.
package com.yandex.div.json.expressions;

public interface ExpressionResolver {
}
