/*
 * Keeps a folder-sharing server running only while the device is on a connected Wi-Fi network, and
 * tells the view which panel to show. The constructor creates the server on the default port
 * without starting it, then registers a connectivity receiver. On each broadcast the receiver
 * either starts the server and hands the view an http address built from the Wi-Fi IP and that
 * port, or stops the server and hides the panel. The host must call unregisterReceiver when it is
 * destroyed; that stops the server and drops both references, so later start and stop calls do
 * nothing.
 */
package com.vallaren.file_plugin.foldershare.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.vallaren.file_plugin.foldershare.model.FolderShareServer;
import com.vallaren.file_plugin.foldershare.view.intf.IFolderShareView;

import java.io.IOException;

public class FolderSharePresenter {

    private static final  String TAG = "FolderSharePresenter";
    private Context mContext = null;    //activity's context
    private IFolderShareView mFolderShareView = null;   //IFolderShareView
    private FolderShareServer mServer = null;   //Folder Share Server

    private BroadcastReceiver mNetBroadcastReceiver = null; //network receiver

    public FolderSharePresenter(Context mContext, IFolderShareView folderShareView) {
        this.mContext = mContext;
        this.mFolderShareView = folderShareView;
        // Starting is left to the receiver, so the server only runs once a Wi-Fi broadcast has
        // arrived.
        mServer = new FolderShareServer(mContext,FolderShareServer.DEFAULT_SERVER_PORT);
        registerReceiver();
    }

    /**
     * when folderShare activity destroy, server stop.
     */
    public void unregisterReceiver(){
        // Stops the server before the reference is cleared; once mServer is null, startServer and
        // stopServer become no-ops.
        stopServer();
        if (mNetBroadcastReceiver != null){
            mContext.unregisterReceiver(mNetBroadcastReceiver);
        }
        this.mServer = null;
        this.mNetBroadcastReceiver = null;
    }

    /**
     * init BroadcastReceiver
     */
    private void registerReceiver(){
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null != manager){
                    NetworkInfo netWorkInfo = manager.getActiveNetworkInfo();
                    // Only an active, connected and available Wi-Fi network counts; mobile data or
                    // no network at all falls to the else branch.
                    if ( netWorkInfo != null && netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            && netWorkInfo.isConnected() && netWorkInfo.isAvailable()) {
                         Log.d(TAG, "network available");
                        String showIP = "http://" + getLocalIpStr() + ":" + FolderShareServer.DEFAULT_SERVER_PORT;
                        Log.d(TAG, "showIP:"+showIP);
                        startServer();
                        // start can fail with only a printed stack trace, so liveness is checked
                        // before the address is shown.
                        if (mServer != null && mServer.isAlive()) {
                            mFolderShareView.showFolderShare(showIP);
                        } else {
                            mFolderShareView.hideFolderShare();
                        }
                    } else {
                        Log.d(TAG, "network unavailable");
                        // Off Wi-Fi the server is stopped and the panel is hidden.
                        stopServer();
                        mFolderShareView.hideFolderShare();
                    }
                }
            }
        };
        mContext.registerReceiver(mNetBroadcastReceiver,filter);
    }

    /**
     * start a server
     */
    private void startServer(){
        // The liveness check stops repeated Wi-Fi broadcasts from starting a server that is
        // already running.
        if (mServer != null && !mServer.isAlive()){
            try {
                mServer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * stop a server
     */
    private void stopServer(){
        if (mServer != null && mServer.isAlive()){
            mServer.stop();
        }
    }

    /**
     * get the device's IP address
     * @return device's IP address
     */
    private String getLocalIpStr() {
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        //get WifiInfo
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo == null)
            return "";
        //get the ip address（the int type）
        int ipAddress = wifiInfo.getIpAddress();
        //translate the ip address to String
        return intToIpAddr(ipAddress);
    }

    /**
     * translate int type IP to String
     * @param ip
     * @return IP address（xx.xx.xx.xx）
     */
    private String intToIpAddr(int ip)
    {
        // The int holds the first octet in its lowest byte; for example, 0x0501A8C0 gives
        // 192.168.1.5. Masking each shifted byte with 0xFF keeps the sign bit out for negative
        // values.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + (ip >> 24 & 0xFF);
    }



}
