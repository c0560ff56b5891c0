/*
 * Runs the decode mode picker, with two radio-style rows for hard and soft decoding. The chosen
 * row's image gets the rabiobox_bg_sel background and the other gets rabiobox_bg.
 * SetVideoDecodePresenter stores type 1 for hard and 0 for soft. Each tap saves at once without a
 * confirm step, and SetVideoActivity re-reads the value when it resumes.
 */
package com.lordetor.set.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordetor.R;
import com.lordetor.base.BaseActivity;
import com.lordetor.set.presenter.SetVideoDecodePresenter;

public class SetVideoDecodeActivity extends BaseActivity implements View.OnClickListener{


    private RelativeLayout mHardLayout;
    private RelativeLayout mSoftLayout;

    private ImageView mHardSelectImg;
    private ImageView mSoftSelectImg;

    private ImageButton mBackImgBtn;//返回按钮


    /**
     * Created in init; the click handlers check it for null before saving.
     */
    private SetVideoDecodePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_decode);
        setUpView();
        // setUpView first, because init sets backgrounds on the two selection images.
        init();
    }

    private void init() {
        mPresenter = new SetVideoDecodePresenter(this);
        // A stored value other than 0 or 1 leaves both images with their layout backgrounds, so
        // neither row shows as chosen.
        if(mPresenter.getVideoDecodeType() == 1){
            mHardSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg_sel);
            mSoftSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
        }else if(mPresenter.getVideoDecodeType() == 0){
            mHardSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
            mSoftSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg_sel);
        }

    }

    private void setUpView() {
        mBackImgBtn = (ImageButton) findViewById(R.id.videoDecode_backBtn);
        mBackImgBtn.setOnClickListener(this);
        mHardLayout = (RelativeLayout) findViewById(R.id.setHardLayout);
        mHardLayout.setOnClickListener(this);
        mSoftLayout = (RelativeLayout) findViewById(R.id.setSoftLayout);
        mSoftLayout.setOnClickListener(this);
        mHardSelectImg = (ImageView) findViewById(R.id.setHardSelImg);
        mSoftSelectImg = (ImageView) findViewById(R.id.setSoftSelImg);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.videoDecode_backBtn) {
            finish();
        }else if(v.getId() == R.id.setHardLayout){
            // The images are updated before the save, so the chosen row shows even if the
            // presenter were null.
            mHardSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg_sel);
            mSoftSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
            if(mPresenter != null){
                // 1 is the hard decode code read back by SetVideoActivity.
                mPresenter.setVideoDecodeType(1);
            }
        }else if(v.getId() == R.id.setSoftLayout){
            mHardSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg);
            mSoftSelectImg.setBackgroundResource(R.mipmap.rabiobox_bg_sel);
            if(mPresenter != null){
                // 0 is the soft decode code.
                mPresenter.setVideoDecodeType(0);
            }
        }
    }
}
