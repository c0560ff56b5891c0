/*
 * An ImageView that acts as a two-state switch whose image reflects both an on/off flag and the
 * press phase. The flag changes only through the setButtonOn/Off and set...Bg methods. Touches
 * never toggle it; they swap to the matching "stay" image on press and back on release or cancel.
 * The attribute constructor loads the images and the initial state from XML and registers the view
 * as its own touch listener. setEnabled makes onTouch consume events and can show a disabled
 * image.
 */
package com.ixteria.video_plugin.playback.view.customviews;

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
 * 
 * 开关按钮：可以根据状态改变背景图片
 * 
 */

public class SwitchButton extends ImageView implements View.OnTouchListener {

	/******************私有变量******************/
	private Drawable mOnBgDrawable = null;					//打开时按钮的背景图片
	private Drawable mOnStayBgDrawable = null;				//已经打开时，再按一次图片
	private Drawable mOffBgDrawable = null;					//关闭时按钮的背景图片
	private Drawable mOffStayBgDrawable = null;				//已经关闭时，再关图片
	private boolean mButtonState = false;					//按钮状态，初始为关闭
	private boolean mIsEnable = true;						//按钮是否可点击，初始为可用
	/**
	 * Shown by setEnabled(false) when present; when null, disabling leaves the current image in
	 * place.
	 */
	private Drawable mDisableBgDrawable = null;


	/**
	 * 按钮构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public SwitchButton(Context context) {
		// Unlike the two-argument constructor, this one reads no XML images and does not call
		// init, so no touch listener is registered and the image changes only through the setters.
		super(context);
	}

	/**
	 * 按钮构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 * 			   包含属性的结合
	 */
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Any exception while reading attributes is printed and swallowed, leaving the remaining
		// fields at their defaults; init still runs afterwards, so touch handling is installed
		// either way.
		try {
			TypedArray typeArray = context.obtainStyledAttributes(attrs,
					R.styleable.SwitchButton);
			if (typeArray != null) {
				mOnBgDrawable = typeArray
						.getDrawable(R.styleable.SwitchButton_onBg);
				mOnStayBgDrawable = typeArray
						.getDrawable(R.styleable.SwitchButton_onStayBg);
				mOffBgDrawable = typeArray
						.getDrawable(R.styleable.SwitchButton_offBg);
				mOffStayBgDrawable = typeArray
						.getDrawable(R.styleable.SwitchButton_offStayBg);
				mButtonState = typeArray.getBoolean(R.styleable.SwitchButton_buttonState,
						false);
				mDisableBgDrawable = typeArray.getDrawable(R.styleable.SwitchButton_disableBg);

				if(mButtonState){
					setImageDrawable(mOnBgDrawable);
					mOnBgDrawable.setColorFilter(new ColorFilter());;
				}else{
					setImageDrawable(mOffBgDrawable);
				}
				// Returns the TypedArray to the framework once all attributes are read, so it must
				// not be used after this point.
				typeArray.recycle();
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		init();
	}

	/**
	 * 按钮构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 * 			   包含属性的结合
	 * @param defStyle
	 * 			   默认的类型
	 */
	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		// As with the one-argument constructor, no styled attributes are read and init is not
		// called.
		super(context, attrs, defStyle);
	}

	/**
	 * 按钮初始化
	 * 
	 */
	private void init() {
		setOnTouchListener(this);
	}

	/**
	 * 设置触摸事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false while enabled lets the event continue to the view's own handling, such
		// as click listeners; returning true while disabled consumes it, so neither the press
		// images nor clicks occur.
		if(mIsEnable){
			handleTouch(v, event);
			return false;
		}
		return true;
	}

	/**
	 * 对touch事件进行处理
	 * 
	 * @param v
	 *            View对象
	 * @param event
	 *            touch事件
	 */
	private void handleTouch(View v, MotionEvent event) {
		// Example: with the button on, a press shows mOnStayBgDrawable and lifting or cancelling
		// restores mOnBgDrawable, while mButtonState stays true throughout.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mButtonState) {
				this.setImageDrawable(mOnStayBgDrawable);
			}
			else {
				this.setImageDrawable(mOffStayBgDrawable);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mButtonState) {
				this.setImageDrawable(mOnBgDrawable);
			}
			else {
				this.setImageDrawable(mOffBgDrawable);
			}
			break;
		}
	}

	/**
	 * 将触摸按钮至于开的状态
	 */
	public void setButtonOn() {
		this.setImageDrawable(mOnBgDrawable);
		mButtonState = true;
	}

	/**
	 * 设置按钮打开时的自定义背景图片
	 * 
	 * @param resourceID
	 *            图片的id
	 */
	public void setButtonOnBg(int resourceID) {
		mOnBgDrawable = this.getContext().getResources().getDrawable(resourceID);
		this.setImageDrawable(mOnBgDrawable);
		mButtonState = true;
	}

	/**
	 * 设置按钮已经打开时再按的自定义背景图片
	 * 
	 * @param resourceID
	 *            图片的id
	 */
	public void setButtonOnStayBg(int resourceID) {
		// Although the state becomes on, the stay image is displayed, so the resting on image
		// appears only after the next setButtonOn, touch release or re-enable.
		mOnStayBgDrawable = this.getContext().getResources().getDrawable(resourceID);
		this.setImageDrawable(mOnStayBgDrawable);
		mButtonState = true;
	}

	/**
	 * 设置按钮关闭时的自定义背景图片
	 * 
	 * @param resourceID
	 *            图片的id
	 */
	public void setButtonOffBg(int resourceID) {
		mOffBgDrawable = this.getContext().getResources().getDrawable(resourceID);
		this.setImageDrawable(mOffBgDrawable);
		mButtonState = false;
	}

	/**
	 * 设置按钮已经关闭时再按的自定义背景图片
	 * 
	 * @param resourceID
	 *            图片的id
	 */
	public void setButtonOffStayBg(int resourceID) {
		mOffStayBgDrawable = this.getContext().getResources().getDrawable(resourceID);
		this.setImageDrawable(mOffStayBgDrawable);
		mButtonState = false;
	}

	/**
	 * 获取按钮状态
	 * 
	 * @return mButtonState 按钮状态
	 */
	public boolean getButtonState() {
		return mButtonState;
	}

	/**
	 * 将触摸按钮至于关的状态
	 */
	public void setButtonOff() {
		this.setImageDrawable(mOffBgDrawable);
		mButtonState = false;
	}

	@Override
	public void setEnabled(boolean isEnable) {
		// Only mIsEnable is updated, and the View's built-in enabled flag is left as it was;
		// re-enabling restores the resting image for the current state.
		mIsEnable = isEnable;
		if((!mIsEnable) && (null != mDisableBgDrawable)){
			this.setImageDrawable(mDisableBgDrawable);
		}else if(mIsEnable){
			if(mButtonState){
				this.setImageDrawable(mOnBgDrawable);
			}else{
				this.setImageDrawable(mOffBgDrawable);
			}
		}
	}

}
