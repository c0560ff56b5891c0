/*
 * A float rectangle fixed at construction. Width is right minus left and height is bottom minus
 * top, so they are negative when an edge pair is reversed, e.g. left 10 and right 4 give width -6.
 * PlayerModel rejects zoom rects whose width or height is not positive.
 */
package com.ixteria.video_plugin.realplay.view.customviews;

/**
 * 电子放大区域（视图坐标）
 */
public class CustomRect {
    private float left, top, right, bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }
}
