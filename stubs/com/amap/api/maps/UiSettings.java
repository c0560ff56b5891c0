// Stand-in for the map SDK's UiSettings: the stand-in draws no zoom controls and has no rotate/tilt gestures.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {}
    public void setRotateGesturesEnabled(boolean enabled) {}
    public void setTiltGesturesEnabled(boolean enabled) {}
}
