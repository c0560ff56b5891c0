/*
 * A TextView that reports itself as always focused.
 */
package com.ixvivel.singlelive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字: 不获取焦点也滚动
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        // Reporting focus lets the marquee keep running even when another view holds the real
        // focus.
        return true;
    }
}
