/*
 * A support ViewPager that can drive another pager. setLinkageViewPager registers a listener that
 * moves the linked pager to whichever page this one selects. Each call adds one more listener, and
 * listeners are never removed here.
 */
package com.ixteria.video_plugin.resource.organizestructure.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可与另一个 ViewPager 联动的 ViewPager：本页切换后，被联动的 ViewPager 切到同一页。
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param linkage      跟随本 ViewPager 翻页的 ViewPager
     * @param smoothScroll 跟随翻页时是否平滑滚动
     */
    public void setLinkageViewPager(final ViewPager linkage, final boolean smoothScroll) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This check stops a loop when two pagers are linked both ways: A selects 2 and
                // moves B, B's listener sees A already on 2, so it does not call back.
                if (linkage.getCurrentItem() != position) {
                    linkage.setCurrentItem(position, smoothScroll);
                }
            }
        });
    }
}
