/*
 * Keeps a first-start flag in shared preferences through SharePrefenceUtil under the key
 * SP_IS_FIRST_START. The getter and setter both use the Context passed to the constructor.
 */
package com.lordetor.guide.presenter;

import android.content.Context;

import com.lordetor.guide.views.IGuideView;
import com.lordetor.utils.SharePrefenceUtil;

public class GuidePresenter {

    private IGuideView mIGuideView;
    private Context mContext;
    
    public GuidePresenter(Context context, IGuideView IGuideView) {
        this.mIGuideView = IGuideView;
        this.mContext = context;
    }
    
    public boolean getIsFirstStart() {
        return SharePrefenceUtil.getValue(mContext, "SP_IS_FIRST_START", true);
    }

    public void setIsFirstStart(boolean isFirstTime) {
        SharePrefenceUtil.putValue(mContext, "SP_IS_FIRST_START", isFirstTime);
    }
}
