/*
 * Builds a settings-style list row by inflating general_listitem into this LinearLayout, then
 * filling its icon, title, title color and right-hand text from XML attributes. It also chooses
 * which of four divider lines show. The divider choice comes from the GeneralListItem type
 * attribute at construction, and setItemType can change it later by mapping each ItemType to the
 * same integer codes that setLineStatus switches on. initView must run before any divider update,
 * because it looks up the line views that setLineStatus writes to. Unread counts appear either as
 * parenthesised text or in a circle badge, and setUnReaderCount shows at most one of them.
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
public class GeneralListItem extends LinearLayout {

    /**
     * Child views are public so callers can change them directly; all are looked up in initView
     * and are null before it runs.
     */
    public RelativeLayout widget_listitem_main;
    public ImageView iv_listitem_iv;
    public ImageView iv_listitem_direction;
    public TextView tv_listitem_tv;
    public TextView tv_listitem_tv2;
    private ImageView iv_circle;
    private TextView tv_circle;
    private TextView tv_listitem_simple_count = null;

    /**
     * Four divider views, top and bottom in two variants each; every case of setLineStatus sets
     * all four, making some visible and hiding the rest.
     */
    private View mNotPaddingTopLine = null;
    private View mHasPaddingTopLine = null;
    private View mNotPaddingBottomLine = null;

    private View mHasPaddingBottomLine = null;

    public GeneralListItem(Context context) {
        this(context, null);
    }

    /**
     * initView comes first because it inflates the layout and assigns the divider fields; without
     * that order updateLineByStyleable would dereference them while still null.
     */
    public GeneralListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

        updateLineByStyleable(context, attrs, 0);

    }

    /**
     * defStyle is passed on as the default style attribute when the type attribute is read, so a
     * theme style can supply it.
     */
    public GeneralListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);

        updateLineByStyleable(context, attrs, defStyle);
    }

    /**
     * Reads the integer type attribute, defaulting to 0 when it is absent, so a row declared
     * without it gets the ONLY_ONE line layout. The TypedArray is recycled right after the value
     * is copied out and must not be read afterwards.
     */
    private void updateLineByStyleable(Context context, AttributeSet attrs, int defStyle) {
        // obtain
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GeneralListItem, defStyle, 0);

        int type = typedArray.getInt(R.styleable.GeneralListItem_type, 0);

        setLineStatus(type);
        // release
        typedArray.recycle();

    }

    /**
     * Code 0 shows both mNotPadding lines, 1 only mNotPaddingTopLine, 2 only mHasPaddingTopLine,
     * and 3 mHasPaddingTopLine plus mNotPaddingBottomLine.
     */
    private void setLineStatus(int type) {
        switch (type) {
            case 0:
                mNotPaddingTopLine.setVisibility(VISIBLE);
                mNotPaddingBottomLine.setVisibility(VISIBLE);
                mHasPaddingTopLine.setVisibility(GONE);
                mHasPaddingBottomLine.setVisibility(GONE);
                break;
            case 1:
                mNotPaddingTopLine.setVisibility(VISIBLE);

                mHasPaddingBottomLine.setVisibility(GONE);

                mHasPaddingTopLine.setVisibility(GONE);
                mNotPaddingBottomLine.setVisibility(GONE);

                break;
            case 2:
                mHasPaddingTopLine.setVisibility(VISIBLE);

                mHasPaddingBottomLine.setVisibility(GONE);

                mNotPaddingTopLine.setVisibility(GONE);
                mNotPaddingBottomLine.setVisibility(GONE);
                break;
            case 3:
                mHasPaddingTopLine.setVisibility(VISIBLE);
                mNotPaddingBottomLine.setVisibility(VISIBLE);

                mNotPaddingTopLine.setVisibility(GONE);
                mHasPaddingBottomLine.setVisibility(GONE);
                break;
            // Any other code leaves every line as it currently is, for example as inflated from
            // the layout.
            default:
                break;
        }
    }

    /**
     * 根据itemType Item样式
     * @param itemType
     */
    public void  setItemType(ItemType itemType){
        // ONLY_ONE, TOP, CENTER and BOTTOM map to codes 0 to 3 in that order, the same values the
        // type attribute uses.
        switch (itemType){
            case ONLY_ONE:
                setLineStatus(0);
                break;
            case TOP:
                setLineStatus(1);
                break;
            case CENTER:
                setLineStatus(2);
                break;
            case BOTTOM:
                setLineStatus(3);
                break;
            default:
                break;
        }
    }


    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children directly under this
        // LinearLayout, after which findViewById can resolve them.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.general_listitem, this);

        widget_listitem_main = (RelativeLayout) findViewById(R.id.widget_listitem_main);
        iv_listitem_iv = (ImageView) findViewById(R.id.iv_listitem_iv);
        tv_listitem_tv = (TextView) findViewById(R.id.tv_listitem_tv);
        tv_listitem_tv2 = (TextView) findViewById(R.id.tv_listitem_tv2);
        tv_circle = (TextView) findViewById(R.id.tv_circle);
        iv_circle = (ImageView) findViewById(R.id.iv_circle);
        tv_listitem_simple_count = (TextView) findViewById(R.id.tv_listitem_simple_count);
        iv_listitem_direction = (ImageView) findViewById(R.id.iv_listitem_direction);

        mNotPaddingTopLine = findViewById(R.id.line_top_not_padding);
        mHasPaddingTopLine = findViewById(R.id.line_top_has_padding);
        mNotPaddingBottomLine = findViewById(R.id.line_bottom_not_padding);
        mHasPaddingBottomLine = findViewById(R.id.line_bottom_has_padding);


        // When attrs is null, as from the one-argument constructor, every lookup below falls back
        // to its default: no drawable, null texts, color_63 for the title and a visible icon.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.widget_listitem_atts);

        Drawable drawable = typedArray.getDrawable(R.styleable.widget_listitem_atts_img_nomal);
        iv_listitem_iv.setImageDrawable(drawable);
        tv_listitem_tv.setText(typedArray.getString(R.styleable.widget_listitem_atts_text));
        tv_listitem_tv.setTextColor(typedArray.getColor(R.styleable.widget_listitem_atts_text_color, context.getResources().getColor(
                R.color.color_63)));
        tv_listitem_tv2.setText(typedArray.getString(R.styleable.widget_listitem_atts_text2));
        // img_have defaults to true, so the icon view stays shown unless the attribute turns it
        // off, even when no drawable was given.
        boolean flag = typedArray.getBoolean(R.styleable.widget_listitem_atts_img_have, true);
        if (flag) {
            iv_listitem_iv.setVisibility(View.VISIBLE);
        } else {
            iv_listitem_iv.setVisibility(View.GONE);
        }
        typedArray.recycle();
    }

    public void setRightText(String str){
        tv_listitem_tv2.setText(str);
    }

    /**
     * 设置未读消息条数
     * 
     * @param unReaderCount
     */
    public void setUnReaderCount(int unReaderCount) {
        // Uses the circle badge style.
        setUnReaderCount(false, unReaderCount);
    }

    /**
     * 根据isSimpleStyle设置未读消息条数
     * 
     * @param unReaderCount
     */
    public void setUnReaderCount(boolean isSimpleStyle, int unReaderCount) {
        // A zero or negative count hides both badges. Otherwise the style picks one badge and
        // hides the other: with isSimpleStyle a count of 5 becomes "(5)" in
        // tv_listitem_simple_count, and without it "5" goes into tv_circle.
        if (unReaderCount <= 0) {
            tv_listitem_simple_count.setVisibility(View.GONE);
            tv_circle.setVisibility(View.GONE);
        } else {
            if (isSimpleStyle) {
                tv_listitem_simple_count.setText("(" + unReaderCount + ")");
                tv_listitem_simple_count.setVisibility(View.VISIBLE);
                tv_circle.setVisibility(View.GONE);
            } else {
                tv_circle.setText(String.valueOf(unReaderCount));
                tv_circle.setVisibility(View.VISIBLE);
                tv_listitem_simple_count.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Toggles only the iv_circle indicator, independently of the count badges set by
     * setUnReaderCount.
     */
    public void setVisiblity(boolean flag) {
        if (flag) {
            iv_circle.setVisibility(View.VISIBLE);
        } else {
            iv_circle.setVisibility(View.GONE);
        }
    }

    /**
     * Row positions that setItemType turns into divider line layouts.
     */
    public enum ItemType{
        ONLY_ONE,TOP,CENTER,BOTTOM
    }

}
