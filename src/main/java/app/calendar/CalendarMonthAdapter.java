/*
 * Grid adapter that draws one CalendarDay per cell and tracks a single selected date. getView
 * picks a text style and background from three facts: whether the day has a record, whether it is
 * the same day as currentDate, and whether its yyyyMMdd string is a key in dateMarks. A tap calls
 * selectDate, which clones the date, redraws the grid and notifies the DateSelectListener unless
 * locked is set. A long tap passes a clone to the listener. Styles start from resource defaults
 * and can be replaced from a TypedArray at construction.
 */
package app.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.sydevia.utils.DebugLog;

import app.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter that displays the days of a month.
 */

public class CalendarMonthAdapter extends BaseAdapter {
	public Context context;
	public List<CalendarDay> items = new ArrayList<CalendarDay>();
	public LayoutInflater inflater;
	public Calendar currentDate;
	public int recordTextStyle = R.style.textView_sp12_green;    // 有数据日期 字体颜色
	public int otherMonthTextStyle = R.style.textView_sp12_grey_light;   // 无数据日期 字体颜色,与没有数据的颜色相同
	public int bookedTextStyle = R.style.textView_sp12_red;     // 已预订 字体颜色
	public int disabledTextStyle = R.style.textView_sp12_grey_light;   // 没有数据日期的颜色
	public int selectedTextStyle = R.style.textView_sp12_white;
	public int dayBackground = R.drawable.widget_item_calendar_cardview_selector;
	public int recordBackground = R.drawable.widget_item_calendar_record_cardview_selector;  // 有数据日期 背景
	public int outsideTextStyle = R.style.textView_sp12_gary;

	/**
	 * While true, selectDate ignores taps, so the selection and the listener stay untouched.
	 */
	public boolean locked;
	/**
	 * Keys are matched against CalendarDay.toString(), so they must be yyyyMMdd strings; only key
	 * presence is read, never the values.
	 */
	public HashMap<Object, Boolean> dateMarks;
	public DateSelectListener listener;
	public int todayTextStyle = R.style.textView_sp12_blue;

