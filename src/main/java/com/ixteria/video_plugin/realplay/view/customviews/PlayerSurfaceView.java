/*
 * Surface view for video that passes its surface lifecycle to a listener along with its own index,
 * so one listener can serve several windows. Each constructor runs init, which makes the surface
 * translucent and registers the view as its own holder callback. The three lifecycle methods
 * forward only when a listener has been set. clearCanvas wipes the surface to transparent.
 */
package com.ixteria.video_plugin.realplay.view.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class PlayerSurfaceView extends CustomSurfaceView implements
		SurfaceHolder.Callback {

	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * Optional listener; lifecycle events are dropped while it is null.
	 */
	private surfaceStateChange mSurfaceStateChange = null;

	/**
	 * Window index passed with every lifecycle callback. It defaults to 0 until setIndex is
	 * called.
	 */
	private int mIndex = 0;

	public interface surfaceStateChange {
		public void surfaceCreated(SurfaceHolder holder, int index);

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height, int index);

		public void surfaceDestroyed(SurfaceHolder holder, int index);
	}

	public PlayerSurfaceView(Context context) {
		super(context);
		init(context);
	}

	public PlayerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mSurfaceHolder = this.getHolder();
		// A translucent format lets cleared pixels show what lies beneath the surface.
		mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		mSurfaceHolder.addCallback(this);

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * Controls whether the surface draws above its window; SurfaceView applies this only before
	 * the window is attached.
	 */
	public void setOrderTop(boolean IsTop) {

		setZOrderOnTop(IsTop);
	}

	public void setMediaOrderTop(boolean IsTop) {
		setZOrderMediaOverlay(IsTop);
	}

	public void clearCanvas() {
		// lockCanvas returns null when the surface is not available, in which case nothing is
		// cleared.
		Canvas myCanvas = mSurfaceHolder.lockCanvas();
		if (myCanvas != null) {
			// CLEAR mode sets every pixel to fully transparent rather than blending.
			myCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			mSurfaceHolder.unlockCanvasAndPost(myCanvas);
		}
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public int getIndex() {
		return this.mIndex;
	}

	public void setSurfaceChangeCallback(surfaceStateChange surfaceChage) {
		mSurfaceStateChange = surfaceChage;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mSurfaceStateChange != null)
			mSurfaceStateChange.surfaceCreated(holder,getIndex());

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (mSurfaceStateChange != null)
			mSurfaceStateChange.surfaceChanged(holder, format, width, height,getIndex());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mSurfaceStateChange != null)
			mSurfaceStateChange.surfaceDestroyed(holder,getIndex());
	}

}
