/*
 * Shows one pager page per video, each holding a full-width preview image and a play button, and
 * reports taps through IVideoDetailClickListener. notifyChange swaps in a new list, and because
 * getItemPosition always answers POSITION_NONE every page is rebuilt, so the positions captured by
 * the click handlers follow the new list. Each page's root view also serves as its key object for
 * isViewFromObject and destroyItem.
 */
package com.vallaren.file_plugin.video.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.utils.ImageLoadUtil;
import com.vallaren.file_plugin.utils.ScreenInfoUtil;
import com.vallaren.file_plugin.video.bean.VideoInfo;
import com.vallaren.file_plugin.video.view.intf.IVideoDetailClickListener;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailAdapter extends PagerAdapter {
    private List<VideoInfo> mList = null;
    private Context mContext = null;
    private IVideoDetailClickListener mIVideoDetailClickListener = null;
    private RelativeLayout.LayoutParams mImgLP = null;

    public VideoDetailAdapter(Context context, IVideoDetailClickListener iVideoDetailClickListener) {
        this.mContext = context;
        this.mIVideoDetailClickListener = iVideoDetailClickListener;
        mList = new ArrayList<VideoInfo>();
        // The image box is the screen width by three quarters of it; a 1080-wide screen gives 810
        // high. This one LayoutParams instance is shared by the image on every page.
        mImgLP = new RelativeLayout.LayoutParams((int)ScreenInfoUtil.getScreenWidth(mContext),
                (int) (ScreenInfoUtil.getScreenWidth(mContext) * 3.0f / 4));
        mImgLP.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    public void notifyChange(ArrayList<VideoInfo> vInfoList) {
        if (mList != null) {
            // Keeps the caller's list reference rather than copying it.
            mList = vInfoList;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; its match-parent size is applied when it is added to the
        // container below.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.video_detail_item, null);
        RelativeLayout detailRL = (RelativeLayout) convertView.findViewById(R.id.video_detail_rl);
        detailRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIVideoDetailClickListener != null) {
                    mIVideoDetailClickListener.detailLayoutOnClick();
                }
            }
        });

        ImageView imgView = (ImageView) convertView.findViewById(R.id.video_detail_img);
        imgView.setLayoutParams(mImgLP);

        ImageLoadUtil.loadImage(mList.get(position).getOriginalPath(),
                imgView, R.mipmap.item_detail_default_bg, R.mipmap.item_detail_default_bg, R.mipmap.item_detail_default_bg);
        ImageButton imgBtn = (ImageButton)convertView.findViewById(R.id.video_detail_play_btn);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIVideoDetailClickListener != null) {
                    // Reads the list at click time, using the position captured when this page was
                    // built.
                    mIVideoDetailClickListener.startPlayBtnOnClick(mList.get(position));
                }
            }
        });

        container.addView(convertView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View mView = (View) object;
        if (mView != null) {
            container.removeView(mView);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
