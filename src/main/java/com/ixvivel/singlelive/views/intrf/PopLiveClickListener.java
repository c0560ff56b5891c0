/*
 * Single-callback interface implemented by whoever owns the live pop-up.
 */
package com.ixvivel.singlelive.views.intrf;

public interface PopLiveClickListener {

    /**
     * 关闭实况弹框
     */
    void colseLiveDialog();
}
