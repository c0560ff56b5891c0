/*
 * Lists the cameras linked to an alarm, one row per Trigger, showing the camera name and a
 * type-and-online label. Depending on bits in the trigger's type, a row also shows a picture
 * strip, a playback button and a live-view button. getView reuses rows through a ViewHolder and
 * hands binding to setDataToView, which builds a HorizontalScrollViewAdapter for the pictures and
 * wires the buttons. Playback starts PlaybackDialog as an activity with the presenter's creation
 * time. Live view shows a PopLiveDialog with this adapter as its listener, and colseLiveDialog
 * closes the one last shown.
 */
package com.ixvivel.message.detail.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivel.message.R;
import com.ixvivel.message.detail.presenter.AlarmMsgDetailPresenter;
import com.ixvivel.message.detail.view.MsgDetailActivityOfAlarm;
import com.ixvivel.message.detail.view.linkage.MyScrollView;
import com.ixvivel.message.msglist.amlist.model.bean.Trigger;
import com.ixvivel.singlelive.views.PopLiveDialog;
import com.ixvivel.singlelive.views.intrf.PopLiveClickListener;
import com.ixteria.video_plugin.playback.PlaybackDialog;
import com.kilo.ecs.CLog;

import java.util.Arrays;
import java.util.List;

public class LinkageCameraAdapter extends BaseAdapter implements PopLiveClickListener{
    private static final String TAG = "LinkageCameraAdapter";
    private final List<Trigger> mTriggerList;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final AlarmMsgDetailPresenter mAlarmMsgDetailPresenter;

    // 枪型，半球，快球，PTZ云台，萤石
    private final int CAMERA_SPY = 0;   // 枪型
    /**
     * These codes are compared with Trigger.getCameraType() in getCameraAttribute, each selecting
     * one string resource.
     */
    private final int CAMERA_DOME_HALF = 1;
    private final int CAMERA_DOME_QUCIK = 2;
    private final int CAMERA_PTZ = 3;
    private final int CAMERA_YS = 4;

    /**
     * The live dialog most recently opened by goToLive, kept so colseLiveDialog can dismiss it;
     * each new live tap replaces it.
     */
    private PopLiveDialog mLiveDialog;

    /**
     * A null presenter only makes binding skip URL mapping, but goToPlayback uses it without a
     * check, so playback needs a non-null presenter.
     */
    public LinkageCameraAdapter(Context context, List<Trigger> triggerList, AlarmMsgDetailPresenter alarmMsgDetailPresenter) {
        this.mContext = context;
        this.mAlarmMsgDetailPresenter = alarmMsgDetailPresenter;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mTriggerList = triggerList;
    }

    @Override
    public int getCount() {
        return mTriggerList == null ? 0 : mTriggerList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTriggerList == null ? null : mTriggerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row looks up its five child views once and stores them in the tag; recycled rows
        // read them back, so setDataToView must set every child's content and visibility again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.linkage_camera_item_layout, null, false);
            viewHolder.mCameraNameTv = (TextView) convertView.findViewById(R.id.linkage_camera_name);
            viewHolder.mCameraAttributeTv = (TextView) convertView.findViewById(R.id.linkage_camera_attribute);
            viewHolder.mCameraPictureListView = (MyScrollView) convertView.findViewById(R.id.linkage_camera_picture_listView);
            viewHolder.mCameraPlaybackTv = (Button) convertView.findViewById(R.id.linkage_camera_playback);
            viewHolder.mCameraReViewTv = (Button) convertView.findViewById(R.id.linkage_camera_review);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setDataToView(position, viewHolder);
        return convertView;
    }

