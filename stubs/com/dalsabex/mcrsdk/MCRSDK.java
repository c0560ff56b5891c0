/*
 * Stand-in for the vendor's device SDK entry point (MCRSDK): it only records that it was set up.
 */
package com.dalsabex.mcrsdk;

public class MCRSDK {

    private static boolean sInited;
    private static int sPrintLevel;

    public static void init() {
        sInited = true;
    }

    public static void setPrint(int level, Object printer) {
        sPrintLevel = level;
    }
}
