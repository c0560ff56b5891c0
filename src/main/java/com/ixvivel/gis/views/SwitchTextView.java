/*
 * A TextView that shows one of two background drawables according to a boolean selected state.
 * Only the AttributeSet constructor reads the drawables and the initial state, and registers the
 * view as its own click listener. The other constructors leave both drawables null and set no
 * listener. A click reapplies the background for the current state without flipping it. The state
 * changes only through setTextViewSelect and setTextViewUnSelect.
 */
package com.ixvivel.gis.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.gis.R;

public class SwitchTextView extends TextView implements View.OnClickListener{
	private Drawable mSelectDrawable = null;
	private Drawable mUnSelectDrawable = null;
	private boolean mTextViewState = false;
	public SwitchTextView(Context context) {
		super(context);
	}

	public SwitchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			TypedArray typeArray = context.obtainStyledAttributes(attrs,
					R.styleable.SwitchTextView);
			if (typeArray != null) {
				mSelectDrawable = typeArray
						.getDrawable(R.styleable.SwitchTextView_selectBg);
				mUnSelectDrawable = typeArray
						.getDrawable(R.styleable.SwitchTextView_unSelectBg);
				// A missing textViewState attribute defaults to false, so the unselected drawable
				// is applied.
				mTextViewState = typeArray.getBoolean(R.styleable.SwitchTextView_textViewState, false);
				if(mTextViewState)
				{
					setBackground(mSelectDrawable);
				}else{
					setBackground(mUnSelectDrawable);
				}
				typeArray.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// init runs even when reading the attributes threw, so the click listener is still
		// registered.
		init();
	}
	public SwitchTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init(){
		setOnClickListener(this);
	}
	public void setTextViewSelect() {
		setBackground(mSelectDrawable);
		mTextViewState = true;
	}
	public boolean getTextViewState()
	{
		return mTextViewState;
	}
	public void setTextViewUnSelect() {
		setBackground(mUnSelectDrawable);
		mTextViewState = false;
	}

	@Override
	public void onClick(View v) {
		if(mTextViewState)
		{
			setBackground(mSelectDrawable);
		}else{
			setBackground(mUnSelectDrawable);
		}
		
	}

}