    /**
     * 设置数据到View中
     *
     * @param position   当前位置
     * @param viewHolder 需要操作的View
     */
    private void setDataToView(final int position, ViewHolder viewHolder) {
        if (viewHolder != null) {
            // A null trigger binds nothing, leaving the row with its previous content.
            final Trigger trigger = (Trigger) getItem(position);
            if (trigger != null) {
                viewHolder.mCameraNameTv.setText(trigger.getCameraName());
                String cameraAttribute = getCameraAttribute(trigger.getCameraType(), trigger.isOnline());
                viewHolder.mCameraAttributeTv.setText(cameraAttribute);
                List<String> pictureUrlList = getPictureUrlList(trigger.getPictureUrl());
                // The type is tested as independent masks, 4 for pictures, 2 for playback and 1
                // for live view; for example type 5 (4|1) shows pictures and the live button and
                // hides playback, while type 6 (4|2) shows pictures and playback. Pictures also
                // need a non-empty split list.
                if (pictureUrlList != null && pictureUrlList.size() != 0 && (trigger.getType() & 4) == 4) {  // 有图片的时候才显示出来
                    if (mAlarmMsgDetailPresenter != null) {
                        // The presenter maps the split strings to the URLs that are actually
                        // loaded; its result is what the strip displays and what sizes it below.
                        pictureUrlList = mAlarmMsgDetailPresenter.getRealUrlList(pictureUrlList);
                    }
                    viewHolder.mCameraPictureListView.setVisibility(View.VISIBLE);
                    // ListView的高度设置：
                    ViewGroup.LayoutParams layoutParams = viewHolder.mCameraPictureListView.getLayoutParams();
                    // A null or one-item list gets the single-picture height, anything longer the
                    // two-picture height, which matches the image size HorizontalScrollViewAdapter
                    // picks from its own count.
                    if (pictureUrlList == null || pictureUrlList.size() == 1) {
                        layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.linkage_camera_picture_iv_height);
                    } else {
                        layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.linkage_camera_picture_iv_height2);
                    }
                    // ListView设置各查询图片
                    HorizontalScrollViewAdapter linkagePictureAdapter = new HorizontalScrollViewAdapter(mContext, pictureUrlList);
                    viewHolder.mCameraPictureListView.setAdapter(linkagePictureAdapter);
                } else {
                    viewHolder.mCameraPictureListView.setVisibility(View.GONE);
                }

                if ((trigger.getType() & 2) == 2) {  // 一键回放
                    viewHolder.mCameraPlaybackTv.setVisibility(View.VISIBLE);
                    viewHolder.mCameraPlaybackTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Disabling the button for 500 ms ignores repeated taps, so one press
                            // opens one playback screen; the delayed runnable re-enables it on the
                            // UI thread.
                            v.setEnabled(false);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            }, 500);
                            // The trigger index serves as the camera ID; an empty index makes
                            // goToPlayback do nothing.
                            goToPlayback(trigger.getIndex());
                        }
                    });
                } else {
                    viewHolder.mCameraPlaybackTv.setVisibility(View.GONE);
                }

                if ((trigger.getType() & 1) == 1) {  // 一键监控
                    viewHolder.mCameraReViewTv.setVisibility(View.VISIBLE);
                    viewHolder.mCameraReViewTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Same 500 ms lockout as the playback button, so one press opens one
                            // live dialog and mLiveDialog is not overwritten by a double tap.
                            v.setEnabled(false);
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            }, 500);
                            goToLive(trigger);
                        }
                    });
                } else {
                    viewHolder.mCameraReViewTv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 跳转到回放page
     */
    private void goToPlayback(String ID) {
        if (!TextUtils.isEmpty(ID)) {
            // Opens PlaybackDialog as an activity with playback model 1 and the presenter's
            // creation time as PLAYBACK_CALENDAR.
            Intent intent = new Intent(mContext, PlaybackDialog.class);
            intent.putExtra("CAMERA_ID", ID);
            intent.putExtra("PLAYBACK_MODEL", 1);
            intent.putExtra("PLAYBACK_CALENDAR", mAlarmMsgDetailPresenter.getCreateTime());
            mContext.startActivity(intent);
        }
    }

    /**
     * 跳转到直播page
     */
    private void goToLive(Trigger trigger) {
        if (trigger != null) {
            mLiveDialog = new PopLiveDialog();
            Bundle bundle = new Bundle();
            bundle.putString("CAMERA_NAME", trigger.getCameraName());
            // The index doubles as the camera ID here too, and the dialog is asked to sit
            // centered.
            bundle.putString("CAMERA_ID", trigger.getIndex());
            bundle.putInt("DIALOG_GRAVITY", Gravity.CENTER);
            mLiveDialog.setArguments(bundle);
            // Registering this adapter as the PopLiveClickListener routes colseLiveDialog calls to
            // this instance.
            mLiveDialog.setListener(this);
            // The context is cast without a check, so live view works only when the adapter was
            // created with a MsgDetailActivityOfAlarm.
            mLiveDialog.show(((MsgDetailActivityOfAlarm)mContext).getSupportFragmentManager(), "LIVE_DIALOG");
        }
    }

    /**
     * 获取联动图片URL地址
     * @param pictureUrl 图片地址
     * @return List
     */
    private List<String> getPictureUrlList(String pictureUrl) {
        List<String> pictureUrlList = null;
        // Null or empty input is logged and yields null, which hides the picture strip.
        if (TextUtils.isEmpty(pictureUrl)) {
            CLog.e(TAG, "getPictureUrlList()::pictureUrl is null");
        } else {
            // String.split drops trailing empty pieces: "a,b" gives two URLs, "a,,b" gives three
            // with an empty middle one that the strip skips, and "," gives none, so null is
            // returned.
            String [] picUrlArray = pictureUrl.split(",");
            if (picUrlArray.length != 0) {
                pictureUrlList = Arrays.asList(picUrlArray);
            }
        }
        return pictureUrlList;
    }

    /**
     * 得到该联动摄像头的属性
     *
     * @param cameraType  摄像头类型
     * @param isOnline    当前摄像头是否在线
     * @return 摄像头属性
     */
    private String getCameraAttribute(int cameraType, boolean isOnline) {
        String cameraAttribute = null;
        // Types 0 to 4 each pick a label from resources, and the online status is then appended
        // after a "、" separator; type 3 online, for example, becomes the ptz_camera string, "、",
        // then the online string.
        if (cameraType == CAMERA_SPY) {       // 枪型
            cameraAttribute = mContext.getResources().getString(R.string.spy_camera);
        } else if (cameraType == CAMERA_DOME_HALF) {       // 半球
            cameraAttribute = mContext.getResources().getString(R.string.half_dome_camera);
        } else if (cameraType == CAMERA_DOME_QUCIK) {      // 快球
            cameraAttribute = mContext.getResources().getString(R.string.quick_dome_camera);
        } else if (cameraType == CAMERA_PTZ) {      // PTZ
            cameraAttribute = mContext.getResources().getString(R.string.ptz_camera);
        } else if (cameraType == CAMERA_YS) {      // 萤石
            cameraAttribute = mContext.getResources().getString(R.string.ys_camera);
        }
        // 添加在线状态
        if (isOnline) {
            cameraAttribute += "、" + mContext.getResources().getString(R.string.online);
        } else {
            cameraAttribute += "、" + mContext.getResources().getString(R.string.offline);
        }
        return cameraAttribute;
    }

    @Override
    public void colseLiveDialog() {
        // Does nothing when no live dialog is held; clearing the reference after dismissing makes
        // a second call a no-op.
        if (mLiveDialog != null) {
            mLiveDialog.dismiss();
            mLiveDialog = null;
        }
    }

    /**
     * Holds one row's child views so they are looked up only when the row is first inflated.
     */
    class ViewHolder {
        public TextView mCameraNameTv;
        public TextView mCameraAttributeTv;
        public MyScrollView mCameraPictureListView;
        public Button mCameraPlaybackTv;
        public Button mCameraReViewTv;
    }
}
