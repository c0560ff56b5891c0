/*
 * Supplies a pager with prebuilt organization-name views from a list the caller passes in, and
 * highlights the one at the current position. instantiateItem tags each view with its index, so
 * changeTextViewColor can compare it against mCurrentPosition, and setCurrentItem restyles every
 * view when the selection moves. Pages are appended one at a time with notifyDataSetChanged(View)
 * and trimmed from the end with removeView. getItemPosition makes the pager rebuild all pages
 * after each change.
 */
package com.ixteria.video_plugin.resource.organizestructure.view.viewadpater;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.resource.organizestructure.view.viewpager.PagerAdapter;
import com.kilo.ecs.CLog;

import java.util.List;

/**
 * 资源树组织名称适配器
 */
public class OrganizeNamePagerAdapter extends PagerAdapter {
    private static final String TAG = "OrganizeNamePagerAdapter";

    /**
     * Held by reference from the constructor, so adds and removals made here also change the list
     * the caller passed in.
     */
    private final List<View> mOrganizeNameList;
    private final Context mContext;
    //当前资源树的位置,默认为0
    private int mCurrentPosition = 0;

    public OrganizeNamePagerAdapter(Context context, List<View> resourceContentList) {
        mContext = context;
        mOrganizeNameList = resourceContentList;
    }

    @Override
    public int getCount() {
        return mOrganizeNameList == null ? 0 : mOrganizeNameList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mOrganizeNameList.get(position);
        // The tag is the index that changeTextViewColor compares with the selected position; a
        // view that has never been instantiated has no tag and is styled as unselected.
        view.setTag(position);
        changeTextViewColor(view, mCurrentPosition);
        container.addView(view);
        return view;
    }

    /**
     * 修改TextView的字体和颜色
     *
     * @param view
     * @param selectedPosition 当前的位置
     */
    private void changeTextViewColor(View view, int selectedPosition) {
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.resource_window_organize_name_tv);
            // Selected text is blue at size 16; any other text is size 13, black in portrait and
            // white in landscape, judged from the view's current configuration.
            if (view.getTag() != null && (int) view.getTag() == selectedPosition) {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.resource_blue_color));
                textView.setTextSize(16);
            } else {
                boolean isLand = view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (!isLand) {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.resource_black_color));
                } else {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                }

                textView.setTextSize(13);
            }

        }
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

    /**
     * Does not move the pager: it only records the position for later instantiateItem calls and
     * restyles every held view at once.
     */
    public void setCurrentItem(int position) {
        mCurrentPosition = position;
        if (mOrganizeNameList != null) {
            //调用所有视图，为了改变 字体颜色和大小
            for (View view : mOrganizeNameList) {
                changeTextViewColor(view, position);
            }
        }
    }

    /**
     * 添加数据后刷新界面
     *
     * @param addView
     */
    public void notifyDataSetChanged(View addView) {
        if (mOrganizeNameList != null) {
            mOrganizeNameList.add(addView);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除数据后更新界面
     *
     * @param pagePosition
     */
    public void removeView(int pagePosition) {
        CLog.d(TAG, "removeView()::pagePosition:" + pagePosition);

        if (mOrganizeNameList != null) {
            int totalCount = mOrganizeNameList.size();
            CLog.d(TAG, "removeView()::totalCount:" + totalCount);
            // Keeps indexes 0..pagePosition and removes from the end so the remaining indexes stay
            // valid; e.g. size 5 and pagePosition 1 removes 4, 3, then 2. If nothing lies past
            // pagePosition, the list is not changed and no refresh is sent.
            if (totalCount > pagePosition + 1) {
                for (int i = totalCount - 1; i > pagePosition; i--) {
                    mOrganizeNameList.remove(i);
                }
                notifyDataSetChanged();
            }

        }
    }

    public int getTotalCount() {
        return mOrganizeNameList != null ? mOrganizeNameList.size() : 0;
    }
}
