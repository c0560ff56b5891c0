/*
 * Runs the main settings screen: it shows the user name from shared preferences, a
 * message-reminder switch and the current default-start plugin label, and opens the QR scan,
 * player settings, default plugin, about and account screens. SetPresenter holds the switch states
 * and the plugin name, so it is created in init before setUpView reads from it. Scanning needs the
 * camera permission; if it is missing, it is requested with request code 0, and the scan screen
 * opens from the permission callback once access is granted. Results from child screens are
 * handled in onActivityResult: a logout result is passed on to this screen's caller, and the
 * default-plugin result refreshes the plugin label.
 */
package com.lordetor.set.views;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetor.R;
import com.lordetor.about.views.AboutActivity;
import com.lordetor.account.views.AccountActivity;
import com.lordetor.base.BaseActivity;
import com.lordetor.base.Constants;
import com.lordetor.guide.views.IGuideView;
import com.lordetor.qr.views.QRActivity;
import com.lordetor.set.presenter.SetPresenter;
import com.lordetor.set.views.intrf.ISetView;
import com.lordetor.utils.SharePrefenceUtil;

/**
 * 设置界面
 */

public class SetActivity extends BaseActivity implements IGuideView, View.OnClickListener, ISetView {


    private ImageButton mBackImgBtn;//返回按钮

    private TextView mNameTxt;//用户姓名
    private RelativeLayout mAccountLayout;//账户安全layout

    private RelativeLayout mQRLayout;//扫一扫layout

    private ImageButton mMessageSwitchBtn;//消息提醒开关
    private RelativeLayout mDefaultPluginLayout;//默认启动插件layout
    private TextView mDefaultPlugTxt;//插件名称

    private RelativeLayout mVideoSetLayout;//播放器设置layout
    private RelativeLayout mAboutLayout;//关于平台layout
    /**
     * Created in init; every status read in setUpView and onActivityResult goes through it.
     */
    private SetPresenter mSetPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // init must come first, because setUpView calls mSetPresenter to draw the switch and the
        // plugin label and would hit a null reference otherwise.
        init();
        setUpView();
    }

    private void init() {
        mSetPresenter = new SetPresenter(this, this);
    }

    private void setUpView() {
        mBackImgBtn = (ImageButton) findViewById(R.id.base_backBtn);
        mBackImgBtn.setOnClickListener(this);
        mAccountLayout = (RelativeLayout) findViewById(R.id.setAccountLayout);
        mAccountLayout.setOnClickListener(this);
        mNameTxt = (TextView) findViewById(R.id.setUserNameTV);
        // Read under the key "SP_USER_NAME" with an empty fallback, so the label is blank when no
        // name is stored.
        mNameTxt.setText(SharePrefenceUtil.getValue(this, "SP_USER_NAME", ""));
        mQRLayout = (RelativeLayout) findViewById(R.id.setQrLayout);
        mQRLayout.setOnClickListener(this);
        mAboutLayout = (RelativeLayout) findViewById(R.id.setAboutLayout);
        mAboutLayout.setOnClickListener(this);

        mDefaultPluginLayout = (RelativeLayout) findViewById(R.id.setDefaultLayout);
        mDefaultPluginLayout.setOnClickListener(this);
        mDefaultPlugTxt = (TextView) findViewById(R.id.setDefaultPlugTxt);

        mMessageSwitchBtn = (ImageButton) findViewById(R.id.setMessageSwitch);
        mMessageSwitchBtn.setOnClickListener(this);

        mVideoSetLayout = (RelativeLayout) findViewById(R.id.setVideoLayout);
        mVideoSetLayout.setOnClickListener(this);

        //初始化开关状态(按钮和textview 状态)
        if (mSetPresenter.isMessageSwitchOpen()) {
            mMessageSwitchBtn.setImageResource(R.mipmap.switch_open);
        } else {
            mMessageSwitchBtn.setImageResource(R.mipmap.switch_close);
        }

        // The label shows the plugin name only while the default-plugin switch is on, and the
        // close string otherwise; onActivityResult repeats this logic so the label matches after
        // the plugin screen returns.
        if (mSetPresenter.isDefaultPlugOpen()) {
            mDefaultPlugTxt.setText(mSetPresenter.getDefaultPlugName());
        } else {
            mDefaultPlugTxt.setText(getResources().getString(R.string.set_video_close));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_backBtn:
                finish();
                break;
            case R.id.setQrLayout:
                // Scanning is not started directly; it goes through the camera permission check
                // first.
                applyCameraPermission();
                break;
            case R.id.setVideoLayout:

                Intent intentVideoSet = new Intent(this, SetVideoActivity.class);
                startActivity(intentVideoSet);

                break;
            case R.id.setMessageSwitch:
                if (mSetPresenter != null) {
                    // Reads the stored state, then flips both the image and the stored value, so
                    // the next tap sees the new state.
                    if (mSetPresenter.isMessageSwitchOpen()) {
                        mMessageSwitchBtn.setImageResource(R.mipmap.switch_close);
                        mSetPresenter.setMessageSwitch(false);
                    } else {
                        mMessageSwitchBtn.setImageResource(R.mipmap.switch_open);
                        mSetPresenter.setMessageSwitch(true);
                    }
                }
                break;
            case R.id.setDefaultLayout:

                Intent intentDefault = new Intent(this, DefaultStartPluginActivity.class);
                // The request code is the same constant the plugin screen sets as its result code;
                // onActivityResult checks only the result code.
                startActivityForResult(intentDefault, Constants.BACK_FROM_DEFAULT_START_PLUG);

                break;
            case R.id.setAboutLayout:

                Intent intentAbout = new Intent(this, AboutActivity.class);
                startActivity(intentAbout);

                break;
            case R.id.setAccountLayout:

                Intent intentAccount = new Intent(this, AccountActivity.class);
                // onActivityResult checks only result codes, not the request code 999, so a
                // LOGOUT_TAG result from any child closes this screen.
                startActivityForResult(intentAccount, 999);

                break;
            default:
                break;
        }
    }

    /**
     * 启动相机-相机权限申请
     */
    private void applyCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 matches the check in onRequestPermissionsResult; if the user denies
            // access, nothing opens.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        } else {
            Intent intentQR = new Intent(this, QRActivity.class);
            startActivity(intentQR);
        }
    }

    /**
     * 动态获取相机权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check guards against an empty grant array before grantResults[0] is read.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intentQR = new Intent(this, QRActivity.class);
            startActivity(intentQR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Constants.LOGOUT_TAG) {
            // Passes the same logout code upward before finishing, so the screen that opened this
            // one receives it as well.
            setResult(Constants.LOGOUT_TAG);
            finish();
        } else if (resultCode == Constants.BACK_FROM_DEFAULT_START_PLUG) {
            // Re-reads the presenter after the plugin screen returns, because the switch or the
            // selection may have changed there.
            if (mSetPresenter.isDefaultPlugOpen()) {
                mDefaultPlugTxt.setText(mSetPresenter.getDefaultPlugName());
            } else {
                mDefaultPlugTxt.setText(getResources().getString(R.string.set_video_close));
            }
        }
    }
}
