/*
 * Row actions: a download button click and launching the given plug.
 */
package com.lordetor.plugmanager.model.intrf;

import com.lordetor.main.model.bean.PlugInfo;

public interface PlugCallback {
    public void downLoadBtnOnClick(PlugInfo plugInfo);
    public void startPlug(PlugInfo plugInfo);
}
