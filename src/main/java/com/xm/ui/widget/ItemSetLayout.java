/*
 * Settings-row layout that inflates a fixed child layout into itself and reads icon, title,
 * padding and an optional extra layout from XML attributes in the constructor. It applies them to
 * the inflated views in onFinishInflate. Attribute values wait in public fields between those two
 * steps. The view fields stay null until onFinishInflate has looked them up.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.uilibrary.R;

public class ItemSetLayout extends RelativeLayout
{

    public int iconResId;
    public int layoutResId;
    public float titleTextSize;
    public int titleColor;
    public int paddingLeft,paddingRight,paddingTop,paddingBottom;

    public boolean iconVisible;

    public String leftTitle;

    public ImageView iconView;
    public TextView titleView;
    public RelativeLayout mainLayout;
    public LinearLayout contentLayout;

    /**
     * Returns null until onFinishInflate has run.
     */
    public View getMainLayout() {
        return mainLayout;
    }

    public ItemSetLayout(Context context)
    {
        this(context,null);
    }

    public ItemSetLayout(Context context, AttributeSet attrs)
    {
        this(context,attrs,0);
    }

    public ItemSetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Children are inflated before attributes are read, but looking them up waits for
        // onFinishInflate.
        LayoutInflater.from(context).inflate(R.layout.i, this,true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.V0);
        iconResId = typedArray.getResourceId(R.styleable.V0_iconRes, R.mipmap.d);
        layoutResId = typedArray.getResourceId(R.styleable.V0_layoutRes, 0);
        titleTextSize = typedArray.getDimension(R.styleable.V0_titleTextSize, 0);
        // The color defaults to black, so the nonzero check in onFinishInflate only skips a color
        // given as 0.
        titleColor = typedArray.getColor(R.styleable.V0_titleColor, Color.BLACK);
        leftTitle = typedArray.getString(R.styleable.V0_leftTitle);

        iconVisible = typedArray.getBoolean(R.styleable.V0_iconVisible, true);

        // Each side defaults to the same dimension and is truncated to whole pixels by the cast.
        paddingLeft = (int)typedArray.getDimension(R.styleable.V0_itemPaddingLeft,getResources().getDimension(R.dimen.b));
        paddingRight = (int)typedArray.getDimension(R.styleable.V0_itemPaddingRight,getResources().getDimension(R.dimen.b));
        paddingTop = (int)typedArray.getDimension(R.styleable.V0_itemPaddingTop,getResources().getDimension(R.dimen.b));
        paddingBottom = (int)typedArray.getDimension(R.styleable.V0_itemPaddingBottom,getResources().getDimension(R.dimen.b));
        typedArray.recycle();
    }



    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.A0);
        titleView = findViewById(R.id.A);
        iconView.setImageResource(iconResId);

        mainLayout = findViewById(R.id.K);
        contentLayout = findViewById(R.id.F);
        if(layoutResId!=0) {
            // A nonzero layout resource is attached as children of mainLayout, adding to what the
            // fixed layout already holds.
            LayoutInflater.from(getContext()).inflate(layoutResId, mainLayout, true);

        }

        if(titleColor!=0)
            titleView.setTextColor(titleColor);
        // A size of 0 keeps the layout's own size. COMPLEX_UNIT_PX is used because getDimension
        // has already converted the attribute to pixels, and the default sp unit would scale it a
        // second time.
        if(titleTextSize!=0)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);

        if(leftTitle!=null)
            titleView.setText(leftTitle);

        if(iconVisible)
        {
            iconView.setVisibility(VISIBLE);
        }
        else
        {
            iconView.setVisibility(GONE);
        }

        // Padding goes to contentLayout rather than to this view, and is skipped when the inflated
        // layout has no view with that id.
        if(contentLayout!=null)
            contentLayout.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
    }

    /**
     * Looks up titleView itself if onFinishInflate has not run yet. A null title clears the field
     * but leaves the text shown.
     */
    public void setLeftTitle(String title){
        this.leftTitle = title;
        if(titleView==null)
            titleView = findViewById(R.id.A);
        if(title!=null)
            titleView.setText(leftTitle);
    }


}
