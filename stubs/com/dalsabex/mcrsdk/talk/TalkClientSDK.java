/*
 * Stand-in for the vendor's two-way talk library.
 */
package com.dalsabex.mcrsdk.talk;

public class TalkClientSDK {

    private static boolean sInited;

    public static void initLib() {
        sInited = true;
    }
}