	public CalendarMonthAdapter(Context context, TypedArray typedArray, Calendar currentDate, List<CalendarDay> items) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.currentDate = currentDate;
		this.items = items;
		applyAttributes(typedArray);
	}

	// indices into the calendar's styleable attributes
	public void applyAttributes(TypedArray typedArray){
		// A null array keeps the field defaults. recordBackground, bookedTextStyle and
		// todayTextStyle are never read from the array. The array is recycled here, so the caller
		// must not use it afterwards.
		if(typedArray!=null) {
			recordTextStyle = typedArray.getResourceId(5, R.style.textView_sp12_green);
			otherMonthTextStyle = typedArray.getResourceId(3, R.style.textView_sp12_grey_light);
			disabledTextStyle = typedArray.getResourceId(2, R.style.textView_sp12_grey_light);
			selectedTextStyle = typedArray.getResourceId(4, R.style.textView_sp12_white);
			dayBackground = typedArray.getResourceId(1, R.drawable.widget_item_calendar_cardview_selector);
			outsideTextStyle = typedArray.getResourceId(0, R.style.textView_sp12_gary);
			typedArray.recycle();
		}
	}

	public final void selectDate(Calendar date){
		if(!locked){
			// Cloned so that later changes to the caller's Calendar cannot move the selection; the
			// listener receives this adapter-held copy.
			this.currentDate = (Calendar) date.clone();
			this.notifyDataSetChanged();
			if(listener!=null) listener.onDateSelected(this.currentDate);
		}
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero cells, matching getItem's null result.
		if( this.items == null || this.items.isEmpty() )
			return 0;
		return this.items.size();
	}

	@Override
	public CalendarDay getItem(int position) {
		if( this.items == null || this.items.isEmpty() )
			return null;
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final int resolveDayBackground(CalendarDay item){

		// A day is marked when its formatted date is a key. A day with no date formats as null and
		// matches only a null key. Each hit is logged.
		if (dateMarks!=null && dateMarks.containsKey(item.toString())){
			DebugLog.logErrorMessage("CalendarMonthAdapter","date:"+item.toString());
			return recordBackground;
		}else{
			return dayBackground;
		}
	}

	public void setDateMarks(HashMap<Object, Boolean> dateMarks) {
		// Keeps a shallow copy, so later edits to the caller's map have no effect until this is
		// called again; null clears every mark.
		this.dateMarks = dateMarks!=null?(HashMap<Object, Boolean>)dateMarks.clone():null;
		this.notifyDataSetChanged();
	}

	public void setCurrentDate(Calendar date){
		// Unlike selectDate, this neither redraws nor notifies the listener, and it ignores
		// locked.
		this.currentDate = (Calendar) date.clone();
	}

	public void setListener(DateSelectListener listener) {
		this.listener = listener;
	}

	public void setItems(List<CalendarDay> items) {
		// Does not call notifyDataSetChanged, so the caller must refresh the grid.
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int background;
		// Inflation and findViewById run only for new cells; a recycled view brings its holder in
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.widget_item_calendar_cardview, parent,
					false);

			holder.dayText = convertView.findViewById(R.id.widget_item_calendar_cardview_date);

			convertView.setTag(holder);
		  } else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CalendarDay item = getItem(position);
		// Selection is by equal calendar day with currentDate, not by position.
		boolean isSelected = DateUtil.isSameDay(currentDate,item.date);
		background = this.resolveDayBackground(item);

		holder.dayText.setText(String.valueOf(item.date.get(Calendar.DAY_OF_MONTH)));
		// This background is the starting point; the branches below replace it for unselected
		// record days and for unselected marked days without a record.
		holder.dayText.setBackgroundResource(background);   //  先设置背景，在设置字体
		holder.dayText.setSelected(isSelected);
		// On a selected record day, the selected style shows over the computed background. On an
		// unselected record day, the record style shows over the "have" background if the day is
		// marked, or over the plain item background if not.
		if (item.hasRecord) {    // 有数据
			if(isSelected){
				holder.dayText.setTextAppearance (this.context, this.selectedTextStyle);   // 选中字体白色
			}else{
				if (background == recordBackground){
					holder.dayText.setTextAppearance(this.context,recordTextStyle);  // 字体颜色
					holder.dayText.setBackgroundResource(R.drawable.date_item_have_bg);   // 背景
				}else {
					holder.dayText.setTextAppearance(this.context,recordTextStyle);  // 字体颜色
					holder.dayText.setBackgroundResource(R.drawable.date_item_bg);   // 背景
				}
			}
		} else if (!isSelected && background != recordBackground) {
			// Reached only for days that are unselected, unmarked and without a record: a non-zero
			// count chooses otherMonthTextStyle, and zero chooses disabledTextStyle.
			if (item.count != 0) {
				if (isSelected) {    // 选中  -- 红色字体
					holder.dayText.setBackgroundResource(R.color.transparent);
					holder.dayText.setTextAppearance (this.context, this.bookedTextStyle);  // 选中红色字体
				} else {
					holder.dayText.setTextAppearance (this.context, this.otherMonthTextStyle);
				}
			} else {
				holder.dayText.setTextAppearance (this.context, this.disabledTextStyle);
			}
		} else if (isSelected){
			// A selected day without a record, whether marked or not.
			holder.dayText.setTextAppearance (this.context, this.selectedTextStyle);
		} else {
			// The only case left is an unselected, marked day without a record: the outside style
			// over a fixed colour, which replaces the marks background.
			holder.dayText.setTextAppearance (this.context, this.outsideTextStyle);
			holder.dayText.setBackgroundColor(this.context.getResources().getColor(R.color.color_CFF0EF));
		}

		// Listeners are set again on every bind, because a recycled view would otherwise keep the
		// previous item's date.
		holder.dayText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 selectDate(item.date);
			}
		});
		holder.dayText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(listener!=null){
					// A clone is passed so that the listener cannot alter the item's date.
					// Returning true consumes the long press, so no click follows it.
					listener.onDateLongClick(v,(Calendar) item.date.clone());
				}
				return true;
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public TextView dayText;
	}
}
