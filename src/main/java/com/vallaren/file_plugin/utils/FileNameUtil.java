package com.vallaren.file_plugin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Naming rules of the capture and record folders: day folders are named yyyyMMdd, files
 * camera_yyyyMMddHHmmssSSS.
 */
public class FileNameUtil {

    /**
     * True for an existing calendar day written as eight digits, e.g. "20261217".
     */
    public static boolean isValidDate(String name) {
        if (name == null || !name.matches("\\d{8}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        format.setLenient(false);
        try {
            format.parse(name);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * True when the text after the last underscore of a base name is the 17-digit time stamp.
     */
    public static boolean isNameConfToRl(String name) {
        return name != null && name.lastIndexOf("_") >= 0
                && name.substring(name.lastIndexOf("_") + 1).matches("\\d{17}");
    }
}
