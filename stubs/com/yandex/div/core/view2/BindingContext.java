// Stand-in for Yandex DivKit's BindingContext: what a DivKit layout is bound with; here only a
// type that app.layout.LayoutHelper hands out, no DivKit layout is built in this build.
package com.yandex.div.core.view2;

public class BindingContext {
}
