/*
 * A ViewPager whose swiping can be switched off at runtime: while the flag is set, both touch
 * entry points return false, so drags neither scroll the pager nor get intercepted from child
 * views.
 */
package com.vallaren.file_plugin.main.view.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that can refuse swiping: while noScroll is set, pages change only through
 * setCurrentItem.
 */
public class CustomViewPager extends ViewPager {

    private boolean mNoScroll = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mNoScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here also leaves child views their touch events while swiping is off.
        return !mNoScroll && super.onInterceptTouchEvent(ev);
    }
}
