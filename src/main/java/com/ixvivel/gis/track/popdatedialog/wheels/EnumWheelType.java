/*
 * Tags each wheel's field; PopDateDialog passes one with every setCurrentItem call.
 */
package com.ixvivel.gis.track.popdatedialog.wheels;

public enum EnumWheelType {
    YEAR,
    MONTH,
    DAY,
    HOUR,
    MINITE,
    SECOND;
}
