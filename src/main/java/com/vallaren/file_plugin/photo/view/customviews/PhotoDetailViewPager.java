/*
 * A ViewPager whose onTouchEvent and onInterceptTouchEvent catch any IllegalArgumentException from
 * the base class and print its stack trace. In that case the event is reported as not handled or
 * not intercepted, and the exception does not propagate.
 */
package com.vallaren.file_plugin.photo.view.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoDetailViewPager extends ViewPager {
    public PhotoDetailViewPager(Context context) {
        super(context);
    }

    public PhotoDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stays false if the superclass throws, so the event counts as unconsumed.
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
