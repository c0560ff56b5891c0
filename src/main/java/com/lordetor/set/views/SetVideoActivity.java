/*
 * Runs the player settings screen: it shows the current decode mode and video quality, holds the
 * Vmd switch, and opens the decode and quality pickers. The values come from SetVideoPresenter,
 * where decode type 1 means hard and 0 means soft, and quality 0, 1 and 2 mean high, middle and
 * low. onCreate binds the views and then creates the presenter. onResume re-reads all three values
 * each time the screen becomes visible, so a choice made in a picker shows up on return. Tapping
 * the switch flips its image and its stored value together.
 */
package com.lordetor.set.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetor.R;
import com.lordetor.base.BaseActivity;
import com.lordetor.set.presenter.SetVideoPresenter;

public class SetVideoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mQualityLayout;//清晰度
    private RelativeLayout mDecodeLayout;//解码
    private ImageButton mBackImgBtn;//返回按钮

    private TextView mSelectQualityTxt;
    private TextView mSelectDecodeTxt;

    private ImageButton mVideoVmdBtn;

    /**
     * Null until init; onResume runs after onCreate, so it is already set there, and the checks
     * still guard against null.
     */
    private SetVideoPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_set);
        setUpView();
        // setUpView first, because init sets the image of mVideoVmdBtn.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //初始化清晰度和解码选择情况
        if (mPresenter != null) {
            // Decode codes are 1 for hard and 0 for soft; any other value leaves the text as it
            // was.
            if (mPresenter.getVideoDecodeType() == 1) {
                mSelectDecodeTxt.setText(getResources().getString(R.string.set_video_decode_mode_hard));
            } else if (mPresenter.getVideoDecodeType() == 0) {
                mSelectDecodeTxt.setText(getResources().getString(R.string.set_video_decode_mode_soft));
            }

            // Quality codes 0, 1 and 2 are the same ones SetVideoQualityActivity stores; a value
            // outside that range leaves the text unchanged.
            if (mPresenter.getVideoQualityType() == 0) {
                mSelectQualityTxt.setText(getResources().getString(R.string.set_video_quality_high));
            } else if (mPresenter.getVideoQualityType() == 1) {
                mSelectQualityTxt.setText(getResources().getString(R.string.set_video_quality_middle));
            } else if (mPresenter.getVideoQualityType() == 2) {
                mSelectQualityTxt.setText(getResources().getString(R.string.set_video_quality_low));
            }

            // The switch image is also drawn here, so on first display it is set twice, once by
            // init and once by this method.
            if (mPresenter.getIsOpenVmdSwitch()) {
                mVideoVmdBtn.setImageResource(R.mipmap.switch_open);
            } else {
                mVideoVmdBtn.setImageResource(R.mipmap.switch_close);
            }
        }
    }

    /**
     * 初始化
     */
    private void init() {
        mPresenter = new SetVideoPresenter(this);

        // Sets the switch image from the stored state as soon as the presenter exists.
        if (mPresenter.getIsOpenVmdSwitch()) {
            mVideoVmdBtn.setImageResource(R.mipmap.switch_open);
        } else {
            mVideoVmdBtn.setImageResource(R.mipmap.switch_close);
        }
    }

    /**
     * 设置界面
     */
    private void setUpView() {
        mBackImgBtn = (ImageButton) findViewById(R.id.videoSet_backBtn);
        mBackImgBtn.setOnClickListener(this);
        mQualityLayout = (RelativeLayout) findViewById(R.id.videoQualityLayout);
        mQualityLayout.setOnClickListener(this);
        mDecodeLayout = (RelativeLayout) findViewById(R.id.videoDecodeLayout);
        mDecodeLayout.setOnClickListener(this);
        mSelectQualityTxt = (TextView) findViewById(R.id.video_set_default_quality_txt);
        mSelectDecodeTxt = (TextView) findViewById(R.id.video_set_default_decode_txt);
        mVideoVmdBtn = (ImageButton) findViewById(R.id.setVmdImg);
        mVideoVmdBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.videoSet_backBtn) {
            finish();
        } else if (v.getId() == R.id.videoQualityLayout) {
            Intent intentVideoQuality = new Intent(this, SetVideoQualityActivity.class);
            // The pickers are opened without waiting for a result; onResume picks up whatever they
            // saved.
            startActivity(intentVideoQuality);
        } else if (v.getId() == R.id.videoDecodeLayout) {
            Intent intentVideoDecode = new Intent(this, SetVideoDecodeActivity.class);
            startActivity(intentVideoDecode);
        } else if (v.getId() == R.id.setVmdImg) {
            if (mPresenter != null) {
                // Reads the stored state, then writes the opposite value and the matching image,
                // so repeated taps alternate.
                if (mPresenter.getIsOpenVmdSwitch()) {
                    mVideoVmdBtn.setImageResource(R.mipmap.switch_close);
                    mPresenter.setIsOpenVmdSwitch(false);
                } else {
                    mVideoVmdBtn.setImageResource(R.mipmap.switch_open);
                    mPresenter.setIsOpenVmdSwitch(true);
                }
            }
        }
    }
}
