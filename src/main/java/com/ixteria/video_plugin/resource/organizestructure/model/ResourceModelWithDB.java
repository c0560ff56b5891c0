/*
 * Thin gateway to the DataBaseHelper singleton: every method fetches the instance with the stored
 * context, forwards the call and returns its result unchanged. ResourceModel uses it for both real
 * resource rows and its -404 marker rows.
 */
package com.ixteria.video_plugin.resource.organizestructure.model;

import android.content.Context;

import com.ixteria.video_plugin.database.DataBaseHelper;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ResourceConfig;

import java.util.List;

public class ResourceModelWithDB {

    private final Context mContext;

    public ResourceModelWithDB(Context context) {
        mContext = context;
    }

    public List<ControlUnitInfo> getControlUnitInfoList(ResourceConfig resourceConfig) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(mContext);

        return dataBaseHelper.getControlUnitInfoList(resourceConfig);
    }

    /**
     * Which rows are removed is decided by the helper from resourceConfig.
     */
    public void deleteControlUnitInfo(ResourceConfig resourceConfig) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(mContext);

        dataBaseHelper.deleteResourceData(resourceConfig);
    }

    /**
     * Returns the helper's success flag; ResourceModel ignores it.
     */
    public boolean saveControlUnitInfoList(List<ControlUnitInfo> controlUnitInfoList) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(mContext);

        return dataBaseHelper.saveControlUnitInfoList(controlUnitInfoList);
    }

    public List<ControlUnitInfo> getCameraInfoListByDB(ResourceConfig resourceConfig) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(mContext);

        return dataBaseHelper.getCameraInfoList(resourceConfig);
    }


    /**
     * Camera rows are saved together with the id of the control unit they belong to, which is
     * passed separately from the rows.
     */
    public boolean saveCameraInfoList(List<ControlUnitInfo> controlUnitInfoList, int curControlUnitID) {

        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(mContext);

        return dataBaseHelper.saveCameraInfoList(controlUnitInfoList,curControlUnitID);
    }
}
