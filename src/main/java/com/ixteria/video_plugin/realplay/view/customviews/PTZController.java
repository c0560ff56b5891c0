/*
 * Round on-screen joystick that turns a touch into one of eight pan/tilt direction commands. Each
 * touch is converted to an offset from the view centre, which getSection classifies into a 45°
 * sector. A press inside the outer circle sends a start command and enables tracking. Later moves
 * send a new start whenever the sector changes. Release or cancel sends stop commands and
 * recentres the knob. The knob centre x/y is shared between the touch handlers and onDraw, which
 * paints the outer and inner circles there. Sectors become numeric codes in getCmd and reach the
 * host through IPTZControllerCallBack.
 */
package com.ixteria.video_plugin.realplay.view.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixteria.video_plugin.R;
import com.kilo.ecs.CLog;

/**
 * 全向云台
 *
 */
public class PTZController extends View
{
    private final static String TAG = "PTZController";

    /**
     * Start is called on the initial press and on every sector change. Stop is called on release.
     */
    public interface IPTZControllerCallBack
    {
        void startPTZDirectionCmd(int cmd);
        
        void stopPTZDirectionCmd(int cmd);
    }

    /**
     * 中间圆圈轨迹区域
     */
    private final static int CENTER = 0;

    /**
     * 右方向区域
     */
    private final static int RIGHT = 1;

    /**
     * 右下方向区域
     */
    private final static int RIGHT_DOWN = 2;

    /**
     * 下方向区域
     */
    private final static int DOWN = 3;

    /**
     * 左下方向区域
     */
    private final static int LEFT_DOWN = 4;

    /**
     * 左方向区域
     */
    private final static int LEFT = 5;

    /**
     * 左上方向区域
     */
    private final static int LEFT_UP = 6;

    /**
     * 上方向区域
     */
    private final static int UP = 7;

    /**
     * 右上方向区域
     */
    private final static int RIGHT_UP = 8;

    /**
     * Centre of the drawn circles in view pixels. It starts at the view centre, follows the finger
     * during a drag and returns to the centre on release.
     */
    private int x = 0;

    private int y = 0;

    private Context mContext = null;

    private Paint mPaint;

    /**
     * 外圆
     */
    private final static int OUTER_DIAMETER = 56;

    /**
     * 内圆
     */
    private final static int INNER_DIAMETER = 49;

    /**
     * 背景图宽度
     */
    private final static int BG_WIDTH = 174;

    /**
     * True only while a press that began inside the outer circle is in progress. It gates move
     * handling.
     */
    private boolean mIsCanScroll = false;

    /**
     * Sector of the last start command sent. It returns to 0 (CENTER) after release.
     */
    private int mLastSection = 0;

    private IPTZControllerCallBack mCallBack = null;

    public PTZController(Context context)
    {
        this(context,null);
    }

    public PTZController(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PTZController(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Places the knob at the middle of the measured size before the first draw.
        x = MeasureSpec.getSize(widthMeasureSpec) / 2;
        y = MeasureSpec.getSize(heightMeasureSpec) / 2;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Radii scale with half the canvas width. On a 348 px canvas, half is 174, so the outer
        // radius is 174*56/174 = 56 and the inner radius is 49.
        int outDiameter = canvas.getWidth() / 2;
        mPaint.setColor(mContext.getResources().getColor(R.color.realplay_ptz_direction_controller_outer_color));
        canvas.drawCircle(x, y, (outDiameter * OUTER_DIAMETER) / (float) BG_WIDTH, mPaint);

        mPaint.setColor(mContext.getResources().getColor(R.color.realplay_ptz_direction_controller_inner_color));
        canvas.drawCircle(x, y, (outDiameter * INNER_DIAMETER) / (float) BG_WIDTH, mPaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float ex = event.getX();
        float ey = event.getY();
        // The offset is taken from the view centre. Screen y grows downward, so a positive y falls
        // in the DOWN sectors.
        int curSection = getSection(ex - (getWidth() / 2), ey - (getHeight() / 2));
        // Largest distance the knob may move from the centre: the given fraction of half the
        // width. A 348 px view gives about 118 px.
        double maxDis = 0.6781609058380127 * (getWidth() / 2.0);
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                onActionDown(ex, ey, curSection, maxDis);
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                onActionMove(ex, ey, curSection, maxDis);
                break;
            }
            // Cancel is handled like a release so movement stops when the gesture is taken away.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                onActionUp(curSection);
                break;
            }
            default:
            {
                break;
            }
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }
    
