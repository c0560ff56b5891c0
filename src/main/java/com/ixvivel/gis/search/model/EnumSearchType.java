package com.ixvivel.gis.search.model;

/**
 * Reordering these constants changes their ordinal() and the order of values().
 */
public enum EnumSearchType {
    ALL,                // 所有
    BALL,               // 半球
    BOX,                // 枪机
    PHONE,              // 手机
    CAR                 // 车机
}
