/*
 * Draws up to five rows of adapter text centred on the current index, the current row in the
 * select colour and the others grey, and turns vertical drags into whole index steps. Every change
 * of the current index goes through setIndex, which clamps it (or wraps it when cyclic), redraws,
 * and tells change listeners the old and new values in the offset form getCurrentItem returns.
 * Scroll listeners hear touch down and touch up or cancel. setCurrentItem stores the type before
 * applying the offset, so the DAY offset is known when the value is converted.
 */
package com.ixvivel.gis.track.popdatedialog.wheels;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvivel.gis.track.popdatedialog.intrf.OnWheelChangedListener;
import com.ixvivel.gis.track.popdatedialog.intrf.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the adapter's items with the current one in the middle row. A vertical drag moves
 * one item per row height; lifting the finger ends the scrolling. The value it takes and reports is
 * the Calendar field of its type: the item index for YEAR, MONTH (0-based like Calendar.MONTH),
 * HOUR, MINITE and SECOND, the index + 1 for DAY.
 */
public class WheelView extends View {
    /**
     * Integer halving of 5 gives 2, so rows -2 to 2 around the current one are drawn; it also sets
     * the preferred height.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private WheelAdapter mAdapter;
    private EnumWheelType mType;
    /**
     * Adapter index of the current item; the value seen outside adds offset() to it.
     */
    private int mCurrentIndex;
    private boolean mCyclic;
    private int mSelectColor = Color.BLACK;
    /**
     * Y where the last counted step ended, not the last event's y, so a part-row drag carries over
     * to the next move.
     */
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 16 sp text; rows are twice that, e.g. 32 px text and 64 px rows at a scaled density of
        // 2.
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** A shorter adapter keeps the current item within its items. */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Re-clamps the current index against the new adapter without wrapping, and notifies
        // listeners if it moves.
        setIndex(mCurrentIndex, false);
        invalidate();
    }

    public void setCurrentItem(int value, EnumWheelType type) {
        mType = type;
        // For DAY a value of 1 becomes index 0; other types use the value as the index.
        setIndex(value - offset(), false);
    }

    public int getCurrentItem() {
        return mCurrentIndex + offset();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    /** @param colorRes colour resource for the current item's text */
    public void setSelectTxtColor(int colorRes) {
        mSelectColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int offset() {
        return mType == EnumWheelType.DAY ? 1 : 0;
    }

    private float rowHeight() {
        return mPaint.getTextSize() * 2;
    }

    private void setIndex(int index, boolean wrap) {
        // With no adapter or no items the index is stored as given, unclamped.
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count > 0) {
            // Wrap example with 12 items: -1 gives (-1 % 12 + 12) % 12 = 11. Clamp example: 14
            // gives 11 and -3 gives 0.
            index = wrap ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        }
        if (index != mCurrentIndex) {
            // Old value read before the index changes so listeners get both old and new.
            int old = getCurrentItem();
            mCurrentIndex = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, getCurrentItem());
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving up gives a positive step. Example with 64 px rows: a 150 px drag up
                // truncates to 2 steps, mLastY moves 128 px, and 22 px carry to the next move.
                int steps = (int) ((mLastY - event.getY()) / rowHeight());
                if (steps != 0) {
                    mLastY -= steps * rowHeight();
                    setIndex(mCurrentIndex + steps, mCyclic);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
            default:
                break;
        }
        // Consumes every event so the wheel keeps receiving the moves and the lift of the same
        // gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five row heights unless the parent's spec limits or fixes the height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (VISIBLE_ITEMS * rowHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        // Ascent is negative, so subtracting half of ascent plus descent puts the text's visual
        // middle at the view's middle.
        float centre = getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2 && count > 0; i++) {
            int index = mCurrentIndex + i;
            // A cyclic wheel shows items from the far end beyond the edges; a plain one leaves
            // those rows blank.
            if (mCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            mPaint.setColor(i == 0 ? mSelectColor : Color.GRAY);
            canvas.drawText(mAdapter.getItem(index), getWidth() / 2f, centre + i * rowHeight(), mPaint);
        }
    }
}
