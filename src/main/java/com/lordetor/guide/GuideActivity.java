/*
 * Runs a full-screen six-page onboarding pager with a row of dot indicators and a skip link. Page
 * changes update the highlighted dot; on the last page the dots and skip link are hidden, and the
 * adapter's tagged view plays a scale animation that reveals an enter link when it ends. Skip,
 * enter and the back key all go through the presenter's first-start flag. On first start, the flag
 * is cleared and the login screen opens. Otherwise the activity only finishes.
 */
package com.lordetor.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetor.R;
import com.lordetor.guide.presenter.GuidePresenter;
import com.lordetor.guide.views.GuideAdapter;
import com.lordetor.guide.views.IGuideView;
import com.lordetor.login.views.LoginActivity;

public class GuideActivity extends Activity implements View.OnClickListener
        ,ViewPager.OnPageChangeListener,IGuideView {

    private static final String TAG = "GuideActivity";
    private ViewPager mViewPager;
    private GuideAdapter mGuideAdapter;
    private LinearLayout mPointLayout;
    private ImageView[] mDotImgArray;
    private TextView mSkipTxt;
    /**
     * Index of the highlighted dot; it starts at 0 because page 0 is shown first.
     */
    private int currentIndex;
    // presenter
    private GuidePresenter mGuidePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        init();
        initView();
    }

    private void init(){
        mGuidePresenter = new GuidePresenter(this,this);
    }

    private void initView(){
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        // Keeps two pages on each side of the current one alive in memory.
        mViewPager.setOffscreenPageLimit(2);
        // Must stay six entries long to match the six dots, because onPageSelected treats the last
        // dot index as the last page.
        int[] mImageArray = new int[]{
                R.mipmap.guide_1,
                R.mipmap.guide_2,
                R.mipmap.guide_3,
                R.mipmap.guide_4,
                R.mipmap.guide_5,
                R.mipmap.guide_6,
        };
        mGuideAdapter = new GuideAdapter(mImageArray,this);
        mSkipTxt = (TextView)findViewById(R.id.guide_skip_txt);
        mSkipTxt.setOnClickListener(this);
        mViewPager.setAdapter(mGuideAdapter);
        mViewPager.setOnPageChangeListener(this);
        initPoint();
    }

    private void initPoint(){
        mPointLayout = (LinearLayout)findViewById(R.id.pointLayout);
        ImageView guideDot1 = (ImageView)findViewById(R.id.guide_dot_1);
        ImageView guideDot2 = (ImageView)findViewById(R.id.guide_dot_2);
        ImageView guideDot3 = (ImageView)findViewById(R.id.guide_dot_3);
        ImageView guideDot4 = (ImageView)findViewById(R.id.guide_dot_4);
        ImageView guideDot5 = (ImageView)findViewById(R.id.guide_dot_5);
        ImageView guideDot6 = (ImageView)findViewById(R.id.guide_dot_6);
        mDotImgArray = new ImageView[]{
                guideDot1,
                guideDot2,
                guideDot3,
                guideDot4,
                guideDot5,
                guideDot6
        };
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurView(position);
        // Last page, for example position 5 with six dots.
        if (position == mDotImgArray.length - 1 ){
            mPointLayout.setVisibility(View.INVISIBLE);
            mSkipTxt.setVisibility(View.INVISIBLE);
            // If the adapter has no tagged view, only the dots and skip link are hidden and no
            // enter link appears.
            View view = mGuideAdapter.getTagView();
            if (view != null){
                final TextView mEnterTxt = (TextView)view.findViewById(R.id.guide_enter_txt);
                mEnterTxt.setOnClickListener(this);

                RelativeLayout mAnimationLayout = (RelativeLayout)view.findViewById(R.id.animationLayout);

                Animation mScaleAnimation = AnimationUtils.loadAnimation(this,R.anim.guide_show);
                // The enter link becomes visible only after the scale animation ends, so it cannot
                // be tapped mid-animation.
                mScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mEnterTxt.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mAnimationLayout.startAnimation(mScaleAnimation);
            }

        }else {
            mPointLayout.setVisibility(View.VISIBLE);
            mSkipTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Skip and enter share one exit path.
        switch (v.getId()){
            case R.id.guide_skip_txt:
            case R.id.guide_enter_txt:
                if (mGuidePresenter != null) {
                    //判断是否是第一次启动app
                    if (mGuidePresenter.getIsFirstStart()) {
                        mGuidePresenter.setIsFirstStart(false);
                        Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    private void setCurView(int position){
        // Ignores out-of-range positions and repeats; for example, selecting page 0 at start does
        // nothing because currentIndex is already 0.
        if (position < 0 || position >= mDotImgArray.length || currentIndex == position ) {
            return;
        }
        mViewPager.setCurrentItem(position);
        // Moving from page 2 to 3 marks dot 3 selected, resets dot 2 to default and sets
        // currentIndex to 3.
        mDotImgArray[position].setImageDrawable(getResources().getDrawable(R.mipmap.guide_select_dot));
        mDotImgArray[currentIndex].setImageDrawable(getResources().getDrawable(R.mipmap.guide_default_dot));
        currentIndex = position;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Without a presenter, the back key keeps its default behaviour.
            if (mGuidePresenter == null){
                return super.onKeyDown(keyCode,event);
            }

            //判断是否是第一次启动app
            if (mGuidePresenter.getIsFirstStart()) {
                mGuidePresenter.setIsFirstStart(false);
                Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode,event);
    }

}
