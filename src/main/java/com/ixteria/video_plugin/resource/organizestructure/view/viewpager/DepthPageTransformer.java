/*
 * Drives a page transform from each page's offset: 0 is centred, and -1 or 1 is a full page away.
 * Pages moving left stay solid and slide normally, pages coming from the right fade and grow in
 * place, and pages farther out are hidden.
 */
package com.ixteria.video_plugin.resource.organizestructure.view.viewpager;

import android.view.View;

/**
 * 翻页效果：向左移出的页面正常滑走，右侧进入的页面从后方淡入放大
 */
public class DepthPageTransformer implements android.support.v4.view.ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
        } else if (position <= 0) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            page.setAlpha(1 - position);
            // Cancels the pager's own slide, so the incoming page stays in place behind the
            // current one.
            page.setTranslationX(page.getWidth() * -position);
            // Example: at 0.5 the scale is 0.75 + 0.25 × 0.5 = 0.875 and alpha is 0.5; at 0 both
            // reach 1.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
