package com.ixvivel.message.msglist.amlist.model.bean;

import java.io.Serializable;

/**
 * A camera linked to an alarm event. index is the camera ID; type is a bit mask of what the
 * linkage offers (4 pictures, 2 playback, 1 live); pictureUrl holds comma-separated pictures.
 * Name, camera type and online state come from the camera's detail.
 */
public class Trigger implements Serializable
{
    private String index;

    private String pictureUrl;

    private int type;

    private String cameraName;

    private int cameraType;

    private boolean online;

    public String getIndex()
    {
        return index;
    }

    public void setIndex(String index)
    {
        this.index = index;
    }

    public String getPictureUrl()
    {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl)
    {
        this.pictureUrl = pictureUrl;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getCameraName()
    {
        return cameraName;
    }

    public void setCameraName(String cameraName)
    {
        this.cameraName = cameraName;
    }

    public int getCameraType()
    {
        return cameraType;
    }

    public void setCameraType(int cameraType)
    {
        this.cameraType = cameraType;
    }

    public boolean isOnline()
    {
        return online;
    }

    public void setOnline(boolean online)
    {
        this.online = online;
    }
}
