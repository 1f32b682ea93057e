/*
 * A row view like GeneralItemView but built from general_listitem. It inflates that layout into
 * itself, binds the children to public fields and applies widget_listitem_atts for the icon,
 * title, title color, right text and icon visibility. Its title defaults to col_63 and it sets no
 * hint color. At runtime only the right text and the dot marker have methods; other children are
 * changed through the public fields.
 */
package com.ixravel.coach.pub.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.coach.R;

public class GeneralListItem extends LinearLayout {
	/**
	 * Binds the fields as the XML constructor does, with no attributes.
	 */
	public GeneralListItem(Context context) {
		this(context, null);
	}

	public GeneralListItem(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        
        initView(context, attrs);
    }  
  
    private void initView(Context context,AttributeSet attrs) {  
    	// Inflating into this makes the child ids findable on this view for the bindings that
    	// follow.
    	LayoutInflater.from(getContext()).inflate(R.layout.general_listitem, this); 
    	widget_listitem_main = (RelativeLayout) findViewById(R.id.widget_listitem_main); 
    	iv_listitem_iv = (ImageView) findViewById(R.id.iv_listitem_iv); 
    	tv_listitem_tv = (TextView) findViewById(R.id.tv_listitem_tv);
    	tv_listitem_tv2 = (TextView) findViewById(R.id.tv_listitem_tv2);
    	iv_circle = (ImageView) findViewById(R.id.iv_circle);
    	iv_listitem_direction = (ImageView) findViewById(R.id.iv_listitem_direction);
    	
        TypedArray tas = context.obtainStyledAttributes(attrs, R.styleable.widget_listitem_atts); 
        
         iv_listitem_iv.setImageDrawable(tas.getDrawable(R.styleable.widget_listitem_atts_img_nomal));
        tv_listitem_tv.setText(tas.getString(R.styleable.widget_listitem_atts_text));
        
        // Without text_color the title takes col_63.
        tv_listitem_tv.setTextColor(tas.getColor(R.styleable.widget_listitem_atts_text_color, context.getResources().getColor(R.color.col_63)));
        tv_listitem_tv2.setText(tas.getString(R.styleable.widget_listitem_atts_text2));
      
        // Without img_have the icon is shown.
        boolean visiblity = tas.getBoolean(R.styleable.widget_listitem_atts_img_have, true);
        if(visiblity) {
        	iv_listitem_iv.setVisibility(VISIBLE);
        } else {
        	iv_listitem_iv.setVisibility(GONE);
        }
        // tas is released here, after its last read.
        tas.recycle();
	}
    
  //右边文字部分
    public void setRightText(String str) {
    	tv_listitem_tv2.setText(str);
    }
    
    /**
     * Shows or removes the iv_circle dot. The left icon is set from img_have at construction.
     */
    public void setVisiblity(boolean visiblity) {
    	if(visiblity) {
    		iv_circle.setVisibility(VISIBLE);
    	} else {
    		iv_circle.setVisibility(GONE);
    	}
    }
            
    public RelativeLayout widget_listitem_main;
	public ImageView iv_listitem_iv;
	public TextView tv_listitem_tv;
	public TextView tv_listitem_tv2;
	public ImageView iv_circle;
	public ImageView iv_listitem_direction;
	
}
