/*
 * Backs a horizontal list of recently played cameras, showing each entry's snapshot, name and a
 * playing indicator. The adapter works on the list passed to its constructor, reordering and
 * trimming it in place, and keeps a separate list of camera IDs that are marked as playing; an
 * entry shows its indicator when its ID is in that list. Playing a camera moves it to the front
 * through notifyDataSetChanged(RecentPlayDao), while cleanStatus and removeData clear marks, and
 * getView rebinds every row from these two lists.
 */
package com.ixteria.video_plugin.base.customerview.recentplay;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.database.RecentPlayDao;
import com.kilo.ecs.CLog;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * CustomerHorizonListviewAdapter
 * 最近播放列表部分
 */
public class CustomerHorizonListviewAdapter extends BaseAdapter {

    private static final String TAG = "CustomerHorizonListviewAdapter";

    /**
     * Memory and disk caches are switched off in the constructor, so each display call loads the
     * image from its path again, with the same placeholder shown while loading and on failure.
     */
    private final BitmapUtils mBitmapUtils;
    
    /**
     * Holds camera IDs, not positions, and each ID here is treated as playing. New plays are
     * appended, except the first entry of an empty list, which goes in at index 0.
     */
    private List<String> mSelectPosition = new ArrayList<>();
    
    /**
     * The last row view bound with a visible indicator; it lets a replay refresh that row's image
     * and lets cleanStatus hide its indicator without a full rebind.
     */
    private View mSelectView;

    /**
     * The caller's list object itself, not a copy, so every add, remove and clear below changes it
     * directly.
     */
    private final List<RecentPlayDao> mRecentPlayDaoList;

    private final LayoutInflater layoutInflater;

