/*
 * Hands a fixed list of prebuilt page views to a ViewPager, adding one to the container when its
 * page is created and removing it when the page is destroyed.
 */
package app.presetlist;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PresetPagerAdapter extends PagerAdapter {

	public List<View> views;

	public PresetPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// Each page object is its view, so the identity check is enough.
		return view == object;
	}

	// 获得所要进行装配的视图
	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		// 越界时不处理
		if (position > views.size() - 1)
			return;
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}
}
