/*
 * Holds the state of one favorites page: the group id, the current page and page size, two
 * edit-mode flags, and the resources selected so far, keyed by list position. Paging starts at
 * page 1, curPageAdd advances it, and initCollectConfig resets it. initViewStatus clears both view
 * flags.
 */
package com.ixteria.video_plugin.resource.collectpackage.bean;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 收藏配置类，用来存放页面配置信息
 *
 */
public class CollectConfig {

    private static final int FIRST_PAGE = 1;

    //收藏夹处于查询状态用于区分数据有无请求错误 200 请求成功 201 无数据未请求
    public static final int HAVE_DATA = 200;
    public static final int NO_DATA = 201;

    //分组id
    private String groupID;

    //当前页
    private int curPage = FIRST_PAGE;

    //每页数量
    private int numPerPage = 20;

    //是否为编辑模式
    private boolean isEditStatus;

    //是否显示分组名称修改框
    private boolean isShowGroupNameEditView;

    /**
     * The comparator reverses natural order, so iteration visits higher positions first. For
     * example, keys 2, 7 and 5 are visited as 7, 5, 2.
     */
    private Map<Integer, CollectResourceInfo> collectResourceInfoMap = new TreeMap<>((new Comparator<Integer>() {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            return rhs.compareTo(lhs);
        }
    }));

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    /**
     * 当前页加1
     */
    public void curPageAdd() {
        this.curPage++;
    }

    /**
     * 恢复初始配置
     */
    public void initCollectConfig() {
        // Only the page is reset. Page size, group id, the flags and the selections keep their
        // values.
        curPage = FIRST_PAGE;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    public boolean isEditStatus() {
        return isEditStatus;
    }

    public void setEditStatus(boolean isEditStatus) {
        this.isEditStatus = isEditStatus;
    }

    public boolean isShowGroupNameEditView() {
        return isShowGroupNameEditView;
    }

    public void setShowGroupNameEditView(boolean isShowGroupNameEditView) {
        this.isShowGroupNameEditView = isShowGroupNameEditView;
    }

    public Map<Integer, CollectResourceInfo> getCollectResourceInfoMap() {
        return collectResourceInfoMap;
    }

    /**
     * Each position holds one entry, so adding at a position already selected replaces the earlier
     * info.
     */
    public void addSelectResourceInfo(CollectResourceInfo collectResourceInfo, int position) {
        if (null != collectResourceInfoMap) {
            collectResourceInfoMap.put(position, collectResourceInfo);
        }
    }

    public void removeSelectResourceInfo(int position) {
        if (null != collectResourceInfoMap) {
            collectResourceInfoMap.remove(position);
        }
    }

    public void clearSelectResourceInfos() {
        if (null != collectResourceInfoMap) {
            collectResourceInfoMap.clear();
        }
    }

    /**
     * The map is created with the object and has no setter, so it is never null here.
     */
    public boolean containsKey(Integer position) {
        return collectResourceInfoMap.containsKey(position);
    }

    public void initViewStatus() {
        setEditStatus(false);
        setShowGroupNameEditView(false);
    }
}
