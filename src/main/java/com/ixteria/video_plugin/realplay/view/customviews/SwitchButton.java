/*
 * An ImageView that acts as an on/off toggle. It shows one of four drawables, chosen by the
 * current state and by whether a finger is down, plus an optional drawable for the disabled state.
 * The constructor that takes XML attributes reads these drawables and the starting state, then
 * registers the view as its own touch listener. Touches only swap images. The state itself changes
 * only through setButtonOn, setButtonOff or the four image setters.
 */
package com.ixteria.video_plugin.realplay.view.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixteria.video_plugin.R;

/**
 * 双状态按钮组件
 *
 */
public class SwitchButton extends ImageView implements View.OnTouchListener {

    /**
     * 开启时背景
     */
    private Drawable mOnBgDrawable = null;

    /**
     * 开启并按下时背景
     */
    private Drawable mOnStayBgDrawable = null;

    /**
     * 关闭时背景
     */
    private Drawable mOffBgDrawable = null;

    /**
     * 关闭并按下时背景
     */
    private Drawable mOffStayBgDrawable = null;

    /**
     * 按钮状态: true-开启  false-关闭
     */
    private boolean mButtonState = false;

    /**
     * 按钮状态: true-可点击  false-不可点击
     */
    private boolean mIsEnable = true;

    /**
     * 不可点击时背景
     */
    private Drawable mDisableBgDrawable = null;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Any exception raised while reading the attributes is caught and printed, so construction
        // still completes and init still runs.
        try {
            TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
            if (typeArray != null) {
                mOnBgDrawable = typeArray.getDrawable(R.styleable.SwitchButton_onBg);
                mOnStayBgDrawable = typeArray.getDrawable(R.styleable.SwitchButton_onStayBg);
                mOffBgDrawable = typeArray.getDrawable(R.styleable.SwitchButton_offBg);
                mOffStayBgDrawable = typeArray.getDrawable(R.styleable.SwitchButton_offStayBg);
                // The button starts off when the buttonState attribute is absent.
                mButtonState = typeArray.getBoolean(R.styleable.SwitchButton_buttonState, false);
                mDisableBgDrawable = typeArray.getDrawable(R.styleable.SwitchButton_disableBg);
                // Only the image for the starting state is displayed here; the pressed and
                // disabled drawables are stored for later touches and setEnabled calls.
                if (mButtonState) {
                    setImageDrawable(mOnBgDrawable);
                    mOnBgDrawable.setColorFilter(new ColorFilter());
                } else {
                    setImageDrawable(mOffBgDrawable);
                }
                typeArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Of the three constructors, only this one calls init, so touch feedback is registered
        // only for buttons created with attributes through this path.
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false when enabled lets the event continue to the view's own touch handling
        // and click listeners. Returning true when disabled consumes it, so a disabled button
        // shows no pressed image and fires no click.
        if (mIsEnable) {
            handleTouch(v, event);
            return false;
        }
        return true;
    }

    private void handleTouch(View view, MotionEvent event) {
        // DOWN shows the pressed variant of the current state, and UP or CANCEL restores the
        // normal one. For example, an off button shows mOffStayBgDrawable on DOWN and
        // mOffBgDrawable on UP. MOVE and other actions leave the image alone, and the state is
        // never flipped here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mButtonState) {
                    setImageDrawable(mOnStayBgDrawable);
                } else {
                    setImageDrawable(mOffStayBgDrawable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mButtonState) {
                    setImageDrawable(mOnBgDrawable);
                } else {
                    setImageDrawable(mOffBgDrawable);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置按钮开
     */
    public void setButtonOn() {
        setImageDrawable(mOnBgDrawable);
        mButtonState = true;
    }

    /**
     * 设置按钮开-图片
     *
     * @param resourceID
     */
    public void setButtonOnBg(int resourceID) {
        // Besides replacing the stored on image, this switches the state to on, so calling it on
        // an off button turns the button on.
        mOnBgDrawable = getContext().getResources().getDrawable(resourceID);
        setImageDrawable(mOnBgDrawable);
        mButtonState = true;
    }

    /**
     * 设置按钮开-按压图片
     *
     * @param resourceID
     */
    public void setButtonOnStayBg(int resourceID) {
        // This displays the pressed image immediately and marks the state on, so the next UP or
        // CANCEL shows mOnBgDrawable.
        mOnStayBgDrawable = getContext().getResources().getDrawable(resourceID);
        setImageDrawable(mOnStayBgDrawable);
        mButtonState = true;
    }

    /**
     * 设置按钮关-图片
     *
     * @param resourceID
     */
    public void setButtonOffBg(int resourceID) {
        // This replaces the off image and forces the state to off, whatever it was before.
        mOffBgDrawable = getContext().getResources().getDrawable(resourceID);
        setImageDrawable(mOffBgDrawable);
        mButtonState = false;
    }

    /**
     * 设置按钮关-按压图片
     *
     * @param resourceID
     */
    public void setButtonOffStayBg(int resourceID) {
        // This shows the pressed off image at once and sets the state to off; the next UP or
        // CANCEL switches to mOffBgDrawable.
        mOffStayBgDrawable = getContext().getResources().getDrawable(resourceID);
        setImageDrawable(mOffStayBgDrawable);
        mButtonState = false;
    }

    /**
     * 获取按钮状态
     *
     * @return true-开启  false-关闭
     */
    public boolean getButtonState() {
        return mButtonState;
    }

    /**
     * 设置按钮关
     */
    public void setButtonOff() {
        setImageDrawable(mOffBgDrawable);
        mButtonState = false;
    }

    @Override
    public void setEnabled(boolean isEnable) {
        // Only mIsEnable is recorded here, and onTouch reads it to block touches. Disabling
        // without a disable drawable leaves the current image unchanged. Enabling always redraws
        // the normal image for the current state, replacing a disabled image.
        mIsEnable = isEnable;
        if (!mIsEnable && null != mDisableBgDrawable) {
            setImageDrawable(mDisableBgDrawable);
        } else if (mIsEnable) {
            if (mButtonState) {
                setImageDrawable(mOnBgDrawable);
            } else {
                setImageDrawable(mOffBgDrawable);
            }
        }
    }
}
