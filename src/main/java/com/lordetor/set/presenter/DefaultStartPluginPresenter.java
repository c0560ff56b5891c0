/*
 * Presenter for the default-start plug-in screen. It builds the adapter from the model's list and
 * stores the on/off switch in shared preferences under "IS_OPEN_DEFAULT_PLUG_TAG". On a row click
 * it marks that position as default, reloads the list and pushes it into the adapter. getAdapter
 * must run before any click, both so the model has a list and so there is an adapter to refresh.
 */
package com.lordetor.set.presenter;

import android.content.Context;

import com.lordetor.db.DbHelper;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.set.model.DefaultStartPlugAdapter;
import com.lordetor.set.model.DefaultStartPluginModel;
import com.lordetor.set.model.intrf.IDefaultStartPluginModel;
import com.lordetor.set.views.intrf.IDefaultStartPluginView;
import com.lordetor.utils.SharePrefenceUtil;

public class DefaultStartPluginPresenter {
    private IDefaultStartPluginModel mModel = null;
    private IDefaultStartPluginView  mIView = null;
    private Context mContext = null;
    private DefaultStartPlugAdapter mDefaultStartPlugAdapter;
    public DefaultStartPluginPresenter(Context _context, IDefaultStartPluginView view){
        mContext = _context;
        mModel = new DefaultStartPluginModel();
        mIView = view;
    }

    public DefaultStartPlugAdapter getAdapter() {
        // Creating the adapter also loads the model's list, which updatePlugInfo depends on.
        mDefaultStartPlugAdapter = new DefaultStartPlugAdapter(mContext,mModel.getShowPluginList());
        return  mDefaultStartPlugAdapter;
    }

    /**
     * Only delegates to the view, which decides how the local data is loaded.
     */
    public void getShowPlugList() {
        mIView.loadLocalData();
    }

    public boolean getIsOpenSwitch() {
        // The switch is off until the user turns it on.
        return SharePrefenceUtil.getValue(mContext, "IS_OPEN_DEFAULT_PLUG_TAG", false);
    }

    public void setIsOpenSwitch(boolean is) {
        SharePrefenceUtil.putValue(mContext, "IS_OPEN_DEFAULT_PLUG_TAG", is);
    }

    public void handleItemOnClick(int position) {
        if (mModel != null) {
            mModel.updatePlugInfo(position);
            if (mDefaultStartPlugAdapter != null) {
                // Reloads from the database after saving, so the adapter shows the stored flags;
                // the new list replaces the adapter's old one.
                mDefaultStartPlugAdapter.updateData(mModel.getShowPluginList());
            }
        }
    }

    public boolean isHaveDefaultStartPlugIn() {
        //默认启动插件存在则返回true
        PlugInfo info = DbHelper.getDefaultStartPlugInfo();
        if (info != null) {
            return true;
        }
        return false;
    }
}
