/*
 * Model operations the alarm detail presenter calls: load alarm detail, get a file token, fetch
 * camera details, and check a message by id.
 */
package com.ixvivel.message.detail.model.intf;

import com.ixvivel.message.detail.model.bean.CameraDetailInfo;

public interface IAlarmDetailModel
{
    void getAlarmMsgDetail(String alarmId);

    String getKmsToken(String url, int port);

    CameraDetailInfo getCameraDetailInfo(String cameraId);

    void checkMsgById(String alarmId);
}
