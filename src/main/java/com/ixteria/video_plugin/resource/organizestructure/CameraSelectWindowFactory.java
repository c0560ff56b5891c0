/*
 * Builds a camera selection window that is ready to use. The window is created with the given
 * context, gets the click listener attached, and then has its dialog created before it is handed
 * back.
 */
package com.ixteria.video_plugin.resource.organizestructure;

import android.content.Context;

import com.ixteria.video_plugin.resource.organizestructure.view.CameraSelectWindow;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnResourceClickListener;

public class CameraSelectWindowFactory {

    /**
     * 构建摄像机选择窗口
     */
    public static CameraSelectWindow build(Context context,
                                           OnResourceClickListener onResourceClickListener) {
        CameraSelectWindow cameraSelectWindow = new CameraSelectWindow(context);
        cameraSelectWindow.setOnResourceClickListener(onResourceClickListener);
        cameraSelectWindow.createDialog();
        return cameraSelectWindow;
    }
}
