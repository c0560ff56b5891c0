package com.ixvivel.gis.home.model;

/**
 * Mode of the map screen: base, searching, tracking or following.
 */
public enum EnumGisState {
    BASE,//基础状态
    SEARCH_ING,//搜索状态
    TRACK_ING,//轨迹状态
    FOLLOW_ING//跟随状态
}
