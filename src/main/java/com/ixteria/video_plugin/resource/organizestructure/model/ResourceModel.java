/*
 * Loads the organization tree for the current control unit a page at a time, combining a database
 * cache with network requests. Each result lists child control units first and cameras after them,
 * and cameras are fetched only when the control units fill less than a page of 20. firstLoadData
 * and getCameraInfo read the cache first and fall back to the network, whose non-empty results are
 * saved back. refreshData clears the cache and goes to the network. Empty network results are
 * saved as -404 marker rows, so a later visit reads the marker instead of calling the network.
 */
package com.ixteria.video_plugin.resource.organizestructure.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixteria.video_plugin.base.network.NetSDK;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ResourceConfig;
import com.ixteria.video_plugin.resource.organizestructure.bean.ResourceConstant;
import com.ixteria.video_plugin.resource.organizestructure.model.intf.IResourceModel;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

public class ResourceModel implements IResourceModel {
    private static final String TAG = "ResourceModel";

    /**
     * Last error from a network fetch that returned null or an empty list, or from
     * getCameraDetailInfo; successful calls leave it unchanged, so it is meaningful only right
     * after a failure.
     */
    private int mErrorCode;

    private String mErrorDesc;

    private final ResourceModelWithDB mResourceModelWithDB;

    private final ResourceModelWithNet mResourceModelWithNet;

    public ResourceModel(Context context) {
        mResourceModelWithDB = new ResourceModelWithDB(context);

        mResourceModelWithNet = new ResourceModelWithNet();
    }

    /**
     * 下拉刷新数据
     *
     * @param resourceConfig 相关数据操作
     * @return 返回刷新之后所有的数据
     */
    @Override
    public List<ControlUnitInfo> refreshData(ResourceConfig resourceConfig, ServerInfo curServerInfo) {
        // The cache is cleared before refetching; the fetches below save their non-empty results
        // back into it.
        deleteControlUnitInfoFormDB(resourceConfig);

        List<ControlUnitInfo> totalResourceInfoList = new ArrayList<>();

        List<ControlUnitInfo> controlUnitInfoList = getControlUnitInfoByNet(resourceConfig, curServerInfo);

        // 获取控制单元失败 直接返回
        if (null == controlUnitInfoList) {
            CLog.d(TAG, "refreshData()::controlUnitInfoList get fail");
            totalResourceInfoList = null;
        } else {
            totalResourceInfoList.addAll(controlUnitInfoList);

            // 控制单元不足20条，说明所有数据已经读完
            // 还需要就去监控点数据填充
            if (controlUnitInfoList.size() < resourceConfig.getNumberPerPager()) {
                // An empty but successful result is recorded as a marker row so that firstLoadData
                // later skips the network for this unit.
                if (controlUnitInfoList.size() == 0) {
                    CLog.d(TAG, "refreshData()::do not have controlUnitInfoList");
                    // 保存当前控制单元没有数据,切换控制单元的时候不请求网络
                    initNullControlUnitInfo(resourceConfig);
                }

                // Unlike firstLoadData, cameras are requested from the network directly rather
                // than through getCameraInfo's cache lookup.
                List<ControlUnitInfo> cameraInfoList = getCameraInfoListByNet(resourceConfig, curServerInfo);

                // 如果 监控点获取成功 就添加到总列表中
                if (null == cameraInfoList) {
                    // A camera failure is logged, but the control units already collected are
                    // still returned.
                    CLog.d(TAG, "refreshData()::cameraInfoList get fail");
                } else {
                    if (cameraInfoList.size() == 0) {
                        CLog.d(TAG, "refreshData()::do not have cameraInfoList");
                        initNullCameraInfo(resourceConfig);
                    }
                    totalResourceInfoList.addAll(cameraInfoList);
                }
            }
        }

        return totalResourceInfoList;
    }

