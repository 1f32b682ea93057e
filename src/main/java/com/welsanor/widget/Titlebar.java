/*
 * Custom title bar that inflates the title layout into itself, keeps its child views in public
 * fields, and offers setters for the centre title, the left and right buttons, a city label and
 * badges beside each button. When built from XML, the two-argument constructor reads styled
 * attributes once to set the initial texts, colours, icons, background and the right text badge.
 * The one-argument constructor skips that step and keeps the layout's defaults. Every setter works
 * on views found during inflation, so each needs a constructor to have run first.
 */
package com.welsanor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsanor.R;

public class Titlebar extends LinearLayout {

	/**
	 * Views of the inflated layout; they stay null until initView has run, and callers may reach
	 * them directly.
	 */
	public TextView tv_main_title_left, tv_main_title_txt, tv_main_title_right,tv_main_title_right_tip,tv_main_title_left_tip,tv_main_title_city;

	public RelativeLayout lay_main_title;
	
	public ImageView iv_main_title_right_tip;

	public Titlebar(Context context) {
		super(context);
		init(context);
	}

	public Titlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Inflates the title layout with this view as parent, then looks up each child by id. Both
	 * init variants call this first so that the attribute code can use the fields.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.title, this);
		lay_main_title = (RelativeLayout) findViewById(R.id.lay_main_title);
		tv_main_title_left = (TextView) findViewById(R.id.tv_main_title_left);
		tv_main_title_txt = (TextView) findViewById(R.id.tv_main_title_txt);
		tv_main_title_right = (TextView) findViewById(R.id.tv_main_title_right);
		tv_main_title_right_tip = (TextView) findViewById(R.id.tv_main_title_right_tip);
		tv_main_title_left_tip = (TextView) findViewById(R.id.tv_main_title_left_tip);
		tv_main_title_city = (TextView) findViewById(R.id.tv_main_title_city);
		iv_main_title_right_tip = (ImageView) findViewById(R.id.iv_main_title_right_tip);
	}

	private void init(Context context) {
		initView(context);
	}

	private void init(Context context, AttributeSet attrs) {
		initView(context);

		// The array must be recycled once reading is done, which is the last step below.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.widget_title_atts);
		tv_main_title_left.setText(typedArray.getString(R.styleable.widget_title_atts_left_text));
		tv_main_title_txt.setText(typedArray.getString(R.styleable.widget_title_atts_main_text));
		tv_main_title_right.setText(typedArray.getString(R.styleable.widget_title_atts_right_text));
		tv_main_title_left_tip.setText(typedArray.getString(R.styleable.widget_title_atts_left_tip_text));
		// The right text badge is hidden unless right_tip_show is true, whatever visibility the
		// layout declares.
		boolean isRightTipShow = typedArray.getBoolean(R.styleable.widget_title_atts_right_tip_show, false);
		
		if(isRightTipShow){
			tv_main_title_right_tip.setVisibility(View.VISIBLE);
		}else{
			tv_main_title_right_tip.setVisibility(View.GONE);
		}
		// Zero serves as the "not set" marker for every colour here, so an explicit fully
		// transparent 0x00000000 counts as no attribute. The background then falls back to the
		// title_backgournd drawable, and text colours keep their layout values.
		int colorTitleBg = typedArray.getColor(R.styleable.widget_title_atts_title_bg, 0x00000000);
		if(colorTitleBg != 0x00000000){
			lay_main_title.setBackgroundColor(colorTitleBg);
		}else{
			lay_main_title.setBackgroundResource(R.drawable.title_backgournd);
		}
		int colorLeft = typedArray.getColor(R.styleable.widget_title_atts_left_color, 0x00000000);
		if(colorLeft != 0x00000000){
			tv_main_title_left.setTextColor(colorLeft);
		}
		// Resource id 0 means no image attribute. The left icon goes on the left edge of the left
		// text, and the right icon further down goes on the right edge of the right text.
		int imgLeft = typedArray.getResourceId(R.styleable.widget_title_atts_left_img, 0);
		if(imgLeft != 0){
			tv_main_title_left.setCompoundDrawablesWithIntrinsicBounds(imgLeft, 0, 0, 0);
		}
		int colorRight = typedArray.getColor(R.styleable.widget_title_atts_right_color, 0x00000000);
		if(colorRight != 0x00000000){
			tv_main_title_right.setTextColor(colorRight);
		}
		
		int imgRight = typedArray.getResourceId(R.styleable.widget_title_atts_right_img, 0);
		if(imgRight != 0){
			tv_main_title_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgRight, 0);
		}
		typedArray.recycle();
	}

	public void setTitle(String titleStr) {
		tv_main_title_txt.setText(titleStr);
	}

	public void setTitle(int titleStrResourceId) {
		tv_main_title_txt.setText(titleStrResourceId);
	}
	
	/**
	 * Makes the city label visible on each call; no setter here hides it again.
	 */
	public void setCity(String city){
		tv_main_title_city.setVisibility(View.VISIBLE);
		tv_main_title_city.setText(city);
	}
	
	public void setLeftText(String leftStr) {
		tv_main_title_left.setText(leftStr);
	}

	public void setLeftText(int leftStrResourceId) {
		tv_main_title_left.setText(leftStrResourceId);
	}

	public void setLeftClickListener(OnClickListener leftClickListener) {
		tv_main_title_left.setOnClickListener(leftClickListener);
	}
	
	public void setRightText(String rightStr) {
		tv_main_title_right.setText(rightStr);
	}

	public void setRightText(int rightStrResourceId) {
		tv_main_title_right.setText(rightStrResourceId);
	}

	/**
	 * Icon setters take a drawable resource id and replace all four compound drawables, so passing
	 * 0 removes the icon.
	 */
	public void setRightColor(int color) {
		tv_main_title_right.setTextColor(color);
	}
	public void setRightIcon(int right_icon) {
		tv_main_title_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, right_icon, 0);
	}
	public void setLeftIcon(int left_icon) {
		tv_main_title_left.setCompoundDrawablesWithIntrinsicBounds(left_icon, 0, 0, 0);
	}
	
	public void setRightClickListener(OnClickListener rightClickListener) {
		tv_main_title_right.setOnClickListener(rightClickListener);
	}
	/**
	 * The right side has two badges, one text and one image. This shows or hides the text badge
	 * and always hides the image badge.
	 */
	public void setRightTip(Boolean rightTip) {
		if(rightTip){
			tv_main_title_right_tip.setVisibility(View.VISIBLE);
		}else{
			tv_main_title_right_tip.setVisibility(View.GONE);
		}
		iv_main_title_right_tip.setVisibility(View.GONE);
	}
	/**
	 * Shows the number in the text badge, including 0 (for example, 3 displays "3"), and hides the
	 * image badge.
	 */
	public void setRightTip(int count) {
		tv_main_title_right_tip.setVisibility(View.VISIBLE);
		iv_main_title_right_tip.setVisibility(View.GONE);
		tv_main_title_right_tip.setText(count+"");
	}
	
	
	/**
	 * Toggles only the image badge and leaves the text badge as it is, unlike
	 * setRightTipVisibility below.
	 */
	public void setRightTipCoach(Boolean rightTip) {
		if(rightTip){
			iv_main_title_right_tip.setVisibility(View.VISIBLE);
		}else{
			iv_main_title_right_tip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Mirror of setRightTip(Boolean): toggles the image badge and always hides the text badge.
	 */
	public void setRightTipVisibility(Boolean rightTip) {
		if(rightTip){
			iv_main_title_right_tip.setVisibility(View.VISIBLE);
		}else{
			iv_main_title_right_tip.setVisibility(View.GONE);
		}
		tv_main_title_right_tip.setVisibility(View.GONE);
	}
	public void setRightTextEnable(boolean rightTextEnable){
		tv_main_title_right.setEnabled(rightTextEnable);
	}
	public void setLeftTextEnable(boolean leftTextEnable){
		tv_main_title_left.setEnabled(leftTextEnable);
	}
	/**
	 * A count of 0 hides the left badge. Any other value, negative included, is shown as text; for
	 * example, 12 shows "12".
	 */
	public void setLeftTip(int leftTip){
		if(leftTip==0){
			tv_main_title_left_tip.setVisibility(View.GONE);
		}else{
			tv_main_title_left_tip.setVisibility(View.VISIBLE);
			tv_main_title_left_tip.setText(String.valueOf(leftTip));
		}
	}
	/**
	 * Expects a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setRightIsVisible(int visible){
		tv_main_title_right.setVisibility(visible);
	}
	public void setLeftIsVisible(int visible){
		tv_main_title_left.setVisibility(visible);
	}

}
