/*
 * Four panel states, which also tell whether a single panel came from the result list or from a
 * marker.
 */
package com.ixvivel.gis.home.model;

public enum EnumGisPanelState {
    SINGLE_PANEL_SHOW_FORM_RESULT_LIST, // 单个panel显示(从列表来)
    SINGLE_PANEL_SHOW_FROM_MARKER,//单个panel显示(从marker)
    RESULT_LIST_SHOW,//仅结果列表显示
    NO_PANEL //不显示panel
}