    /**
     * 加载更多数据
     *
     * @param resourceConfig config
     * @param curServerInfo  当前Session
     * @return 控制单元数据+摄像机数据
     */
    @Override
    public List<ControlUnitInfo> loadMoreData(final ResourceConfig resourceConfig, final ServerInfo curServerInfo) {
        List<ControlUnitInfo> controlUnitInfoList;

        // 控制单元列表还有数据没有读完
        if (resourceConfig.getControlUnitInfoStatus() == ResourceConstant.SUCCESS) {
            // Status 200 equals ResourceConfig.HAVE_CONTROL_DATA; while control units may remain,
            // the work goes to firstLoadData, which reads the cache before the network. This class
            // never changes the statuses; it reads them as the caller set them.
            controlUnitInfoList = firstLoadData(resourceConfig, curServerInfo);
        } else if (resourceConfig.getCameraInfoStatus() == ResourceConstant.NO_DATA) {
            // 控制单元和摄像机列表都没有数据可以加载了
            controlUnitInfoList = new ArrayList<>();
        } else {
            // 监控点列表还有数据可以加载
            controlUnitInfoList = getCameraInfo(resourceConfig, curServerInfo);
        }

        // May be null when a network fetch fails, and an empty list when both lists are exhausted.
        return controlUnitInfoList;
    }

    /**
     * 控制单元和摄像机页面的第一次加载
     * 首先从本地读取,如果读取失败再从网络读取
     *
     * @param resourceConfig resourceConfig
     * @param curServerInfo  当前Session
     * @return 控制单元数据+摄像机数据
     */
    @Override
    public List<ControlUnitInfo> firstLoadData(ResourceConfig resourceConfig, ServerInfo curServerInfo) {

        List<ControlUnitInfo> totalResourceInfoList = new ArrayList<>();
        // 先从本地获取数据
        List<ControlUnitInfo> controlUnitInfoList = getControlUnitInfoByDB(resourceConfig);

        // 本地没有数据 从网络获取
        if (null == controlUnitInfoList || controlUnitInfoList.size() == 0) {
            // Both a null and an empty cache read count as a miss, so the network is asked.
            controlUnitInfoList = getControlUnitInfoByNet(resourceConfig, curServerInfo);

            // 控制单元数据读取失败
            if (null == controlUnitInfoList) {
                CLog.d(TAG, "firstLoadData()::controlUnitInfoList get fail");
                // A failure returns null for the whole load, as in refreshData.
                totalResourceInfoList = null;
            } else {
                totalResourceInfoList.addAll(controlUnitInfoList);

                // 控制单元不足一页 再读取监控点
                if (totalResourceInfoList.size() < resourceConfig.getNumberPerPager()) {
                    // 如果该控制单元下没有控制单元数据 存入一条没有数据的标志
                    if (controlUnitInfoList.size() == 0){
                        // No child units: store the marker so that the next first load takes the
                        // cache branch below instead of the network.
                        initNullControlUnitInfo(resourceConfig);
                    }
                    // Cameras go through getCameraInfo, so cached cameras are reused even though
                    // the control units came from the network.
                    List<ControlUnitInfo> cameraListInfo = getCameraInfo(resourceConfig, curServerInfo);

                    // A null camera result is dropped; the error fields keep the network error
                    // while the control units are still returned.
                    if (null != cameraListInfo) {
                        totalResourceInfoList.addAll(cameraListInfo);
                    }
                }
            }
        } else {
            // Only the first cached row is checked for the -404 marker written by
            // initNullControlUnitInfo.
            ControlUnitInfo firstControlUnitInfo = controlUnitInfoList.get(0);

            // 如果 控制单元 totalNum 为 NOT_HAVE_DATA 说明该控制单元没有 控制单元资源
            if (firstControlUnitInfo.getTotalNum() == ResourceConfig.NOT_HAVE_DATA) {
                CLog.d(TAG, "firstLoadData()::do not have controlUnitInfoList");

                // The marker row itself is not returned, only the unit's cameras.
                List<ControlUnitInfo> cameraListInfo = getCameraInfo(resourceConfig, curServerInfo);
                if (null != cameraListInfo) {
                    totalResourceInfoList.addAll(cameraListInfo);
                }
            } else {
                totalResourceInfoList.addAll(controlUnitInfoList);

                // Same page rule as the network path: cameras are added only when fewer than 20
                // cached units were read.
                if (totalResourceInfoList.size() < resourceConfig.getNumberPerPager()) {
                    List<ControlUnitInfo> cameraListInfo = getCameraInfo(resourceConfig, curServerInfo);

                    if (null != cameraListInfo) {
                        totalResourceInfoList.addAll(cameraListInfo);
                    }
                }
            }
        }

        return totalResourceInfoList;
    }

