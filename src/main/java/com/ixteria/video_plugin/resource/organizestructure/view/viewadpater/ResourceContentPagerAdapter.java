/*
 * Supplies a pager with resource-list views held in a list the caller passes in and shares by
 * reference. Pages are appended by notifyDataSetChanged(View) and trimmed past a position by
 * removeView. getItemPosition makes the pager rebuild every page after each change, and getView
 * hands a held view back by index.
 */
package com.ixteria.video_plugin.resource.organizestructure.view.viewadpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixteria.video_plugin.resource.organizestructure.view.viewpager.PagerAdapter;
import com.kilo.ecs.CLog;

import java.util.List;

/**
 * 资源树列表适配器
 */
public class ResourceContentPagerAdapter extends PagerAdapter {
    private static final String TAG = "ResourceContentPagerAdapter";

    private final List<View> mResourceContentList;
    private final Context mContext;

    public ResourceContentPagerAdapter(Context context, List<View> resourceContentList) {
        mContext = context;
        mResourceContentList = resourceContentList;
    }

    @Override
    public int getCount() {
        return mResourceContentList == null ? 0 : mResourceContentList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mResourceContentList.get(position);

        // A view may still be attached to an earlier container, and addView throws for a child
        // that already has a parent, so it is detached first; this removes every child of that old
        // parent, not only this view.
        ViewGroup viewParent = (ViewGroup) view.getParent();
        if (viewParent != null) {
            viewParent.removeAllViews();
        }

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 位置无效，强制刷新
        return -2;
    }

    public void notifyDataSetChanged(View resourceListView) {
        if (mResourceContentList != null) {
            mResourceContentList.add(resourceListView);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取指定索引的view
     *
     * @param index
     * @return
     */
    public View getView(int index) {
        // An index outside the list throws instead of returning null; null comes back only when no
        // list was given.
        return mResourceContentList == null ? null : mResourceContentList.get(index);

    }

    /**
     * 删除指定位置以上的资源列表
     *
     * @param pagePosition
     */
    public void removeView(int pagePosition) {
        if (mResourceContentList != null) {
            CLog.d(TAG, "removeView()::pagePosition:" + pagePosition);
            int totalCount = mResourceContentList.size();
            CLog.d(TAG, "removeView()::totalCount:" + totalCount);

            // Removes from the end so the indexes still being read stay valid; with size 4 and
            // pagePosition 2, only index 3 is removed, and with size 3 nothing changes and no
            // refresh is sent.
            if (totalCount > pagePosition + 1) {
                for (int i = totalCount - 1; i > pagePosition; i--) {
                    mResourceContentList.remove(i);
                }
                notifyDataSetChanged();
            }

        }
    }

    public int getTotalCount() {
        return mResourceContentList == null ? 0 : mResourceContentList.size();
    }

}
