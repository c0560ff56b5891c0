/*
 * Empty interface with no members, so implementers need supply nothing.
 */
package com.ixteria.video_plugin.realplay.network.msp.intf;

public interface NetSDKCallBack {
}
