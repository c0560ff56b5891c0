/*
 * Callback contract that receives a PTZ result code plus an untyped payload.
 */
package com.ixvivel.singlelive.model.intrf;

public interface IPTZModelCallBack {
    void ptzCallBack(int resultCode, Object obj);
}
