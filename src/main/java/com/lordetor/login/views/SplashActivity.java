/*
 * Decides the first screen at launch: on a first start it opens the guide, otherwise it hands over
 * to SplashPresenter, whose outcome comes back through the ISplashView callbacks below. Every
 * navigation goes through go(), which switches to the UI thread, opens the target activity and
 * finishes the splash so it leaves the back stack.
 */
package com.lordetor.login.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordetor.R;
import com.lordetor.guide.GuideActivity;
import com.lordetor.login.presenter.SplashPresenter;
import com.lordetor.login.views.intrf.ISplashView;
import com.lordetor.main.views.MainActivity;
import com.lordetor.utils.ToastUtil;

/**
 * 闪屏页（启动入口）：首次启动进入引导页，之后自动登录或进入登录页
 */
public class SplashActivity extends Activity implements ISplashView {
    private SplashPresenter mSplashPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashPresenter = new SplashPresenter(this, this);
        // On a first start the guide is opened directly and no login is attempted.
        if (mSplashPresenter.getIsFirstStart()) {
            goToGuideView();
        } else {
            mSplashPresenter.startLogin();
        }
    }

    @Override
    public void goToMainView() {
        go(MainActivity.class);
    }

    @Override
    public void goToGuideView() {
        go(GuideActivity.class);
    }

    @Override
    public void goToLoginView() {
        go(LoginActivity.class);
    }

    @Override
    public void showAutoLoginFailTip(final String tip) {
        // Posted to the UI thread because, like the navigation calls, the presenter may report
        // this from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(SplashActivity.this, tip);
            }
        });
    }

    /** Opens the next screen and closes this one; the presenter may call from a pool thread. */
    private void go(final Class<? extends Activity> next) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, next));
                finish();
            }
        });
    }
}
