/*
 * Shows or hides a view with an animation loaded from a resource id. Show makes the view visible
 * before it animates, and hide switches it to GONE only when the animation ends.
 */
package com.ixteria.video_plugin.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 控件的显示、隐藏动画
 */
public class AnimationUtil {

    public static void AnimationShow(Context context, View view, int animResId) {
        // The view is made visible first, or the entry animation would play on a view that is not
        // drawn.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, animResId));
    }

    public static void AnimationDisMiss(Context context, final View view, int animResId) {
        Animation animation = AnimationUtils.loadAnimation(context, animResId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Hiding waits for the end, so the exit animation plays visibly. The view then
                // stops taking layout space.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
