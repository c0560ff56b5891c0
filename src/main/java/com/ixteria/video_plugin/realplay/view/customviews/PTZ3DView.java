/*
 * Overlay that lets the user drag out a rectangle and reports its two corners to a Zoom3DListener,
 * scaled to 0..255 of the view size. A press records the start corner and turns drawing on. Each
 * move rebuilds an ordered box from the start and current points and redraws it. onDraw strokes
 * the box in red on a full-view bitmap and copies that bitmap to the screen. Release turns drawing
 * off, scales both corners and passes them, with the index from setScreenIndex, to the listener if
 * one is set.
 */
package com.ixteria.video_plugin.realplay.view.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kilo.ecs.CLog;

public class PTZ3DView extends View {

    /**
     * 记录是当前的位置
     */
    private int mCurrX, mCurrY;
    /**
     * 记录上一次的位置
     */
    private float lastX, lastY;
    /**
     * 画笔
     */
    private Paint pen;
    /**
     * 左上右下参数
     */
    private float left, top, right, bottom;
    /**
     * 是否画矩形
     */
    private boolean IsDraw = false;
    /**
     * 显示窗口号
     */
    private int mCurScreen;
    /**
     * Kept so the press handler can pass it to Init.
     */
    private Context ctx;
    /**
     * Stays null until setOnZoom3DListener is called, and the release report is skipped while it
     * is null.
     */
    private Zoom3DListener mOnViewChangeListener;
    /**
     * 用于缓存图片的画布
     */
    private Canvas cashCanvas;
    /**
     * 用于缓存图片
     */
    private Bitmap cashBitmap;
    /**
     * 用于标记调试
     */
    private static final String TAG = "PTZ3DView";

    /**
     * Receives the window index, then the press and release points, each already scaled to 0..255
     * of the view's width or height.
     */
    public interface Zoom3DListener {
        void onZoom3D(int CurrScreen, int downx, int downy, int upx, int upy);
    }

    public PTZ3DView(Context context) {
        super(context);
        ctx = context;
        Init(ctx);
    }

    void Init(Context context) {
    }

    public PTZ3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
    }

    public PTZ3DView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
    }

    /**
     * 初始化
     */
    public void init() {
        // Built on the first frame that draws a box and reused afterwards.
        if (pen == null) {

            pen = new Paint();
            pen.setColor(Color.RED);
            pen.setStyle(Paint.Style.STROKE);
            pen.setStrokeWidth(1f);
            pen.setAntiAlias(true);
            pen.setDither(true);
        }
    }

    /**
     * Forwarded unchanged as the first argument of onZoom3D.
     */
    public void setScreenIndex(int mScreenIndex) {

        mCurScreen = mScreenIndex;
    }

    public void setOnZoom3DListener(Zoom3DListener vclistener) {
        mOnViewChangeListener = vclistener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outside a drag the box is zeroed and nothing is painted, so the invalidate on release
        // wipes the rectangle from the screen.
        if (IsDraw == false) {
            left = 0;
            top = 0;
            right = 0;
            bottom = 0;
        } else {
            init();
            // A new full-view ARGB_8888 bitmap is made on each drawing frame and recycled once it
            // has been copied, so none survives between frames.
            int bitmap_width = getWidth();
            int bitmap_height = getHeight();
            cashBitmap = null;
            if (cashBitmap == null) {
                cashBitmap = Bitmap.createBitmap(bitmap_width, bitmap_height,
                        Bitmap.Config.ARGB_8888);
            }
            cashCanvas = new Canvas(cashBitmap);
            cashCanvas.drawRect(left, top, right, bottom, pen);
            CLog.e(TAG, "left:" + left + "--right:" + right + "---top:" + top + "---bottom:" + bottom);
            canvas.drawBitmap(cashBitmap, 0, 0, pen);
            if (cashBitmap != null && !cashBitmap.isRecycled()) {
                cashBitmap.recycle();
            }
            cashBitmap = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so the view keeps receiving the move and up events of the same
        // gesture.
        zoom3D(event);
        return true;
    }

    public void zoom3D(MotionEvent event) {
        // Positions are truncated to whole pixels relative to the view.
        mCurrX = (int) event.getX();
        mCurrY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Drawing is turned off before the report so the redraw clears the box.
                IsDraw = false;
                invalidate();
                CLog.e("send3D", "downX:" + lastX + "---downY:" + lastY + "---upX:" + mCurrX + "---upY:" + mCurrY);
                // Scales to 0..255 of the view size. For example, x=540 on a 1080 px wide view
                // gives 127. The release point is clamped to the view first, so it stays in range.
                mCurrX = Math.max(0, Math.min(mCurrX, this.getWidth()));
                mCurrY = Math.max(0, Math.min(mCurrY, this.getHeight()));
                // The press point is scaled as a float and truncated only when passed on. For
                // example, lastX 100 on a 1080 px view gives 23.6, sent as 23. The release point
                // uses integer division.
                lastX = (lastX * 255) / this.getWidth();
                mCurrX = (mCurrX * 255) / this.getWidth();
                lastY = (lastY * 255) / this.getHeight();
                mCurrY = (mCurrY * 255) / this.getHeight();
                if (mOnViewChangeListener != null) {
                    mOnViewChangeListener.onZoom3D(mCurScreen, (int) lastX,
                            (int) lastY, mCurrX, mCurrY);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                Init(ctx);
                // The press point is stored in view pixels and only scaled on release.
                lastX = mCurrX;
                lastY = mCurrY;
                IsDraw = true; // 动作按下,启动画布
                break;
            case MotionEvent.ACTION_MOVE:
                // Y is clamped to 0..height so the drawn box stays inside the view vertically.
                if (mCurrY < 0) {
                    mCurrY = 0;
                } else if (mCurrY > this.getHeight()) {
                    mCurrY = this.getHeight();
                }
                // Corners are ordered so left is never greater than right, whatever the drag
                // direction. Dragging from x=300 back to x=100 gives left 100 and right 300.
                if (lastX - mCurrX > 0) {
                    left = mCurrX;
                    right = lastX;
                } else {
                    left = lastX;
                    right = mCurrX;
                }
                // The same ordering applies vertically, keeping top above bottom.
                if (lastY - mCurrY > 0) {
                    top = mCurrY;
                    bottom = lastY;
                } else {
                    top = lastY;
                    bottom = mCurrY;
                }
                // Triggers onDraw with the updated box.
                invalidate();
                break;
            default:
                break;
        }
    }
}
