/*
 * Supplies ViewPager pages, one per image resource id, inflating each page once and caching it in
 * viewList by position so later calls reuse it. Only the last page is removed from the container
 * and the cache when destroyed. Its view is kept in mTagView and exposed through getTagView.
 */
package com.lordetor.guide.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordetor.R;
import com.dalsabex.mcrsdk.util.CLog;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends PagerAdapter {

    private static final String TAG = GuideAdapter.class.getSimpleName();

    private final LayoutInflater mLayoutInflater;
    private final int[] mImage_src;
    private List<View> viewList;
    /**
     * View of the last page; it is null until that page is first instantiated.
     */
    private View mTagView;

    public GuideAdapter(int[] image_src, Context context) {
        mImage_src = image_src;
        mLayoutInflater = LayoutInflater.from(context);
        viewList = new ArrayList<View>();
    }

    @Override
    public int getCount() {
        return (mImage_src != null) ? mImage_src.length : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages other than the last stay attached and cached, so instantiateItem finds them again
        // in viewList. The last page is detached and dropped, which shrinks viewList by one, so it
        // is inflated anew when it returns.
        if (position == mImage_src.length - 1) {
            container.removeView(mTagView);
            viewList.remove(mTagView);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Lookup by index relies on pages being cached in position order. With three pages cached,
        // position 1 returns the second view, which is still in the container, so it is not added
        // again.
        if (viewList.size() > position) { // 说明此位置已经创建过item了
            view = viewList.get(position);
        } else {
            view = mLayoutInflater.inflate(R.layout.guide_item_6, null, false);
            CLog.d(TAG, "instantiateItem() is call :" + position);
            ImageView imageView = (ImageView) view.findViewById(R.id.guide_img);
            imageView.setImageResource(mImage_src[position]);
            viewList.add(view);
            container.addView(view);
        }
        if (position == mImage_src.length - 1) {
            mTagView = view;
        }
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed after
        // notifyDataSetChanged, so each one is destroyed and re-instantiated through the methods
        // above.
        return PagerAdapter.POSITION_NONE;
    }

    public View getTagView() {
        return mTagView;
    }
}
