/*
 * Binds ControlUnitInfo entries to list rows that show either a control unit with its online and
 * total counts, or a camera with its online state and a detail icon. getView inflates or reuses a
 * row through a ViewHolder, and setDataToView picks the row style by the entry's data type.
 * Tapping a camera's detail icon passes the camera id to the registered
 * OnCameraInfoShowClickListener, and showCameraInfo opens CameraInfoShowDialog for a detail bean.
 * notifyDataSetChanged(List, int) replaces or appends entries depending on whether the call is a
 * first load, a refresh or a load-more.
 */
package com.ixteria.video_plugin.resource.organizestructure.view.viewadpater;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.view.CameraInfoShowDialog;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.ICameraSelectWindow;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnCameraInfoShowClickListener;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnResourceClickListener;
import com.kilo.ecs.CLog;

import java.util.List;

/**
 * 资源列表设配器
 */
public class ResourceListViewAdapter extends BaseAdapter {
    private static final String TAG = "ResourceListViewAdapter";

    private final Context mContext;
    /**
     * Held by reference, so every replace, append and clear below changes the caller's list in
     * place.
     */
    private final List<ControlUnitInfo> mControlUnitInfoList;
    private OnCameraInfoShowClickListener mCameraInfoShowClickListener;
    //标准界面
    private final View mStandardView;
    private final OnResourceClickListener mResourceClickListener;
    /**
     * Controls only camera rows: when false, their detail icon is INVISIBLE, so it still takes its
     * space in the row.
     */
    private boolean showDetail;

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public ResourceListViewAdapter(Context context, List<ControlUnitInfo> controlUnitInfoList, View parentView, OnResourceClickListener resourceClickListener) {
        mContext = context;
        mControlUnitInfoList = controlUnitInfoList;
        mStandardView = parentView;
        mResourceClickListener = resourceClickListener;
    }

    @Override
    public int getCount() {
        return mControlUnitInfoList == null ? 0 : mControlUnitInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mControlUnitInfoList == null ? null : mControlUnitInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CLog.d(TAG, "getView()::position:" + position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.resource_content_listview_item, null);
            viewHolder.resourceTypeIV = (ImageView) convertView.findViewById(R.id.resource_type_img);

            viewHolder.resourceNameTV = (TextView) convertView.findViewById(R.id.resource_name_tv);

            viewHolder.resourceInfoIV = (ImageView) convertView.findViewById(R.id.resource_detailInfo_img);
            RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) viewHolder.resourceInfoIV.getLayoutParams();
            // Saves the layout's original margins once per inflated row, because camera rows
            // overwrite them and a recycled row needs them back when it later shows a control
            // unit.
            viewHolder.resourceInfoIVMargins = new int[]{infoParams.leftMargin, infoParams.topMargin, infoParams.rightMargin, infoParams.bottomMargin};

            viewHolder.resourceNumTV = (TextView) convertView.findViewById(R.id.resource_number_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs for both new and recycled rows, so each branch below has to reset anything the
        // other branch may have set on the same row.
        setDataToView(viewHolder, position);

        return convertView;
    }

