/*
 * Lets a ViewPager scroll in both directions by reporting Integer.MAX_VALUE pages and asking the
 * MessageCallback to build each page for its offset from the middle position. Each page view is
 * also its own key object, which is why isViewFromObject compares them by identity.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.callback.MessageCallback;

/**
 * 无限循环的PagerAdapter，ItemCount为Integer.MAX_VALUE，以Integer.MAX_VALUE / 2为中心位置
 */
public class InfinitePagerAdapter extends PagerAdapter {

    public MessageCallback pageFactory;

    public InfinitePagerAdapter(MessageCallback pageFactory) {
        this.pageFactory = pageFactory;

    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged throw away the live pages and rebuild
        // them through the factory.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        System.out.println("Item" + "destroy-->" + CENTER_INDEX + "," + position);

    }

    private static final int CENTER_INDEX = Integer.MAX_VALUE / 2;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The offset is position minus 1073741823, so position 1073741825 builds page 2 and
        // position 1073741822 builds page -1.
        View view = pageFactory.createPageView(position - CENTER_INDEX);
        System.out.println("Item" + "Instantiate-->" + CENTER_INDEX + "," + position);
        container.addView(view, 0);
        return view;
    }

}
