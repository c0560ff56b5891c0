/*
 * Clips the canvas to a rounded rectangle the size of the view before ImageView paints. Only what
 * onDraw paints is clipped: View.draw paints the background before onDraw, so the background keeps
 * square corners.
 */
package com.ixvivel.message.detail.view.linkage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners (radius 6dp).
 */
public class RoundImageView extends ImageView {
    private final Path mClipPath = new Path();
    private final float mRadius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is converted from dp to pixels; for example, density 3 gives 18 px.
        mRadius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw because the view's size can change between draws, and
        // reset drops the previous rectangle.
        mClipPath.reset();
        mClipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }
}
