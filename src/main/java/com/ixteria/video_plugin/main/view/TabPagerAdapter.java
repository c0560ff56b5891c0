/*
 * Serves fragments from a list given by the caller, so page n is element n and the page count is
 * the list size. The list is kept by reference as passed, so changes to it show through here.
 */
package com.ixteria.video_plugin.main.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 视频插件的标签页适配器：按顺序提供实时预览和回放两个 Fragment
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> mFragments;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
