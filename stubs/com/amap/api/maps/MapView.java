// Stand-in for the map SDK's MapView: a plain view (inflatable from XML) owning one AMap; it forwards touches
// to the map and keeps the camera across saved state.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String CAMERA_KEY = "com.amap.api.maps.camera";
    private final AMap map = new AMap(this);

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AMap getMap() { return map; }

    public void onCreate(Bundle savedState) {
        double[] c = savedState == null ? null : savedState.getDoubleArray(CAMERA_KEY);
        if (c != null) map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(c[0], c[1]), (float) c[2]));
    }

    public void onResume() {} // nothing is drawn continuously, so there is nothing to resume or pause
    public void onPause() {}

    public void onSaveInstanceState(Bundle out) {
        CameraPosition p = map.camera;
        out.putDoubleArray(CAMERA_KEY, new double[]{p.target.latitude, p.target.longitude, p.zoom});
    }

    public void onDestroy() { map.destroy(); }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        map.refreshTiles(); // the tiles covering the view depend on its size
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touch(event);
        return true;
    }
}
