/*
 * Backs a view pager with a fixed list of fragments supplied by the caller, one page per list
 * index.
 */
package com.vallaren.file_plugin.main.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the file screen: one fragment per tab, in list order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList = null;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages. The list is kept by reference, so changes the caller
        // makes to it show up here.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
