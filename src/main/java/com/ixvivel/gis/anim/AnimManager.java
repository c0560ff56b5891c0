/*
 * Builds vertical slide animations: each is a 500 ms TranslateAnimation with fillAfter set, so the
 * view stays at its end offset.
 */
package com.ixvivel.gis.anim;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimManager {
    //由下到上
    public static Animation getFromBottomToTopAnim(int y) {

        // Starts y pixels below the view's layout position when y is positive, then ends at that
        // position.
        Animation anim = new TranslateAnimation(0f, 0f, y, 0f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        return anim;
    }

    //由上到下
    public static Animation getFromTopToBottomAnim(int y) {
        // Reverse path: starts at the layout position and ends y pixels away, e.g. 300 ends 300 px
        // lower.
        Animation anim = new TranslateAnimation(0f, 0f, 0f, y);
        anim.setDuration(500);
        anim.setFillAfter(true);
        return anim;
    }
}
