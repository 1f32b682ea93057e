/*
 * Builds a title bar with a left action, a centered title, a right action and two tip badges, all
 * exposed as public TextViews. The attribute constructor inflates the title layout into this view,
 * reads the widget_title_atts attributes for the first texts, colors, icons, background and
 * right-badge visibility, and then recycles them. The setters change those same child views later.
 * Only the attribute constructor runs init, so the child fields are assigned only on that path.
 */
package com.ixravel.coach.pub.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.coach.R;

public class Titlebar extends LinearLayout {

    /**
     * Assigned in init from the inflated layout; callers may use them directly.
     */
    public TextView tv_main_title_left;
    public TextView tv_main_title_txt;
    public TextView tv_main_title_right;
    public TextView tv_main_title_left_tip;
    public TextView iv_main_title_right_tip;
    public LinearLayout lay_main_title;

    public Titlebar(Context context) {
	super(context);
    }

    public Titlebar(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
	// Inflating with this as root attaches the layout's children to this view, so the findViewById
	// calls below can find them.
	LayoutInflater.from(context).inflate(R.layout.title, this);
	lay_main_title = (LinearLayout) findViewById(R.id.lay_main_title);
	tv_main_title_left = (TextView) findViewById(R.id.tv_main_title_left);
	tv_main_title_txt = (TextView) findViewById(R.id.tv_main_title_txt);
	tv_main_title_right = (TextView) findViewById(R.id.tv_main_title_right);
	iv_main_title_right_tip = (TextView) findViewById(R.id.iv_main_title_right_tip);
	tv_main_title_left_tip = (TextView) findViewById(R.id.tv_main_title_left_tip);

	TypedArray typedArray = context.obtainStyledAttributes(attrs,
		R.styleable.widget_title_atts);

	// getString gives null for an absent attribute, and TextView shows null as empty text.
	tv_main_title_left.setText(typedArray.getString(R.styleable.widget_title_atts_left_text));
	tv_main_title_txt.setText(typedArray.getString(R.styleable.widget_title_atts_main_text));
	tv_main_title_right.setText(typedArray.getString(R.styleable.widget_title_atts_right_text));
	tv_main_title_left_tip.setText(typedArray.getString(R.styleable.widget_title_atts_left_tip_text));

	// Defaults to false, so the right badge stays hidden unless the attribute is true.
	boolean showRightTip = typedArray.getBoolean(R.styleable.widget_title_atts_right_tip_show, false);
	if (showRightTip) {
	    iv_main_title_right_tip.setVisibility(View.VISIBLE);
	} else {
	    iv_main_title_right_tip.setVisibility(View.GONE);
	}

	// TRANSPARENT serves as the "not set" sentinel, so an explicitly transparent color also falls
	// back to the drawable background.
	int background = typedArray.getColor(R.styleable.widget_title_atts_title_bg, Color.TRANSPARENT);
	if (background != Color.TRANSPARENT) {
	    lay_main_title.setBackgroundColor(background);
	} else {
	    lay_main_title
		    .setBackgroundResource(R.drawable.title_backgournd);
	}

	// The text color is changed only when the attribute is set to a non-transparent color;
	// otherwise the layout's color stays.
	int left_color = typedArray.getColor(R.styleable.widget_title_atts_left_color, Color.TRANSPARENT);
	if (left_color != Color.TRANSPARENT) {
	    tv_main_title_left.setTextColor(left_color);
	}

	// A resource id of 0 means unset; otherwise the icon is drawn to the left of the text.
	int left_img = typedArray.getResourceId(R.styleable.widget_title_atts_left_img, 0);
	if (left_img != 0) {
	    tv_main_title_left.setCompoundDrawablesWithIntrinsicBounds(
		    left_img, 0, 0, 0);
	}

	int right_color = typedArray.getColor(R.styleable.widget_title_atts_right_color, Color.TRANSPARENT);
	if (right_color != Color.TRANSPARENT) {
	    tv_main_title_right.setTextColor(right_color);
	}

	int right_img = typedArray.getResourceId(R.styleable.widget_title_atts_right_img, 0);
	if (right_img != 0) {
	    tv_main_title_right.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		    right_img, 0);
	}

	// All reads happen before recycle, since the TypedArray must not be used after it is recycled.
	typedArray.recycle();
    }

    public void setTitle(String titleStr) {
	tv_main_title_txt.setText(titleStr);
    }

    public void setLeftText(String leftStr) {
	tv_main_title_left.setText(leftStr);
    }

    public void setLeftIcon(int left_icon) {
	tv_main_title_left.setCompoundDrawablesWithIntrinsicBounds(left_icon,
		0, 0, 0);
    }

    public void setLeftClickListener(OnClickListener leftClickListener) {
	tv_main_title_left.setOnClickListener(leftClickListener);
    }

    public void setRightText(String rightStr) {
	tv_main_title_right.setText(rightStr);
    }

    public void setRightIcon(int right_icon) {
	tv_main_title_right.setCompoundDrawablesWithIntrinsicBounds(0, 0,
		right_icon, 0);
    }

    public void setRightClickListener(OnClickListener rightClickListener) {
	tv_main_title_right.setOnClickListener(rightClickListener);
    }

    /**
     * A null Boolean would be unboxed here and throw a NullPointerException.
     */
    public void setRightTip(Boolean rightTip) {
	if (rightTip) {
	    iv_main_title_right_tip.setVisibility(View.VISIBLE);
	} else {
	    iv_main_title_right_tip.setVisibility(View.GONE);
	}
    }

    /**
     * Caps the badge at 99 (150 shows "99"), and hides the badge for zero or negative counts.
     */
    public void setRightTip(int count) {
	if (count > 0) {
	    count = count > 99 ? 99 : count;
	    iv_main_title_right_tip.setVisibility(View.VISIBLE);
	    iv_main_title_right_tip.setText(count + "");
	} else {
	    iv_main_title_right_tip.setVisibility(View.GONE);
	}
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setRightIsVisible(int visible) {
	tv_main_title_right.setVisibility(visible);
    }

    public void setRightTextEnable(boolean enabled) {
	tv_main_title_right.setEnabled(enabled);
    }

    public void setLeftTextEnable(boolean enabled) {
	tv_main_title_left.setEnabled(enabled);
    }

    /**
     * Only 0 hides the left badge, and there is no cap here: -2 shows "-2" and 150 shows "150".
     */
    public void setLeftTip(int leftTip) {
	if (leftTip == 0) {
	    tv_main_title_left_tip.setVisibility(View.GONE);
	} else {
	    tv_main_title_left_tip.setVisibility(View.VISIBLE);
	    tv_main_title_left_tip.setText(String.valueOf(leftTip));
	}
    }
}
