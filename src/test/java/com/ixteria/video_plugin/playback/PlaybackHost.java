package com.ixteria.video_plugin.playback;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.main.view.NoScrollViewPager;
import com.ixteria.video_plugin.main.view.TabPagerAdapter;
import com.ixteria.video_plugin.main.view.intf.OnChangeScreenListener;
import com.ixteria.video_plugin.main.view.intf.OnTabShowListener;

import java.util.ArrayList;

/** Hosts PlaybackFragment as VideoActivity does (activity_video, tab 2 of the pager) until VideoActivity is built. */
public class PlaybackHost extends FragmentActivity implements OnChangeScreenListener, OnTabShowListener {

    final PlaybackFragment playback = new PlaybackFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ArrayList<Fragment> tabs = new ArrayList<>();
        tabs.add(new Fragment());
        tabs.add(playback);
        NoScrollViewPager pager = findViewById(R.id.viewPager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabs));
        pager.setCurrentItem(1);
    }

    @Override
    public void changeToLandScape() {
        findViewById(R.id.include_main_title_layout).setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void changeToPortrait() {
        findViewById(R.id.include_main_title_layout).setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void showTabTitle() {
        findViewById(R.id.include_main_title_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void disMissTabTitle() {
        findViewById(R.id.include_main_title_layout).setVisibility(View.GONE);
    }
}
