/*
 * Shared integer and string constants for the file plugin: a permission request code, tab indexes
 * and count, intent extra keys, list row view types and count, and request and result codes for
 * detail screens.
 */
package com.vallaren.file_plugin.bean;

public class FileConstant {

    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 101;

    /**
     * index of each tab
     */

    public static final int PHOTO_INDEX = 0;
    public static final int VIDEO_INDEX = 1;

    /**
     * Equals the number of tab indexes above (0 and 1).
     */
    public static final int TAB_COUNT = 2;


    public static final String FROM_PHOTO_INDEX = "photo_index";
    public static final String FROM_VIDEO_INDEX = "video_index";

    public static final String FILE_INTENT_INDEX = "file_intent_index";

    /**
     * file list view type
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_ITEM = 1;

    /**
     * Equals the number of row types above (head and item).
     */
    public static final int TYPE_COUNT = 2;


    public static final int DETAIL_ACTIVITY_REQUEST_CODE = 1;
    public static final int PHOTO_DETAIL_RESULT_CODE = 2;
    public static final int VIDEO_DETAIL_RESULT_CODE = 3;
    public static final int AUDIO_DETAIL_RESULT_CODE = 4;
}
