/*
 * onCreate binds the views, reads the MessageInfo, builds the presenter and asks it for the
 * detail. The presenter answers through the IAlarmDetailView methods, each of which posts its view
 * work with runOnUiThread. The live and playback buttons pass a mode key to the presenter's
 * permission check, and the goTo callbacks then open the named live dialog or playback screen. The
 * linkage-failure text is a retry button.
 */
package com.ixvivel.message.detail.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.message.R;
import com.ixvivel.message.base.Constants;
import com.ixvivel.message.detail.presenter.AlarmMsgDetailPresenter;
import com.ixvivel.message.detail.view.adapter.LinkageCameraAdapter;
import com.ixvivel.message.detail.view.adapter.MsgDetailPictureAdapter;
import com.ixvivel.message.detail.view.intf.IAlarmDetailView;
import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.Trigger;
import com.ixvivel.message.utils.ToastUtil;
import com.ixvivel.message.utils.TransFormUtil;
import com.ixvivel.singlelive.views.PopLiveDialog;
import com.ixvivel.singlelive.views.intrf.PopLiveClickListener;

import java.util.List;

/**
 * Alarm message detail, opened with the list's MessageInfo as extra "AM": title, time, text, the
 * alarm's pictures (tap: big picture to save or share), live view and playback of the alarm's
 * camera, and its linked cameras. An unread message is marked read and the caller gets result 200
 * with its "MSG_ID". Presenter callbacks may come from pool threads, so they post to the UI thread.
 */
public class MsgDetailActivityOfAlarm extends AppCompatActivity implements IAlarmDetailView, View.OnClickListener {

    /**
     * The screen is named by string, so no compile-time link is needed; setClassName resolves it
     * in this app's package, and startActivity throws ActivityNotFoundException if no such
     * activity is declared.
     */
    private static final String PLAYBACK_DIALOG = "com.ixteria.video_plugin.playback.PlaybackDialog";
    /**
     * This name must resolve to a PopLiveDialog, since goToLive casts the instantiated fragment to
     * DialogFragment and then to PopLiveDialog.
     */
    private static final String POP_LIVE_DIALOG = "com.ixvivel.singlelive.views.PopLiveDialog";

