/*
 * Read side of the video settings: it returns the stored quality (default 1) and decode type
 * (default 0) that the quality and decode presenters write. It also reads and writes the
 * "IS_OPEN_VMD_TAG" switch, which is off by default.
 */
package com.lordetor.set.presenter;

import android.content.Context;

import com.lordetor.set.model.VideoSetConstant;
import com.lordetor.utils.SharePrefenceUtil;

public class SetVideoPresenter {
    private Context mContext = null;
    public SetVideoPresenter(Context context) {
        mContext = context;
    }

    public int getVideoQualityType() {
        return SharePrefenceUtil.getValue(mContext, VideoSetConstant.VIDEO_QUALITY_TYPE, 1);
    }

    public int getVideoDecodeType() {
        return SharePrefenceUtil.getValue(mContext, VideoSetConstant.VIDEO_DECODE_TYPE, 0);
    }

    public boolean getIsOpenVmdSwitch() {
        return SharePrefenceUtil.getValue(mContext, "IS_OPEN_VMD_TAG", false);
    }
    public void setIsOpenVmdSwitch(boolean is) {
        SharePrefenceUtil.putValue(mContext, "IS_OPEN_VMD_TAG", is);
    }
}
