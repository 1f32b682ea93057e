/*
 * Builds a list row variant by inflating general_listitem_bottom into this LinearLayout and
 * filling it from the same widget_listitem_atts attributes as GeneralListItem, plus an optional
 * background and an extra hide text. Unlike GeneralListItem it has no divider or unread-count
 * logic, so after construction callers work through its public child views and setVisiblity.
 */
package com.welsanor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsanor.R;

/**
 * 我的那里的list
 */
public class GeneralListItemBottom extends LinearLayout {

    public RelativeLayout widget_listitem_main2;
    public ImageView iv_listitem_iv;
    public ImageView iv_listitem_direction;
    public TextView tv_listitem_tv;
    public TextView tv_listitem_tv2;
    public TextView tv_listitem_hide;
    public ImageView iv_circle;

    public GeneralListItemBottom(Context context) {
        this(context, null);
    }

    /**
     * Only the one- and two-argument constructors exist, so the view is built either in code or
     * from XML without a default style.
     */
    public GeneralListItemBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflating with this as the root puts the layout's children directly inside this view so
        // findViewById can reach them.
        layoutInflater.inflate(R.layout.general_listitem_bottom, this);

        widget_listitem_main2 = (RelativeLayout) findViewById(R.id.widget_listitem_main2);
        iv_listitem_iv = (ImageView) findViewById(R.id.iv_listitem_iv);
        tv_listitem_tv = (TextView) findViewById(R.id.tv_listitem_tv);
        tv_listitem_tv2 = (TextView) findViewById(R.id.tv_listitem_tv2);
        tv_listitem_hide = (TextView) findViewById(R.id.tv_listitem_hide);
        iv_circle = (ImageView) findViewById(R.id.iv_circle);
        iv_listitem_direction = (ImageView) findViewById(R.id.iv_listitem_direction);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.widget_listitem_atts);

        // A background resource id of 0 means the attribute is absent, and the view then keeps the
        // background it already had.
        int background_resId = typedArray.getResourceId(R.styleable.widget_listitem_atts_back, 0);
        if (background_resId != 0) {
            setBackgroundResource(background_resId);
        }

        Drawable drawable = typedArray.getDrawable(R.styleable.widget_listitem_atts_img_nomal);
        iv_listitem_iv.setImageDrawable(drawable);    	
        tv_listitem_tv.setText(typedArray.getString(R.styleable.widget_listitem_atts_text));
        tv_listitem_tv.setTextColor(typedArray.getColor(R.styleable.widget_listitem_atts_text_color, context.getResources().getColor(
                R.color.color_63)));
        tv_listitem_tv2.setText(typedArray.getString(R.styleable.widget_listitem_atts_text2));
        // tv_listitem_hide receives the hide attribute's text, or null when it is not set.
        tv_listitem_hide.setText(typedArray.getString(R.styleable.widget_listitem_atts_hide));
        
        // img_have defaults to true, so the icon is hidden only when the attribute says false.
        boolean flag = typedArray.getBoolean(R.styleable.widget_listitem_atts_img_have, true);
        if (flag) {
            iv_listitem_iv.setVisibility(View.VISIBLE);
        } else {
            iv_listitem_iv.setVisibility(View.GONE);
        }  
        typedArray.recycle();
    }

    /**
     * Shows or hides only the iv_circle indicator.
     */
    public void setVisiblity(boolean flag) {
        if (flag) {
            iv_circle.setVisibility(View.VISIBLE);
        } else {
            iv_circle.setVisibility(View.GONE);
        }
    }

}
