/*
 * Draws a 3 by 4 numeric keypad directly on a canvas and reports key taps to a listener.
 * onSizeChanged splits the view into twelve equal cells stored in keyRectFs, onDraw paints them
 * with the labels 1 to 9, C, 0 and X, and onTouchEvent maps touch points back to a cell index
 * through getTouchRect. The down field links these steps: it holds the cell pressed on ACTION_DOWN
 * so onDraw can fill it, and a click is reported only when ACTION_UP lands on that same cell.
 */
package com.welsanor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class KeyBoard extends View {
    private Paint paint;
    private int textSize;
    private float width;// 宽度
    private float height;// 高度
    /**
     * Index of the pressed cell, 0 to 11, or -1 when no key is held.
     */
    private int down;// 点下位置
    /**
     * The cells stay null until the first onSizeChanged, so drawing and touch handling depend on a
     * size having been assigned.
     */
    private RectF[] keyRectFs;// 按钮形状
    private int white, gray, black;// 颜色

    private OnKeyBoardClickListener mListener = null;

    public interface OnKeyBoardClickListener {
        /**
         * @param keyBoard
         * @param string
         *            , 点下的字符
         */
        public void onKeyBoardClick(View keyBoard, String string);
    }

    public KeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public KeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyBoard(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each cell is a third of the width and a quarter of the height, with row i / 3 and column
        // i % 3. With w = 300 and h = 400, cell 4 spans left 100, top 100, right 200 and bottom
        // 200, and the text size is 400 / 8 = 50.
        width = w;
        height = h;
        textSize = h / 8;
        for (int i = 0; i < 12; i++) {
            keyRectFs[i] = new RectF(i % 3 * width / 3, i / 3 * height / 4,
                    (i % 3 + 1) * width / 3, (i + 3) / 3 * height / 4);
        }
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);

        down = -1;

        keyRectFs = new RectF[12];
        white = Color.parseColor("#ffffff");
        gray = Color.parseColor("#939393");
        black = Color.parseColor("#636363");

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(white);
        // Cells are visited as 1 to 12 and stored at index i - 1. The pressed cell is filled gray
        // and the others are only outlined, then every label is drawn in black on top.
        for (int i = 1; i <= 12; i++) {
            if (i == (down + 1)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(gray);
                canvas.drawRect(keyRectFs[i - 1], paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(gray);
                canvas.drawRect(keyRectFs[i - 1], paint);
            }
            paint.setColor(black);
            if (i <= 9) {
                drawText(canvas, String.valueOf(i), i - 1);
            } else if (i == 10) {
                drawText(canvas, "C", i - 1);
            } else if (i == 11) {
                drawText(canvas, "0", i - 1);
            } else if (i == 12) {
                drawText(canvas, "X", i - 1);
            }
        }
    }

    /** 画字符串，需要测量字符串的高度 */
    private void drawText(Canvas canvas, String text, int i) {
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centers the text vertically: the font height (bottom - top) is taken from the cell
        // height and halved, and the offset -top is added because top lies above the baseline and
        // is negative.
        int baseline = (int) (keyRectFs[i].top
                + (keyRectFs[i].bottom - keyRectFs[i].top
                        - fontMetrics.bottom + fontMetrics.top) / 2f - fontMetrics.top);
        canvas.drawText(text, keyRectFs[i].centerX(), baseline, paint);
    }

    /** 判断按到第几个位置 */
    private int getTouchRect(float x, float y) {
        int row, column;
        // Column comes from the edges of cell 1, the middle of the top row, and row comes from
        // cell 4 and the bottom of cell 7, so points outside the view still map to the nearest
        // edge cell. With the cells above, x = 250 and y = 350 give column 2, row 3 and index 11,
        // the X key.
        if (x > keyRectFs[1].right) {
            column = 2;
        } else {
            if (x < keyRectFs[1].left) {
                column = 0;
            } else {
                column = 1;
            }
        }
        if (y > keyRectFs[7].bottom) {
            row = 3;
        } else {
            if (y < keyRectFs[4].top) {
                row = 0;
            } else {
                if (y > keyRectFs[4].bottom) {
                    row = 2;
                } else {
                    row = 1;
                }
            }
        }
        return row * 3 + column;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            down = getTouchRect(event.getX(), event.getY());
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (down == getTouchRect(event.getX(), event.getY())) {
                if (mListener != null) {
                    String str;
                    // Indexes 0 to 8 are labelled 1 to 9, 9 is C, 10 is 0 and 11 is X, matching
                    // the labels onDraw paints.
                    if (down >= 0 && down <= 8) {
                        str = String.valueOf(down + 1);
                    } else if (down == 9) {
                        str = "C";
                    } else if (down == 10) {
                        str = "0";
                    } else {
                        str = "X";
                    }
                    mListener.onKeyBoardClick(this, str);
                }
            }
            // The press is cleared and the view redrawn after every ACTION_UP, whether or not a
            // click was reported.
            down = -1;
            invalidate();
        }
        // Returning true for every event, ACTION_DOWN included, keeps the following ACTION_UP
        // coming to this view.
        return true;
    }

    public void setOnKeyBoardListener(
            OnKeyBoardClickListener keyBoardClickListener) {
        mListener = keyBoardClickListener;
    }

}
