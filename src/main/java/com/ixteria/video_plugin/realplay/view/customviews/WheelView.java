/*
 * Draws three rows, each twice the text size tall: the current item in white in the middle row and
 * its neighbours in grey above and below. setCurrentItem is where the index is fixed, wrapping it
 * by the count when cyclic and clamping it otherwise, and a drag calls it with whole steps. With
 * no adapter or no items nothing is drawn and the index is stored as given.
 */
package com.ixteria.video_plugin.realplay.view.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of the adapter's items with the current one in the middle row; a vertical drag moves one
 * item per row height (wrapping round when cyclic).
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IWheelAdapter mAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    private float mLastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 18 sp converted to pixels, so the text follows the user's font scale.
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(IWheelAdapter adapter) {
        mAdapter = adapter;
        // Reapplies the current index so it is wrapped or clamped to the new adapter's count.
        setCurrentItem(mCurrentItem);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count > 0) {
            // With count 12: cyclic -1 gives (-1 % 12 + 12) % 12 = 11; non-cyclic -1 gives 0 and
            // 15 gives 11.
            index = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        }
        mCurrentItem = index;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    private float rowHeight() {
        return mPaint.getTextSize() * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Whole rows dragged since mLastY; dragging up moves to later items. With 100 px rows,
            // a 250 px upward drag gives 2 steps and mLastY moves by 200, so the remaining 50 px
            // counts toward the next step.
            int steps = (int) ((mLastY - event.getY()) / rowHeight());
            if (steps != 0) {
                mLastY -= steps * rowHeight();
                setCurrentItem(mCurrentItem + steps);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (VISIBLE_ITEMS * rowHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        // Baseline that centres the text: ascent is negative, so subtracting half of ascent plus
        // descent moves the baseline below the middle.
        float centre = getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2;
        // i runs from -1 to 1 for the three rows; a non-cyclic wheel skips rows past either end.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2 && count > 0; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            mPaint.setColor(i == 0 ? Color.WHITE : Color.GRAY);
            canvas.drawText(mAdapter.getItem(index), getWidth() / 2f, centre + i * rowHeight(), mPaint);
        }
    }
}
