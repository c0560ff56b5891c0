/*
 * Holds the integer result codes that the photo models pass to their callbacks, plus two string
 * keys. PhotoModel sends 101, 102 and 103, and PhotoDetailModel sends 106 and 107.
 */
package com.vallaren.file_plugin.photo.bean;

public class PhotoConstant {

    public static final int GET_NO_DATE_FILE = 101;

    public static final int GET_SAME_DAY_PHOTO_SUCCESS = 102;

    public static final int DELETE_PHOTO_LIST_SUCCESS = 103;

    public static final int DELETE_PHOTO_LIST_FAIL = 104;

    public static final int DELETE_PHOTO_SUCCESS = 105;

    public static final int GET_NO_PHOTO_SUCCESS = 106;

    public static final int GET_ORIGINAL_PHOTO_LIST_SUCCESS = 107;

    public static final String SELECT_INDEX = "select_index";

    public static final String DETAIL_DELETE_PHOTO_THUMB_PATH = "detail_delete_photo_thumb_path";

}
