/*
 * Backs a ListView of collection entries whose data type is 1 (group) or 2 (camera), binding each
 * into a recycled row holder. The caller's list is kept by reference and changed in place by
 * notifyDataSetChanged(list, method), which replaces or appends according to the load code. An
 * optional CollectConfig puts rows into edit mode, where the icon on the right shows a checked or
 * unchecked delete mark keyed by row position, and tapping a camera row's icon toggles that
 * position. invalidateView then removes every selected position from the list and clears the
 * selection.
 */
package com.ixteria.video_plugin.resource.collectpackage.view.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.resource.collectpackage.bean.CollectConfig;
import com.ixteria.video_plugin.resource.collectpackage.bean.CollectResourceInfo;
import com.ixteria.video_plugin.resource.collectpackage.view.intf.ICollectCameraDialog;
import com.ixteria.video_plugin.resource.organizestructure.view.CameraInfoShowDialog;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnCameraInfoShowClickListener;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnResourceClickListener;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 收藏组明细 ListView 适配器
 */

public class CollectPackageListViewAdapter extends BaseAdapter
{
    private final static String TAG = "ResourceListViewAdapter";

    /*****************************************私有成员变量*********************************************/
    private List<ViewHolder> mViewHolders                                    = null;
    /**
     * Assigned straight from the constructor argument, so notifyDataSetChanged and invalidateView
     * change the caller's own list object.
     */
    private final List<CollectResourceInfo> mCollectResourceInfoList;
    private final Context mContext;

    /**
     * Receives the camera id when a camera row's icon is tapped outside edit mode; while it is
     * null such taps do nothing.
     */
    private OnCameraInfoShowClickListener mCameraInfoShowClickListener;

    /**
     * Used only to pass on to CameraInfoShowDialog.builder in showCameraDetailInfo, as is the
     * click listener below.
     */
    private final View mStandardView;
    private final OnResourceClickListener mResourceClickListener;
    /**
     * Null, or a config whose edit status is off, means normal mode; its selection keys are row
     * positions, not item ids.
     */
    private CollectConfig mCollectConfig;


    /**
     * 收藏组明细 ListView 适配器
     * @param context
     * @param collectResourceInfoList
     */
    public CollectPackageListViewAdapter(Context context, List<CollectResourceInfo> collectResourceInfoList, View standardView,
                                         OnResourceClickListener clickListener)
    {
        mContext = context;
        mCollectResourceInfoList = collectResourceInfoList;
        mStandardView = standardView;
        mResourceClickListener = clickListener;

        mViewHolders = new ArrayList<ViewHolder>();
    }

    @Override
    public int getCount()
    {
        // A null list reports zero rows, so the ListView draws nothing.
        return (mCollectResourceInfoList == null)?0:mCollectResourceInfoList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return (mCollectResourceInfoList == null)? null:mCollectResourceInfoList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an item's id changes when rows before it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        CLog.d(TAG, "getView()::position:" + position);
        //获取ViewHolder
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.resource_content_listview_item, null);

            viewHolder.resourceTypeIV = (ImageView) convertView.findViewById(R.id.resource_type_img);
            viewHolder.resourceNameTV = (TextView) convertView.findViewById(R.id.resource_name_tv);
            viewHolder.resourceInfoIV = (ImageView) convertView.findViewById(R.id.resource_detailInfo_img);
            viewHolder.resourceNumTV = (TextView) convertView.findViewById(R.id.resource_number_tv);
            // Storing the holder as the row's tag lets recycled rows skip the findViewById lookups
            // in the else branch.
            convertView.setTag(viewHolder);
            mViewHolders.add(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each bind rewrites the icons, text and icon listener because a recycled row may still
        // show a previous item's state.
        setDataToView(viewHolder, position);

        return convertView;
    }

    private void setDataToView(ViewHolder viewHolder, final int position)
    {
        CLog.d(TAG, "setDataToView()");
        if ((null == viewHolder) || (null == mCollectResourceInfoList))
        {
            return;
        }

        // Data type 1 is drawn as a group row and 2 as a camera row; any other value leaves the
        // row's views as they were.
        CollectResourceInfo collectResourceInfo = mCollectResourceInfoList.get(position);
        if (collectResourceInfo != null)
        {
            // 1：收藏组，2：收藏摄像机
            switch (collectResourceInfo.getDataType())
            {
                case 1:
                    changeGroupInfoStatus(viewHolder, collectResourceInfo, position);
                    break;
                case 2:
                    changeCameraInfoStatus(viewHolder, collectResourceInfo, position);
                    break;
            }
        }
        else
        {
            CLog.e(TAG, "controlUnitInfo is null");
        }
    }

