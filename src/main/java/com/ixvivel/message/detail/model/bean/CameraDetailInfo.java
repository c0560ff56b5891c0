/*
 * Holds the camera details returned with an alarm message: id, name, type, online state, the
 * user's capability codes, a favourite flag, a group id and a cascade flag, each with a default
 * set at construction. Online state is stored as a boolean. It can be set directly or from the
 * integer codes 1 (online) and 0 (offline). Any other integer leaves the previous state unchanged
 * and writes an error log.
 */
package com.ixvivel.message.detail.model.bean;

import com.ixvivel.message.base.BaseResultInfo;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警消息返回的摄像机详情
 *
 */
public class CameraDetailInfo extends BaseResultInfo
{
    /**
     * Log tag used only by setIsOnline(int) when it gets a code other than 1 or 0.
     */
    private static final String TAG = "CameraInfo";

    /**
     * 预览权限
     */
    public static final Integer USER_CAPABILITY_PREVIEW = 1;

    /**
     * 回放权限
     */
    public static final Integer USER_CAPABILITY_PLAYBACK = 2;

    /**
     * 修改坐标权限
     */
    public static final Integer USER_CAPABILITY_MODIFY_POSITION = 3;

    /**
     * 云台控制权限
     */
    public static final Integer USER_CAPABILITY_PTZ_CONTROL = 4;

    /**
     * Unlike the constants around it, NCG_CAMERA and NORMAL_CAMERA are not final, so their values
     * can be reassigned at runtime.
     */
    public static int NCG_CAMERA = 1;

    public static int NORMAL_CAMERA = 0;

    /**
     * 摄像机点位类型
     */
    public static final int MONITOR_POINT_TYPE_BLOT = 0;

    /**
     * 半球
     */
    public static final int MONITOR_POINT_TYPE_HALFSPHERE = 1;

    public static final int MONITOR_POINT_TYPE_FASTBALL = 2;

    public static final int MONITOR_POINT_TYPE_PTZ = 3;

    public static final int MONITOR_POINT_TYPE_YSY = 4;

    /**
     * 摄像机未被收藏
     */
    public static final int CAMERA_NOT_COLLECT = 0;

    /**
     * 摄像机在线
     */
    private static final int ONLINE = 1;

    /**
     * 摄像机离线
     */
    private static final int OFFLINE = 0;

    private String id = "";

    private String name = "";

    private int type = 0;

    /**
     * Defaults to true, so a camera whose status was never set, or was set with an unrecognised
     * code, reads as online.
     */
    private boolean isOnline = true;

    /**
     * Capability codes held by the current user for this camera. The presenter grants play only
     * when this list contains the needed code. The list starts empty, so every such check fails
     * until capabilities are set.
     */
    private List<Integer> userCapability = new ArrayList<>();

    /**
     * 是否被收藏，0为未收藏，1为收藏
     */
    private int collectedFlag = 0;

    /**
     * 组id
     */
    private String groupId = "1";

    /**
     * 级联标识，0：非级联，1：级联
     */
    private int cascadeFlag = 0;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean getIsOnline()
    {
        return isOnline;
    }

    /**
     * 按整数状态设置在线状态，1为在线，0为离线
     */
    public void setIsOnline(int isOnline)
    {
        // Example: 1 gives true and 0 gives false. A value such as 2 falls to the else branch,
        // which logs and keeps whatever value was there before.
        if (isOnline == ONLINE)
        {
            this.isOnline = true;
        }

        else if (isOnline == OFFLINE)
        {
            this.isOnline = false;
        }
        else
        {
            CLog.e(TAG,
                    "setOnline,isOnline can not be other value.");
        }
    }

    public void setIsOnline(boolean isOnline)
    {
        this.isOnline = isOnline;
    }

    public List<Integer> getUserCapability()
    {
        return userCapability;
    }

    public void setUserCapability(List<Integer> userCapability)
    {
        // Stores the given reference without copying, so later changes to the caller's list show
        // through here; a null argument replaces the empty default with null.
        this.userCapability = userCapability;
    }

    public int getCollectedFlag()
    {
        return collectedFlag;
    }

    public void setCollectedFlag(int collectedFlag)
    {
        this.collectedFlag = collectedFlag;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public int getCascadeFlag()
    {
        return cascadeFlag;
    }

    public void setCascadeFlag(int cascadeFlag)
    {
        this.cascadeFlag = cascadeFlag;
    }


}
