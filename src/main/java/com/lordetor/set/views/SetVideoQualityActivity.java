/*
 * Runs the video quality picker, with three radio-style rows for high, middle and low, stored as
 * 0, 1 and 2 through SetVideoQualityPresenter. At any time exactly one selection image carries the
 * rabiobox_bg_sel background: init sets it from the stored value, and each tap sets it again and
 * saves the new code at once. The back button only closes the screen, because the choice is
 * already stored, and SetVideoActivity shows it when it resumes.
 */
package com.lordetor.set.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordetor.R;
import com.lordetor.base.BaseActivity;
import com.lordetor.set.presenter.SetVideoQualityPresenter;

public class SetVideoQualityActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mHighLayout;
    private RelativeLayout mMiddleLayout;
    private RelativeLayout mLowLayout;

    private ImageView mHighSelectImg;
    private ImageView mMiddleSelectImg;
    private ImageView mLowSelectImg;

    private ImageButton mBackImgBtn;//返回按钮


    /**
     * Created in init after the views are bound; the click handlers check it for null.
     */
    private SetVideoQualityPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_quality);
        setUpView();
        // init runs after setUpView, because it writes backgrounds on the three selection images.
        init();
    }

    private void init() {
        mPresenter = new SetVideoQualityPresenter(this);
        // Each branch calls getVideoQualityType again; a value outside 0 to 2 leaves all three
        // images with their layout backgrounds.
        if (mPresenter.getVideoQualityType() == 0) {
            mHighSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg_sel);
            mMiddleSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
            mLowSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
        } else if (mPresenter.getVideoQualityType() == 1) {
            mHighSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
            mMiddleSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg_sel);
            mLowSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
        } else if (mPresenter.getVideoQualityType() == 2) {
            mHighSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
            mMiddleSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
            mLowSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg_sel);
        }
    }

    private void setUpView() {
        mBackImgBtn = (ImageButton) findViewById(R.id.videoQuality_backBtn);
        mBackImgBtn.setOnClickListener(this);
        mHighLayout = (RelativeLayout) findViewById(R.id.setHighLayout);
        mHighLayout.setOnClickListener(this);
        mMiddleLayout = (RelativeLayout) findViewById(R.id.setMiddleLayout);
        mMiddleLayout.setOnClickListener(this);
        mLowLayout = (RelativeLayout) findViewById(R.id.setLowLayout);
        mLowLayout.setOnClickListener(this);
        mHighSelectImg = (ImageView) findViewById(R.id.setHighSelImg);
        mMiddleSelectImg = (ImageView) findViewById(R.id.setMiddleSelImg);
        mLowSelectImg = (ImageView) findViewById(R.id.setLowSelImg);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.videoQuality_backBtn) {
            finish();
        } else if (v.getId() == R.id.setHighLayout) {
            // Every tap sets all three backgrounds, so the row selected before loses its mark.
            mHighSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg_sel);
            mMiddleSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
            mLowSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
            if (mPresenter != null) {
                // 0 stands for high quality, the same code SetVideoActivity maps to the high
                // label.
                mPresenter.setVideoQualityType(0);
            }
        } else if (v.getId() == R.id.setMiddleLayout) {
            mHighSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
            mMiddleSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg_sel);
            mLowSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
            if (mPresenter != null) {
                // 1 stands for middle quality.
                mPresenter.setVideoQualityType(1);
            }
        } else if (v.getId() == R.id.setLowLayout) {
            mHighSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
            mMiddleSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
            mLowSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg_sel);
            if (mPresenter != null) {
                // 2 stands for low quality.
                mPresenter.setVideoQualityType(2);
            }
        }
    }
}
