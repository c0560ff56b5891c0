/*
 * Lists the requests a collect dialog sends to its presenter: loading the groups, collecting a
 * camera into a group, and creating a group for it.
 */
package com.ixteria.video_plugin.base.customerview.cameracollected.present.intf;

import com.ixteria.video_plugin.bean.CameraInfo;

public interface ICameraCollectedPresent {

    void getAllCollectGroup(); /*获取所有关注分组信息*/

    void collectCamera(final String groupId,final CameraInfo mCameraInfo); /*关注摄像机*/

    void createNewGroup(final String inputContent,final CameraInfo mCameraInfo); /*根据用户输入的分组名新建分组*/
}
