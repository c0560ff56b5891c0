/*
 * Pages through preview pictures shown in a RoundImageView, one page per URL, each loaded with
 * XUtils. A page becomes tappable only after its image loads successfully. The tap opens
 * MsgPictureEditDialog at that position with the whole URL list, and only inside
 * MsgDetailActivityOfAlarm. Pages are their own keys: instantiateItem returns the view,
 * isViewFromObject compares by identity and destroyItem removes it.
 */
package com.ixvivel.message.detail.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivel.message.R;
import com.ixvivel.message.detail.view.MsgDetailActivityOfAlarm;
import com.ixvivel.message.detail.view.customerview.MsgPictureEditDialog;
import com.ixvivel.message.detail.view.linkage.RoundImageView;
import com.ixvivel.message.utils.xutils.XUtils;
import com.ixvivel.message.utils.xutils.XUtilsCallBack;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailPictureAdapter extends PagerAdapter {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * May be null, giving zero pages; it is stored as given and must be an ArrayList at run time
     * for the dialog's cast.
     */
    private final List<String> mPictureUrlList;

    public MsgDetailPictureAdapter(Context mContext, List<String> pictureUrlList) {
        this.mContext = mContext;
        this.mPictureUrlList = pictureUrlList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mPictureUrlList == null ? 0 : mPictureUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        String pictureUrl = getUrl(position);
        final View view = mLayoutInflater.inflate(R.layout.msg_detail_picture_item_layout, null, false);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        RoundImageView imageView = (RoundImageView) view.findViewById(R.id.msg_detail_picture_iv);
        XUtils.disPlayImage(pictureUrl, imageView, new XUtilsCallBack<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                super.onSuccess(drawable);
                // Because the listener is set inside onSuccess, a picture that failed to load
                // never opens the enlarged dialog.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDetailPictureDialog(position);
                    }
                });
            }
        });
        container.addView(view);
        return view;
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
        // The dialog receives the start position plus every URL so it can page beyond the tapped
        // picture.
        bundle.putStringArrayList("PICTURE_URL", (ArrayList<String>)mPictureUrlList);
        msgPictureDialog.setArguments(bundle);
        // 只允许能用图片预览的页面才弹出列表
        if (mContext instanceof MsgDetailActivityOfAlarm) {
            // Any other context builds the dialog but never shows it.
            msgPictureDialog.show(((MsgDetailActivityOfAlarm) (mContext)).getSupportFragmentManager(), "PICTURE_DIALOG");
        }
    }

    /**
     * 得到图片的url地址
     */
    private String getUrl(int position) {
        // On a non-null list, a position outside its range throws from List.get.
        return mPictureUrlList == null ? null : mPictureUrlList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