    private AlarmMsgDetailPresenter mPresenter;
    private MessageInfo mMessageInfo;
    private TextView mTopTitleTv;
    private TextView mTitleTv;
    private TextView mTimeTv;
    private TextView mContentTv;
    private ViewPager mPictureVp;
    private TextView mLinkageFailTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail_alarm);
        ImageButton backBtn = (ImageButton) findViewById(R.id.msg_detail_title_left_btn);
        backBtn.setOnClickListener(this);
        mTopTitleTv = (TextView) findViewById(R.id.msg_detail_top_title);
        mTitleTv = (TextView) findViewById(R.id.msg_detail_title);
        mTimeTv = (TextView) findViewById(R.id.msg_detail_time);
        mContentTv = (TextView) findViewById(R.id.msg_detail_content);
        mPictureVp = (ViewPager) findViewById(R.id.msg_detail_picture_vp);
        mLinkageFailTv = (TextView) findViewById(R.id.msg_detail_linkage_fail_tv);
        mLinkageFailTv.setOnClickListener(this);
        findViewById(R.id.msg_detail_live_btn).setOnClickListener(this);
        findViewById(R.id.msg_detail_playback_btn).setOnClickListener(this);

        // This is null when the extra is missing; only the time line below checks it, and the
        // presenter receives null too.
        mMessageInfo = (MessageInfo) getIntent().getSerializableExtra("AM");
        if (mMessageInfo != null) {
            // The list's time shows at once and is replaced by the detail's time on success.
            mTimeTv.setText(mMessageInfo.getDateFormatTimeWithYear());
        }
        mPresenter = new AlarmMsgDetailPresenter(this, this, mMessageInfo);
        mPresenter.getMsgDetailInfo();
    }

    @Override
    public void setTitleToView(String title) {
        mTopTitleTv.setText(title);
        mTitleTv.setText(title);
    }

    @Override
    public void requestMsgDetailSuccess(final MessageDetailInfo messageDetailInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitleTv.setText(messageDetailInfo.getMsgTitle());
                mTimeTv.setText(messageDetailInfo.getDateFormatTimeWithYear());
                mContentTv.setText(messageDetailInfo.getMsgContent());
                // The picture string goes to an array and then to the list of real URLs. A null
                // list hides the pager; an empty but non-null list leaves it visible with no
                // pages.
                List<String> pictureUrlList = mPresenter.getRealUrlList(mPresenter.strFormatToArray(messageDetailInfo.getPictureUrl()));
                mPictureVp.setVisibility(pictureUrlList == null ? View.GONE : View.VISIBLE);
                mPictureVp.setAdapter(new MsgDetailPictureAdapter(MsgDetailActivityOfAlarm.this, pictureUrlList));
                MessageDetailInfo.EventInfo eventInfo = messageDetailInfo.getEventInfo();
                // setCameraInfo is called only for at least one trigger; otherwise the linkage
                // list keeps its current state.
                if (eventInfo != null && eventInfo.getTriggerList() != null && !eventInfo.getTriggerList().isEmpty()) {
                    mPresenter.setCameraInfo(eventInfo.getTriggerList());
                }
                // Only an unread message is marked read and reported. For one already read, no
                // result is set, so the caller sees no change.
                if (mMessageInfo != null && !mMessageInfo.isChecked()) {
                    mPresenter.checkMsg();
                    Intent intent = new Intent();
                    intent.putExtra("MSG_ID", mMessageInfo.getMsgId());
                    setResult(Constants.RESULT_OK, intent);
                }
            }
        });
    }

    @Override
    public void requestMsgDetailFail(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(MsgDetailActivityOfAlarm.this,
                        TransFormUtil.getErrorDecByCode(MsgDetailActivityOfAlarm.this, errorCode));
            }
        });
    }

    @Override
    public void refreshLinkageCameraData(List<Trigger> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A successful load hides the retry text in case an earlier attempt failed.
                mLinkageFailTv.setVisibility(View.GONE);
                ((ListView) findViewById(R.id.msg_detail_linkage_list)).setAdapter(
                        new LinkageCameraAdapter(MsgDetailActivityOfAlarm.this, data, mPresenter));
            }
        });
    }

    @Override
    public void refreshLinkageCameraFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This text is clickable; onClick hides it again and reloads the linked cameras.
                mLinkageFailTv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void goToPlayback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent().setClassName(MsgDetailActivityOfAlarm.this, PLAYBACK_DIALOG);
                // These extra keys are the ones the playback screen reads; the camera and time
                // come from the presenter's current state.
                intent.putExtra("CAMERA_ID", mPresenter.getCurrentSelectID());
                intent.putExtra("PLAYBACK_MODEL", 1);
                intent.putExtra("PLAYBACK_CALENDAR", mPresenter.getCreateTime());
                startActivity(intent);
            }
        });
    }

    @Override
    public void goToLive() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("CAMERA_NAME", mPresenter.getCurrentName());
                bundle.putString("CAMERA_ID", mPresenter.getCurrentSelectID());
                bundle.putInt("DIALOG_GRAVITY", Gravity.CENTER);
                // The bundle becomes the fragment's arguments, so the live dialog reads the name,
                // ID and gravity from them.
                final DialogFragment liveDialog = (DialogFragment) Fragment.instantiate(MsgDetailActivityOfAlarm.this,
                        POP_LIVE_DIALOG, bundle);
                ((PopLiveDialog) liveDialog).setListener(new PopLiveClickListener() {
                    @Override
                    public void colseLiveDialog() {
                        liveDialog.dismiss();
                    }
                });
                liveDialog.show(getSupportFragmentManager(), "LIVE_DIALOG");
            }
        });
    }

    @Override
    public void goToPlayFail(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(MsgDetailActivityOfAlarm.this, getString(resId));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.msg_detail_title_left_btn) {
            finish();
        } else if (id == R.id.msg_detail_live_btn) {
            // The mode string is the only thing that separates live from playback in the
            // permission check, so it must match what the presenter compares against.
            mPresenter.checkUserPlayPermission("GO_TO_LIVE");
        } else if (id == R.id.msg_detail_playback_btn) {
            mPresenter.checkUserPlayPermission("GO_TO_PLAYBACK");
        } else if (id == R.id.msg_detail_linkage_fail_tv) {
            // The retry text is hidden while reloading so it cannot be tapped twice;
            // refreshLinkageCameraFail shows it again if the reload fails.
            mLinkageFailTv.setVisibility(View.GONE);
            mPresenter.reLoadLinkageCamera();
        }
    }
}
