/*
 * Stand-in for the device SDK's push message listener com.dalsabex.mcrsdk.push.NotifyPacketLister
 * (vendor library, not available from any registry).
 */
package com.dalsabex.mcrsdk.push;

public interface NotifyPacketLister {
    void onPacket(String sessionId, String msgId, String type, String typeDes, String title, long createTime,
                  String extendsStr);
}
