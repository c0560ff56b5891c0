package com.ixvivel.message.msglist.amlist.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A message with its detail: content (MessageInfo), the camera the alarm came from, the alarm's
 * pictures (comma-separated picture ids or ftp:// paths) and the event with its linked cameras.
 */
public class MessageDetailInfo extends MessageInfo
{
    private String cameraID;

    private String pictureUrl;

    private EventInfo eventInfo;

    public String getCameraID()
    {
        return cameraID;
    }

    public void setCameraID(String cameraID)
    {
        this.cameraID = cameraID;
    }

    public String getPictureUrl()
    {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl)
    {
        this.pictureUrl = pictureUrl;
    }

    public EventInfo getEventInfo()
    {
        return eventInfo;
    }

    public void setEventInfo(EventInfo eventInfo)
    {
        this.eventInfo = eventInfo;
    }

    /**
     * The alarm event: the cameras linked to it.
     */
    public static class EventInfo implements Serializable
    {
        private List<Trigger> triggerList;

        public List<Trigger> getTriggerList()
        {
            return triggerList;
        }

        public void setTriggerList(List<Trigger> triggerList)
        {
            this.triggerList = triggerList;
        }
    }
}
