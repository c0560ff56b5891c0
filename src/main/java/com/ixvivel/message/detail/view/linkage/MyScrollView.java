package com.ixvivel.message.detail.view.linkage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixvivel.message.detail.view.adapter.HorizontalScrollViewAdapter;

/**
 * A horizontal strip of a linked camera's pictures: one view from the adapter per picture.
 */
public class MyScrollView extends HorizontalScrollView {
    private final LinearLayout mContainer;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    /**
     * Replaces the strip's pictures with the adapter's and shows the strip.
     */
    public void setAdapter(HorizontalScrollViewAdapter adapter) {
        mContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            mContainer.addView(adapter.getView(i, null, mContainer));
        }
        setVisibility(VISIBLE);
    }
}
