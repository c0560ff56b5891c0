package com.lordetor.utils;

public class AppUtil {

    private static final String PACKAGE_NAME = "com.lordetor";

    /** The application id, also the action of the push broadcast. */
    public static String getPackageName() {
        return PACKAGE_NAME;
    }
}
