/*
 * Holds one photo's name, thumbnail path, full-size path and day folder name, and writes them to a
 * Parcel in that fixed order. It also acts as a comparator. A throwaway instance is passed to
 * Collections.sort to order one day's photos by the number after the last underscore in the
 * thumbnail file name, largest first.
 */
package com.vallaren.file_plugin.photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Comparator;

public class PhotoInfo implements Parcelable, Comparator<PhotoInfo>, Serializable {

    private static final long serialVersionUID = 1L;

    private String mName = "";

    private String mThumbnailsPath = "";

    private String mBigImagePath = "";

    private String mDay = "";

    public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    public PhotoInfo() {

    }

    /**
     * Reads the fields in the same order that writeToParcel writes them. Changing one order
     * without the other silently swaps fields.
     */
    private PhotoInfo(Parcel in) {
        mName = in.readString();
        mThumbnailsPath = in.readString();
        mBigImagePath = in.readString();
        mDay = in.readString();
    }

    public String getDay() {
        return mDay;
    }

    public void setDay(String day) {
        this.mDay = day;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getThumbnailsPath() {
        return mThumbnailsPath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.mThumbnailsPath = thumbnailsPath;
    }

    public String getBigImagePath() {
        return mBigImagePath;
    }

    public void setBigImagePath(String imagePath) {
        this.mBigImagePath = imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mName);
        out.writeString(mThumbnailsPath);
        out.writeString(mBigImagePath);
        out.writeString(mDay);
    }

    /**
     * Keeps the file name after the last slash, cuts it at the last dot, and returns the text
     * after the last underscore. For example, "/d/thumbnails/img_1700.jpg" gives "1700". A name
     * with no dot makes substring throw, and compare catches that.
     */
    private String getDate(String imagePath) {
        String tempImageName = null;
        String temp = null;
        String tempDate = null;

        tempImageName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
        temp = tempImageName.substring(0, tempImageName.lastIndexOf(".")).trim();
        tempDate = temp.substring(temp.lastIndexOf("_") + 1);

        return tempDate;
    }

    @Override
    public int compare(PhotoInfo lhs, PhotoInfo rhs) {
        String lhsName = null;
        String rhsName = null;
        int result = 0;

        try {
        if ((lhs != null) && (lhs.getThumbnailsPath() != null) && (lhs.getDate(lhs.getThumbnailsPath().trim()) != null))
        {
            lhsName = lhs.getDate(lhs.getThumbnailsPath().trim());
        }

        if ((rhs != null) && (rhs.getThumbnailsPath() != null) && (rhs.getThumbnailsPath().trim() != null))
        {
            rhsName = rhs.getDate(rhs.getThumbnailsPath().trim());
        }

        // 需要转化为同类型的数据才能比较，并且对异常进行捕获
            long lhsTime = Long.parseLong(lhsName);
            long rhsTime = Long.parseLong(rhsName);
            result = Long.compare(rhsTime, lhsTime);
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public String toString() {
        return "PhotoInfo [mName=" + mName + ", mThumbnailsPath=" + mThumbnailsPath + ", mBigImagePath="
                + mBigImagePath + ", mDay=" + mDay + "]";
    }

}
