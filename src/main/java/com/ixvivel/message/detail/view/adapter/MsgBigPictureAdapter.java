/*
 * Pages through full-size pictures, one inflated page per URL, each sized to the screen's real
 * width at a 4:3 aspect and loaded by XUtils. When a load succeeds, the drawable is cached in
 * mDrawables at that page's position. A long press hands the cached drawable to the registered
 * OnLongClickListener, and a tap reports the position. instantiateItem returns the page view
 * itself as the key, so isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package com.ixvivel.message.detail.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivel.message.R;
import com.ixvivel.message.detail.view.intf.OnLongClickListener;
import com.ixvivel.message.utils.xutils.XUtils;
import com.ixvivel.message.utils.xutils.XUtilsCallBack;
import com.ixteria.video_plugin.utils.ScreenInfoUtil;
import com.dalsabex.mcrsdk.util.CLog;

import java.util.List;

public class MsgBigPictureAdapter extends PagerAdapter {
    private static final String TAG = "MsgBigPictureAdapter";
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Optional; until setOnLongClickListener is called, taps and long presses are ignored.
     */
    private OnLongClickListener mOnLongClickListener;
    private final List<String> mPictureUrlList;
    /**
     * 已加载的图片，长按时交给监听器
     */
    private Drawable[] mDrawables;

    public MsgBigPictureAdapter(Context context, List<String> pictureUrlList) {
        this.mContext = context;
        this.mPictureUrlList = pictureUrlList;
        this.mLayoutInflater = LayoutInflater.from(context);
        // Left null for a null or empty list; addDrawable and getDrawable treat a null array as
        // having no entries.
        if (pictureUrlList != null && pictureUrlList.size() > 0) {
            mDrawables = new Drawable[pictureUrlList.size()];
        }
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
        final View view = mLayoutInflater.inflate(R.layout.msg_big_picture_item, null, false);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickView(position);
                // Returning true consumes the long press, so releasing the finger does not
                // deliver a click as well.
                return true;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickView(position);
            }
        });
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.msg_big_picture_iv);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // 获取屏幕的分辨率，得到有效屏幕分辨率
        layoutParams.width = ScreenInfoUtil.getScreenRealWidth(mContext);
        // Height is three quarters of the width, e.g. a 1080 px wide screen gives an 810 px tall
        // image.
        layoutParams.height = (int) (layoutParams.width * (3.0f / 4.0f));
        CLog.d(TAG, "instantiateItem()::position" + position);
        CLog.d(TAG, "instantiateItem()::pictureUrl" + pictureUrl);
        XUtils.disPlayImage(pictureUrl, imageView, new XUtilsCallBack<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                super.onSuccess(drawable);
                // Caching happens only on success, so a long press before the image arrives, or
                // after a failed load, passes null to the listener.
                addDrawable(drawable, position);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });

        container.addView(view);
        return view;
    }

    /**
     * 单击
     *
     * @param position 当前显示位置
     */
    private void onClickView(int position) {
        if (mOnLongClickListener != null) {
            mOnLongClickListener.onClickView(position);
        }
    }

    private void addDrawable(Drawable drawable, int position) {
        // Only the first successful drawable per position is kept: a page rebuilt later loads
        // again without replacing it, and positions beyond the array are ignored.
        if (drawable != null && mDrawables != null && mDrawables.length > position && mDrawables[position] == null) {
            mDrawables[position] = drawable;
        }
    }

    /**
     * View的长按处理：
     *
     * @param position 当前显示位置
     */
    private void longClickView(int position) {
        if (mOnLongClickListener != null) {
            mOnLongClickListener.onLongClick(getDrawable(position));
        }
    }

    /**
     * 返回当前的drawable
     */
    private Drawable getDrawable(int position) {
        // Returns null for a position with no cached image or outside the array.
        return mDrawables != null && mDrawables.length > position ? mDrawables[position] : null;
    }

    /**
     * 得到图片的url地址
     */
    private String getUrl(int position) {
        return mPictureUrlList == null ? null : mPictureUrlList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view leaves the cached drawable in place, so a recreated page's long press
        // can use it before its own load finishes.
        container.removeView((View) object);
    }

    /**
     * 设置OnLongCLick监听
     *
     * @param onLongClickListener 监听器
     */
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.mOnLongClickListener = onLongClickListener;
    }
}