    public CustomerHorizonListviewAdapter(Context context, List<RecentPlayDao> recentPlayDaoList) {
        mRecentPlayDaoList = recentPlayDaoList;
        // The context must be a FragmentActivity, otherwise this cast throws.
        layoutInflater = ((FragmentActivity) context).getLayoutInflater();
        mBitmapUtils = new BitmapUtils(context);

        mBitmapUtils.configMemoryCacheEnabled(false)
                .configDefaultLoadFailedImage(R.mipmap.recentplay_default_laod)    //图片加载失败
                .configDefaultLoadingImage(R.mipmap.recentplay_default_laod)       //默认图片加载之前的图片
                .configDiskCacheEnabled(false);
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the list view shows no rows instead of failing.
        return mRecentPlayDaoList == null ? 0 : mRecentPlayDaoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecentPlayDaoList == null ? null : mRecentPlayDaoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then reused; the holder stored as the tag avoids repeated
        // view lookups when a row is rebound.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.include_playback_recent_items, null);
            viewHolder.contentPicIV = (ImageView) convertView.findViewById(R.id.playback_recent_item_img);
            viewHolder.playStatusIV = (TextView) convertView.findViewById(R.id.playback_recent_item_live_img);
            viewHolder.cameraNameTV = (TextView) convertView.findViewById(R.id.playback_recent_item_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RecentPlayDao recentPlayDao = (RecentPlayDao) getItem(position);

        if(recentPlayDao != null) {
            CLog.d(TAG, "getView()::imagePath:" + recentPlayDao.getImagePath());
            mBitmapUtils.clearMemoryCache();
            mBitmapUtils.display(viewHolder.contentPicIV, recentPlayDao.getImagePath());
            viewHolder.cameraNameTV.setText(recentPlayDao.getName());

            // The indicator is set on every bind in both directions because a reused row may still
            // show the state of another camera.
            if(mSelectPosition.contains(recentPlayDao.getCameraID())) {
                //已选中的摄像机代表正在播放
                viewHolder.playStatusIV.setVisibility(View.VISIBLE);
                mSelectView = convertView;
            } else {
                viewHolder.playStatusIV.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView contentPicIV;
        public TextView playStatusIV;
        public TextView cameraNameTV;    //摄像机名称
    }



    /**
     * [点击条目时先清除播放状态]
     */
    public RecentPlayDao onItemClick(View view, int position) {
        // All playing marks are cleared before the entry is returned; the view argument is not
        // used.
        cleanStatus();

        return mRecentPlayDaoList.get(position);
    }

    /**
     * Unlike the two-argument version, this leaves the playing marks as they are.
     */
    public RecentPlayDao onItemClick(int position) {
        return mRecentPlayDaoList.get(position);
    }

    public void notifyDataSetChanged(List<RecentPlayDao> recentPlayDaoList) {
        CLog.d(TAG, "notifyDataSetChanged()::第一次更新列表数据");
        // If either list is null nothing changes, and the playing IDs are kept even when the new
        // data no longer contains them.
        if(mRecentPlayDaoList == null || recentPlayDaoList == null) {
            return;
        }
        // Clearing and refilling keeps the same list object that the constructor received.
        mRecentPlayDaoList.clear();
        mRecentPlayDaoList.addAll(recentPlayDaoList);
        notifyDataSetChanged();
    }

    /**
     * Unmarks the camera and moves its entry to the index equal to the number of still-playing
     * cameras, or to the end when the list is shorter. For example, with two playing it lands at
     * index 2. The entry stays in the list, and
     * nothing moves if the camera is absent.
     */
    public void removeData(RecentPlayDao recentPlayDao) {
        // A null camera is ignored.
        if(recentPlayDao == null || mSelectPosition == null) {
            return;
        }
        // Only the first matching ID is removed, and the loop stops right after removing, so the
        // list is not iterated further once it has changed.
        for(String cameraID : mSelectPosition) {
            if(cameraID.equals(recentPlayDao.getCameraID())) {
                mSelectPosition.remove(cameraID);
                break;
            }
        }
        // The refresh is requested before the entry is moved, so the hidden indicator shows now
        // but the new order only appears on a later refresh.
        notifyDataSetChanged();

        if(mRecentPlayDaoList != null) {
            RecentPlayDao tmpRecentPlayDao = null;
            for(RecentPlayDao recentPlayDaoLast : mRecentPlayDaoList) {
                if(recentPlayDaoLast.getCameraID().equals(recentPlayDao.getCameraID())) {
                    tmpRecentPlayDao = recentPlayDaoLast;
                    break;
                }
            }
            if(tmpRecentPlayDao != null) {
                mRecentPlayDaoList.remove(tmpRecentPlayDao);
                if(mSelectPosition != null) {
                    // 移到仍在播放的条目之后
                    mRecentPlayDaoList.add(Math.min(mSelectPosition.size(), mRecentPlayDaoList.size()), tmpRecentPlayDao);
                }
            }
        }
    }

    /**
     * Records that a camera is playing, in three cases: an empty list gets the entry and its mark;
     * a camera already marked is moved to the front and the held row's image is refreshed; any
     * other camera has its old entry removed, is inserted at the front and marked, and the list is
     * trimmed to ten.
     */
    public void notifyDataSetChanged(RecentPlayDao recentPlayDao) {
        if(recentPlayDao == null || mRecentPlayDaoList == null) {
            CLog.d(TAG, "notifyDataSetChanged() fail");
            return ;
        }
        CLog.d(TAG, "notifyDataSetChanged() start:" + recentPlayDao.getCameraID());

        if(mRecentPlayDaoList.size() <= 0) {
            mRecentPlayDaoList.add(recentPlayDao);
            mSelectPosition.add(0, recentPlayDao.getCameraID());
            notifyDataSetChanged();
            return;
        }

        if(mSelectPosition.contains(recentPlayDao.getCameraID())) {
            // 重复播放摄像机
            for(RecentPlayDao recentPlayDaoLast : mRecentPlayDaoList) {
                if(recentPlayDaoLast != null && recentPlayDaoLast.getCameraID() != null && recentPlayDaoLast.getCameraID().equals(recentPlayDao.getCameraID())) {
                    mRecentPlayDaoList.remove(recentPlayDaoLast);
                    break;
                }
            }
            // Re-adding at index 0 also replaces the stored entry with the new object, so a new
            // image path is picked up.
            mRecentPlayDaoList.add(0, recentPlayDao);

            // The held row gets the new image at once, before the full rebind below.
            if(mSelectView != null && mSelectPosition.contains(recentPlayDao.getCameraID())) {
                ViewHolder viewHolder = (ViewHolder) mSelectView.getTag();
                mBitmapUtils.display(viewHolder.contentPicIV, recentPlayDao.getImagePath());
                CLog.d(TAG, "notifyDataSetChanged() getImagePath:" + recentPlayDao.getImagePath());
            } else {
                mSelectView = null;
            }

            notifyDataSetChanged();
        } else {
            if(!mRecentPlayDaoList.isEmpty()) {
                for(RecentPlayDao recentPlayDaoLast : mRecentPlayDaoList) {
                    if(recentPlayDaoLast != null && recentPlayDaoLast.getCameraID() != null && recentPlayDaoLast.getCameraID().equals(recentPlayDao.getCameraID())) {
                        mRecentPlayDaoList.remove(recentPlayDaoLast);
                        break;
                    }
                }
                mRecentPlayDaoList.add(0, recentPlayDao);
            } else {
                mRecentPlayDaoList.add(0, recentPlayDao);
            }
            // Appended rather than inserted, so cameras already marked keep their order in the ID
            // list.
            mSelectPosition.add(recentPlayDao.getCameraID());

            // 最多保留 10 条最近播放记录
            while (mRecentPlayDaoList.size() > 10) {
                mRecentPlayDaoList.remove(mRecentPlayDaoList.size()-1);
            }
            notifyDataSetChanged();
        }
    }

    public void cleanStatus() {
        if(!mSelectPosition.isEmpty()) {
            mSelectPosition.clear();
        }

        // Only the held row is hidden directly and no refresh is requested, so other rows keep
        // their indicator until they are rebound.
        if(mSelectView != null) {
            ViewHolder viewHolder = (ViewHolder) mSelectView.getTag();
            if(viewHolder != null) {
                viewHolder.playStatusIV.setVisibility(View.INVISIBLE);
            }
            mSelectView = null;
        }
    }

    /**
     * Removes just this ID without a refresh; the row's indicator changes only on its next rebind.
     */
    public void cleanStatus(String cameraID) {
        if(mSelectPosition.contains(cameraID)) {
            mSelectPosition.remove(cameraID);
        }
    }

    public int getSelectItemPosition() {
        // Returns 0 whenever any camera is marked and -1 otherwise, wherever the playing entries
        // sit in the list.
        return mSelectPosition.isEmpty() ? -1 : 0;
    }
}
