/*
 * Groups one day's photos with the display date and weekday strings. PhotoModel builds one of
 * these for each day folder that yields photos.
 */
package com.vallaren.file_plugin.photo.bean;

import java.util.ArrayList;

public class PhotoListItem {

    public static final int SINGLE_LOW_IMAGE_NUM = 3;

    private String mDate = "";

    private String mWeek = "";

    private ArrayList<PhotoInfo> mPhotoList = new ArrayList<PhotoInfo>();

    public PhotoListItem() {

    }

    public PhotoListItem(String name, ArrayList<PhotoInfo> list) {
        this.mDate = name;
        this.mPhotoList = list;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getWeek() {
        return mWeek;
    }

    public void setWeek(String week) {
        this.mWeek = week;
    }

    public ArrayList<PhotoInfo> getPhotoList() {
        return mPhotoList;
    }

    /**
     * Copies the given elements into its own list instead of keeping the caller's reference,
     * unlike the two-argument constructor. Passing its own list does nothing. After clear() the
     * list is null, so it is recreated here first.
     */
    public void setPhotoList(ArrayList<PhotoInfo> list) {
        if (mPhotoList == null) {
            mPhotoList = new ArrayList<PhotoInfo>();
        }

        if (list == mPhotoList) {
            return;
        }

        mPhotoList.clear();

        mPhotoList.addAll(list);
    }

    /**
     * Leaves the list and date null, so getPhotoList returns null until setPhotoList is called
     * again.
     */
    public void clear() {
        if (mPhotoList != null) {
            mPhotoList.clear();
            mPhotoList = null;
        }

        mDate = null;
    }

}
