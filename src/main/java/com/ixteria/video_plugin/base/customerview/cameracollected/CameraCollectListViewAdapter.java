/*
 * Backs the group picker list, where item 0 is the add-group entry (add icon shown, name not
 * indented) and later items are indented group names. It tracks one selected row by its position
 * and the row view last seen for it. getView shows the select icon on the matching position and
 * remembers that view. selectItem flips the icons directly on row views without a full redraw, and
 * initSelectItem clears the selection and redraws. The list-taking notifyDataSetChanged appends
 * groups to the caller's list in place, so that list is shared with the caller.
 */
package com.ixteria.video_plugin.base.customerview.cameracollected;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.bean.GroupInfo;
import com.kilo.ecs.CLog;

import java.util.List;

/**
 * className      : CameraCollectListViewAdapter<br>
 */

public class CameraCollectListViewAdapter extends BaseAdapter {


     public CameraCollectListViewAdapter(Context context, List<GroupInfo> groupInfoList) {
         mContext = context;
        mInflate = LayoutInflater.from(mContext);
        mGroupList = groupInfoList;
        // -1 matches no row, so nothing starts selected.
        mLastSelectPosition = -1;
    }
    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return mGroupList == null ? 0 : mGroupList.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns null only for a null list; any other out-of-range position is passed straight to
        // List.get.
        return mGroupList == null ? null : mGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView with its tagged ViewHolder when given, then resets every per-position
     * state (add icon, select icon, margin) because a recycled row may still show another
     * position's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = mInflate.inflate(R.layout.group_layout_item,null);
            viewHolder.mGroupAddIV = (ImageView)convertView.findViewById(R.id.group_item_add_img);
            viewHolder.mGroupItemSelectIV = (ImageView)convertView.findViewById(R.id.group_item_select_iv);
            viewHolder.mGroupNameTV = (TextView) convertView.findViewById(R.id.group_item_name_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
         GroupInfo groupInfo = (GroupInfo)getItem(position);
        // A null entry leaves the recycled row's old name text in place.
        if(groupInfo != null){
            CLog.d(TAG,"getView():groupInfo.name:" + groupInfo.getGroupName());
            viewHolder.mGroupNameTV.setText(groupInfo.getGroupName());
        }
        if(position == 0){
            viewHolder.mGroupAddIV.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mGroupAddIV.setVisibility(View.GONE);
        }
        // Records the drawn row as the selected view so that a later selectItem can hide its icon
        // directly.
        if(position == mLastSelectPosition){
            viewHolder.mGroupItemSelectIV.setVisibility(View.VISIBLE);
            mLastSelectView = convertView;
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
            // not a row is selected.
            viewHolder.mGroupItemSelectIV.setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) viewHolder.mGroupNameTV.getLayoutParams();
        // Item 0 has no left margin; every other row gets the dimension resource indent.
        if(position == 0){
            layoutParam.setMargins(0, 0, 0, 0);
        }else{
           layoutParam.setMargins((int)mContext.getResources().getDimension(R.dimen.group_item_name_tv_marginLeft), 0, 0, 0);
        }
        return convertView;
    }
    private class ViewHolder{
        public ImageView mGroupAddIV;
        public ImageView mGroupItemSelectIV;
        public TextView mGroupNameTV;
    }
    private static final String TAG = "CameraCollectListViewAdapter";
    private final Context mContext;
    private final LayoutInflater mInflate;
    private final List<GroupInfo> mGroupList;
    /**
     * Paired with mLastSelectPosition; selectItem reads its ViewHolder tag to clear the old icon.
     */
    private View mLastSelectView;
    private int mLastSelectPosition;
    /**
     * Resets the selection to nothing; the redraw hides any select icon that is still showing.
     */
    public void initSelectItem(){
        mLastSelectView = null;
        mLastSelectPosition = -1;
        notifyDataSetChanged();
    }
    /**
     * Hides the previous row's icon only when a different position is chosen; choosing the same
     * position again changes nothing. For example, with row 2 selected, selectItem(v, 3) hides row
     * 2's icon, shows v's icon and returns item 3. It returns the item at position even when that
     * item is unchanged.
     */
    public GroupInfo selectItem(View selectView,int position){
        if(mLastSelectView != null){
            if(position != mLastSelectPosition){
                ViewHolder viewHolder = (ViewHolder) mLastSelectView.getTag();
                viewHolder.mGroupItemSelectIV.setVisibility(View.INVISIBLE);
            }
        }

        if(position != mLastSelectPosition) {
            mLastSelectView = selectView;
            mLastSelectPosition = position;
            ViewHolder viewHolder = (ViewHolder) mLastSelectView.getTag();
            if (viewHolder != null) {
                viewHolder.mGroupItemSelectIV.setVisibility(View.VISIBLE);
            }
        }
        return (GroupInfo)getItem(position);
    }

    /**
     * Appends to the list the adapter was built with, then redraws; with a null list nothing is
     * added.
     */
    public void notifyDataSetChanged(List<GroupInfo> groupLists){
        if(mGroupList != null){
            mGroupList.addAll(groupLists);
            notifyDataSetChanged();
        }
    }
}
