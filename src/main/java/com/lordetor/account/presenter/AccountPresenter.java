/*
 * Signs the user out on a background thread and holds the account model, which reports its answer
 * back through the AccountCallback methods. logOut clears the app's notifications, sends the
 * logout to the account model and to the MAG service, then turns off auto login. Each server
 * address, port and session ID is read from shared preferences at the moment of the call.
 */
package com.lordetor.account.presenter;

import android.app.NotificationManager;
import android.content.Context;

import com.lordetor.account.model.AccountModel;
import com.lordetor.account.model.intrf.AccountCallback;
import com.lordetor.account.model.intrf.IAccountModel;
import com.lordetor.base.ThreadPool;
import com.lordetor.push.net.mag.MagNetSDK;
import com.lordetor.push.net.mag.params.MagLogoutParams;
import com.lordetor.utils.SharePrefenceUtil;

public class AccountPresenter implements AccountCallback {
    private IAccountModel mModel;
    private Context mContext;

    public AccountPresenter(Context mContext){
        this.mContext = mContext;
        // The presenter passes itself as the callback, so logOutSuccess and logoutFail are where
        // the model's answer arrives.
        this.mModel = new AccountModel(mContext,this);
    }

    public void logOut(){
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if(null != mContext){
                    NotificationManager notificationManger = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    if(null != notificationManger){
                        notificationManger.cancelAll();
                    }
                    mModel.logOut(getAddress(),getSessionID());
                    MagNetSDK magSDK = new MagNetSDK();
                    MagLogoutParams params = new MagLogoutParams();
                    params.setMagAddr(getMagAddress());
                    params.setMagPort(getMagPort());
                    params.setSID(getSessionID());
                    magSDK.logoutMag(params);
                    // Auto login is switched off last, after both logout requests have been
                    // issued.
                    mModel.setAutoLogin(false);
                }
            }
        });
    }

    @Override
    public void logOutSuccess() {

    }

    @Override
    public void logoutFail() {

    }

    private String getMagAddress() {
        return SharePrefenceUtil.getValue(mContext, "MAG_HTTP_ADDR", "");
    }

    private int getMagPort() {
        try {
            return Integer.parseInt(SharePrefenceUtil.getValue(mContext, "MAG_HTTP_PORT", ""));
        }catch (NumberFormatException e){
            return 0;
        }

    }
    private String getAddress() {
        return SharePrefenceUtil.getValue(mContext, "SP_ADDRESS", "");
    }

    private String getSessionID() {
        return SharePrefenceUtil.getValue(mContext, "SP_SESSION_ID", "");
    }
}
