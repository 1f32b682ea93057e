/*
 * A row view built from general_listitem_bottom that inflates that layout into itself and binds
 * its children to public fields. It applies widget_listitem_atts, adding a background from back
 * and a text for tv_listitem_hide from hide to the usual icon, title, title color and right text.
 * The right text gets a fixed placeholder hint before the attributes are read, so an empty text2
 * shows that hint. Only the dot marker has a setter; other changes go through the public fields.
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

public class GeneralListItemBottom extends LinearLayout {
	/**
	 * Without attributes the background is left as is, the hide text stays empty and the icon
	 * stays visible.
	 */
	public GeneralListItemBottom(Context context) {
		this(context, null);
	}

	public GeneralListItemBottom(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        
        initView(context, attrs);
    }  
  
    private void initView(Context context,AttributeSet attrs) {  
    	LayoutInflater.from(getContext()).inflate(R.layout.general_listitem_bottom, this); 
    	// The root is looked up as widget_listitem_main2, not widget_listitem_main as in the other
    	// row views.
    	widget_listitem_main2 = (RelativeLayout) findViewById(R.id.widget_listitem_main2); 
    	iv_listitem_iv = (ImageView) findViewById(R.id.iv_listitem_iv); 
    	tv_listitem_tv = (TextView) findViewById(R.id.tv_listitem_tv);
    	tv_listitem_tv2 = (TextView) findViewById(R.id.tv_listitem_tv2);
    	tv_listitem_tv2.setHint("未填写");
    	tv_listitem_hide = (TextView) findViewById(R.id.tv_listitem_hide);
    	iv_circle = (ImageView) findViewById(R.id.iv_circle);
    	iv_listitem_direction = (ImageView) findViewById(R.id.iv_listitem_direction);
    	
        TypedArray tas = context.obtainStyledAttributes(attrs, R.styleable.widget_listitem_atts);
        // back is a resource reference; 0 means none and keeps the current background.
        int backgroundId = tas.getResourceId(R.styleable.widget_listitem_atts_back, 0);
        if(backgroundId != 0) {
        	setBackgroundResource(backgroundId);
        }
        
         iv_listitem_iv.setImageDrawable(tas.getDrawable(R.styleable.widget_listitem_atts_img_nomal));
        tv_listitem_tv.setText(tas.getString(R.styleable.widget_listitem_atts_text));
        
        // text_color falls back to col_63.
        tv_listitem_tv.setTextColor(tas.getColor(R.styleable.widget_listitem_atts_text_color, context.getResources().getColor(R.color.col_63)));
        tv_listitem_tv2.setText(tas.getString(R.styleable.widget_listitem_atts_text2));
        // hide supplies the text for the extra tv_listitem_hide view.
        tv_listitem_hide.setText(tas.getString(R.styleable.widget_listitem_atts_hide));
      
        boolean visiblity = tas.getBoolean(R.styleable.widget_listitem_atts_img_have, true);
        if(visiblity) {
        	iv_listitem_iv.setVisibility(VISIBLE);
        } else {
        	iv_listitem_iv.setVisibility(GONE);
        }
        // tas must not be read after this recycle.
        tas.recycle();
	}
    
    /**
     * Toggles the iv_circle dot between VISIBLE and GONE.
     */
    public void setVisiblity(boolean visiblity) {
    	if(visiblity) {
    		iv_circle.setVisibility(VISIBLE);
    	} else {
    		iv_circle.setVisibility(GONE);
    	}
    }
    
    public RelativeLayout widget_listitem_main2;
	public ImageView iv_listitem_iv;
	public TextView tv_listitem_tv;
	public TextView tv_listitem_tv2;
	public ImageView iv_circle;
	public ImageView iv_listitem_direction;
	public TextView tv_listitem_hide;

}
