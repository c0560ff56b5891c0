package com.ixteria.video_plugin.resource.organizestructure.view.viewpager;

/**
 * 资源窗口两个联动 ViewPager 使用的页面适配器
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
