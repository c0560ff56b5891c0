/*
 * An ImageView used as an on/off button, drawn from up to five drawables: on, off, their pressed
 * ("stay") forms, and a disabled one. Touch never changes the state, only the picture. Touch down
 * shows the pressed form of the current state, and up or cancel restores the normal form. Only the
 * setters change the state. While disabled, touches are consumed and the disabled drawable is
 * shown if one was given. Only the two-argument constructor reads XML attributes and installs the
 * touch listener.
 */
package com.ixvivel.singlelive.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixvivel.singlelive.R;

public class SingleLiveSwitchButton extends ImageView implements View.OnTouchListener {
    private Drawable mOnBgDrawable = null;
    private Drawable mOnStayBgDrawable = null;
    private Drawable mOffBgDrawable = null;
    private Drawable mOffStayBgDrawable = null;
    private boolean mButtonState = false;
    private boolean mIsEnable = true;
    private Drawable mDisableBgDrawable = null;

    public SingleLiveSwitchButton(Context context) {
        super(context);
    }

    /**
     * Reads the five drawables and the initial state from the SingleLiveSwitchButton styleable,
     * then shows the drawable that matches the state. Any exception while reading is printed, and
     * init() still runs afterward.
     */
    public SingleLiveSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            TypedArray clumnTypedArray = context.obtainStyledAttributes(attrs,R.styleable.SingleLiveSwitchButton);
            if (clumnTypedArray != null) {
                mOnBgDrawable = clumnTypedArray.getDrawable(R.styleable.SingleLiveSwitchButton_singleOnBg);
                mOnStayBgDrawable = clumnTypedArray.getDrawable(R.styleable.SingleLiveSwitchButton_singleOnStayBg);
                mOffBgDrawable = clumnTypedArray.getDrawable(R.styleable.SingleLiveSwitchButton_singleOffBg);
                mOffStayBgDrawable = clumnTypedArray.getDrawable(R.styleable.SingleLiveSwitchButton_singleOffStayBg);
                mButtonState = clumnTypedArray.getBoolean(R.styleable.SingleLiveSwitchButton_singleButtonState, false);
                mDisableBgDrawable = clumnTypedArray.getDrawable(R.styleable.SingleLiveSwitchButton_singleDisableBg);

                if (mButtonState){
                    setImageDrawable(mOnBgDrawable);
                    mOnBgDrawable.setColorFilter(new ColorFilter());
                } else {
                    setImageDrawable(mOffBgDrawable);
                }
                // The TypedArray must be recycled after its values are read.
                clumnTypedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Installs this object as its own touch listener. The one- and three-argument constructors
        // skip this, so they get no pressed feedback.
        init();
    }

    public SingleLiveSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {
        setOnTouchListener(this);
    }

    /**
     * Returning false while enabled lets the view's normal touch and click handling continue.
     * Returning true while disabled consumes the event so no click listener fires.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (mIsEnable) {
            handleTouch(v, event);
             return false;
        } else {
            return true;
        }
    }

    /**
     * Only swaps the picture, and mButtonState stays as it was. Other actions, such as MOVE, leave
     * the pressed picture showing.
     */
    private void handleTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                if (mButtonState) {
                    setImageDrawable(mOnStayBgDrawable);
                } else {
                    setImageDrawable(mOffStayBgDrawable);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mButtonState) {
                    setImageDrawable(mOnBgDrawable);
                } else {
                    setImageDrawable(mOffBgDrawable);
                }
                break;
            }
        }

    }

    /**
     * setButtonOn and setButtonOff set the state and show that state's normal drawable.
     */
    public void setButtonOn() {
        setImageDrawable(mOnBgDrawable);
        mButtonState = true;
    }

    /**
     * Each of these setters replaces one drawable, shows it at once and forces the state to its
     * side. A stay drawable set this way stays visible until the next touch up or state change.
     */
    public void setButtonOnBg(int resourceID) {
        mOnBgDrawable = getContext().getResources().getDrawable(resourceID);
        setImageDrawable(mOnBgDrawable);
        mButtonState = true;
    }

    public void setButtonOnStayBg(int resourceID) {
        mOnStayBgDrawable = getContext().getResources().getDrawable(resourceID);
        setImageDrawable(mOnStayBgDrawable);
        mButtonState = true;
    }

    public void setButtonOffBg(int resourceID) {
        mOffBgDrawable = getContext().getResources().getDrawable(resourceID);
        setImageDrawable(mOffBgDrawable);
        mButtonState = false;
    }

    public void setButtonOffStayBg(int resourceID) {
        mOffStayBgDrawable = getContext().getResources().getDrawable(resourceID);
        setImageDrawable(mOffStayBgDrawable);
        mButtonState = false;
    }

    public boolean getButtonState() {
        return mButtonState;
    }

    public void setButtonOff() {
        setImageDrawable(mOffBgDrawable);
        mButtonState = false;
    }

    /**
     * Does not call View.setEnabled, so the view's own enabled flag is unchanged, and only onTouch
     * honors mIsEnable. Disabling without a disable drawable keeps the current picture, and
     * re-enabling restores the normal picture for the state.
     */
    public void setEnabled(boolean isEnable) {
        mIsEnable = isEnable;
        if (!mIsEnable && mDisableBgDrawable != null) {
            setImageDrawable(mDisableBgDrawable);
        } else if (mIsEnable) {
            if (mButtonState) {
                setImageDrawable(mOnBgDrawable);
            }else {
                setImageDrawable(mOffBgDrawable);
            }
        }
    }
}
