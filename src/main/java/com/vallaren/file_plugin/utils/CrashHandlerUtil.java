package com.vallaren.file_plugin.utils;

import android.content.Context;

import com.lordetor.utils.CrashHandler;

/**
 * The plug-in's name for the host's crash handler, so that one handler logs an uncaught exception
 * for the whole process before handing it on.
 */
public class CrashHandlerUtil {

    private static final CrashHandlerUtil INSTANCE = new CrashHandlerUtil();

    private CrashHandlerUtil() {
    }

    public static CrashHandlerUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        CrashHandler.getInstance().init(context);
    }
}
