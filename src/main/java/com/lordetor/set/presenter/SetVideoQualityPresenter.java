/*
 * Stores and reads the video quality type under VIDEO_QUALITY_TYPE and returns 1 when nothing is
 * saved. SetVideoPresenter reads the same key with the same default, so the two screens agree.
 */
package com.lordetor.set.presenter;

import android.content.Context;

import com.lordetor.set.model.VideoSetConstant;
import com.lordetor.utils.SharePrefenceUtil;

public class SetVideoQualityPresenter {
    private Context mContext = null;
    public SetVideoQualityPresenter(Context context) {
        mContext = context;
    }

    public void setVideoQualityType(int type) {
        SharePrefenceUtil.putValue(mContext, VideoSetConstant.VIDEO_QUALITY_TYPE, type);
    }

    public int getVideoQualityType() {
        return SharePrefenceUtil.getValue(mContext, VideoSetConstant.VIDEO_QUALITY_TYPE, 1);
    }
}
