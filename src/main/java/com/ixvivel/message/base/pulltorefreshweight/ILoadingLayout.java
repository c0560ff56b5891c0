package com.ixvivel.message.base.pulltorefreshweight;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 上下拉加载布局的接口
 */

public interface ILoadingLayout {


    /**
     * 设置下拉刷新标签
     *
     * @param label label
     */
    void setPullLabel(CharSequence label);

    /**
     * 设置刷新中标签
     *
     * @param label label
     */
    void setRefreshingLabel(CharSequence label);

    /**
     * 设置释放刷新的标签
     *
     * @param label label
     */
    void setReleaseLabel(CharSequence label);

    /**
     * 设置刷新文字的字体类型
     *
     * @param tf typeface
     */
    void setTextTypeface(Typeface tf);

    /**
     * 设置上次加载的标签
     *
     * @param label label
     */
    void setLastUpdatedLabel(CharSequence label);

    /**
     * 设置刷新时显示的图片
     *
     * @param imageDrawable 图片drawable
     */
    void setLoadingDrawable(Drawable imageDrawable);
}
