// Stand-in for Yandex DivKit's Div: one element of a DivKit layout, here only a type that
// app.layout.LayoutHelper lists; no DivKit layout is built in this build.
package com.yandex.div2;

public class Div {
}
