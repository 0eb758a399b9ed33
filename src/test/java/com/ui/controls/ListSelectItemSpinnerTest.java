package com.ui.controls;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.sydevia.activity.account.LoginPageActivity;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A settings row with a drop-down list (app:extraMode 3): it opens, a chosen option shows on the right and closes the list. */
@RunWith(RobolectricTestRunner.class)
public class ListSelectItemSpinnerTest {

    @Test
    public void opensAndChoosesAValue() {
        Activity activity = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.extraMode, "3").addAttribute(R.attr.itemTitle, "Sensitivity").build();
        ListSelectItem<View, Integer> item = new ListSelectItem<>(activity, attrs);
        item.onFinishInflate(); // what the layout inflater does for a row from XML
        activity.setContentView(item);

        ExtraSpinner<Integer> spinner = item.getExtraSpinner();
        spinner.setData(new String[]{"Low", "Middle", "High"}, new Integer[]{1, 2, 3});
        List<Integer> chosen = new ArrayList<>();
        item.setOnExtraSpinnerItemListener((position, key, value) -> chosen.add((Integer) value));
        assertFalse(item.isExtraShown());

        item.setOnClickListener(v -> item.refreshRight()); // how the settings screens open the list
        item.performClick();
        assertTrue(item.isExtraShown());
        item.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        item.layout(0, 0, 1080, item.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = spinner.findViewById(R.id.Y);
        assertTrue(list.isShown());
        RecyclerView.ViewHolder high = list.findViewHolderForAdapterPosition(2);
        high.itemView.findViewById(R.id.J).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(3), chosen);
        assertEquals("High", item.getRightText());
        assertFalse(item.isExtraShown());
    }
}