    private void onActionDown(float ex, float ey, int curSection, double maxDis)
    {
        double distance = Math.sqrt((ex - (getWidth() / 2.0)) * (ex - (getWidth() / 2.0))
                + (ey - (getHeight() / 2.0)) * (ey - (getHeight() / 2.0)));
        // getWidth()*56/348 equals the drawn outer radius (half width * 56/174). A press outside
        // that circle is ignored and leaves tracking off.
        if (distance > getWidth() * OUTER_DIAMETER / 348.0f)
        {
            mIsCanScroll = false;
        }
        else
        {
            mIsCanScroll = true;
            CLog.d(TAG, "Down::" + curSection);
            if (null != mCallBack)
            {
            	// The command depends only on the sector, not the distance. A press exactly at the
            	// centre gives CENTER, which getCmd maps to 0.
            	mCallBack.startPTZDirectionCmd(getCmd(curSection));
            }
            mLastSection = curSection;
            x = (int)ex;
            y = (int)ey;
            
            // A press beyond maxDis pulls the knob back along the same ray. For example, maxDis
            // 118 at distance 236 gives percent 0.5, halving the offset.
            if (distance > maxDis)
            {
                double percent = maxDis / distance;
                x = (int) ((ex - (getWidth() / 2)) * percent + getWidth() / 2);
                y = (int) ((ey - (getHeight() / 2)) * percent + getHeight() / 2);
            }
            
            invalidate();
        }
    }
    
    private void onActionMove(float ex, float ey, int curSection, double maxDis)
    {
        // Moves are ignored unless the press started inside the outer circle.
        if (mIsCanScroll)
        {
            // A start is sent only on a sector change. No stop is sent for the previous sector
            // here, only in onActionUp.
            if (curSection != mLastSection)
            {
                CLog.d(TAG, "move change::" + curSection);
                if (null != mCallBack)
                {
                	mCallBack.startPTZDirectionCmd(getCmd(curSection));
                }
                mLastSection = curSection;
            }
            x = (int)ex;
            y = (int)ey;
            double s = Math.sqrt((ex - (getWidth() / 2)) * (ex - (getWidth() / 2))
                    + (ey - (getHeight() / 2)) * (ey - (getHeight() / 2)));
            // Same clamp as on press, keeping the knob within maxDis of the centre.
            if (s > maxDis)
            {
                double percent = maxDis / s;
                x = (int) ((ex - (getWidth() / 2)) * percent + getWidth() / 2);
                y = (int) ((ey - (getHeight() / 2)) * percent + getHeight() / 2);
            }
            
            invalidate();
        }
    }
    
    private void onActionUp(int curSection)
    {
        CLog.d(TAG, "up::" + curSection);
        // Stops go out for both the last and the current sector, which may be the same code twice.
        // This branch also runs after a press outside the circle, when mLastSection is 0 and the
        // stop code is 0.
        if (null != mCallBack)
        {
        	mCallBack.stopPTZDirectionCmd(getCmd(mLastSection));
        	mCallBack.stopPTZDirectionCmd(getCmd(curSection));
        }
        
        // Resets tracking and recentres the knob. The right shift halves the size.
        mIsCanScroll = false;
        mLastSection = 0;
        x = getWidth() >> 1;
        y = getHeight() >> 1;
        invalidate();
    }