    private void changeGroupInfoStatus(ViewHolder viewHolder, CollectResourceInfo collectResourceInfo, final int position)
    {
        //显示图片
        viewHolder.resourceNameTV.setText(collectResourceInfo.getGroupName());
        viewHolder.resourceTypeIV.setImageResource(R.mipmap.resource_organize);
        // Group rows clear the tag and listener a camera row may have set, so a row recycled from
        // a camera stops opening camera details; tapping a group's icon does nothing, even in edit
        // mode.
        viewHolder.resourceInfoIV.setTag(null);
        viewHolder.resourceInfoIV.setOnClickListener(null);
        viewHolder.resourceInfoIV.setClickable(false);
        //显示收藏按钮
        if ((mCollectConfig != null) && mCollectConfig.isEditStatus())
        {
            // The checked mark shows when this row's position is a key in the selection.
            if (mCollectConfig.containsKey(position))
            {
                viewHolder.resourceInfoIV.setImageResource(R.mipmap.collect_camera_delete_checked);
            }
            else
            {
                viewHolder.resourceInfoIV.setImageResource(R.mipmap.collect_camera_delete_unchecked);
            }
        }
        else
        {
            viewHolder.resourceInfoIV.setImageResource(R.mipmap.resource_arrow);
        }
    }

    private void changeCameraInfoStatus(ViewHolder viewHolder, CollectResourceInfo collectResourceInfo, final int position)
    {
        viewHolder.resourceNameTV.setMaxLines(1);
        viewHolder.resourceNameTV.setText(collectResourceInfo.getName());
        //显示图片
        if (collectResourceInfo.getCascadeFlag() == CameraInfo.NCG_CAMERA)
        {
            if (collectResourceInfo.getIsOnline())
            {
                viewHolder.resourceTypeIV.setImageResource(R.mipmap.resource_camera_normal_ncg);
            }
            else
            {
                viewHolder.resourceTypeIV.setImageResource(R.mipmap.resource_camera_disable_ncg);
            }
        }
        else
        {
            if (collectResourceInfo.getIsOnline())
            {
                viewHolder.resourceTypeIV.setImageResource(R.mipmap.resource_camera_normal);
            }
            else
            {
                viewHolder.resourceTypeIV.setImageResource(R.mipmap.resource_camera_disable);
            }
        }

        // The cast requires the icon's parent in the row layout to be a RelativeLayout; camera
        // rows then get a right margin read from resources.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.resourceInfoIV.getLayoutParams();
        params.setMargins(0, 0, (int) mContext.getResources().getDimension(R.dimen.resourceInfoIV_marginRight), 0);
        viewHolder.resourceInfoIV.setLayoutParams(params);

        if ((mCollectConfig != null) && mCollectConfig.isEditStatus())
        {
            if (mCollectConfig.containsKey(position))
            {
                viewHolder.resourceInfoIV.setImageResource(R.mipmap.collect_camera_delete_checked);
            }
            else
            {
                viewHolder.resourceInfoIV.setImageResource(R.mipmap.collect_camera_delete_unchecked);
            }
        }
        else
        {
            viewHolder.resourceInfoIV.setImageResource(R.mipmap.resource_camerainfo);
        }
        //设置图标TAG
        viewHolder.resourceInfoIV.setTag(collectResourceInfo);
        viewHolder.resourceInfoIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //是否为编辑状态
                if ((mCollectConfig != null) && mCollectConfig.isEditStatus())
                {
                    // getItem rereads the item from the list at click time, and the toggle ends
                    // with a redraw that flips the checked icon.
                    selectItemToDelete(position, (CollectResourceInfo) getItem(position));
                }
                else
                {
                    CollectResourceInfo tempCollectResourceInfo = (CollectResourceInfo) viewHolder.resourceInfoIV.getTag();
                    if ((null != mCameraInfoShowClickListener) && (null != tempCollectResourceInfo))
                    {
                        // Only the camera id is handed over; fetching and showing the detail is
                        // left to the listener.
                        mCameraInfoShowClickListener.getCameraDetailInfo(tempCollectResourceInfo.getId());
                    }
                }
            }
        });

        // Camera rows show no count text; clearing it removes text left over from a recycled row.
        viewHolder.resourceNumTV.setText("");
    }

    public void showCameraDetailInfo(CameraInfo cameraInfo)
    {
        CameraInfoShowDialog.builder(mContext, cameraInfo, mStandardView, mResourceClickListener);
    }

    /**
     * 通知数据改变
     * @param collectResourceInfoList
     */
    public void notifyDataSetChanged(List<CollectResourceInfo> collectResourceInfoList, int method)
    {
        // A null list empties the rows on first load or refresh, but a null load-more page leaves
        // the current rows untouched.
        if (collectResourceInfoList == null)
        {
            CLog.e(TAG, TAG + " notifyDataSetChanged()::fail controlUnitInfoList is null");
            if (method != ICollectCameraDialog.LOAD_MORE_DATA)
            {
                mCollectResourceInfoList.clear();
                notifyDataSetChanged();
            }
            return;
        }

        if (mCollectResourceInfoList != null)
        {
            CLog.d(TAG, TAG + " notifyDataSetChanged()");
            // For example, 20 rows plus a 10-item LOAD_MORE_DATA page gives 30 rows, while the
            // same page sent as REFRESH_DATA gives 10; an unknown code changes nothing yet still
            // redraws.
            switch (method)
            {
                case ICollectCameraDialog.FIRST_LOAD_DATA:
                case ICollectCameraDialog.REFRESH_DATA:
                    mCollectResourceInfoList.clear();
                    mCollectResourceInfoList.addAll(collectResourceInfoList);
                    break;
                case ICollectCameraDialog.LOAD_MORE_DATA:
                    mCollectResourceInfoList.addAll(collectResourceInfoList);
                    break;
            }
            // Calls the BaseAdapter overload with no arguments, which tells the ListView to rebind
            // its visible rows.
            this.notifyDataSetChanged();
        }
        else
        {
            CLog.e(TAG, "notifyDataSetChanged() is null");
        }
    }

    /**
     * 通过位置获取到对应的摄像机信息
     * @param position
     * @return
     */
    public CollectResourceInfo getCollectResourceInfo(int position)
    {
        if (mCollectResourceInfoList != null)
        {
            // List.get throws IndexOutOfBoundsException for a position outside the list.
            return mCollectResourceInfoList.get(position);
        }

        return null;
    }

    /**
     * 编辑状态改变
     * @param collectConfig
     */
    public void changeToDeleteCollectCameraStatus(CollectConfig collectConfig)
    {
        // This and changeToNormalCollectCameraStatus do the same thing; the mode shown depends on
        // the config's edit status, not on which method is called.
        mCollectConfig = collectConfig;
        notifyDataSetChanged();
    }

    /**
     * 正常状态改变
     * @param collectConfig
     */
    public void changeToNormalCollectCameraStatus(CollectConfig collectConfig)
    {
        mCollectConfig = collectConfig;
        notifyDataSetChanged();
    }

    /**
     * 摄像机明细信息显示
     * @param onCameraInfoShowClickListener
     */
    public void setOnCameraInfoShowClickListener(OnCameraInfoShowClickListener onCameraInfoShowClickListener)
    {
        mCameraInfoShowClickListener = onCameraInfoShowClickListener;
    }

    /**
     * Toggles membership: a selected position is removed, an unselected one is added with its
     * item, and either null check returns before any redraw.
     */
    public void selectItemToDelete(final int position, CollectResourceInfo collectResourceInfo)
    {
        if (collectResourceInfo == null)
        {
            CLog.d(TAG, "selectItemToDelete()::collectResourceInfo is null");
            return;
        }

        if (mCollectConfig == null)
        {
            CLog.d(TAG, "selectItemToDelete()::mCollectConfig() is null");
            return;
        }

        if (mCollectConfig.containsKey(position))
        {
            CLog.d(TAG, "selectItemToDelete()::remove tag:" + position);
            mCollectConfig.removeSelectResourceInfo(position);
        }
        else
        {
            CLog.d(TAG, "selectItemToDelete()::add tag:" + position);
            mCollectConfig.addSelectResourceInfo(collectResourceInfo, position);
        }
        notifyDataSetChanged();
    }

    public void setCollectConfig(CollectConfig collectConfig)
    {
        // Unlike the two status-change methods, this stores the config without redrawing, so
        // visible rows keep their old icons until the next refresh.
        mCollectConfig = collectConfig;
    }

    /**
     * Returns the row count after removal: 0 with no list, and the unchanged size when no config
     * is given or nothing is selected.
     */
    public int invalidateView(CollectConfig collectConfig)
    {
        if (mCollectResourceInfoList == null)
        {
            return 0;
        }

        if (collectConfig == null)
        {
            return mCollectResourceInfoList.size();
        }

        Map<Integer, CollectResourceInfo> collectResourceInfoHashMap =  collectConfig.getCollectResourceInfoMap();
        if ((collectResourceInfoHashMap != null) && (collectResourceInfoHashMap.size() > 0))
        {
            // 从大到小删除，避免删除后后续位置发生偏移
            List<Integer> positions = new ArrayList<Integer>(collectResourceInfoHashMap.keySet());
            // For example, with 5 rows and selections {1, 3}, index 3 and then index 1 are
            // removed, leaving 3 rows; in ascending order, removing 1 first would shift old row 4
            // to index 3 and delete it instead.
            Collections.sort(positions, Collections.<Integer>reverseOrder());
            Iterator<Integer> it = positions.iterator();
            while (it.hasNext())
            {
                int position = it.next();
                // Positions at or past the current size are skipped instead of throwing, for
                // example when the list shrank after they were selected.
                if (mCollectResourceInfoList.size() > position)
                {
                    CLog.d(TAG, "invalidateView()::position:" + position);
                    mCollectResourceInfoList.remove(position);
                }
            }
            // Clearing after removal keeps old positions from marking the rows that shifted into
            // them as checked.
            collectConfig.clearSelectResourceInfos();
            notifyDataSetChanged();
            return mCollectResourceInfoList.size();
        }

        return mCollectResourceInfoList.size();
    }

    /**
     * ViewHolder 类：用于填充ListView的Item 数据类
     */
    private class ViewHolder
    {
        public ImageView resourceTypeIV;
        public TextView resourceNameTV;
        public ImageView resourceInfoIV;       // 资源明细信息按钮
        public TextView resourceNumTV;
    }
}
