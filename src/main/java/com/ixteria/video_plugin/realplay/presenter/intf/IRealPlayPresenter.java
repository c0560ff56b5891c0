/*
 * Contract for a presenter that starts playback on a SurfaceHolder for an int argument and stops
 * it.
 */
package com.ixteria.video_plugin.realplay.presenter.intf;

import android.view.SurfaceHolder;

public interface IRealPlayPresenter {
    void startRealplay(SurfaceHolder mSurfaceView1, int iCh);

    void stopRealplay();
}