    /**
     * 获取摄像机
     *
     * @param resourceConfig resourceConfig
     * @param curServerInfo  当前Session
     * @return 摄像机
     */
    @Nullable
    private List<ControlUnitInfo> getCameraInfo(ResourceConfig resourceConfig, ServerInfo curServerInfo) {
        List<ControlUnitInfo> cameraInfolist;
        // Ends as the cached list, the network list, an empty list when a no-camera marker was
        // cached, or null when the network fails.
        cameraInfolist = getCameraInfoListByDB(resourceConfig);

        // 读取监控点资源
        if (null == cameraInfolist || cameraInfolist.size() == 0) {
            // Only a successful empty response stores the marker; a null failure stores nothing,
            // so the next load retries the network.
            cameraInfolist = getCameraInfoListByNet(resourceConfig, curServerInfo);

            // 如果监控点也没有资源
            if (null != cameraInfolist && cameraInfolist.size() == 0) {
                // 摄像机没有数据 存入一条摄像机为空的数据标志
                initNullCameraInfo(resourceConfig);
            }
        } else {
            // 数据库中存的是没有监控点的标志 返回空列表
            if ("-404".equals(cameraInfolist.get(0).getId())) {
                CLog.d(TAG, "firstLoadData()::do not have cameraInfoList");
                // The marker's id is NOT_HAVE_DATA + "", the string "-404"; clearing the list in
                // place turns it into an empty result instead of showing the marker row.
                cameraInfolist.clear();
            }
        }
        return cameraInfolist;
    }

    /**
     * 从网络获取监控点数据
     *
     * @param resourceConfig resourceConfig配置
     * @param curServerInfo  当前Session
     * @return 如果获取成功返回List<ControlUnitInfo> 如果获取失败返回null
     */
    private List<ControlUnitInfo> getCameraInfoListByNet(ResourceConfig resourceConfig, ServerInfo curServerInfo) {
        List<ControlUnitInfo> controlUnitInfoList = mResourceModelWithNet.
                getCameraInfoListByNet(resourceConfig, curServerInfo);

        // Only non-empty results are cached; null and empty results both copy the network layer's
        // error, even when an empty result just means no cameras.
        if (null != controlUnitInfoList && controlUnitInfoList.size() > 0) {
            mResourceModelWithDB.saveCameraInfoList(controlUnitInfoList, resourceConfig.getCurControlUnitID());
        } else {
            mErrorCode = mResourceModelWithNet.getErrorCode();
            mErrorDesc = mResourceModelWithNet.getErrorDesc();
        }

        return controlUnitInfoList;
    }

    /**
     * 通过数据库获取监控点数据
     */
    private List<ControlUnitInfo> getCameraInfoListByDB(ResourceConfig resourceConfig) {
        return mResourceModelWithDB.getCameraInfoListByDB(resourceConfig);
    }

    /**
     * 从资源到数据库中把 资源控制单元数据清除
     */
    private void deleteControlUnitInfoFormDB(ResourceConfig resourceConfig) {
        mResourceModelWithDB.deleteControlUnitInfo(resourceConfig);
    }

    /**
     * 从网络获取控制单元
     *
     * @param resourceConfig config
     * @param curServerInfo  当前session
     * @return 如果获取成功返回List<ControlUnitInfo> 如果获取失败返回null
     */
    private List<ControlUnitInfo> getControlUnitInfoByNet(ResourceConfig resourceConfig, ServerInfo curServerInfo) {
        List<ControlUnitInfo> controlUnitInfoList = mResourceModelWithNet.
                getControlUnitInfo(resourceConfig, curServerInfo);

        // Same rule for control units: save non-empty lists, otherwise record the network error.
        if (null != controlUnitInfoList && controlUnitInfoList.size() > 0) {
            mResourceModelWithDB.saveControlUnitInfoList(controlUnitInfoList);
        } else {
            mErrorCode = mResourceModelWithNet.getErrorCode();
            mErrorDesc = mResourceModelWithNet.getErrorDesc();
        }
        return controlUnitInfoList;
    }

