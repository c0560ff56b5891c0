/*
 * Returns the active network's ConnectivityManager type constant, or -1 when there is no
 * connectivity service or no active network.
 */
package com.lordetor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态的判断方法
 */
public class NetStateUtil {

	/**
	 * 获取当前的网络状态
	 */
    public static int getNetWorkType(Context context){
        int netType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager!=null){
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if(networkInfo!=null){
                netType = networkInfo.getType();
            }

        }
        return netType;
    }

}
