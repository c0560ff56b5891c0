/*
 * Callbacks a PopDateDialog uses for cancel and for a confirmed start or end time.
 */
package com.ixvivel.gis.track.popdatedialog.intrf;

import java.util.Calendar;

/**
 * PopDateDialog 监听接口
 */
public interface PopDateDialogListener {
    public void cancelOnClick();
    public void startTimeConfirm(Calendar calendar);
    public void endTimeConfirm(Calendar calendar);
}
