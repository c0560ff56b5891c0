/*
 * Names five groups of PTZ controls: zoom, focus, aperture, preset and stop.
 */
package com.ixteria.video_plugin.realplay.bean.ptz;

//云台功能
public enum PTZFunction {
	PTZ_ZOOM,
	PTZ_FOCUS,
	PTZ_APERTURE,
	PTZ_PRESET,
	PTZ_STOP
}
