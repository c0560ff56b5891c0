/*
 * Stores and reads the video decode type as an int under VIDEO_DECODE_TYPE. It returns 0 when
 * nothing is saved, the same default that SetVideoPresenter reads.
 */
package com.lordetor.set.presenter;

import android.content.Context;

import com.lordetor.set.model.VideoSetConstant;
import com.lordetor.utils.SharePrefenceUtil;

public class SetVideoDecodePresenter {
    private Context mContext = null;
    public SetVideoDecodePresenter(Context context) {
        mContext = context;
    }

    public void setVideoDecodeType(int type) {
        SharePrefenceUtil.putValue(mContext, VideoSetConstant.VIDEO_DECODE_TYPE, type);
    }

    public int getVideoDecodeType() {
        return SharePrefenceUtil.getValue(mContext, VideoSetConstant.VIDEO_DECODE_TYPE, 0);
    }
}
