/*
 * Presenter for the settings screen that reads and writes preference flags and looks up the
 * default start plug-in. The message switch defaults to on and the default-plug switch to off. The
 * "IS_OPEN_DEFAULT_PLUG_TAG" key is also written by DefaultStartPluginPresenter, so both screens
 * share one value.
 */
package com.lordetor.set.presenter;

import android.content.Context;

import com.lordetor.R;
import com.lordetor.db.DbHelper;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.set.model.SetModel;
import com.lordetor.set.model.intrf.ISetModel;
import com.lordetor.set.views.intrf.ISetView;
import com.lordetor.utils.SharePrefenceUtil;

public class SetPresenter {
    private Context mContext;
    private ISetView mSetView;
    private ISetModel mSetModel;
    public SetPresenter(Context context, ISetView setView){
        mContext = context;
        mSetModel = new SetModel();
        mSetView = setView;
    }

    public void setMessageSwitch(boolean is){
        SharePrefenceUtil.putValue(mContext, "SP_IS_MESSAGE_SWITCH_OPEN",is);
    }

    public boolean isMessageSwitchOpen(){
        // Defaults to true, so messages count as on until the user turns them off.
        return SharePrefenceUtil.getValue(mContext, "SP_IS_MESSAGE_SWITCH_OPEN", true);
    }

    public boolean isDefaultPlugOpen() {
        return SharePrefenceUtil.getValue(mContext, "IS_OPEN_DEFAULT_PLUG_TAG", false);
    }

    public String getDefaultPlugName() {
        PlugInfo info = DbHelper.getDefaultStartPlugInfo();
        // When no default plug-in is recorded, the set_video_close string is shown in place of a
        // name.
        if (info == null) {
            return mContext.getResources().getString(R.string.set_video_close);
        } else {
            return info.getAppName();
        }
    }
}