    /**
     * 通过资源数据库获取控制单元数据
     *
     * @param resourceConfig resourceConfig
     * @return list
     */
    private List<ControlUnitInfo> getControlUnitInfoByDB(ResourceConfig resourceConfig) {
        return mResourceModelWithDB.getControlUnitInfoList(resourceConfig);
    }

    /**
     * 将没有数据的控制单元进行存储到数据库中
     * 这样再切换控制单元的时候才不会又去调用网络接口
     *
     * @param resourceConfig config配置
     */
    private void initNullControlUnitInfo(ResourceConfig resourceConfig) {
        CLog.d(TAG, "initNullControlUnitInfo()::parent Id :"+resourceConfig.getCurControlUnitID()+"");
        // The marker row has parentID set to the current unit and totalNum -404, which
        // firstLoadData checks on the first cached row.
        ControlUnitInfo controlUnitInfo = new ControlUnitInfo();
        controlUnitInfo.setParentID(resourceConfig.getCurControlUnitID());
        controlUnitInfo.setTotalNum(ResourceConfig.NOT_HAVE_DATA);
        controlUnitInfo.setOrganizeName("没有组织资源");

        List<ControlUnitInfo> controlUnitInfoList = new ArrayList<>();
        controlUnitInfoList.add(controlUnitInfo);

        mResourceModelWithDB.saveControlUnitInfoList(controlUnitInfoList);
    }

    /**
     * 如果控制单元下无监控点资源
     * 则将没有数据的监控点进行存储到数据库中
     * 这样再切换控制单元的时候才不会又去调用网络接口
     */
    private void initNullCameraInfo(ResourceConfig resourceConfig) {
        ControlUnitInfo controlUnitInfo = new ControlUnitInfo();
        controlUnitInfo.setParentID(resourceConfig.getCurControlUnitID());
        controlUnitInfo.setName("没有监控点资源");
        // Stored as the string "-404" to match the equals check in getCameraInfo.
        controlUnitInfo.setId(ResourceConfig.NOT_HAVE_DATA + "");

        List<ControlUnitInfo> controlUnitInfoList = new ArrayList<>();
        controlUnitInfoList.add(controlUnitInfo);

        mResourceModelWithDB.saveCameraInfoList(controlUnitInfoList,resourceConfig.getCurControlUnitID());
    }

    /**
     * 从网络获取摄像机详情
     *
     * @param curServerInfo  当前Session
     * @param cameraId 摄像机ID
     * @return 摄像机详情
     */
    public CameraDetailInfo getCameraDetailInfo(ServerInfo curServerInfo, String cameraId) {

        CameraDetailInfo cameraDetailInfo = null;

        // An empty camera id or a null session returns null with a parameter error and makes no
        // network request.
        if (TextUtils.isEmpty(cameraId)) {
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
        } else if (null == curServerInfo) {
            mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR;
        } else {
            NetSDK netSDK = NetSDK.getInstance();
            // The address joins the server's MSP host and port through getRequestAddr, and the
            // session id is passed along with the camera id.
            cameraDetailInfo = netSDK.getCameraDetailInfo(getRequestAddr(curServerInfo.getMspAddr(),
                    curServerInfo.getMspPort()), curServerInfo.getSessionID(), cameraId);

            // 获取监控点详细信息失败
            if (null == cameraDetailInfo) {
                // Only the error code is updated; mErrorDesc keeps whatever an earlier list fetch
                // left there.
                mErrorCode = netSDK.getNetErrorCode();
            }
        }

        return cameraDetailInfo;

    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }


    /**
     * Example: ip "host" with port 8080 gives "host:8080"; port 0 or below gives "host"; an empty
     * ip gives "" whatever the port.
     */
    private String getRequestAddr(String ip, int port) {
        String strRequestAddr;
        if (TextUtils.isEmpty(ip)) {
            strRequestAddr = "";
        } else {
            if (port > 0) {
                strRequestAddr = ip + ":" + port;
            } else {
                strRequestAddr = ip;
            }
        }
        return strRequestAddr;
    }
}
