package com.ixteria.video_plugin.resource.organizestructure.view.intf;

/**
 * dialog dismiss时触发
 */
public interface OnDismissListener
{
    /**
     * dialog dismiss时触发
     */
    void onDialogDismissListener();

}
