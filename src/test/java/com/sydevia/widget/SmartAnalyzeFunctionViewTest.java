/*
 * Builds the view with a null attribute set and calls setData first with a one-item list, then
 * with a two-item list. The view must still have one child, and its RecyclerView adapter must
 * report two items. This shows the second call replaced the first list rather than adding to it.
 */
package com.sydevia.widget;

import com.connect.cofeonline.smart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import menu.FunctionItem;

import static org.junit.Assert.assertEquals;

/** The smart-analysis menu: new items replace the menu shown. */
@RunWith(RobolectricTestRunner.class)
public class SmartAnalyzeFunctionViewTest {

    @Test
    public void newItemsReplaceTheMenu() {
        SmartAnalyzeFunctionView view = new SmartAnalyzeFunctionView(RuntimeEnvironment.getApplication(), null);
        view.setData(Arrays.asList(new FunctionItem("Person", R.drawable.arrows, R.drawable.arrows)));
        view.setData(Arrays.asList(new FunctionItem("Person", R.drawable.arrows, R.drawable.arrows),
                new FunctionItem("Vehicle", R.drawable.arrows, R.drawable.arrows)));

        // A single child means the second setData added no further view.
        assertEquals(1, view.getChildCount());
        assertEquals(2, view.recyclerView.getAdapter().getItemCount());
    }
}
