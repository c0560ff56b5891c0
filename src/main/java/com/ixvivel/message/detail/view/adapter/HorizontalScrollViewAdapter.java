/*
 * Feeds a horizontal picture strip: each URL in the list becomes one ImageView, built or reused in
 * getView through a ViewHolder kept in the view's tag. Images are sized by how many URLs there are
 * and loaded by XUtils. A tap opens MsgPictureEditDialog at the tapped position with the whole URL
 * list. The adapter keeps only the context, an inflater and the list it was given, so getCount and
 * getItem read that list directly.
 */
package com.ixvivel.message.detail.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivel.message.R;
import com.ixvivel.message.detail.view.MsgDetailActivityOfAlarm;
import com.ixvivel.message.detail.view.customerview.MsgPictureEditDialog;
import com.ixvivel.message.utils.xutils.XUtils;
import com.dalsabex.mcrsdk.util.CLog;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollViewAdapter {
    private static final String TAG = "LinkagePictureAdapter";
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * May be null, in which case getCount reports 0 and getItem returns null; the reference is
     * stored as given, so later changes to the list show through.
     */
    private final List<String> mPictureUrlList;

    public HorizontalScrollViewAdapter(Context mContext, List<String> pictureUrlList) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mPictureUrlList = pictureUrlList;
    }

    public int getCount() {
        return mPictureUrlList == null ? 0 : mPictureUrlList.size();
    }

    public Object getItem(int position) {
        // On a non-null list, a position outside 0..getCount()-1 throws from List.get.
        return mPictureUrlList == null ? null : mPictureUrlList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row looks up its ImageView; a recycled row gets the same holder
        // back from its tag, so the tag must always hold a ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.linkage_picture_item, null, false);
            viewHolder.mLinkagePictureIv = (ImageView) convertView.findViewById(R.id.linkage_camera_picture_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (viewHolder != null) {
            ViewGroup.LayoutParams layoutParams = viewHolder.mLinkagePictureIv.getLayoutParams();
            // Two or more pictures use the width2/height2 dimension pair, a single picture the
            // first pair; LinkageCameraAdapter sizes the strip's height by the same rule.
            if (getCount() >= 2) {
                layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.linkage_camera_picture_iv_width2);
                layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.linkage_camera_picture_iv_height2);
            } else {
                layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.linkage_camera_picture_iv_width);
                layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.linkage_camera_picture_iv_height);
            }
            String pictureUrl = (String) getItem(position);
            // A null or empty URL skips both image loading and the click listener, so the row
            // keeps whatever it showed when inflated or last bound.
            if (!TextUtils.isEmpty(pictureUrl)) {
                CLog.d(TAG, "getView()::pictureUrl:" + pictureUrl);
                XUtils.disPlayImage(pictureUrl, viewHolder.mLinkagePictureIv);
                viewHolder.mLinkagePictureIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进行以对话形式显示图片
                        showDetailPictureDialog(position);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * 显示大图对话框
     *
     * @param position 需要显示的图片位置
     */
    private void showDetailPictureDialog(int position) {
        MsgPictureEditDialog msgPictureDialog = new MsgPictureEditDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("PICTURE_POSITION", position);
        // The cast holds only if the list given to the constructor is a java.util.ArrayList at run
        // time; the dialog gets the start position and the full list so it can page through every
        // picture.
        bundle.putStringArrayList("PICTURE_URL", (ArrayList<String>)mPictureUrlList);
        msgPictureDialog.setArguments(bundle);
        // 只允许能用图片预览的页面才弹出列表
        if (mContext instanceof MsgDetailActivityOfAlarm) {
            // In any other context the dialog is built but never shown, since only that activity's
            // fragment manager is used.
            msgPictureDialog.show(((MsgDetailActivityOfAlarm) (mContext)).getSupportFragmentManager(), "PICTURE_DIALOG");
        }
    }

    class ViewHolder {
        public ImageView mLinkagePictureIv;
    }
}
