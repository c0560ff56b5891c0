package com.lordetor.main.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Adapter;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.lordetor.R;
import com.lordetor.base.ThreadPool;
import com.lordetor.db.DbHelper;
import com.lordetor.main.model.bean.KeepLiveResultInfo;
import com.lordetor.main.model.bean.MsgInfo;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.main.model.bean.PlugListResultInfo;
import com.lordetor.main.model.intrf.IMainModel;
import com.lordetor.main.model.intrf.MainModelCallback;
import com.lordetor.plugmanager.model.DownLoader;
import com.lordetor.plugmanager.model.intrf.DownloaderListener;
import com.lordetor.utils.SharePrefenceUtil;
import com.lordetor.utils.xutils.MyCallBack;
import com.lordetor.utils.xutils.XUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainModel implements IMainModel{
    private static final String TAG = "MainModel";

    private PlugListResultInfo mPlugListResultInfo = new PlugListResultInfo();
    private List<PlugInfo> mPlugInfoList = new ArrayList<>();
    private ArrayAdapter<PlugInfo> mDragAdapter;
    private BroadcastReceiver mMessageReceiverBroadcast = null;
    private Context mContext;
    private MainModelCallback mMainModelCallback;

    public MainModel(Context context,MainModelCallback mainModelCallback) {
        this.mContext = context;
        this.mMainModelCallback = mainModelCallback;
        registMessageReceiver();
    }

    private String getSessionID() {
        return SharePrefenceUtil.getValue(mContext,"SP_SESSION_ID","");
    }

    private String getAddress() {
        return SharePrefenceUtil.getValue(mContext,"SP_ADDRESS","");
    }

    @Override
    public void getPlugInfoList(String packageName) {
        if (TextUtils.isEmpty(getSessionID())) {
            CLog.e(TAG,"getPlugInfoList():: sessionID is " + getSessionID());
        } else {
            String url = "https://"+getAddress()+"/mobile/getPlugInfoList";
            Map<String,Object> paramsMap = new HashMap<>();
            paramsMap.put("sessionID",getSessionID());
            paramsMap.put("clientType","Android");
            paramsMap.put("packageName",packageName);
            XUtil.Post(url, paramsMap, new MyCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    mPlugListResultInfo = XMLParseMain.parsePluginListInfo(result);
                    if (mMainModelCallback != null) {
                        if (mPlugListResultInfo == null) {
                            mMainModelCallback.getPlugListInfoFail();
                            return;
                        }
                        if (!"200".equals(mPlugListResultInfo.getResultCode())) {
                            mMainModelCallback.getPlugListInfoFail();
                            return;
                        }
                        mMainModelCallback.getPlugListInfoSuccess(mPlugListResultInfo);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    if (mPlugListResultInfo == null) {
                        mPlugListResultInfo = new PlugListResultInfo();
                    }
                    mPlugListResultInfo.setDesrc(mContext.getResources().getString(R.string.net_request_fail));
                    mPlugListResultInfo.setResultCode("999");
                    mMainModelCallback.getPlugListInfoFail();
                }
            });
        }
    }

    @Override
    public Adapter getPlugListAdapter(List<PlugInfo> plugList,boolean isShowPlugManagerNew) {
        mPlugInfoList = DbHelper.getInstalledAndPerPlugByPosition();

        mDragAdapter =new MainPlugAdapter(mContext, 1,mPlugInfoList,isShowPlugManagerNew);
        return mDragAdapter;
    }

    @Override
    public PlugInfo getSelectPlugInfo(int position) {
        return mPlugInfoList.get(position);
    }

    @Override
    public List<PlugInfo> getCurrentList() {
        if (mPlugInfoList == null) {
            return null;
        }
        for (int i = 0; i < mPlugInfoList.size(); i++) {
            mPlugInfoList.get(i).setPositionIndex(i + 1);
        }
        return mPlugInfoList;
    }

    @Override
    public boolean isShowPlugManagerNew(List<PlugInfo> pluginInfoList) {
        boolean ret = false;
        if (pluginInfoList == null) {
            return ret;
        }
        if(pluginInfoList.size() == 0) {
            return ret;
        }
        for (PlugInfo pluginInfo : pluginInfoList) {
            if (pluginInfo == null) {
                continue;
            }
            if (pluginInfo.getPackageName() == null) {
                continue;
            }
            PlugInfo tempPlugInfo = DbHelper.getPlugInfoByPackageName(pluginInfo.getPackageName());
            if (tempPlugInfo == null) {
                continue;
            }
            try {
                //本地获取的版本号
                int tempVersionCode = Integer.parseInt(tempPlugInfo.getAppVersionCode());
                //服务器的版本号
                int infoVersionCode = Integer.parseInt((pluginInfo.getAppVersionCode()));
                if (tempVersionCode < infoVersionCode) {
                    ret = true;
                    break;
                }
            } catch (NumberFormatException e) {
                ret = false;
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void startDownLoad(String downloadUrl, DownloaderListener downloaderListener) {
        final DownLoader downLoader = new DownLoader(downloadUrl,downloaderListener);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                downLoader.downLoadByHttps();
            }
        });
    }

    @Override
    public void keepLive(String addr,String sessionId) {
        String url = "https://"+addr+"/mobile/keeplive";
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionID",sessionId);
        XUtil.Post(url, paramsMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                KeepLiveResultInfo info = XMLParseMain.parseKeepLive(result);
                if (info == null || info.getResultCode() == null) {
                    return;
                }
                if (info.getResultCode().equals("206") && mMainModelCallback != null) {
                    mMainModelCallback.sessionIDError();
                } else {
                    CLog.d(TAG, "keepLive():: send keepLive success");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CLog.e(TAG, "keepLive():: send keepLive fail ex is " + ex);
            }
        });
    }

    @Override
    public void unRegistMessageReceiver() {
        if (mContext != null) {
            if (mMessageReceiverBroadcast != null) {
                mContext.unregisterReceiver(mMessageReceiverBroadcast);
            }
        }
    }

    @Override
    public void addMsgNum() {
        PlugInfo plugInfo = DbHelper.getPlugInfoByPackageName("com.ixvivel.message");
        if (plugInfo != null) {
            long oldMsgNum = plugInfo.getMsgNum();
            oldMsgNum = oldMsgNum + 1;
            plugInfo.setMsgNum(oldMsgNum);
            DbHelper.saveOrUpdate(plugInfo);
        }
    }

    @Override
    public void updateMsgNum(long totalUnReadNum) {
        PlugInfo plugInfo = DbHelper.getPlugInfoByPackageName("com.ixvivel.message");
        if (plugInfo != null) {
            plugInfo.setMsgNum(totalUnReadNum);
            DbHelper.saveOrUpdate(plugInfo);
        }
    }

    @Override
    public void updateAdapterData(int dragStartPos, int dragEndPos) {
        mDragAdapter.setNotifyOnChange(false);
        PlugInfo Temp = mDragAdapter.getItem(dragStartPos);
        try {
            mDragAdapter.remove(Temp);
            mPlugInfoList.remove(Temp);
            mPlugInfoList.add(dragEndPos,Temp);
            mDragAdapter.insert(Temp, dragEndPos);
        } catch (Exception e) {

        }
        mDragAdapter.notifyDataSetChanged();
    }

    private void registMessageReceiver() {
        mMessageReceiverBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    CLog.e(TAG,"intent.getStringExtra(Constants_PN.MSG_OUT_OR_IN_TAG) is " + intent.getStringExtra("MSG_OUT_OR_IN_TAG"));
                    if (!TextUtils.isEmpty(intent.getStringExtra("MSG_OUT_OR_IN_TAG"))) {
                        if (intent.getStringExtra("MSG_OUT_OR_IN_TAG").equals("MSG_OUT")) {
                            if (mMainModelCallback != null) {
                                mMainModelCallback.receiveMsgFromAppOut(intent);
                            }
                        } else if (intent.getStringExtra("MSG_OUT_OR_IN_TAG").equals("MSG_IN")) {
                            if (mMainModelCallback != null) {
                                mMainModelCallback.receiveMsgFromAppIn(intent);
                            }
                        }
                        sendMsgToMsgPlug(intent);
                    }

                    long totalUnReadNum = intent.getLongExtra("TOTAL_UNREAD_MSG_COUNT", -1);
                    if (totalUnReadNum >= 0) {
                        if (mMainModelCallback != null) {
                            mMainModelCallback.receiveMsgFromPlugin(totalUnReadNum);
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_notification_change_msg_num");
        intentFilter.addAction("TOTAL_UNREAD_MSG_COUNT");
        mContext.registerReceiver(mMessageReceiverBroadcast,intentFilter,"com.lordetor.permission.MESSAGE",null);
    }

    /**
     * 将插件开发者App透传过来的消息发送给消息插件
     */
    private void sendMsgToMsgPlug(Intent intent) {
        if (intent == null) {
            return;
        }
        String sessionId = intent.getStringExtra("mapp_msg_apikey");
        String MsgId = intent.getStringExtra("mapp_msg_id");
        String type = intent.getStringExtra("mapp_msg_type");
        String typeDes = intent.getStringExtra("mapp_msg_type_desc");
        String title = intent.getStringExtra("mapp_msg_title");
        String createTime = intent.getStringExtra("mapp_msg_create_time");

        MsgInfo msgInfo = new MsgInfo(sessionId,MsgId,type,typeDes,title,createTime);
        Gson gson = new Gson();
        String msgJson = gson.toJson(msgInfo);

        Intent msgIntent = new Intent();
        msgIntent.setAction("MSG_JSON_STR");
        msgIntent.putExtra("MSG_JSON_STR",msgJson);
        mContext.sendBroadcast(msgIntent);
    }
}
