/*
 * Backs the camera search-result list. getView draws each control unit's icon, name and info
 * button, and a tap on the button sends that unit's id to the detail-info listener. New results
 * come in through notifyDataSetChanged(list, method), which replaces the rows or, for load-more,
 * appends to them. getControlUnitInfo turns a list position that counts a header row back into a
 * data entry, and showCameraInfo opens the detail dialog for a CameraDetailInfo.
 */
package com.ixteria.video_plugin.resource.organizestructure.view.viewadpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.view.CameraInfoShowDialog;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.ICameraSearchDialog;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnCameraInfoShowClickListener;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnResourceClickListener;

import java.util.List;

/**
 * 摄像机搜索结果列表适配器
 */
public class SearchListViewAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's list object is kept, not copied, so every clear and addAll below also changes
     * the caller's list.
     */
    private final List<ControlUnitInfo> mControlUnitInfoList;
    private final View mStandardView;
    private final OnResourceClickListener mResourceClickListener;
    /**
     * May stay null; a tap on the info button then does nothing.
     */
    private OnCameraInfoShowClickListener mCameraInfoShowClickListener;
    /**
     * When false, the info button is set INVISIBLE rather than GONE, so it keeps its space and
     * names stay aligned across rows.
     */
    private boolean showDetail;

    public SearchListViewAdapter(Context context, List<ControlUnitInfo> controlUnitInfoList, View standardView,
                                 OnResourceClickListener resourceClickListener) {
        mContext = context;
        mControlUnitInfoList = controlUnitInfoList;
        mStandardView = standardView;
        mResourceClickListener = resourceClickListener;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public void setOnCameraInfoShowClickListener(OnCameraInfoShowClickListener listener) {
        mCameraInfoShowClickListener = listener;
    }

    @Override
    public int getCount() {
        return mControlUnitInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mControlUnitInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the rows' order, not the items, once the
        // data is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view in the row is set again below and a reused row keeps
        // nothing from its previous item.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.resource_content_listview_item, null);
        }
        final ControlUnitInfo info = mControlUnitInfoList.get(position);
        ImageView typeIV = (ImageView) convertView.findViewById(R.id.resource_type_img);
        // Two tests choose among four icons: cascade flag for the icon style, online state for the
        // enabled or disabled look.
        if (info.getCascadeFlag() == CameraInfo.NCG_CAMERA) {
            typeIV.setImageResource(info.getIsOnline() ? R.mipmap.resource_camera_normal_ncg : R.mipmap.resource_camera_disable_ncg);
        } else {
            typeIV.setImageResource(info.getIsOnline() ? R.mipmap.resource_camera_normal : R.mipmap.resource_camera_disable);
        }
        TextView nameTV = (TextView) convertView.findViewById(R.id.resource_name_tv);
        nameTV.setMaxLines(1);
        nameTV.setText(info.getName());
        ((TextView) convertView.findViewById(R.id.resource_number_tv)).setText("");
        ImageView infoIV = (ImageView) convertView.findViewById(R.id.resource_detailInfo_img);
        infoIV.setImageResource(R.mipmap.resource_camerainfo);
        infoIV.setVisibility(showDetail ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on each bind and captures this row's info, so a tap reports the
        // item now shown, not the one the view was first built for.
        infoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the rows were drawn still
                // takes effect.
                if (mCameraInfoShowClickListener != null) {
                    mCameraInfoShowClickListener.getCameraDetailInfo(info.getId());
                }
            }
        });
        return convertView;
    }

    /**
     * @param position 列表中的位置；列表头部占位置 0，所以第一项为 1。越界返回 null
     */
    public ControlUnitInfo getControlUnitInfo(int position) {
        // Position 1 maps to index 0. Position 0, the header, and any position past size give
        // null, e.g. size 20 and position 21 gives index 20, which is out of range.
        int index = position - 1;
        return index >= 0 && index < mControlUnitInfoList.size() ? mControlUnitInfoList.get(index) : null;
    }

    /** 首次加载、刷新替换数据，加载更多追加数据 */
    public void notifyDataSetChanged(List<ControlUnitInfo> controlUnitInfoList, int method) {
        // Example: with 20 rows shown, a load-more of 20 leaves 40 rows, while any other method
        // leaves just the 20 new ones.
        if (method != ICameraSearchDialog.LOAD_MORE_DATA) {
            mControlUnitInfoList.clear();
        }
        mControlUnitInfoList.addAll(controlUnitInfoList);
        // Calls the inherited no-argument version so the list redraws.
        notifyDataSetChanged();
    }

    public void clearAdapter() {
        mControlUnitInfoList.clear();
        notifyDataSetChanged();
    }

    public void showCameraInfo(CameraDetailInfo bean) {
        CameraInfoShowDialog.builder(mContext, bean, mStandardView, mResourceClickListener);
    }
}
