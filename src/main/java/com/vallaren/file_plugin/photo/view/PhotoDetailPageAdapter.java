/*
 * Feeds a pager with one full-screen page per PhotoInfo. Each page inflates an image view and asks
 * ImageLoadUtil to load the big image path, with one default picture for loading, an empty path
 * and failure alike. Taps on a page go to the click listener. The list starts empty and is
 * replaced through notifyChange. Because getItemPosition reports every page as gone, each notify
 * tears down and rebuilds the visible pages from the current list.
 */
package com.vallaren.file_plugin.photo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.photo.bean.PhotoInfo;
import com.vallaren.file_plugin.photo.view.intf.IPhotoDetailClickListener;
import com.vallaren.file_plugin.utils.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per photo, showing the original picture. Tapping a page toggles the detail bars.
 */
public class PhotoDetailPageAdapter extends PagerAdapter {
    private List<PhotoInfo> mList = null;
    private Context mContext = null;
    private IPhotoDetailClickListener mClickListener = null;

    public PhotoDetailPageAdapter(Context context, IPhotoDetailClickListener clickListener) {
        this.mContext = context;
        this.mClickListener = clickListener;
        mList = new ArrayList<PhotoInfo>();
    }

    /**
     * Keeps the caller's list itself, so the model's deletes show after the next notify.
     */
    public void notifyChange(ArrayList<PhotoInfo> photoList) {
        // No copy is made: later changes to the caller's list change getCount and the pages, and a
        // null list reads as zero pages.
        mList = photoList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is its root view, as instantiateItem returns it.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the match-parent size is supplied when it is added to the
        // container below.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_detail_item, null);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.photo_detail_img);
        ImageLoadUtil.loadImage(mList.get(position).getBigImagePath(), imgView,
                R.mipmap.item_detail_default_bg, R.mipmap.item_detail_default_bg, R.mipmap.item_detail_default_bg);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onPhotoDetailClick();
                }
            }
        });
        container.addView(convertView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Rebuilds every page on notifyDataSetChanged, so a deleted photo leaves the pager.
        return POSITION_NONE;
    }
}