    /**
     * Splits the plane into eight 45° sectors centred on the axes and diagonals. A point is
     * classified by comparing the smaller absolute coordinate over the larger with tan(22.5°). For
     * example, (100, 30) gives 0.3, which is RIGHT; (100, 50) gives 0.5, which is RIGHT_DOWN.
     * Exact diagonals fall in the diagonal sector, points on an axis take that axis, and (0, 0) is
     * CENTER.
     */
    private int getSection(float x, float y)
    {
        int section;
        // √2 − 1 equals tan(π/8), the ratio at a sector boundary.
        double baseValue = Math.sqrt(2) - 1;
        if (x > 0)
        {
            if (y > 0)
            {
                if (x > y)
                {
                    // Whether this uses > or >= decides which side a point lying exactly on a
                    // boundary falls; the choice varies by quadrant.
                    if ((y / x) > baseValue)
                    {
                        section = RIGHT_DOWN;
                    }
                    else
                    {
                        section = RIGHT;
                    }
                }
                else if (x < y)
                {
                    if ((x / y) >= baseValue)
                    {
                        section = RIGHT_DOWN;
                    }
                    else
                    {
                        section = DOWN;
                    }
                }
                else
                {
                    // Equal components lie on the 45° diagonal.
                    section = RIGHT_DOWN;
                }
            }
            else if (y < 0)
            {
                float ay = Math.abs(y);
                if (x > ay)
                {
                    if ((ay / x) >= baseValue)
                    {
                        section = RIGHT_UP;
                    }
                    else
                    {
                        section = RIGHT;
                    }
                }
                else if (x < ay)
                {
                    if ((x / ay) > baseValue)
                    {
                        section = RIGHT_UP;
                    }
                    else
                    {
                        section = UP;
                    }
                }
                else
                {
                    section = RIGHT_UP;
                }
            }
            else
            {
                // y is zero, so the point lies on the positive x axis.
                section = RIGHT;
            }
        }
        else if (x < 0)
        {
            if (y > 0)
            {
                float ax = Math.abs(x);
                if (ax > y)
                {
                    if ((y / ax) >= baseValue)
                    {
                        section = LEFT_DOWN;
                    }
                    else
                    {
                        section = LEFT;
                    }
                }
                else if (ax < y)
                {
                    if ((ax / y) > baseValue)
                    {
                        section = LEFT_DOWN;
                    }
                    else
                    {
                        section = DOWN;
                    }
                }
                else
                {
                    section = LEFT_DOWN;
                }
            }
            else if (y < 0)
            {
                float ax = Math.abs(x);
                float ay = Math.abs(y);
                if (ax > ay)
                {
                    if ((ay / ax) > baseValue)
                    {
                        section = LEFT_UP;
                    }
                    else
                    {
                        section = LEFT;
                    }
                }
                else if (ax < ay)
                {
                    if ((ax / ay) >= baseValue)
                    {
                        section = LEFT_UP;
                    }
                    else
                    {
                        section = UP;
                    }
                }
                else
                {
                    section = LEFT_UP;
                }
            }
            else
            {
                // y is zero, so the point lies on the negative x axis.
                section = LEFT;
            }
        }
        else
        {
            // x is zero, so only the sign of y matters.
            if (y > 0)
            {
                section = DOWN;
            }
            else if (y < 0)
            {
                section = UP;
            }
            else
            {
                // The origin yields CENTER, which produces command 0.
                section = CENTER;
            }
        }
        return section;
    }

    /**
     * Codes: up 21, down 22, left 23, right 24, left-up 25, right-up 26, left-down 27, right-down
     * 28. CENTER and any other value give 0. PTZGestureView uses the same codes.
     */
    private int getCmd(int section)
    {
        int cmd = 0;
        switch (section)
        {
            // 右方向区域
            case RIGHT:
                cmd = 24;
                break;

            // 右下方向区域
            case RIGHT_DOWN:
                cmd = 28;
                break;

            // 下方向区域
            case DOWN:
                cmd = 22;
                break;

            // 左下方向区域
            case LEFT_DOWN:
                cmd = 27;
                break;

            // 左方向区域
            case LEFT:
                cmd = 23;
                break;

            // 左上方向区域
            case LEFT_UP:
                cmd = 25;
                break;

            // 上方向区域
            case UP:
                cmd = 21;
                break;

            // 右上方向区域
            case RIGHT_UP:
                cmd = 26;
                break;

            default:
                break;
        }
        return cmd;
    }

    public void setPTZControlCallBack(IPTZControllerCallBack callBack)
    {
        mCallBack = callBack;
    }
}
