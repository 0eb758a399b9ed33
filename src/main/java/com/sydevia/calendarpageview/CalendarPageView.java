/*
 * Builds a vertical, horizontally centred calendar page by inflating a layout into this
 * LinearLayout, styling the weekday label row and keeping the inner CalendarCardView it finds by
 * id. Both constructors end in initView. initView reads an optional text appearance from the XML
 * attributes and hands the same TypedArray on to the card. After that, the listener,
 * current-month, file-calendar and initial-date setters simply forward to the card, so they rely
 * on initView having completed first.
 */
package com.sydevia.calendarpageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.mobile.base.DeviceBaseActivity;

import java.util.Calendar;
import java.util.HashMap;

import app.calendar.DateSelectListener;

public class CalendarPageView extends LinearLayout {

    /**
     * Assigned once in initView; every forwarding method below dereferences it without a null
     * check.
     */
    public CalendarCardView card;
     public Context context;


    public void setOnDaySelectListener(DateSelectListener onDaySelectListener) {
        card.setOnDaySelectListener(onDaySelectListener);
    }


    public CalendarPageView(Context context) {
      this(context,null) ;
    }


    public  CalendarPageView(Context context, AttributeSet attrs ) {
        super(context, attrs);
        this.context =context ;

        initView( attrs);
    }


    public final void initView(AttributeSet attrs) {

        // Left null when attrs is null, and the card is then given null as well.
        TypedArray array=null;
        int styleId= R.style.textView_sp13_grey_bg_bold;
        if (null!=attrs) {
             array= context.obtainStyledAttributes(attrs, com.xm.csee.R.styleable.CalendarPageView);
             // attribute index 6 holds the text appearance for the weekday labels
             styleId = array.getResourceId(6,
                    R.style.textView_sp13_grey_bg_bold);

        }
        LayoutInflater.from(context).inflate(R.layout.widget_calendar_pageview, this);

        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout weekLay = findViewById(R.id.widget_calendar_card_weekdays);
        DeviceBaseActivity.translateTexts(weekLay);
        // Children that are not TextViews keep their own style; only TextView children receive
        // styleId.
        for (int i = 0; i < weekLay.getChildCount(); i++) {
            View view = weekLay.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextAppearance(context,styleId);
            }
        }
        card = ((CalendarCardView) findViewById(R.id.widget_calendar_pageview_card));
        card.setTypedArray(array);
    }


    public void setCurrentMonth(Calendar nowDate) {
        card.setCurrentMonth(nowDate);
    }

    public void setFileCalendars(HashMap<Object, Boolean> fileCalendars) {
        card.setFileCalendars(fileCalendars);
    }

    public void setInitCalendar(Calendar chooseDate) {
        card.setInitCalendar(chooseDate);
    }


}
