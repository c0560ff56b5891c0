/*
 * Runs the default-start plugin settings screen: one switch shows or hides a plugin list. The
 * switch state, the list adapter and the chosen plugin all live in DefaultStartPluginPresenter,
 * and this activity only mirrors them in its views. onCreate binds the views first, then init
 * builds the presenter, asks it for the list and draws the switch from the stored state.
 * loadLocalData, part of the view interface handed to the presenter, attaches the presenter's
 * adapter to the list. Leaving through the back button or the back key sets a custom result code,
 * and SetActivity uses that code to refresh its plugin label.
 */
package com.lordetor.set.views;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lordetor.R;
import com.lordetor.base.BaseActivity;
import com.lordetor.base.Constants;
import com.lordetor.set.presenter.DefaultStartPluginPresenter;
import com.lordetor.set.views.intrf.IDefaultStartPluginView;

/**
 * 设置界面-播放器设置界面
 */

public class DefaultStartPluginActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IDefaultStartPluginView {

    private ImageButton mBackBtn;//返回按钮
    private ListView mListView;
    private ImageButton mSwitchBtn;//默认启动开关

    /**
     * Holds the switch state and the list adapter; it stays null until init runs, so the click
     * handlers check it first.
     */
    private DefaultStartPluginPresenter mPresenter;

    /**
     * Hidden with INVISIBLE rather than GONE, so the list area keeps its layout space while the
     * switch is off.
     */
    private RelativeLayout mContentLayout;//内容布局（即list界面布局）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_start_plugin);
        // setUpView must run before init, because init writes to mContentLayout and mSwitchBtn,
        // which would still be null otherwise.
        setUpView();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        mPresenter = new DefaultStartPluginPresenter(this, this);
        mPresenter.getShowPlugList();//获取需要展示的插件列表

        //初始化开关和列表
        if (mPresenter.getIsOpenSwitch()) {
            // Switch on means the list is visible with the open image; switch off means the list
            // is hidden with the close image.
            mContentLayout.setVisibility(View.VISIBLE);
            mSwitchBtn.setImageResource(R.mipmap.switch_open);
        } else {
            mContentLayout.setVisibility(View.INVISIBLE);
            mSwitchBtn.setImageResource(R.mipmap.switch_close);
        }
    }

    /**
     * 设置视图
     */
    private void setUpView() {
        mBackBtn = (ImageButton) findViewById(R.id.defaultPlugin_backBtn);
        mBackBtn.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.default_plug_listview);
        mListView.setOnItemClickListener(this);
        mSwitchBtn = (ImageButton) findViewById(R.id.default_start_plug_btn);
        mSwitchBtn.setOnClickListener(this);
        mContentLayout = (RelativeLayout) findViewById(R.id.plug_list_layout);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.defaultPlugin_backBtn) {
            setResult(Constants.BACK_FROM_DEFAULT_START_PLUG);//自定义resultcode,若有跳转其他activity会在OnActivityResult中处理
            finish();
        } else if (v.getId() == R.id.default_start_plug_btn) {//切换开关和列表的展示与隐藏
            if (mPresenter != null) {
                // Reads the current stored state and flips the visibility, the stored value and
                // the image together, so the three stay in step.
                if (mPresenter.getIsOpenSwitch()) {
                    mContentLayout.setVisibility(View.INVISIBLE);
                    mPresenter.setIsOpenSwitch(false);
                    mSwitchBtn.setImageResource(R.mipmap.switch_close);
                } else {
                    mContentLayout.setVisibility(View.VISIBLE);
                    mPresenter.setIsOpenSwitch(true);
                    mSwitchBtn.setImageResource(R.mipmap.switch_open);
                }
                // This check runs after either branch, so turning the switch off also selects
                // position 0 when no plugin was chosen before.
                if (!mPresenter.isHaveDefaultStartPlugIn()) {//如果，默认播放器，之前没有选择过插件，打开开关默认为选中第0个
                    mPresenter.handleItemOnClick(0);
                }
            }
        }
    }

    /**
     * 监听返回键，在此setResult
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(Constants.BACK_FROM_DEFAULT_START_PLUG);//自定义resultcode,若有跳转其他activity会在OnActivityResult中处理
            finish();
        }
        // super still runs after finish, so the base class also handles the key.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPresenter != null) {
            // The list position is passed on unchanged; the presenter decides what selecting it
            // stores.
            mPresenter.handleItemOnClick(position);
        }
    }

    @Override
    public void loadLocalData() {
        // The adapter comes from the presenter, so the rows shown are the data it prepared in
        // getShowPlugList.
        mListView.setAdapter(mPresenter.getAdapter());
    }
}