    /**
     * 设置数据
     *
     * @param viewHolder
     * @param position
     */
    private void setDataToView(ViewHolder viewHolder, int position) {
        CLog.d(TAG, "setDataToView()");

        if (viewHolder == null || mControlUnitInfoList == null) {
            return;
        }

        ControlUnitInfo controlUnitInfo = mControlUnitInfoList.get(position);

        if (controlUnitInfo == null) {
            CLog.e(TAG, "controlUnitInfo is null");
            return;
        }

        // Types other than 1 and 3 set nothing, so such a row keeps whatever content it showed
        // before.
        switch (controlUnitInfo.getDataType()) {
            // 控制单元
            case 1:
                CLog.d(TAG, "CONTROL_UNIT_TYPE:" + controlUnitInfo.getOrganizeName());
                viewHolder.resourceNameTV.setText(controlUnitInfo.getOrganizeName());
                viewHolder.resourceTypeIV.setImageResource(R.mipmap.resource_organize);
                viewHolder.resourceInfoIV.setImageResource(R.mipmap.resource_arrow);
                viewHolder.resourceInfoIV.setVisibility(View.VISIBLE);
                // Clearing the tag and listener undoes what a camera row set on a recycled view,
                // so the arrow no longer requests camera details.
                viewHolder.resourceInfoIV.setTag(null);
                viewHolder.resourceInfoIV.setOnClickListener(null);
                viewHolder.resourceInfoIV.setClickable(false);
                RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) viewHolder.resourceInfoIV.getLayoutParams();
                infoParams.setMargins(viewHolder.resourceInfoIVMargins[0], viewHolder.resourceInfoIVMargins[1],
                        viewHolder.resourceInfoIVMargins[2], viewHolder.resourceInfoIVMargins[3]);
                viewHolder.resourceInfoIV.setLayoutParams(infoParams);
                //设置在线数和总数
                Spanned onlineNumAndTotalNum = Html.fromHtml("<font color='black'>(" + controlUnitInfo.getCurrentOnlineNum() +
                        "/</font>" + "<font color='#999999'>" + controlUnitInfo.getTotalNum() +
                        "</font><font color='black'>)</font>");
                viewHolder.resourceNumTV.setText(onlineNumAndTotalNum);
                break;
            // 摄像机
            case 3:
                CLog.d(TAG, "CAMERA_TYPE:" + controlUnitInfo.getName());
                changeCameraInfoStatus(viewHolder, controlUnitInfo);

                break;
        }

    }

    /**
     * 改变摄像机信息
     *
     * @param viewHolder
     * @param controlUnitInfo
     */
    private void changeCameraInfoStatus(ViewHolder viewHolder, ControlUnitInfo controlUnitInfo) {

        viewHolder.resourceNameTV.setMaxLines(1);
        viewHolder.resourceNameTV.setText(controlUnitInfo.getName());

        // Picks one of four icons: a cascade flag equal to CameraInfo.NCG_CAMERA selects the ncg
        // pair, then the online state chooses normal or disable.
        if (controlUnitInfo.getCascadeFlag() == CameraInfo.NCG_CAMERA) {
            if (controlUnitInfo.getIsOnline()) {
                viewHolder.resourceTypeIV.setImageResource(R.mipmap.resource_camera_normal_ncg);
            } else {
                viewHolder.resourceTypeIV.setImageResource(R.mipmap.resource_camera_disable_ncg);
            }
        } else {
            if (controlUnitInfo.getIsOnline()) {
                viewHolder.resourceTypeIV.setImageResource(R.mipmap.resource_camera_normal);
            } else {
                viewHolder.resourceTypeIV.setImageResource(R.mipmap.resource_camera_disable);
            }
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.resourceInfoIV.getLayoutParams();
        // Camera rows replace the saved margins with a single right margin from resources; the
        // control-unit branch restores the saved ones.
        layoutParams.setMargins(0, 0, (int) mContext.getResources().getDimension(R.dimen.resourceInfoIV_marginRight), 0);
        viewHolder.resourceInfoIV.setLayoutParams(layoutParams);

        viewHolder.resourceInfoIV.setImageResource(R.mipmap.resource_camerainfo);
        if (showDetail) {
            viewHolder.resourceInfoIV.setVisibility(View.VISIBLE);
        } else {
            viewHolder.resourceInfoIV.setVisibility(View.INVISIBLE);
        }

        viewHolder.resourceInfoIV.setTag(controlUnitInfo);
        // A new listener is set on every bind. It reads the icon's tag at click time, which holds
        // the entry bound most recently, and does nothing while no OnCameraInfoShowClickListener
        // is registered.
        viewHolder.resourceInfoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlUnitInfo tempControlUnitInfo = (ControlUnitInfo) viewHolder.resourceInfoIV.getTag();
                if (mCameraInfoShowClickListener != null && tempControlUnitInfo != null) {
                    mCameraInfoShowClickListener.getCameraDetailInfo(tempControlUnitInfo.getId());
                }
            }
        });


        //摄像机不显示在线数和总数
        viewHolder.resourceNumTV.setText("");

    }

    /**
     * method FIRST_LOAD_DATA or REFRESH_DATA replaces the contents, and LOAD_MORE_DATA appends to
     * them. A null list empties the adapter unless the call is a load-more, which leaves it as is;
     * e.g. a refresh that yields null shows an empty list. Any other method value leaves the data
     * unchanged but still refreshes.
     */
    public void notifyDataSetChanged(List<ControlUnitInfo> controlUnitInfoList, int method) {
        if (controlUnitInfoList == null) {
            CLog.e(TAG, "ResourceListViewAdapter notifyDataSetChanged()::fail controlUnitInfoList is null");
            //清空数据
            if (method != ICameraSelectWindow.LOAD_MORE_DATA){
                mControlUnitInfoList.clear();
                notifyDataSetChanged();
            }
        } else {
            if (mControlUnitInfoList != null) {
                CLog.d(TAG, "ResourceListViewAdapter notifyDataSetChanged()");

                switch (method) {
                    case ICameraSelectWindow.FIRST_LOAD_DATA:
                    case ICameraSelectWindow.REFRESH_DATA:
                        mControlUnitInfoList.clear();
                        mControlUnitInfoList.addAll(controlUnitInfoList);
                        break;
                    case ICameraSelectWindow.LOAD_MORE_DATA:
                        mControlUnitInfoList.addAll(controlUnitInfoList);
                        break;
                }
                notifyDataSetChanged();
            } else {
                CLog.e(TAG, "notifyDataSetChanged() mControlUnitInfoList is null");
            }
        }
    }

    private class ViewHolder {
        //资源类型图标
        public ImageView resourceTypeIV;
        //资源名称
        public TextView resourceNameTV;
        //资源在线数
        public TextView resourceNumTV;
        //摄像机详细信息
        public ImageView resourceInfoIV;
        //详细信息图标的原始边距
        public int[] resourceInfoIVMargins;
    }

    /**
     * Unlike getItem this returns the typed entry; an index outside the list throws.
     */
    public ControlUnitInfo getControlUnitInfo(int index) {
        return mControlUnitInfoList == null ? null : mControlUnitInfoList.get(index);
    }

    /**
     * 显示摄像机信息
     *
     * @param bean
     */
    public void showCameraInfo(CameraDetailInfo bean) {
        // The dialog gets the standard view and the resource click listener given to the
        // constructor, not the list row.
        CameraInfoShowDialog.builder(mContext, bean, mStandardView, mResourceClickListener);
    }

    /**
     * 监听摄像机信息点击事件
     *
     * @param cameraInfoShowClickListener
     */
    public void setOnCameraInfoShowClickListener(OnCameraInfoShowClickListener cameraInfoShowClickListener) {
        // Receives the camera id when a detail icon is tapped; with none set, taps do nothing.
        this.mCameraInfoShowClickListener = cameraInfoShowClickListener;
    }

}
