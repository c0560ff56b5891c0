/*
 * Builds a bottom-anchored, full-width dialog where the user picks a track code, a start and end
 * time and one of three playback speeds, then asks to start playback. The time fields are not
 * edited here. Tapping one hands its stored value to the listener, which is expected to call the
 * set or init methods back with a Calendar. Those methods update the label and the stored
 * millisecond value together. The start button checks the stored span before passing the code, the
 * times and the speed type to the listener.
 */
package com.ixvivel.gis.track.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.gis.R;
import com.ixvivel.gis.track.popwindow.intrf.PopWindowItemClickListener;
import com.ixvivel.gis.utils.GisTimeUtil;
import com.ixvivel.gis.utils.GisToastUtil;

import java.util.Calendar;

/**
 * 查询窗口
 */

public class PopSearchDialog {

    private Dialog mDialog = null;
    private TextView IndexCodeTextView = null;
    private TextView StartTimeTextView = null;
    private TextView EndTimeTextView = null;
    /**
     * Epoch milliseconds behind the start and end labels. Both stay 0 until a time is set, so
     * pressing playback before that reports that the end equals the start.
     */
    private long mStartTime = 0;
    private long mEndTime = 0;
    /**
     * Speed choice sent to the listener: "1" is slow, "2" middle and "3" fast. The constructor
     * selects "1".
     */
    private String mSpeedType = "";


    /**
     * Wires every view once. The context is also used for toasts and, through getScreenWidth, must
     * be an Activity when non-null. A null listener leaves the dialog usable, but the time and
     * playback taps then do nothing, not even the validation toasts.
     */
    public PopSearchDialog(final Context mContext, final PopWindowItemClickListener dialogClickListener) {
        mDialog = new Dialog(mContext, R.style.DialogFromBottomStyle);
        mDialog.setCancelable(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_track_search, null);
        mDialog.setContentView(view);

        IndexCodeTextView = view.findViewById(R.id.gis_track_device_index_txt);
        IndexCodeTextView.setText("");

        ImageButton closeBtn = view.findViewById(R.id.gis_track_info_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        StartTimeTextView = view.findViewById(R.id.gis_track_start_time_txt);
        // Passes the currently stored start time so a picker can open on it. The label only
        // changes when the caller later calls setStartTimeTextView.
        StartTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListener != null) {
                    dialogClickListener.startTimeOnClick(mStartTime);
                }
            }
        });

        EndTimeTextView = view.findViewById(R.id.gis_track_end_time_txt);
        EndTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListener != null) {
                    dialogClickListener.endTimeOnClick(mEndTime);
                }
            }
        });

        final View slowView = view.findViewById(R.id.gis_track_search_slow_layout);
        slowView.setBackgroundResource(R.mipmap.gis_track_play_speed_slow_select_bg);

        final View middleView = view.findViewById(R.id.gis_track_search_middle_layout);
        middleView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);

        final View fastView = view.findViewById(R.id.gis_track_search_fast_layout);
        fastView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);

        mSpeedType = "1";

        // Each speed handler resets all three backgrounds before highlighting its own, so exactly
        // one option looks selected and it matches mSpeedType.
        slowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slowView.setBackgroundResource(R.mipmap.gis_track_play_speed_slow_select_bg);
                middleView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
                fastView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
                mSpeedType = "1";
            }
        });

        middleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slowView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
                middleView.setBackgroundResource(R.mipmap.gis_track_play_speed_middle_select_bg);
                fastView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
                mSpeedType = "2";
            }
        });

        fastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slowView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
                middleView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
                fastView.setBackgroundResource(R.mipmap.gis_track_play_speed_fast_select_bg);
                mSpeedType = "3";
            }
        });


        Button startPlaybackBtn = view.findViewById(R.id.gis_track_start_playback_btn);
        startPlaybackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListener != null) {
                    // The limit is 3,659,000 ms, one hour plus 59 seconds, so 10:00:00 to 11:00:59
                    // passes and 10:00:00 to 11:01:00 is rejected. The order matters: a reversed
                    // range gives a negative difference, fails this test and falls through to the
                    // end-before-start check. Equal times reach the third branch, and only a
                    // positive span within the limit reaches the listener.
                    if (mEndTime - mStartTime > 3600 * 1000 + 59 * 1000) {
                        GisToastUtil.showToast(mContext, mContext.getString(R.string.gis_track_time_tip_not_exceed_one_hour));
                    } else if (mEndTime < mStartTime) {
                        GisToastUtil.showToast(mContext, mContext.getString(R.string.gis_track_time_tip_end_not_befor_start));
                    } else if(mEndTime == mStartTime) {
                        GisToastUtil.showToast(mContext, mContext.getString(R.string.gis_track_time_tip_end_not_equals_start));
                    } else {
                        dialogClickListener.startPlaybackBtnOnClick(IndexCodeTextView.getText().toString(), mStartTime, mEndTime, mSpeedType);
                    }
                }
            }
        });

        // A dimAmount of 0 leaves the content behind undimmed, and the width is the full screen
        // width from getScreenWidth. The changed attributes only apply once setAttributes is
        // called at the end.
        Window mWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.dimAmount = 0f;
        lp.width = getScreenWidth(mContext);
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.dialogAnimFromBottom);
        mWindow.setAttributes(lp);

    }

    public void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * This label's text, not a separate field, is what playback later sends as the track code.
     */
    public void setTrackIndexCode(String indexCode) {
        IndexCodeTextView.setText(indexCode);
    }

    /**
     * Does the same as setStartTimeTextView: shows the Calendar formatted by GisTimeUtil and
     * stores its millisecond value for the playback check.
     */
    public void initStartTimeTextView(Calendar timeCalendar) {
        if (StartTimeTextView != null) {

            StartTimeTextView.setText(GisTimeUtil.getTimeFromCalendar(timeCalendar));

            mStartTime = timeCalendar.getTimeInMillis();

        }
    }

    /**
     * Same as setEndTimeTextView: the end label and the stored end time change together.
     */
    public void initEndTimeTextView(Calendar timeCalendar) {
        if (StartTimeTextView != null) {

            EndTimeTextView.setText(GisTimeUtil.getTimeFromCalendar(timeCalendar));
            mEndTime = timeCalendar.getTimeInMillis();

        }
    }

    public void setStartTimeTextView(Calendar timeCalendar) {
        if (StartTimeTextView != null) {

            StartTimeTextView.setText(GisTimeUtil.getTimeFromCalendar(timeCalendar));
            mStartTime = timeCalendar.getTimeInMillis();
        }
    }

    public void setEndTimeTextView(Calendar timeCalendar) {
        if (StartTimeTextView != null) {

            EndTimeTextView.setText(GisTimeUtil.getTimeFromCalendar(timeCalendar));
            mEndTime = timeCalendar.getTimeInMillis();

        }
    }

    public long getStartTime() {
        return this.mStartTime;
    }

    public long getEndTime() {
        return this.mEndTime;
    }

    /**
     * Reads the display's pixel width from the Activity's window manager. A null context returns
     * 0, and any other context must be an Activity or the cast throws.
     */
    public int getScreenWidth(Context context) {

        int ScreenWidth = 0;

        DisplayMetrics dm = new DisplayMetrics();
        if (context == null) {
            return 0;
        } else {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            ScreenWidth = dm.widthPixels;
        }

        return ScreenWidth;
    }
}
