// Stand-in for Yandex DivKit's Div2View, the view that shows a DivKit layout; app.tooltip only
// hands it on. No DivKit layout is built in this build, so it is a plain empty frame.
package com.yandex.div.core.view2;

import android.content.Context;
import android.widget.FrameLayout;

public class Div2View extends FrameLayout {
    public Div2View(Context context) {
        super(context);
    }
}
