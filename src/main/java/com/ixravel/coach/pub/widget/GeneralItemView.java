/*
 * A row view that inflates general_itemview into itself, binds its children to public fields and
 * fills them from widget_listitem_atts XML attributes: left icon, title text and color, right text
 * and icon visibility. Both constructors end in initView, so every child field is set before any
 * setter can run. The setters then change the right text, its hint and color, a dot marker and the
 * right arrow at runtime.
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

public class GeneralItemView extends LinearLayout {
	/**
	 * Inflates the layout and binds the fields as the XML constructor does, with no attributes.
	 */
	public GeneralItemView(Context context) {
		this(context, null);
	}

	public GeneralItemView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        
        initView(context, attrs);
    }  
  
    private void initView(Context context,AttributeSet attrs) {  
    	// Passing this as root attaches the layout's children to this view, which is why the
    	// findViewById calls below search this view.
    	LayoutInflater.from(getContext()).inflate(R.layout.general_itemview, this); 
    	widget_listitem_main = (RelativeLayout) findViewById(R.id.widget_listitem_main); 
    	iv_listitem_iv = (ImageView) findViewById(R.id.iv_listitem_iv); 
    	tv_listitem_tv = (TextView) findViewById(R.id.tv_listitem_tv);
    	tv_listitem_tv2 = (TextView) findViewById(R.id.tv_listitem_tv2);
    	// The col_cd hint color shows only while the right text is empty, for example after
    	// setRightTextHint when no text has been set.
    	tv_listitem_tv2.setHintTextColor(getResources().getColor(R.color.col_cd));
    	iv_circle = (ImageView) findViewById(R.id.iv_circle);
    	iv_listitem_direction = (ImageView) findViewById(R.id.iv_listitem_direction);
    	
        TypedArray tas = context.obtainStyledAttributes(attrs, R.styleable.widget_listitem_atts); 
        
         iv_listitem_iv.setImageDrawable(tas.getDrawable(R.styleable.widget_listitem_atts_img_nomal));
        tv_listitem_tv.setText(tas.getString(R.styleable.widget_listitem_atts_text)); 
        // If text_color is absent, the title uses col_93.
        tv_listitem_tv.setTextColor(tas.getColor(R.styleable.widget_listitem_atts_text_color, context.getResources().getColor(R.color.col_93)));
        
        tv_listitem_tv2.setText(tas.getString(R.styleable.widget_listitem_atts_text2));
      
        // The icon stays visible unless img_have is explicitly false.
        boolean visiblity = tas.getBoolean(R.styleable.widget_listitem_atts_img_have, true);
        if(visiblity) {
        	iv_listitem_iv.setVisibility(VISIBLE);
        } else {
        	iv_listitem_iv.setVisibility(GONE);
        }
        // Recycling must follow the last read from tas.
        tas.recycle();
	}
    
  //右边文字部分
    public void setRightText(String str) {
    	tv_listitem_tv2.setText(str);
    }
    /**
     * Takes a resolved color int, not a resource id.
     */
    public void setRightTextColor(int color){
    	tv_listitem_tv2.setTextColor(color);
    }
    
    public void setRightTextHint(String str) {
    	tv_listitem_tv2.setHint(str);
    }
    
    // 是否隐藏点点
    public void setVisiblity(boolean visiblity) {
    	// Controls the iv_circle dot, not the left icon that img_have sets; GONE also frees its
    	// layout space.
    	if(visiblity) {
    		iv_circle.setVisibility(VISIBLE);
    	} else {
    		iv_circle.setVisibility(GONE);
    	}
    }
    
    //右边小箭头
    public void setArrowVisibility(int visiblity) {
    	// The value is passed straight through, so callers give View.VISIBLE, INVISIBLE or GONE.
    	iv_listitem_direction.setVisibility(visiblity);
    }
    
    public RelativeLayout widget_listitem_main;
	public ImageView iv_listitem_iv;
	public TextView tv_listitem_tv;
	public TextView tv_listitem_tv2;
	public ImageView iv_circle;
	public ImageView iv_listitem_direction;
	
}
