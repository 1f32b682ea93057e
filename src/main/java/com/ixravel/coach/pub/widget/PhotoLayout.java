/*
 * A RelativeLayout that holds a rounded photo and a text label from item_add_photo. setText shows
 * the label with the given text and setTextGone hides it. The photo is reached through the field,
 * getImageView or setImageResource.
 */
package com.ixravel.coach.pub.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.coach.R;

public class PhotoLayout extends RelativeLayout{
	
	private LayoutInflater mInflater;
	public  RoundedImageView img_photo;
	public  TextView tv_reload;
	
	/**
	 * Only a Context constructor exists, so this view can be created from code but not inflated
	 * from XML.
	 */
	public PhotoLayout(Context context) {
		super(context);
		mInflater=LayoutInflater.from(context);
		View v=mInflater.inflate(R.layout.item_add_photo, this);
		img_photo=(RoundedImageView) v.findViewById(R.id.img_photo);
		tv_reload=(TextView) v.findViewById(R.id.tv_reload);
	}
	 //显示文字
    public void setText(String text){
    	tv_reload.setVisibility(View.VISIBLE);
    	tv_reload.setText(text);
    }
    
    public void setTextGone(){
    	tv_reload.setVisibility(View.GONE);
    	
    }
    public ImageView getImageView(){
    	return img_photo;
    }
    public void setImageResource(int resId){
    	img_photo.setImageResource(resId);
    }
}
